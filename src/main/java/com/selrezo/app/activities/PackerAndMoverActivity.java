/*
 * Runs a packers-and-movers booking screen where the user picks within-city or between-cities
 * mode, a source and a destination, then asks for a quote. Picked places are geocoded; within a
 * city they must pass the selected city's getOriginBounds() test, and the current location arrives
 * through connectAndLocate, fetchCurrentLocation and the permission result. Within-city quotes go
 * through a bottom sheet whose step counter moves from details (0) to date (1) to prices (2),
 * filling the shared requestParams map, fetching a token, requesting rates and handing them to
 * messageHandler before payment starts. Logged-out users asking for a quote are sent to a sign-up
 * activity for result, and onActivityResult resumes the matching request. Anonymous listeners
 * reach the activity's fields through the static accessors near the end.
 */
package com.selrezo.app.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.PlaceAutocompleteAdapter;
import com.selrezo.app.models.City;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.NBAutoCompletePrediction;
import com.selrezo.app.services.ChatHeadService;
import com.selrezo.app.utilities.AnalyticsActivity;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.AutoCompleteTextViewWithRecentSearch;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.CustomZopimChatActivity;
import com.selrezo.app.utilities.LocationHelper;
import com.selrezo.app.utilities.LoginSignupEnum;
import com.selrezo.app.utilities.SecurePref;
import com.selrezo.app.utilities.ApiUrls;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.widget.ChatWidgetService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import chat.ChatEvent;
import chat.ChatEventListener;
import chat.EventBus;
import chat.EventType;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Acts both as the screen and as the Play services connection listener: onCreate builds
 * mGoogleApiClient with this activity as its callbacks, onStart connects it when it is not
 * connected, and onStop disconnects it, so the connection follows the start and stop of the
 * activity.
 */
