/*
 * Collects a free-text requirement for a relationship-manager customer and posts it to the
 * requirement subscribe endpoint. Submit passes the text to saveComment. Non-blank text is sent as
 * a form with rmCustomerId, and a 200 status closes the activity and opens the relationship
 * manager page, while other statuses or failures show a toast and keep the screen. Blank text
 * skips the request and runs the same success steps, and the back button also returns to the
 * relationship manager page.
 */
package com.selrezo.app.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.selrezo.app.R;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import java.util.Map;

import org.json.JSONObject;

public class RequirementCommentFragment extends Fragment {

    private final static String LOG_TAG = "com.selrezo.app.fragments.c";
    private View rootView;
    /**
     * Read from the "rmCustomerId" argument in onCreateView; the arguments bundle must be set, or
     * creating the view throws.
     */
    private String rmCustomerId = "";
    private EditText commentEdit;
    private Button submitButton;
    private ImageView backButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_requirement_comment, container, false);
        rmCustomerId = getArguments().getString("rmCustomerId");
        // findViews must run before setListeners, which attaches listeners to the views it found;
        // a failure in either is only logged and leaves the buttons without listeners.
        findViews();
        setListeners();
        return rootView;
    }

    private void setListeners() {
        try {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveComment(commentEdit.getText().toString());
                }
            });

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onBackPressed runs first, and the relationship manager page is then opened
                    // with the same activity reference.
                    getActivity().onBackPressed();
                    AppUtilities.openRelationshipManagerPage(getActivity());
                }
            });
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    private void findViews() {
        try {
            commentEdit = rootView.findViewById(R.id.comment_edit_text);
            submitButton = rootView.findViewById(R.id.submit_button);
            backButton = rootView.findViewById(R.id.back_button);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    private void saveComment(String trim_addl_comments) {
        try {
            // Only non-blank text reaches the server, and it is sent untrimmed.
            if (trim_addl_comments != null && !trim_addl_comments.trim().isEmpty()) {
                // The dialog is cancelled in the response and error callbacks below.
                final ProgressDialog dialog = new ProgressDialog(getActivity());
                dialog.setMessage("loading...");
                dialog.show();
                new ApiRequestHandler() {

                    @Override
                    public void onJsonResponse(JSONObject response) {

                    }

                    @Override
                    public void onStringResponse(String response) {
                        // The response can arrive after the fragment is detached; getActivity then
                        // returns null and the callback does nothing.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            if (!getActivity().isFinishing()) {
                                dialog.cancel();
                            }
                            if (response != null) {
                                CrashLogger.logInfo(LOG_TAG, "save requirements addl comments : " + response);
                                JSONObject apiJson = new JSONObject(response);
                                int statusCode = apiJson.optInt("statusCode", 0);
                                // The status comes from the JSON body and defaults to 0 when
                                // absent, which falls to the default branch.
                                switch (statusCode) {
                                    case 200:
                                        AppUtilities2.getInstance().hideKeyboard(getActivity());
                                        AppUtilities2.getInstance().showToast("Requirement captured successfully.", getActivity(), 112);
                                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_REQUIREMENT, "save-freeTextRequirement-paidSeeker");
                                        // finish comes before opening the relationship manager
                                        // page, in the same order as the blank-input path.
                                        getActivity().finish();
                                        AppUtilities.openRelationshipManagerPage(getActivity());
                                        break;
                                    default:
                                        // Shows the server's message, or the unexpected-error
                                        // string when the body has none.
                                        String message = apiJson.optString("message", getString(R.string.unexpected_error_message));
                                        AppUtilities2.getInstance().showToastAtOffset(message, getActivity(), 112);
                                        break;
                                }
                            }
                        } catch (Exception e) {
                            // Unparsable bodies and any other failure in handling show the generic
                            // server error toast.
                            CrashLogger.logException(e);
                            AppUtilities2.getInstance().showToastAtOffset(getString(R.string.server_error_msg), getContext2(), 112);
                        } finally {
                            // Cancels again on every path; cancelling a dialog that is already
                            // dismissed has no further effect.
                            if (!getActivity().isFinishing()) {
                                dialog.cancel();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        // Network or HTTP failure: the same detached check, then the dialog is
                        // closed and the generic server error toast is shown.
                        if (getActivity() == null) {
                            return;
                        }
                        if (!getActivity().isFinishing()) {
                            dialog.cancel();
                        }
                        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.server_error_msg), getContext2(), 112);
                    }

                    @Override
                    public String getUrl() {
                        return "" + ApiUrls.requirementSubscribeUrl;
                    }

                    @Override
                    public Map<String, String> buildParams() {
                        // Starts from the handler's base parameters and adds the customer id and
                        // the raw comment; the same map is also sent to analytics and to the log.
                        Map<String, String> params1 = super.buildParams();
                        params1.put("rmCustomerId", rmCustomerId);
                        params1.put("userRequirementFreeText", trim_addl_comments);
                        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_POST_UR_REQUIREMENTS, "submit", params1);
                        CrashLogger.logInfo(LOG_TAG, "Req params addl comments : " + params1);
                        return params1;
                    }
                }.postFormForString(1);
            } else {
                // Null or blank input counts as captured: the same keyboard hide, toast, event,
                // finish and page opening as a 200 reply, without any request.
                AppUtilities2.getInstance().hideKeyboard(getActivity());
                AppUtilities2.getInstance().showToast("Requirement captured successfully.", getActivity(), 112);
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_REQUIREMENT, "save-freeTextRequirement-paidSeeker");
                getActivity().finish();
                AppUtilities.openRelationshipManagerPage(getActivity());
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }

    }
}
