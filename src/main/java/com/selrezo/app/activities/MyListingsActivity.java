/*
 * Lists the user's properties in a RecyclerView and lets the user open, hide or restore each one.
 * fetchListings sends a GET. parseListings appends each parsed item to properties and its ID to
 * propertyIds. updateView then shows either the list or a contact fragment, and opens the detail
 * screen for an ID passed in the launching intent. Card taps go through openDetail, and the detail
 * screen's result is applied in onActivityResult to the remembered editedPosition. Card actions go
 * through confirmToggle to toggleActive, which POSTs and patches one item. A property-posted event
 * only sets refreshNeeded, and onResume then clears both lists and fetches again.
 */
package com.selrezo.app.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrezo.app.R;
import com.selrezo.app.adapters.PropertyCardAdapter;
import com.selrezo.app.fragments.ContactFooterFragment;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.AnalyticsActivity;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.core.util.Pair;
import chat.ChatEvent;
import chat.ChatEventListener;
import chat.EventBus;
import chat.EventType;

public class MyListingsActivity extends AnalyticsActivity {
    private static final String TAG = "MyListingsActivity";

    PropertyCardAdapter adapter;
    ContactFooterFragment emptyFragment;
    /**
     * The adapter is given this same list in onCreate, so changes made here show after a notify
     * call. It is kept index-aligned with propertyIds: both are appended together in parseListings
     * and cleared together in onResume.
     */
    ArrayList<PropertyItem> properties = new ArrayList<>();
    ArrayList<String> propertyIds = new ArrayList<>();
    /**
     * Set by the property-posted event listener and consumed in onResume, so the reload runs when
     * the screen is next shown rather than inside the event callback.
     */
    private boolean refreshNeeded = false;

    /**
     * Index of the item whose detail screen was last opened. It stays -1 until openDetail runs,
     * and onActivityResult ignores results while it is negative.
     */
    int editedPosition = -1;
    /**
     * Request code that onActivityResult matches to recognise results coming back from the detail
     * screen.
     */
    private int detailRequestCode = 1;
    private int secondaryRequestCode = 2;

    private RecyclerView recyclerView;
    FloatingActionButton addButton;
    CardView promoCard;
    AppCompatButton promoButton;
    TextView emptyMessageView;
    /**
     * ID from the launching intent's "propertyID" extra. updateView opens its detail once, after
     * the first load that has items, and then clears it.
     */
    String pendingPropertyId;

    private ChatEvent propertyPostedEvent;