public class PackerAndMoverActivity extends AnalyticsActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    /**
     * Simple class name, used as the tag for the log calls in connectAndLocate and
     * fetchCurrentLocation and as the category of the chat-init analytics event.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * The two mode toggles behave as a pair: each one's click listener checks itself and unchecks
     * the other. The text watchers, the place pickers, Get Quote, requestQuoteFromServer and
     * captureLeadFromServer all branch on which of them is checked.
     */
    private ToggleButton betweenCitiesToggle, withinCityToggle;
    private Spinner spinner;
    /**
     * Chat-initiated subscription created and registered with EventBus in setupListeners;
     * onDestroy unregisters this same object, so it has to stay the instance that was registered.
     */
    private ChatEvent event;
    private Button scrollTop,closeBtn;
    private ImageView bg,getQuote;
    FloatingActionButton fab;
    private FrameLayout frameLayout;
    private ScrollView scrollView;
    /**
     * Main-screen place fields. Each time the booking sheet is shown, their text is copied into
     * the sheet's own place fields, but their coordinates are not. Coordinates live in srcLat,
     * srcLng, destLat and destLng, which both screens share.
     */
    private AutoCompleteTextViewWithRecentSearch source,destination;
    private ImageView sourceClear, destClear;
    private ImageView locationImage;
    private Button getQuoteBtn;
    private TextView faq;
    private ProgressDialog progressDialog;
    /**
     * One-shot flag. The sheet's onShow listener sets it, and the next call of the sheet spinner's
     * onItemSelected clears it. That call then skips saving the city and clearing the place text.
     */
    boolean ignoreSpinnerEvent;
    /**
     * Movement day for the within-city booking. It is set to the current time when the sheet is
     * first built, replaced on each calendar change, and turned into a yyyy-MM-dd string when step
     * 1 is confirmed. onShow does not reset it, so a reopened sheet keeps the last chosen day.
     */
    Date movementDate;

    /**
     * Request codes for the sign-up activity started from the quote flows. onActivityResult
     * compares against them to resume a within-city quote (5) or a between-cities quote (6). They
     * are separate from the location permission codes 1 and 2, which arrive through
     * onRequestPermissionsResult instead.
     */
    private final int intraCityRequestCode = 5;
    private final int interCityRequestCode = 6;

    /**
     * Passed as the inviteMessage extra to the chat activity in startZopimChat.
     */
    public String inviteMessage="How can I help you ?";
    /**
     * Coordinates of the chosen places, 0 until set. clearLocations resets all four to 0. Pickers
     * set them only after geocoding succeeds and, within a city, after the bounds test passes.
     * Step 0 of the sheet sends them as strings, so an unset pair goes out as "0.0".
     */
    private double srcLat,srcLng,destLat,destLng;
    private BottomSheetDialog bottomSheet;
    private GoogleApiClient mGoogleApiClient;
    private View items;
    /**
     * Index of the visible sheet panel: 0 details, 1 date, 2 prices. The Next listener branches on
     * it. It rises by one after step 0 validates and again when rates arrive, and falls by one on
     * back. onShow and the edit-details link force it to 0.
     */
    private int step = 0;
    /**
     * Supported city names with one entry removed. The main spinner and the sheet spinner both use
     * this same list, which is what lets onShow copy a selection position from one spinner to the
     * other.
     */
    private List<String> cities;
    /**
     * Request body built across the sheet's steps. It is cleared on every sheet show and filled at
     * steps 0 and 1. fetchToken adds "token" and requestQuoteFromServer adds "sourceCity".
     * showConfirmation and the within-city retry in onActivityResult read it back.
     */
    private Map<String,String> requestParams = new HashMap<>();
    /**
     * Created when the booking sheet is first built, so it is null before that. Quote callbacks
     * post the rate array to it, and its handleMessage moves the sheet to the price step.
     */
    private Handler messageHandler;
    /**
     * A new dialog replaces it on each showConfirmation call; the close button dismisses whichever
     * one is current.
     */
    private BottomSheetDialog confirmSheet;
    /**
     * Empty until a successful quote response stores its leadId; step 2 passes it to the payment
     * request as "id".
     */
    private String leadId = "";
    /**
     * Last fix delivered by LocationHelper; fetchCurrentLocation writes it and then reads its
     * latitude and longitude into the callback array.
     */
    private Location mLastLocation;
    /**
     * Dismissed when the Play services connection is suspended or fails.
     */
    private ProgressDialog loadingDialog;

    /**
     * House size sent with a within-city quote. The constructor takes (value, displayName), the
     * opposite order to the field declarations. So BHK2 sends "BHK2" as houseType and shows "2
     * BHK" in the summary.
     */
    private enum HouseType{
        RK1("RK1","1 RK"),BHK1("BHK1","1 BHK"),BHK2("BHK2","2 BHK"),BHK3("BHK3","3 BHK");
        final String displayName;
        final String value;
        HouseType(String value, String displayName){
            this.displayName = displayName;
            this.value = value;
        }
    }

    /**
     * Vehicle sent as vehicleType. For every constant, value and displayName are the same string,
     * so the request and the summary show identical text. At step 0 each vehicle toggle is paired
     * with one HouseType, from the smallest vehicle with RK1 to the largest with BHK3.
     */
    private enum VehicleType{
        TATA_ACE("TATA ACE","TATA ACE"),TRUCK_407("TRUCK 407","TRUCK 407"),
        TRUCK_14ft("TRUCK 14ft","TRUCK 14ft"),TRUCK_17ft("TRUCK 17ft","TRUCK 17ft");
        final String displayName;
        final String value;
        VehicleType(String value, String displayName){
            this.displayName=displayName;
            this.value=value;
        }
    }

    /**
     * Binds the main-screen views and fills the city spinner. onCreate runs it before
     * setupListeners, which attaches listeners to these fields and would hit null references if
     * the order were swapped.
     */
    private void initViews()
    {
        scrollView = findViewById(R.id.scroll_top);
        source = findViewById(R.id.source_text_view);
        source.setLoadingIndicator((ProgressBar) findViewById(R.id.pb_loading_indicator));
        source.setAdapter(new PlaceAutocompleteAdapter(this,R.layout.dropdown_item,"pnm"));
        destination = findViewById(R.id.destination_text_view);
        destination.setLoadingIndicator((ProgressBar) findViewById(R.id.pb_loading_indicator_dest));
        destination.setAdapter(new PlaceAutocompleteAdapter(this,R.layout.dropdown_item,"pnm"));
        sourceClear = findViewById(R.id.source_clear);
        destClear = findViewById(R.id.destination_clear);
        locationImage = findViewById(R.id.location_icon);
        getQuote = findViewById(R.id.get_quote_image);
        getQuoteBtn = findViewById(R.id.get_quote_btn);
        withinCityToggle = findViewById(R.id.within_city_toggle);
        betweenCitiesToggle = findViewById(R.id.between_cities_toggle);
        spinner = findViewById(R.id.city_name_spinner);
        bg = findViewById(R.id.toolbar_bg);
        scrollTop = findViewById(R.id.top_btn);
        closeBtn = findViewById(R.id.cross_btn);
        faq = findViewById(R.id.faq_link_view);
        // Copying into a new ArrayList means the remove below changes only this local list, not
        // the collection returned by AppPreferences. Removing an absent name would be a no-op, so
        // the contains check only guards the call.
        cities = new ArrayList<>(AppPreferences.getSupportedCityNames());
        if(cities.contains("Gurgaon")){
            cities.remove("Gurgaon");
        }
        ArrayAdapter<String> cityListAdapter = new ArrayAdapter<>(this,R.layout.spinner_item_city_text_layout,cities);
        cityListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(cityListAdapter);
        // Keeps preferences and spinner in agreement. A saved city that is in the list is
        // selected; otherwise the first list entry becomes the saved city. For example, if the
        // saved city is the entry removed above, the first remaining city is saved and selected.
        // An empty list would make cities.get(0) throw IndexOutOfBoundsException.
        if(cities.contains(AppPreferences.getSelectedCity().getName())){
            spinner.setSelection(cities.indexOf(AppPreferences.getSelectedCity().getName()));
        }else{
            AppPreferences.saveSelectedCity(AppPreferences.getSupportedCityByName(cities.get(0)));
            spinner.setSelection(0);
        }
        // progressDialog is the shared non-cancelable wait dialog used by the network calls and
        // showProgress. loadingDialog is a separate instance that only the connection callbacks
        // dismiss.
        loadingDialog = new ProgressDialog(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        fab  = findViewById(R.id.fab);
        // Loads the header background and the quote banner asynchronously into their ImageViews
        // through a Glide request bound to this activity.
        Glide.with(PackerAndMoverActivity.this)
                .load("https://cdn.example/app_images/pnm_bg.png")
                .into(bg);

        Glide.with(PackerAndMoverActivity.this)
                .load("https://cdn.example/app_images/pnm_get_quote.png")
                .into(getQuote);
    }

    /**
     * Starts payment of the advance for a lead. When logged in, it POSTs the lead id, the premium
     * flag, a fixed return path and the configured gateway to homestoreTokenPaymentUrl and handles
     * the string reply. When logged out, it only opens sign-up (the single-flow screen if
     * isSignupV2 is true) and does not ask for a result.
     */
    private void startWebPayment(String leadId,String premiumAmount,String premium, QuoteCallback callback 	){
        // The lead id is kept on AppController as paymentId, converted to a String by
        // concatenation, so a null leadId becomes the text "null".
        AppController.getInstance().paymentId ="" + leadId;
        // The analytics event is sent before the login check, so it fires even when the user is
        // redirected to sign-up instead.
        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PAYMENT, "Web payment initiated " + leadId,new HashMap<String, Object>());

        if(AppController.getInstance().loggedIn) {
            // Reuses progressDialog with a payment message; both the finally block and onError
            // dismiss it.
            showProgress(getString(R.string.web_payment_loading_text));
            new ApiRequestHandler() {
                @Override
                public void onJsonResponse(JSONObject response) {

                }

                @Override
                public void onStringResponse(String response) {

                    try {
                        String uri;
                        // The gateway name comes from secure preferences, and both comparisons
                        // below ignore case.
                        String gateway = SecurePref.PAYMENT_GATEWAY.getString();
                        // The redirect branch runs only when the stored gateway equals neither
                        // name compared here. A gateway matching the second name only reads
                        // planKey, and one matching the first skips parsing altogether.
                        if (!"JUSPAY".equalsIgnoreCase(gateway)) {
                            if ("PAYTM".equalsIgnoreCase(gateway)) {
                                new JSONObject(response).optJSONObject("data").optString("planKey");
                            } else {
                                try {
                                    JSONObject data = new JSONObject(response);
                                    // The URI is read from data.redirect_uri, and every ":8081"
                                    // and ":9999" substring is removed before use. For example,
                                    // "host:8081/pay" becomes "host/pay".
                                    uri = data.getJSONObject("data").getString("redirect_uri").replace(":8081", "").replace(":9999","");
                                    // The cleaned URI is stored on AppController before the hybrid
                                    // view opens it.
                                    AppController.getInstance().redirectUri = uri;
                                    AppUtilities.openHybridUrl(PackerAndMoverActivity.this,uri);
                                    CrashLogger.logError("devone","uri from paymentApiForUpgrade " + uri);
                                } catch (JSONException e) {
                                    // A missing data object or redirect_uri lands here and shows a
                                    // generic toast. Other exceptions, such as a null data object
                                    // in the second gateway branch, fall to the outer catch, which
                                    // only prints them.
                                    e.printStackTrace();
                                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.something_wrong),PackerAndMoverActivity.this.getApplicationContext(),112);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        getProgressDialog(PackerAndMoverActivity.this).dismiss();
                    }
                }

                @Override
                public Map<String, String> buildParams() {
                    // Starts from the base parameters supplied by ApiRequestHandler and adds the
                    // payment fields on top. "premium" carries the "true"/"false" flag from step
                    // 2, not an amount.
                    Map<String, String> params = super.buildParams();
                    params.put("id", leadId);
                    params.put("premium", premium);
                    params.put("returnUrl", "/androidApp");
                    params.put("pg", AppUtilities2.getPaymentGateway());
                    return params;
                }

                @Override
                public String getUrl() {
                    return ApiUrls.homestoreTokenPaymentUrl;
                }

                @Override
                public void onError(VolleyError error) {
                    // A network error only prints the trace and closes the dialog; no toast is
                    // shown on this path.
                    error.printStackTrace();
                    getProgressDialog(PackerAndMoverActivity.this).dismiss();
                }
            }.postFormForString(Request.Method.POST);
        } else {
            // Logged-out users are sent to sign-up with the DEFAULT flow marker. Because no result
            // is requested, payment is not retried when they return.
            if(AppPreferences.isSignupV2()) {
                Intent intent = new Intent(PackerAndMoverActivity.this, NBSingleSignUpFlowActivity.class);
                intent.putExtra("NBLoginSignupEnum", LoginSignupEnum.DEFAULT);
                startActivity(intent);
            }else {
                AppUtilities2.getInstance().openOwnerSignup(PackerAndMoverActivity.this);
            }
        }
    }

    /**
     * Posts the whole params map to quoteServiceAddUrl. Only when the reply's status is 200 is the
     * "data" string stored under "token" in that same map, and then the callback runs with null.
     * Any other status just closes the dialog, so the flow stops there without a message.
     */
    private void fetchToken(final Map<String,String> params, final QuoteCallback callback){
        progressDialog.show();
        new ApiRequestHandler(){
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                try{
                    JSONObject object = new JSONObject(response);
                    if(object.optInt("status") == 200){
                        // When called from step 1, params is the activity's requestParams. The
                        // token therefore stays in the map for the quote request that follows and
                        // becomes the order id in showConfirmation.
                        params.put("token",object.optString("data"));
                        // The argument is null; the step 1 callback ignores it and only decides
                        // between quoting and sign-up.
                        callback.onResult(null);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.something_wrong),PackerAndMoverActivity.this.getApplicationContext(),112);
                }finally {
                    getProgressDialog(PackerAndMoverActivity.this).dismiss();
                }
            }

            @Override
            public Map<String, String> buildParams() {
                // Returns the caller's map itself, so every key gathered at steps 0 and 1 is sent
                // as a form field.
                return params;
            }

            @Override
            public String getUrl() {
                return ApiUrls.quoteServiceAddUrl;
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
                // An error shows a generic toast and closes the dialog. The callback is not run,
                // so the sheet stays on step 1.
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.something_wrong),PackerAndMoverActivity.this.getApplicationContext(),112);
                getProgressDialog(PackerAndMoverActivity.this).dismiss();
            }
        }.postFormForString(Request.Method.POST);
    }

    /**
     * Resets both place fields and all four coordinates to 0. setText("") fires the text watchers,
     * which switch the clear icons back to their empty-field state for the current mode.
     */
    private void clearLocations(){
        destination.setText("");
        source.setText("");
        srcLat = 0;
        srcLng =0;
        destLat = 0;
        destLng = 0;
    }

    /**
     * Scrolls to the top after a 50 ms delay, so the scroll runs after the panel visibility
     * changes made in the same click. The Handler is bound to the calling thread's looper, which
     * here is the main thread.
     */
    private void scrollToTop(final ScrollView view){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.scrollTo(0,0);
            }
        },50);
    }

    /**
     * Wires the main-screen listeners. initViews must have run first, because every listener here
     * is attached to a field it assigns.
     */
    private void setupListeners(){
        // When the chat reports that it has started, hideOverlay fades out the overlay and shows
        // the chat button if no chat head exists.
        event = new ChatEvent(EventType.CHAT_INITIATED, new ChatEventListener() {
            @Override
            public void onEvent() {
                hideOverlay() ;
            }
        });
        EventBus.register(event);

        // Every selection saves the chosen city and clears both places and their coordinates, so
        // no place chosen for the previous city stays in the fields.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AppPreferences.saveSelectedCity(AppPreferences.getSupportedCityByName(parent.getSelectedItem().toString()));
                clearLocationFields(PackerAndMoverActivity.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        source.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The icon beside each field serves as two controls. With text, it shows a cross
                // and clears the field. When the field is empty in within-city mode, it shows a
                // target and, when tapped, fills the field with the current location. When the
                // field is empty between cities, it is hidden.
                if(s.length()>0){
                    getSourceClearIcon(PackerAndMoverActivity.this).setVisibility(View.VISIBLE);
                    getSourceClearIcon(PackerAndMoverActivity.this).setImageResource(R.drawable.ic_cross_circle_20x20);
                }
                else{
                    if (getBetweenCitiesToggle(PackerAndMoverActivity.this).isChecked()){
                        getSourceClearIcon(PackerAndMoverActivity.this).setVisibility(View.GONE);
                    }else{
                        getSourceClearIcon(PackerAndMoverActivity.this).setVisibility(View.VISIBLE);
                        getSourceClearIcon(PackerAndMoverActivity.this).setImageResource(R.drawable.ic_target_location_20x20);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Only picking a suggestion (or the location icon) sets coordinates; text typed without
        // picking leaves srcLat and srcLng unchanged.
        source.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter items are NBAutoCompletePrediction objects. The place id is kept on
                // AppController, and the prediction is geocoded to get coordinates.
                NBAutoCompletePrediction nbAutoCompletePrediction = (NBAutoCompletePrediction) parent.getItemAtPosition(position);
                nbAutoCompletePrediction.getFullText(null).toString();
                String completePlaceId = nbAutoCompletePrediction.getPlaceId();
                AppController.getInstance().placeId=completePlaceId;
                // Moves the cursor to the start so that a long place description shows its
                // beginning.
                getSourceInput(PackerAndMoverActivity.this).setSelection(0);
                // A fresh non-cancelable dialog is created for each pick, and both onCoordinates
                // and onFailure dismiss it. A failure leaves the picked text in place and the
                // coordinates at their earlier values.
                final ProgressDialog dialog = new ProgressDialog(PackerAndMoverActivity.this);
                dialog.setCancelable(false);
                dialog.setMessage(getString(R.string.fetching_location));
                dialog.show();
                AppUtilities2.geocodePlacePrediction(nbAutoCompletePrediction, new AppUtilities2.GeocodeCallback() {
                    @Override
                    public void onCoordinates(double lat, double lng) {
                        super.onCoordinates(lat,lng);
                        dialog.dismiss();
                        // In within-city mode, coordinates are kept only when getOriginBounds().contains
                        // returns true for the selected city; otherwise the text is cleared and a
                        // toast asks for a locality within the city. Between cities, any geocoded
                        // place is accepted.
                        if(getWithinCityToggle(PackerAndMoverActivity.this).isChecked()){
                            if(AppPreferences.getSelectedCity().getOriginBounds().contains(new LatLng(lat,lng))){
                                setSourceLat(PackerAndMoverActivity.this,lat);
                                setSourceLng(PackerAndMoverActivity.this,lng);
                            }else{
                                // The text clearing and toast are posted through runOnUiThread, so
                                // they run on the main thread whichever thread delivered the
                                // coordinates.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getSourceInput(PackerAndMoverActivity.this).setText("");
                                        AppUtilities2.getInstance().showToastAtOffset("Select a locality within the city.",PackerAndMoverActivity.this.getApplicationContext(),112);
                                    }
                                });
                            }
                        }else{
                            setSourceLat(PackerAndMoverActivity.this,lat);
                            setSourceLng(PackerAndMoverActivity.this,lng);
                        }
                    }

                    @Override
                    public void onFailure() {
                        dialog.dismiss();
                    }
                });
            }
        });
        // Same icon logic as the source watcher, applied to the destination field and its icon.
        destination.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    getDestClearIcon(PackerAndMoverActivity.this).setVisibility(View.VISIBLE);
                    getDestClearIcon(PackerAndMoverActivity.this).setImageResource(R.drawable.ic_cross_circle_20x20);
                }
                else{
                    if (getBetweenCitiesToggle(PackerAndMoverActivity.this).isChecked()){
                        getDestClearIcon(PackerAndMoverActivity.this).setVisibility(View.GONE);
                    }else{
                        getDestClearIcon(PackerAndMoverActivity.this).setVisibility(View.VISIBLE);
                        getDestClearIcon(PackerAndMoverActivity.this).setImageResource(R.drawable.ic_target_location_20x20);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Mirrors the source picker, but writes destLat and destLng and clears the destination
        // field when the bounds test fails.
        destination.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBAutoCompletePrediction nbAutoCompletePrediction = (NBAutoCompletePrediction) parent.getItemAtPosition(position);
                nbAutoCompletePrediction.getFullText(null).toString();
                String completePlaceId = nbAutoCompletePrediction.getPlaceId();
                AppController.getInstance().placeId=completePlaceId;
                getDestInput(PackerAndMoverActivity.this).setSelection(0);
                final ProgressDialog dialog = new ProgressDialog(PackerAndMoverActivity.this);
                dialog.setCancelable(false);
                dialog.setMessage(getString(R.string.fetching_location));
                dialog.show();
                AppUtilities2.geocodePlacePrediction(nbAutoCompletePrediction, new AppUtilities2.GeocodeCallback() {
                    @Override
                    public void onCoordinates(double lat, double lng) {
                        super.onCoordinates(lat,lng);
                        dialog.dismiss();
                        // Destination coordinates are tested against the same getOriginBounds() as
                        // the source, so in within-city mode both ends must pass the selected
                        // city's bounds.
                        if(getWithinCityToggle(PackerAndMoverActivity.this).isChecked()){
                            if(AppPreferences.getSelectedCity().getOriginBounds().contains(new LatLng(lat,lng))){
                                setDestLat(PackerAndMoverActivity.this,lat);
                                setDestLng(PackerAndMoverActivity.this,lng);
                            }else{
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getDestInput(PackerAndMoverActivity.this).setText("");
                                        AppUtilities2.getInstance().showToastAtOffset("Select a locality within the city.",PackerAndMoverActivity.this.getApplicationContext(),112);
                                    }
                                });
                            }
                        }else{
                            setDestLat(PackerAndMoverActivity.this,lat);
                            setDestLng(PackerAndMoverActivity.this,lng);
                        }
                    }

                    @Override
                    public void onFailure() {
                        dialog.dismiss();
                    }
                });
            }
        });
        // With the field empty, the icon asks for the current location using permission request
        // code 1, so a later permission grant refills the source. With text present, it only
        // clears the text; srcLat and srcLng keep their values until the next pick or
        // clearLocations.
        sourceClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getSourceInput(PackerAndMoverActivity.this).getText().toString().isEmpty()){
                    requestLocation(PackerAndMoverActivity.this, new QuoteCallback() {
                        @Override
                        public void onResult(double[] latitude) {
                            // The current location must pass the same getOriginBounds().contains test as
                            // a picked place before it is used. The field then shows the fixed
                            // text "Your Location" instead of an address.
                            if(AppPreferences.getSelectedCity().getOriginBounds().contains(new LatLng(latitude[0],latitude[1]))){
                                setSourceLat(PackerAndMoverActivity.this,latitude[0]);
                                setSourceLng(PackerAndMoverActivity.this,latitude[1]);
                                getSourceInput(PackerAndMoverActivity.this).setText("Your Location");
                                getSourceInput(PackerAndMoverActivity.this).dismissDropDown();
                            }else{
                                getSourceInput(PackerAndMoverActivity.this).setText("");
                                AppUtilities2.getInstance().showToastAtOffset("Select a locality within the city.",PackerAndMoverActivity.this.getApplicationContext(),112);
                            }
                        }
                    },1);
                }
                else{
                    getSourceInput(PackerAndMoverActivity.this).setText("");
                }
            }
        });
        // Destination counterpart. It uses request code 2, which onRequestPermissionsResult maps
        // back to the destination field.
        destClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDestInput(PackerAndMoverActivity.this).getText().toString().isEmpty()){
                    requestLocation(PackerAndMoverActivity.this, new QuoteCallback() {
                        @Override
                        public void onResult(double[] latitude) {
                            if(AppPreferences.getSelectedCity().getOriginBounds().contains(new LatLng(latitude[0],latitude[1]))){
                                setDestLat(PackerAndMoverActivity.this,latitude[0]);
                                setDestLng(PackerAndMoverActivity.this,latitude[1]);
                                getDestInput(PackerAndMoverActivity.this).setText("Your Location");
                                getDestInput(PackerAndMoverActivity.this).dismissDropDown();
                            }else{
                                getDestInput(PackerAndMoverActivity.this).setText("");
                                AppUtilities2.getInstance().showToastAtOffset("Select a locality within the city.",PackerAndMoverActivity.this.getApplicationContext(),112);
                            }
                        }
                    },2);
                }
                else
                {
                    getDestInput(PackerAndMoverActivity.this).setText("");
                }
            }
        });
        // A ToggleButton flips its own state on every click, so setChecked(true) keeps this toggle
        // on when it is tapped while already on. Within-city mode shows the city spinner and
        // location icon, then clears both places so nothing picked under the other mode's rules
        // carries over.
        withinCityToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS,"ToggleWithinCity");
                getWithinCityToggle(PackerAndMoverActivity.this).setChecked(true);
                getBetweenCitiesToggle(PackerAndMoverActivity.this).setChecked(false);
                getCitySpinner(PackerAndMoverActivity.this).setVisibility(View.VISIBLE);
                getLocationIcon(PackerAndMoverActivity.this).setVisibility(View.VISIBLE);
                clearLocationFields(PackerAndMoverActivity.this);
            }
        });
        // Between-cities counterpart. It hides the spinner and the location icon, because places
        // here are not tested against the selected city, and clears both places.
        betweenCitiesToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS,"ToggleBetweenCities");
                getBetweenCitiesToggle(PackerAndMoverActivity.this).setChecked(true);
                getWithinCityToggle(PackerAndMoverActivity.this).setChecked(false);
                getCitySpinner(PackerAndMoverActivity.this).setVisibility(View.GONE);
                getLocationIcon(PackerAndMoverActivity.this).setVisibility(View.GONE);
                clearLocationFields(PackerAndMoverActivity.this);
            }
        });
        scrollTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getScrollView(PackerAndMoverActivity.this).smoothScrollTo(0, 0);
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PackerAndMoverActivity.this, PackerMoverFaqActivity.class));
            }
        });
        // Only the text of both fields is checked here, not whether coordinates were set. The
        // first empty field gets an inline error and nothing else happens.
        getQuoteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getSourceInput(PackerAndMoverActivity.this).getText().toString().isEmpty()){
                    getSourceInput(PackerAndMoverActivity.this).setError("Source location cannot be empty");
                }
                else if(getDestInput(PackerAndMoverActivity.this).getText().toString().isEmpty()){
                    getDestInput(PackerAndMoverActivity.this).setError("Destination location cannot be empty");
                }
                else {
                    // In within-city mode, the booking sheet opens and a lead is posted in the
                    // background. An exception from either call is logged instead of ending the
                    // click.
                    if (getWithinCityToggle(PackerAndMoverActivity.this).isChecked()) {
                        try{
                            openBookingSheet(PackerAndMoverActivity.this);
                            captureLead(PackerAndMoverActivity.this);
                        }catch (Exception e){
                            CrashLogger.logException(e);
                        }
                    }else if(getBetweenCitiesToggle(PackerAndMoverActivity.this).isChecked()){
                        // Between cities, a logged-in user gets a quote request straight away. The
                        // null map is allowed because buildParams builds its own map in this mode,
                        // and the reply opens the thank-you confirmation without order details.
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS,"GetBetweenCityQuote");
                        if(AppController.getInstance().loggedIn){
                            requestQuote(PackerAndMoverActivity.this, new QuoteCallback() {
                                @Override
                                public void onResult(double[] res) {
                                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS,"GenerateBetweenCityQuote");
                                    openConfirmation(PackerAndMoverActivity.this, false,null,null);
                                }
                            },null);
                        }else{
                            // A logged-out user goes to sign-up for result with
                            // interCityRequestCode, and onActivityResult repeats the
                            // between-cities quote after a successful login.
                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS,"AskUserDetails-BetweenCity");
                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS,"NotLoggedInLead-BetweenCity");
                            if(AppPreferences.isSignupV2()){
                                Intent intent = new Intent(PackerAndMoverActivity.this,NBSingleSignUpFlowActivity.class);
                                intent.putExtra("NBLoginSignupEnum", LoginSignupEnum.PNM_INTER_CITY );
                                startActivityForResult(intent,interCityRequestCode);
                            }else{
                                AppUtilities2.getInstance().launchActivity(PackerAndMoverActivity.this,interCityRequestCode);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows progressDialog with a new message, and does nothing if initViews has not created the
     * dialog yet.
     */
    private void showProgress(String message){
        if(progressDialog != null){
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    /**
     * Static accessor used by the anonymous listeners; it returns the field itself.
     */
    static AutoCompleteTextViewWithRecentSearch getSourceInput(PackerAndMoverActivity packerAndMoverActivity) {
        return packerAndMoverActivity.source;
    }

    /**
     * Builds the booking sheet on the first call and reuses it afterwards. Views are looked up and
     * listeners attached only once, while the onShow listener resets the sheet's state on every
     * show. The sheet cannot be dismissed by touching outside or by the default back action; its
     * own key listener handles back.
     */
    private void showBookingSheet(){
        if (bottomSheet==null) {
            // Kept in a field so hideOverlay can reach the chat container inside the sheet.
            items = LayoutInflater.from(this).inflate(R.layout.pm_bottom_sheet,null);
            bottomSheet = new BottomSheetDialog(this);
            bottomSheet.setContentView(items);
            bottomSheet.setCanceledOnTouchOutside(false);
            bottomSheet.setCancelable(false);
            final RelativeLayout stepOne = items.findViewById(R.id.step_one_layout);
            final LinearLayout stepTwo = items.findViewById(R.id.step_two_layout);
            final LinearLayout stepThree = items.findViewById(R.id.step_three_layout);
            final View billBreakdown = items.findViewById(R.id.bill_breakdown_layout);
            LinearLayout billBreakdownToggle = items.findViewById(R.id.toggle_bot_row2);
            ToggleButton tataAce = items.findViewById(R.id.tata_ace);
            ToggleButton truck407 = items.findViewById(R.id.truck_407);
            ToggleButton truck14 = items.findViewById(R.id.truck_14);
            ToggleButton truck17 = items.findViewById(R.id.truck_17);
            ImageView close = items.findViewById(R.id.close_btn);
            // The sheet has its own place fields, found by the same view ids as the main screen's.
            // These locals shadow the source and destination fields for the rest of this block.
            AutoCompleteTextViewWithRecentSearch source = items.findViewById(R.id.source_text_view);
            AutoCompleteTextViewWithRecentSearch destination = items.findViewById(R.id.destination_text_view);
            Spinner citySpinner = items.findViewById(R.id.sheet_city_name_spinner);
            Spinner acOptions = items.findViewById(R.id.ac_options);
            Button next = items.findViewById(R.id.next_btn);
            CheckBox srcLift = items.findViewById(R.id.src_lift);
            CheckBox destLift = items.findViewById(R.id.dest_lift);
            TextView faqView = (TextView) items.findViewById(R.id.faq_view);
            FrameLayout vehicleLayout = items.findViewById(R.id.vehicle_layout);
            EditText floorSrcText = items.findViewById(R.id.floor_src_text);
            EditText floorDestText = items.findViewById(R.id.floor_dest_text);
            CalendarView calendarView = items.findViewById(R.id.calendar);
            TextView economyPrice = items.findViewById(R.id.price_economy);
            TextView economyOriginalPrice = items.findViewById(R.id.price_economy_original);
            TextView premiumPrice = items.findViewById(R.id.price_premium);
            TextView premiumOriginalPrice = items.findViewById(R.id.price_premium_original);
            RadioButton economyRadio = items.findViewById(R.id.economy_radio);
            RadioButton premiumRadio = items.findViewById(R.id.premium_radio);
            // The original prices are drawn struck through, next to the actual price.
            economyOriginalPrice.setPaintFlags(economyOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            premiumOriginalPrice.setPaintFlags(premiumOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            final TextView bottomPlaceFrom = items.findViewById(R.id.bottom_place_from);
            final TextView bottomPlaceTo = items.findViewById(R.id.bottom_place_to);
            final TextView summaryHouseType = items.findViewById(R.id.summary_house_type);
            final TextView summaryMovementDate = items.findViewById(R.id.summary_movement_date);
            final TextView summarySourceLift =  items.findViewById(R.id.summary_source_lift);
            final TextView summaryDestinationLift =  items.findViewById(R.id.summary_destination_lift);
            final TextView summaryServiceVehicle =  items.findViewById(R.id.summary_service_vehicle);
            final TextView summaryAcDismantle =  items.findViewById(R.id.summary_ac_dismantle);
            final TextView summaryPackagePriceEco =  items.findViewById(R.id.package_price_eco);
            final TextView summaryPackagePriceSup = items.findViewById(R.id.package_price_sup);
            final TextView serviceVehicleToggle = items.findViewById(R.id.service_vehicle_toggle);
            final TextView editDetails = items.findViewById(R.id.edit_text);
            ImageView sourceClearBottom = items.findViewById(R.id.source_clear);
            ImageView destClearBottom = items.findViewById(R.id.destination_clear);
            ImageView bottomBreakdownClear = (ImageView) items.findViewById(R.id.breakdown_toggle_arrow);
            LinearLayout detailedBreakdown = items.findViewById(R.id.detailed_breakdown);
            View detailedLayoutToggle = items.findViewById(R.id.toggle_detailed_breakdown);
            ImageView detailArrow = items.findViewById(R.id.detailed_toggle_arrow);
            RelativeLayout otherProperties = items.findViewById(R.id.other_properties_layout);
            RelativeLayout paymentMethod = items.findViewById(R.id.payment_method);
            RelativeLayout paymentToggle = items.findViewById(R.id.payment_toggle);
            ImageView paymentArrow = items.findViewById(R.id.payment_toggle_arrow);
            LinearLayout backRow = items.findViewById(R.id.back_row);
            ImageView vehicleToggle = items.findViewById(R.id.vehicle_toggle_arrow);
            final ScrollView bottomSheetScroll = items.findViewById(R.id.bottom_sheet_scrollview);
            LinearLayout citySpinPosition = items.findViewById(R.id.city_spinner_position);
            // A popup holding the city spinner layout, shown as a dropdown below the city row when
            // that row is tapped.
            final PopupWindow popup = new PopupWindow(this);
            // Uses the same cities list as the main spinner, so a position means the same city in
            // both; onShow relies on this to copy the selection.
            ArrayAdapter<String> cityListAdapter = new ArrayAdapter<>(this,R.layout.spinner_item_city_text_layout,cities);
            cityListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            citySpinner.setAdapter(cityListAdapter);
            // Position matters. Position 0 sends acAssemble and acDismantle both as "false", 1
            // sets acDismantle to "true", and 2 sets acAssemble to "true". The summary says "Yes"
            // for any position except 0, and the option text itself is also sent as acOption.
            ArrayAdapter<String> acOptionsAdapter = new ArrayAdapter<>(this,R.layout.spinner_item_city_text_layout,new String[]{"Not Required",
                    "Uninstallation Only","Uninstallation + Re-Installation Both"});
            acOptionsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            acOptions.setAdapter(acOptionsAdapter);
            source.setAdapter(new PlaceAutocompleteAdapter(this,R.layout.dropdown_item,"pnm"));
            destination.setAdapter(new PlaceAutocompleteAdapter(this,R.layout.dropdown_item,"pnm"));
            // The calendar allows today through two calendar months ahead. Calendar.add clamps the
            // day, so opening on the 31st allows up to the last day of the month two months later.
            // movementDate starts at today, so confirming without touching the calendar books
            // today.
            Calendar c = Calendar.getInstance();
            calendarView.setDate(c.getTimeInMillis());
            movementDate = c.getTime();
            calendarView.setMinDate(c.getTimeInMillis());
            c.add(Calendar.MONTH,2);
            calendarView.setMaxDate(c.getTimeInMillis());
            calendarView.setShowWeekNumber(true);
            popup.setContentView(LayoutInflater.from(PackerAndMoverActivity.this).inflate(R.layout.popup_city_spinner, null));
            popup.setTouchable(true);
            popup.setOutsideTouchable(true);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBottomSheet(PackerAndMoverActivity.this).dismiss();
                }
            });
            citySpinPosition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.showAsDropDown(v);
                }
            });
            // A user pick saves the chosen city, clears both sheet place fields and logs
            // CityToggle. The shared coordinates keep their values until a new place is picked.
            citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (ignoreSpinnerEvent){
                        ignoreSpinnerEvent=false;
                    }else{
                        AppPreferences.saveSelectedCity(AppPreferences.getSupportedCityByName(parent.getSelectedItem().toString()));
                        source.setText("");
                        destination.setText("");
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS,"CityToggle");
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // CalendarView's month is 0-based, like Calendar.set, so the values pass straight
            // through. The new Calendar keeps the current time of day, but only the yyyy-MM-dd
            // part is formatted later.
            calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                @Override
                public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                    Calendar c = Calendar.getInstance();
                    c.set(year,month,dayOfMonth);
                    movementDate = c.getTime();
                }
            });
            // Single handler for the Next button, chosen by step. Step 0 validates and stores
            // details, step 1 fetches a token and then a quote, and step 2 starts payment.
            final View.OnClickListener finalCL = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getStep(PackerAndMoverActivity.this)==0){
                        // Hides the keyboard first, so it is closed whichever check below fails.
                        View view = getBottomSheet(PackerAndMoverActivity.this).getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager)PackerAndMoverActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        // Checks run in this order and stop at the first failure, which gets an
                        // inline error and focus. Place text is trimmed before the empty test but
                        // floor text is not, so a floor of " " passes.
                        if(source.getText().toString().trim().isEmpty()){
                            source.setError("Source location cannot be empty");
                            source.requestFocus();
                        }else if(floorSrcText.getText().toString().isEmpty()){
                            floorSrcText.setError("Enter valid floor for pickup location");
                            floorSrcText.requestFocus();
                        }else if(destination.getText().toString().trim().isEmpty()){
                            destination.setError("Destination location cannot be empty");
                            destination.requestFocus();
                        }else if(floorDestText.getText().toString().isEmpty()){
                            floorDestText.setError("Enter valid floor for delivery location");
                            floorDestText.requestFocus();
                        } else if(!tataAce.isChecked() && !truck407.isChecked() && !truck14.isChecked() && !truck17.isChecked()) {
                            AppUtilities2.getInstance().showToastAtOffset("Select the current apartment type", PackerAndMoverActivity.this,
                                    140);
                        } else {
                            // Logged-out users send the literal string "false" for email, name and
                            // phone instead of leaving the keys out.
                            getRequestParams(PackerAndMoverActivity.this).put("userEmail",AppController.getInstance().loggedIn?AppController.getInstance().userEmail:"false");
                            getRequestParams(PackerAndMoverActivity.this).put("userName",AppController.getInstance().loggedIn?AppController.getInstance().userName:"false");
                            getRequestParams(PackerAndMoverActivity.this).put("userPhone",AppController.getInstance().loggedIn?AppController.getInstance().userPhone:"false");
                            // The city key comes from the sheet's spinner through
                            // City.getKeyForCity, while captureLeadFromServer sends the main
                            // spinner's display name.
                            getRequestParams(PackerAndMoverActivity.this).put("city",City.getKeyForCity(citySpinner.getSelectedItem().toString()));
                            // Lift flags go as "true"/"false" strings and floors as the typed
                            // text, and the summary shows Yes or No for each lift.
                            getRequestParams(PackerAndMoverActivity.this).put("fromLift",srcLift.isChecked()?"true":"false");
                            getRequestParams(PackerAndMoverActivity.this).put("fromFloor",floorSrcText.getText().toString());
                            getRequestParams(PackerAndMoverActivity.this).put("toLift",destLift.isChecked()?"true":"false");
                            getRequestParams(PackerAndMoverActivity.this).put("toFloor",floorDestText.getText().toString());
                            summarySourceLift.setText(srcLift.isChecked()?"Yes":"No");
                            summaryDestinationLift.setText(destLift.isChecked()?"Yes":"No");
                            // The chain takes the first checked toggle. The toggle listeners keep
                            // at most one on and the validation above guarantees one is on, so the
                            // final else means the largest vehicle.
                            if(tataAce.isChecked()){
                                getRequestParams(PackerAndMoverActivity.this).put("houseType", HouseType.RK1.value);
                                getRequestParams(PackerAndMoverActivity.this).put("vehicleType", VehicleType.TATA_ACE.value);
                                summaryServiceVehicle.setText(VehicleType.TATA_ACE.displayName);
                                summaryHouseType.setText(HouseType.RK1.displayName);

                            }else if(truck407.isChecked()){
                                getRequestParams(PackerAndMoverActivity.this).put("houseType",HouseType.BHK1.value);
                                getRequestParams(PackerAndMoverActivity.this).put("vehicleType",VehicleType.TRUCK_407.value);
                                summaryServiceVehicle.setText(VehicleType.TRUCK_407.displayName);
                                summaryHouseType.setText(HouseType.BHK1.displayName);

                            }else if(truck14.isChecked()){
                                getRequestParams(PackerAndMoverActivity.this).put("houseType",HouseType.BHK2.value);
                                getRequestParams(PackerAndMoverActivity.this).put("vehicleType",VehicleType.TRUCK_14ft.value);
                                summaryServiceVehicle.setText(VehicleType.TRUCK_14ft.displayName);
                                summaryHouseType.setText(HouseType.BHK2.displayName);

                            }else{
                                getRequestParams(PackerAndMoverActivity.this).put("houseType",HouseType.BHK3.value);
                                getRequestParams(PackerAndMoverActivity.this).put("vehicleType",VehicleType.TRUCK_17ft.value);
                                summaryServiceVehicle.setText(VehicleType.TRUCK_17ft.displayName);
                                summaryHouseType.setText(HouseType.BHK3.displayName);
                            }
                            // A fixed "screen" value, sent with every within-city quote.
                            getRequestParams(PackerAndMoverActivity.this).put("screen","2");
                            getRequestParams(PackerAndMoverActivity.this).put("acOption", acOptions.getSelectedItem().toString());
                            getRequestParams(PackerAndMoverActivity.this).put("acAssemble", acOptions.getSelectedItemPosition() == 2 ? "true" : "false");
                            getRequestParams(PackerAndMoverActivity.this).put("acDismantle", acOptions.getSelectedItemPosition() == 1 ? "true" : "false");
                            summaryAcDismantle.setText(acOptions.getSelectedItemPosition()!=0?"Yes":"No");
                            // Coordinates come from the shared activity fields, set by whichever
                            // picker (main or sheet) last accepted a place. A place that was never
                            // geocoded is sent as "0.0".
                            getRequestParams(PackerAndMoverActivity.this).put("fromLatitude", String.valueOf(getSourceLat(PackerAndMoverActivity.this)));
                            getRequestParams(PackerAndMoverActivity.this).put("fromLongitude", String.valueOf(getSourceLng(PackerAndMoverActivity.this)));
                            getRequestParams(PackerAndMoverActivity.this).put("toLatitude", String.valueOf(getDestLat(PackerAndMoverActivity.this)));
                            getRequestParams(PackerAndMoverActivity.this).put("toLongitude", String.valueOf(getDestLng(PackerAndMoverActivity.this)));
                            getRequestParams(PackerAndMoverActivity.this).put("fromPlace",source.getText().toString());
                            getRequestParams(PackerAndMoverActivity.this).put("toPlace",destination.getText().toString());
                            // Moves to the date panel and shows the back row; step becomes 1.
                            stepTwo.setVisibility(View.VISIBLE);
                            stepOne.setVisibility(View.GONE);
                            stepThree.setVisibility(View.GONE);
                            backRow.setVisibility(View.VISIBLE);
                            scrollTop(PackerAndMoverActivity.this,bottomSheetScroll);
                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS,"SelectSlot");
                            step++;
                        }
                    }else if(getStep(PackerAndMoverActivity.this)==1){
                        // Formats the chosen day with the device locale. SimpleDateFormat months
                        // are 1-based, so calendar month index 2, day 5 is written as "-03-05"
                        // after the year.
                        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        String date = formatter.format(movementDate);
                        getRequestParams(PackerAndMoverActivity.this).put("movementDate",date);
                        summaryMovementDate.setText(date);
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS,"GetWithinCityQuote");
                        // Quote chain: fetchTokenFor posts all params, and a status of 200 runs
                        // this callback. A logged-in user's requestQuote then re-posts the same
                        // map and the rates go to messageHandler. A logged-out user goes to
                        // sign-up with intraCityRequestCode, and onActivityResult makes the quote
                        // request instead.
                        fetchTokenFor(PackerAndMoverActivity.this, getRequestParams(PackerAndMoverActivity.this), new QuoteCallback() {
                            @Override
                            public void onResult(double[] res) {
                                // Login state is read when the token arrives, not when Next was
                                // tapped.
                                if(AppController.getInstance().loggedIn){
                                    requestQuote(PackerAndMoverActivity.this, new QuoteCallback() {
                                        @Override
                                        public void onResult(double[] res) {
                                            // The rates reach the sheet through messageHandler. It
                                            // was created on the main thread when the sheet was
                                            // built, so handleMessage updates the views there.
                                            Message message = new Message();
                                            message.obj = res;
                                            getMessageHandler(PackerAndMoverActivity.this).sendMessage(message);
                                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS,"UserLoggedIn");
                                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS,"GenerateWithinCityQuote");
                                        }
                                    },getRequestParams(PackerAndMoverActivity.this));
                                }else{
                                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS,"AskUserDetails-WithinCity");
                                    if(AppPreferences.isSignupV2()){
                                        Intent intent = new Intent(PackerAndMoverActivity.this,NBSingleSignUpFlowActivity.class);
                                        intent.putExtra("NBLoginSignupEnum", LoginSignupEnum.PNM_INTRA_CITY );
                                        startActivityForResult(intent,intraCityRequestCode);
                                    }else{
                                        AppUtilities2.getInstance().launchActivity(PackerAndMoverActivity.this,intraCityRequestCode);
                                    }
                                }
                            }
                        });
                    }else if(getStep(PackerAndMoverActivity.this)==2){
                        // Pays the advance for the chosen package. The radio tags hold the token
                        // costs stored by handleMessage, unboxed from Double, and premiumFlag
                        // records which radio was on. If neither radio is checked, the economy tag
                        // and "false" are used.
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS,"InstantBook");
                        backRow.setVisibility(View.GONE);
                        double selectedPrice = 0;
                        String premiumFlag;
                        if(premiumRadio.isChecked()){
                            selectedPrice = (double)premiumRadio.getTag();
                            premiumFlag = "true";
                        }else{
                            selectedPrice = (double)economyRadio.getTag();
                            premiumFlag = "false";
                        }
                        // Final copies let the anonymous callback capture the flag and the amount.
                        final String finalPremiumFlag = premiumFlag;
                        final double finalSelectedPrice = selectedPrice;
                        // The amount is formatted with String.valueOf(double), so a token cost of
                        // 499 becomes "499.0"; the same string is what the confirmation would show
                        // as the rate.
                        PackerAndMoverActivity.startPayment(PackerAndMoverActivity.this,getLeadId(PackerAndMoverActivity.this), String.valueOf(selectedPrice), premiumFlag, new QuoteCallback() {
                            @Override
                            public void onResult(double[] res) {
                                getBottomSheet(PackerAndMoverActivity.this).dismiss();
                                openConfirmation(PackerAndMoverActivity.this,true, finalPremiumFlag, String.valueOf(finalSelectedPrice));
                            }
                        });
                    }
                }
            };
            next.setOnClickListener(finalCL);
            // Receives {tokenCost, quoteCost, premiumTokenCost, premiumQuoteCost} and shows the quote step
            messageHandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // The array order is fixed by requestQuoteFromServer: token cost, quote cost,
                    // premium token cost, premium quote cost.
                    double[] rates = (double[])msg.obj;
                    stepThree.setVisibility(View.VISIBLE);
                    stepOne.setVisibility(View.GONE);
                    stepTwo.setVisibility(View.GONE);
                    backRow.setVisibility(View.GONE);
                    // Rates have arrived, so step goes from 1 to 2.
                    step++;
                    bottomPlaceFrom.setText(source.getText());
                    bottomPlaceTo.setText(destination.getText());
                    // Each package shows its quote cost, with applyMarkup of that cost struck
                    // through as the original price. For a quote of 4250, the struck price is
                    // 4600. The radio tags store the token costs, which are the advance amounts
                    // used by the pay button and the payment.
                    economyPrice.setText(AppUtilities2.formatRupeesWithDecimal(rates[1]));
                    economyOriginalPrice.setText(AppUtilities2.formatRupeesWithDecimal(applyMarkup(rates[1])));
                    premiumPrice.setText(AppUtilities2.formatRupeesWithDecimal(rates[3]));
                    premiumOriginalPrice.setText(AppUtilities2.formatRupeesWithDecimal(applyMarkup(rates[3])));
                    economyRadio.setTag(rates[0]);
                    premiumRadio.setTag(rates[2]);
                    // The pay label starts with the economy advance, and radioListener rewrites it
                    // when the user switches package.
                    next.setText("Pay " + AppUtilities2.formatRupeesWithDecimal((double) economyRadio.getTag()) + " Advance to Book");
                    scrollTop(PackerAndMoverActivity.this,bottomSheetScroll);
                }
            };
            billBreakdownToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A layout height of 0 means collapsed, and onShow sets it to 0 each time, so
                    // the breakdown starts closed. Expanding and collapsing both animate over 500
                    // ms while the arrow rotates to 180 degrees or back to 0.
                    if (billBreakdown.getLayoutParams().height == 0) {
                        AppUtilities2.expandView(billBreakdown,500,null);
                        bottomBreakdownClear.animate().rotation(180).setDuration(500);
                    } else {
                        AppUtilities2.animateHeight(billBreakdown,500,0,null);
                        bottomBreakdownClear.animate().rotation(0);
                    }
                }
            });
            detailedLayoutToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(detailedBreakdown.getLayoutParams().height==0){
                        AppUtilities2.expandView(detailedBreakdown,500,null);
                        detailArrow.animate().rotation(180).setDuration(500);
                    }else{
                        AppUtilities2.animateHeight(detailedBreakdown,500,0,null);
                        detailArrow.animate().rotation(0).setDuration(500);
                    }
                }
            });
            // The four vehicle toggles form a radio group by hand. Each one clears the other
            // three, reveals the other-properties row and replaces vehicleLayout's child with the
            // layout for that vehicle. vehicleLayout itself stays hidden until the
            // other-properties row is tapped.
            tataAce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tataAce.setChecked(true);
                    truck407.setChecked(false);
                    truck14.setChecked(false);
                    truck17.setChecked(false);
                    otherProperties.setVisibility(View.VISIBLE);
                    serviceVehicleToggle.setText(VehicleType.TATA_ACE.displayName);
                    vehicleLayout.removeAllViews();
                    vehicleLayout.addView(LayoutInflater.from(PackerAndMoverActivity.this).inflate(R.layout.layout_tata_ace,null));
                }
            });
            truck407.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    truck407.setChecked(true);
                    tataAce.setChecked(false);
                    truck14.setChecked(false);
                    truck17.setChecked(false);
                    otherProperties.setVisibility(View.VISIBLE);
                    serviceVehicleToggle.setText(VehicleType.TRUCK_407.displayName);
                    vehicleLayout.removeAllViews();
                    vehicleLayout.addView(LayoutInflater.from(PackerAndMoverActivity.this).inflate(R.layout.layout_407_truck,null));
                }
            });
            truck14.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    truck14.setChecked(true);
                    truck407.setChecked(false);
                    tataAce.setChecked(false);
                    truck17.setChecked(false);
                    otherProperties.setVisibility(View.VISIBLE);
                    serviceVehicleToggle.setText(VehicleType.TRUCK_14ft.displayName);
                    vehicleLayout.removeAllViews();
                    vehicleLayout.addView(LayoutInflater.from(PackerAndMoverActivity.this).inflate(R.layout.layout_14_truck,null));
                }
            });
            truck17.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    truck17.setChecked(true);
                    truck407.setChecked(false);
                    truck14.setChecked(false);
                    tataAce.setChecked(false);
                    otherProperties.setVisibility(View.VISIBLE);
                    serviceVehicleToggle.setText(VehicleType.TRUCK_17ft.displayName);
                    vehicleLayout.removeAllViews();
                    vehicleLayout.addView(LayoutInflater.from(PackerAndMoverActivity.this).inflate(R.layout.layout_17_truck,null));
                }
            });
            // The sheet applies the getOriginBounds().contains test for the selected city to every
            // picked place. A failing place clears the input and shows a toast.
            source.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NBAutoCompletePrediction nbAutoCompletePrediction = (NBAutoCompletePrediction) parent.getItemAtPosition(position);
                    String placeDescription = nbAutoCompletePrediction.getFullText(null).toString();
                    String completePlaceId = nbAutoCompletePrediction.getPlaceId();
                    AppController.getInstance().placeId=completePlaceId;
                    source.setSelection(0);
                    // The picked description is also stored on AppController as selectedAddress.
                    AppController.getInstance().selectedAddress = placeDescription;
                    final ProgressDialog dialog = new ProgressDialog(PackerAndMoverActivity.this);
                    dialog.setCancelable(false);
                    dialog.setMessage(getString(R.string.fetching_location));
                    dialog.show();
                    AppUtilities2.geocodePlacePrediction(nbAutoCompletePrediction, new AppUtilities2.GeocodeCallback() {
                        @Override
                        public void onCoordinates(double lat, double lng) {
                            super.onCoordinates(lat,lng);
                            dialog.dismiss();
                            if(AppPreferences.getSelectedCity().getOriginBounds().contains(new LatLng(lat,lng))){
                                setSourceLat(PackerAndMoverActivity.this,lat);
                                setSourceLng(PackerAndMoverActivity.this,lng);
                            }else{
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        source.setText("");
                                        AppUtilities2.getInstance().showToastAtOffset("Select a locality within the city.",PackerAndMoverActivity.this.getApplicationContext(),112);

                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure() {
                            dialog.dismiss();
                        }
                    });
                }
            });
            destination.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NBAutoCompletePrediction nbAutoCompletePrediction = (NBAutoCompletePrediction) parent.getItemAtPosition(position);
                    String placeDescription = nbAutoCompletePrediction.getFullText(null).toString();
                    String completePlaceId = nbAutoCompletePrediction.getPlaceId();
                    AppController.getInstance().placeId=completePlaceId;
                    destination.setSelection(0);
                    // Unlike the source picker, the destination picker removes every occurrence of
                    // "establishment" from the description before storing it.
                    AppController.getInstance().selectedAddress = placeDescription.replace("establishment","");
                    final ProgressDialog dialog = new ProgressDialog(PackerAndMoverActivity.this);
                    dialog.setCancelable(false);
                    dialog.setMessage(getString(R.string.fetching_location));
                    dialog.show();
                    AppUtilities2.geocodePlacePrediction(nbAutoCompletePrediction, new AppUtilities2.GeocodeCallback() {
                        @Override
                        public void onCoordinates(double lat, double lng) {
                            super.onCoordinates(lat,lng);
                            dialog.dismiss();
                            if(AppPreferences.getSelectedCity().getOriginBounds().contains(new LatLng(lat,lng))){
                                setDestLat(PackerAndMoverActivity.this,lat);
                                setDestLng(PackerAndMoverActivity.this,lng);
                            }else{
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        destination.setText("");
                                        AppUtilities2.getInstance().showToastAtOffset("Select a locality within the city.",PackerAndMoverActivity.this.getApplicationContext(),112);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure() {
                            dialog.dismiss();
                        }
                    });
                }
            });
            // These watchers belong to the sheet's own fields and only show or hide the sheet's
            // clear icons. Unlike the main screen, an empty field here never offers the
            // current-location target.
            source.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(s.length()>0){
                        sourceClearBottom.setVisibility(View.VISIBLE);
                    }
                    else{
                        sourceClearBottom.setVisibility(View.GONE);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            destination.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(s.length()>0){
                        destClearBottom.setVisibility(View.VISIBLE);
                    }
                    else{
                        destClearBottom.setVisibility(View.GONE);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            sourceClearBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the text is cleared; the shared coordinates keep their values.
                    source.setText("");
                }
            });
            destClearBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    destination.setText("");
                }
            });
            faqView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(PackerAndMoverActivity.this,PackerMoverFaqActivity.class));
                }
            });

            // The radios are kept exclusive by hand. Only a change to checked is handled, so
            // unchecking the other radio inside this listener triggers it again but does nothing.
            // The pay label is rebuilt from the chosen radio's token-cost tag.
            CompoundButton.OnCheckedChangeListener radioListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked){
                        if (buttonView.getId()==R.id.economy_radio){
                            premiumRadio.setChecked(false);
                            next.setText("Pay " + AppUtilities2.formatRupeesWithDecimal((double) economyRadio.getTag()) + " Advance to Book");
                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS,"SelectEconomy");
                        }
                        else if (buttonView.getId()==R.id.premium_radio){
                            next.setText("Pay " + AppUtilities2.formatRupeesWithDecimal((double) premiumRadio.getTag()) + " Advance to Book");
                            economyRadio.setChecked(false);
                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS,"SelectPremium");
                        }
                    }
                }
            };
            economyRadio.setOnCheckedChangeListener(radioListener);
            premiumRadio.setOnCheckedChangeListener(radioListener);

            // Jumps back to the details panel from any step. requestParams is kept, so the next
            // pass through step 0 overwrites the same keys.
            editDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setStep(PackerAndMoverActivity.this,0);
                    stepOne.setVisibility(View.VISIBLE);
                    stepTwo.setVisibility(View.GONE);
                    stepThree.setVisibility(View.GONE);
                    next.setText("Next");
                }
            });
            // Shows or hides the payment method block; onShow hides it again on every show.
            paymentToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(paymentMethod.getVisibility()==View.VISIBLE){
                        paymentMethod.setVisibility(View.GONE);
                        paymentArrow.animate().rotation(0);
                    }else{
                        paymentMethod.setVisibility(View.VISIBLE);
                        paymentArrow.animate().rotation(180);
                    }
                }
            });
            // Acts only when step is 1, returning to the details panel and lowering step to 0.
            backRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(getStep(PackerAndMoverActivity.this)==1){
                        stepTwo.setVisibility(View.GONE);
                        stepThree.setVisibility(View.GONE);
                        stepOne.setVisibility(View.VISIBLE);
                        scrollTop(PackerAndMoverActivity.this,bottomSheetScroll);
                        backRow.setVisibility(View.GONE);
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS,"Back-SelectDates");
                        step--;
                    }
                }
            });
            otherProperties.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(vehicleLayout.getVisibility()==View.VISIBLE){
                        vehicleLayout.setVisibility(View.GONE);
                        vehicleToggle.animate().rotation(0);
                    }else {
                        vehicleLayout.setVisibility(View.VISIBLE);
                        vehicleToggle.animate().rotation(180);
                    }
                }
            });
            // On key release, back walks the steps down. Step 0 closes the sheet, step 1 returns
            // to details, and step 2 returns to the date panel and resets the Next label.
            // Returning false leaves the event unconsumed, but because the sheet is
            // non-cancelable, the default back handling does not close it.
            bottomSheet.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode== KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_UP){
                        if(getStep(PackerAndMoverActivity.this)==0){
                            dialog.dismiss();
                        }else if(getStep(PackerAndMoverActivity.this)==1){
                            stepTwo.setVisibility(View.GONE);
                            stepThree.setVisibility(View.GONE);
                            stepOne.setVisibility(View.VISIBLE);
                            scrollTop(PackerAndMoverActivity.this,bottomSheetScroll);
                            backRow.setVisibility(View.GONE);
                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS,"Back-SelectDates");
                            step--;
                        }else if(getStep(PackerAndMoverActivity.this)==2){
                            stepTwo.setVisibility(View.VISIBLE);
                            stepThree.setVisibility(View.GONE);
                            stepOne.setVisibility(View.GONE);
                            scrollTop(PackerAndMoverActivity.this,bottomSheetScroll);
                            backRow.setVisibility(View.VISIBLE);
                            next.setText("Next");
                            step--;
                        }
                    }
                    return false;
                }
            });
            bottomSheet.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Finds the sheet container by the Material design_bottom_sheet ID and sets
                    // STATE_EXPANDED; setPeekHeight receives the full display height in pixels. If the
                    // container is missing, the sheet opens with its default behaviour.
                    FrameLayout bottomSheet = (FrameLayout) ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
                    if (bottomSheet != null) {
                        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                        behavior.setSkipCollapsed(true);
                        behavior.setPeekHeight(getScrollView(PackerAndMoverActivity.this).getRootView().getResources().getDisplayMetrics().heightPixels);
                        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                    // This is set only when a selection callback is still to come, and before the
                    // setSelection call below, so the callback that call produces is the one swallowed.
                    ignoreSpinnerEvent = !citySpinner.isLaidOut() || citySpinner.getSelectedItemPosition() != getCitySpinner(PackerAndMoverActivity.this).getSelectedItemPosition();
                    // Every show resets the sheet: params are cleared, step goes to 0, the
                    // breakdowns collapse and the details panel shows. The AC option, vehicle
                    // toggles, lifts, floors and payment block also return to their defaults. The
                    // city and place text are then copied from the main screen.
                    getRequestParams(PackerAndMoverActivity.this).clear();
                    setStep(PackerAndMoverActivity.this,0);
                    billBreakdown.getLayoutParams().height = 0;
                    detailedBreakdown.getLayoutParams().height = 0;
                    stepOne.setVisibility(View.VISIBLE);
                    stepTwo.setVisibility(View.GONE);
                    stepThree.setVisibility(View.GONE);
                    acOptions.setSelection(0);
                    tataAce.setChecked(false);
                    truck407.setChecked(false);
                    truck14.setChecked(false);
                    truck17.setChecked(false);
                    paymentMethod.setVisibility(View.GONE);
                    vehicleLayout.removeAllViews();
                    vehicleLayout.setVisibility(View.GONE);
                    srcLift.setChecked(false);
                    destLift.setChecked(false);
                    otherProperties.setVisibility(View.GONE);
                    backRow.setVisibility(View.GONE);
                    // Copies the main spinner's position, which is valid only because both
                    // spinners use the same cities list.
                    citySpinner.setSelection(getCitySpinner(PackerAndMoverActivity.this).getSelectedItemPosition());
                    // Copying text fires the sheet's text watchers, updating its clear icons, but
                    // not its item-click listeners. The coordinates therefore remain those chosen
                    // on the main screen.
                    source.setText(getSourceInput(PackerAndMoverActivity.this).getText());
                    source.setSelection(0);
                    source.dismissDropDown();
                    destination.setText(getDestInput(PackerAndMoverActivity.this).getText());
                    destination.setSelection(0);
                    destination.dismissDropDown();
                    next.setText("Next");
                    floorSrcText.setText("");
                    floorDestText.setText("");
                    // Focus lands on the pickup floor, the first detail the user has to type after
                    // the copied places.
                    floorSrcText.requestFocus();
                }
            });
        }
        // This call sits outside the null check, so every call shows the sheet and its onShow
        // listener resets it.
        bottomSheet.show();
    }

    static AutoCompleteTextViewWithRecentSearch getDestInput(PackerAndMoverActivity packerAndMoverActivity) {
        return packerAndMoverActivity.destination;
    }

    /**
     * Builds a new confirmation sheet on each call. With success true, it lists the booking
     * details read back from requestParams, using the token as the order id. With success false,
     * it shows the between-cities thank-you text and hides the order details.
     */
    private void showConfirmation(final boolean success, final String premiumFlag, final String rate){
        View view = LayoutInflater.from(this).inflate(R.layout.layout_pm_confirm_bottom,null);
        confirmSheet = new BottomSheetDialog(this);
        confirmSheet.setContentView(view);
        ImageView close = view.findViewById(R.id.close_btn);
        TextView heading = view.findViewById(R.id.heading);
        TextView subHeading = view.findViewById(R.id.sub_heading);
        TextView description = (TextView) view.findViewById(R.id.description);
        TextView orderId = view.findViewById(R.id.order_id);
        TextView moveServiceType = view.findViewById(R.id.move_service_type);
        TextView rateTextView = view.findViewById(R.id.rate);
        TextView moveDate = view.findViewById(R.id.move_date);
        TextView acService = view.findViewById(R.id.ac_service);
        TextView source = view.findViewById(R.id.source_place);
        TextView destination = view.findViewById(R.id.destination_place);
        LinearLayout orderDetailsLayout = view.findViewById(R.id.order_details);
        TextView terms = view.findViewById(R.id.terms_conditions_link);
        TextView faq = view.findViewById(R.id.faq);
        // Defaults to economy; only a flag exactly equal to "true" shows premium.
        String strServiceType = "ECONOMY";
        if(success){
            heading.setText("PACKERS AND MOVERS");
            subHeading.setText("BOOKING ACCEPTED!");
            description.setText("Details of your service request have been sent on mail:\n" + AppController.getInstance().userEmail);
            orderDetailsLayout.setVisibility(View.VISIBLE);
            // The order id is the token stored by fetchToken. If no token was stored, get returns
            // null and concatenation shows "Order ID : null".
            orderId.setText("Order ID : " + requestParams.get("token"));
            if("true".equals(premiumFlag)){
                strServiceType = "PREMIUM";
            }
            moveServiceType.setText(strServiceType);
            rateTextView.setText(rate);
            moveDate.setText(requestParams.get("movementDate"));
            acService.setText(requestParams.get("acOption"));
            source.setText(requestParams.get("fromPlace"));
            destination.setText(requestParams.get("toPlace"));
            faq.setVisibility(View.GONE);
        }else{
            heading.setText("Thanks for your interest!");
            subHeading.setText("We're delighted to serve you.");
            description.setText("Movement between cities is a tad elaborate process. We will get in touch with you shortly to gather precise requirements.\n\n" +
                    "We appreciate your patience!\uD83D\uDE4C");
            orderDetailsLayout.setVisibility(View.GONE);
            faq.setVisibility(View.VISIBLE);
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getConfirmSheet(PackerAndMoverActivity.this).dismiss();
            }
        });
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PackerAndMoverActivity.this,PackerMoverTermsConditionsActivity.class));
            }
        });
        // Same expansion as the booking sheet: the sheet opens fully expanded with the collapsed
        // state skipped.
        confirmSheet.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                FrameLayout bottomSheet = (FrameLayout) ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                    behavior.setSkipCollapsed(true);
                    behavior.setPeekHeight(getScrollView(PackerAndMoverActivity.this).getRootView().getResources().getDisplayMetrics().heightPixels);
                    BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
        confirmSheet.show();

    }

    /**
     * The static accessors and setters from here on each read or write one field of the given
     * activity with no checks; the anonymous listeners above call them with
     * PackerAndMoverActivity.this.
     */
    static FrameLayout getOverlayFrame(PackerAndMoverActivity packerAndMoverActivity) {
        return packerAndMoverActivity.frameLayout;
    }

    static int getStep(PackerAndMoverActivity packerAndMoverActivity) {
        return packerAndMoverActivity.step;
    }

    static double getSourceLat(PackerAndMoverActivity packerAndMoverActivity) {
        return packerAndMoverActivity.srcLat;
    }

    static double getSourceLng(PackerAndMoverActivity packerAndMoverActivity) {
        return packerAndMoverActivity.srcLng;
    }

    static BottomSheetDialog getBottomSheet(PackerAndMoverActivity packerAndMoverActivity) {
        return packerAndMoverActivity.bottomSheet;
    }

    static ImageView getLocationIcon(PackerAndMoverActivity packerAndMoverActivity) {
        return packerAndMoverActivity.locationImage;
    }

    static ImageView getSourceClearIcon(PackerAndMoverActivity packerAndMoverActivity) {
        return packerAndMoverActivity.sourceClear;
    }

    static ImageView getDestClearIcon(PackerAndMoverActivity packerAndMoverActivity) {
        return packerAndMoverActivity.destClear;
    }

    static String getLeadId(PackerAndMoverActivity packerAndMoverActivity) {
        return packerAndMoverActivity.leadId;
    }

    static Location getCurrentLocation(PackerAndMoverActivity packerAndMoverActivity) {
        return packerAndMoverActivity.mLastLocation;
    }

    /**
     * Returns the raw Map type; callers put String keys and values into the activity's
     * requestParams.
     */
    static Map getRequestParams(PackerAndMoverActivity packerAndMoverActivity) {
        return packerAndMoverActivity.requestParams;
    }

    static ProgressDialog getProgressDialog(PackerAndMoverActivity packerAndMoverActivity) {
        return packerAndMoverActivity.progressDialog;
    }

    static Handler getMessageHandler(PackerAndMoverActivity packerAndMoverActivity) {
        return packerAndMoverActivity.messageHandler;
    }

    static Spinner getCitySpinner(PackerAndMoverActivity packerAndMoverActivity) {
        return packerAndMoverActivity.spinner;
    }

    static ScrollView getScrollView(PackerAndMoverActivity packerAndMoverActivity) {
        return packerAndMoverActivity.scrollView;
    }

    static ToggleButton getBetweenCitiesToggle(PackerAndMoverActivity packerAndMoverActivity) {
        return packerAndMoverActivity.betweenCitiesToggle;
    }

    static ToggleButton getWithinCityToggle(PackerAndMoverActivity packerAndMoverActivity) {
        return packerAndMoverActivity.withinCityToggle;
    }

    static BottomSheetDialog getConfirmSheet(PackerAndMoverActivity packerAndMoverActivity) {
        return packerAndMoverActivity.confirmSheet;
    }

    static double getDestLat(PackerAndMoverActivity packerAndMoverActivity) {
        return packerAndMoverActivity.destLat;
    }

    static double getDestLng(PackerAndMoverActivity packerAndMoverActivity) {
        return packerAndMoverActivity.destLng;
    }

    /**
     * onShow and the edit-details link use this to force step 0; the other step changes use step++
     * and step-- directly.
     */
    static void setStep(PackerAndMoverActivity packerAndMoverActivity, int i) {
        packerAndMoverActivity.step = i;
    }

    static void setSourceLat(PackerAndMoverActivity packerAndMoverActivity, double srcLat) {
        packerAndMoverActivity.srcLat = srcLat;
    }

    static void setSourceLng(PackerAndMoverActivity packerAndMoverActivity, double srcLng) {
        packerAndMoverActivity.srcLng = srcLng;
    }

    static void setLeadId(PackerAndMoverActivity packerAndMoverActivity, String leadId) {
        packerAndMoverActivity.leadId = leadId;
    }

    static void setCurrentLocation(PackerAndMoverActivity packerAndMoverActivity, Location location) {
        packerAndMoverActivity.mLastLocation = location;
    }

    static void setDestLat(PackerAndMoverActivity packerAndMoverActivity, double destLat) {
        packerAndMoverActivity.destLat = destLat;
    }

    static void setDestLng(PackerAndMoverActivity packerAndMoverActivity, double destLng) {
        packerAndMoverActivity.destLng = destLng;
    }

    /**
     * The static methods from here on forward to private instance methods with the same arguments,
     * so listeners can call them through the activity reference.
     */
    static double getMarkup(PackerAndMoverActivity packerAndMoverActivity, double value) {
        return packerAndMoverActivity.applyMarkup(value);
    }

    /**
     * The map may be null for between-cities requests, whose buildParams ignores it.
     */
    static void requestQuote(PackerAndMoverActivity packerAndMoverActivity, QuoteCallback quoteCallback, Map map) {
        packerAndMoverActivity.requestQuoteFromServer(quoteCallback, map);
    }

    static void captureLead(PackerAndMoverActivity packerAndMoverActivity) {
        packerAndMoverActivity.captureLeadFromServer();
    }

    /**
     * The int is the permission request code: 1 for the source field, 2 for the destination.
     */
    static void requestLocation(PackerAndMoverActivity packerAndMoverActivity, QuoteCallback quoteCallback, int i) {
        packerAndMoverActivity.connectAndLocate(quoteCallback, i);
    }

    /**
     * premium is the "true"/"false" flag, and quoteCost is the selected advance as a string.
     */
    static void startPayment(PackerAndMoverActivity packerAndMoverActivity, String leadId, String quoteCost, String premium, QuoteCallback quoteCallback) {
        packerAndMoverActivity.startWebPayment(leadId, quoteCost, premium, quoteCallback);
    }

    static void fetchTokenFor(PackerAndMoverActivity packerAndMoverActivity, Map map, QuoteCallback quoteCallback) {
        packerAndMoverActivity.fetchToken(map, quoteCallback);
    }

    static void clearLocationFields(PackerAndMoverActivity packerAndMoverActivity) {
        packerAndMoverActivity.clearLocations();
    }

    static void scrollTop(PackerAndMoverActivity packerAndMoverActivity, ScrollView scrollView2) {
        packerAndMoverActivity.scrollToTop(scrollView2);
    }

    static void openBookingSheet(PackerAndMoverActivity packerAndMoverActivity) {
        packerAndMoverActivity.showBookingSheet();
    }

    static void openConfirmation(PackerAndMoverActivity packerAndMoverActivity, boolean success, String premiumFlag, String rate) {
        packerAndMoverActivity.showConfirmation(success, premiumFlag, rate);
    }

    // Adds 10% and rounds down to a multiple of 100
    private double applyMarkup(double actual) {
        // Example: 4250 × 1.1 = 4675, and 4675 % 100 = 75, giving 4600 up to floating-point
        // rounding. Values under 100 after the markup become 0. Because % keeps the sign, negative
        // inputs round toward zero.
        double marked = actual * 1.1;
        return marked - (marked % 100);
    }

    /**
     * One callback type whose meaning is set by the caller. Location requests pass {latitude,
     * longitude}, quote requests pass {tokenCost, quoteCost, premiumTokenCost, premiumQuoteCost},
     * and fetchToken passes null.
     */
    private interface QuoteCallback {
        void onResult(double[] res);
    }

    /**
     * Posts a quote request to homestoreAddUrl. On status 200, it stores leadId and passes the
     * four costs to the callback. Any other status only closes the dialog, while parse failures
     * and network errors also show a generic toast.
     */
    private void requestQuoteFromServer(final QuoteCallback callback, final Map<String, String> params) {
        if(progressDialog != null) {
            progressDialog.show();
        }
        new ApiRequestHandler(){
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                try{
                    JSONObject object = new JSONObject(response);
                    if(object.optInt("status") == 200){
                        JSONObject data = object.optJSONObject("data");
                        // Token costs are cut to whole numbers by the int cast before being
                        // widened back into the array, so 499.9 becomes 499.0; quote costs keep
                        // their decimals. A missing field gives NaN from optDouble, which casts to
                        // 0 for the token costs but stays NaN for the quote costs.
                        int tokenCost = (int)data.optDouble("tokenCost");
                        double quoteCost = data.optDouble("quoteCost");
                        int premiumTokenCost = (int)data.optDouble("premiumTokenCost");
                        double premiumQuoteCost = data.optDouble("premiumQuoteCost");
                        // leadId is stored before the callback runs, so the payment at step 2 has
                        // it.
                        setLeadId(PackerAndMoverActivity.this, data.optString("leadId"));
                        callback.onResult(new double[]{tokenCost,quoteCost,premiumTokenCost,premiumQuoteCost});
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.something_wrong),PackerAndMoverActivity.this.getApplicationContext(),112);
                }finally {
                    getProgressDialog(PackerAndMoverActivity.this).dismiss();
                }
            }

            @Override
            public Map<String, String> buildParams() {
                // Between cities, a fresh map carries the user details and the typed place names
                // as the source and destination cities; params is ignored and may be null. Within
                // a city, the passed map gets sourceCity copied from its city key and is sent
                // whole.
                if (getBetweenCitiesToggle(PackerAndMoverActivity.this).isChecked()){
                    Map<String,String> params1 = new HashMap<>();
                    params1.put("userEmail",AppController.getInstance().userEmail);
                    params1.put("userName",AppController.getInstance().userName);
                    params1.put("userPhone",AppController.getInstance().userPhone);
                    params1.put("destinationCity",getDestInput(PackerAndMoverActivity.this).getText().toString());
                    params1.put("sourceCity",getSourceInput(PackerAndMoverActivity.this).getText().toString());
                    return params1;
                }else {
                    // After this call the shared map also carries sourceCity, so a later retry
                    // from onActivityResult sends it again with the same value.
                    params.put("sourceCity",params.get("city"));
                    return params;
                }
            }

            @Override
            public String getUrl() {
                return ApiUrls.homestoreAddUrl;
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                getProgressDialog(PackerAndMoverActivity.this).dismiss();
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.something_wrong), getApplicationContext(), 112);
            }
        }.postFormForString(Request.Method.POST);
    }

    /**
     * Posts a lead for a logged-in user and does nothing for a logged-out one. It is called only
     * from the within-city Get Quote path. The body holds the main spinner's city name and the
     * LOGGED_IN_LEAD source, or is empty if the between-cities toggle is checked.
     */
    private void captureLeadFromServer(){
        if(AppController.getInstance().loggedIn) {
            new ApiRequestHandler() {
                @Override
                public void onJsonResponse(JSONObject response) {

                }

                @Override
                public void onStringResponse(String response) {
                    try {
                        // A reply that is not JSON lands in the catch and shows a toast; the
                        // status value itself drives nothing further.
                        new JSONObject(response).optInt("status");
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.something_wrong), getApplicationContext(), 112);
                    }
                }

                @Override
                public Map<String, String> buildParams() {
                    Map<String, String> params = new HashMap<>();
                    if (!getBetweenCitiesToggle(PackerAndMoverActivity.this).isChecked()) {
                        params.put("sourceCity", getCitySpinner(PackerAndMoverActivity.this).getSelectedItem().toString());
                        params.put("source", "LOGGED_IN_LEAD");
                    }
                    return params;
                }

                @Override
                public String getUrl() {
                    return ApiUrls.homestoreAddUrl;
                }

                @Override
                public void onError(VolleyError error) {
                    super.onError(error);
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.something_wrong), getApplicationContext(), 112);
                }
            }.postFormForString(Request.Method.POST);

            // Logged after the request is queued, with the main spinner's city name.
            CrashLogger.logDebug("devtwo", "capturePMLead: " + this.spinner.getSelectedItem().toString());
        }
    }

    private void connectAndLocate(final QuoteCallback callback, final int requestCode ){
        // When mGoogleApiClient is null or isConnected() returns true, the location is fetched straight
        // away. Otherwise only connect() is called and the callback is not used on this path.
        if(mGoogleApiClient == null || mGoogleApiClient.isConnected()){
            CrashLogger.logInfo(TAG,"Google client was already connected. Using same old connection.");
            // fetchCurrentLocation checks the permission itself, so this path can end in a
            // permission request instead of a location fix.
            fetchCurrentLocation(callback,requestCode);
        }else{
            mGoogleApiClient.connect();
        }
    }

    /**
     * Fades out the overlay over 300 ms with fill-after and clears its animation when the fade
     * ends. It also hides the chat container inside the booking sheet if the sheet exists, and
     * shows the chat button only when no chat head is active.
     */
    void hideOverlay() {
        Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_animation);
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setFillEnabled(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getOverlayFrame(PackerAndMoverActivity.this).clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {


            }
        });
        if (frameLayout != null) {
            // The frame is set GONE right after the animation starts and made non-clickable.
            frameLayout.startAnimation(alphaAnimation);
            frameLayout.setVisibility(View.GONE);
            frameLayout.setClickable(false);
        }
        if (items != null) items.findViewById(R.id.zopim_container).setVisibility(View.GONE);
        if (AppController.getInstance().chatHead == null) fab.setVisibility(View.VISIBLE);
    }

    /**
     * Without location permission, it only requests the permission, using requestCode so
     * onRequestPermissionsResult knows which field to fill; the callback is not called on this
     * path. With permission, it asks LocationHelper for a fix, stores it in mLastLocation and
     * hands {latitude, longitude} to the callback. Failures and timeouts show toasts, and a null
     * location is ignored.
     */
    void fetchCurrentLocation(final QuoteCallback callback,int requestCode) {
        if (ContextCompat.checkSelfPermission(this,
                AppUtilities2.getLocationPermission())
                != PackageManager.PERMISSION_GRANTED) {
            AppUtilities appUtilities = AppUtilities.INSTANCE;
            // When isAndroid13PlusFlag is true, the permission array comes from
            // getLocationPermissions(); otherwise the single permission from
            // getLocationPermission() is requested.
            if(appUtilities.isAndroid13PlusFlag()) {
                ActivityCompat.requestPermissions(this, appUtilities.getLocationPermissions(),requestCode);
            }else{
                ActivityCompat.requestPermissions(this,
                        new String[]{AppUtilities2.getLocationPermission()},requestCode);

            }
        }else{
            CrashLogger.logVerbose(TAG,"permission granted");
            LocationHelper.getLocation(this, true, new LocationHelper.LocationCallback() {
                @Override
                public void onFailure() {
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.unable_to_detect_location),
                            PackerAndMoverActivity.this, 112);

                }

                @Override
                public void onSuccess(Location location) {
                    if(location != null) {
                        setCurrentLocation(PackerAndMoverActivity.this, location);
                        if (callback != null) {
                            callback.onResult(new double[]{getCurrentLocation(PackerAndMoverActivity.this).getLatitude(), getCurrentLocation(PackerAndMoverActivity.this).getLongitude()});
                        }
                    }
                }

                @Override
                public void onTimeout() {
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.unable_to_connect_location_error),
                            PackerAndMoverActivity.this, 112);
                }
            },requestCode);
        }
    }



    /**
     * Passed as the visitor path when the chat SDK is initialized.
     */
    String visitorPath = null;
    /**
     * Starts a chat session. It initializes the chat SDK with the key from resources, the visitor
     * path and a tag, and fills the visitor info from saved user details. It then disables the
     * chat widget service, logs two analytics events and opens the chat activity with the invite
     * message and department text.
     */
    void startZopimChat() {
        CrashLogger.logError("devone","startZopim");
        ZopimChat.init(getString(R.string.zopim_key))
                .visitorPathOne(visitorPath)
                .tags("Packers&Movers")
                .build();
        final VisitorInfo visitorInfo = new VisitorInfo.Builder()
                .name(AppPreferences.getUserName())
                .email(AppPreferences.getUserEmail())
                .phoneNumber(AppPreferences.getUserMobile())
                .build();
        ChatWidgetService.disable();
        ZopimChat.setVisitorInfo(visitorInfo);
        AppUtilities2.getInstance().trackEventWithParams(TAG, "ZOPIM_CHAT_INIT",new HashMap<String, Object>());
        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_TRIGGER_ZOPIM, "ANDROID_APP-TENANT_PLAN",new HashMap<String, Object>());
        Intent intent = new Intent(this, CustomZopimChatActivity.class);
        intent.putExtra("inviteMessage", inviteMessage);
        intent.putExtra("departmentText", "House Hunting Solutions");
        startActivity(intent);

    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    /**
     * Both connection callbacks only dismiss loadingDialog, and only if it exists.
     */
    @Override
    public void onConnectionSuspended(int i) {
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    @Override
    public void onConnectionFailed(ConnectionResult error) {
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    /**
     * Resumes flows after sign-up. For the within-city code, a successful login re-posts
     * requestParams, which already holds the token from fetchToken, and the rates reach the sheet
     * through messageHandler. For the between-cities code, it requests a quote with no map and
     * opens the thank-you confirmation.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == intraCityRequestCode){
            // The result code and the current login state must both agree. A cancelled sign-up, or
            // one that returns OK without a login, is logged as Back-LoginScreen.
            if(resultCode == RESULT_OK && AppController.getInstance().loggedIn){
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS,"UserLogInSuccess-WithinCity");
                requestQuoteFromServer(new QuoteCallback() {
                    @Override
                    public void onResult(double[] res) {
                        Message message = new Message();
                        message.obj = res;
                        getMessageHandler(PackerAndMoverActivity.this).sendMessage(message);
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS,"GenerateWithinCityQuote");
                    }
                },requestParams);
            }else{
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS,"Back-LoginScreen");
            }
        }else if(requestCode == interCityRequestCode){
            if(resultCode == RESULT_OK && AppController.getInstance().loggedIn){
                requestQuoteFromServer(new QuoteCallback() {
                    @Override
                    public void onResult(double[] res) {
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS,"GenerateBetweenCityQuote");
                        openConfirmation(PackerAndMoverActivity.this, false,null,null);
                    }
                },null);
            }else{
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS,"Back-LoginScreen");
            }
        }

        // Checked separately from the two codes above. For 2084, ChatHeadService starts only if
        // overlay permission is now granted; otherwise a toast appears. The chat starts either
        // way, and the chat head is told that the activity is not visible.
        if (requestCode == 2084) {
            if (Settings.canDrawOverlays(this)) {
                Intent in = new Intent(this, ChatHeadService.class);
                startService(in);
            } else {
                Toast.makeText(this, "Draw over other app permission not available. Closing the application", Toast.LENGTH_SHORT).show();

            }
            startZopimChat();
            if (AppController.getInstance().chatHead != null) {
                AppController.getInstance().chatHead.setActivityVisible(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The order matters. The layout is set first so the views exist, then the client is built
     * (onStart connects it), then initViews binds the views before setupListeners attaches
     * listeners to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packers_and_movers);
        setActionBarTitle("Packers and Movers");
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        initViews();
        setupListeners();
    }

    /**
     * Matches the registration in setupListeners, so the event bus no longer holds this activity's
     * listener after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(event);
    }

    /**
     * Codes 1 and 2 come from the source and destination location icons. On a grant,
     * connectAndLocate runs again with a callback that sets that field's coordinates and shows
     * "Your Location"; on a refusal, a toast explains it. Other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Unlike the icon callbacks, this callback sets the source without running the
                    // getOriginBounds() test.
                    connectAndLocate(new QuoteCallback() {
                        @Override
                        public void onResult(double[] location) {
                            setSourceLat(PackerAndMoverActivity.this,location[0]);
                            setSourceLng(PackerAndMoverActivity.this,location[1]);
                            getSourceInput(PackerAndMoverActivity.this).setText("Your Location");
                            getSourceInput(PackerAndMoverActivity.this).dismissDropDown();
                        }
                    },requestCode);
                } else {
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.location_permission_denied),
                            PackerAndMoverActivity.this, 112);

                }
                break;

            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Destination counterpart; it also sets the coordinates without the bounds
                    // test.
                    connectAndLocate(new QuoteCallback() {
                        @Override
                        public void onResult(double[] location) {
                            setDestLat(PackerAndMoverActivity.this,location[0]);
                            setDestLng(PackerAndMoverActivity.this,location[1]);
                            getDestInput(PackerAndMoverActivity.this).setText("Your Location");
                            getDestInput(PackerAndMoverActivity.this).dismissDropDown();
                        }
                    },requestCode);
                } else {
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.location_permission_denied),
                            PackerAndMoverActivity.this, 112);
                }
                break;
        }
    }

    /**
     * When a chat head exists, it is told the activity is visible and the chat button is hidden.
     * Any exception is logged instead of interrupting the resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (AppController.getInstance().chatHead != null) {
                AppController.getInstance().chatHead.setActivityVisible(true);
                fab.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            CrashLogger.logException(ex);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // connect() is called only when isConnected() returns false, the same test connectAndLocate uses.
        if(!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Disconnects before super.onStop, pairing with the connect in onStart.
     */
    @Override
    protected void onStop() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }
}
