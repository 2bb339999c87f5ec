package app.rewards.payment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import payment.upi.UpiCallback
import com.android.volley.VolleyError
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.activities.NBMyRewards
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.utilities.ApiRequestHandler
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.ApiUrls
import org.json.JSONObject
import resources.DrawableLoader

/**
 * Bottom sheet where the user types a UPI ID, picks a bank-handle suggestion, verifies the ID with
 * the server to get the holder's name, then taps add to request an OTP; the host activity gets the
 * result through UpiCallback.
 */
class AddUpiBottomSheet : BottomSheetDialogFragment() {

    companion object {
        private const val TAG = "ADD_UPI"
    }

    lateinit var ivCross: ImageView
    lateinit var etUpi: EditText
    lateinit var btnAddPayment: Button
    lateinit var tvokSBI: TextView
    lateinit var tvokHDFC: TextView
    lateinit var tvokicici: TextView
    lateinit var tvybl: TextView
    lateinit var btnVerify: TextView
    lateinit var llupiName: LinearLayout
    lateinit var tvError: TextView
    lateinit var llSuggestions: LinearLayout
    lateinit var progressBar: ProgressBar
    lateinit var tvUPIName: TextView
    /**
     * Holds the last ID that passed verification and is what onUpiSelected reports; it stays empty
     * until a verification succeeds.
     */
    private var upiInput = ""
    /**
     * Holder name from the last successful verification, passed back with upiInput.
     */
    private var upiHolderName = ""
    /**
     * Scratch value built by the suggestion handlers, from the text before the first '@' plus a
     * fixed handle.
     */
    private var upiHandle = ""
    /**
     * The exact text sent in the latest verify request, used to drop replies for text the user has
     * since changed.
     */
    private var verifyingUpi = ""

    /**
     * True shows the entry field and keeps add disabled until verification succeeds; false hides
     * entry and enables add at once.
     */
    private var fromUpiFlag = true
    private var callbackListener: UpiCallback? = null

