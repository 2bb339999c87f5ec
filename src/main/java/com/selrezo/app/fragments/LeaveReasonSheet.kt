/*
 * Collects a leaving reason from a radio group, optionally with free text, and posts it to a
 * feedback endpoint when the user submits. onViewCreated binds the views, records a timestamp in
 * preferences and wires the listeners. The radio and text listeners write leavingReason and
 * leavingReasonDesc and then call refreshSubmitState, which enables or disables the submit button.
 * Submit posts those two fields before notifying the host and dismissing, so the request carries
 * the last selection and text. Every analytics event name ends with a product-type suffix from
 * productTypeName.
 */
package com.selrezo.app.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.selrezo.app.AppController
import com.selrezo.app.BackPressListener
import com.selrezo.app.R
import com.selrezo.app.activities.CommercialPropertyListingActivity
import com.selrezo.app.activities.PropertyListingActivity
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.utilities.ApiRequestHandler
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.ApiUrls
import java.util.Locale
import org.json.JSONObject

/**
 * Bottom sheet asking why the user is leaving the listing page. Every exit path (back key, close
 * icon, submit) calls onLeaveIntentConfirmed on the host activity before dismissing.
 */
class LeaveReasonSheet : BottomSheetDialogFragment() {

    lateinit var leavingReasonGroup: RadioGroup
    lateinit var etOtherReason: AppCompatEditText
    lateinit var tvMinimumCharacter: TextView
    lateinit var btnSubmit: AppCompatButton
    lateinit var ivLeaveCross: ImageView
    private var listener: BackPressListener? = null
    private var leavingReason: String = ""
    private var leavingReasonDesc: String = ""


    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host is cast to one of two listing activities, each used as the BackPressListener; a
        // host that is neither type throws ClassCastException at the second cast.
        listener =
            if (activity is PropertyListingActivity) {
                context as PropertyListingActivity
            } else {
                context as CommercialPropertyListingActivity
            }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Intercepts the back key on the dialog. The tracking, host callback and dismiss run only
        // on ACTION_UP, but the lambda returns true for both down and up back events, so the
        // dialog's default cancel handling never sees them.
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                AppUtilities2.getInstance().trackEvent(
                    "LeaveIntent",
                    "listPage_leaveIntent_close_" + productTypeName,
                )
                listener?.onLeaveIntentConfirmed()
                dismiss()
            }
            keyCode == KeyEvent.KEYCODE_BACK
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Applies BottomSheetStyle to the inflater's context before inflating, so theme attributes
        // in the layout resolve against that style.
        inflater.context.setTheme(R.style.BottomSheetStyle)
        return inflater.inflate(R.layout.activity_leave_reason, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        leavingReasonGroup = view.findViewById(R.id.leaving_reason_group)
        etOtherReason = view.findViewById(R.id.et_other_reason)
        tvMinimumCharacter = view.findViewById(R.id.tv_minimum_character)
        btnSubmit = view.findViewById(R.id.btn_submit)
        ivLeaveCross = view.findViewById(R.id.iv_leave_cross)
        // Records the time the sheet was shown, not the time of an answer, so it is stored even
        // when the user closes without submitting.
        AppPreferences.setHasFeedbackGiven(System.currentTimeMillis())

        // Must run after every lateinit view above is bound, since each handler reads several of
        // them.
        setupListeners()
    }

    /**
     * Suffix for analytics event names: FLATMATE maps to "shared", and any other product type maps
     * to its lowercased toString, e.g. a type printing as RENT gives "rent".
     */
    private val productTypeName: String
        get() =
            if (AppController.getInstance().getProductType() == PropertyItem.ProductType.FLATMATE) {
                "shared"
            } else {
                AppController.getInstance().getProductType().toString().lowercase(Locale.getDefault())
            }

    private fun setupListeners() {
        // Each fixed reason sets both stored strings from resources and hides the free-text box
        // and counter. The other option shows them and seeds the description with any text already
        // typed, and the TextWatcher keeps it current after that.
        leavingReasonGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.mumbai_reason -> {
                    leavingReason = getString(R.string.out_of_mumbai)
                    leavingReasonDesc = getString(R.string.out_of_mumbai_desc)
                    AppUtilities.hideKeyboard(requireContext(), etOtherReason)
                    hideView(etOtherReason)
                    hideView(tvMinimumCharacter)
                }
                R.id.brokerage_reason -> {
                    leavingReason = getString(R.string.too_much_brokerage)
                    leavingReasonDesc = getString(R.string.too_much_brokerage_desc)
                    AppUtilities.hideKeyboard(requireContext(), etOtherReason)
                    hideView(etOtherReason)
                    hideView(tvMinimumCharacter)
                }
                R.id.wife_reason -> {
                    leavingReason = getString(R.string.housewife)
                    leavingReasonDesc = getString(R.string.housewife_desc)
                    AppUtilities.hideKeyboard(requireContext(), etOtherReason)
                    hideView(etOtherReason)
                    hideView(tvMinimumCharacter)
                }
                R.id.informal_reason -> {
                    leavingReason = getString(R.string.informal_group)
                    leavingReasonDesc = getString(R.string.informal_group_desc)
                    AppUtilities.hideKeyboard(requireContext(), etOtherReason)
                    hideView(etOtherReason)
                    hideView(tvMinimumCharacter)
                }
                R.id.other_reason -> {
                    showView(etOtherReason)
                    showView(tvMinimumCharacter)
                    leavingReason = getString(R.string.other)
                    leavingReasonDesc = etOtherReason.text.toString()
                }
            }
            // Runs after every selection change, so choosing other with an empty box immediately
            // disables submit.
            refreshSubmitState()
        }

        btnSubmit.setOnClickListener {
            // Posts first, reading the current leavingReason and leavingReasonDesc, then notifies
            // the host and dismisses.
            sendLeaveReason()
            listener?.onLeaveIntentConfirmed()
            AppUtilities2
                .getInstance()
                .trackEvent("LeaveIntent", "listPage_leaveIntent_submit_" + productTypeName)
            dismiss()
        }
        ivLeaveCross.setOnClickListener {
            listener?.onLeaveIntentConfirmed()
            AppUtilities2
                .getInstance()
                .trackEvent("LeaveIntent", "listPage_leaveIntent_close_" + productTypeName)
            dismiss()
        }
        // An Enter key-down event that reaches this listener is consumed and only hides the
        // keyboard, so no line break is inserted; other keys return false and reach the editor.
        etOtherReason.setOnKeyListener(View.OnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                AppUtilities.hideKeyboard(requireContext(), etOtherReason)
                return@OnKeyListener true
            }
            false
        })
        etOtherReason.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {}

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {}

                @SuppressLint("SetTextI18n")
                override fun afterTextChanged(s: Editable?) {
                    // Counts characters with spaces and newlines removed, and whiteSpaceCount is
                    // how many were removed. E.g. "ab c\n" has length 5, charCount 3 and
                    // whiteSpaceCount 2.
                    leavingReasonDesc = etOtherReason.text.toString()
                    val charCount =
                        leavingReasonDesc
                            .replace(" ", "")
                            .replace("\n", "")
                            .trim()
                            .length
                    val whiteSpaceCount = leavingReasonDesc.length - charCount
                    // An empty or all-whitespace entry resets the hint text and moves the cursor
                    // to the start.
                    if (charCount == 0) {
                        tvMinimumCharacter.text = "Minimum 5 characters"
                        etOtherReason.setSelection(0)
                    } else if (charCount > 0 && charCount <= 200) {
                        // Whitespace does not count towards the 200 character limit
                        etOtherReason.filters =
                            arrayOf<InputFilter>(InputFilter.LengthFilter(200 + whiteSpaceCount))
                        // Shows counted characters out of 200. With 3 whitespace characters the
                        // filter allows 203 in total, so 200 counted characters still fit. Above
                        // 200 counted characters neither branch runs, and the previous filter and
                        // label stay in place.
                        tvMinimumCharacter.text = "$charCount/200"
                    }
                    // The 5-character minimum in refreshSubmitState checks the trimmed text, which
                    // still counts inner spaces, unlike the counter label.
                    refreshSubmitState()
                }
            },
        )
        // While a finger is on the text box, the parent is asked not to intercept touches, so a
        // drag scrolls the text rather than the sheet. ACTION_UP releases that request. Returning
        // false lets the editor handle the event as usual.
        etOtherReason.setOnTouchListener(
            View.OnTouchListener { v, event ->
                if (v.id == R.id.et_other_reason) {
                    v.parent.requestDisallowInterceptTouchEvent(true)
                    when (event.action and MotionEvent.ACTION_MASK) {
                        MotionEvent.ACTION_UP -> v.parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
                false
            },
        )
    }

    private fun hideView(view: View) {
        view.visibility = View.GONE
    }

    private fun showView(view: View) {
        view.visibility = View.VISIBLE
    }

    /**
     * Submit is enabled when some radio button is checked (checkedRadioButtonId is -1 when none
     * is) and, if the free-text box is visible, its trimmed text has at least 5 characters. E.g.
     * other with "  abcd " trims to 4 characters and disables it. Without a context the tint
     * becomes null. Returns the same flag.
     */
    private fun refreshSubmitState(): Boolean {
        var isReasonSelected = leavingReasonGroup.checkedRadioButtonId != -1

        if (etOtherReason.visibility == View.VISIBLE && etOtherReason.text?.trim()?.length!! < 5) {
            isReasonSelected = false
        }

        if (isReasonSelected) {
            btnSubmit.backgroundTintList =
                context?.let { AppCompatResources.getColorStateList(it, R.color.color_FF525E) }
            btnSubmit.isEnabled = true
        } else {
            btnSubmit.backgroundTintList =
                context?.let { AppCompatResources.getColorStateList(it, R.color.color_FF525E_30) }
            btnSubmit.isEnabled = false
        }
        return isReasonSelected
    }

    private fun sendLeaveReason() {
        // Both response callbacks are empty, so the outcome of the post is not observed here.
        val request =
            object : ApiRequestHandler() {
                override fun getUrl(): String = ApiUrls.leaveFeedbackSaveUrl

                override fun onJsonResponse(response: JSONObject?) {
                }

                override fun onStringResponse(response: String?) {
                }
            }
        // The body holds the two stored strings; either is empty if no selection ever set it.
        request.postJson(
            1,
            JSONObject(
                mapOf(
                    "leavingReason" to leavingReason,
                    "leavingReasonDesc" to leavingReasonDesc,
                ),
            ),
        )
    }
}
