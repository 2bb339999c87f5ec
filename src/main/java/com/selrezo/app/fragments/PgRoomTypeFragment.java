/*
 * Runs the PG room-type step of posting a property: four checkboxes (single, double, three, four),
 * each chosen directly or by tapping its row, plus a Next button and a callback-request button.
 * Each checkbox change rebuilds the shared AppController.roomFragmentMap so that keys 1 to 4 hold
 * a room-detail fragment exactly when that box is checked. A change made by the user also redraws
 * the icons and rebuilds roomFragmentList in key order. Unchecking a type posts a form that marks
 * that occupancy inactive, using the server id found in editPropertyJson. In the listings flow,
 * onResume re-checks the types marked active there. Next checks that at least one type is chosen,
 * records analytics and asks the host NBPostPropertyDetailActivityPG to move on, so the fragment
 * must be hosted by that activity.
 */
package com.selrezo.app.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBPostPropertyDetailActivityPG;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A refresh() call is answered by acting as a Next tap, and the single onClick handler is shared
 * by the four rows and the Next button.
 */
public class PgRoomTypeFragment extends RefreshableFragment implements View.OnClickListener {

    /**
     * Holds the keys single, double, three and four for checked boxes, kept in step by the four
     * change listeners; a HashSet has no fixed iteration order, so the comma list built on Next
     * can come out in any order.
     */
    private final HashSet<String> selectedRoomTypes = new HashSet<>();
    Gson gson = new Gson();
    Map<String, Boolean> roomActiveStates = new HashMap<>();
    /**
     * Scratch payload reused by every uncheck: cleared, filled with occupancy, id and active, then
     * serialized into roomTypesJson just before saveRoomTypes runs.
     */
    Map<String, String> roomTypeParams = new HashMap<>();
    CheckBox singleCheck, doubleCheck, tripleCheck, fourCheck;
    LinearLayout fourRow, tripleRow, doubleRow, singleRow;
    Button nextButton, callbackButton;
    ImageView singleIcon, doubleIcon, tripleIcon, fourIcon;
    TextView singleLabel, doubleLabel, tripleLabel, fourLabel;
    ConstraintLayout statusLayout;
    private View rootView;
    /**
     * These four fill roomFragmentMap keys 1 to 4; they are created in initViews and again on
     * every onResume, so map entries written after a resume point at the new instances.
     */
    PgSingleRoomFragment singleRoom;
    PostPropertyRoomFragment doubleRoom;
    PostPropertyRoomFragment2 tripleRoom;
    RoomDetailsFragment fourRoom;
    /**
     * Holds only the dialog of the latest save; saveRoomTypes dismisses the previous one before
     * replacing it.
     */
    ProgressDialog progressDialog;
    /**
     * Kept as fields because the request's buildParams and getUrl callbacks read them rather than
     * taking them as arguments.
     */
    String roomTypesJson, propertyUrl;

    /**
     * Alternatives inside the status panel: the guided form is shown before a callback is
     * requested and the listing group after.
     */
    private Group formGroup, listingGroup;

