/*
 * Runs a two-step bottom sheet that collects tenant details. It first asks for tenant type, city
 * and shifting date, then residents, pets, food preference and employment, and finally submits
 * them through AskTenentDetailViewModel. Each click handler writes its choice into
 * viewModel.request, repaints the selected and unselected backgrounds, and calls updateFormValid.
 * The formValid observer then enables or disables the continue button (secondButton). The step
 * lives in the viewModel's flowStep LiveData, and the flowStep observer switches the panels.
 * Success or failure of the submit comes back through the response and error observers.
 */
package tenantdetail

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.selrezo.app.asktenentdetail.AskTenentDetailViewModel
import com.selrezo.app.fragments.DatePickerFragment
import com.selrezo.app.models.GoogleAnalyticsEventAction
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities2
import app.databinding.GridItemBinding2
import java.util.Calendar
import java.util.Locale

class AskTenentDetailBottomSheet : BaseBottomSheetDialog() {

    /**
     * Assigned in onCreateView, so it must not be read before that callback has run.
     */
    private lateinit var binding: GridItemBinding2
    /**
     * Scoped to this fragment through viewModels(), so the request object and selections last as
     * long as the fragment does.
     */
    private val viewModel: AskTenentDetailViewModel by viewModels()

    /**
     * Built over viewModel.shiftingOptions. The date picker callbacks rewrite entry 3 of that list
     * and call notifyDataSetChanged on this adapter.
     */
    private var shiftingTimeAdapter: ShiftingTimeAdapter? = null
    /**
     * Rebuilt each time setupDetailFields runs, which happens each time the detail step is shown.
     */
    private var spinnerAdapter: StringSpinnerAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = GridItemBinding2.inflate(layoutInflater)
        layoutInflater.context.setTheme(2132017219)

