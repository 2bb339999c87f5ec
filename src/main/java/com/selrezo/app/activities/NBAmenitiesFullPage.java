/*
 * Shows a fixed set of amenities as a checklist and stores the ticks as a JSON string. The items
 * live in AppController's shared amenityItems list, which is seeded with fourteen entries on a
 * resume that finds it empty and reused when it already has items. Row checkboxes and row clicks
 * both write into those items, and AmenityAdapter reads them back each time a row is built. onStop
 * turns the list into a name-to-checked map, serialises it with Gson and keeps the result in
 * AppController.amenitiesJson.
 */
package com.selrezo.app.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.NBAmenityItem;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class NBAmenitiesFullPage extends base.BaseActivity {
    public ListView amenitiesList;
    TextView titleView;
    ImageView backButton;
    Map<String, Integer> amenityIds = new HashMap<String, Integer>();

    /**
     * Rebuilt on every onStop from amenityItems, with the normalized amenity names as keys.
     */
    Map<String, Boolean> amenityChecked = new HashMap<String, Boolean>();
    AmenityAdapter adapter;

    @Override
    protected String getScreenName() {
        return "NBAmenitiesFullPage";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // requestWindowFeature is called before setContentView, as the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_amenities_full_page);
        initViews();
    }

    private void restoreSelection() {
    }


    private void initViews() {
        titleView = (TextView) findViewById(R.id.amenities_title);
        amenitiesList = (ListView) findViewById(R.id.amenities_checkbox);

        backButton = (ImageView) findViewById(R.id.back_amenities);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The font is loaded from the app's assets; each row loads the same file again.
        Typeface font = Typeface.createFromAsset(getAssets(),
                "SourceSansPro-Regular.ttf");
        titleView.setTypeface(font);

        // Tapping a row flips the stored flag and rebuilds the rows, so the checkbox shows the new
        // value.
        amenitiesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                AppController.getInstance().amenityItems.get(i).setChecked(!AppController.getInstance().amenityItems.get(i).getChecked());
                adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Populate the list
        if (AppController.getInstance().amenityItems.size() == 0) {
            AppController.getInstance().amenityItems.add(new NBAmenityItem(R.drawable.ac_select, "Air-Conditioner"));
            AppController.getInstance().amenityItems.add(new NBAmenityItem(R.drawable.powerbackup_select, "Power-Backup"));
            AppController.getInstance().amenityItems.add(new NBAmenityItem(R.drawable.lift_select, "Elevator"));
            AppController.getInstance().amenityItems.add(new NBAmenityItem(R.drawable.fire_select, "Fire-Alarm"));
            AppController.getInstance().amenityItems.add(new NBAmenityItem(R.drawable.housekeeper_select, "House-Keeper"));
            AppController.getInstance().amenityItems.add(new NBAmenityItem(R.drawable.park_select, "Park-Bench"));
            AppController.getInstance().amenityItems.add(new NBAmenityItem(R.drawable.parking_select, "Parking"));
            AppController.getInstance().amenityItems.add(new NBAmenityItem(R.drawable.playground_select, "PlayGround"));
            AppController.getInstance().amenityItems.add(new NBAmenityItem(R.drawable.security_select, "Security"));
            AppController.getInstance().amenityItems.add(new NBAmenityItem(R.drawable.shop_select, "Shop"));
            AppController.getInstance().amenityItems.add(new NBAmenityItem(R.drawable.swimming_select, "Swimming"));
            AppController.getInstance().amenityItems.add(new NBAmenityItem(R.drawable.gymnasium_select, "Gym"));
            AppController.getInstance().amenityItems.add(new NBAmenityItem(R.drawable.intercom_select, "Intercom"));
            AppController.getInstance().amenityItems.add(new NBAmenityItem(R.drawable.wifissid1, "Internet"));
        }

        // A new adapter is set on each resume. It reads the shared list directly, so no data is
        // passed in.
        adapter = new AmenityAdapter();
        amenitiesList.setAdapter(adapter);

        if (AppController.getInstance().propertyJson != null) {
            try {
                // getString throws JSONException when "nbLocality" is absent; the exception skips
                // the call below and is only printed.
                CrashLogger.logError("dev", "onResume 2 frag2 " + AppController.getInstance().propertyJson.getString("nbLocality"));
                restoreSelection();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        //here we save selection
        amenityChecked.clear();
        CrashLogger.logError("dev", "onStop Amenitiespage " + AppController.getInstance().amenityItems.size());
        for (int i = 0; i < AppController.getInstance().amenityItems.size(); i++) {
            CrashLogger.logError("dev", "--- " + AppController.getInstance().amenityItems.get(i).getAmenityText()
                    + " " + AppController.getInstance().amenityItems.get(i).getChecked());
            amenityChecked.put(AppUtilities2.getInstance().normalizeValue(AppController.getInstance().amenityItems.get(i).getAmenityText()) + "", AppController.getInstance().amenityItems.get(i).getChecked());
        }
        //convert to json here
        Gson gson = new Gson();
        // Gson writes the map as a JSON object mapping each key to true or false, and the string
        // is stored in AppController.
        String amenityJson = gson.toJson(amenityChecked);
        CrashLogger.logError("dev", "json string of amentities " + amenityJson);
        AppController.getInstance().amenitiesJson = amenityJson;

        System.out.println("json = " + amenityJson);
    }

    /**
     * Reads every row straight from AppController's amenityItems, so getCount and getView follow
     * that list as it is at the time of each call.
     */
    class AmenityAdapter extends BaseAdapter {

        public AmenityAdapter() {
        }

        @Override
        public int getCount() {
            return AppController.getInstance().amenityItems.size();
        }

        @Override
        public Object getItem(int i) {
            return AppController.getInstance().amenityItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row ID.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Layout inflater to inflate the layout for each amenity
            LayoutInflater mInflater = (LayoutInflater) NBAmenitiesFullPage.this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View mView;

            // A fresh row is inflated on every call rather than reusing the view argument.
            mView = mInflater.inflate(R.layout.list_activity_amenity_item, null);

            CheckBox checkBox = (CheckBox) mView
                    .findViewById(R.id.amenities_checkBox);

            TextView amenityName = (TextView) mView
                    .findViewById(R.id.amenities_text);
            Typeface font = Typeface.createFromAsset(getAssets(),
                    "SourceSansPro-Regular.ttf");
            amenityName.setTypeface(font);

            // The drawable becomes the checkbox background, and the flag is applied before the
            // listener is attached, so this initial setChecked does not write back into the list.
            checkBox.setBackgroundResource(AppController.getInstance().amenityItems.get(i).getAmenityCheck());
            checkBox.setChecked(AppController.getInstance().amenityItems.get(i).getChecked());

            amenityName.setText(AppController.getInstance().amenityItems.get(i).getAmenityText());

            // The row index is stored on the checkbox so the listener can find the item it belongs
            // to.
            checkBox.setTag(i);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    int key = (int) compoundButton.getTag();
                    AppController.getInstance().amenityItems.get(key).setChecked(b); //save value
                }
            });

            return mView;
        }
    }
}
