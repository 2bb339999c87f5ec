/*
 * Shows the available time slots of one property, in separate weekday, weekend and everyday
 * groups. onActivityCreated finds the property from the fragment arguments or the app-wide
 * selection, binds the views and calls fetchSlots. fetchSlots posts a request and passes each of
 * the response's three arrays to parseSlots. refreshViews then switches the group containers on or
 * off, and populateList rebuilds each LinearLayout. The three lists are shared state that every
 * successful response clears and refills, and an event-bus subscription refetches whenever a slot
 * is added.
 */
package com.selrezo.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.SchedulerSummaryOwnerActivity;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.ScheduleSlotOwner;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import chat.ChatEvent;
import chat.ChatEventListener;
import chat.EventBus;
import chat.EventType;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OwnerScheduleFragment extends Fragment {

    /**
     * These lists are owned by the fragment and reused on every fetch; populateList's adapter
     * reads them directly, so they must be filled before the views are rebuilt.
     */
    ArrayList<ScheduleSlotOwner> weekdaySlots = new ArrayList<>();
    ArrayList<ScheduleSlotOwner> weekendSlots = new ArrayList<>();
    ArrayList<ScheduleSlotOwner> everydaySlots = new ArrayList<>();

    TextView statusText;

    LinearLayout weekdayList;
    LinearLayout weekendList;


    LinearLayout weekdayContainer;
    LinearLayout weekendContainer;
    LinearLayout everydayContainer;
    LinearLayout contentContainer;
    LinearLayout everydayList;

    Button manageButton;

    PropertyItem property;

    private static final String TAG = "d4";

    /**
     * Kept so the same subscription can be unregistered before a new one is registered, and again
     * in onDestroy.
     */
    private ChatEvent slotSubscription;



    /**
     * Clears the target list first, so a reload replaces the old slots instead of adding to them;
     * a null array leaves the list empty. Entries that are not JSON objects are skipped, and
     * missing fields become empty strings or false through the opt getters.
     */
    private void parseSlots(JSONArray data, ArrayList<ScheduleSlotOwner> list) {
        list.clear();

        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject object = data.optJSONObject(i);
                if (object != null) {
                    String id = object.optString("id");
                    String schedulerSlotType = object.optString("slotType");
                    boolean full_day = object.optBoolean("full_day");
                    String startTime = object.optString("startTimePersisted");
                    String endTime = object.optString("endTimePersisted");


                    // Stays EVERYDAY when valueOf throws, for example when slotType is missing and
                    // optString returns an empty string. The list a slot lands in depends on the
                    // array it came from, not on this type.
                    ScheduleSlotOwner.SlotType type = ScheduleSlotOwner.SlotType.EVERYDAY;

                    try {
                        type = ScheduleSlotOwner.SlotType.valueOf(schedulerSlotType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    list.add(new ScheduleSlotOwner(id, startTime, endTime, type, full_day));

                }
            }

            // Logs the parsed slots using each element's toString.
            CrashLogger.logVerbose(TAG, TextUtils.join(", ", list));

        } else {
            CrashLogger.logDebug(TAG, "null data");
        }
    }

    /**
     * Needs statusText to be bound already, so it only runs after onActivityCreated has bound the
     * views; the bus listener also calls it.
     */
    void fetchSlots() {

        statusText.setText(getString(R.string.loading_cutlet));

        ApiRequestHandler handler = new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {


                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // This checks a status field inside the JSON body, not the HTTP code; a body
                    // without the field reads as 0 and shows the error.
                    if (jsonObject.optInt("status") == 200) {

                        JSONObject data = jsonObject.optJSONObject("data");

                        // A missing WEEKDAY, WEEKEND or EVERYDAY key gives a null array, which
                        // empties that group rather than keeping stale slots.
                        if(data != null){

                            JSONArray weekdayArray = data.optJSONArray("WEEKDAY");
                            JSONArray weekendArray = data.optJSONArray("WEEKEND");
                            JSONArray everydayArray = data.optJSONArray("EVERYDAY");

                            parseSlots(weekdayArray, weekdaySlots);
                            parseSlots(weekendArray, weekendSlots);
                            parseSlots(everydayArray, everydaySlots);

                            // Runs only after all three lists are parsed, so the visibility checks
                            // see a consistent state.
                            refreshViews();

                        } else {
                            showError(getString(R.string.something_went_wrong_please_try_again));
                        }

                    } else {
                        showError(getString(R.string.something_went_wrong_please_try_again));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showError(getString(R.string.something_went_wrong_please_try_again));
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            @Override
            public void onJsonResponse(JSONObject object) {

            }

            @Override
            public void onError(VolleyError volleyError) {
                try {
                    volleyError.printStackTrace();
                    showError(getString(R.string.something_went_wrong_please_try_again));
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }


            }

            @Override
            public String getUrl() {
                // Fills the @propertyID placeholder with the selected property's id; property is
                // non-null here because fetchSlots is only reached after that check.
                return "" + ApiUrls.slotAvailableUrl.replace("@propertyID", property.getPropertyID());

            }


            @Override
            public Map<String, String> buildParams() {
                // Sends no parameters beyond the handler's defaults.
                Map<String, String> params = super.buildParams();
                return params;
            }
        };

        handler.postFormForString(0);

    }



    /**
     * Uses an ArrayAdapter only as a row factory; every row is inflated at once into a plain
     * LinearLayout, and no views are recycled because convertView is always passed as null.
     */
    void populateList(final LinearLayout list, final ArrayList<ScheduleSlotOwner> data) {

        final ArrayAdapter<ScheduleSlotOwner> adapter = new ArrayAdapter<ScheduleSlotOwner>(getActivity(), R.layout.item_schedule_slot_owner_normal, data) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View view = convertView;

                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.item_schedule_slot_owner_normal, null);
                    // Since convertView is always null, a fresh view is made for each position, so
                    // each tag matches the slot at that position.
                    view.setTag(data.get(position));
                }

                ScheduleSlotOwner item = data.get(position);

                if (item != null) {
                    TextView fromTime = (TextView) view.findViewById(R.id.from_time);

                    if (fromTime != null) {
                        // Shows the slot as a single range, for example "from - to", with both
                        // ends formatted by AppUtilities2.formatTime.
                        fromTime.setText(AppUtilities2.formatTime(item.getFromTime()) + " - " + AppUtilities2.formatTime(item.getToTime()));
                    }
                }

                return view;
            }

        };

        CrashLogger.logVerbose(TAG, "adapter count: " + adapter.getCount() + "data count: " + data.size());

        // Removes the previous rows so that a refetch does not duplicate them.
        list.removeAllViews();

        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, null);
            list.addView(view);
        }


    }

    /**
     * Network callbacks can arrive after the fragment is detached, so the view is only touched
     * while it is added. INVISIBLE keeps the content's layout space while the message shows.
     */
    void showError(String message) {

        // if fragment is attached to activity
        if (isAdded()) {
            contentContainer.setVisibility(View.INVISIBLE);
            statusText.setText(message);
            statusText.setVisibility(View.VISIBLE);
        }

    }

    void refreshViews() {

        if (isAdded()) {

            // Example: 2 weekday slots and none of the other kinds leaves the content visible,
            // hides the weekend and everyday containers with GONE, and shows two weekday rows. If
            // all three lists are empty, the no-slots message is shown instead.
            if (everydaySlots.size() > 0 || weekdaySlots.size() > 0 || weekendSlots.size() > 0) {

                contentContainer.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.INVISIBLE);

                if (weekdaySlots.size() == 0) {
                    weekdayContainer.setVisibility(View.GONE);
                } else {
                    weekdayContainer.setVisibility(View.VISIBLE);
                }

                if (weekendSlots.size() == 0) {
                    weekendContainer.setVisibility(View.GONE);
                } else {
                    weekendContainer.setVisibility(View.VISIBLE);

                }

                if (everydaySlots.size() == 0) {
                    everydayContainer.setVisibility(View.GONE);
                } else {
                    everydayContainer.setVisibility(View.VISIBLE);
                }

                // All three lists are rebuilt even when empty, which clears rows left from an
                // earlier fetch.
                populateList(everydayList, everydaySlots);
                populateList(weekdayList, weekdaySlots);
                populateList(weekendList, weekendSlots);

            } else {
                contentContainer.setVisibility(View.INVISIBLE);
                statusText.setText(getString(R.string.no_slots_found));
                statusText.setVisibility(View.VISIBLE);
            }

        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A serialized "property" argument takes precedence over AppController's selectedProperty.
        Bundle args = getArguments();

        if(args != null && args.containsKey("property")){
            property = (PropertyItem) args.getSerializable("property");
        } else {
            property = AppController.getInstance().selectedProperty;
        }

        // With no property, no views are bound, no fetch starts and no subscription is made.
        if(property != null) {

            statusText = (TextView) getView().findViewById(R.id.status_text);

            weekdayList = (LinearLayout) getView().findViewById(R.id.weekday_list);
            weekdayContainer = (LinearLayout) getView().findViewById(R.id.weekday_container);

            weekendList = (LinearLayout) getView().findViewById(R.id.weekend_list);
            weekendContainer = (LinearLayout) getView().findViewById(R.id.weekend_container);

            everydayList = (LinearLayout) getView().findViewById(R.id.everyday_list);
            everydayContainer = (LinearLayout) getView().findViewById(R.id.everyday_container);

            contentContainer = (LinearLayout) getView().findViewById(R.id.content_container);

            manageButton = (Button) getView().findViewById(R.id.manage_button);

            // Opens the summary screen for this property with source "detailScreen". It is
            // launched with startActivity, so onActivityResult below is not called for it.
            manageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SchedulerSummaryOwnerActivity.class);
                    intent.putExtra("propertyId", property.getPropertyID());
                    intent.putExtra("source", "detailScreen");
                    getActivity().startActivity(intent);
                    CrashLogger.logVerbose(TAG, "managing for property " + property.getPropertyID());
                }
            });


            fetchSlots();

            // onActivityCreated can run again on the same instance, so the old subscription is
            // removed first; otherwise each event would trigger several fetches.
            if (slotSubscription != null) {
                EventBus.unregister(slotSubscription);
            }
            slotSubscription = new ChatEvent(EventType.ADDED_SCHEDULER_TIME_SLOT, new ChatEventListener() {
                @Override
                public void onEvent() {
                    fetchSlots();
                }
            });

            EventBus.register(slotSubscription);

        }

    }

    /**
     * Only logs the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CrashLogger.logVerbose(TAG, "called activity result with code " + resultCode);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout parameters are not applied here.
        return inflater.inflate(R.layout.fragment_schedule_owner, null);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops bus events from calling fetchSlots after the fragment is destroyed.
        EventBus.unregister(slotSubscription);
    }
}
