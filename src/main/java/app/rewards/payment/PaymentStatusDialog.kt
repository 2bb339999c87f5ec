/*
 * Shows the outcome of a UPI payment in a small transparent dialog and tells the hosting screen
 * when the fragment is destroyed. The status, payment mode, transaction id, amount and timestamp
 * arrive as fragment arguments, and onViewCreated binds the views, reads the arguments and fills
 * the views in that order. The response string picks which icon, texts and colours appear and
 * which analytics event is sent. Tapping the cross icon dismisses the dialog after a short delay.
 * onDestroy then reports the dismissal to the host and drops any delayed dismissal still queued.
 */
package app.rewards.payment

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.selrezo.app.R
import com.selrezo.app.activities.NBMyRewards
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import payment.upi.UpiCallback

class PaymentStatusDialog : DialogFragment() {

    companion object {
        /**
         * Dismisses only when the dialog exists and is showing, so a delayed call that arrives
         * after the dialog has closed does nothing.
         */
        private fun dismissDialog(statusDialog: PaymentStatusDialog) {
            if (statusDialog.dialog != null && statusDialog.dialog?.isShowing == true) statusDialog.dialog?.dismiss()
        }
    }

    private var callback: UpiCallback? = null
    /**
     * Holds the status that showStatus switches on. Only "SUCCESS", "FAILED", "PENDING" and
     * "COOL-DOWN" change the views.
     */
    private var response: String = ""
    private var paymentMode: String = ""
    private var transactionId: String = ""
    private var amount: String = ""
    /**
     * Stays 0 until loadArguments reads it. Bundle.getLong also returns 0 when the key is missing.
     */
    private var timeStampMillis: Long = 0
    private var dateTimeText: String = ""
    private var rootView: View? = null

