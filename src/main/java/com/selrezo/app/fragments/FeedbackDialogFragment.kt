/*
 * Shows a bottom-sheet feedback form that the user cannot cancel. It has a category spinner built
 * from the stored configuration, a sub-category spinner and a free-text review field. Choosing a
 * category replaces or clears subCategoryAdapter. Validation and submit read that same field, so
 * whether a sub category is required and sent depends on the latest selection. Submit sends the
 * review with a combined category id, the rating argument and the event suffix, then dismisses.
 * The close button logs close events instead. onDismissCallback lets the caller react when the
 * sheet goes away.
 */
package com.selrezo.app.fragments

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.selrezo.app.R
import com.selrezo.app.adapters.HintArrayAdapter
import com.selrezo.app.models.FeedbackCategory
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.ReviewUtils

class FeedbackDialogFragment : BottomSheetDialogFragment() {

    lateinit var spCategory: AppCompatSpinner
    lateinit var spSubCategory: AppCompatSpinner
    lateinit var btnSubmit: Button
    lateinit var edtReview: TextView
    lateinit var imgClose: ImageView
    lateinit var imgSubCategoryArrow: ImageView

    // Set only while the selected category has sub categories
    private var subCategoryAdapter: HintArrayAdapter<FeedbackCategory>? = null

    /**
     * Read lazily from the fragment arguments. Missing arguments or a missing "rating" key both
     * give 0.
     */
    private val rating: Int by lazy {
        arguments?.getInt("rating", 0) ?: 0
    }

    /**
     * If this is absent, the suffix is empty and the close events use the bare "cne_custom_event"
     * category.
     */
    private val eventCategorySuffix: String by lazy {
        arguments?.getString("eventCategorySuffix") ?: ""
    }

    /**
     * The caller assigns this. The default does nothing. It runs from onDismiss, so dismissing
     * after submit triggers it too.
     */
    var onDismissCallback: () -> Unit = {}

    /**
     * Built on first access in onViewCreated, which needs an attached context. The `!!` throws
     * NullPointerException if the configuration has no feedbackCategories list.
     */
    private val categoryAdapter: CategoryAdapter by lazy {
        CategoryAdapter(requireContext(), AppPreferences.getConfiguration().feedbackCategories!!).apply {
            setHintColor(Color.parseColor("#989898"))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate, before the dialog is built, for the rounded-corner
        // theme to apply.
        setStyle(STYLE_NORMAL, R.style.FeedbackDialog_RoundedCorners)
        // With this off, back presses and outside taps do nothing, so the submit and close buttons
        // are the only ways to leave the sheet.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_feedback_sheet, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissCallback()
    }

    /**
     * The sheet view exists by onResume. Skipping the collapsed state and expanding means the form
     * opens at full height and never stops half-shown when dragged.
     */
    override fun onResume() {
        super.onResume()
        dialog?.let {
            val bottomSheet = it.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            bottomSheet?.let {
                BottomSheetBehavior.from(it).skipCollapsed = true
                BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        spSubCategory = view.findViewById(R.id.spSubCategory)
        spCategory = view.findViewById(R.id.spCategory)
        btnSubmit = view.findViewById(R.id.btnSubmit)
        edtReview = view.findViewById(R.id.edtReview)
        imgClose = view.findViewById(R.id.imgClose)
        imgSubCategoryArrow = view.findViewById(R.id.imgSubCategoryArrow)

        spCategory.adapter = categoryAdapter

        btnSubmit.setOnClickListener {
            if (validateInput()) {
                // validateInput has already rejected the hint, so a real category is selected
                // here. For example, category key "app" with sub key "crash" gives "app;crash",
                // and with no sub-category adapter the id is just "app".
                val categoryId = categoryAdapter.getSelectedValue(spCategory).key
                val subSuffix = subCategoryAdapter?.let { adapter ->
                    ";" + adapter.getSelectedValue(spSubCategory).key }?: ""
                AppUtilities.sendFeedbackEvent(edtReview.text.toString(), categoryId + subSuffix, rating, eventCategorySuffix)
                dismiss()
            }
        }

        imgClose.setOnClickListener {
            // The close event goes to both tracking calls, under a category made from the fixed
            // prefix plus the argument suffix.
            AppUtilities2.getInstance().trackEvent("cne_custom_event$eventCategorySuffix", "APP_FEEDBACK_CLOSE")
            AppUtilities.logCustomEvent("cne_custom_event$eventCategorySuffix", ReviewUtils.buildReviewEventJson(
                event = "APP_FEEDBACK_CLOSE",
                rating = rating
            ))
            dismiss()
            onDismissCallback()
        }

        spCategory.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(
                parentView: AdapterView<*>?,
                selectedItemView: View?,
                position: Int,
                id: Long
            ) {
                // Each selection builds a new sub-category adapter, so the sub spinner starts
                // again at its hint. A category without sub categories clears the adapter, which
                // drops that check from validation and the ";" part from the submitted id.
                val selectedCategory = categoryAdapter.getSelectedValue(spCategory)
                if(selectedCategory?.subCategories != null){
                    subCategoryAdapter = SubCategoryAdapter(requireContext(), selectedCategory.subCategories).apply {
                        setHintColor(Color.parseColor("#989898"))
                    }
                    spSubCategory.visibility = View.VISIBLE
                    imgSubCategoryArrow.visibility = View.VISIBLE
                    spSubCategory.adapter = subCategoryAdapter
                } else {
                    subCategoryAdapter = null
                    spSubCategory.visibility = View.GONE
                    imgSubCategoryArrow.visibility = View.GONE
                }
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {
                // no action
            }
        }



    }

    /**
     * Checks run in order, and the first failure shows a toast and returns false. The sub-category
     * check is skipped while subCategoryAdapter is null.
     */
    private fun validateInput(): Boolean {
        if (categoryAdapter.isHintSelected(spCategory)) {
            AppUtilities2.getInstance().showToast("Please Select Category", context)
            return false
        }
        if (subCategoryAdapter?.isHintSelected(spSubCategory) == true) {
            AppUtilities2.getInstance().showToast("Please Select Sub Category", context)
            return false
        }
        // Only null or empty text fails, so a review of just spaces passes.
        if (edtReview.text.isNullOrEmpty()) {
            AppUtilities2.getInstance().showToast("Please enter your feedback", context)
            return false
        }
        return true
    }

    /**
     * Uses the category's value as the spinner label, with an empty string for a null item, and
     * shows "Please Select Category" as the hint entry.
     */
    private class CategoryAdapter(
        context: Context,
        categories: List<FeedbackCategory>
    ) : HintArrayAdapter<FeedbackCategory>(
        context, R.layout.spinner_item2, categories, "Please Select Category"
    ) {
        override fun toLabel(item: FeedbackCategory?) = item?.value ?: ""
    }

    private class SubCategoryAdapter(
        context: Context,
        subCategories: List<FeedbackCategory>
    ) : HintArrayAdapter<FeedbackCategory>(
        context, R.layout.spinner_item2, subCategories, "Please Select Sub Category"
    ) {
        override fun toLabel(item: FeedbackCategory?) = item?.value ?: ""
    }

    companion object {
        const val ITEM_LIMIT = 8
    }

}
