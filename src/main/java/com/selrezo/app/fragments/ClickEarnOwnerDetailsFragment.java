/*
 * Collects a property owner's name, phone number, extra notes, city and property type for a
 * click-and-earn lead, checks them on submit, and posts them as a form to the crowd lead endpoint.
 * onCreateView binds the views, fills both spinners and the photo FAQ list, and then wires the
 * listeners; the submit click checks login and each field in turn before calling
 * submitOwnerDetails. On a "Success" reply, the returned lead id is kept in leadId and a dialog
 * that can't be cancelled offers photo upload. Upload asks for any missing media, location or
 * storage permissions, fetches a location and opens the camera screen with the lead id and
 * coordinates. Whether the screen was opened from the drawer is held in a static flag that
 * newInstance sets and buildParams reads.
 */
package com.selrezo.app.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBClickNEarnUploadPhotos;
import com.selrezo.app.activities.ChangeMobileNumberActivity;
import com.selrezo.app.activities.NBSingleSignUpFlowActivity;
import com.selrezo.app.activities.PropertyCameraActivity;
import com.selrezo.app.adapters.FaqAdapter2;
import com.selrezo.app.adapters.HintArrayAdapter;
import com.selrezo.app.adapters.HintSpinnerAdapter;
import com.selrezo.app.models.City;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.LocationHelperV2;
import com.selrezo.app.utilities.LoginSignupEnum;
import com.selrezo.app.utilities.ApiUrls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.facebook.FacebookSdk;

/**
 * The fragment is its own click listener, but only for the submit button; the text fields and
 * spinners get their own listeners in setupListeners and in the spinner setup methods.
 */
public class ClickEarnOwnerDetailsFragment extends Fragment implements View.OnClickListener {

    private EditText nameInput;
    private EditText contactInput;
    private EditText infoInput;
    private TextView headerText;
    private RelativeLayout submitButton;
    private ScrollView scrollView;
    private View contentView;
    public List<String> cityNames = new LinkedList<>();
    public HintSpinnerAdapter cityAdapter;
    public RecyclerView photoList;
    private View rootView;
    private LinearLayout nameSection, contactSection, infoSection, propertyTypeSection;
    private ImageView nameIcon, contactIcon, infoIcon;
    /**
     * Set to false when the contact field is clicked; nothing in this class reads it.
     */
    private boolean contactActive = true;
    private List photoItems = new ArrayList();
    private FaqAdapter2 photoAdapter;
    private AlertDialog uploadDialog;
    /**
     * Id of the lead created by the last successful submission. fetchLocation refuses to open the
     * camera while it is empty, so the upload path only works after a server reply that carries
     * data.id.
     */
    private String leadId;
    /**
     * A new dialog is created for each submission and replaces the reference here, so
     * dismissProgress only closes the most recent one.
     */
    private ProgressDialog progressDialog;
    private Spinner citySpinner, propertyTypeSpinner;
    private View decorView;
    /**
     * Static, so it is shared by every instance: the last newInstance call decides the value seen
     * by all of them until the next call.
     */
    private static boolean fromDrawer = false;
    private HintArrayAdapter<PropertyType> propertyTypeAdapter;

    /**
     * Read by buildParams to choose the nbFr source tag sent with the lead.
     */
    static boolean isDrawerMode() {
        return fromDrawer;
    }

