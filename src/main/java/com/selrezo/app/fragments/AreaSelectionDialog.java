/*
 * Shows a dialog for one apartment. The user picks a BHK group and then one of its floor plans, or
 * a "not here" option, and the choice goes back through an IndexTextListener as an index and an
 * area text. onCreateView inflates the layout, onViewCreated binds views and builds both adapters,
 * and onStart reads the arguments and groups the floor plans into floorPlansByBhk. That map feeds
 * bhkSelections, and selectBhk refills floorPlanOptions from it. The two adapters share these
 * lists, so views and adapters must exist before onStart, which Android's order of onViewCreated
 * then onStart gives. Submitting or closing fetches the building record and stores its "amenities"
 * object on AppController.
 */
package com.selrezo.app.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.ApartmentAdapter;
import com.selrezo.app.adapters.FloorPlanAdapter;
import com.selrezo.app.models.ApartmentData;
import com.selrezo.app.models.ApartmentSelection;
import com.selrezo.app.models.FloorPlan;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import callbacks2.IndexTextListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaSelectionDialog extends DialogFragment implements View.OnClickListener {
    private View rootView;
    /**
     * The first list is a horizontal row with one entry per BHK group. The second shows the plans
     * of the group handed to selectBhk.
     */
    private RecyclerView bhkRecyclerView, floorPlanRecyclerView;
    private Button submitButton;
    private ImageView closeIcon;
    private TextView titleText;
    private ApartmentAdapter bhkAdapter;
    private ApartmentData apartmentData;
    /**
     * This same list instance is given to bhkAdapter, so it is only cleared and refilled, never
     * reassigned, or the adapter would keep showing a stale list.
     */
    private List<ApartmentSelection> bhkSelections = new ArrayList<>();

    private FloorPlanAdapter floorPlanAdapter;
    /**
     * Holds the FloorPlan items of one group followed by exactly one trailing
     * FloorPlanAdapter.SelectableOption. It is shared with floorPlanAdapter, which is why it is a
     * raw List.
     */
    private List floorPlanOptions = new ArrayList<>();
    ProgressDialog progressDialog;
    /**
     * Must be set through setListener before a submit response arrives, because the success
     * handler calls it directly.
     */
    private IndexTextListener listener;

    /**
     * A TreeMap orders the keys as strings, and digits sort before capital letters, so the groups
     * always appear as "1", "2", "3", "4", "Others".
     */
    Map<String, List<FloorPlan>> floorPlansByBhk = new TreeMap<>();

    private String propertyId;
    /**
     * Written by getSelectedItem and read later by submitSelection and its response handler, so
     * getSelectedItem has to run first.
     */
    ApartmentSelection selectedBhk = null;

    public AreaSelectionDialog() {
    }

    /**
     * Runs from onStart, so it can run again each time the dialog restarts. Without
     * "APARTMENT_DATA" the dialog closes at once.
     */
    private void loadArguments() {
        Bundle args = getArguments();
        if (args != null && args.containsKey("APARTMENT_DATA")) {
            apartmentData = args.getParcelable("APARTMENT_DATA");
            propertyId = args.getString("PROPERTY_ID");
            groupFloorPlans();
        } else {
            dismiss();
        }
    }

    /**
     * Scans every BHK item and keeps the last one flagged as selected, resetting selectedBhk
     * first. Only when a group is selected does it look for a selected FloorPlan or
     * SelectableOption, again keeping the last one. It returns null if either choice is missing,
     * so a floor plan picked with no group selected still counts as no selection.
     */
    private Object getSelectedItem() {
        selectedBhk = null;
        for (Object item : bhkAdapter.getItems()) {
            if (item instanceof ApartmentSelection) {
                ApartmentSelection apartmentSelection = (ApartmentSelection) item;
                if (apartmentSelection.isSelected()) {
                    selectedBhk = apartmentSelection;
                }
            }
        }
        if (selectedBhk != null) {
            Object selectedFloorPlan = null;
            for (Object item : floorPlanAdapter.getItems()) {
                if (item instanceof FloorPlan && ((FloorPlan) item).isSelected()) {
                    selectedFloorPlan = item;
                } else if (item instanceof FloorPlanAdapter.SelectableOption && ((FloorPlanAdapter.SelectableOption) item).isSelected2()) {
                    selectedFloorPlan = item;
                }
            }
            return selectedFloorPlan;
        } else return null;
    }

    /**
     * Clears all three collections first, so a second call from a restarted dialog does not
     * duplicate groups or rows.
     */
    private void groupFloorPlans() {
        floorPlansByBhk.clear();
        bhkSelections.clear();
        floorPlanOptions.clear();
        if (apartmentData != null) {
            // A null plan list cannot be grouped, so it is logged and the dialog closes without
            // drawing anything.
            if (apartmentData.getFloor_plan() == null) {
                CrashLogger.logException(new Exception("CustomException: Dialog dismissed since FloorPlan list is null"));
                dismiss();
                return;
            }
            for (FloorPlan plan : apartmentData.getFloor_plan()) {
                // Only the exact strings "1" to "4" get their own group. A value such as "5", "02"
                // or null fails every equals check and falls into the "else" branch.
                if ("1".equals(plan.getBhk()) || "2".equals(plan.getBhk()) || "3".equals(plan.getBhk()) || "4".equals(plan.getBhk())) {
                    if (floorPlansByBhk.containsKey(plan.getBhk())) {
                        List<FloorPlan> floorPlanLists = floorPlansByBhk.get(plan.getBhk());
                        floorPlanLists.add(plan);
                        floorPlansByBhk.put(plan.getBhk(), floorPlanLists);
                    } else {
                        List<FloorPlan> floorPlanLists = new ArrayList<>();
                        floorPlanLists.add(plan);
                        floorPlansByBhk.put(plan.getBhk(), floorPlanLists);
                    }
                } else {
                    // every other BHK value is grouped under "Others"
                    if (floorPlansByBhk.containsKey("Others")) {
                        List<FloorPlan> floorPlanLists = floorPlansByBhk.get("Others");
                        floorPlanLists.add(plan);
                        floorPlansByBhk.put("Others", floorPlanLists);
                    } else {
                        List<FloorPlan> floorPlanLists = new ArrayList<>();
                        floorPlanLists.add(plan);
                        floorPlansByBhk.put("Others", floorPlanLists);
                    }
                }
            }

            // Every one of the five keys gets a list, even an empty one. The emptiness check below
            // then never meets a null, and every group gets a row showing its count.
            if (!floorPlansByBhk.containsKey("1")) {
                List<FloorPlan> floorPlanLists = new ArrayList<>();
                floorPlansByBhk.put("1", floorPlanLists);
            }

            if (!floorPlansByBhk.containsKey("2")) {
                List<FloorPlan> floorPlanLists = new ArrayList<>();
                floorPlansByBhk.put("2", floorPlanLists);
            }

            if (!floorPlansByBhk.containsKey("3")) {
                List<FloorPlan> floorPlanLists = new ArrayList<>();
                floorPlansByBhk.put("3", floorPlanLists);
            }

            if (!floorPlansByBhk.containsKey("4")) {
                List<FloorPlan> floorPlanLists = new ArrayList<>();
                floorPlansByBhk.put("4", floorPlanLists);
            }

            if (!floorPlansByBhk.containsKey("Others")) {
                List<FloorPlan> floorPlanLists = new ArrayList<>();
                floorPlansByBhk.put("Others", floorPlanLists);
            }

            // Latitude and longitude are always written to the shared tracking parameters. Address
            // and locality are written only when they are non-empty.
            AppController.getInstance().trackingParams.put("latitude", String.valueOf(apartmentData.getLatitude()));
            AppController.getInstance().trackingParams.put("longitude", String.valueOf(apartmentData.getLongitude()));
            if (!TextUtils.isEmpty(apartmentData.getAddress()))
                AppController.getInstance().trackingParams.put("houseNo", String.valueOf(apartmentData.getAddress()));
            if (!TextUtils.isEmpty(apartmentData.getLocality()))
                AppController.getInstance().trackingParams.put("locality", String.valueOf(apartmentData.getLocality()));

            if (apartmentData.getName() != null && apartmentData.getLocality() != null) {
                titleText.setText(apartmentData.getName() + ", " + apartmentData.getLocality());
            }
            // A null or zero coordinate leaves the value already held by AppController unchanged.
            if (apartmentData.getLatitude() != null && apartmentData.getLatitude() != 0) {
                AppController.getInstance().latitude = apartmentData.getLatitude();
            }
            if (apartmentData.getLongitude() != null && apartmentData.getLongitude() != 0) {
                AppController.getInstance().longitude = apartmentData.getLongitude();
            }

            // With no plans in any group there is nothing to choose. The amenities are fetched
            // with key "0" and area "0" and the dialog closes. If the fragment is not added, this
            // check fails and five empty groups are shown instead.
            if (floorPlansByBhk.get("1").isEmpty() && floorPlansByBhk.get("2").isEmpty() && floorPlansByBhk.get("3").isEmpty() && floorPlansByBhk.get("4").isEmpty() && floorPlansByBhk.get("Others").isEmpty() && isAdded()) {
                fetchAmenities("0", "0");
                if (isAdded())
                    dismissAllowingStateLoss();
                return;
            }

            // Adds one selection per group in map order, passing true only for key "2" and the
            // group size as the count. For example, plans with BHK "2", "2" and "3" give counts
            // 1:0, 2:2, 3:1, 4:0, Others:0.
            for (Map.Entry<String, List<FloorPlan>> entry : floorPlansByBhk.entrySet()) {
                bhkSelections.add(new ApartmentSelection("2".equalsIgnoreCase(entry.getKey()), entry.getValue().size(), entry.getKey()));
            }
            bhkAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the adapters around the very list objects that groupFloorPlans and selectBhk later
     * change. bhkAdapter also receives this dialog.
     */
    private void setupRecyclerViews() {
        submitButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        bhkRecyclerView.setLayoutManager(horizontalLayoutManager);

        // Despite its name, this is a plain vertical linear list.
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getContext());
        floorPlanRecyclerView.setLayoutManager(gridLayoutManager);

        bhkAdapter = new ApartmentAdapter(bhkSelections, this);
        floorPlanAdapter = new FloorPlanAdapter(floorPlanOptions, getContext());

        bhkRecyclerView.setAdapter(bhkAdapter);
        floorPlanRecyclerView.setAdapter(floorPlanAdapter);
    }

    /**
     * Views are found in rootView, so this needs onCreateView to have run, and the ids must exist
     * in area_selection_dialog_ap.
     */
    private void bindViews() {
        bhkRecyclerView = rootView.findViewById(R.id.bhk_recycler_view);
        floorPlanRecyclerView = rootView.findViewById(R.id.floor_plan_recycler_view);
        submitButton = rootView.findViewById(R.id.submit_button);
        titleText = rootView.findViewById(R.id.area_title_textView);
        closeIcon = rootView.findViewById(R.id.dialog_close_icon);
    }

    /**
     * Works out the key for the request. A selected FloorPlan gives its own BHK. Otherwise the
     * selected group key is used, or "0" when there is no group.
     */
    private void submitSelection() {
        Object selectedItem = getSelectedItem();
        String key;
        if (selectedItem != null) {
            if (selectedItem instanceof FloorPlan) {
                key = ((FloorPlan) selectedItem).getBhk();
                ((FloorPlan) selectedItem).getArea();
            } else {
                key = selectedBhk != null ? selectedBhk.getKey() : "0";
            }
        } else {
            key = selectedBhk != null ? selectedBhk.getKey() : "0";
        }

        boolean isPg = "Others".equalsIgnoreCase(key);

        // Builds the URL from the apartment id alone, and the request is sent as a GET.
        String url = ApiUrls.baseUrl + String.format("api/v1/admin/elastic/building/%s", apartmentData.getId());
        CrashLogger.logDebug("AreaSelectionDialogFrag", "submit: " + url);

        // Kept in a field so that both response handlers can close it.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        Object finalSelectedItem = selectedItem;
        new ApiRequestHandler() {
            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public void onJsonResponse(JSONObject jsonObject) {
            }

            @Override
            public void onStringResponse(String response) {
                // Starts as an empty string, so a reply that is not JSON or has no "amenities"
                // object replaces amenitiesJson with "".
                String amenities = "";
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    amenities = jsonObject.getJSONObject("amenities").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppController.getInstance().amenitiesJson = amenities;
                // For a FloorPlan, its BHK string sets the index: "1"→2, "2"→3, "3"→4, "4"→5, and
                // "5" to "9"→6. Anything else, including null (which String.valueOf turns into
                // "null"), gives 0. For example, BHK "3" sends index 4 and then the plan's area as
                // the text.
                if (finalSelectedItem instanceof FloorPlan) {
                    switch (String.valueOf(((FloorPlan) finalSelectedItem).getBhk())) {
                        case "1":
                            listener.onIndexChanged(2);
                            break;
                        case "2":
                            listener.onIndexChanged(3);
                            break;
                        case "3":
                            listener.onIndexChanged(4);
                            break;
                        case "4":
                            listener.onIndexChanged(5);
                            break;
                        case "5":
                        case "6":
                        case "7":
                        case "8":
                        case "9":
                            listener.onIndexChanged(6);
                            break;
                        default:
                            listener.onIndexChanged(0);
                            break;
                    }
                    listener.onTextChanged(((FloorPlan) finalSelectedItem).getArea());
                } else if (finalSelectedItem instanceof FloorPlanAdapter.SelectableOption) {
                    int bhkInt = selectedBhk != null && TextUtils.isDigitsOnly(selectedBhk.getKey()) ? Integer.parseInt(selectedBhk.getKey()) : 0;
                    switch (bhkInt) {
                        case 1:
                            listener.onIndexChanged(2);
                            break;
                        case 2:
                            listener.onIndexChanged(3);
                            break;
                        case 3:
                            listener.onIndexChanged(4);
                            break;
                        case 4:
                            listener.onIndexChanged(5);
                            break;
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                            listener.onIndexChanged(6);
                            break;
                        default:
                            listener.onIndexChanged(0);
                            break;
                    }
                    listener.onTextChanged("0");
                } else {
                    int bhkInt = selectedBhk != null && TextUtils.isDigitsOnly(selectedBhk.getKey()) ? Integer.parseInt(selectedBhk.getKey()) : 0;
                    switch (bhkInt) {
                        case 1:
                            listener.onIndexChanged(2);
                            break;
                        case 2:
                            listener.onIndexChanged(3);
                            break;
                        case 3:
                            listener.onIndexChanged(4);
                            break;
                        case 4:
                            listener.onIndexChanged(5);
                            break;
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                            listener.onIndexChanged(6);
                            break;
                        default:
                            listener.onIndexChanged(0);
                            break;
                    }
                    listener.onTextChanged("0");
                }

                // The progress dialog is closed only while the host activity is alive, because
                // closing a window of a finishing activity can fail.
                if (progressDialog != null && progressDialog.isShowing() && getActivity() != null && !getActivity().isFinishing())
                    progressDialog.dismiss();

                AppUtilities2.getInstance().trackEventWithParams("cne_custom_event", "SMART_LISTING_SELECT_CLOSE",new HashMap<String, String>());

                // The reply can arrive after the fragment's state has been saved, so a
                // state-loss-tolerant dismissal is used, and only while the fragment is still
                // attached.
                if (isAdded())
                    dismissAllowingStateLoss();
            }

            @Override
            public void onError(VolleyError volleyError) {
                // getString needs an attached fragment, so the toast is guarded by isAdded.
                if (isAdded())
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.something_went_wrong), getActivity(), 112);
                if (progressDialog != null && progressDialog.isShowing() && getActivity() != null && !getActivity().isFinishing())
                    progressDialog.dismiss();
                if (isAdded())
                    dismissAllowingStateLoss();
            }
        }.postFormForString(Request.Method.GET);
    }

    /**
     * Runs in the background when the dialog closes without a submitted choice. It calls the same
     * building endpoint with no progress dialog and no listener callback. On a parsable reply it
     * replaces amenitiesJson; otherwise the old value stays.
     */
    private void fetchAmenities(String key, String area) {

        boolean isPg = "Others".equalsIgnoreCase(key);


        String url = ApiUrls.baseUrl + String.format("api/v1/admin/elastic/building/%s", apartmentData.getId());
        new ApiRequestHandler() {
            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public void onJsonResponse(JSONObject jsonObject) {
            }

            @Override
            public void onStringResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String amenities = jsonObject.getJSONObject("amenities").toString();
                    AppController.getInstance().amenitiesJson = amenities;
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(VolleyError volleyError) {


            }
        }.postFormForString(Request.Method.GET);
    }

    /**
     * First clears the selection flags on every stored item of every group, so an earlier pick
     * cannot leak into getSelectedItem. key must be one of the five group keys, because addAll on
     * a missing group's null list throws.
     */
    public void selectBhk(String key) {

        for (Map.Entry<String, List<FloorPlan>> entry : floorPlansByBhk.entrySet()) {
            for (Object item : entry.getValue()) {
                if (item instanceof FloorPlan) {
                    ((FloorPlan) item).setSelected(false);
                } else if (item instanceof FloorPlanAdapter.SelectableOption) {
                    ((FloorPlanAdapter.SelectableOption) item).setSelected2(false);
                }
            }
        }

        floorPlanOptions.clear();
        floorPlanOptions.addAll(floorPlansByBhk.get(key));
        // A new, unselected trailing option is made on each call. Its text depends on whether the
        // group is "Others".
        FloorPlanAdapter.SelectableOption notHereOption = "Others".equalsIgnoreCase(key) ?
                new FloorPlanAdapter.SelectableOption("My Floor plan is not here", false) :
                new FloorPlanAdapter.SelectableOption("My area is not here", false);
        floorPlanOptions.add(notHereOption);
        floorPlanAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_button:
                // Both a group and an option must be selected, otherwise a toast asks for one.
                if (getSelectedItem() == null) {
                    AppUtilities2.getInstance().showToastAtOffset("Please select an option", getContext(), 112);
                    return;
                }
                submitSelection();
                break;
            // Closing still refreshes the amenities in the background before the dialog goes away.
            case R.id.dialog_close_icon:
                AppUtilities2.getInstance().trackEventWithParams("cne_custom_event", "SMART_LISTING_CLOSE",new HashMap<String, String>());
                fetchAmenities("0", "0");
                if (isAdded())
                    dismissAllowingStateLoss();
                break;
        }
    }

    /**
     * Removes the title bar. requestFeature must run before the content view is attached, which
     * DialogFragment does after this returns.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.area_selection_dialog_ap, container, false);
        AppUtilities2.getInstance().trackEventWithParams("cne_custom_event", "SMART_LISTING_OPEN",new HashMap<String, String>());

        return rootView;
    }

    /**
     * Sets a full-width window with a transparent background, then loads the arguments, which
     * needs the views and adapters from onViewCreated.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        loadArguments();
    }

    /**
     * Binding must come before setupRecyclerViews, because that method sets listeners and adapters
     * on the bound views.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        setupRecyclerViews();
    }

    public void setListener(IndexTextListener listener) {
        this.listener = listener;
    }
}
