/*
 * A bottom sheet that asks for a six-digit OTP sent to the user's phone and, once the server
 * accepts it, saves a payment preference for them. onViewCreated binds the views, reads the
 * account id, payment mode and user name from the arguments, wires the listeners and starts a
 * 30-second resend countdown. Verify posts the phone and code. A status 200 reply whose message
 * contains "OTP Verified successfully" leads to addPaymentPref, which posts the account details,
 * stores them in preferences, notifies the host's UpiCallback and closes the sheet after a short
 * delay. The resendReady flag is shared between the countdown and the network callbacks to decide
 * when the resend link may be enabled again.
 */
package app.rewards.payment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.activities.NBMyRewards
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.utilities.ApiRequestHandler
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.PreferenceHelper
import com.selrezo.app.utilities.ApiUrls
import resources.DrawableLoader
import payment.upi.UpiCallback

import org.json.JSONObject

/**
 * Not cancelable by back press or outside touch (see onCreateDialog), so it closes only through
 * dismissAfterDelay.
 */
class UpiOtpDialogFragment : BottomSheetDialogFragment() {

    /**
     * Filled in readArguments and sent unchanged in the preference update.
     */
    private var userName: String = ""
    private var accountId: String = ""
    private var paymentMode: String = ""
    lateinit var ivCross: ImageView
    lateinit var btnVerifyOTP: Button
    lateinit var tvResendOtp: TextView
    lateinit var etOtp: EditText
    lateinit var tvError: TextView
    lateinit var progressBar: ProgressBar

    // Timers
    private var dismissTimer: CountDownTimer? = null
    /**
     * Assigned in startResendTimer, which onViewCreated calls first, so onStop relies on
     * onViewCreated having run.
     */
    private lateinit var resendTimer: CountDownTimer
    /**
     * True once the countdown has finished or a send request has failed. restoreResendIfReady
     * re-enables the link only when this is set, so a verify failure during the countdown leaves
     * the link disabled until onFinish.
     */
    private var resendReady = false

    // Listener
    private var listener: UpiCallback? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialize views
        ivCross = view.findViewById(R.id.ivCross)
        btnVerifyOTP = view.findViewById(R.id.btnVerifyOTP)
        tvResendOtp = view.findViewById(R.id.tvResendOtp)
        etOtp = view.findViewById(R.id.etOtp)
        tvError = view.findViewById(R.id.tvError)
        progressBar = view.findViewById(R.id.progressBar)