    /**
     * The call is safe to repeat, because the isShowing check makes a second call a no-op. If the
     * fragment is detached, getActivity() returns null; the resulting NullPointerException is
     * caught and logged instead of crashing.
     */
    private void dismissProgress() {

        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                if (!getActivity().isFinishing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Picks the new single sign-up activity or the older owner sign-up flow depending on
     * AppPreferences.isSignupV2(), after tagging the login source as click_earn_owner_details.
     */
    private void openSignUpOrLogin() {
        LoginSignupEnum loginSignupEnum = LoginSignupEnum.DEFAULT;
        loginSignupEnum.setLoginGa("click_earn_owner_details");
        if (AppPreferences.isSignupV2()) {
            Intent intentLogin = new Intent(getActivity(), NBSingleSignUpFlowActivity.class);
            intentLogin.putExtra("NBLoginSignupEnum", loginSignupEnum);
            startActivity(intentLogin);
        } else {
            AppUtilities2.getInstance().openOwnerSignup(getActivity());
        }
    }

    /**
     * The three highlight methods keep at most one input section highlighted: turning one on turns
     * the other two off. Only the true branch calls the others, and always with false, so the
     * calls can't recurse without end.
     */
    private void highlightContactSection(boolean isHighLight) {
        if (isHighLight) {
            contactSection.setBackground(getResources().getDrawable(R.drawable.background_click_earn));
            contactIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.highlight_color_nb), PorterDuff.Mode.SRC_IN);
            highlightNameSection(false);
            highlightInfoSection(false);
        } else {
            contactSection.setBackground(getResources().getDrawable(R.drawable.grey_background));
            contactIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.lightGrayTextColor), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Draws the contact section with a red edge and error-coloured icon; it stays that way until
     * the section is highlighted or un-highlighted again.
     */
    private void showContactError() {
        contactSection.setBackground(getResources().getDrawable(R.drawable.red_edge_background));

        contactIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.error_color), PorterDuff.Mode.SRC_IN);
    }

    private void highlightNameSection(boolean isHighLight) {
        if (isHighLight) {
            nameSection.setBackground(getResources().getDrawable(R.drawable.background_click_earn));
            nameIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.highlight_color_nb), PorterDuff.Mode.SRC_IN);
            highlightContactSection(false);
            highlightInfoSection(false);
        } else {
            nameSection.setBackground(getResources().getDrawable(R.drawable.grey_background));
            nameIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.lightGrayTextColor), PorterDuff.Mode.SRC_IN);
        }
    }

    private void highlightInfoSection(boolean isHighLight) {
        if (isHighLight) {
            infoSection.setBackground(getResources().getDrawable(R.drawable.background_click_earn));
            infoIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.highlight_color_nb), PorterDuff.Mode.SRC_IN);
            highlightNameSection(false);
            highlightContactSection(false);
        } else {
            infoSection.setBackground(getResources().getDrawable(R.drawable.grey_background));
            infoIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.lightGrayTextColor), PorterDuff.Mode.SRC_IN);
        }
    }


    /**
     * Fills the city spinner from the stored CLICK_EARN cities, using "Select City" as its hint
     * text. If no city is stored, the spinner stays hidden (bindViews set it to GONE first) and
     * cityAdapter stays null.
     */
    private void loadCities() {
        LinkedList<City> cities = AppPreferences.getCitiesByCategory(City.Category.CLICK_EARN);
        if (cities.size() > 0) {
            cityNames.clear();
            for (City city1 : cities) {
                cityNames.add(city1.getName());
            }
            // Always true once the loop has added at least one name, because the outer check
            // already needs a non-empty list.
            if (cityNames.size() > 0) {
                cityAdapter = new HintSpinnerAdapter(getActivity(), R.layout.custom_spinner_item_layout, cityNames, "Select City");
                cityAdapter.setHintColor(getResources().getColor(R.color.lightGrayTextColor));
                citySpinner.setAdapter(cityAdapter);
                citySpinner.setVisibility(View.VISIBLE);
                citySpinner.setOnItemSelectedListener(spinnerListener);
            }
        }
    }

    /**
     * Shows the FAQ entries supplied by NBClickNEarnUploadPhotos.getFaqs() in a vertical list,
     * drawn with the click-earn item layout and a fixed accent colour.
     */
    private void setupPhotoList() {

        photoAdapter = new FaqAdapter2(getActivity(), NBClickNEarnUploadPhotos.getFaqs(), R.layout.listview_item_click_earn, Color.parseColor("#ff8795"));

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(FacebookSdk.getApplicationContext());
        photoList.setLayoutManager(mLayoutManager);
        photoList.setItemAnimator(new DefaultItemAnimator());
        photoList.setAdapter(photoAdapter);

        photoAdapter.notifyDataSetChanged();
    }

    /**
     * All touch listeners below return false, so they never consume the event: the EditText still
     * gets focus, cursor and click handling after its section is highlighted.
     */
    private void setupListeners() {
        submitButton.setOnClickListener(this);
        // Makes sure the name field is editable and shows a cursor each time it is tapped, and
        // logs the tap for analytics.
        nameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashLogger.logError("click_edittext", "owner Name click");

                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CLICK_SUBMISSION_NB, "enter_name_owner");
                nameInput.setCursorVisible(true);
                nameInput.setFocusable(true);
                nameInput.setFocusableInTouchMode(true);
                nameInput.setEnabled(true);
            }
        });


        nameInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                highlightNameSection(true);
                return false;
            }
        });

        infoInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CLICK_SUBMISSION_NB, "more_info_owner");
                highlightInfoSection(true);
                return false;
            }
        });

        contactInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                highlightContactSection(true);
                return false;
            }
        });

        // Same as the name field's click handling, for the contact field.
        contactInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CLICK_SUBMISSION_NB, "enter_contact_owner");
                contactActive = false;
                CrashLogger.logError("click_edittext", "owner contact click");
                contactInput.setCursorVisible(true);
                contactInput.setFocusable(true);
                contactInput.setFocusableInTouchMode(true);
                contactInput.setEnabled(true);

            }
        });


        // Only the keyboard's Next action is handled: it moves the highlight and focus to the
        // contact field and returns true to consume the action. Any other action returns false so
        // the default behaviour runs.
        nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                CrashLogger.logError("check_response", "actionId:" + actionId + " events:" + event);
                boolean isResponseProper = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    isResponseProper = true;
                    CrashLogger.logError("check_response", "click Ok ::");
                    highlightContactSection(true);
                    contactInput.requestFocus();
                }
                return isResponseProper;
            }
        });

    }

    /**
     * One listener serves both spinners; it tells them apart by the parent view's id.
     */
    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View parentView, int position, long id) {

            if (parent.getId() == citySpinner.getId()) {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CLICK_SUBMISSION_NB, "select_city_owner");

                // Once a real city is chosen rather than the hint entry, the normal background
                // replaces the error background that onClick may have set.
                if (!citySpinner.getSelectedItem().toString().equals(cityAdapter.getHintText()))
                    citySpinner.setBackgroundResource(R.drawable.click_city_spinner);
                CrashLogger.logError("item_click", "SelectedValues:" + parent.getAdapter().getItem(position));

                // Selects the position that was just reported, which is already the spinner's
                // current selection.
                citySpinner.setSelection(position);
            } else if (parent.getId() == propertyTypeSpinner.getId()) {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CLICK_SUBMISSION_NB, "select_propertyType_owner");
                // Any choice clears the red edge that onClick draws when no property type was
                // chosen.
                propertyTypeSection.setBackgroundResource(R.drawable.grey_background);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parentView) {

        }
    };

    /**
     * Lists the PropertyType constants in declaration order, with "Select Property Type" as the
     * hint. toLabel makes each row show the readable display value, for example BUY shows as
     * "Resale".
     */
    private void setupPropertyTypeSpinner() {
        propertyTypeAdapter = new HintArrayAdapter<PropertyType>(
                getActivity(),
                R.layout.child_layout,
                Arrays.asList(PropertyType.values()),
                "Select Property Type"
        ) {
            @Override
            public String toLabel(PropertyType item) {
                return PropertyType.getDisplayValue(item);
            }
        };
        propertyTypeAdapter.setHintColor(getResources().getColor(R.color.lightGrayTextColor));
        propertyTypeSpinner.setAdapter(propertyTypeAdapter);
        propertyTypeSpinner.setOnItemSelectedListener(spinnerListener);
    }

    /**
     * Every view must be found before loadCities, setupPropertyTypeSpinner and setupPhotoList run,
     * since those use the fields assigned here. The city spinner is hidden first so that only
     * loadCities, when it has data, shows it.
     */
    private void bindViews(View rootView) {
        decorView = getActivity().getWindow().getDecorView();
        contentView = rootView.findViewById(R.id.content_layout);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        nameInput = (EditText) rootView.findViewById(R.id.name_input);
        contactInput = (EditText) rootView.findViewById(R.id.contact_input);
        infoInput = (EditText) rootView.findViewById(R.id.more_info_input);
        headerText = (TextView) rootView.findViewById(R.id.header_text);
        submitButton = (RelativeLayout) rootView.findViewById(R.id.submit_button);
        // Shows the submit label on the contact field's keyboard action key; the listeners in
        // setupListeners don't react to that action.
        contactInput.setImeActionLabel(getString(R.string.submit), EditorInfo.IME_ACTION_GO);
        photoList = (RecyclerView) rootView.findViewById(R.id.photo_listview);
        nameSection = (LinearLayout) rootView.findViewById(R.id.name_section);
        contactSection = (LinearLayout) rootView.findViewById(R.id.contact_section);
        infoSection = (LinearLayout) rootView.findViewById(R.id.additional_info_section);
        nameIcon = (ImageView) rootView.findViewById(R.id.name_icon);
        contactIcon = (ImageView) rootView.findViewById(R.id.contact_icon);
        infoIcon = (ImageView) rootView.findViewById(R.id.info_icon);
        propertyTypeSpinner = (Spinner) rootView.findViewById(R.id.property_type_spinner);
        propertyTypeSection = (LinearLayout) rootView.findViewById(R.id.property_section);
        citySpinner = (Spinner) rootView.findViewById(R.id.city_spinner);
        citySpinner.setVisibility(View.GONE);
        loadCities();
        setupPropertyTypeSpinner();
        setupPhotoList();
    }


    /**
     * Only the exact string "drawer" sets the static flag; null or any other mode clears it. For
     * example, newInstance("drawer") later makes buildParams send nbFr=click_earn_side_nav, and
     * newInstance(null) gives click_earn_home_page_tile.
     */
    public static ClickEarnOwnerDetailsFragment newInstance(String mode) {
        ClickEarnOwnerDetailsFragment fragment = new ClickEarnOwnerDetailsFragment();
        if (mode != null && mode.equals("drawer")) {
            fromDrawer = true;
        } else {
            fromDrawer = false;
        }
        return fragment;
    }

    /**
     * Asks LocationHelperV2 for one location with its default timeout. Only a non-null location
     * together with a non-empty leadId leads on: the upload dialog is dismissed and the camera
     * screen opens with "leadId", "lat" and "lng" extras.
     */
    private void fetchLocation() {
        LocationHelperV2.requestLocationWithDefaultTimeout(requireContext(), true, new LocationHelperV2.LocationResultListener() {
            @Override
            public void onFailure() {
                // Failure and timeout both end with the same retry toast, and no camera screen is
                // opened.
                AppUtilities2.getInstance().showToast("Failed to fetch location. Please try again", getContext());
            }

            @Override
            public void onLocation(Location location) {
                // A null location ends the flow with no message to the user.
                if (location == null) return;
                try {
                    double lat = location.getLatitude();
                    double lng = location.getLongitude();
                    if (TextUtils.isEmpty(leadId)) {
                        AppUtilities2.getInstance().showToast(getString(R.string.something_went_wrong_msg), getContext());
                        return;
                    }
                    if (uploadDialog != null) {
                        uploadDialog.dismiss();
                    }
                    startActivity(new Intent(getActivity(), PropertyCameraActivity.class).putExtra("leadId", leadId).putExtra("lat", lat).putExtra("lng", lng));
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            @Override
            public void onTimeout() {
                AppUtilities2.getInstance().showToast("Failed to fetch location. Please try again", getContext());
            }

            @Override
            public void onPermissionResult(boolean isGranted) {
                AppUtilities2.getInstance().showToast("Failed to fetch location. Please try again", getContext());
            }
        }, true);
    }

    /**
     * Shows a cancellable progress dialog, then posts a form request. Note which caller fields go
     * where: the desc argument (from onClick it is the name field's text) is sent as
     * "description", and userText (the extra info field) is sent as "userText".
     */
    public void submitOwnerDetails(final String ownerPhone, final String desc, final String userText) {
        try {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getString(R.string.pleaseWait));
            // The dialog is shown only while the host activity is alive; the request is sent
            // either way.
            if (getActivity() != null && !getActivity().isFinishing()) {
                progressDialog.show();
            }
            ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
                @Override
                public void onJsonResponse(JSONObject jsonObject) {
                }

                @Override
                public void onStringResponse(String response) {
                    CrashLogger.logError("marlow", "updatOwnerDetails response " + response);
                    // The progress dialog is closed before the reply is parsed, so a reply that is
                    // null, fails to parse or isn't a success still leaves the screen usable.
                    dismissProgress();
                    if (response == null) {
                        return;
                    }
                    try {
                        JSONObject responseObject = new JSONObject(response);
                        // Looked up case-insensitively, so "success" also passes. If the "message"
                        // key is missing, getString throws a JSONException, which the catch below
                        // logs.
                        if (responseObject.getString("message").equalsIgnoreCase("Success")) {
                            JSONObject obj = responseObject.optJSONObject("data");
                            // The upload dialog appears only when the reply carries a data object;
                            // onDetailsSent still runs without one, so the fields are cleared but
                            // no lead id is kept.
                            if (obj != null) {
                                leadId = obj.optString("id");
                                showUploadDialog();
                            }
                            onDetailsSent();
                        }
                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    }
                }

                // Adds the lead fields to the base parameters from super.buildParams(). If any
                // step throws, for example when the city spinner has no selected item, the keys
                // after it are left out and the partly filled map is still returned.
                @Override
                public Map<String, String> buildParams() {
                    Map<String, String> reqParams = super.buildParams();
                    try {
                        reqParams.put("deviceId", AppPreferences.getOrCreateTrackId());
                        reqParams.put("ownerPhone", ownerPhone);
                        reqParams.put("userText", userText);
                        reqParams.put("phone", AppPreferences.getUserMobile());
                        reqParams.put("description", desc);
                        reqParams.put("user_id", AppPreferences.getUserId());
                        reqParams.put("type", "CLICK_AND_EARN");
                        // The shown city name is turned back into its key through
                        // City.getKeyForCity, so the server receives the key rather than the
                        // display name.
                        reqParams.put("city", City.getKeyForCity(citySpinner.getSelectedItem().toString()));
                        reqParams.put("propertyType", propertyTypeAdapter.getSelectedValue(propertyTypeSpinner).toString());
                        reqParams.put("nbFr", isDrawerMode() ? "click_earn_side_nav" : "click_earn_home_page_tile");
                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    }
                    return reqParams;
                }

                @Override
                public String getUrl() {
                    // Concatenating with the empty string turns the URL constant into a String.
                    return "" + ApiUrls.crowdLeadCreateUrl;
                }

                @Override
                public void onError(VolleyError error) {
                    // The dialog is closed first; the base class then handles the error in its own
                    // way.
                    dismissProgress();
                    super.onError(error);
                }
            };
            apiRequestHandler.postFormForString(Request.Method.POST);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Runs after a successful reply. It resets the property type spinner to position 0 and clears
     * the three text fields so another owner can be entered; the city choice is kept.
     */
    private void onDetailsSent() {
        dismissProgress();
        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_OWNER_DETAIL_SENT, "DetailSent", new HashMap<String, String>());

        // The success toast is shown with an offset of 112, the same offset the error toasts in
        // onClick use.
        AppUtilities2.getInstance().showToastAtOffset("Owner Details Sent Successfully.", FacebookSdk.getApplicationContext(), 112);
        try {
            propertyTypeSpinner.setSelection(0);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        clearInputs();

        // Only an empty stored mobile number opens ChangeMobileNumberActivity, with "fromclick"
        // set.
        if (AppPreferences.getUserMobile().equals("")) {
            Intent intent = new Intent(getActivity(), ChangeMobileNumberActivity.class);
            intent.putExtra("fromclick", true);
            startActivity(intent);
        }
    }

    /**
     * Each field is null-checked, so this can run even if bindViews stopped partway.
     */
    private void clearInputs() {
        if (nameInput != null) {
            nameInput.setText("");
            nameInput.clearFocus();
        }
        if (contactInput != null) {
            contactInput.setText("");
            contactInput.clearFocus();
        }
        if (infoInput != null) {
            infoInput.setText("");
            infoInput.clearFocus();
        }
    }

    /**
     * Builds a dialog that can't be cancelled, so the user has to press either upload or close to
     * get past it.
     */
    private void showUploadDialog() {
        View customView = LayoutInflater.from(requireContext()).inflate(R.layout.nb_custom_bottom_sheet_layout, null);
        Button uploadButton = customView.findViewById(R.id.upload_button);
        Button doneButton = customView.findViewById(R.id.close_button);
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Presses that arrive after the fragment is no longer visible are ignored, so no
                // permission request or location fetch starts for a hidden fragment.
                if (!isVisible()) return;
                // Request the missing media/location/storage permissions, or go straight to the camera
                AppUtilities appUtilities = AppUtilities.instance;
                // Because && binds tighter than ||, a denied coarse location permission leads to
                // this request on any Android version. The media permission counts only when the
                // Android 13+ flag is set.
                if (appUtilities.isAndroid13PlusFlag() && appUtilities.isPermissionDenied(getActivity(), Manifest.permission.READ_MEDIA_IMAGES)
                        || appUtilities.isPermissionDenied(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    // Both permission requests use code 1001, so onRequestPermissionsResult
                    // handles them the same way.
                    requestPermissions(appUtilities.getMediaLocationPermissions(), 1001);
                } else if (!appUtilities.isAndroid13PlusFlag() && (ContextCompat.checkSelfPermission(getActivity(), AppUtilities2.getLocationPermission()) == PackageManager.PERMISSION_DENIED
                        || ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)) {
                    requestPermissions(new String[]{AppUtilities2.getLocationPermission(), Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
                } else fetchLocation();
            }
        });
        doneButton.setText("No, Submit this details");
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // This assumes the host activity is an NBClickNEarnUploadPhotos. With any
                    // other host, the cast throws, the catch logs it, and the dialog stays open.
                    NBClickNEarnUploadPhotos activity = (NBClickNEarnUploadPhotos) getActivity();
                    activity.successMessage.setVisibility(View.VISIBLE);
                    // The success message appears and the add-payment layout replaces the payment
                    // layout; then the host scrolls to the top and the dialog closes.
                    activity.successMessage.setText("Upload successful! You will be rewarded post a quick review by our team.");
                    activity.addPaymentLayout.setVisibility(View.VISIBLE);
                    activity.paymentLayout.setVisibility(View.GONE);
                    activity.scrollToTop();
                    if (uploadDialog != null) {
                        uploadDialog.dismiss();
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        });
        // The dialog is stored in uploadDialog so the close button and fetchLocation can dismiss
        // it.
        uploadDialog = new AlertDialog.Builder(requireContext())
                .setView(customView) // Pass the inflated view here
                .setCancelable(false)
                .show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Any exception while binding or wiring is logged, and the inflated view is still
        // returned, so the screen shows even if some setup failed.
        rootView = inflater.inflate(R.layout.fragment_click_earn_owner_details, container, false);

        try {
            bindViews(rootView);
            setupListeners();
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        return rootView;

    }

    /**
     * Checks run in a fixed order: login, then city, phone number and property type. Only the
     * first failing check shows its error, so a user with no city and a bad phone sees only the
     * city message. Users who are not logged in are sent to sign-up instead of being checked.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_button) {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CLICK_SUBMISSION_NB, "submit_owner");
            try {

                if (AppController.getInstance().isLoggedIn) {

                    String desc = nameInput.getText().toString().trim();
                    String ownerPhone = contactInput.getText().toString().trim();
                    String userText = infoInput.getText().toString().trim();
                    AppUtilities2.getInstance().hideKeyboard(getActivity());
                    // The hint entry is detected by comparing its text with the adapter's hint
                    // text, ignoring case. When no cities were loaded, cityAdapter is null and the
                    // exception goes to the catch below.
                    if (citySpinner.getSelectedItem().toString().equalsIgnoreCase(cityAdapter.getHintText())) {
                        AppUtilities2.getInstance().showErrorToast("Please select city", getActivity(), 112);
                        citySpinner.setBackgroundResource(R.drawable.click_owner_error);
                    } else if (!AppUtilities2.getInstance().isValidMobileNumber(ownerPhone)) {
                        AppUtilities2.getInstance().showErrorToast("Please enter valid phone number", getActivity(), 112);
                        showContactError();
                    } else if (propertyTypeAdapter.isHintSelected(propertyTypeSpinner)) {
                        propertyTypeSection.setBackgroundResource(R.drawable.red_edge_background);
                        AppUtilities2.getInstance().showErrorToast("Please select property type", getActivity(), 112);

                    } else {
                        // Called only when every check above has passed.
                        submitOwnerDetails(ownerPhone, desc, userText);
                    }
                } else {
                    AppUtilities2.getInstance().hideKeyboard(getActivity());
                    openSignUpOrLogin();
                }
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        }
    }

    /**
     * Handles the code 1001 requested by the upload button. One denied entry shows a single toast
     * and stops the flow; if all entries are granted, the location fetch starts. An empty result
     * array skips the loop and so also calls fetchLocation.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        CrashLogger.logError("Call_permission", "Permission requestCode:" + requestCode);
        switch (requestCode) {
            case 1001: {
                boolean isDenied = false;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        AppUtilities2.getInstance().showToast("This feature requires Location and Storage permission.", requireContext());
                        isDenied = true;
                        break;
                    }
                }
                if (!isDenied) {
                    fetchLocation();
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Property types offered in the spinner. The constant name and the display value differ for
     * some entries (BUY shows "Resale", PLOT shows "Land/Plot"), and only toLabel uses the display
     * value.
     */
    private enum PropertyType {
        RENT("Rent"),
        PG("PG"),
        BUY("Resale"),
        PLOT("Land/Plot"),
        COMMERCIAL_RENT("Commercial Rent"),
        COMMERCIAL_BUY("Commercial Resale");

        private final String displayValue;

        PropertyType(String displayValue) {
            this.displayValue = displayValue;
        }

        /**
         * Static accessor used by the adapter's toLabel override; a null type throws a
         * NullPointerException.
         */
        static String getDisplayValue(PropertyType type) {
            return type.displayValue;
        }
    }


}