    /**
     * Requires the host to be NBMyRewards; any other host makes the cast throw ClassCastException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        callbackListener = context as NBMyRewards
    }
    /**
     * With isCancelable false, back presses and taps outside do not close the sheet, so only the
     * cross or a successful OTP send dismisses it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        return super.onCreateDialog(savedInstanceState)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val ctx = inflater.context
        // The theme is applied to the inflater's context before inflating, so the layout resolves
        // its attributes against the UPI sheet style.
        ctx.setTheme(R.style.UPI_BottomSheetDialog)
        return inflater.inflate(
            R.layout.activity_nb_add_upi, container, false
        )
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ivCross = view.findViewById(R.id.ivCross)
        etUpi = view.findViewById(R.id.etUpi)
        tvokSBI = view.findViewById(R.id.tvokSBI)
        tvokHDFC = view.findViewById(R.id.tvokHDFC)
        tvokicici = view.findViewById(R.id.tvokIcici)
        btnVerify = view.findViewById(R.id.btnVerify)
        btnAddPayment = view.findViewById(R.id.btnAddPayment)
        llupiName = view.findViewById(R.id.llUpiName)
        tvError = view.findViewById(R.id.tvError)
        llSuggestions = view.findViewById(R.id.llSuggestions)
        progressBar = view.findViewById(R.id.progressBar)
        tvUPIName = view.findViewById(R.id.tvUpiName)
        tvybl = view.findViewById(R.id.tvYbl)

        // Runs before setupListeners, so the etUpi.setText("") done for the non-UPI mode cannot
        // fire the text watcher.
        initFromArguments()
        setupListeners()
    }
    private fun initFromArguments() {
        arguments?.let {
            // With arguments but no "isFrom" key, Bundle.getBoolean returns false; with no
            // arguments at all, the flag keeps its default of true.
            fromUpiFlag = it.getBoolean("isFrom")
        }
        CrashLogger.logVerbose(TAG, "isFrom $fromUpiFlag")
        if (fromUpiFlag) {
            updateViewState(true)
        } else {
            updateViewState(false)
        }
    }
    private fun setupListeners() {
        ivCross.setOnClickListener { onCrossClick(it) }
        tvokSBI.setOnClickListener { onOksbiClick(it) }
        tvokHDFC.setOnClickListener { onHdfcClick(it) }
        tvokicici.setOnClickListener { onIciciClick(it) }
        tvybl.setOnClickListener { onYblClick(it) }
        btnVerify.setOnClickListener { onVerifyClick(it) }
        btnAddPayment.setOnClickListener { onAddPaymentClick(it) }
        etUpi.setOnClickListener { onEnterUpiClick(it) }

        // Length just past the first '@'; -1 until an '@' has been typed
        var prevLength = -1

        // On every edit, any earlier verification result is hidden and, in UPI mode, add is
        // disabled again, so a changed ID must be verified once more.
        etUpi.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (llupiName.isVisible) llupiName.isVisible = false
                if (fromUpiFlag) updateViewState(true)
                when {
                    // Empty or whitespace-only text hides every helper view, including the verify
                    // button.
                    s.isNullOrBlank() -> {
                        tvError.isVisible = false
                        llupiName.isVisible = false
                        btnVerify.isVisible = false
                        llSuggestions.isVisible = false
                    }
                    // Before any '@', the bank suggestions and verify are offered, and the handle
                    // tracker is reset.
                    !s.contains('@') -> {
                        tvError.isVisible = false
                        llupiName.isVisible = false
                        llSuggestions.isVisible = true
                        btnVerify.isVisible = true
                        prevLength = -1
                    }
                    s.contains('@') -> {
                        // The first edit that contains an '@' only records its position: "abc@"
                        // gives 4. Views stay as the previous branch left them.
                        if (prevLength == -1) {
                            prevLength = s.indexOf('@') + 1
                        } else {
                            // Later edits compare against that mark: "abc@o" (length 5 > 4) hides
                            // the suggestions, and deleting back to "abc@" (4 <= 4) shows them
                            // again.
                            if (s.length <= prevLength) {
                                tvError.isVisible = false
                                llupiName.isVisible = false
                                llSuggestions.isVisible = true
                                btnVerify.isVisible = true
                            } else {
                                llSuggestions.isVisible = false
                                llupiName.isVisible = false
                            }
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /**
     * Hides the keyboard before the delayed dismiss, so it does not stay open over the activity.
     */
    private fun onCrossClick(v: View) {
        context?.let {
            AppUtilities.hideKeyboard(it, etUpi)
        }
        scheduleDismiss()
    }

    private fun onOksbiClick(v: View) {
        // split always returns at least one element, so input[0] is the text before the first '@':
        // "abc@xyz" becomes "abc@oksbi", and "abc" with no '@' becomes the same.
        val input = etUpi.text.toString().split("@")
        if (input.isNotEmpty()) {
            upiHandle = "${input[0]}@oksbi"
        }
        applySuggestion()
    }

    private fun onHdfcClick(v: View) {
        val input = etUpi.text.toString().split("@")
        if (input.isNotEmpty()) {
            upiHandle = "${input[0]}@okhdfcbank"
        }
        applySuggestion()
    }

    private fun onIciciClick(v: View) {
        val input = etUpi.text.toString().split("@")
        if (input.isNotEmpty()) {
            upiHandle = "${input[0]}@okicici"
        }
        applySuggestion()
    }

    private fun onYblClick(v: View) {
        val input = etUpi.text.toString().split("@")
        if (input.isNotEmpty()) {
            upiHandle = "${input[0]}@ybl"
        }
        applySuggestion()
    }

    /**
     * Verification is only ever started from this button.
     */
    private fun onVerifyClick(v: View) {
        AppUtilities2.getInstance().trackEvent(
            GoogleAnalyticsEventCategory.EC_CLICK_SUBMISSION_NB, "verify_upi_details"
        )
        startVerification()
    }

