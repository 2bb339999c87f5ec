/*
 * Lets the user choose a date and time slot for a property visit and passes the choice to the host
 * activity. The today, tomorrow and custom-date buttons each restyle the date row, store the day
 * in visitDateTime and call fetchSlots. fetchSlots groups the GET response by time of day and
 * passes it to showSlots, which caches it in slotsByTime, hides periods with no enabled slot and
 * opens one tab in rvSlots. Confirming copies the adapter's future slot time into visitDateTime
 * and calls OnScheduleSelectedListener. selectedSlotTime holds an existing booking's time, so its
 * slot is preselected once.
 */
package com.selrezo.app.fragments

import com.selrezo.app.utilities.AppUtilities
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.VolleyError
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.adapters.TimeSlotAdapter
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.models.ScheduleSlotsData
import com.selrezo.app.models.TimeOfDayEnum
import com.selrezo.app.utilities.ApiRequestHandler
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.HashUtil
import com.selrezo.app.utilities.ScheduleSlotMapper
import com.selrezo.app.utilities.ApiUrls
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import org.json.JSONObject

/**
 * Needs the "property_item" and "visit_id" arguments set by newInstance, and a host activity that
 * implements OnScheduleSelectedListener.
 */
class ScheduleVisitFragment2 : Fragment() {
    private lateinit var scheduleStub: ViewStub
    private lateinit var llToday: LinearLayout
    private lateinit var tvTodayDate: TextView
    private lateinit var tvTodayTxt: TextView
    private lateinit var llTomorrow: LinearLayout
    private lateinit var tvTomorrowDate: TextView
    private lateinit var tvTomorrowTxt: TextView
    private lateinit var llPickDate: LinearLayout
    private lateinit var tvPickDateTxt: TextView
    private lateinit var ivPickDate: ImageView
    private lateinit var llMorning: LinearLayout
    private lateinit var tvMorning: TextView
    private lateinit var vwMorning: View
    private lateinit var llAfternoon: LinearLayout
    private lateinit var tvAfternoon: TextView
    private lateinit var vwAfternoon: View
    private lateinit var llEvening: LinearLayout
    private lateinit var tvEvening: TextView
    private lateinit var vwEvening: View
    private lateinit var notAvailableTextView: TextView
    private lateinit var tabLinearLayout: LinearLayout
    private lateinit var rvSlots: RecyclerView
    private lateinit var dividerView: View
    private lateinit var btnScheduleVisit: Button
    private lateinit var propertyItem: PropertyItem
    private lateinit var progressDialog: ProgressDialog
    /**
     * Formats the label shown on the pick-date button after a custom date is chosen, for example
     * 05/03/yy for the fifth day of the third month.
     */
    private val shortDateFormat = SimpleDateFormat("dd/MM/yy", Locale.getDefault())
    /**
     * Formats the "date" query parameter sent to the slot endpoints. Locale.US keeps the digits
     * Western whatever the device locale.
     */
    private val longDateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.US)
    private val timeFormat = SimpleDateFormat("H:m", Locale.getDefault())
    private lateinit var listener: OnScheduleSelectedListener
    /**
     * The visit date shared by all selection paths. Choosing a date sets only its day.
     * validateSelectedSlot then overwrites it with the exact slot time before it reaches the
     * listener.
     */
    private val visitDateTime = Calendar.getInstance()
    /**
     * The slots of the current date keyed by period. Each showSlots call replaces all of them, and
     * the three tab handlers read their list from here.
     */
    private val slotsByTime = LinkedHashMap<TimeOfDayEnum, List<ScheduleSlotsData>>()
    /**
     * A non-empty value marks a reschedule. It chooses the chatbot URL in fetchSlots and the
     * isReschedule flag sent to the listener.
     */
    private lateinit var visitId: String
    /**
     * Taken from the last slot response. When true, the custom date picker lets the user choose up
     * to 3 days ahead instead of the picker's default of 7.
     */
    private var isSuperPlan = false
    /**
     * Relative label of the chosen day. onViewCreated derives it from the booked time, and the
     * today and tomorrow click handlers overwrite it.
     */
    private var selectedDay: String? = null
    private lateinit var scheduleVisitCard: ConstraintLayout
    private lateinit var visitDesc: TextView
    /**
     * Epoch milliseconds of an existing booking, or 0 when there is none. The first tab display
     * after loading keeps the checked slot while it is non-zero, then resets it to 0.
     */
    private var selectedSlotTime: Long? = 0
    /**
     * Index of the pre-checked slot within its period, recorded by showSlots.
     */
    private var selectedSlotIndex: Int = -1

    /**
     * Must run before any other method here, because every view field is lateinit. It also puts an
     * empty adapter on rvSlots, so confirming before slots load finds no selected slot.
     */
    private fun bindViews(view: View) {
        scheduleStub = view.findViewById(R.id.scheduleVisitCardStub)
        llToday = view.findViewById(R.id.llToday)
        tvTodayDate = view.findViewById(R.id.tvTodayDate)
        tvTodayTxt = view.findViewById(R.id.tvTodayTxt)
        llTomorrow = view.findViewById(R.id.llTomorrow)
        tvTomorrowDate = view.findViewById(R.id.tvTomorrowDate)
        tvTomorrowTxt = view.findViewById(R.id.tvTomorrowTxt)
        llPickDate = view.findViewById(R.id.llPickDate)
        ivPickDate = view.findViewById(R.id.ivPickDate)
        tvPickDateTxt = view.findViewById(R.id.tvPickDateTxt)
        llMorning = view.findViewById(R.id.llMorning)
        tvMorning = view.findViewById(R.id.tvMorning)
        vwMorning = view.findViewById(R.id.vwMorning)
        llAfternoon = view.findViewById(R.id.llAfternoon)
        tvAfternoon = view.findViewById(R.id.tvAfternoon)
        vwAfternoon = view.findViewById(R.id.vwAfternoon)
        llEvening = view.findViewById(R.id.llEvening)
        tvEvening = view.findViewById(R.id.tvEvening)
        vwEvening = view.findViewById(R.id.vwEvening)
        dividerView = view.findViewById(R.id.divider)
        rvSlots = view.findViewById(R.id.rvSlots)
        notAvailableTextView = view.findViewById(R.id.notAvailableTextView)
        tabLinearLayout = view.findViewById(R.id.tabLinearLayout)
        btnScheduleVisit = view.findViewById(R.id.btnScheduleVisit)

        progressDialog = ProgressDialog(activity)
        progressDialog.setMessage("Scheduling your Visit...")
        progressDialog.setCancelable(false)

        // Shows only the day of the month. Calendar rolls over month ends, so on the last day of a
        // month the tomorrow button shows 1.
        tvTodayDate.text = getTodayDay().toString()
        tvTomorrowDate.text = getTomorrowDay().toString()
        rvSlots.adapter = TimeSlotAdapter(ArrayList())
    }


    /**
     * Does not set selectedDay itself; the click handler sets it. onViewCreated calls this without
     * changing the label it derived.
     */
    private fun selectToday() {
        setTodaySelected(true)
        setTomorrowSelected(false)
        setPickDateSelected(false)
        val calendar = Calendar.getInstance()
        // Resets visitDateTime to the current moment, so an earlier custom date or tomorrow is
        // dropped before the new request goes out.
        visitDateTime.time = calendar.time
        fetchSlots(AppPreferences.getUserId(), propertyItem.propertyID, calendar)
        AppUtilities2.getInstance().trackEvent(
            GoogleAnalyticsEventCategory.EC_SCHEDULER,
            "Select-suggestedDate-sponsoredProperty"
        )
    }


    /**
     * Same steps as selectToday, one day later. Adding to Calendar.DATE carries over into the next
     * month or year when needed.
     */
    private fun selectTomorrow() {
        setTodaySelected(false)
        setTomorrowSelected(true)
        setPickDateSelected(false)

        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, 1)

        visitDateTime.time = calendar.time
        fetchSlots(AppPreferences.getUserId(), propertyItem.propertyID, calendar)
        AppUtilities2.getInstance().trackEvent(
            GoogleAnalyticsEventCategory.EC_SCHEDULER,
            "Select-suggestedDate-sponsoredProperty"
        )
    }

    /**
     * month is zero-based, as DatePicker and Calendar use it, so the fifth of the third month
     * arrives as (year, 2, 5). Calendar.set changes only the date fields; the time of day already
     * in visitDateTime stays.
     */
    private fun onDatePicked(year: Int, month: Int, day: Int) {
        // Store the picked date
        visitDateTime.set(year, month, day)
        val dateText = shortDateFormat.format(visitDateTime.time)

        // Reset all other dates unselected
        // Select current date with the selected date
        setTodaySelected(false)
        setTomorrowSelected(false)
        setPickDateSelected(true)
        // Written after styling. When today or tomorrow is chosen later,
        // setPickDateSelected(false) puts back "Pick a date".
        tvPickDateTxt.text = dateText

        // Fetch Slots for the selected date
        fetchSlots(AppPreferences.getUserId(), propertyItem.propertyID, visitDateTime)
    }

    /**
     * Called once from onViewCreated after bindViews, because the listeners capture the bound
     * views.
     */
    private fun setupClickListeners() {
        btnScheduleVisit.setOnClickListener {
            // When offline, the helper shows its own notice and the tap ends without checking the
            // slot.
            if (AppUtilities2.showNoInternetIfOffline()) {
                return@setOnClickListener
            }
            // validateSelectedSlot writes the slot's exact time into visitDateTime, so it must run
            // before the listener reads visitDateTime.time.
            if (validateSelectedSlot()) {
                AppUtilities2.getInstance().trackEvent(
                    GoogleAnalyticsEventCategory.EC_SCHEDULER,
                    "ScheduleVisit-selectOwnTime"
                )
                // isReschedule is true exactly when a visit id was supplied, for example "" gives
                // false.
                listener.onScheduleSelected(visitDateTime.time, !TextUtils.isEmpty(visitId))
            }
        }

        llMorning.setOnClickListener {
            showMorningSlots()
        }

        llAfternoon.setOnClickListener {
            showAfternoonSlots()
        }

        llEvening.setOnClickListener {
            showEveningSlots()
        }

        llToday.setOnClickListener {
            selectToday()
            selectedDay = "today"

        }

        llTomorrow.setOnClickListener {
            selectTomorrow()
            selectedDay = "tomorrow"

        }

        llPickDate.setOnClickListener {
            val datePicker = DatePickerFragment()
            // Without the argument, DatePickerFragment keeps its default range of 7 days.
            if (isSuperPlan) {
                val bundle = Bundle()
                bundle.putInt("slots", 3)
                datePicker.arguments = bundle
            }
            // Shown through childFragmentManager, so the dialog's parentFragment is this fragment,
            // which its callbacks cast to.
            datePicker.show(childFragmentManager, "date_picker")
            AppUtilities2.getInstance().trackEvent(
                GoogleAnalyticsEventCategory.EC_SCHEDULER,
                "Select-customDate-sponsoredProperty"
            )
        }
    }

    /**
     * Highlights the afternoon tab and underline and fills rvSlots with the afternoon slots. The
     * morning and evening versions work the same way. Exceptions are caught and ignored, so a
     * failure leaves the tab partly restyled.
     */
    private fun showAfternoonSlots() {
        try {
            tvMorning.setTextColor(
                ContextCompat.getColor(
                    AppController.getInstance(), R.color.gray4
                )
            )
            tvAfternoon.setTextColor(
                ContextCompat.getColor(
                    AppController.getInstance(), R.color.gray6
                )
            )
            tvEvening.setTextColor(
                ContextCompat.getColor(
                    AppController.getInstance(), R.color.gray4
                )
            )
            vwMorning.visibility = View.INVISIBLE
            vwAfternoon.visibility = View.VISIBLE
            vwEvening.visibility = View.INVISIBLE
            val afternoonSlots = slotsByTime[TimeOfDayEnum.AFTERNOON]
            var selectedIndex = -1
            // When no booking is pending, every checked flag in this period is cleared, so no slot
            // is preselected. Otherwise the index of the checked slot is kept; if several are
            // checked, the last one wins.
            if (selectedSlotTime == 0L) {
                afternoonSlots?.forEach {
                    it.isChecked = false
                }
            } else {
                afternoonSlots?.forEachIndexed{  index,item ->
                    if (item.isChecked) {
                        selectedIndex = index
                    }
                }
            }
            // Reset here so that only the first display after a load keeps the booked slot. For
            // example, if index 2 was checked, it shows selected once, and switching tabs
            // afterwards clears the flags.
            selectedSlotTime = 0L
            // If no list exists for this period, rvSlots keeps its previous adapter.
            afternoonSlots?.apply {
                val adapter = TimeSlotAdapter(this)
                adapter.selectedPosition = selectedIndex
                rvSlots.adapter = adapter
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Evening counterpart of showAfternoonSlots. It styles its own tab, uses the same one-time
     * preselection through selectedSlotTime, and installs a new adapter.
     */
    private fun showEveningSlots() {
        try {
            tvMorning.setTextColor(
                ContextCompat.getColor(
                    AppController.getInstance(), R.color.gray4
                )
            )
            tvAfternoon.setTextColor(
                ContextCompat.getColor(
                    AppController.getInstance(), R.color.gray4
                )
            )
            tvEvening.setTextColor(
                ContextCompat.getColor(
                    AppController.getInstance(), R.color.gray6
                )
            )
            vwMorning.visibility = View.INVISIBLE
            vwAfternoon.visibility = View.INVISIBLE
            vwEvening.visibility = View.VISIBLE
            val eveningSlots = slotsByTime[TimeOfDayEnum.EVENING]
            var selectedIndex = -1
            if (selectedSlotTime == 0L) {
                eveningSlots?.forEach {
                    it.isChecked = false
                }
            }else {
                eveningSlots?.forEachIndexed{  index,item ->
                    if (item.isChecked) {
                        selectedIndex = index
                    }
                }
            }
            selectedSlotTime = 0L
            eveningSlots?.apply {
                val adapter = TimeSlotAdapter(this)
                adapter.selectedPosition = selectedIndex
                rvSlots.adapter = adapter
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Morning counterpart of showAfternoonSlots, with the same preselection rule and the same
     * reset of selectedSlotTime.
     */
    private fun showMorningSlots() {
        try {
            tvMorning.setTextColor(
                ContextCompat.getColor(
                    AppController.getInstance(), R.color.gray6
                )
            )
            tvAfternoon.setTextColor(
                ContextCompat.getColor(
                    AppController.getInstance(), R.color.gray4
                )
            )
            tvEvening.setTextColor(
                ContextCompat.getColor(
                    AppController.getInstance(), R.color.gray4
                )
            )
            vwMorning.visibility = View.VISIBLE
            vwAfternoon.visibility = View.INVISIBLE
            vwEvening.visibility = View.INVISIBLE
            val morningSlots = slotsByTime[TimeOfDayEnum.MORNING]
            var selectedIndex = -1
            if (selectedSlotTime == 0L) {
                morningSlots?.forEach {
                    it.isChecked = false
                }
            }else {
                morningSlots?.forEachIndexed{  index,item ->
                    if (item.isChecked) {
                        selectedIndex = index
                    }
                }
            }
            selectedSlotTime = 0L
            morningSlots?.apply {
                val adapter = TimeSlotAdapter(this)
                adapter.selectedPosition = selectedIndex
                rvSlots.adapter = adapter
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Toggles the pick-date button between the selected look (white text and icon tint) and the
     * idle look (gray text and icon tint).
     */
    private fun setPickDateSelected(enable: Boolean) {
        try {
            if (enable) {
                llPickDate.setBackgroundResource(R.drawable.btn_schedule)

                tvPickDateTxt.setTextColor(
                    ContextCompat.getColor(
                        AppController.getInstance(), R.color.white
                    )
                )

                ImageViewCompat.setImageTintList(
                    ivPickDate,
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            AppController.getInstance(), R.color.white
                        )
                    )
                )

            } else {
                // Restores the placeholder, so a custom date shown earlier is cleared when today
                // or tomorrow is chosen.
                tvPickDateTxt.text = "Pick a date"
                llPickDate.setBackgroundResource(R.drawable.btn_pick_date)
                tvPickDateTxt.setTextColor(
                    ContextCompat.getColor(
                        AppController.getInstance(), R.color.gray6
                    )
                )

                ImageViewCompat.setImageTintList(
                    ivPickDate,
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            AppController.getInstance(), R.color.gray6
                        )
                    )
                )
            }
        } catch (e: Exception) {
        }
    }

    /**
     * A missing period counts as empty. none() on an empty list is true, so a period with no slots
     * is treated as disabled. For example, a response with only evening slots hides the morning
     * and afternoon tabs.
     */
    private fun showSlots(mapOfSlots: Map<TimeOfDayEnum, List<ScheduleSlotsData>>) {
        slotsByTime.clear()
        slotsByTime.putAll(mapOfSlots)
        val morningSlots = mapOfSlots[TimeOfDayEnum.MORNING].orEmpty()
        val afternoonSlots = mapOfSlots[TimeOfDayEnum.AFTERNOON].orEmpty()
        val eveningSlots = mapOfSlots[TimeOfDayEnum.EVENING].orEmpty()

        val isMorningDisable = morningSlots.none { it.isEnabled }
        val isAfternoonDisable = afternoonSlots.none { it.isEnabled }
        val isEveningDisable = eveningSlots.none { it.isEnabled }
        val selectedMorningItem = morningSlots.firstOrNull { it.isChecked }
        val selectedAfternoonItem = afternoonSlots.firstOrNull { it.isChecked }
        val selectedEveningItem = eveningSlots.firstOrNull { it.isChecked }

        when {
            // With no enabled slot in any period, only the not-available message stays on screen,
            // and the confirm button is hidden.
            isMorningDisable && isAfternoonDisable && isEveningDisable -> {
                notAvailableTextView.visibility = View.VISIBLE
                rvSlots.visibility = View.GONE
                tabLinearLayout.visibility = View.GONE
                btnScheduleVisit.visibility = View.GONE
                dividerView.visibility = View.GONE
            }

            else -> {
                dividerView.visibility = View.VISIBLE
                notAvailableTextView.visibility = View.GONE
                rvSlots.visibility = View.VISIBLE
                tabLinearLayout.visibility = View.VISIBLE
                btnScheduleVisit.visibility = View.VISIBLE

                // A tab is shown only if its period has at least one enabled slot.
                if (isMorningDisable) {
                    llMorning.visibility = View.GONE
                } else {
                    llMorning.visibility = View.VISIBLE
                }

                if (isAfternoonDisable) {
                    llAfternoon.visibility = View.GONE
                } else {
                    llAfternoon.visibility = View.VISIBLE
                }

                if (isEveningDisable) {
                    llEvening.visibility = View.GONE
                } else {
                    llEvening.visibility = View.VISIBLE
                }
                when {
                    selectedMorningItem != null && !isMorningDisable -> {
                        selectedSlotIndex = morningSlots.indexOf(selectedMorningItem)
                        showMorningSlots()
                    }

                    selectedAfternoonItem != null && !isAfternoonDisable -> {
                        selectedSlotIndex = afternoonSlots.indexOf(selectedAfternoonItem)
                        showAfternoonSlots()
                    }

                    selectedEveningItem != null && !isEveningDisable -> {
                        selectedSlotIndex = eveningSlots.indexOf(selectedEveningItem)
                        showEveningSlots()
                    }

                    !isMorningDisable -> {
                        showMorningSlots()
                    }

                    !isAfternoonDisable -> {
                        showAfternoonSlots()
                    }

                    !isEveningDisable -> {
                        showEveningSlots()
                    }
                }
            }
        }
    }

    /**
     * Called from the slot response handler. It affects only the next time the date picker opens.
     */
    fun setSuperPlan(superPlan: Boolean) {
        isSuperPlan = superPlan
    }

    /**
     * Switches the today button between its selected and idle backgrounds and text colors.
     * Exceptions are logged through CrashLogger.
     */
    private fun setTodaySelected(enable: Boolean) {
        try {
            if (enable) {
                llToday.setBackgroundResource(R.drawable.btn_schedule)
                tvTodayDate.setTextColor(
                    ContextCompat.getColor(
                        AppController.getInstance(), R.color.white
                    )
                )
                tvTodayTxt.setTextColor(
                    ContextCompat.getColor(
                        AppController.getInstance(), R.color.white
                    )
                )
            } else {
                llToday.setBackgroundResource(R.drawable.btn_pick_date)
                tvTodayDate.setTextColor(
                    ContextCompat.getColor(
                        AppController.getInstance(), R.color.gray6
                    )
                )
                tvTodayTxt.setTextColor(
                    ContextCompat.getColor(
                        AppController.getInstance(), R.color.gray6
                    )
                )
            }
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * Tomorrow counterpart of setTodaySelected. Here exceptions are caught without logging.
     */
    private fun setTomorrowSelected(enable: Boolean) {
        try {
            if (enable) {
                llTomorrow.setBackgroundResource(R.drawable.btn_schedule)

                tvTomorrowDate.setTextColor(
                    ContextCompat.getColor(
                        AppController.getInstance(), R.color.white
                    )
                )
                tvTomorrowTxt.setTextColor(
                    ContextCompat.getColor(
                        AppController.getInstance(), R.color.white
                    )
                )
            } else {
                llTomorrow.setBackgroundResource(R.drawable.btn_pick_date)

                tvTomorrowDate.setTextColor(
                    ContextCompat.getColor(
                        AppController.getInstance(), R.color.gray6
                    )
                )
                tvTomorrowTxt.setTextColor(
                    ContextCompat.getColor(
                        AppController.getInstance(), R.color.gray6
                    )
                )
            }
        } catch (e: Exception) {
        }
    }


    /**
     * The host activity becomes the listener for confirmed schedules. Attaching to any other
     * context throws.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnScheduleSelectedListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    /**
     * Reads the two values newInstance stored. propertyItem must be set here, because
     * onViewCreated and every fetch read it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            propertyItem = it.getSerializable("property_item") as PropertyItem
            visitId = it.getString("visit_id").toString()
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.schedule_visit_layout_2, container, false)
    }

    /**
     * Order matters: views are bound, then listeners are wired, then one initial date is chosen,
     * which triggers the first slot fetch.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bind Views
        bindViews(view)
        setupClickListeners()
        // Starts with no booking. It becomes positive only when the property already has a visit
        // with a time.
        selectedSlotTime = 0L
        if (propertyItem.visit != null) {
            selectedSlotTime = propertyItem.visit!!.timeInLong
            // timeInLong may be null or 0. Either way the value is treated as no booking and today
            // is chosen.
            if (selectedSlotTime != null && selectedSlotTime!! > 0L) {
                val title =
                    AppUtilities.getVisitMessage(propertyItem.visit)
                if (title != null) {
                    // The stub is inflated only when a visit message is available. The card views
                    // exist only after inflate.
                    scheduleStub.inflate()
                    scheduleVisitCard =
                        view.findViewById(R.id.scheduleVisitCard)
                    visitDesc =
                        view.findViewById(R.id.visitDesc)


                    scheduleVisitCard.visibility = View.VISIBLE
                    visitDesc.text =
                        HtmlCompat.fromHtml(title, HtmlCompat.FROM_HTML_MODE_LEGACY)
                }
                // The booked time decides which date button starts selected. A null or "today"
                // label picks today, "tomorrow" picks tomorrow, and any other value reopens the
                // booked calendar date as a custom date.
                selectedDay = AppUtilities2.getInstance()
                    .getRelativeDayLabel(selectedSlotTime!!)
                when {
                    selectedDay == null -> selectToday()
                    selectedDay == "today" -> selectToday()
                    selectedDay == "tomorrow" -> selectTomorrow()
                    else -> {
                        val bookedCalendar = Calendar.getInstance()
                        bookedCalendar.timeInMillis = selectedSlotTime!!
                        onDatePicked(
                            bookedCalendar[Calendar.YEAR],
                            bookedCalendar[Calendar.MONTH],
                            bookedCalendar[Calendar.DAY_OF_MONTH]
                        )
                    }
                }
            } else {
                selectToday()
            }
        } else {
            selectToday()
        }
    }

    /**
     * Day of the month for today, for example 31, shown on the today button.
     */
    private fun getTodayDay(): Int {
        val calendar = Calendar.getInstance()
        return calendar[Calendar.DATE]
    }

    /**
     * Day of the month for tomorrow after Calendar's rollover, so 1 after the last day of a month.
     */
    private fun getTomorrowDay(): Int {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, 1)
        return calendar[Calendar.DATE]
    }


    /**
     * Reads the selection from whichever adapter rvSlots currently holds. The slot must lie
     * strictly in the future: a slot at 10:00 is rejected at 10:05. On success its exact
     * milliseconds replace visitDateTime.
     */
    private fun validateSelectedSlot(): Boolean {
        val slot = (rvSlots.adapter as? TimeSlotAdapter)?.selectedSlot
        if (null != slot && slot.timeInMills > System.currentTimeMillis()) {
            visitDateTime.timeInMillis = slot.timeInMills
            return true
        }

        // Also shown when nothing is selected, including when only the empty adapter from
        // bindViews is installed.
        AppUtilities2.getInstance().showToast("Selected slot is unavailable", activity)
        return false
    }

    /**
     * Invoked from DatePickerFragment.onCancel. The current date and slots stay as they were.
     */
    fun onDateDialogCancelled() {

    }

    /**
     * bookDate is the confirmed slot time; isReschedule is true when a visit id was supplied.
     */
    interface OnScheduleSelectedListener {
        fun onScheduleSelected(bookDate: Date?, isReschedule: Boolean)
    }

    /**
     * Date picker shown when the pick-date option is clicked
     */
    class DatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {
        /**
         * Number of days after today that may be picked. The parent passes 3 under the super plan.
         */
        private var slotDays: Int = 7
        /**
         * The cast assumes the dialog was shown from ScheduleVisitFragment2's child fragment
         * manager.
         */
        override fun onCancel(dialog: DialogInterface) {
            super.onCancel(dialog)
            (parentFragment as ScheduleVisitFragment2).onDateDialogCancelled()
        }

        /**
         * Falls back to 7 days both when no arguments were given and when the "slots" key is
         * missing.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            slotDays = arguments?.getInt("slots", 7) ?: 7
        }

        /**
         * The picker opens on today. c is moved slotDays ahead only after the initial year, month
         * and day are read, so it serves as the upper bound.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val dialog: Dialog?
            // Use the current date as the default date in the picker
            val c = Calendar.getInstance()
            val year = c[Calendar.YEAR]
            val month = c[Calendar.MONTH]
            val day = c[Calendar.DAY_OF_MONTH]

            // Allow user to select only days up to slotDays from now
            c.add(Calendar.DATE, slotDays)

            // Create a new instance of DatePickerDialog
            dialog = DatePickerDialog(
                requireActivity(), R.style.DatePickerDialogStyle, this, year, month, day
            )
            // Subtracting one second keeps today selectable while blocking earlier days.
            dialog.datePicker.minDate = System.currentTimeMillis() - 1000
            // For example, with slotDays 3 the last selectable day is three days after today.
            dialog.datePicker.maxDate = c.timeInMillis
            dialog.setTitle(null as CharSequence?)
            return dialog
        }

        /**
         * Passes the zero-based month straight to the parent, which stores the date and fetches
         * its slots.
         */
        override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
            (parentFragment as ScheduleVisitFragment2).onDatePicked(year, month, day)
        }

        companion object
    }

    /**
     * Loads the slots for the given day and passes them to showSlots. userID is not used in the
     * request built here.
     */
    private fun fetchSlots(
        userID: String,
        propertyId: String,
        bookingDateCalendar: Calendar
    ) {
        // When offline, the helper shows its notice and no spinner or request is created.
        if (AppUtilities2.showNoInternetIfOffline()) {
            return
        }
        AppPreferences.isLoggedIn()
        try {
            // A local, cancelable spinner for this request. It is dismissed on both the success
            // and the error path.
            val progressDialog = ProgressDialog(activity)
            progressDialog.setCancelable(true)
            progressDialog.setMessage(getString(R.string.please_wait))
            progressDialog.show()
            object : ApiRequestHandler() {
                // The header is the MD5 of a fixed prefix joined to today's date as yyyy-MM-dd, so
                // its value changes every day.
                override fun buildHeaders(vararg contentType: String): Map<String, String> {
                    val authHeaders = super.buildHeaders(*contentType)
                    authHeaders["access-token"] = HashUtil.md5(
                        "<ACCESS_TOKEN_SALT>" + SimpleDateFormat(
                            "yyyy-MM-dd", Locale.US
                        ).format(System.currentTimeMillis())
                    )
                    return authHeaders
                }

                override fun getUrl(): String {
                    // A non-empty visitId selects the chatbot endpoint. Otherwise the lead
                    // endpoint is used with the extra _nbfr=INSTANTBOOK parameter. Both send
                    // propertyId and the day as dd/MM/yyyy.
                    return if (!TextUtils.isEmpty(visitId)) {
                        Uri.parse(ApiUrls.chatBotBookedTimeUrl).buildUpon()
                            .appendQueryParameter(
                                "propertyId",
                                propertyId
                            )
                            .appendQueryParameter(
                                "date",
                                longDateFormat.format(bookingDateCalendar.time)
                            )
                            .build().toString()
                    } else Uri.parse(ApiUrls.leadBookedTimeUrl).buildUpon()
                        .appendQueryParameter("_nbfr", "INSTANTBOOK")
                        .appendQueryParameter("propertyId", propertyId)
                        .appendQueryParameter("date", longDateFormat.format(bookingDateCalendar.time))
                        .build().toString()
                }

                // Runs on the request callback. The spinner is dismissed first, so a parsing
                // failure still leaves it closed.
                override fun onStringResponse(response: String) {

                    try {
                        progressDialog.dismiss()
                        val responseJason = JSONObject(response)
                        val slotData  = responseJason.optJSONObject("data")
                        // A missing "data" object or flag counts as false. The value is stored
                        // before the slots are shown, so the next date picker uses the range for
                        // the current plan.
                        setSuperPlan(slotData?.optBoolean("isPropertyUnderSuperPlan") ?: false)
                        // The raw response string is grouped together with the requested day and
                        // the selectedSlotTime held when the response arrives, which is 0 after
                        // the first tab display.
                        val mapOfSlots = ScheduleSlotMapper.groupByTimeOfDay(
                            response,
                            bookingDateCalendar,
                            getSelectedTime()
                        )
                        showSlots(mapOfSlots)

                    } catch (e: Exception) {
                        // Any parsing or display failure shows the server-error toast, drawn at
                        // offset 112.
                        AppUtilities2.getInstance().showToastAtOffset(
                            getString(R.string.server_error), activity, 112
                        )
                    }
                }

                // The response is handled in onStringResponse; this JSON callback does nothing.
                public override fun onJsonResponse(response: JSONObject) {}
                // Network and server failures close the spinner and show the same server-error
                // toast. The current slot list stays on screen.
                override fun onError(error: VolleyError) {
                    progressDialog.dismiss()
                    AppUtilities2.getInstance()
                        .showToastAtOffset(getString(R.string.server_error), activity, 112)
                }
            }.postFormForString(Request.Method.GET)
        } catch (e: Exception) {
            // Failures while creating the request are logged instead of being shown to the user.
            CrashLogger.logException(e)
        }
    }

    /**
     * Read by the slot response handler at response time.
     */
    fun getSelectedTime(): Long? {
        return selectedSlotTime
    }

    companion object {
        /**
         * Class simple name, usable as the tag for this fragment.
         */
        val tag = ScheduleVisitFragment2::class.java.simpleName

        /**
         * Preferred way to create the fragment. The two arguments are read back in onCreate, and
         * an empty visitId means a new booking rather than a reschedule.
         */
        @JvmStatic
        fun newInstance(
            propertyItem: PropertyItem,
            visitId: String,
        ): ScheduleVisitFragment2 {
            val fragment = ScheduleVisitFragment2()
            val bundle = Bundle()
            bundle.putSerializable("property_item", propertyItem)
            bundle.putString("visit_id", visitId)
            fragment.arguments = bundle
            return fragment
        }
    }

}
