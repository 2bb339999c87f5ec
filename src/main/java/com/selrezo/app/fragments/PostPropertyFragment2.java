/*
 * Shows the user's posted properties and offers entry points to post a new one or contact support.
 * Loading is driven by onResume. When the user is logged in and the shared refreshPostedProperties
 * flag is set, it clears the flag and the shared postedPropertiesByMe list, then calls
 * callRestApi. The JSON reply is stored in the response field and handed to PostedPropertiesTask.
 * That task parses each data item into the shared list on the UI thread, then switches between the
 * empty layout and the list layout. onDestroy sets the flag again, so a new instance reloads. Each
 * lifecycle method casts the host to NBLauncherActivity, so it must host this fragment.
 */
package com.selrezo.app.fragments;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBLauncherActivity;
import com.selrezo.app.activities.NBPostPropertyDetailStep1;
import com.selrezo.app.adapters.ShortListedPropertyAdapter;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.NoOpTouchListener;
import com.selrezo.app.utilities.OnItemClickListener;
import com.selrezo.app.utilities.ApiUrls;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostPropertyFragment2 extends Fragment {
    RelativeLayout postRelativeLayout;
    LinearLayout postedLayout, emptyLayout, postLinearLayout,listContainer;
    RecyclerView propertiesList;
    Button postButton;
    RecyclerView.OnItemTouchListener helper;
    CardView postFrontCard,postCard;
    TextView viewAllText, callText, whatsappText, headerText;
    ImageView footerImage;
    View rootView;
    /**
     * The URL callRestApi posts to from onResume. It is public, so the host can change it before
     * the fragment resumes.
     */
    public String queryType = ApiUrls.publicUrl;
    /**
     * Written by callRestApi's JSON callback before the task starts, and read by both
     * doInBackground and onPostExecute.
     */
    JSONObject response;
    JSONArray dataArray = null;
    ProgressDialog progressDialog;
    AppCompatButton actionButton;
    /**
     * Wires the views bound in initViews, so it must run after they are found. initViews calls it
     * near its end.
     */
    private void initListeners() {

        postLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashLogger.logError("devlog","linear is clicked");
                trackClick();
            }
        });
        postFrontCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashLogger.logError("devlog","postPropertyFront is clicked");
                trackClick();
            }
        });
        postRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackClick();
            }
        });
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackClick();
                Intent intent = new Intent(getActivity(), NBPostPropertyDetailStep1.class);
                // Request code 1 is the one onActivityResult picks out for logging.
                startActivityForResult(intent,1);
            }
        });
        callText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    // ACTION_DIAL opens the dialer with the number filled in and places no call.
                    // When no app handles it, ActivityNotFoundException is only logged.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:55500-01234"));
                    startActivity(intent);
                } catch (ActivityNotFoundException activityException) {
                    CrashLogger.logVerbose("Calling a Phone Number", "Call failed" + activityException);
                }

            }
        });
        whatsappText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when the target package is missing. When it is present, the
                // SENDTO intent is limited to that package, so only that app receives it.
                boolean isAppInstalled = AppUtilities2.isPackageInstalled2(getActivity(), "com.whatsapp");
                if (isAppInstalled) {
                    Uri uri = Uri.parse("smsto:5550001234");
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
                    sendIntent.setPackage("com.whatsapp");
                    startActivity(sendIntent);
                }


            }
        });
        viewAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackClick();
                ((NBLauncherActivity)getActivity()).locationReady = false;
                // Toggles on the current label: "View all" contains "all" and expands, while "View
                // less" does not and collapses.
                if (viewAllText.getText().toString().contains("all")) {
                    viewAllText.setText("View less");
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listContainer.getLayoutParams();
                    // Gives each posted property 200dp plus a 20dp margin. For example, 3 items
                    // give dpToPx(20 + 600) = dpToPx(620). The collapsed height of 220dp matches
                    // the height onPostExecute sets.
                    params.height = AppUtilities2.getInstance().dpToPx(20+(200 * AppController.getInstance().postedPropertiesByMe.size()));
                    listContainer.setLayoutParams(params);
                } else {
                    viewAllText.setText("View all");
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listContainer.getLayoutParams();
                    params.height = AppUtilities2.getInstance().dpToPx(220);
                    listContainer.setLayoutParams(params);

                }

            }
        });
    }
    private void initViews() {
        footerImage=rootView.findViewById(R.id.footer_img);
        postLinearLayout=rootView.findViewById(R.id.post_layout_linear);
        postButton =rootView. findViewById(R.id.postProperty);
        postRelativeLayout =rootView. findViewById(R.id.postPropertyRelative);
        propertiesList =rootView. findViewById(R.id.properties_posted_by_me_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(AppController.getInstance());
        propertiesList.setLayoutManager(layoutManager);
        propertiesList.setNestedScrollingEnabled(false);
        headerText =rootView. findViewById(R.id.header_text);
        postFrontCard =   rootView.findViewById(R.id.postPropertyFront);

        postedLayout =  rootView.findViewById(R.id.nb_posted_layout);

        emptyLayout =   rootView.findViewById(R.id.nb_no_postedProperty_layout);
        listContainer=rootView.findViewById(R.id.properties_posted_by_me_list_container);
        viewAllText=rootView.findViewById(R.id.view_all_textview);
        callText=rootView.findViewById(R.id.call_text);
        whatsappText=rootView.findViewById(R.id.whatsapp_text);
        // The layout text acts as a format string. The support phone number from AppUtilities2
        // replaces its placeholder.
        String text = whatsappText.getText().toString();
        if (whatsappText != null) {
            text = String.format(text, AppUtilities2.getInstance().getCustomerSupportPhone());
            whatsappText.setText(text);
        }
        postCard=rootView.findViewById(R.id.postProperty_back_card);
        actionButton=rootView.findViewById(R.id.actionButton);
        initListeners();
        helper=new NoOpTouchListener();

        // Glide loads the footer image from a remote URL and binds it to the fragment's activity
        // lifecycle.
        Glide.with(getActivity()).load("https://firebasestorage.googleapis.com/v0/b/example-app.appspot.com/o/app_images%2Fic_post_property_footer.png?alt=media&token=YOUR_STORAGE_TOKEN").into(footerImage);
    }
    void trackClick() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CrashLogger.logError("devlog","Post property front onactivityresult requestCode "+requestCode+ " resultCode "+resultCode);

        // Only logs the result. Request code 1 is the launch made by postButton.
        if(requestCode!=5){
            if(requestCode==1){
                CrashLogger.logError("devlog","Post property front onactivityresult requestCode "+requestCode+ " resultCode "+resultCode);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflated with attachToRoot false; the fragment manager attaches the returned view
        // itself.
        rootView = inflater.inflate(R.layout.fragment_post_property2, container, false);
        initViews();
        ((NBLauncherActivity)getActivity()).locationReady = false;
        HashMap<String, String> params = new HashMap<>();

        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "home page", params);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Raising the flag here makes the next instance's onResume fetch the list again.
        AppController.getInstance().refreshPostedProperties = true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        // Home and help are consumed with no further action; any other item goes to the parent
        // class.
        if (item.getItemId() == android.R.id.home) {
            return true;
        } else if (itemId == R.id.action_help) {
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Parses the stored response off the UI thread but defers every change to the shared list to
     * the UI thread. Each per-item runnable is queued on the main thread before doInBackground
     * returns, so it runs ahead of onPostExecute. The size check there therefore sees the parsed
     * items.
     */
    private class PostedPropertiesTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... v) {
        }

        @Override
        protected String doInBackground(String... ajaxArgs) {
            try {
                // Missing "data" throws JSONException, which is printed. The list then stays empty
                // and onPostExecute shows the empty layout.
                dataArray = response.getJSONArray("data");
                CrashLogger.logError("devlog"," response in POSTEDPROPERTY data.length() "+dataArray.length());

                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject obj = dataArray.getJSONObject(i);

                    if (getActivity() != null) {
                        // The shared list is only modified on the UI thread
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                CrashLogger.logError("devlog","obj.optString(\"propertyType\") "+obj.optString("propertyType"));
                                // Items that parsePropertyItem returns as null are skipped, so the
                                // list size can be smaller than the data array length.
                                PropertyItem pi = AppUtilities2.parsePropertyItem(obj);
                                if(pi!=null) {
                                    AppController.getInstance().postedPropertiesByMe.add(pi);
                                }
                                CrashLogger.logError("devlog","AppController.getInstance().postedPropertiesByMe.size "+AppController.getInstance().postedPropertiesByMe.size());
                            }
                        });

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                CrashLogger.logException(ex);
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // The metadata object is only logged, so a response without it still shows the
                // layouts below.
                CrashLogger.logError("devlog","pnPostExecute "+response.optJSONObject("metadata"));
                // The dialog is the one created in onResume before the request. Any exception in
                // this block is logged, so a failure leaves the views as they were.
                progressDialog.dismiss();
                postRelativeLayout.setVisibility(View.VISIBLE);
                postFrontCard.setVisibility(View.VISIBLE);

                // An empty list switches to the "Begin Posting" state. Otherwise the adapter is
                // built and the header shows the count, for example "Properties posted by you(2)".
                if (AppController.getInstance().postedPropertiesByMe.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    postedLayout.setVisibility(View.GONE);
                    headerText.setText("Post your property free of cost.");
                    postButton.setText("Begin Posting");

                } else {

                    initializeAdapter();
                    emptyLayout.setVisibility(View.GONE);
                    postedLayout.setVisibility(View.VISIBLE);
                    headerText.setText("Properties posted by you" + "(" + AppController.getInstance().postedPropertiesByMe.size() + ")");
                    postButton.setText("Post property for free");
                    // Resets the toggle with the collapsed 220dp height, so the viewAll listener's
                    // first tap expands the list.
                    viewAllText.setText("View all");

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listContainer.getLayoutParams();
                    params.height = AppUtilities2.getInstance().dpToPx(220);
                    listContainer.setLayoutParams(params);
                }
            } catch (Exception ex) {
                CrashLogger.logException(ex);
            }

        }
    }

    public void onStop() {
        super.onStop();
        CrashLogger.logError("devlog", "post property front onstop");

    }

    public void onResume() {
        super.onResume();
        CrashLogger.logError("devlog", "post property front onResume");
        ((NBLauncherActivity)getActivity()).locationReady = false;
        CrashLogger.logError("devlog", "Post property front frag onResume "+AppController.getInstance().refreshPostedProperties);
        // Clearing the flag first stops another onResume from starting a second load while this
        // one is pending. The shared list is cleared before the request so the task appends to an
        // empty list.
        if (AppController.getInstance().isLoggedIn && AppController.getInstance().refreshPostedProperties) {
            AppController.getInstance().refreshPostedProperties = false;

            progressDialog=new ProgressDialog(getActivity());
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.show();
            AppController.getInstance().postedPropertiesByMe.clear();
            callRestApi(queryType);

        } else if(!AppController.getInstance().isLoggedIn){
            emptyLayout.setVisibility(View.VISIBLE);
            postedLayout.setVisibility(View.GONE);
            headerText.setText("Post your property free of cost.");
            postButton.setText("Begin Posting");
            postFrontCard.setVisibility(View.VISIBLE);
            AppController.getInstance().refreshPostedProperties = true;
        }
        CrashLogger.logError("devlog", "post property front onResume AppController.getInstance().bannerShowStatus.get(\"2222\") " +String.valueOf(AppController.getInstance().bannerShowStatus.get("2222"))+"--- "+ AppController.getInstance().bannerState);

    }

    private void initializeAdapter() {

        try {

            CrashLogger.logError("devlog", "RecentViewsFragment initializeAdapter ");

            ((NBLauncherActivity)getActivity()).locationReady = false;

            // The adapter is given the shared list that the UI-thread runnables fill.
            ShortListedPropertyAdapter adapter = new ShortListedPropertyAdapter(AppController.getInstance().postedPropertiesByMe, new OnItemClickListener() {
                @Override
                public void onItemClick(final View v, final int position) {
                }
            }, getActivity());

            propertiesList.setAdapter(adapter);
        } catch (Exception ex) {
            CrashLogger.logException(ex);
        }

    }

    /**
     * Does nothing when the fragment is detached. getUrl returns the given type as text, so a null
     * type becomes the string "null".
     */
    public void callRestApi(final String type) {
        if (getActivity() != null) {
            CrashLogger.logError("devlog","callRestApi "+ "POSTEDPROPERTY" + " fragment");
            ((NBLauncherActivity)getActivity()).locationReady = false;
            ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
                @Override
                public void onJsonResponse(JSONObject response) {
                    CrashLogger.logError("devlog","onResponse callRestApi  " +response);
                    // Stored before the task starts, because PostedPropertiesTask reads this field
                    // rather than taking a parameter.
                    PostPropertyFragment2.this.response=response;
                    PostedPropertiesTask postedPropertiesTask=new PostedPropertiesTask();
                    postedPropertiesTask.execute("");
                }

                @Override
                public void onStringResponse(String response) {
                }

                @Override
                public String getUrl() {
                    return "" + type;
                }

            };
            apiRequestHandler.postForm(0);
        }
    }

}