    /**
     * With visible true, the change needs an OK in a delete warning dialog; the dialog has no
     * other button, so dismissing it sends nothing. With visible false, the request goes out at
     * once.
     */
    void confirmToggle(final int position, final boolean visible, final String hiddenReason) {
        if (visible) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.delete));
            builder.setMessage(getString(R.string.delete_property_warning));
            builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    toggleActive(position, visible, hiddenReason);
                }
            });
            builder.create().show();
        } else {
            toggleActive(position, visible, hiddenReason);
        }
    }

    /**
     * Appends to the current lists without clearing them, so callers that reload must clear first,
     * as onResume does. A missing "data" array adds nothing. Null entries, and items the parser
     * returns as null, are skipped, so indexes here need not match positions in the response
     * array.
     */
    public void parseListings(JSONObject response) {
        JSONArray propertiesList = response.optJSONArray("data");
        if (propertiesList != null) {
            for (int i = 0; i < propertiesList.length(); i++) {
                JSONObject oldPropertyItem = propertiesList.optJSONObject(i);
                if (oldPropertyItem != null) {
                    PropertyItem propertyItem = AppUtilities2.parsePropertyItem(oldPropertyItem);
                    if (propertyItem != null) {
                        properties.add(propertyItem);
                        propertyIds.add(propertyItem.getPropertyID());
                    }
                }
            }
        }
    }

    void toggleActive(final int position, final boolean active, final String hiddenReason) {
        // Shown before the request and dismissed in both the success and the error callback,
        // unless the activity is finishing.
        final ProgressDialog toggleDialog = new ProgressDialog(this);
        toggleDialog.setMessage(getString(R.string.loading_wait));
        toggleDialog.show();
        com.selrezo.app.utilities.ApiRequestHandler apiRequestHandler = new com.selrezo.app.utilities.ApiRequestHandler() {
            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public void onStringResponse(String response) {
                // Boolean.parseBoolean returns true only for the text "true" in any letter case.
                // Any other body, including null, takes the failure branch and leaves the item
                // unchanged.
                if (Boolean.parseBoolean(response)) {
                    // The active flag picks the toast text, and the item at the position captured
                    // when the request was made then gets that flag.
                    AppUtilities2.getInstance().showToast(active ? (getString(R.string.property_deleted)) : (getString(R.string.property_undeleted)), MyListingsActivity.this, 112);
                    properties.get(position).setActive(active);
                    if (!active) {
                        properties.get(position).setInactiveReason(null);
                    }

                    // Skipped while finishing, so the adapter is not asked to redraw a screen that
                    // is closing.
                    if (!isFinishing()) {
                        adapter.notifyItemChanged(position);
                    }
                } else {
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.update_failed), MyListingsActivity.this, 112);
                }
                //remove the progress dialog
                if (toggleDialog != null && !isFinishing()) {
                    toggleDialog.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.update_failed), MyListingsActivity.this, 112);
                error.printStackTrace();
                //remove the progress dialog
                if (toggleDialog != null && !isFinishing()) {
                    toggleDialog.dismiss();
                }
            }

            @Override
            public String getUrl() {
                // Example: id "p1", active false, reason "sold" gives the template with
                // "@propertyID" replaced by "p1" plus "?reason=sold". With active true nothing is
                // appended. The reason is URL-encoded before it is appended.
                return ApiUrls.deactivateProfileUrl.replace("@propertyID", properties.get(position).getPropertyID())
                        + (active ? "" : "?reason=" + Uri.encode(hiddenReason));
            }
        };
        // The server's reply is handled as plain text, which is why onStringResponse carries the
        // logic and onJsonResponse is empty.
        apiRequestHandler.postFormForString(Request.Method.POST);
    }

    /**
     * Only the JSON callback handles success: it parses, refreshes the views and then closes the
     * dialog. On error, the list is hidden and the update_failed text is shown in its place.
     */
    public void fetchListings() {
        final ProgressDialog fetchDialog = new ProgressDialog(this);
        fetchDialog.setMessage(getString(R.string.loading_wait));
        fetchDialog.show();
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public String getUrl() {
                return ApiUrls.userProfileListingsUrl;
            }

            @Override
            public void onStringResponse(String response) {
            }

            @Override
            public void onJsonResponse(JSONObject response) {
                parseListings(response);
                updateView();
                if (fetchDialog != null && !isFinishing()) {
                    fetchDialog.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (fetchDialog != null && !isFinishing()) {
                    fetchDialog.dismiss();
                }
                error.printStackTrace();

                // show empty state.
                showEmptyMessage(getString(R.string.update_failed));
            }
        };
        apiRequestHandler.postForm(Request.Method.GET);
    }

    /**
     * Positions at or beyond the list size are only logged, and nothing opens.
     */
    void openDetail(View view, int position) {
        if (position < properties.size()) {
            Intent detailIntent = new Intent(MyListingsActivity.this, MyListingDetailActivity.class);
            Bundle bundle = new Bundle();
            // The whole PropertyItem is passed as a Serializable extra under "property".
            bundle.putSerializable("property", properties.get(position));
            detailIntent.putExtras(bundle);
            // A card view gives a shared-element transition on its card_tit child. updateView
            // passes null when opening a pending ID, which starts the screen without that
            // animation.
            if (view != null) {
                ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(MyListingsActivity.this,
                        Pair.create(view.findViewById(R.id.card_tit), getString(R.string.card_transition_name)));
                Bundle adOpts = activityOptions.toBundle();
                startActivityForResult(detailIntent, detailRequestCode, adOpts);
            } else {
                startActivityForResult(detailIntent, detailRequestCode);
            }
            // Remembered so the detail screen's result is applied to this same item.
            editedPosition = position;
        } else {
            CrashLogger.logDebug(TAG, "passed postion which is greater than list items. List: "
                    + properties.size() + ", request: " + position);
        }
    }

    /**
     * An empty or null message keeps whatever text the view already had.
     */
    void showEmptyMessage(String message) {
        recyclerView.setVisibility(View.GONE);
        emptyMessageView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(message)) {
            emptyMessageView.setText(message);
        }
    }

    /**
     * Called after each successful fetch. With items, the title gets the count, so 3 items give
     * the my_listings text followed by "(3)". With no items, the contact fragment is added to
     * frag_holder instead.
     */
    void updateView() {
        // show list
        recyclerView.setVisibility(View.VISIBLE);
        emptyMessageView.setVisibility(View.GONE);
        if (properties.size() > 0) {
            setActionBarTitle(getString(R.string.my_listings) + "(" + properties.size() + ")");
            addButton.setVisibility(View.VISIBLE);

            // open property detail if property is in the list
            if (!TextUtils.isEmpty(pendingPropertyId)) {
                CrashLogger.logInfo(TAG, "need to open Property: " + pendingPropertyId + " after list loads");
                // The pending ID is cleared in both branches, so it is tried only on the first
                // load that has items. Because propertyIds and properties share indexes, its index
                // picks the matching item in openDetail.
                if (propertyIds.contains(pendingPropertyId)) {
                    int id = propertyIds.indexOf(pendingPropertyId);
                    openDetail(null, id);
                    pendingPropertyId = null;
                } else {
                    CrashLogger.logDebug(TAG, "Property: " + pendingPropertyId + " not there in the list");
                    pendingPropertyId = null;
                }
            }
            // The promo card shows while the preference asks for it. Tapping its button calls
            // updateToggle with true and hides the card on this screen.
            if (AppPreferences.shouldShowWhatsappAlert()) {
                promoCard.setVisibility(View.VISIBLE);
                promoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtilities2.UserStatusHelper.updateToggle(true, "androidApp-MyListing");
                        promoCard.setVisibility(View.GONE);
                    }
                });
            } else {
                promoCard.setVisibility(View.GONE);
            }
        } else {
            // show the contact us fragment
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frag_holder, emptyFragment).commit();
        }

        // Redraws every row, since parseListings may have appended many items at once.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only detail-screen results are handled. An "activated" extra equal to "ACTIVATED" marks
        // the item active, and any other non-empty value marks it inactive and clears its reason.
        // A missing or empty value changes nothing.
        if (requestCode == detailRequestCode) {
            if (data != null) {
                String activated = data.getStringExtra("activated");
                String photos = data.getStringExtra("photos");

                if (editedPosition >= 0) {
                    if (!TextUtils.isEmpty(activated)) {
                        properties.get(editedPosition).setActive(activated.equals("ACTIVATED"));
                        if (!activated.equals("ACTIVATED")) {
                            properties.get(editedPosition).setInactiveReason(null);
                        }
                    }

                    // A non-empty photos string replaces the item's photos as given.
                    if (!TextUtils.isEmpty(photos)) {
                        properties.get(editedPosition).setPhotos(photos);
                    }

                    if (data.hasExtra("videoDataList")) {
                        // The cast sits in a try, so a bad extra is only logged while the status
                        // and photo changes above still apply.
                        try {
                            ArrayList videoDataList =
                                    (ArrayList) data.getSerializableExtra("videoDataList");
                            properties.get(editedPosition).setVideoDataList(videoDataList);
                        } catch (Exception e) {
                            CrashLogger.logException(e);
                        }

                    }

                    adapter.notifyItemChanged(editedPosition);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb_my_listings_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            // tint the back arrow
            Drawable arrow = getResources().getDrawable(R.drawable.back_arrow);
            arrow.setColorFilter(getResources().getColor(R.color.nb_blue), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(arrow);
        }

        setSupportActionBar(toolbar);

        promoCard = (CardView) findViewById(R.id.area_more_info);
        promoButton = (AppCompatButton) findViewById(R.id.more_info);

        setActionBarTitle(getString(R.string.my_listings));
        emptyMessageView = (TextView) findViewById(R.id.msg);

        recyclerView = (RecyclerView) findViewById(R.id.android_list);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(MyListingsActivity.this));
        }

        // get property id if passed in intent
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Read before the first fetch so that updateView can act on it when that fetch
            // returns.
            pendingPropertyId = bundle.getString("propertyID");
        }

        // The adapter holds the same properties list, so later edits only need a notify call. Card
        // taps open details, and card actions route through confirmToggle.
        adapter = new PropertyCardAdapter(this, this,
                getSupportFragmentManager(), properties, new callbacks2.ViewActionListener() {
            @Override
            public void onItemClick(View view, int position) {
                // view details of property
                openDetail(view, position);
            }

            @Override
            public void onItemAction(View view, int position, boolean enable, String deleteReason) {
                // disable / strike-off property
                confirmToggle(position, enable, deleteReason);
            }
        });

        // attach adapter to recyclerview
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }

        // attach click listeners to add button
        addButton = (FloatingActionButton) findViewById(R.id.addProperty);
        if (addButton != null) {
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MyListingsActivity.this, NBPostPropertyDetailStep1.class);
                    startActivity(intent);
                }
            });
        }

        // load the user's listings
        fetchListings();
        // updateView uses this fragment only when a response comes back with no items; it is
        // created right after the request is queued.
        emptyFragment = new ContactFooterFragment();

        // register for refresh events
        propertyPostedEvent = new ChatEvent(EventType.PROPERTY_POSTED, new ChatEventListener() {
            @Override
            public void onEvent() {
                refreshNeeded = true;
            }
        });

        EventBus.register(propertyPostedEvent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // unregister property post event
        if (propertyPostedEvent != null) {
            EventBus.unregister(propertyPostedEvent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            CrashLogger.logDebug(TAG, "MyListingActivity onResume");
            // Both lists are cleared before the refetch because parseListings appends. The contact
            // fragment is removed so it does not stay over a list that may now have items.
            if (refreshNeeded) {
                properties.clear();
                propertyIds.clear();

                // hide the fragment
                getSupportFragmentManager().beginTransaction()
                        .remove(emptyFragment)
                        .commit();


                CrashLogger.logDebug(TAG, "MyListingActivity before callRestApi");
                fetchListings();
                CrashLogger.logDebug(TAG, "MyListingActivity after callRestApi");

                refreshNeeded = false;
                if (adapter != null) {
                    // Notifying right after clearing keeps the adapter from showing rows for
                    // removed items while the new request is in flight.
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            // Any exception during the reload is logged instead of ending the screen.
            CrashLogger.logException(e);
        }
    }
}