    /**
     * In UPI mode this button is enabled only after a successful verification; in the other mode
     * it is enabled from the start.
     */
    private fun onAddPaymentClick(v: View) {
        AppUtilities2.getInstance().trackEvent(
            GoogleAnalyticsEventCategory.EC_CLICK_SUBMISSION_NB, "update_payment_mode"
        )
        CrashLogger.logVerbose(TAG, "UPI ID $upiInput")
        sendOtp()
    }

    private fun onEnterUpiClick(v: View){
        AppUtilities2.getInstance().trackEvent(
            GoogleAnalyticsEventCategory.EC_CLICK_SUBMISSION_NB, "enter_upi_details"
        )
    }

    private fun updateViewState(isFromUPI: Boolean) {
        if (isFromUPI) {
            etUpi.isEnabled = true
            etUpi.isVisible = true

            btnAddPayment.isEnabled = false
            btnAddPayment.backgroundTintList = context?.let {
                DrawableLoader.getColorStateList(it, R.color.grey_CFD3E2)
            }
        } else {
            // Non-UPI mode: clearing and hiding the field leaves upiInput empty unless it was set
            // earlier.
            btnAddPayment.isEnabled = true
            btnAddPayment.backgroundTintList = context?.let {
                DrawableLoader.getColorStateList(it, R.color.nb_colorPrimary)
            }
            etUpi.setText("")
            etUpi.isVisible = false
            tvError.isVisible = false
            llupiName.isVisible = false
            btnVerify.isVisible = false
            llSuggestions.isVisible = false
        }
    }

    /**
     * The progress bar shown here is hidden by each response callback of VerifyUpiRequest.
     */
    private fun startVerification() {
        llSuggestions.isVisible = false
        progressBar.isVisible = true
        llupiName.isVisible = false
        verifyUpi()
    }

    private fun showVerifyResult(status: String, name: String) {
        // Drops a stale reply: if "abc@ybl" was sent and the field now reads "abc@yb", nothing
        // changes.
        if (etUpi.text.toString() != verifyingUpi) return
        // Any status containing REQUEST_FAILED, in any case, counts as failure; an empty or other
        // status is treated as success.
        if (!TextUtils.isEmpty(status) && status.contains("REQUEST_FAILED", ignoreCase = true)) {
            tvError.isVisible = true
            llupiName.isVisible = false
        } else {
            // upiInput is the value that was sent for verification, and that value is what
            // onUpiSelected reports.
            upiInput = verifyingUpi
            tvError.isVisible = false
            tvUPIName.text = name
            upiHolderName = name
            llupiName.isVisible = true
            btnAddPayment.isEnabled = true

            btnAddPayment.backgroundTintList = context?.let {
                DrawableLoader.getColorStateList(it, R.color.nb_colorPrimary)
            }
        }
    }

