/*
 * Shows a suggested visit date and time passed in as arguments and lets the user accept it or ask
 * to pick their own time. The host activity must implement VisitScheduleListener, checked in
 * onAttach, and both buttons report back through it after logging an analytics event. newInstance
 * packs the lead id and date into arguments, onCreate unpacks them, and onViewCreated binds the
 * views, fills in the date and attaches listeners. That order matters, because the lateinit view
 * fields must be assigned in bindViews before bindDateTime or setClickListeners touch them.
 */
package com.selrezo.app.fragments

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.selrezo.app.R
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.utilities.AppUtilities2
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ScheduleVisitFragment : Fragment() {
    interface VisitScheduleListener {
        fun onVisitScheduled(bookDate: Date, isReschedule: Boolean)
        fun onSelectOwnTimeRequested()
    }

    /**
     * Assigned in onAttach, so button clicks rely on the fragment having been attached to a host
     * implementing the interface.
     */
    private lateinit var listener: VisitScheduleListener
    private lateinit var btnScheduleVisit: Button
    private lateinit var btnSelectOwnTime: Button
    private lateinit var tvDate: TextView
    private lateinit var tvTime: TextView
    private lateinit var progressDialog: ProgressDialog
    /**
     * Gives text like "Tue, 21 March", with no leading zero on the day and a space after it;
     * addOrdinalSuffix relies on that shape.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("E, d MMMM", Locale.getDefault())
    /**
     * 12-hour clock with a leading zero, e.g. "02:30 PM".
     */
    private val timeFormat: SimpleDateFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())
    private var bookingDate: Date? = null
    private var leadId: String = ""

    companion object {
        val TAG: String = ScheduleVisitFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(leadId: String, bookingDate: Date?) : ScheduleVisitFragment {
            val fragment = ScheduleVisitFragment()
            val bundle = Bundle()
            // These keys must match the ones read back in onCreate; a null date is stored as-is
            // and later leaves the date views untouched.
            bundle.putString("lead_id", leadId)
            bundle.putSerializable("booking_date", bookingDate)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Bind the xml views to the variables
    private fun bindViews(view: View) {
        btnScheduleVisit = view.findViewById(R.id.btn_schedule_visit)
        btnSelectOwnTime = view.findViewById(R.id.btn_select_own_time)
        tvDate = view.findViewById(R.id.tv_date)
        tvTime = view.findViewById(R.id.tv_time)
        // Built with a non-cancelable "please wait" message; it needs the fragment's activity, so
        // it is created here rather than at field initialisation.
        progressDialog = ProgressDialog(activity)
        progressDialog.setMessage(getString(R.string.please_wait))
        progressDialog.setCancelable(false)
    }

    // UI Utils to make english date readable
    private fun addOrdinalSuffix(dateString: String): String {
        // Only the first matching branch runs, and 11, 12 and 13 are tested before 1, 2 and 3 so
        // they get "th". Example: "Tue, 21 March" fails the first three tests, matches "1 " and
        // becomes "Tue, 21st March". "Fri, 12 May" becomes "12th", and "Sun, 20 April" falls
        // through to "0 " and becomes "20th".
        var dateWithSuffix = dateString
        if (dateWithSuffix.contains("11 ")) {
            dateWithSuffix = dateWithSuffix.replace("11 ", "11th ")
        } else if (dateWithSuffix.contains("12 ")) {
            dateWithSuffix = dateWithSuffix.replace("12 ", "12th ")
        } else if (dateWithSuffix.contains("13 ")) {
            dateWithSuffix = dateWithSuffix.replace("13 ", "13th ")
        } else if (dateWithSuffix.contains("1 ")) {
            dateWithSuffix = dateWithSuffix.replace("1 ", "1st ")
        } else if (dateWithSuffix.contains("2 ")) {
            dateWithSuffix = dateWithSuffix.replace("2 ", "2nd ")
        } else if (dateWithSuffix.contains("3 ")) {
            dateWithSuffix = dateWithSuffix.replace("3 ", "3rd ")
        } else if (dateWithSuffix.contains("4 ")) {
            dateWithSuffix = dateWithSuffix.replace("4 ", "4th ")
        } else if (dateWithSuffix.contains("5 ")) {
            dateWithSuffix = dateWithSuffix.replace("5 ", "5th ")
        } else if (dateWithSuffix.contains("6 ")) {
            dateWithSuffix = dateWithSuffix.replace("6 ", "6th ")
        } else if (dateWithSuffix.contains("7 ")) {
            dateWithSuffix = dateWithSuffix.replace("7 ", "7th ")
        } else if (dateWithSuffix.contains("8 ")) {
            dateWithSuffix = dateWithSuffix.replace("8 ", "8th ")
        } else if (dateWithSuffix.contains("9 ")) {
            dateWithSuffix = dateWithSuffix.replace("9 ", "9th ")
        } else if (dateWithSuffix.contains("0 ")) {
            dateWithSuffix = dateWithSuffix.replace("0 ", "0th ")
        }
        return dateWithSuffix
    }

    // Method to bind the date/time which is getting passed in the arguments
    private fun bindDateTime() {
        // With no date the text views keep whatever the layout supplies.
        if (bookingDate == null) return
        tvDate.text = addOrdinalSuffix(dateFormat.format(bookingDate))
        tvTime.text = timeFormat.format(bookingDate)
    }

    // Click listeners on the action buttons
    private fun setClickListeners() {
        btnScheduleVisit.setOnClickListener { onScheduleVisitClicked(it) }
        btnSelectOwnTime.setOnClickListener { onSelectOwnTimeClicked(it) }
    }

    private fun onScheduleVisitClicked(v: View) {
        // The listener fires only when AppUtilities2.showNoInternetIfOffline() returns false and a
        // date exists; this path always reports isReschedule as false.
        if (!AppUtilities2.showNoInternetIfOffline() && bookingDate != null) {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_SCHEDULER, "ScheduleVisit-suggestedVisit")
            listener.onVisitScheduled(bookingDate!!, false)
        }
    }

    private fun onSelectOwnTimeClicked(v: View) {
        // Unlike the schedule button, this path has no connectivity or date check.
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_SCHEDULER, "SelectOwnTime")
        listener.onSelectOwnTimeRequested()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast at attach time so the later listener calls never hit an unassigned lateinit
        // field.
        if (context is VisitScheduleListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // A missing lead id becomes an empty string; bookingDate stays null if it was passed
            // as null or is absent.
            leadId = requireArguments().getString("lead_id", "")
            bookingDate = requireArguments().getSerializable("booking_date") as Date?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_schedule_visit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        bindDateTime()
        setClickListeners()
    }
}