        // Arguments are read before any request can use them, and the countdown starts at once, so
        // the user waits 30 seconds before asking for a new code.
        readArguments()
        setupListeners()
        startResendTimer()
    }

    private fun readArguments() {
        arguments?.apply {
            // Appending an empty string turns a missing argument into the text "null" rather than
            // a Kotlin null, so these non-null fields always get a value.
            userName = getString("userName") + ""
            accountId = getString("accountId") + ""
            paymentMode = getString("paymentMode") + ""
        }
        CrashLogger.logVerbose(
            "ADD_UPI",
            "accountId $accountId paymentMode $paymentMode"
        )
    }

    private fun setupListeners() {
        // Cancel button
        ivCross.setOnClickListener { handleCloseClick(it) }

        // Verify OTP
        btnVerifyOTP.setOnClickListener { handleVerifyClick(it) }

        // Resend OTP
        tvResendOtp.setOnClickListener { handleResendClick(it) }

        // OTP text watcher
        etOtp.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // The button is enabled only at exactly six characters; five or seven digits grey it
            // out. In both branches any earlier server error is hidden as soon as the user edits
            // the code.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.isNullOrBlank() || s.length != 6) {
                    tvError.visibility = View.GONE
                    btnVerifyOTP.isEnabled = false
                    btnVerifyOTP.backgroundTintList = context?.let {
                        DrawableLoader.getColorStateList(
                            it,
                            R.color.grey_CFD3E2
                        )
                    }
                } else {
                    tvError.visibility = View.GONE
                    btnVerifyOTP.isEnabled = true
                    btnVerifyOTP.backgroundTintList = context?.let {
                        DrawableLoader.getColorStateList(
                            it,
                            R.color.nb_colorPrimary
                        )
                    }
                }
            }
        })
    }

    private fun handleCloseClick(view: View) {
        AppUtilities2.getInstance().trackEvent(
            GoogleAnalyticsEventCategory.EC_CLICK_SUBMISSION_NB,
            "close_otp_popup"
        )
        // Closing does not notify the listener; only a successful preference update does.
        dismissAfterDelay()
    }

    private fun handleVerifyClick(view: View) {
        AppUtilities2.getInstance().trackEvent(
            GoogleAnalyticsEventCategory.EC_CLICK_SUBMISSION_NB,
            "verify_otp"
        )
        verifyOtp()
    }

    private fun handleResendClick(view: View) {
        AppUtilities2.getInstance().trackEvent(
            GoogleAnalyticsEventCategory.EC_CLICK_SUBMISSION_NB,
            "resend_otp_change_mode"
        )
        resendOtp()
    }

    private fun resendOtp() {
        try {
            // Clearing the field also fires the text watcher, which disables the verify button
            // until a new six-digit code is typed.
            etOtp.setText("")
            tvError.visibility = View.GONE
            // The resend link stays dimmed and disabled until the countdown started by a response
            // finishes, or until the request fails.
            tvResendOtp.alpha = 0.3f
            tvResendOtp.isEnabled = false
            resendReady = false
            val url = ApiUrls.otpSendUrl
            CrashLogger.logVerbose("ADD_UPI", "url Send OTP $url")

            // Posts the stored phone number as a form field; the result comes back through the
            // callbacks below.
            object : ApiRequestHandler() {
                override fun buildParams(): Map<String, String> {
                    val params: MutableMap<String, String> = HashMap()
                    val phone = AppController.getInstance().userPhone
                    params["phone"] = phone
                    CrashLogger.logVerbose("ADD_UPI", "Param Send OTP $params")
                    return params
                }

                override fun getUrl(): String = url


                override fun onStringResponse(response: String) {
                    // The countdown restarts on any string response, whatever its status, so the
                    // link comes back only through onFinish 30 seconds later.
                    startResendTimer() // Start timer after successful send
                    if (!TextUtils.isEmpty(response)) {
                        val jsonObject = JSONObject(response)
                        // A toast with the server message is shown only for status 200; other
                        // replies are only logged.
                        if (jsonObject.has("status") && jsonObject.optInt("status") == 200) {
                            val message: String = jsonObject.optString("message")
                            AppUtilities2.getInstance()
                                .showToast(message, getContext2(), Toast.LENGTH_SHORT)
                        }
                    }
                    CrashLogger.logVerbose("ADD_UPI", "Str res $response")
                }

                override fun onError(error: VolleyError) {
                    CrashLogger.logVerbose("ADD_UPI", "error " + error.message)
                    // A failed send makes the link usable again at once instead of waiting for a
                    // countdown.
                    resendReady = true
                    restoreResendIfReady()
                    AppUtilities2.getInstance().showToast(
                        "Something went wrong!! Please try again",
                        getContext2(),
                        Toast.LENGTH_SHORT
                    )
                    error.printStackTrace()
                }

                override fun onJsonResponse(response: JSONObject) {
                    CrashLogger.logVerbose("ADD_UPI", "obj res $response")
                }
            }.postFormForString(Request.Method.POST)
        } catch (e: java.lang.Exception) {
            CrashLogger.logVerbose("ADD_UPI", "exception OTP send $e")
            e.printStackTrace()
        }
    }

    private fun startResendTimer() {
        CrashLogger.logVerbose("ADD_UPI", "setHandlerForResendOTP")
        resendReady = false
        // Thirty seconds with a one-second tick. onTick shows the whole seconds left: 29 400 ms
        // gives "Resend in 0:29s", and 9 000 ms gives "Resend in 0:9s".
        resendTimer = object : CountDownTimer(30000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                CrashLogger.logVerbose("ADD_UPI", "millisUntilFinished " + millisUntilFinished)
                if (tvResendOtp != null)
                    tvResendOtp.text = "Resend in 0:" + millisUntilFinished / 1000 + "s"
            }

            override fun onFinish() {
                // Setting the flag as well as the view lets later verify failures re-enable the
                // link through restoreResendIfReady.
                resendReady = true
                if (tvResendOtp != null) {
                    tvResendOtp.text = "Resend OTP"
                    tvResendOtp.alpha = 1.0f
                    tvResendOtp.isEnabled = true
                }
            }
        }.start()
    }

    /**
     * Shared by the failure paths of send and verify. It leaves the text alone, which already
     * reads "Resend OTP" once a countdown has finished.
     */
    private fun restoreResendIfReady() {
        if (resendReady) {
            tvResendOtp.alpha = 1.0f
            tvResendOtp.isEnabled = true
        }
    }

    private fun verifyOtp() {
        progressBar.visibility = View.VISIBLE
        // The resend link is locked while a verification is in flight. It is given back only by
        // restoreResendIfReady or by the countdown's onFinish.
        tvResendOtp.alpha = 0.3f
        tvResendOtp.isEnabled = false
        val etOtpValue: Editable = etOtp.getText()
        // Length is checked again here, although the watcher enables the button only at six
        // characters. Anything shorter gets a toast instead of a request.
        if (etOtpValue.length >= 6) {
            try {
                val url = ApiUrls.otpValidateUrl
                CrashLogger.logVerbose("ADD_UPI", "url Send OTP $url")

                object : ApiRequestHandler() {
                    override fun buildParams(): Map<String, String> {
                        val params: MutableMap<String, String> = HashMap()
                        val phone = AppController.getInstance().userPhone
                        params["phone"] = phone
                        params["otp"] = etOtp.getText().toString()
                        // The OTP itself is kept out of the log
                        CrashLogger.logVerbose("ADD_UPI", "Param verify OTP ${params - "otp"}")
                        return params
                    }

                    override fun getUrl(): String = url


                    override fun onStringResponse(response: String) {
                        if (!TextUtils.isEmpty(response)) {
                            val jsonObject = JSONObject(response)
                            // Three outcomes share the same error display: a non-200 status, a 200
                            // without a message, and a 200 whose message is not the success text.
                            // Each shows the server message, which is empty when absent, hides the
                            // progress bar and may restore the resend link.
                            if (jsonObject.has("status") && jsonObject.optInt("status") == 200) {
                                if (jsonObject.has("message")) {
                                    val message: String = jsonObject.optString("message")
                                    // Success is decided by the message text, matched ignoring
                                    // case, not by the status alone.
                                    if (message.contains("OTP Verified successfully", true)) {
                                        tvError.visibility = View.GONE
                                        // The progress bar stays visible here. It is hidden when
                                        // the preference update succeeds or fails on the network.
                                        addPaymentPref()
                                    } else {
                                        tvError.visibility = View.VISIBLE
                                        tvError.text = jsonObject.optString("message")
                                        progressBar.visibility = View.GONE
                                        restoreResendIfReady()
                                    }
                                } else {
                                    tvError.visibility = View.VISIBLE
                                    tvError.text = jsonObject.optString("message")
                                    progressBar.visibility = View.GONE
                                    restoreResendIfReady()
                                }
                            } else {
                                tvError.visibility = View.VISIBLE
                                tvError.text = jsonObject.optString("message")
                                progressBar.visibility = View.GONE
                                restoreResendIfReady()
                            }
                        }
                        CrashLogger.logVerbose("ADD_UPI", "Str res $response")
                    }

                    // A network failure shows no error text; only the progress bar and the resend
                    // link are reset.
                    override fun onError(error: VolleyError) {
                        CrashLogger.logVerbose("ADD_UPI", "error " + error.message)
                        progressBar.visibility = View.GONE
                        restoreResendIfReady()
                        error.printStackTrace()
                    }

                    override fun onJsonResponse(response: JSONObject) {
                        CrashLogger.logVerbose("ADD_UPI", "obj res $response")
                    }
                }.postFormForString(Request.Method.POST)
            } catch (e: java.lang.Exception) {
                CrashLogger.logVerbose("ADD_UPI", "exception OTP send $e")
                e.printStackTrace()
            }
        } else {
            AppUtilities2.getInstance().showToastMessage("Please enter valid OTP", getContext())
            restoreResendIfReady()
        }
    }

    private fun addPaymentPref() {
        // The app-wide flag is raised before the request is sent, so it is set whatever the
        // outcome of the update.
        AppController.getInstance().paymentPreferenceUpdated = true
        try {
            val url = ApiUrls.paymentPreferenceUpdateUrl
            CrashLogger.logVerbose("ADD_UPI", "url Send addPaymentPref $url")

            object : ApiRequestHandler() {
                override fun buildParams(): Map<String, String> {
                    val params: MutableMap<String, String> = HashMap()
                    // Sends the values taken from the arguments together with the user id held by
                    // AppController.
                    params["accountId"] = accountId
                    params["paymentMode"] = paymentMode
                    val userId = AppController.getInstance().userId
                    params["userId"] = userId
                    params["userName"] = userName
                    CrashLogger.logVerbose("ADD_UPI", "Param set addPaymentPref $params")
                    return params
                }

                override fun getUrl(): String = url


                override fun onStringResponse(response: String) {
                    // Any non-empty body that contains "success", in any case, counts as a
                    // successful update.
                    if (!TextUtils.isEmpty(response) && response.contains("success", true)) {
                        progressBar.visibility = View.GONE
                        AppUtilities2.getInstance().showToast(
                            "Payment Mode updated successfully",
                            getContext2(),
                            Toast.LENGTH_SHORT
                        )
                        // Saves the chosen account locally. Any code that reads these preferences
                        // depends on these exact key strings.
                        PreferenceHelper.getInstance().putBoolean("paymentAdded", true)
                        PreferenceHelper.getInstance().putString("accountId", accountId)
                        PreferenceHelper.getInstance().putString("accpuntName", userName)
                        PreferenceHelper.getInstance().putString("payment_mode", paymentMode)
                        // The host is told first; the sheet itself closes 200 ms later.
                        listener?.onDismiss()
                        dismissAfterDelay()
                    } else {
                        AppUtilities2.getInstance().showToastAtOffset(
                            "Something went wrong!! Please try again",
                            getContext2(),
                            Toast.LENGTH_SHORT
                        )
                    }

                    CrashLogger.logVerbose("ADD_UPI", "Str res $response")
                }

                override fun onError(error: VolleyError) {
                    CrashLogger.logVerbose("ADD_UPI", "error " + error.localizedMessage)
                    progressBar.visibility = View.GONE
                    AppUtilities2.getInstance().showToastAtOffset(
                        "Something went wrong!! Please try again",
                        getContext2(),
                        Toast.LENGTH_SHORT
                    )
                    error.printStackTrace()
                }

                override fun onJsonResponse(response: JSONObject) {
                    CrashLogger.logVerbose("ADD_UPI", "obj res $response")
                }
            }.postFormForString(Request.Method.POST)
        } catch (e: java.lang.Exception) {
            CrashLogger.logVerbose("ADD_UPI", "exception addPaymentPref $e")
            e.printStackTrace()
        }
    }

    private fun dismissAfterDelay() {
        // Waits 200 ms, ticking every 100 ms with nothing to do, then dismisses. onStop cancels
        // it, so a sheet stopped within that window is not dismissed by the timer.
        dismissTimer = object : CountDownTimer(200, 100) {
            override fun onTick(tick: Long) {}
            override fun onFinish() {
                dialog?.dismiss()
            }
        }.start()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than NBMyRewards.
        listener = context as NBMyRewards?
    }

    override fun onStop() {
        super.onStop()
        // Both timers are cancelled so their callbacks do not touch views after the fragment
        // stops; a pending delayed dismiss is dropped as well.
        dismissTimer?.cancel()
        resendTimer.cancel()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With cancelable off, back press and outside touches do not close the sheet. The cross
        // and a successful update are the only ways out.
        isCancelable = false
        val createdDialog = super.onCreateDialog(savedInstanceState)
        return createdDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A theme resource is applied to the inflater's context before inflating, so the layout
        // picks up its styles.
        inflater.getContext().setTheme(2132017167)

        return inflater.inflate(R.layout.dialog_verify_otp, container, false)
    }

    /**
     * Only defers to the base class; no callback is sent on dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }
}