    private fun verifyUpi() {
        try {
            // Sets the shared app flag before the request is built.
            AppController.getInstance().upiVerifyInProgress = true
            val url = ApiUrls.validateVpaUrl
            CrashLogger.logVerbose(TAG, "url verify UPI $url")

            val verifyRequest = VerifyUpiRequest(url)
            // Captured from the field at send time, so showVerifyResult can match the reply
            // against what is typed then.
            verifyingUpi = etUpi.text.toString()
            val params = hashMapOf(
                "vpa" to verifyingUpi,
                "phone" to AppController.getInstance().userPhone
            )
            CrashLogger.logVerbose(TAG, "verify bodyParams $params")
            verifyRequest.postJson(1, JSONObject(params as Map<*, *>))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * The OTP request sends only the phone number; the verified ID is used after the reply, in the
     * callback.
     */
    private fun sendOtp() {
        try {
            val url = ApiUrls.otpSendUrl
            CrashLogger.logVerbose(TAG, "url Send OTP $url")

            val sendOtpRequest = SendOtpRequest(url)
            sendOtpRequest.postFormForString(1)
        } catch (e: Exception) {
            CrashLogger.logVerbose(TAG, "exception OTP send $e")
            e.printStackTrace()
        }
    }
    private fun applySuggestion() {
        // setText fires the text watcher synchronously, so the suggestions are hidden after it,
        // overriding whatever state the watcher set.
        etUpi.setText(upiHandle)
        etUpi.setSelection(upiHandle.length)
        llSuggestions.isVisible = false
        btnVerify.isVisible = true
    }
    /**
     * Acts only on a JSON reply with status 200 and a "data" object; "nameWithBank" becomes the
     * holder name that is shown.
     */
    private inner class VerifyUpiRequest(private val url: String) : ApiRequestHandler() {

        override fun getUrl(): String = url

        override fun onJsonResponse(response: JSONObject) {
            progressBar.visibility = View.GONE
            if (response.has("status") && response.optInt("status") == 200) {
                if (response.has("data")) {
                    val status = response.getJSONObject("data").optString("status")
                    val name = response.getJSONObject("data").optString("nameWithBank")
                    showVerifyResult(status, name)
                }
                CrashLogger.logVerbose(TAG, "obj $response")
            }
        }

        /**
         * A plain-string reply to the verify call only clears the progress bar and leaves the
         * result views unchanged.
         */
        override fun onStringResponse(response: String) {
            progressBar.visibility = View.GONE
        }

        /**
         * Errors are only logged; the user is shown no error view, and add stays in whatever state
         * it had.
         */
        override fun onError(error: VolleyError) {
            error.printStackTrace()
            progressBar.visibility = View.GONE
            CrashLogger.logVerbose(TAG, "error $error")
        }
    }
    private inner class SendOtpRequest(private val url: String) : ApiRequestHandler() {

        override fun getUrl(): String = url

        override fun onJsonResponse(response: JSONObject) {
            CrashLogger.logVerbose(TAG, "obj res $response")
        }

        /**
         * The string body is parsed as JSON; on status 200 the server's message is shown as a
         * toast.
         */
        override fun onStringResponse(response: String) {
            if (!TextUtils.isEmpty(response)) {
                val responseJson = JSONObject(response)
                if (responseJson.has("status") && responseJson.optInt("status") == 200) {
                    AppUtilities2.getInstance().showToast(
                        responseJson.optString("message"), this.getContext2(), 0
                    )
                    // The dismiss runs 200 ms later, so the callback below runs while the sheet is
                    // still attached.
                    scheduleDismiss()
                    // Reports the verified ID, the mode flag and the holder name to the host.
                    callbackListener?.onUpiSelected(upiInput, fromUpiFlag, upiHolderName)
                }
            }
            CrashLogger.logVerbose(TAG, "Str res $response")
        }

        /**
         * Form parameters for the OTP post, sent through postFormForString.
         */
        override fun buildParams(): Map<String, String>? {
            val params: MutableMap<String, String> = HashMap()
            params["phone"] = AppController.getInstance().userPhone
            CrashLogger.logVerbose(TAG, "Param Send OTP $params")
            return params
        }

        /**
         * A failed OTP send is only logged, so the sheet stays open.
         */
        override fun onError(error: VolleyError) {
            CrashLogger.logVerbose(TAG, "error ${error.message}")
            error.printStackTrace()
        }
    }

    /**
     * Posts to the main looper, so the dismiss runs on the UI thread 200 ms later, whichever
     * thread called this.
     */
    private fun scheduleDismiss() {
        Handler(Looper.getMainLooper()).postDelayed({
            dismissDialogSafely()
        }, 200)
    }

    /**
     * Checks that the dialog exists and is showing, so a second scheduled dismiss, such as the
     * cross followed by a successful OTP send, does nothing.
     */
    private fun dismissDialogSafely() {
        dialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    override fun onStop() {
        super.onStop()
    }
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }
}
