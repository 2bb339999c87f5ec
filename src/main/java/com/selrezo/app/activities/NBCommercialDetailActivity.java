/*
 * Shows a commercial property detail page by feeding NBCommercialPropertyDetailFragment a property
 * taken from the intent, or fetched from the server when a "url" extra is present and the device
 * is online. After a fetch, if feedback is enabled in the app controller and in the stored
 * configuration, and the property is marked as contacted, it asks the feedback endpoint whether to
 * prompt and, if so, opens the first feedback sheet. The sheets report back through
 * FeedbackCallback; each callback either opens the next sheet or posts an answer through
 * submitFeedback, which on success opens the confirmation sheet. A non-empty noteId extra also
 * opens the note editor sheet once the property is known.
 */
package com.selrezo.app.activities;

import app.property.feedback.DealStatusSheet;
import app.property.feedback.DislikeReasonSheet;
import app.property.feedback.LikeConfirmSheet;
import app.property.feedback.LikeDislikeSheet;
import app.property.feedback.NeedHelpSheet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.notes.NoteEditorSheet;
import app.notes.NoteListener;

import callbacks.FeedbackCallback;

import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.addnotes.data.model.Note;
import com.selrezo.app.fragments.NBCommercialPropertyDetailFragment;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.SmartLookTracker;
import com.selrezo.app.utilities.ApiUrls;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NBCommercialDetailActivity extends PropertyDetailsActivity implements FeedbackCallback {

    /**
     * Taken from the intent and replaced by the fetched item; the feedback methods read it
     * directly, so they assume it is non-null.
     */
    public PropertyItem propertyItem;
    /**
     * Passed to the fragment as its saved-visit flag; a fetch overwrites the intent value with the
     * server's "isInSlp".
     */
    public Boolean inSlpMode = false;
    public String source;
    public String openPage = "";
    private String fullUrl;
    /**
     * Stays -1 when the intent has no "isFromMainPropertyCard" extra.
     */
    public int  fromMainPropertyCard = -1 ;
    String noteId = null;
    /**
     * Created lazily by showNoteFragment and kept, so the editor sheet is built at most once per
     * activity.
     */
    NoteEditorSheet noteFragment = null;
    private ProgressDialog progressDialog;


    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_nbcommercial_detail;
    }

    @Override
    protected String getScreenName() {
        return getClass().getSimpleName();
    }

    public int getFromMainPropertyCard() {
        return fromMainPropertyCard;
    }

    /**
     * The sheet is created and shown only on the first call; once noteFragment is set, later calls
     * show nothing new.
     */
    public void showNoteFragment(PropertyItem propertyItem){
        if (noteFragment != null){
            noteFragment.isVisible();
        }else {
            noteFragment = NoteEditorSheet.Companion.newInstance(propertyItem.getPropertyID(),propertyItem.getPropertyTitle(),propertyItem.getThumbnail(),true,propertyItem.getProductType(),NBCommercialDetailActivity.this.noteId);
            noteFragment.setSaveListener(new NoteListener()
            {
                @Override
                public void onNoteSaved(Note note) {

                }
            });
            // Skips show when the sheet is already added, which avoids adding the same fragment to
            // the manager twice.
            if(!noteFragment.isAdded() && !noteFragment.isVisible() )
                noteFragment.show(NBCommercialDetailActivity.this.getSupportFragmentManager(), "NBCommercialDetailActiv");
        }
    }

    /**
     * Every attached fragment gets every result, so each fragment must check the request code
     * itself.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (Fragment f : fragmentList) {
            f.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the intent to carry an extras bundle; getExtras returns null otherwise, and
        // this line throws.
        propertyItem = (PropertyItem) getIntent().getExtras().getSerializable("property");
        inSlpMode = getIntent().getBooleanExtra("isInSLP", false);
        String url = getIntent().getExtras().getString("url");
        fullUrl = getIntent().getExtras().getString("fullUrl");
        // Defaults to "" when the key is absent, and the isEmpty checks below treat "" and null
        // alike.
        noteId = getIntent().getExtras().getString("noteId","");
        // Errors from reading extras are only logged, so the page still opens with whatever values
        // were set.
        try {
            openPage = getIntent().getStringExtra("OpenPage");
            readExtras();
        } catch (Exception e) {
            CrashLogger.logDebug("NBCommercialDetailActiv", "onCreate: " + e.getLocalizedMessage());
        }
        source = getIntent().getStringExtra("source");
        if (getIntent() != null && getIntent().hasExtra("isFromMainPropertyCard")) {
            fromMainPropertyCard = getIntent().getIntExtra("isFromMainPropertyCard", -1);
        }

        // With no url, or while offline, the page relies only on the "property" extra.
        if (url != null && !url.isEmpty() && AppUtilities2.isNetworkConnected(NBCommercialDetailActivity.this))
            fetchPropertyDetails(url);



        // When the intent has both a property and a url, the fragment first gets the intent item,
        // and the fetch replaces it later.
        if (propertyItem != null)
        {
            if(!TextUtils.isEmpty(noteId))
                showNoteFragment(propertyItem);
            ((NBCommercialPropertyDetailFragment) getSupportFragmentManager().findFragmentById(R.id.commercial_property_fragment)).setProperty(propertyItem);
            ((NBCommercialPropertyDetailFragment) getSupportFragmentManager().findFragmentById(R.id.commercial_property_fragment)).setSavedVisit(inSlpMode);
            ((NBCommercialPropertyDetailFragment) getSupportFragmentManager().findFragmentById(R.id.commercial_property_fragment)).setNotificationTitle(fullUrl);
        }
        getSupportActionBar().hide();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SmartLookTracker.trackScreen(getClass().getSimpleName(), AppController.getInstance().getUserDetails().toString());

    }

    /**
     * Returns right away when offline, after the helper shows its no-connection message; the URL
     * is the base feedback URL with the property ID appended.
     */
    private void checkFeedbackEligibility(){

        if (AppUtilities2.showNoInternetIfOffline()) {
            return;
        }
        String url = ApiUrls.feedbackRequestUrl + propertyItem.getPropertyID();

        new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {

            }

            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public void onJsonResponse(JSONObject res) {
                try {
                    // Only statusCode 200 with responseBody.status true opens the like/dislike
                    // sheet; a missing responseBody throws JSONException, which is caught and
                    // printed.
                    if (res != null && res.getInt("statusCode") == HttpURLConnection.HTTP_OK) {

                        JSONObject response = res.getJSONObject("responseBody");
                        if (response.has("status") && response.getBoolean("status")){
                            openFeedbackSheet("1", false);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }
        }.postForm(0);
    }
    /**
     * The dialog cannot be cancelled and is shown only when no property is available yet, so a
     * page started with a property shows its content while the fetch runs.
     */
    private void fetchPropertyDetails(final String url) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progress_dialog_text));
        progressDialog.setCancelable(false);
        if(NBCommercialDetailActivity.this.propertyItem == null)
            progressDialog.show();
        new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {

            }

            @Override
            public String getUrl() {

                // Flags are checked in a fixed order and the first match wins: last-search map,
                // last-search list, highlight map, highlight list. For example, if both
                // fromMetroLastSearch and fromMetroHighlight are set, the URL gets
                // _nbfr=ContinueLastSearch_list. If addQueryParameter returns null, the next flag
                // is tried, and finally the plain url is used.
                if (NBCommercialDetailActivity.this.fromMetroLastSearchMap) {
                    String searchURL = AppUtilities2.getInstance().addQueryParameter(url, "_nbfr", "ContinueLastSearch_map");
                    if (searchURL != null) {
                        return searchURL;
                    }
                }
                if (fromMetroLastSearch) {
                    String searchURL = AppUtilities2.getInstance().addQueryParameter(url, "_nbfr", "ContinueLastSearch_list");
                    if (searchURL != null) {
                        return searchURL;
                    }
                }
                if (NBCommercialDetailActivity.this.fromMetroHighlightMap) {
                    String searchURL = AppUtilities2.getInstance().addQueryParameter(url, "_nbfr", "metro_highlight_map");
                    if (searchURL != null) {
                        return searchURL;
                    }
                }
                if (fromMetroHighlight) {
                    String searchURL = AppUtilities2.getInstance().addQueryParameter(url, "_nbfr", "metro_highlight_list");
                    if (searchURL != null) {
                        return searchURL;
                    }
                }
                return url;
            }

            @Override
            public void onJsonResponse(JSONObject response) {
                // Dismisses only a dialog that is showing, and only while the activity is not
                // finishing.
                if (NBCommercialDetailActivity.this.progressDialog != null && NBCommercialDetailActivity.this.progressDialog.isShowing() && !NBCommercialDetailActivity.this.isFinishing())
                    NBCommercialDetailActivity.this.progressDialog.dismiss();

                // A reply without "data" is treated as a missing property: a toast is shown and
                // the screen closes.
                JSONObject dataJson = response.optJSONObject("data");
                JSONObject otherParamsJson = response.optJSONObject("otherParams");
                if (dataJson != null) {
                    try {
                        propertyItem = AppUtilities2.parsePropertyItem(dataJson);
                        if(!TextUtils.isEmpty(noteId))
                            showNoteFragment(propertyItem);
                        // Defaults to false when otherParams or its "isInSlp" key is absent.
                        inSlpMode = otherParamsJson != null && otherParamsJson.optBoolean("isInSlp", false);
                        ((NBCommercialPropertyDetailFragment) getSupportFragmentManager().findFragmentById(R.id.commercial_property_fragment)).setSavedVisit(inSlpMode);
                        ((NBCommercialPropertyDetailFragment) getSupportFragmentManager().findFragmentById(R.id.commercial_property_fragment)).setProperty(propertyItem);
                        // All three checks must pass: the app-wide switch, the configuration's
                        // detail-feedback flag, and the property's contacted status.
                        if (AppController.getInstance().feedbackEnabled && AppPreferences.getConfiguration().isDetailFeedbackShow() && propertyItem.getContactedStatusDetails()) {
                            checkFeedbackEligibility();
                        }
                    } catch (Exception e) {
                        // Any parse or fragment error is logged, and the page keeps whatever the
                        // fragment already holds.
                        CrashLogger.logException(e);
                    }
                } else {
                    AppUtilities2.getInstance().showToastAtOffset("Property does not exists.", getContext2(), 112);
                    NBCommercialDetailActivity.this.finish();
                }


            }

            @Override
            public void onError(VolleyError error) {
                if (NBCommercialDetailActivity.this.progressDialog != null && NBCommercialDetailActivity.this.progressDialog.isShowing() && ! NBCommercialDetailActivity.this.isFinishing())
                    NBCommercialDetailActivity.this.progressDialog.dismiss();
                error.printStackTrace();
                // A failed fetch always closes the screen, even if it was opened with a property
                // from the intent.
                NBCommercialDetailActivity.this.finish();
            }
        }.postForm(0);
    }

    /**
     * Type codes map as follows: "1" like/dislike, "2" deal status, "3" dislike reason, "4" need
     * help, "5" like confirm. An unknown code builds the arguments but shows no sheet.
     */
    private void openFeedbackSheet(String fragmentType, Boolean isLiked){
        BottomSheetDialogFragment fragment = null;
        switch (fragmentType){
            case "1":
                fragment = new LikeDislikeSheet();
                break;
            case "2":
                fragment = new DealStatusSheet();
                break;
            case "3":
                fragment = new DislikeReasonSheet();
                break;
            case "4":
                fragment = new NeedHelpSheet();
                break;
            case "5":
                fragment = new LikeConfirmSheet();
                break;
            default:
                break;
        }

        Bundle data = new Bundle();
        data.putString("PropThumbnail", propertyItem.getThumbnailImage());
        data.putString("PropTitle", propertyItem.getTitle());
        data.putString("PropType", propertyItem.getProductType().toString());
        data.putBoolean("PropLiked", isLiked);
        if (fragment != null) {
            fragment.setArguments(data);
            // The sheet's class name is the fragment tag.
            fragment.show(getSupportFragmentManager(), fragment.getClass().getName());
        }
    }

    /**
     * Posts five fields, with tags and services sent as JSON arrays. On a 200 reply it opens the
     * confirmation sheet with isSubmit as its liked flag, unless isNotInterested is true.
     */
    private void submitFeedback(String feedbackType, ArrayList<String> tags, ArrayList<String> services, String description, boolean isSubmit, boolean isNotInterested){

        if (AppUtilities2.showNoInternetIfOffline()) {
            return;
        }

        String url = ApiUrls.feedbackSaveUrl;
        ApiRequestHandler request = new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {

            }

            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public void onJsonResponse(JSONObject response) {
                try {
                    // A missing "statusCode" throws JSONException, which is caught, so no
                    // confirmation sheet opens.
                    if (null != response && response.get("statusCode").equals(HttpURLConnection.HTTP_OK)) {
                        if(!isNotInterested)
                            openFeedbackSheet("5", isSubmit);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }
        };

        Map map = new HashMap<>();
        map.put("propertyId", propertyItem.getPropertyID());
        map.put("action", feedbackType);
        map.put("answer", new JSONArray(tags));
        map.put("services", new JSONArray(services));
        map.put("feedbackDesc", description);
        // The request is sent as a JSON body built from the map, not as a form.
        request.postJson(1,new JSONObject(map));
    }

    /**
     * View type 0 opens the need-help sheet marked liked; type 1 submits LIKED with the chosen
     * reasons as the answer; any other type does nothing.
     */
    @Override
    public void onReasonSelected(int viewType, ArrayList<String> choices) {
        switch (viewType) {
            case 0:
                openFeedbackSheet("4", true);
                break;
            case 1:
                submitFeedback("LIKED", choices, new ArrayList<>(), "", true, false);
                break;
        }
    }

    @Override
    public void onLikeChanged(String action, boolean isLiked) {
        // Posts the given action with empty lists; isLiked becomes the liked flag of the
        // confirmation sheet.
        submitFeedback(action, new ArrayList<>(), new ArrayList<>(), "", isLiked, false);
    }

    @Override
    public void onFeedbackSubmitted(ArrayList<String> services, String description, boolean isLiked) {
        // A liked result sends answer ["DEAL_CLOSE"] and passes the services on as services. A
        // disliked result sends the services list as the answer, with empty services.
        if (isLiked){
            ArrayList<String> choices = new ArrayList<>();
            choices.add("DEAL_CLOSE");
            submitFeedback("LIKED", choices, services, description, true, false);
        }
        else{
            submitFeedback("DISLIKED", services, new ArrayList<>(), description, false, false);
        }

    }

    @Override
    public void onLikedReasons(ArrayList<String> services) {
        // The list passed in is sent as the LIKED answer, not as services.
        submitFeedback("LIKED", services, new ArrayList<>(), "", true, false);
    }

    @Override
    public void onFeedbackSelected(String action) {
        // DISLIKED leads to the reason sheet and LIKED to the deal-status sheet. DENIED is posted
        // straight away with isNotInterested set, so no confirmation sheet follows. Each case
        // first logs an event labelled with the product type's name, and any other action is
        // ignored.
        switch (action) {
            case "DISLIKED":
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_DETAILS_CONTACTED_FEEDBACK, "disliked-feedback-"+propertyItem.getProductType().getName());
                openFeedbackSheet("3", false);
                break;
            case "LIKED":
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_DETAILS_CONTACTED_FEEDBACK, "liked-feedback-"+propertyItem.getProductType().getName());
                openFeedbackSheet("2", true);
                break;
            case "DENIED":
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_DETAILS_CONTACTED_FEEDBACK, "denied-feedback-"+propertyItem.getProductType().getName());
                submitFeedback("DENIED", new ArrayList<>(), new ArrayList<>(), "", true, true);
                break;
        }
    }
}
