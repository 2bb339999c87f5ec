/*
 * Shows the user's feedback requests from the server in a RecyclerView, or an empty view with a
 * message when none come back. onCreateView builds the views, shows a progress dialog and calls
 * fetchFeedback; a "fail" status calls loginAtStartup once, and a non-null login response calls
 * fetchFeedback again. The fragment passes itself to the adapter as FeedbackListener, so feedback
 * taps post a lead and property taps open a detail screen. The feedbacks list is shared by the
 * response handler, the adapter and the attach listener, which drops finalised rows as they come
 * into view.
 */
package com.selrezo.app.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.FeedbackActivity;
import com.selrezo.app.activities.PlotInDetailActivity;
import com.selrezo.app.activities.PropertyInDetailActivity;
import com.selrezo.app.adapters.FeedbackAdapter;
import com.selrezo.app.models.FeebackServiceData;
import com.selrezo.app.models.Feedback;
import com.selrezo.app.models.FeedbackData;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyDetails;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import callbacks2.FeedbackListener;

import chat.LoginEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFragment extends Fragment implements View.OnClickListener, FeedbackListener {
    public static final String TAG = "com.selrezo.app.fragments.Y";
    /**
     * Replaced on every successful load; when non-empty, index 0 is a synthetic header row, and
     * the same list object is given to the adapter and read by the attach listener.
     */
    private List<Feedback> feedbacks = new ArrayList<>();
    public RecyclerView recyclerView;
    private ProgressDialog progressDialog;
    private FeedbackAdapter adapter;
    private RelativeLayout emptyView;
    private TextView emptyText;
    private ScrollTopListener scrollListener;
    private boolean firstLoad=true;
    /**
     * Limits login to one attempt per run of "fail" responses; any other status clears it, so a
     * later failure can try again.
     */
    private boolean loginRetried = false;



    /**
     * Loads the user's feedback list with a GET. A "fail" status triggers one login attempt, and
     * a successful login fetches again.
     */
    private void fetchFeedback() {
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {
                try {
                    // Dismissed before the status check, so the dialog also closes on a "fail"
                    // response.
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        String status = jsonResponse.optString("status");
                        // On "fail" the list and views are left as they were; a second "fail" in a
                        // row just returns, with no further login.
                        if ("fail".equalsIgnoreCase(status)) {
                            if (!loginRetried) {
                                loginRetried = true;
                                loginAtStartup();
                            }
                            return;
                        }
                        loginRetried = false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    FeedbackData feedbackData = new Gson().fromJson(response, FeedbackData.class);
                    feedbacks = feedbackData.getData();
                    // A missing "data" field becomes an empty list, which takes the empty-view
                    // branch.
                    if (feedbacks == null) feedbacks = new ArrayList<>();
                    if(feedbacks!=null && feedbacks.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyText.setText("Properties that you have shown interest in, will appear here.");
                    } else {
                        emptyView.setVisibility(View.GONE);
                        // Prepends a header row, so three items from the server become a list of
                        // four with the header first; a new adapter is built for every load.
                        Feedback feedback = new Feedback();
                        feedback.setHeader(true);
                        feedbacks.add(0,feedback);
                        adapter = new FeedbackAdapter(FeedbackFragment.this, feedbacks, FeedbackFragment.this);
                        recyclerView.setAdapter(adapter);
                        // One analytics event per real row, sent only when a question is present;
                        // property_id is left out when the row has no property details.
                        for (Feedback each : feedbacks) {
                            if (each.isHeader()) continue;
                            Map<String, String> feedbackQn = new HashMap<>();
                            if (each.getPropertyDetails() != null)
                                feedbackQn.put("property_id", each.getPropertyDetails().getId());
                            feedbackQn.put("user_id", AppPreferences.getUserId());
                            if (each.getSource() != null && each.getSource().getFeedbackDetails() != null
                                    && each.getSource().getFeedbackDetails().getFeedbackQuestion() != null)
                                AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PROPERTY_FEEDBACK, each.getSource().getFeedbackDetails().getFeedbackQuestion().getQuestion(), feedbackQn);
                        }
                    }
                    ((FeedbackActivity)getActivity()).setUnreadCount(feedbacks.size());
                } catch (Exception ex){
                    CrashLogger.logException(ex);
                }
            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public String getUrl() {
                return ApiUrls.baseUrl + "api/v1/user/feedback/request";
            }

            @Override
            public void onError(VolleyError error) {
                // Only the dialog is cleared; the list keeps whatever the previous load left.
                super.onError(error);
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        };

        apiRequestHandler.postFormForString(Request.Method.GET);
    }


    /**
     * Posts a lead built from the base params plus the lowercased city name, a fixed source, the
     * uppercased lead type and the user id; responses and errors get no handling, and exceptions
     * while setting up are printed.
     */
    private void sendLeadFeedback(FeebackServiceData data) {
        try {
            String leadFeedbackUrl = ApiUrls.hsServicesLeadUrl;
            ApiRequestHandler requestHandler = new ApiRequestHandler() {
                @Override
                public void onJsonResponse(JSONObject response) {

                }

                @Override
                public void onStringResponse(String response) {

                }

                @Override
                public String getUrl() {
                    return leadFeedbackUrl;
                }

                @Override
                public Map<String, String> buildParams() {
                    Map<String, String> body = super.buildParams();
                    body.put("city", AppPreferences.getSelectedCity().name.toLowerCase());
                    body.put("source", "USER_FEEDBACK_INTENT");
                    body.put("leadType", data.getLeadType().toUpperCase());
                    body.put("userId", AppPreferences.getUserId());
                    return body;
                }

                @Override
                public void onError(VolleyError error) {
                }
            };
            requestHandler.postFormForString(Request.Method.POST);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFeedbackLoaded(FeebackServiceData data) {
        // For example, leadType "rent" and propertyType "flat" give "interested_rent_flat".
        String label = "interested_" + data.getLeadType() + "_" + data.getPropertyType();
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_NOTIFICATION, label);
        sendLeadFeedback(data);
    }

    @Override
    public void onPropertyDetailsLoaded(PropertyDetails properties) {
        Intent intent;
        // The match ignores case, so "plot" also opens the plot screen, and baseType is sent as
        // "PLOT".
        if (properties.getPropertyType().equalsIgnoreCase("PLOT"))
            intent = new Intent(getActivity(), PlotInDetailActivity.class);
        else
            intent = new Intent(getActivity(), PropertyInDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("propertyId", properties.getId());
        bundle.putString("baseType", properties.getPropertyType().toUpperCase());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
        // Created here but shown only after the list and listeners are set up; the fetch response
        // or error dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("loading...");
        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PROPERTY_FEEDBACK, "Open", new HashMap<>());
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "SourceSansPro-Regular.ttf");
        emptyText = rootView.findViewById(R.id.page_info);
        emptyText.setTypeface(typeface);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        emptyView = rootView.findViewById(R.id.emptyview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (scrollListener != null) {
                    // Reports true only when position 0 is the first visible row, which is the
                    // header whenever the list has items.
                    scrollListener.onAtTop(layoutManager.findFirstVisibleItemPosition()==0);
                }
            }
        });
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            private void dropFinalised(int position) {
                // Removes by index in the adapter, so the index must be looked up against the
                // current list just before the call.
                FeedbackFragment.this.adapter.removeFinalisedItem(position);
            }

            @Override
            public void onChildViewAttachedToWindow(View view) {
                // The position is -1 while the view has no adapter position, and such views are
                // skipped.
                int childLayoutPosition = recyclerView.getChildAdapterPosition(view);
                if (adapter != null && childLayoutPosition != -1) {
                    // Bounds check because a new load can replace feedbacks with a shorter list
                    // while views are still attached.
                    if (feedbacks != null && feedbacks.size() > childLayoutPosition) {
                        Feedback item = feedbacks.get(childLayoutPosition);
                        if (item.isFinalised()) {
                            // The removal is posted because RecyclerView does not allow adapter
                            // changes while it is laying out children; the index is found again
                            // when the post runs, since rows may have moved, and -1 means the item
                            // is already gone.
                            recyclerView.post(() -> {
                                int position = feedbacks.indexOf(item);
                                if (position != -1) dropFinalised(position);
                            });
                        }
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {

            }
        });
        // Shown before the request goes out, so the dialog covers the whole first load.
        progressDialog.show();
        fetchFeedback();
        return rootView;
    }

    /**
     * Posts the stored email, phone and user id to the public login URL. Any non-null string
     * response counts as success: it reloads the list and broadcasts the after-login event, while
     * a null response is only logged and errors are only printed. loginRetried stays true until a
     * later fetch returns a non-fail status.
     */
    public void loginAtStartup() {
        Log.v(TAG, "loginAtStartup is called");
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {
                if (response == null) {
                    Log.v(TAG, "onResponse 222" + response);
                } else {
                    fetchFeedback();
                    AppController.getInstance().notifyLoginEvent(LoginEvent.AFTER_PUBLIC_LOGIN);
                }
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> listener = new HashMap<>();
                listener.put("email", AppPreferences.getUserEmail());
                listener.put("phone", AppPreferences.getUserMobile());
                listener.put("userId", AppPreferences.getUserId());
                Log.v(TAG, "loginAtStartup params " + listener);
                return listener;
            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public String getUrl() {
                return "" + ApiUrls.publicLoginUrl;
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }
        };
        apiRequestHandler.postFormForString(Request.Method.POST);
    }

    /**
     * Does nothing before onCreateView has found emptyView.
     */
    public void showEmptyView(){
        if(emptyView==null){
            return;
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    public void setScrollListener(ScrollTopListener listener) {
        scrollListener = listener;
    }

    /**
     * Called on every scroll event with whether the list's first row is the first visible one.
     */
    public interface ScrollTopListener {
        void onAtTop(boolean top);
    }
}