        // Passes onShiftingTimeClick as the row callback. The row position it receives selects a
        // fixed offset or the custom date picker.
        shiftingTimeAdapter = ShiftingTimeAdapter(viewModel.shiftingOptions, ::onShiftingTimeClick)
        binding.leftPanel.recyclerView.adapter = shiftingTimeAdapter

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupInitialState runs before the observers are attached, so the first step's labels and
        // disabled button are in place before any LiveData value arrives.
        setupInitialState()
        observeViewModel()
        bindClickListeners()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.CONTACT_OWNER, GoogleAnalyticsEventAction.TENTANT_INFO_PAGE_CLOSE)
    }

    /**
     * Paints a single character red to mark a field as required. With isStartInLast the last
     * character is painted: for "Name*" (length 5) the span is 4..5 and covers the asterisk.
     * Otherwise the span is 0..1 and covers a leading asterisk. The text must have at least one
     * character for either range to fit.
     */
    private fun markRequiredLabel(text: String, textView: TextView, isStartInLast: Boolean) {
        val spannable = SpannableString(text)
        val redColor = ForegroundColorSpan(Color.RED)

        if (isStartInLast) {
            spannable.setSpan(redColor, text.length - 1, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            spannable.setSpan(redColor, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = spannable
    }

    /**
     * Calendar.MONTH is zero-based and is passed unchanged to formatDateForRequest. The fields are
     * read from the calendar after any add(), so overflow into the next month or year is already
     * resolved.
     */
    private fun applyShiftingDate(calendar: Calendar) {
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH]
        val day = calendar[Calendar.DAY_OF_MONTH]
        viewModel.request.shiftingDate = AppUtilities2.getInstance().formatDateForRequest(year, month, day)
        viewModel.updateFormValid()
    }

    /**
     * Positions 0, 1 and 2 set the shifting date to today plus 7, 15 and 30 days. For example, day
     * 28 of a 31-day month plus 7 rolls over to day 4 of the next month. Any position from 3 up
     * opens the custom picker, whose label is kept in shiftingOptions[3].
     */
    private fun onShiftingTimeClick(position: Int) {
        val calendar = Calendar.getInstance()
        when (position) {
            0 -> {
                calendar.add(Calendar.DAY_OF_MONTH, 7)
                applyShiftingDate(calendar)
            }
            1 -> {
                calendar.add(Calendar.DAY_OF_MONTH, 15)
                applyShiftingDate(calendar)
            }
            2 -> {
                calendar.add(Calendar.DAY_OF_MONTH, 30)
                applyShiftingDate(calendar)
            }
            else -> {
                // Any other option lets the user pick a custom date
                viewModel.request.shiftingDate = null
                // The date is cleared first, so the button stays off until the picker returns a
                // date and updateFormValid runs again.
                binding.secondButton.isEnabled = false
                showShiftingDatePicker()
            }
        }
    }

    /**
     * The picker is given the current time plus two months, in milliseconds, as its second
     * argument. It is shown on childFragmentManager so it belongs to this sheet.
     */
    private fun showShiftingDatePicker() {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MONTH, 2)

        val datePickerFragment = DatePickerFragment(object : DatePickerFragment.DatePickerCallback {
            override fun onDateSelected(year: Int, month: Int, day: Int) {
                // Stores the request format for submission and writes the display format into
                // option 3, so the list row shows the picked date.
                viewModel.request.shiftingDate = AppUtilities2.getInstance().formatDateForRequest(year, month, day)
                val displayDate = AppUtilities2.getInstance().formatDateForDisplay(year, month, day)
                viewModel.shiftingOptions[3] = displayDate
                shiftingTimeAdapter?.notifyDataSetChanged()
                viewModel.updateFormValid()
            }

            // Cancelling restores the default label for option 3 but does not call
            // updateFormValid. The shifting date stays null, and the button stays disabled as set
            // in onShiftingTimeClick.
            override fun onCancelled() {
                viewModel.shiftingOptions[3] = getString(2131952873)
                shiftingTimeAdapter?.notifyDataSetChanged()
            }
        }, calendar.timeInMillis)

        // The callbacks refer to viewModel and shiftingOptions, so option 3 must exist in that
        // list.
        datePickerFragment.show(childFragmentManager, "AskTenentDetailBottomSheet")
    }

    /**
     * Runs on view creation and again whenever flowStep becomes TENENT_TYPE. It hides the back
     * button and the detail panel, shows the type grid, and resets the continue label.
     */
    private fun setupInitialState() {
        viewModel.request.userId = AppPreferences.getUserId()
        binding.firstButton.visibility = View.GONE
        // This plain city text is replaced a few lines down by the capitalised, asterisk-marked
        // version.
        binding.leftPanel.footerStart.text = resources.getString(2131951774, viewModel.city)
        updateHeaderForStep(TenantFlowStep.TENENT_TYPE)
        binding.leftPanel.apply {
            secondItem.label.text = resources.getString(2131952187)
            fourthItem.label.text = resources.getString(2131952184)
            thirdItem.label.text = resources.getString(2131952183)
            firstItem.label.text = resources.getString(2131952185)
            secondItem.icon.setImageResource(2131233997)
            fourthItem.icon.setImageResource(2131232295)
            thirdItem.icon.setImageResource(2131232294)
            firstItem.icon.setImageResource(2131232424)
        }
        binding.groupView.visibility = View.VISIBLE
        binding.firstButton.visibility = View.GONE
        binding.secondButton.setText(2131953069)
        // Disabled here as a default. The updateFormValid call at the end of this method lets the
        // formValid observer turn it back on if the request is already complete.
        binding.secondButton.isEnabled = false
        binding.rightPanel.root.visibility = View.GONE

        markRequiredLabel("${resources.getString(2131953223)}*", binding.secondaryText, true)
        markRequiredLabel("*${resources.getString(2131953050)}", binding.primaryText, false)

        // Upper-cases only the first character, for example "pune" becomes "Pune". An empty city
        // leaves the string unchanged.
        val formattedCity = viewModel.city.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
        markRequiredLabel("${resources.getString(2131951774, formattedCity)}*", binding.leftPanel.footerStart, true)
        markRequiredLabel("${resources.getString(2131953303)}*", binding.leftPanel.footerEnd, true)

        // The request city is taken from viewModel.city, so the submitted value is the raw city,
        // not the capitalised display form.
        viewModel.request.city = viewModel.city
        viewModel.updateFormValid()
    }

    /**
     * Prepares the second step's labels, spinner and required markers each time the detail step is
     * entered.
     */
    private fun setupDetailFields() {
        binding.rightPanel.apply {
            secondSection.label.text = resources.getString(2131953273)
            secondSection.icon.setImageResource(2131233069)
            binding.secondButton.setText(2131953161)
            firstSection.label.text = resources.getString(2131952760)
            firstSection.icon.setImageResource(2131232761)

            // The spinner adapter and employment options are only built while the fragment has a
            // context. Otherwise the spinner keeps any earlier adapter.
            context?.let { ctx ->
                viewModel.employmentOptions = resources.getStringArray(2130903056).toList()
                spinnerAdapter = StringSpinnerAdapter(ctx, android.R.layout.simple_spinner_item, viewModel.employmentOptions)
                spinnerAdapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                typeSpinner.adapter = spinnerAdapter
            }

            markRequiredLabel("${resources.getString(2131952750)}*", labelSixText, true)
            markRequiredLabel("${resources.getString(2131952020)}*", labelSevenText, true)
            markRequiredLabel("${resources.getString(2131952048)}*", labelFiveText, true)
            markRequiredLabel("${resources.getString(2131953322)}*", labelTenText, true)

            // viewModel.tenantType holds the label text copied in selectTenantType, so this checks
            // the displayed label, not the enum. It must be non-null, which holds once a type item
            // has been clicked. Labels containing "Company" hide the personal details group.
            if (viewModel.tenantType!!.contains("Company")) {
                detailsGroup.visibility = View.GONE
            } else {
                detailsGroup.visibility = View.VISIBLE
            }
        }
    }

    private fun observeViewModel() {
        // The step LiveData drives which panel is visible. Back and continue only post a new step,
        // and this observer performs the actual switch.
        viewModel.flowStep.observe(viewLifecycleOwner) { step ->
            when (step) {
                TenantFlowStep.TENENT_DETAIL -> {
                    // Selections are cleared before the panel appears, so each entry into the
                    // detail step starts from an empty form and a disabled button.
                    clearSelections()
                    binding.groupView.visibility = View.GONE
                    binding.firstButton.visibility = View.VISIBLE
                    binding.rightPanel.root.visibility = View.VISIBLE
                    updateHeaderForStep(TenantFlowStep.TENENT_DETAIL)
                    setupDetailFields()
                }
                TenantFlowStep.TENENT_TYPE -> {
                    updateHeaderForStep(TenantFlowStep.TENENT_TYPE)
                    setupInitialState()
                }
                else -> {}
            }
        }

        // Any emitted response is treated as a saved submission: it logs the event and closes the
        // sheet.
        viewModel.response.observe(viewLifecycleOwner) {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.CONTACT_OWNER, GoogleAnalyticsEventAction.TENANT_DETAILS_SAVED)
            dismiss()
        }

        // Failures keep the sheet open, so the user can retry with the same selections.
        viewModel.error.observe(viewLifecycleOwner) {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.CONTACT_OWNER, GoogleAnalyticsEventAction.TENANT_API_FAIL)
            AppUtilities2.getInstance().showToastAtOffset("Unable To Save Data.", activity?.applicationContext, 112)
        }

        // The only path that re-enables the continue button after the handlers disable it.
        viewModel.formValid.observe(viewLifecycleOwner) {
            binding.secondButton.isEnabled = it
        }
    }

    private fun bindClickListeners() {
        binding.imageView.setOnClickListener { dismiss() }

        // Each of the four type items passes its enum and its current label text. The enum goes
        // into the request, and the text is kept for the header and the Company check.
        binding.leftPanel.secondItem.root.setOnClickListener {
            selectTenantType(TenantType.Family, binding.leftPanel.secondItem.label.text.toString())
        }

        binding.leftPanel.fourthItem.root.setOnClickListener {
            selectTenantType(TenantType.BACHELOR_MALE, binding.leftPanel.fourthItem.label.text.toString())
        }

        binding.leftPanel.thirdItem.root.setOnClickListener {
            selectTenantType(TenantType.BachelorFemale, binding.leftPanel.thirdItem.label.text.toString())
        }

        binding.leftPanel.firstItem.root.setOnClickListener {
            selectTenantType(TenantType.COMPANY, binding.leftPanel.firstItem.label.text.toString())
        }

        // Back goes to the first step through the ViewModel, and the flowStep observer then runs
        // setupInitialState.
        binding.firstButton.setOnClickListener {
            viewModel.postFlowStep(TenantFlowStep.TENENT_TYPE)
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.CONTACT_OWNER, GoogleAnalyticsEventAction.TENANT_BACK)
        }

        // Resident buttons map by view: titleText is ONE, labelFourText TWO, labelThreeText THREE,
        // labelOneText FOUR, labelTwoText FOUR_PLUS.
        binding.rightPanel.titleText.setOnClickListener { selectResidentCount(ResidentCount.ONE) }
        binding.rightPanel.labelFourText.setOnClickListener { selectResidentCount(ResidentCount.TWO) }
        binding.rightPanel.labelThreeText.setOnClickListener { selectResidentCount(ResidentCount.THREE) }
        binding.rightPanel.labelOneText.setOnClickListener { selectResidentCount(ResidentCount.FOUR) }
        binding.rightPanel.labelTwoText.setOnClickListener { selectResidentCount(ResidentCount.FOUR_PLUS) }

        binding.rightPanel.labelNineText.setOnClickListener {
            selectPets(PetsOption.Yes)
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.CONTACT_OWNER, GoogleAnalyticsEventAction.TENANT_PET_YES)
        }

        binding.rightPanel.labelEightText.setOnClickListener {
            selectPets(PetsOption.No)
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.CONTACT_OWNER, GoogleAnalyticsEventAction.TENANT_PET_NO)
        }

        binding.rightPanel.secondSection.root.setOnClickListener {
            selectFoodPreference(FoodPreference.VEg)
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.CONTACT_OWNER, GoogleAnalyticsEventAction.TENANT_FOOD_PREFERENCE_VEG)
        }

        binding.rightPanel.firstSection.root.setOnClickListener {
            selectFoodPreference(FoodPreference.NonVeg)
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.CONTACT_OWNER, GoogleAnalyticsEventAction.TENANT_FOOD_PREFERENCE_NON_VEG)
        }

        // The same button means continue on the first step and submit on the detail step. Submit
        // is only attempted when a network connection is reported; otherwise a toast is shown and
        // nothing is sent.
        binding.secondButton.setOnClickListener {
            if (viewModel.flowStep.value == TenantFlowStep.TENENT_DETAIL) {
                if (AppUtilities2.isNetworkConnected(context)) {
                    viewModel.submitTenantDetail()
                } else {
                    AppUtilities2.getInstance().showToastAtOffset("Please Check your internet connection.", activity?.applicationContext, 112)
                }
            } else {
                viewModel.postFlowStep(TenantFlowStep.TENENT_DETAIL)
            }
        }

        // Every spinner selection, including position 0, is forwarded to the ViewModel and
        // revalidated.
        binding.rightPanel.typeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                viewModel.onEmploymentSelected(position)
                viewModel.updateFormValid()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // These two toggles only change backgrounds and elevation, raising the tapped one to 8,
        // and then revalidate. They write nothing into the request.
        binding.leftPanel.footerTitle.setOnClickListener {
            binding.leftPanel.footerTitle.setBackgroundResource(2131232181)
            binding.leftPanel.headerText.setBackgroundResource(2131232174)
            binding.leftPanel.footerTitle.setElevation(8.0f)
            binding.leftPanel.headerText.setElevation(0.0f)
            viewModel.updateFormValid()
        }
        binding.leftPanel.headerText.setOnClickListener {
            binding.leftPanel.footerTitle.setBackgroundResource(2131232173)
            binding.leftPanel.headerText.setBackgroundResource(2131232184)
            binding.leftPanel.footerTitle.setElevation(0.0f)
            binding.leftPanel.headerText.setElevation(8.0f)
            viewModel.updateFormValid()
        }

        // The show listener runs after the dialog is laid out, when the bottom sheet container can
        // be found. Setting the peek height to the full screen height makes the sheet open at its
        // full height instead of partly collapsed.
        dialog?.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let {
                val behavior = BottomSheetBehavior.from(it)
                behavior.setPeekHeight(resources.displayMetrics.heightPixels)
            }
        }
    }

    /**
     * Resets every detail-step control to its unselected background and the spinner to its first
     * item. ViewModel.clearSelections is then called so the stored request matches the blank form.
     */
    private fun clearSelections() {
        binding.rightPanel.apply {
            titleText.setBackgroundResource(2131232175)
            labelFourText.setBackgroundResource(2131232175)
            labelThreeText.setBackgroundResource(2131232175)
            labelOneText.setBackgroundResource(2131232175)
            labelTwoText.setBackgroundResource(2131232175)
            labelNineText.setBackgroundResource(2131232173)
            labelEightText.setBackgroundResource(2131232174)
            typeSpinner.setSelection(0)
            secondSection.root.setBackgroundResource(2131232175)
            firstSection.root.setBackgroundResource(2131232175)
        }
        binding.secondButton.isEnabled = false
        viewModel.clearSelections()
    }

    /**
     * Stores the enum value and logs "tenant_residents_" followed by the lower-cased value. One
     * drawable marks the chosen button and another marks the other four, so exactly one appears
     * selected.
     */
    private fun selectResidentCount(resCountEnum: ResidentCount) {
        viewModel.request.residents = resCountEnum.value
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.CONTACT_OWNER, "tenant_residents_" + resCountEnum.value.lowercase(Locale.getDefault()))
        binding.rightPanel.apply {
            when (resCountEnum) {
                ResidentCount.ONE -> {
                    titleText.setBackgroundResource(2131232189)
                    labelFourText.setBackgroundResource(2131232175)
                    labelThreeText.setBackgroundResource(2131232175)
                    labelOneText.setBackgroundResource(2131232175)
                    labelTwoText.setBackgroundResource(2131232175)
                }
                ResidentCount.TWO -> {
                    titleText.setBackgroundResource(2131232175)
                    labelFourText.setBackgroundResource(2131232189)
                    labelThreeText.setBackgroundResource(2131232175)
                    labelOneText.setBackgroundResource(2131232175)
                    labelTwoText.setBackgroundResource(2131232175)
                }
                ResidentCount.THREE -> {
                    titleText.setBackgroundResource(2131232175)
                    labelFourText.setBackgroundResource(2131232175)
                    labelThreeText.setBackgroundResource(2131232189)
                    labelOneText.setBackgroundResource(2131232175)
                    labelTwoText.setBackgroundResource(2131232175)
                }
                ResidentCount.FOUR -> {
                    titleText.setBackgroundResource(2131232175)
                    labelFourText.setBackgroundResource(2131232175)
                    labelThreeText.setBackgroundResource(2131232175)
                    labelOneText.setBackgroundResource(2131232189)
                    labelTwoText.setBackgroundResource(2131232175)
                }
                ResidentCount.FOUR_PLUS -> {
                    titleText.setBackgroundResource(2131232175)
                    labelFourText.setBackgroundResource(2131232175)
                    labelThreeText.setBackgroundResource(2131232175)
                    labelOneText.setBackgroundResource(2131232175)
                    labelTwoText.setBackgroundResource(2131232189)
                }
            }
        }
        viewModel.updateFormValid()
    }

    /**
     * The chosen pet option is raised to elevation 8 and the other is lowered to 0, in addition to
     * swapping backgrounds.
     */
    private fun selectPets(petsEnum: PetsOption) {
        viewModel.request.pet = petsEnum.value
        binding.rightPanel.apply {
            when (petsEnum) {
                PetsOption.Yes -> {
                    labelNineText.setElevation(8.0f)
                    labelEightText.setElevation(0.0f)
                    labelNineText.setBackgroundResource(2131232181)
                    labelEightText.setBackgroundResource(2131232174)
                }
                PetsOption.No -> {
                    labelNineText.setElevation(0.0f)
                    labelEightText.setElevation(8.0f)
                    labelNineText.setBackgroundResource(2131232173)
                    labelEightText.setBackgroundResource(2131232184)
                }
            }
        }
        viewModel.updateFormValid()
    }

    /**
     * Enum values other than VEg and NonVeg still set the request but leave both sections'
     * backgrounds unchanged.
     */
    private fun selectFoodPreference(foodPrefEnum: FoodPreference) {
        viewModel.request.foodPreference = foodPrefEnum.value
        binding.rightPanel.apply {
            when (foodPrefEnum) {
                FoodPreference.VEg -> {
                    secondSection.root.setBackgroundResource(2131232189)
                    firstSection.root.setBackgroundResource(2131232175)
                }
                FoodPreference.NonVeg -> {
                    secondSection.root.setBackgroundResource(2131232175)
                    firstSection.root.setBackgroundResource(2131232189)
                }
                else -> {}
            }
        }
        viewModel.updateFormValid()
    }

    /**
     * Writes the enum value to the request and the label text to viewModel.tenantType. The
     * analytics name is "tenant_type_" plus the lower-cased enum value. Exactly one of the four
     * items gets the selected background.
     */
    private fun selectTenantType(tenantTypeEnum: TenantType, tenantTypeValue: String) {
        viewModel.request.tenantType = tenantTypeEnum.value
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.CONTACT_OWNER, "tenant_type_" + tenantTypeEnum.value.lowercase(Locale.getDefault()))
        viewModel.tenantType = tenantTypeValue
        binding.leftPanel.apply {
            when (tenantTypeEnum) {
                TenantType.Family -> {
                    secondItem.root.setBackgroundResource(2131232189)
                    fourthItem.root.setBackgroundResource(2131232175)
                    thirdItem.root.setBackgroundResource(2131232175)
                    firstItem.root.setBackgroundResource(2131232175)
                }
                TenantType.BACHELOR_MALE -> {
                    secondItem.root.setBackgroundResource(2131232175)
                    fourthItem.root.setBackgroundResource(2131232189)
                    thirdItem.root.setBackgroundResource(2131232175)
                    firstItem.root.setBackgroundResource(2131232175)
                }
                TenantType.BachelorFemale -> {
                    secondItem.root.setBackgroundResource(2131232175)
                    fourthItem.root.setBackgroundResource(2131232175)
                    thirdItem.root.setBackgroundResource(2131232189)
                    firstItem.root.setBackgroundResource(2131232175)
                }
                TenantType.COMPANY -> {
                    secondItem.root.setBackgroundResource(2131232175)
                    fourthItem.root.setBackgroundResource(2131232175)
                    thirdItem.root.setBackgroundResource(2131232175)
                    firstItem.root.setBackgroundResource(2131232189)
                }
            }
        }
        viewModel.updateFormValid()
    }

    /**
     * Sets the title and subtitle for the given step. The first step resets the subtitle to the
     * plain prompt at 14sp.
     */
    private fun updateHeaderForStep(tenantTypeFlowEnum: TenantFlowStep) {
        when (tenantTypeFlowEnum) {
            TenantFlowStep.TENENT_TYPE -> {
                binding.titleText.text = resources.getString(2131951952)
                binding.secondaryText.text = resources.getString(2131953223)
                binding.secondaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f)
            }
            TenantFlowStep.TENENT_DETAIL -> {
                binding.titleText.text = resources.getString(2131953177)
                // If no type label has been stored, the subtitle keeps its previous text and size.
                viewModel.tenantType?.let { tenantType ->
                    val styledText = SpannableStringBuilder("${resources.getString(2131953223)} $tenantType")
                    // The bold span uses fixed offsets 20 to length+21. To fit inside the text,
                    // the prefix string must be at least 20 characters long. With exactly 20 and
                    // the type "Family" (6), the text is 27 characters and the span 20..27 bolds
                    // the separating space plus "Family".
                    styledText.setSpan(StyleSpan(Typeface.BOLD), 20, tenantType.length + 20 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    binding.secondaryText.text = styledText
                    binding.secondaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f)
                }
            }
        }
    }

    companion object {
        /**
         * The city name is stored in the arguments bundle under "city", so it survives fragment
         * recreation along with the other arguments.
         */
        fun newInstance(cityName: String): AskTenentDetailBottomSheet {
            return AskTenentDetailBottomSheet().apply {
                val bundle = Bundle().apply {
                    putString("city", cityName)
                }
                arguments = bundle
            }
        }
    }
}