    /**
     * Hides the status panel when editing a property whose active flag is the string true;
     * otherwise it shows the panel and picks the listing group or the guided form from
     * callbackRequested. Without edit JSON the property counts as not active, so the panel is
     * shown.
     */
    private void updateStatusVisibility() {
        ConstraintLayout statusLayout = rootView.findViewById(R.id.status_layout);
        if (AppController.getInstance().editPropertyJson != null && AppController.getInstance().editPropertyJson.optString("active").equals("true")) {
            statusLayout.setVisibility(View.GONE);
        } else {
            statusLayout.setVisibility(View.VISIBLE);
            if (AppController.getInstance().callbackRequested) {
                formGroup.setVisibility(View.GONE);
                listingGroup.setVisibility(View.VISIBLE);
            } else {
                formGroup.setVisibility(View.VISIBLE);
                listingGroup.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must run after initViews, since every view it wires is bound there; rows and Next go to
     * onClick, and each box gets its own change listener.
     */
    private void setupCheckListeners() {
        singleRow.setOnClickListener(this);
        doubleRow.setOnClickListener(this);
        tripleRow.setOnClickListener(this);
        fourRow.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // On uncheck, builds a SINGLE payload with active false and the server id from
        // editPropertyJson, then saves it; on check only the key is recorded and no request is
        // sent.
        singleCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    selectedRoomTypes.remove("single");
                    roomTypeParams.clear();
                    roomTypeParams.put("occupancy", "SINGLE");
                    roomTypeParams.put("id", "");
                    roomTypeParams.put("active", "false");
                    if (AppController.getInstance().editPropertyJson != null) {
                        try {
                            // If roomTypes is absent or not a JSON array, parsing throws, the
                            // catch below swallows it and id stays empty. Every matching entry
                            // overwrites id, so with two SINGLE entries the later one's id is
                            // sent; matching ignores case, so single also matches.
                            JSONArray jsonArray = new JSONArray(AppController.getInstance().editPropertyJson.optString("roomTypes"));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                if (jsonArray.getJSONObject(i).optString("occupancy").equalsIgnoreCase("SINGLE")) {
                                    roomTypeParams.put("id", "" + jsonArray.getJSONObject(i).optString("id"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Gson writes the map as a flat JSON object of three strings, e.g. occupancy
                    // SINGLE, id 42, active false, in no fixed key order.
                    roomTypesJson = gson.toJson(roomTypeParams);
                    saveRoomTypes();
                } else {
                    selectedRoomTypes.add("single");
                }

                CrashLogger.logError("jdoe", "onCheckedChanged single " + isChecked);
                // Moves the shared room index back to the first room whenever the single box
                // changes.
                AppController.getInstance().currentRoomIndex = 0;

                // Keep the room detail fragments in sync with the checked room types
                if (singleCheck.isChecked()) {
                    // The map is rebuilt from all four current states, not only from the box that
                    // fired, so after checking single and three it holds exactly keys 1 and 3.
                    AppController.getInstance().roomFragmentMap.put(1, singleRoom);
                } else {
                    AppController.getInstance().roomFragmentMap.remove(1);
                }

                if (doubleCheck.isChecked()) {
                    AppController.getInstance().roomFragmentMap.put(2, doubleRoom);
                } else {
                    AppController.getInstance().roomFragmentMap.remove(2);
                }

                if (tripleCheck.isChecked()) {
                    AppController.getInstance().roomFragmentMap.put(3, tripleRoom);
                } else {
                    AppController.getInstance().roomFragmentMap.remove(3);
                }

                if (fourCheck.isChecked()) {
                    AppController.getInstance().roomFragmentMap.put(4, fourRoom);
                } else {
                    AppController.getInstance().roomFragmentMap.remove(4);
                }

                // The refresh runs only when the box or its row is pressed, so setChecked calls
                // made from code, as in restoreSelections, skip it; restoreSelections then calls
                // updateRoomTypeUi itself.
                if (singleCheck.isPressed() || singleRow.isPressed()) updateRoomTypeUi();
            }

        });

        // Same flow as the single listener, for the DOUBLE occupancy and the double key.
        doubleCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    selectedRoomTypes.remove("double");
                    roomTypeParams.clear();
                    roomTypeParams.put("occupancy", "DOUBLE");
                    roomTypeParams.put("id", "");
                    roomTypeParams.put("active", "false");
                    if (AppController.getInstance().editPropertyJson != null) {
                        try {
                            JSONArray jsonArray = new JSONArray(AppController.getInstance().editPropertyJson.optString("roomTypes"));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                if (jsonArray.getJSONObject(i).optString("occupancy").equalsIgnoreCase("DOUBLE")) {
                                    roomTypeParams.put("id", "" + jsonArray.getJSONObject(i).optString("id"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    roomTypesJson = gson.toJson(roomTypeParams);
                    saveRoomTypes();
                } else {
                    selectedRoomTypes.add("double");
                }

                if (singleCheck.isChecked()) {
                    AppController.getInstance().roomFragmentMap.put(1, singleRoom);
                } else {
                    AppController.getInstance().roomFragmentMap.remove(1);
                }

                if (doubleCheck.isChecked()) {
                    AppController.getInstance().roomFragmentMap.put(2, doubleRoom);
                } else {
                    AppController.getInstance().roomFragmentMap.remove(2);
                }

                if (tripleCheck.isChecked()) {
                    AppController.getInstance().roomFragmentMap.put(3, tripleRoom);
                } else {
                    AppController.getInstance().roomFragmentMap.remove(3);
                }

                if (fourCheck.isChecked()) {
                    AppController.getInstance().roomFragmentMap.put(4, fourRoom);
                } else {
                    AppController.getInstance().roomFragmentMap.remove(4);
                }

                if (doubleCheck.isPressed() || doubleRow.isPressed()) updateRoomTypeUi();
            }

        });

        // Same flow again; here three is both the occupancy text and the set key, so the Next
        // event list reads three rather than triple.
        tripleCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    selectedRoomTypes.remove("three");
                    roomTypeParams.clear();
                    roomTypeParams.put("occupancy", "THREE");
                    roomTypeParams.put("id", "");
                    roomTypeParams.put("active", "false");
                    if (AppController.getInstance().editPropertyJson != null) {
                        try {
                            JSONArray jsonArray = new JSONArray(AppController.getInstance().editPropertyJson.optString("roomTypes"));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                if (jsonArray.getJSONObject(i).optString("occupancy").equalsIgnoreCase("THREE")) {
                                    roomTypeParams.put("id", "" + jsonArray.getJSONObject(i).optString("id"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    roomTypesJson = gson.toJson(roomTypeParams);
                    saveRoomTypes();
                } else {
                    selectedRoomTypes.add("three");
                }

                if (singleCheck.isChecked()) {
                    AppController.getInstance().roomFragmentMap.put(1, singleRoom);
                } else {
                    AppController.getInstance().roomFragmentMap.remove(1);
                }

                if (doubleCheck.isChecked()) {
                    AppController.getInstance().roomFragmentMap.put(2, doubleRoom);
                } else {
                    AppController.getInstance().roomFragmentMap.remove(2);
                }

                if (tripleCheck.isChecked()) {
                    AppController.getInstance().roomFragmentMap.put(3, tripleRoom);
                } else {
                    AppController.getInstance().roomFragmentMap.remove(3);
                }

                if (fourCheck.isChecked()) {
                    AppController.getInstance().roomFragmentMap.put(4, fourRoom);
                } else {
                    AppController.getInstance().roomFragmentMap.remove(4);
                }

                if (tripleCheck.isPressed() || tripleRow.isPressed()) updateRoomTypeUi();
            }

        });
        // Ends with the same map rebuild and pressed check as the other three listeners.
        fourCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unlike the other three listeners, this one builds the parameters on every change,
                // checked or unchecked, but like them it only saves an uncheck, with "active" as "false".
                roomTypeParams.clear();
                roomTypeParams.put("occupancy", "FOUR");
                roomTypeParams.put("id", "");
                roomTypeParams.put("active", "false");
                if (AppController.getInstance().editPropertyJson != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(AppController.getInstance().editPropertyJson.optString("roomTypes"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            if (jsonArray.getJSONObject(i).optString("occupancy").equalsIgnoreCase("FOUR")) {
                                roomTypeParams.put("id", "" + jsonArray.getJSONObject(i).optString("id"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The payload is filled on a check too, but a request goes out only here; after a
                // check roomTypeParams keeps the FOUR payload until the next uncheck clears it.
                if (!isChecked) {
                    roomTypesJson = gson.toJson(roomTypeParams);
                    saveRoomTypes();
                }
                if (isChecked) {
                    selectedRoomTypes.add("four");
                } else {
                    selectedRoomTypes.remove("four");
                }

                if (singleCheck.isChecked()) {
                    AppController.getInstance().roomFragmentMap.put(1, singleRoom);
                } else {
                    AppController.getInstance().roomFragmentMap.remove(1);
                }

                if (doubleCheck.isChecked()) {
                    AppController.getInstance().roomFragmentMap.put(2, doubleRoom);
                } else {
                    AppController.getInstance().roomFragmentMap.remove(2);
                }

                if (tripleCheck.isChecked()) {
                    AppController.getInstance().roomFragmentMap.put(3, tripleRoom);
                } else {
                    AppController.getInstance().roomFragmentMap.remove(3);
                }

                if (fourCheck.isChecked()) {
                    AppController.getInstance().roomFragmentMap.put(4, fourRoom);
                } else {
                    AppController.getInstance().roomFragmentMap.remove(4);
                }

                if (fourCheck.isPressed() || fourRow.isPressed()) updateRoomTypeUi();
            }

        });

    }

    /**
     * Creates the four room fragments and binds all view fields, then sets the status panel from
     * the edit JSON's active flag; updateStatusVisibility later adds the choice between the form
     * and listing groups.
     */
    private void initViews() {
        singleRoom = new PgSingleRoomFragment();
        doubleRoom = new PostPropertyRoomFragment();
        tripleRoom = new PostPropertyRoomFragment2();
        fourRoom = new RoomDetailsFragment();
        singleLabel = rootView.findViewById(R.id.single_label);
        tripleLabel = rootView.findViewById(R.id.three_label);
        doubleLabel = rootView.findViewById(R.id.double_label);
        fourLabel = rootView.findViewById(R.id.four_label);

        singleCheck = rootView.findViewById(R.id.single_check);
        doubleCheck = rootView.findViewById(R.id.double_check);
        tripleCheck = rootView.findViewById(R.id.three_check);
        fourCheck = rootView.findViewById(R.id.four_check);

        fourRow = rootView.findViewById(R.id.four_row);
        tripleRow = rootView.findViewById(R.id.three_row);
        doubleRow = rootView.findViewById(R.id.double_row);
        singleRow = rootView.findViewById(R.id.single_row);

        nextButton = rootView.findViewById(R.id.nextBtn);
        singleIcon = rootView.findViewById(R.id.hotel_bed_icon);
        doubleIcon = rootView.findViewById(R.id.double_bed_icon);
        tripleIcon = rootView.findViewById(R.id.triple_bed_icon);
        fourIcon = rootView.findViewById(R.id.four_bed_icon);
        statusLayout = rootView.findViewById(R.id.status_layout);
        formGroup = rootView.findViewById(R.id.guided_form_group);
        listingGroup = rootView.findViewById(R.id.lead_top_group);
        callbackButton = rootView.findViewById(R.id.call_back_btn);
        if (AppController.getInstance().editPropertyJson != null && AppController.getInstance().editPropertyJson.optString("active").equals("true")) {
            statusLayout.setVisibility(View.GONE);
        } else {
            statusLayout.setVisibility(View.VISIBLE);
        }

        // Tracks the event, swaps the guided form for the listing group, submits a PG lead with a
        // fixed source, and sets callbackRequested so later updateStatusVisibility calls keep that
        // swap.
        callbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, GoogleAnalyticsEventAction.EA_PYP_CALLBACK_PG);
                formGroup.setVisibility(View.GONE);
                listingGroup.setVisibility(View.VISIBLE);
                Map<String, String> params = new HashMap<>();
                params.put("propertyType", "PG");
                AppUtilities2.getInstance().submitLeadWithSource(params, "PYP_Property_Page");
                AppController.getInstance().callbackRequested = true;

            }
        });
    }

    /**
     * True when the host activity's source contains MyListings; a null source gives false. The
     * cast requires the host to be NBPostPropertyDetailActivityPG.
     */
    private boolean isListingsFlow() {
        return ((NBPostPropertyDetailActivityPG) getActivity()).source != null && ((NBPostPropertyDetailActivityPG) getActivity()).source.contains("MyListings");
    }

    private void resetValidation() {
    }

    /**
     * Before onCreateView has bound nextButton, a refresh does nothing.
     */
    @Override
    public void refresh() {
        if (nextButton != null) {
            nextButton.performClick();

        }
    }

    /**
     * Posts roomTypesJson as the roomTypes form field to the PG management URL with the property
     * id appended, behind a progress dialog. Example: property id 123 gives managePgActivityUrl
     * followed directly by 123, with no separator added here.
     */
    public void saveRoomTypes() {
        propertyUrl = ApiUrls.managePgActivityUrl;
        propertyUrl = propertyUrl + AppController.getInstance().propertyId;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(getActivity());
        // The callbacks dismiss this captured dialog, not the field, so a late response to an
        // earlier save does not close the dialog of a newer one.
        final ProgressDialog dialog = progressDialog;
        progressDialog.setMessage("processing...");
        progressDialog.show();
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public void onStringResponse(String response) {
                // A message of Property created, in any letter case, sends the host to the PG
                // details page. A body that is not JSON or has no message throws JSONException,
                // which is caught, so the dialog is still dismissed.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.getString("message");
                    if (message.equalsIgnoreCase("Property created")) {
                        ((NBPostPropertyDetailActivityPG) getActivity()).goToPgDetails();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();

            }

            @Override
            public void onError(VolleyError error) {
                // An error only closes the dialog; the box stays unchecked on screen whether or
                // not the server took the change.
                dialog.dismiss();
            }

            @Override
            public Map<String, String> buildParams() {
                // Starts from the handler's base parameters and adds the serialized payload under
                // roomTypes.
                Map<String, String> params = super.buildParams();
                params.put("roomTypes", roomTypesJson);

                return params;
            }

            @Override
            public String getUrl() {
                return propertyUrl + "";
            }
        };

        apiRequestHandler.postFormForString(1);
    }

    /**
     * Returns false and shows a toast only when none of the four boxes is checked; one checked box
     * is enough.
     */
    public boolean validateRoomSelection() {
        boolean isValid = true;

        if (!singleCheck.isChecked() && !doubleCheck.isChecked() && !tripleCheck.isChecked() && !fourCheck.isChecked()) {
            AppUtilities2.getInstance().showToast("Please select at least one room type", getActivity(), 160);

            isValid = false;
        }

        return isValid;
    }

    @Override
    public void onClick(View v) {
        // A row tap flips its checkbox, which fires that box's change listener just as a direct
        // tap would.
        switch (v.getId()) {
            case R.id.single_row:
                singleCheck.setChecked(!singleCheck.isChecked());
                break;
            case R.id.double_row:
                doubleCheck.setChecked(!doubleCheck.isChecked());
                break;
            case R.id.three_row:
                tripleCheck.setChecked(!tripleCheck.isChecked());
                break;
            case R.id.four_row:
                fourCheck.setChecked(!fourCheck.isChecked());
                break;
            case R.id.nextBtn:
                // When offline, Next only shows the network error toast; it neither validates nor
                // moves on.
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.ERROR_MSG_NETWORK), AppController.getInstance(), 112);
                } else {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (validateRoomSelection()) {
                        resetValidation();
                        ((NBPostPropertyDetailActivityPG) getActivity()).suppressPageChange = true;
                        // Builds a comma list with a trailing comma; for example, single and four
                        // checked give single,four, or four,single, since the set has no fixed
                        // order.
                        String value = "";
                        for (String roomType : selectedRoomTypes) {
                            value = value + roomType + ",";
                        }
                        // The room-type key is written only for a non-empty list; otherwise any
                        // earlier value in the shared eventParams is left in place.
                        if (!value.isEmpty()) {

                            AppController.getInstance().eventParams.put("property_room_type", value);
                        }
                        AppController.getInstance().eventParams.put("property_city", AppPreferences.getSelectedCity().getName());
                        AppController.getInstance().eventParams.put("property_id", AppController.getInstance().propertyId);
                        AppController.getInstance().eventParams.put("property_type", AppUtilities2.getListingTypeKeyK());
                        // The same shared parameter map goes out with two event actions, the
                        // PG-specific one first and then the general room-type one.
                        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, GoogleAnalyticsEventAction.EA_PG_ROOM_TYPE_SELECTION, new HashMap<>(), AppController.getInstance().eventParams);
                        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, GoogleAnalyticsEventAction.EA_ROOM_TYPE_SELECTION, new HashMap<>(), AppController.getInstance().eventParams);

                        // Per-type events fire after navigation is requested, one for each checked
                        // box.
                        goToNextStep();
                        if (singleCheck.isChecked()) {
                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "pg-room-details-single");
                        }
                        if (doubleCheck.isChecked()) {
                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "pg-room-details-double");

                        }
                        if (tripleCheck.isChecked()) {
                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "pg-room-details-three");
                        }
                        if (fourCheck.isChecked()) {
                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "pg-room-details-four");
                        }

                    }
                }
                break;
            case R.id.go_back:
                getActivity().finish();
                break;
            // Moves the host pager to page index 2 with smooth scrolling.
            case R.id.go_back1:
                ((NBPostPropertyDetailActivityPG) getActivity()).viewPager.setCurrentItem(2, true);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Sets keyboard mode on the whole activity window first, then inflates. initViews must
        // come before setupCheckListeners and updateStatusVisibility, which both use fields it
        // assigns.
        rootView = inflater.inflate(R.layout.fragment_room_type, container, false);

        initViews();
        setupCheckListeners();
        AppUtilities2.getInstance().sendFirebaseContentEvent("PYP_RentDetails");
        updateStatusVisibility();


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Replaces all four room fragments with new instances on each resume, before
        // restoreSelections writes them into roomFragmentMap.
        singleRoom = new PgSingleRoomFragment();
        doubleRoom = new PostPropertyRoomFragment();
        tripleRoom = new PostPropertyRoomFragment2();
        fourRoom = new RoomDetailsFragment();

        // Restore the saved room type selections when opened from the listings
        if (isListingsFlow()) {
            // A missing or malformed roomTypes value throws here and is only printed, leaving the
            // boxes as they were.
            try {
                restoreSelections();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // pendingRoomReset is a one-shot flag: it is cleared here, and the selected room position
        // is set to -1 once per time it was raised.
        if (AppController.getInstance().pendingRoomReset) {
            AppController.getInstance().pendingRoomReset = false;
            AppController.getInstance().selectedRoomPosition = -1;
        }

        // Re-reads the shared edit JSON and callbackRequested on each resume, so changes made to
        // them elsewhere show up here.
        updateStatusVisibility();

    }

    @Override
    public void onDestroyView() {
        // Closes any save dialog still showing, so it does not outlive the view.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Delegates to the host activity, which again must be NBPostPropertyDetailActivityPG.
     */
    public void goToNextStep() {
        ((NBPostPropertyDetailActivityPG) getActivity()).goToRoomDetails();
    }

    /**
     * Paints each type as selected (selected icon, brand red label) or not (plain icon, grey
     * label) from its box. It then rebuilds roomFragmentList in fixed key order 1 to 4, not in the
     * order the boxes were ticked.
     */
    void updateRoomTypeUi() {
        if (singleCheck.isChecked()) {
            singleIcon.setImageResource(R.drawable.pg_single_bed_icon_selected);
            singleLabel.setTextColor(getResources().getColor(R.color.brand_red_pro));
        } else {
            singleLabel.setTextColor(getResources().getColor(R.color.PrimaryGrey));
            singleIcon.setImageResource(R.drawable.pg_single_bed_icon);
        }
        if (doubleCheck.isChecked()) {
            doubleIcon.setImageResource(R.drawable.pg_double_bed_icon_selected);
            doubleLabel.setTextColor(getResources().getColor(R.color.brand_red_pro));
        } else {
            doubleIcon.setImageResource(R.drawable.pg_double_bed_icon);
            doubleLabel.setTextColor(getResources().getColor(R.color.PrimaryGrey));
        }
        if (tripleCheck.isChecked()) {
            tripleIcon.setImageResource(R.drawable.pg_triple_bed_icon_selected);
            tripleLabel.setTextColor(getResources().getColor(R.color.brand_red_pro));
        } else {
            tripleIcon.setImageResource(R.drawable.pg_triple_bed_icon);
            tripleLabel.setTextColor(getResources().getColor(R.color.PrimaryGrey));
        }
        if (fourCheck.isChecked()) {
            fourIcon.setImageResource(R.drawable.pg_four_bed_icon_selected);
            fourLabel.setTextColor(getResources().getColor(R.color.brand_red_pro));
        } else {
            fourIcon.setImageResource(R.drawable.pg_four_bed_icon);
            fourLabel.setTextColor(getResources().getColor(R.color.PrimaryGrey));
        }
        AppController.getInstance().roomFragmentList.clear();
        if (AppController.getInstance().roomFragmentMap.containsKey(1)) {
            AppController.getInstance().roomFragmentList.add(AppController.getInstance().roomFragmentMap.get(1));
            // firstRoomKey is set only while empty, so it takes the lowest key present at the
            // first rebuild and then keeps it. Example: with an empty key and keys 2 and 4 present
            // it becomes roomDouble, and checking single later leaves it unchanged.
            if (AppController.getInstance().firstRoomKey.equalsIgnoreCase("")) {
                AppController.getInstance().firstRoomKey = "roomSingle";
            }
        }
        if (AppController.getInstance().roomFragmentMap.containsKey(2)) {
            AppController.getInstance().roomFragmentList.add(AppController.getInstance().roomFragmentMap.get(2));
            if (AppController.getInstance().firstRoomKey.equalsIgnoreCase("")) {
                AppController.getInstance().firstRoomKey = "roomDouble";
            }
        }
        if (AppController.getInstance().roomFragmentMap.containsKey(3)) {
            AppController.getInstance().roomFragmentList.add(AppController.getInstance().roomFragmentMap.get(3));
            if (AppController.getInstance().firstRoomKey.equalsIgnoreCase("")) {
                AppController.getInstance().firstRoomKey = "roomTriple";
            }
        }
        if (AppController.getInstance().roomFragmentMap.containsKey(4)) {
            AppController.getInstance().roomFragmentList.add(AppController.getInstance().roomFragmentMap.get(4));
            if (AppController.getInstance().firstRoomKey.equalsIgnoreCase("")) {
                AppController.getInstance().firstRoomKey = "roomFour";
            }
        }
        // The adapter is notified only if one is registered; any exception from that refresh is
        // printed and ignored.
        if (AppController.getInstance().roomDetailsAdapter != null) {
            try {
                AppController.getInstance().roomDetailsAdapter.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only checks boxes whose roomTypes entry is active and never unchecks any, so an inactive or
     * missing entry leaves its box as it is. It returns at once without edit JSON and throws
     * JSONException when roomTypes is not a JSON array.
     */
    public void restoreSelections() throws JSONException {
        if (AppController.getInstance().editPropertyJson == null) return;
        JSONArray jsonArray = new JSONArray(AppController.getInstance().editPropertyJson.optString("roomTypes"));
        for (int i = 0; i < jsonArray.length(); i++) {
            if (jsonArray.getJSONObject(i).optString("occupancy").equalsIgnoreCase("SINGLE")) {
                if (jsonArray.getJSONObject(i).optString("active").equalsIgnoreCase("true")) {
                    // setChecked fires the listener when the state changes, which also adds the
                    // key to selectedRoomTypes and rewrites the map. A restored entry triggers no
                    // save, since only an uncheck is saved.
                    singleCheck.setChecked(true);
                    // Written explicitly because setChecked does not fire the listener when the
                    // box is already checked, and this also stores the fresh fragment created in
                    // onResume.
                    AppController.getInstance().roomFragmentMap.put(1, singleRoom);
                }
            } else if (jsonArray.getJSONObject(i).optString("occupancy").equalsIgnoreCase("DOUBLE")) {
                if (jsonArray.getJSONObject(i).optString("active").equalsIgnoreCase("true")) {
                    doubleCheck.setChecked(true);
                    AppController.getInstance().roomFragmentMap.put(2, doubleRoom);
                }
            } else if (jsonArray.getJSONObject(i).optString("occupancy").equalsIgnoreCase("THREE")) {
                if (jsonArray.getJSONObject(i).optString("active").equalsIgnoreCase("true")) {
                    tripleCheck.setChecked(true);
                    AppController.getInstance().roomFragmentMap.put(3, tripleRoom);
                }
            } else if (jsonArray.getJSONObject(i).optString("occupancy").equalsIgnoreCase("FOUR")) {
                if (jsonArray.getJSONObject(i).optString("active").equalsIgnoreCase("true")) {
                    fourCheck.setChecked(true);
                    AppController.getInstance().roomFragmentMap.put(4, fourRoom);
                }
            }

        }
        // Redraws once for all restored boxes, since the listeners skip the refresh for setChecked
        // calls made from code; any failure here is silently dropped.
        try {
            updateRoomTypeUi();
        } catch (Exception e) {

        }


    }
}
