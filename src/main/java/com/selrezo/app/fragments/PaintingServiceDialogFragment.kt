/*
 * Asks the user to confirm interest in a painting service and, on Submit, posts a form lead to the
 * services endpoint. The form carries the user id, the selected city and fixed source and
 * lead-type values. The request is built as an anonymous ApiRequestHandler that supplies the URL
 * and parameters. It handles the string reply by showing a success or failure toast. Cancel just
 * dismisses. The two factory arguments are stored in onCreate.
 */
package com.selrezo.app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.android.volley.Request
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.utilities.ApiRequestHandler
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.ApiUrls
import org.json.JSONException
import org.json.JSONObject

class PaintingServiceDialogFragment : DialogFragment() {
    private var param1: String? = null
    private var param2: String? = null
    lateinit var onResultListener: ((Boolean) -> Unit)

    private fun onCancelClicked(v: View) {
        dismiss()
    }

    private fun onSubmitClicked(v: View) {
        // The request is sent and the dialog is dismissed right away. The outcome reaches the user
        // only through the handler's toasts, not through this dialog.
        submitPaintingLead()
        dismiss()
    }

    /**
     * The failure text is read from resources here, before the request starts, while the fragment
     * can still resolve strings; the callback then uses the captured value.
     */
    fun submitPaintingLead() {
        val failedMessage = getString(R.string.pg_inquiry_failed)
        val apiRequestHandler: ApiRequestHandler = object : ApiRequestHandler() {
            override fun onJsonResponse(response: JSONObject?) {
                CrashLogger.logInfo("jordan", response.toString())
            }

            override fun onStringResponse(response: String?) {
                CrashLogger.logInfo("jordan", response)
                // A body that is not JSON, or that lacks status_code, is treated as a failure.
                val statusCode = try {
                    JSONObject(response).getString("status_code")
                } catch (e: JSONException) {
                    ""
                }
                // Success requires status_code to be exactly the string "200". An empty result
                // from the catch, or any other code, shows the failure toast.
                if (statusCode == "200") {
                    AppUtilities2.getInstance().showToast(
                        "Your query for painting services is registered. Our team will get in touch with you soon.",
                        context2,
                        112
                    )
                } else {
                    AppUtilities2.getInstance().showToastAtOffset(
                        failedMessage,
                        context2,
                        112
                    )
                }
            }

            // The form starts from the base handler's parameters and adds four entries. If the
            // base already holds any of these keys, they are overwritten here.
            public override fun buildParams(): Map<String, String> {
                val params = super.buildParams()
                val userId = AppController.getInstance().userId
                params["userId"] = userId
                val location = AppPreferences.getSelectedCity().name
                params["city"] = location
                params["source"] = "PYP_REACTIVATION"
                params["leadType"] = "HS_PAINTING_LEAD"
                return params
            }

            override fun getUrl(): String {
                return ApiUrls.hsCreateServicesLeadUrl
            }
        }
        // The request is sent as a POST form, and the reply is delivered as a string, so
        // onStringResponse is the callback that decides the toast.
        apiRequestHandler.postFormForString(Request.Method.POST)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            param1 = requireArguments().getString(ARG_PARAM1)
            param2 = requireArguments().getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_painting_service_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val btnCancel = view.findViewById<Button>(R.id.btnCancel)
        val btnSubmit = view.findViewById<Button>(R.id.btnSubmit)
        // Both buttons are wired only after the layout is inflated, from views looked up in the
        // given root.
        btnCancel.setOnClickListener { v: View -> onCancelClicked(v) }
        btnSubmit.setOnClickListener { v: View -> onSubmitClicked(v) }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment PaintingServiceDialogFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String): PaintingServiceDialogFragment {
            val fragment = PaintingServiceDialogFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }

        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
    }
}
