/*
 * Edits the double-occupancy room of a PG listing: rent, deposit and six amenity check boxes,
 * which it validates, packs into a roomTypes JSON string and posts to the PG management URL. A tap
 * on the submit button, or refresh() from outside, runs validateInputs, which also calls saveData
 * to build roomTypesJson. sendPropertyRequest then sends that string through an ApiRequestHandler
 * whose buildParams adds it. State is shared through the AppController singleton: propertyJson
 * supplies saved values to restore on resume, while roomTypeId, pgPropertyId, roomRents and
 * roomDeposits are read and overwritten here. The server's reply message decides whether the
 * activity or the parent pager moves on.
 */
package com.selrezo.app.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBPostPropertyDetailActivityPG;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostPropertyRoomFragment extends RefreshableFragment implements View.OnClickListener {

    EditText rentInput;
    EditText depositInput;

    LinearLayout depositContainer;
    LinearLayout rentContainer;

    Button submitButton;

    CheckBox cupboardCheckBox, geyserCheckBox, acCheckBox, tvCheckBox, attachedBathCheckBox,
            beddingCheckBox;
    LinearLayout cupboardRow, geyserRow, acRow, tvRow, attachedBathRow, beddingRow;
    private View rootView;
    ScrollView scrollView;

    /**
     * Set once the saved room type has been loaded, so later onResume calls do not overwrite what
     * the user has typed since.
     */
    private boolean restored = false;
    JSONArray roomTypesArray = null;
    String extraText = "";

    /**
     * Amenity flags keyed by the codes the saved JSON uses (CUPBOARD, TV, AC, GEASER, AB,
     * BEDDING). The map is cleared and rebuilt on every saveData.
     */
    Map<String, Boolean> amenitiesMap = new HashMap<>();
    String amenitiesJson;
    /**
     * Fields of the single room-type record sent to the server. roomTypesJson is its Gson text,
     * and buildParams posts it.
     */
    Map<String, String> roomTypeMap = new HashMap<>();
    String roomTypesJson;


    /**
     * Built in sendPropertyRequest and read by the request's getUrl, so it must be set before
     * postFormForString runs.
     */
    String url = "";
    String propertyId;
    ProgressDialog progressDialog;


    /**
     * Must run after rootView is inflated, because every lookup goes through it. Each input is
     * paired with the container around it, so validation can colour that container's border.
     */
    private void findViews() {

        submitButton = (Button) rootView.findViewById(R.id.s11_place_ad_btn);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollview_all);

        rentInput = (EditText) rootView.findViewById(R.id.et_rent_boy_p_m);
        depositInput = (EditText) rootView.findViewById(R.id.et_rent_boy_refundable);

        depositContainer = (LinearLayout) rootView.findViewById(R.id.lyt_rent_boy);
        rentContainer = (LinearLayout) rootView.findViewById(R.id.lyt_rent_p_m);

        cupboardCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox_boy_cupboard);
        geyserCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox_boy_geyser);
        acCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox_boy_a_c);
        tvCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox_boy_tv);
        attachedBathCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox_boy_a_bath);
        beddingCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox_boy_bedding);

        cupboardRow = (LinearLayout) rootView.findViewById(R.id.rb_boy_cupboard);
        geyserRow = (LinearLayout) rootView.findViewById(R.id.rb_boy_geyser);
        acRow = (LinearLayout) rootView.findViewById(R.id.rb_boy_a_c);
        tvRow = (LinearLayout) rootView.findViewById(R.id.rb_boy_tv);
        attachedBathRow = (LinearLayout) rootView.findViewById(R.id.rb_boy_a_bath);
        beddingRow = (LinearLayout) rootView.findViewById(R.id.rb_boy_bedding);

    }

    private void bindListeners() {

        submitButton.setOnClickListener(this);

        rentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Puts back the black border once the field has any text, replacing the red border
                // set by validateInputs. Emptying the field again does not bring the red back.
                if (editable.length() > 0) {
                    rentContainer.setBackgroundResource(R.drawable.black_border);
                }
            }
        });

        depositInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    depositContainer.setBackgroundResource(R.drawable.black_border);
                }
            }
        });

        // Each amenity row toggles its check box in onClick, so tapping anywhere on the row acts
        // like tapping the box.
        cupboardRow.setOnClickListener(this);
        geyserRow.setOnClickListener(this);
        acRow.setOnClickListener(this);
        tvRow.setOnClickListener(this);
        attachedBathRow.setOnClickListener(this);
        beddingRow.setOnClickListener(this);
    }

    private void applyFont() {
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "SourceSansPro-Regular.ttf");

    }

    @Override
    public void onClick(View view) {

        // Dispatches by view id. Ids not listed here fall through with no effect.
        switch (view.getId()) {
            case R.id.s11_place_ad_btn:
                // With no network, only a toast is shown, and nothing is validated or saved.
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    AppUtilities2.getInstance().showToast(AppController.getInstance().getString(R.string.toast_no_internet),
                            AppController.getInstance(), 0x70);
                } else {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // validateInputs runs before the parent check and always calls saveData. So
                    // roomTypesJson is rebuilt even when the form is invalid or the parent is not
                    // a RoomTypePagerFragment, but the request goes out only when both checks
                    // pass.
                    if (validateInputs() && getParentFragment() instanceof RoomTypePagerFragment) {
                        submitForm();
                    }
                }
                break;

            case R.id.rb_boy_cupboard:
                cupboardCheckBox.setChecked(!cupboardCheckBox.isChecked());
                break;

            case R.id.rb_boy_geyser:
                geyserCheckBox.setChecked(!geyserCheckBox.isChecked());
                break;

            case R.id.rb_boy_a_c:
                acCheckBox.setChecked(!acCheckBox.isChecked());
                break;

            case R.id.rb_boy_tv:
                tvCheckBox.setChecked(!tvCheckBox.isChecked());
                break;

            case R.id.rb_boy_a_bath:
                attachedBathCheckBox.setChecked(!attachedBathCheckBox.isChecked());
                break;

            case R.id.rb_boy_bedding:
                beddingCheckBox.setChecked(!beddingCheckBox.isChecked());
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the page opens and resizes the window when the keyboard
        // appears, so the scroll view can still reach every field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        rootView = inflater.inflate(R.layout.fragment_pg_room_double, container, false);

        findViews();
        applyFont();
        bindListeners();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        com.selrezo.app.utilities.CrashLogger.logError("kiran", " frag2 onResume()");
        // Restores at most once, and only when a saved property exists and the host activity's
        // source contains MyListings or edit. The cast requires the host to be
        // NBPostPropertyDetailActivityPG. restored is set before parsing, so a JSONException is
        // not retried on a later resume.
        if (!restored && AppController.getInstance().propertyJson != null) {


            if (((NBPostPropertyDetailActivityPG) getActivity()).source != null && (((NBPostPropertyDetailActivityPG) getActivity()).source.contains("MyListings") || ((NBPostPropertyDetailActivityPG) getActivity()).source.contains("edit"))) {
                restored = true;
                try {
                    com.selrezo.app.utilities.CrashLogger.logError("kiran", "onResume 2 frag2 " + AppController.getInstance().propertyJson.optString("nbLocality"));
                    restoreSavedRoomType();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void restoreSavedRoomType() throws JSONException {


        // roomTypes is read as text and parsed as an array. The form is filled from each entry
        // whose occupancy is DOUBLE, ignoring case, so if several match, the last one wins.
        JSONArray jsonArray = new JSONArray(AppController.getInstance().propertyJson.optString("roomTypes"));

        for (int i = 0; i < jsonArray.length(); i++) {
            if (jsonArray.getJSONObject(i).optString("occupancy").equalsIgnoreCase("DOUBLE")) {
                rentInput.setText(jsonArray.getJSONObject(i).optString("rent"));
                depositInput.setText(jsonArray.getJSONObject(i).optString("deposit"));
                String amenities = jsonArray.getJSONObject(i).optString("amenities");
                // Gson parses the amenities text into a raw map in which JSON booleans come back
                // as Boolean, which the casts below unbox. Boxes are only ever switched on, so a
                // false or missing key leaves a box as it was.
                HashMap mymap = new Gson().fromJson(amenities, HashMap.class);
                if (mymap != null) {
                    com.selrezo.app.utilities.CrashLogger.logError("kiran", "post property page 5 restore mymap " + mymap.toString());


                    if (mymap.containsKey("CUPBOARD")) {
                        if ((boolean) mymap.get("CUPBOARD")) {
                            cupboardCheckBox.setChecked(true);
                        }
                    }

                    if (mymap.containsKey("TV")) {
                        if ((boolean) mymap.get("TV")) {
                            tvCheckBox.setChecked(true);
                        }
                    }

                    if (mymap.containsKey("AC")) {
                        if ((boolean) mymap.get("AC")) {
                            acCheckBox.setChecked(true);
                        }
                    }

                    if (mymap.containsKey("GEASER")) {
                        if ((boolean) mymap.get("GEASER")) {
                            geyserCheckBox.setChecked(true);
                        }
                    }

                    if (mymap.containsKey("AB")) {
                        if ((boolean) mymap.get("AB")) {
                            attachedBathCheckBox.setChecked(true);
                        }
                    }

                    if (mymap.containsKey("BEDDING")) {
                        if ((boolean) mymap.get("BEDDING")) {
                            beddingCheckBox.setChecked(true);
                        }
                    }
                }
            }
        }
    }


    private void saveData() {
        com.selrezo.app.utilities.CrashLogger.logError("kiran", "Double saveData " + AppController.getInstance().propertyJson);

        // Every amenity is written whether ticked or not. With only TV ticked, the map holds
        // TV=true and the other five false.
        amenitiesMap.clear();
        amenitiesMap.put("CUPBOARD", cupboardCheckBox.isChecked());
        amenitiesMap.put("TV", tvCheckBox.isChecked());
        amenitiesMap.put("AC", acCheckBox.isChecked());
        amenitiesMap.put("GEASER", geyserCheckBox.isChecked());
        amenitiesMap.put("AB", attachedBathCheckBox.isChecked());
        amenitiesMap.put("BEDDING", beddingCheckBox.isChecked());
        roomTypeMap.clear();

        // The id starts from the shared roomTypeId. It is replaced by the id of a saved DOUBLE
        // entry when propertyJson has one, and that id is copied back to AppController too.
        roomTypeMap.put("id", AppController.getInstance().roomTypeId);
        roomTypeMap.put("active", "true");

        CrashLogger.logError("kiran", "map string of amentities " + amenitiesMap);

        Gson gson = new Gson();
        amenitiesJson = gson.toJson(amenitiesMap);

        CrashLogger.logError("kiran", "json string of amentities " + amenitiesJson);
        if (AppController.getInstance().propertyJson != null) {
            try {
                JSONArray jsonArray = new JSONArray(AppController.getInstance().propertyJson.optString("roomTypes"));

                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.getJSONObject(i).optString("occupancy").equalsIgnoreCase("DOUBLE")) {
                        com.selrezo.app.utilities.CrashLogger.logError("kiran", "Double saveData double id already there " + jsonArray.getJSONObject(i).optString("occupancy").equalsIgnoreCase("DOUBLE"));

                        roomTypeMap.put("id", "" + jsonArray.getJSONObject(i).optString("id"));
                        AppController.getInstance().roomTypeId = jsonArray.getJSONObject(i).optString("id");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        roomTypeMap.put("occupancy", "DOUBLE");
        roomTypeMap.put("rent", rentInput.getText().toString());
        roomTypeMap.put("deposit", depositInput.getText().toString());
        // amenities goes in as text that is already serialised, so the posted JSON nests it as an
        // escaped string, such as "amenities":"{\"TV\":true,...}", rather than as an object.
        roomTypeMap.put("amenities", amenitiesJson);
        roomTypesJson = gson.toJson(roomTypeMap);

        CrashLogger.logError("kiran", "json string of amentities " + amenitiesJson);
    }

    @Override
    public void refresh() {
        // Lets an outer container submit this page by simulating a tap on the button. Before
        // onCreateView has run, it does nothing.
        if (submitButton != null) {
            submitButton.performClick();
        }
    }

    public boolean validateInputs() {
        View focusView = null;
        boolean flag = true;

        // An empty, zero or unparseable value fails: "", "0", "0.00" and "abc" are all rejected,
        // while "4500" passes.
        if (rentInput.getText().toString().equals("") || isZeroOrInvalid(rentInput.getText().toString())) {
            focusView = rentInput;
            rentContainer.setBackgroundResource(R.drawable.red_border);
            flag = false;
        }
        if (depositInput.getText().toString().equals("") || isZeroOrInvalid(depositInput.getText().toString())) {
            focusView = depositInput;
            depositContainer.setBackgroundResource(R.drawable.red_border);
            flag = false;
        }

        // When both fields fail, focusView is the deposit field because it was assigned last, so
        // the scroll and focus go there.
        if (focusView != null) {
            // Scroll to the error and put focus on it.
            scrollView.scrollTo(0, (int) focusView.getY());
            focusView.requestFocus();
        }


        // saveData runs whatever the result, so roomTypesJson always matches what is on screen.
        saveData();
        return flag;
    }


    /**
     * Any text Double.parseDouble rejects throws NumberFormatException and counts as invalid. A
     * parsed value counts as invalid only when it equals zero.
     */
    private boolean isZeroOrInvalid(String text) {
        try {
            return Double.parseDouble(text) == 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    public void submitForm() {
        sendPropertyRequest();
    }


    public void sendPropertyRequest() {

        com.selrezo.app.utilities.CrashLogger.logError("kiran", "postPropertyDataPage2");

        // This page writes index 1 of the shared arrays. Index 0 is only read here, in the
        // analytics strings below.
        AppController.getInstance().roomRents[1] = rentInput.getText().toString();
        AppController.getInstance().roomDeposits[1] = depositInput.getText().toString();

        // Analytics are sent only when pageStatusMap has neither key 3 nor key 4. Price and
        // deposit become four comma-separated slots with the last two fixed at 0, so rents of 4000
        // and 5000 give "4000,5000,0,0". The same params go out under two event actions.
        if (!AppController.getInstance().pageStatusMap.containsKey(3) && !AppController.getInstance().pageStatusMap.containsKey(4)) {
            AppController.getInstance().analyticsParams.put(
                    "property_price",
                    AppController.getInstance().roomRents[0] + "," +
                            AppController.getInstance().roomRents[1] + "," +
                            "0,0");
            AppController.getInstance().analyticsParams.put(
                    "property_deposit",
                    AppController.getInstance().roomDeposits[0] + "," +
                            AppController.getInstance().roomDeposits[1] + "," +
                            "0,0");
            AppUtilities2.getInstance().trackGaEvent(
                    GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                    GoogleAnalyticsEventAction.EA_PG_ROOM_DETAILS,
                    new HashMap<>(),
                    AppController.getInstance().analyticsParams);
            AppUtilities2.getInstance().trackGaEvent(
                    GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                    GoogleAnalyticsEventAction.EA_ROOM_DETAILS,
                    new HashMap<>(),
                    AppController.getInstance().analyticsParams);
        }

        // The request targets whatever id pgPropertyId holds at this moment, appended straight
        // onto the base URL.
        url = ApiUrls.managePgActivityUrl;
        url = url + AppController.getInstance().pgPropertyId;

        // A dialog is shown only while the activity is alive. Any dialog still showing from an
        // earlier submit is dismissed first, so only one is on screen.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("processing...");
            progressDialog.show();
        }

        ApiRequestHandler request = new ApiRequestHandler() {
            @Override
            public void onError(VolleyError error) {

                // On failure the dialog closes and a request-failed toast is shown. Fields and
                // shared state stay as they were.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                AppUtilities2.getInstance()
                        .showToast(AppController.getInstance().getString(R.string.error_msg_request_failed), getContext2(), 0x70);
                error.printStackTrace();
            }

            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public void onStringResponse(String response) {

                CrashLogger.logError("kiran", "onResponse  from page 2 " + response);
                try {
                    JSONObject responseObject = new JSONObject(response);
                    // A new property stores its id and moves the activity on. An update stores the
                    // returned room-type id and lets the pager advance. Any other message only
                    // dismisses the dialog.
                    if (responseObject.getString("message").equalsIgnoreCase("Property created")) {
                        // data is read with getString and parsed again. org.json's getString turns
                        // a nested object into its text, so this works whether the server sends
                        // data as a string or as an object.
                        JSONObject data = new JSONObject(responseObject.getString("data"));
                        propertyId = data.getString("id");
                        AppController.getInstance().pgPropertyId = propertyId;
                        if (PostPropertyRoomFragment.this.getActivity() instanceof NBPostPropertyDetailActivityPG) {
                            ((NBPostPropertyDetailActivityPG) PostPropertyRoomFragment.this.getActivity()).goToPgDetails();
                        }

                    } else if (responseObject.getString("message").equalsIgnoreCase("Property updated")) {
                        // The new id is taken from data.property.id. optString gives "" if that
                        // field is absent, and the value is stored as roomTypeId either way.
                        AppController.getInstance().roomTypeId = responseObject.getJSONObject("data").getJSONObject("property").optString("id");
                        if (PostPropertyRoomFragment.this.getParentFragment() instanceof RoomTypePagerFragment) {
                            ((RoomTypePagerFragment) PostPropertyRoomFragment.this.getParentFragment()).goToDoubleRoom();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after either branch and after a parse error, so the dialog closes whatever
                // the message was.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public String getUrl() {
                return "" + PostPropertyRoomFragment.this.url;
            }

            @Override
            public Map<String, String> buildParams() {
                // Adds roomTypes to the base handler's params. roomTypesJson comes from the last
                // saveData, so validateInputs must have run before the request is built.
                Map additionalParams = super.buildParams();
                additionalParams.put("roomTypes", PostPropertyRoomFragment.this.roomTypesJson);
                CrashLogger.logError("kiran", "getAdditionalParams params " + additionalParams);
                return additionalParams;
            }

        };
        // Sends the request. getUrl and buildParams above supply the target and the form body.
        request.postFormForString(1);

    }
}
