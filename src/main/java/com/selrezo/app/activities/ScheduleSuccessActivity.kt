/*
 * Shows a confirmation screen after a visit booking, choosing its header, date line and footer
 * from a ViewType passed in the launching intent. Callers go through start, which writes the
 * extras under the private keys that onCreate reads back. onCreate then binds the views, fills
 * them in renderContent and wires the close button. Binding must come first because rendering
 * writes into the bound views.
 */
package com.selrezo.app.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import base.BaseActivity
import com.selrezo.app.R
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.AppUtilities
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ScheduleSuccessActivity : BaseActivity() {

    companion object {
        enum class ViewType {
            BROKER, ALREADY_SCHEDULED, SUCCESS
        }

        /**
         * The keys are private; the getter functions expose them to code that builds or reads
         * these extras elsewhere.
         */
        private const val EXTRA_BOOKING_DATE = "booking_date"
        fun getBookingDateExtra() = EXTRA_BOOKING_DATE

        private const val EXTRA_VIEW_TYPE = "view_type"
        fun getViewTypeExtra() = EXTRA_VIEW_TYPE

        private const val EXTRA_MESSAGE = "message"
        fun getMessageExtra() = EXTRA_MESSAGE

        private const val EXTRA_FROM_APPOINTMENT = "from_appointment"

        fun getFromAppointmentExtra() = EXTRA_FROM_APPOINTMENT

        @JvmStatic
        fun start(
            activity: Activity, viewType: ViewType, bookingDate: Date?,
            message: String?, fromAppointMent: Boolean
        ) {
            // Date and the enum are both Serializable, so they are stored as serializable extras;
            // a null date is stored as null.
            val intent = Intent(activity, ScheduleSuccessActivity::class.java)
                .putExtra(getViewTypeExtra(), viewType)
                .putExtra(getBookingDateExtra(), bookingDate)
                .putExtra(getFromAppointmentExtra(), fromAppointMent)
            // Leaving the message out lets onCreate fall back to its default footer text.
            if (message != null) {
                intent.putExtra(getMessageExtra(), message)
            }
            activity.startActivity(intent)
        }
    }

    private lateinit var imgClose: ImageView
    private lateinit var tvDate: TextView
    private lateinit var tvHeader: TextView
    private lateinit var tvSubHeader: TextView
    private lateinit var tvFooterMessage: TextView

    private var bookingDate: Date? = null
    private lateinit var viewType: ViewType
    private lateinit var message: String
    private var fromAppointment: Boolean = false
    /**
     * Formats as a short weekday, the day of the month, the full month name, the literal word
     * "at", then 12-hour time with an AM/PM marker, all in the device locale.
     */
    private val dateFormat = SimpleDateFormat("E, d MMMM 'at' hh:mm a", Locale.getDefault())

    override fun getScreenName(): String {
        return "ScheduleSuccessActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_schedule_success)

        bookingDate = intent.getSerializableExtra(EXTRA_BOOKING_DATE) as Date?
        viewType = intent.getSerializableExtra(EXTRA_VIEW_TYPE) as ViewType
        message = intent.getStringExtra(EXTRA_MESSAGE)
            ?: "You will get all details regarding this visit on your registered number shortly"
        fromAppointment = intent.getBooleanExtra(EXTRA_FROM_APPOINTMENT, false)

        bindViews()
        renderContent()
        setupListeners()
    }

    private fun bindViews() {
        imgClose = findViewById(R.id.imgClose)
        tvDate = findViewById(R.id.tvDate)
        tvHeader = findViewById(R.id.tvHeader)
        tvSubHeader = findViewById(R.id.tvSubHeader)
        tvFooterMessage = findViewById(R.id.tvFooterMessage)
    }

    private fun renderContent() {
        try {
            // SUCCESS and ALREADY_SCHEDULED set identical text, while BROKER hides the subheader
            // and the date. With a null bookingDate the two dated cases throw at format. The catch
            // logs the exception, and the date and footer keep their layout text.
            when (viewType) {
                ViewType.SUCCESS -> {
                    tvHeader.text = "Booked!"
                    tvSubHeader.visibility = View.VISIBLE
                    tvDate.visibility = View.VISIBLE
                    tvSubHeader.text = "Your visit is scheduled."
                    tvDate.text = dateFormat.format(bookingDate)
                    tvFooterMessage.text = message
                }

                ViewType.BROKER -> {
                    tvHeader.text = "Thank You !"
                    tvSubHeader.visibility = View.GONE
                    tvDate.visibility = View.GONE

                    tvFooterMessage.text = message
                }

                ViewType.ALREADY_SCHEDULED -> {
                    tvHeader.text = "Booked!"
                    tvSubHeader.visibility = View.VISIBLE
                    tvDate.visibility = View.VISIBLE
                    tvSubHeader.text = "Your visit is scheduled."
                    tvDate.text = dateFormat.format(bookingDate)
                    tvFooterMessage.text = message
                }
            }
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    private fun setupListeners() {
        imgClose.setOnClickListener { view -> onCloseClicked(view) }
    }

    private fun onCloseClicked(view: View) {
        // The shared AppUtilities.flag is set before the back navigation, so it is already true
        // when this screen is left.
        AppUtilities.flag = true
        onBackPressed()
    }
}
