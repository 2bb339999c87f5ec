/*
 * Runs the sign-up and login steps for a single-screen sign-up activity. Each public method sends
 * one request, either through an ApiRequestHandler subclass or through AuthApi with a
 * LoginHandler, and its callbacks report the result to the SignupFlowView. The presenter keeps the
 * activity and the view, and the nested request classes reach them through their presenter
 * reference. On success, user state is written into the AppController singleton and AppPreferences
 * before the view is told. listenForSmsOtp also installs a Handler on MySMSBroadcastReceiver that
 * passes an SMS code to the view.
 */
package com.selrezo.app.utilities

import android.os.Handler
import android.os.Message
import callbacks2.FlowListener
import callbacks2.LoginHandler
import chat.EventBus
import chat.EventType
import com.android.volley.Request
import com.android.volley.VolleyError
import com.selrezo.app.AppController
import com.selrezo.app.activities.NBSingleSignUpFlowActivity
import com.selrezo.app.models.User
import com.selrezo.app.receivers.MySMSBroadcastReceiver
import org.json.JSONObject

/**
 * Presenter for NBSingleSignUpFlowActivity. It implements FlowListener so the wider flow can tell
 * it when the flow has been dismissed.
 */
class SignupFlowPresenter(
    private val activity: NBSingleSignUpFlowActivity,
    signupLoginCallback: SignupFlowView
) : FlowListener {

    /**
     * The only outlet for results. The nested GenerateOtpRequest and CheckMobileRequest read it
     * through presenter.view, so every response path ends here.
     */
    private val view: SignupFlowView = signupLoginCallback

    private val logTag: String = SignupFlowPresenter::class.java.simpleName

    /** The handler listenForSmsOtp set on the receiver; the host clears it at its onDestroy if it is still set. */
    var smsOtpHandler: Handler? = null
        private set


    /**
     * Each method reports one outcome. showLoader defaults to a cancellable loader when
     * isCancellable is omitted.
     */
    interface SignupFlowView {
        fun onUserCheckResult(exists: Boolean)
        fun onOtpReceived(otp: String?)
        fun onPhoneOtpSent()
        fun onRegistrationError(message: String?)
        fun onLoginError(message: String?)
        fun onDisguisedUser()
        fun onPrimaryNumberUpdated(success: Boolean)
        fun onEmailOtpSent()
        fun onRegistrationSuccess()
        fun showError(message: String?)
        fun showValidationError(message: String?)
        fun onExistingPhone(phone: String?)
        fun onFlowReset()
        fun hideLoader()
        fun showLoader(message: String?, isCancellable: Boolean = true)
    }

    /**
     * A dismissed flow removes any visible loader and asks the view to return to its starting
     * state.
     */
    override fun onFlowDismissed() {
        view?.hideLoader()
        view?.onFlowReset()
    }

    /**
     * Asks the server whether the number already has an account. The answer arrives later in
     * CheckMobileRequest.onStringResponse as onUserCheckResult.
     */
    fun checkMobile(mobileNumber: String, isWhatsappChecked: Boolean, flow: String) {
        CrashLogger.logError(logTag, "verifyMobile $mobileNumber $isWhatsappChecked")

        CheckMobileRequest(
            mobileNumber = mobileNumber,
            flow = flow,
            isWhatsappChecked = isWhatsappChecked,
            presenter = this
        ).postFormForString(Request.Method.GET)
    }

    fun sendOtp(phoneNumber: String?, email: String?, params: String, apiVersion: String) {
        // With neither target there is no request, so no callback will hide a loader the caller
        // may have shown. When both are given, GenerateOtpRequest uses the phone.
        if (phoneNumber == null && email == null) return
        GenerateOtpRequest(
            phone = phoneNumber,
            apiVersion = apiVersion,
            email = email,
            params = params,
            presenter = this
        ).postFormForString(Request.Method.POST)

    }

    fun login(
        mobile: String,
        otp: String?,
        password: String?,
        isLoginTypeOTP: Boolean,
        isMandate: Boolean,
        apiVersion : String
    ) {
        // The activity's resend countdown is reset before the login call goes out.
        activity.resetResendTimer()

        val loginParams = HashMap<String, String>()
        // Spaces are stripped, so " 98 76 " becomes "9876". The same normalisation is used by
        // every request in this class.
        loginParams["phone"] = mobile.trim().replace(" ", "")

        // A credential is added only when it matches the login type and is non-null. Otherwise the
        // request carries just the phone number and, if set, isMandate.
        if (isLoginTypeOTP && otp != null) {
            loginParams["otp"] = otp
            loginParams["apiVersion"] = apiVersion
        } else if (!isLoginTypeOTP && password != null) {
            loginParams["password"] = password
        }

        if (isMandate) {
            loginParams["isMandate"] = "true"
        }
        // Subtracting the keys builds a copy for the log without the secret values; loginParams
        // itself still holds them.
        CrashLogger.logInfo(logTag, "onLogin params :${loginParams - "password" - "otp"}")

        AuthApi.verifyOtp(isLoginTypeOTP, loginParams, object : LoginHandler() {
            override fun onLoginSuccess(response: JSONObject) {
                super.onLoginSuccess(response)
                // The loader is not hidden on this path. The presenter is passed to
                // loadUserProfile as its argument.
                AppUtilities2.getInstance().loadUserProfile(this@SignupFlowPresenter)
            }

            override fun onLoginFailed(
                inputParams: Map<String, String>,
                errorMessage: String?,
                logMessage: String?
            ) {
                // The try block keeps an exception from the base handler out of the network
                // callback. If one is thrown, the view is not told about the failure.
                try {
                    super.onLoginFailed(inputParams, errorMessage, logMessage)
                    CrashLogger.logError(logTag, "onLogin failureMessage $errorMessage")
                    view.hideLoader()
                    view.onLoginError(errorMessage)
                } catch (e: Exception) {
                    CrashLogger.logException(e)
                }
            }

            // A disguised account is reported as its own outcome rather than as a login error.
            override fun onUserDisguised() {
                super.onUserDisguised()
                CrashLogger.logDebug(logTag, "onLogin UserIsDisguise params: ${loginParams - "password" - "otp"}")
                view.hideLoader()
                view.onDisguisedUser()
            }
        })
    }

    /**
     * Confirms the new number with its OTP and, on success, makes it the account's primary number.
     * The request is a form POST with flow set to "number_change".
     */
    fun updatePrimaryNumber(mobileNumber: String, otp: String) {
        CrashLogger.logInfo(logTag, "updateNewNumberAsPrimary $mobileNumber")
        object :
            ApiRequestHandler() {
            // Left empty because postFormForString delivers the body to onStringResponse.
            override fun onJsonResponse(response: JSONObject) {
            }

            override fun onError(error: VolleyError) {
                super.onError(error)
                view.hideLoader()
                view.showError(null)
            }

            override fun onStringResponse(response: String) {
                try {
                    view.hideLoader()
                    CrashLogger.logDebug(logTag, "updateNewNumberAsPrimary response: $response")

                    val responseJson = JSONObject(response)

                    val message = responseJson.optString("message")
                    // Only a numeric statusCode of 11003 counts as success. optInt gives 0 when
                    // the key is missing, so a missing code is treated as failure.
                    val success = responseJson.optInt("statusCode") == 11003

                    CrashLogger.logDebug(logTag, "message: $message")

                    if (success) {
                        // The normalised number is saved in both AppController and preferences
                        // before the view hears of success.
                        AppController.getInstance().userPhone = mobileNumber.trim().replace(" ", "")
                        AppPreferences.setUserMobile(AppController.getInstance().userPhone)
                        view.onPrimaryNumberUpdated(true)
                        // newUserId is optional. optString returns "" when it is absent, and the
                        // empty check then leaves the stored user id unchanged.
                        val newUserId = responseJson.optJSONObject("otherParams").optString("newUserId")
                        if (!newUserId.isNullOrEmpty()) {
                            AppController.getInstance().newUserId = newUserId
                            AppPreferences.setUserId(AppController.getInstance().newUserId)
                        }

                    } else {
                        view.showError(message)
                    }

                } catch (e: Exception) {
                    CrashLogger.logException(e)

                }
            }

            override fun buildParams(): MutableMap<String, String>? {
                // Starts from the base handler's parameters and adds phone, otp and flow on top of
                // them.
                val params = super.buildParams()!!
                params["phone"] = mobileNumber.trim().replace(" ", "")
                params["otp"] = otp
                params["flow"] = "number_change"
                CrashLogger.logInfo(logTag, "updateNewNumberAsPrimary params : ${params - "otp"}")
                return params
            }

            override fun getUrl(): String {
                val url = ApiUrls.otpValidateAltUrl
                CrashLogger.logInfo(logTag, "updateNewNumberAsPrimary URL : $url")
                return url
            }
        }.postFormForString(Request.Method.POST)
    }

    /**
     * The flow value is sent both as "flow" and, when WhatsApp is opted in, as the opt-in source.
     */
    fun registerUser(name: String, email: String, mobileNumber: String, isWhatsappChecked: Boolean, flow: String) {

        val params = HashMap<String, String>()
        params["name"] = name
        params["email"] = email
        params["phone"] = mobileNumber.trim().replace(" ", "")
        params["flow"] = flow
        if (isWhatsappChecked) {
            params["whatsAppOptIn"] = "true"
            params["whatsAppOptInSource"] = flow
        }
        CrashLogger.logInfo(logTag, "registerUser params $params")

        AuthApi.fetchProfile(params, object : LoginHandler() {
            override fun onSignUpSuccess(response: JSONObject) {
                CrashLogger.logError(logTag, "registerUser success response : $response")
                view.hideLoader()
                // statusCode 200 runs the base success handling and reports success, and 10005
                // goes to onRegistrationError. Any other code shows its message only if one
                // exists, so a 500 with no message just hides the loader.
                when (response.optInt("statusCode")) {
                    200 -> {
                        super.onSignUpSuccess(response)
                        view.onRegistrationSuccess()
                    }
                    else -> {
                        val message = response.optString("message", "")
                        if (response.optInt("statusCode") == 10005)
                            view.onRegistrationError(message)
                        else {
                            if (!message.isNullOrEmpty())
                                view.showError(message)
                        }
                    }
                }
                // Called for every status code, after the view has been notified.
                AppController.getInstance().onSignUpResponse()
            }

            override fun onSignUpFailed(
                inputParams: Map<String, String>,
                displayMessage: String?,
                logMessage: String?
            ) {
                try {
                    super.onSignUpFailed(inputParams, displayMessage, logMessage)
                    view.hideLoader()
                    view.showError(displayMessage)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })
    }

    /**
     * Checks the email OTP for this phone and email. On success it stores the logged-in session
     * locally.
     */
    fun validateEmailOtp(phoneNumber: String, email: String, otp: String) {
        try {
            object : ApiRequestHandler() {
                override fun onJsonResponse(response: JSONObject) {
                }

                override fun onError(error: VolleyError?) {
                    super.onError(error)
                    view.hideLoader()
                    view.showError(null)
                }

                override fun buildParams(): MutableMap<String, String>? {
                    // A fresh map is used here instead of super.buildParams(), so no base
                    // parameters are sent.
                    val params = HashMap<String, String>()
                    params["phone"] = phoneNumber.trim().replace(" ", "")
                    params["email"] = email
                    params["otp"] = otp
                    CrashLogger.logInfo(logTag, "validateEmailOtp params: " + (params - "otp"))
                    return params
                }

                override fun getUrl(): String {
                    return ApiUrls.validateEmailOtpUrl
                }

                override fun onStringResponse(response: String?) {
                    try {
                        view.hideLoader()
                        CrashLogger.logInfo(logTag, "validateEmailOTP response : " + response)
                        val jsonObject = JSONObject(response)
                        val status = jsonObject.optString("status")
                        // Both checks are substring matches, so a value such as "HTTP 200" also
                        // passes. If status lacks "200", nothing is shown beyond hiding the
                        // loader.
                        if (status.contains("200")) {
                            val statusCode = jsonObject.optString("statusCode")
                            if (statusCode.contains("200")) {

                                val data =  jsonObject.optJSONObject("data")
                                // Login state is stored only when a data object is present. The
                                // flags are written, USER_LOGGED_IN is posted, and the profile
                                // refresh calls follow.
                                if(data!=null){
                                    // Storing Info In Local Memory
                                    AppController.getInstance().isContactButton = true
                                    User.decodeUserInfo(jsonObject.optJSONObject("data"))
                                    AppController.getInstance().sectionD = true
                                    EventBus.post(EventType.USER_LOGGED_IN)
                                    AppPreferences.setLoginStatus(true)
                                    AppPreferences.setPremiumFilterEnabled(data.optBoolean("premiumFilterEnabled"))
                                    AppPreferences.setPremiumFilterResale(data.optBoolean("premiumFilterEnabledResale"))

                                    // The two commercial flags are written only when their keys
                                    // exist, so otherwise their previously stored values remain.
                                    if (data.has("premiumFilterEnabledCommercialRent")) {
                                        AppPreferences.setPremiumFilterCommercialRent(data.optBoolean("premiumFilterEnabledCommercialRent"))
                                    }
                                    if (data.has("premiumFilterEnabledCommercialBuy")) {
                                        AppPreferences.setPremiumFilterCommercialResale(data.optBoolean("premiumFilterEnabledCommercialBuy"))
                                    }

                                    AuthApi.refreshAfterLogin()
                                    AppUtilities2.getInstance().loadUserProfile(null)
                                }
                                // existingPhone is checked separately from data, so it can be
                                // reported even when no data object came back.
                                if (jsonObject.has("otherParams")) {
                                    val jsonObject1 = jsonObject.getJSONObject("otherParams")
                                    if (jsonObject1 != null && jsonObject1.has("existingPhone")) {
                                        val phone = jsonObject1.getString("existingPhone")
                                        view.onExistingPhone(phone)
                                        AppUtilities2.getInstance().loadUserProfile(null)
                                    }
                                }
                            } else if (jsonObject.has("message")) {
                                // Example: status "200" with statusCode "10004" and a message
                                // shows that message as a validation error.
                                view.showValidationError(jsonObject.getString("message"))
                            }
                        }
                    } catch (e: Exception) {
                        CrashLogger.logException(e)

                    }
                }
            }.postFormForString(Request.Method.POST)
        } catch (e: Exception) {
            CrashLogger.logException(e)

        }
    }


    /**
     * Starts SMS retrieval through the activity, then sets up the handler that receives the code.
     * Handler() binds to the calling thread's Looper, so this must run on a thread that has one,
     * such as the main thread.
     */
    fun listenForSmsOtp() {
        MySMSBroadcastReceiver.startSmsRetriever2(activity)
        smsOtpHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                try {
                    // Messages that arrive after the activity has started finishing are dropped,
                    // so the view is not touched.
                    if (!activity.isFinishing) {
                        val bundle = msg.data
                        // A message without an "otp" entry passes "" to the view.
                        val otp = bundle.getString("otp", "")
                        view.hideLoader()
                        view.onOtpReceived(otp)
                    }
                } catch (e: java.lang.Exception) {
                    CrashLogger.logException(e)
                }
            }
        }
        // Published on the receiver's static field, replacing any handler from an earlier call;
        // smsOtpHandler keeps the same reference for the host to clear.
        MySMSBroadcastReceiver.otpHandler = smsOtpHandler
    }

    /**
     * Sends an OTP to either a phone or an email. params is a raw string appended to the phone
     * URL, and apiVersion replaces the version segment.
     */
    private class GenerateOtpRequest(
        private val phone: String?,
        private val apiVersion: String,
        private val email: String?,
        private val params: String, val presenter: SignupFlowPresenter
    ) : ApiRequestHandler() {

        override fun onJsonResponse(response: JSONObject) {
        }

        override fun onError(error: VolleyError?) {
            super.onError(error)
            presenter.view.hideLoader()
            presenter.view.showError(null)
        }

        override fun buildParams(): MutableMap<String, String>? {
            val postParams = java.util.HashMap<String, String>()
            // Phone takes priority, matching getUrl and onStringResponse, so all three agree on
            // the target.
            if (this.phone != null) {
                postParams["phone"] = this.phone.trim().replace(" ", "")
            } else if (this.email != null) {
                postParams["email"] = this.email
            }

            CrashLogger.logError(presenter.getLogTag(), "generateOtop params: $postParams")
            return postParams
        }

        override fun getUrl(): String {
            // Phone wins when choosing the URL, as in buildParams and onStringResponse.
            val url = if (phone == null && email != null) {
                ApiUrls.sendEmailOtpUrl
            } else {
                // Every "v2" in the base URL is replaced, then params is appended. With apiVersion
                // "v3", ".../v2/otp" becomes ".../v3/otp" followed by params.
                ApiUrls.otpSendV2Url.replace("v2", apiVersion) + params
            }
            CrashLogger.logInfo(presenter.getLogTag(), "generateOTP: $url")
            return url
        }

        override fun onStringResponse(response: String?) {
            try {
                presenter.view.hideLoader()
                CrashLogger.logInfo(presenter.getLogTag(), "generateOtp response $response")
                val jsonObject = JSONObject(response)
                val status = jsonObject.optString("status")
                // On success the view is told which channel the code went to, checking phone
                // first.
                if (status.contains("200")) {
                    if (this.phone != null)
                        presenter.view.onPhoneOtpSent()
                    else if (this.email != null) presenter.view.onEmailOtpSent()
                } else {
                    if (jsonObject.has("message")) presenter.view.showError(
                        jsonObject.optString(
                            "message"
                        )
                    )
                }
            } catch (e: Exception) {
                CrashLogger.logException(e)
            }
        }
    }

    /**
     * GET request that classifies the number as an existing or a new user.
     */
    private class CheckMobileRequest(
        private val mobileNumber: String,
        private val flow: String,
        private val isWhatsappChecked: Boolean, val presenter: SignupFlowPresenter
    ) : ApiRequestHandler() {

        override fun onJsonResponse(response: JSONObject) {
        }

        override fun onError(error: VolleyError?) {
            super.onError(error)
            CrashLogger.logException(error)
            presenter.view.hideLoader()
            presenter.view.showError(null)
        }

        override fun getUrl(): String {
            val number = mobileNumber.trim().replace(" ", "")
            // Example: " 98 76" with flow "signup" gives accountUrl + "9876/check?flow=signup".
            // With WhatsApp checked, "&create=true&whatsAppOptIn=true&whatsAppOptInSource=signup"
            // is appended.
            val url = ApiUrls.accountUrl + number + "/check?flow=$flow"
            return if (isWhatsappChecked) url + "&create=true&whatsAppOptIn=true&whatsAppOptInSource=$flow"
            else url
        }

        override fun onStringResponse(response: String) {
            try {
                presenter.view.hideLoader()
                val jsonObject = JSONObject(response)

                // statusCode "200" or "10003" means an existing user. Any other value, including a
                // missing one, means a new user, and the type is saved to preferences before the
                // view is told.
                if (jsonObject.optString("statusCode")
                        .equals("200", ignoreCase = true)
                    || jsonObject.optString("statusCode")
                        .equals("10003", ignoreCase = true)
                ) {
                    AppPreferences.setUserTypeValue("existing")
                    presenter.view.onUserCheckResult(true)
                } else {
                    AppPreferences.setUserTypeValue("new")
                    presenter.view.onUserCheckResult(false)
                }
            } catch (e: Exception) {
                CrashLogger.logException(e)
            }


        }
    }

    /**
     * Gives the nested request classes the tag they use in their log lines.
     */
    fun getLogTag(): String {
        return logTag
    }

    fun getActivity(): NBSingleSignUpFlowActivity {
        return activity
    }

    fun getView(): SignupFlowView {
        return view
    }
}