    /**
     * These views are bound in onViewCreated, and reading them before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ivCross: ImageView
    lateinit var ivCheck: ImageView
    lateinit var tvDateTime: TextView
    lateinit var tvAmount: TextView
    lateinit var tvTrasactionIdTitle: TextView
    lateinit var tvTrasactionId: TextView

    private var dismissHandler: Handler? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must be NBMyRewards, or this cast throws. The activity is kept as the
        // UpiCallback that onDestroy notifies.
        callback = context as NBMyRewards
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialog?.setCancelable(true)
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.dialog_payment_status, container, false)

        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        if (callback != null) {
            // The host learns of the dismissal here, since onDismiss below only calls super.
            callback!!.onDismiss()
        }
        // Drops a pending delayed dismissal so it cannot run against a destroyed fragment.
        dismissHandler?.removeCallbacksAndMessages(null)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        // Wrap the dialog to its content on a transparent background
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            // The sizing is set in onStart because the dialog's window exists by then.
            window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.setCancelable(true)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivCross = view.findViewById(R.id.ivCross)
        ivCheck = view.findViewById(R.id.ivCheck)
        tvAmount = view.findViewById(R.id.tvAmount)
        tvTrasactionIdTitle = view.findViewById(R.id.tvTrasactionIdTitle)
        tvTrasactionId = view.findViewById(R.id.tvTrasactionId)
        tvDateTime = view.findViewById(R.id.tvDateTime)
        // Runs after the views are bound because loadArguments writes into tvDateTime.
        loadArguments()

        showStatus()

        ivCross.setOnClickListener { scheduleDismiss() }

    }

    private fun scheduleDismiss() {
        dismissHandler = Handler(Looper.getMainLooper())
        // The 200 ms delay lets the tap register before the dialog closes. The companion helper
        // checks that the dialog is still showing.
        dismissHandler?.postDelayed({ dismissDialog(this) }, 200)
    }

    private fun loadArguments() {
        val bundle = arguments
        // Calling toString on a missing value gives the string "null", not "". That text is not
        // empty and matches no status, so showStatus then changes nothing.
        response = bundle?.getString("response").toString()
        paymentMode = bundle?.getString("paymentMode").toString()
        transactionId = bundle?.getString("transactionId").toString()
        amount = bundle?.getString("amount").toString()
        try {
            // If there are no arguments, the !! throws. The catch below then skips the date text
            // and the logging.
            timeStampMillis = bundle?.getLong("timeStamp")!!
            CrashLogger.logVerbose("ADD_UPI", "time 2 $timeStampMillis")

            val formattedDateTime = AppUtilities2.getInstance().formatDateAndTime(timeStampMillis)
            // Indexing [0] throws on an empty result, and the catch below handles that too.
            CrashLogger.logVerbose("ADD_UPI", "time 2 ${formattedDateTime!![0]}")
            // Joins the first two parts with two spaces, so the parts "A" and "B" become "A  B".
            // With fewer than two parts, dateTimeText stays empty and the date view keeps its
            // layout text.
            if (formattedDateTime.isNotEmpty() && formattedDateTime.count() >= 2) dateTimeText = formattedDateTime[0] + "  " + formattedDateTime[1]

            if (!TextUtils.isEmpty(dateTimeText)) tvDateTime.text = dateTimeText
            CrashLogger.logVerbose("ADD_UPI", "response $response")
            CrashLogger.logVerbose("ADD_UPI", "paymentMode $paymentMode")
            CrashLogger.logVerbose("ADD_UPI", "transactionId $transactionId")
            CrashLogger.logVerbose("ADD_UPI", "amount $amount")
            CrashLogger.logVerbose("ADD_UPI", "time $timeStampMillis")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    @SuppressLint("SetTextI18n")
    private fun showStatus() {
        if (!TextUtils.isEmpty(response)) {
            // Any other value, including "null", leaves the layout's default views untouched.
            when (response) {
                "SUCCESS" -> {
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CLICK_SUBMISSION_NB, "close_success_acknowledgement")
                    ivCheck.setBackgroundResource(R.drawable.icono_checked)
                    tvAmount.text = "Paid ${'\u20b9'}$amount"
                    tvTrasactionIdTitle.text = "$paymentMode Transaction Id"
                    tvTrasactionId.text = transactionId
                    tvDateTime.visibility = View.VISIBLE
                }
                "FAILED" -> {
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CLICK_SUBMISSION_NB, "close_failed_acknowledgement")
                    // Failure hides the id and date and reuses the id title view for the
                    // explanation message.
                    tvTrasactionId.visibility = View.GONE
                    tvDateTime.visibility = View.GONE
                    ivCheck.setBackgroundResource(R.drawable.icono_close_icon)
                    tvAmount.setTextColor(Color.parseColor("#F93753"))
                    tvAmount.text = "Payment Failed!"
                    tvTrasactionIdTitle.text = "Please try after sometime. The amount will be available to redeem again."
                }
                "PENDING" -> {
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CLICK_SUBMISSION_NB, "close_pending_acknowledgement")
                    tvTrasactionId.visibility = View.GONE
                    tvDateTime.visibility = View.GONE
                    ivCheck.setBackgroundResource(R.drawable.icon_clock_icon)
                    tvAmount.setTextColor(Color.parseColor("#F49008"))
                    tvAmount.text = "Payment Pending"
                    tvTrasactionIdTitle.text = "We are working on it. Please check after some time. Don’t worry! In case of any payment issues, the amount will be available to redeem again."
                }
                "COOL-DOWN" -> {
                    // COOL-DOWN shows exactly the same content as PENDING and sends the same
                    // pending event label.
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CLICK_SUBMISSION_NB, "close_pending_acknowledgement")
                    tvTrasactionId.visibility = View.GONE
                    tvDateTime.visibility = View.GONE
                    ivCheck.setBackgroundResource(R.drawable.icon_clock_icon)
                    tvAmount.setTextColor(Color.parseColor("#F49008"))
                    tvAmount.text = "Payment Pending"
                    tvTrasactionIdTitle.text = "We are working on it. Please check after some time. Don’t worry! In case of any payment issues, the amount will be available to redeem again."
                }

            }
        }
    }

}
