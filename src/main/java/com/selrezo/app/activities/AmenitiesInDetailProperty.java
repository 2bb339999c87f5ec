/*
 * Shows a read-only list of amenities taken from the shared list
 * `AppController.getInstance().amenityItems`. `onCreate` hides the title bar, inflates the layout,
 * binds the views through `initViews` and then attaches `AmenityAdapter`. The adapter keeps no
 * copy of the data; it reads the shared list on every call, so the rows always match that list's
 * current contents.
 */
package com.selrezo.app.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity;

import com.selrezo.app.AppController;
import com.selrezo.app.R;

import java.util.HashMap;
import java.util.Map;

public class AmenitiesInDetailProperty extends BaseActivity {
	AmenityAdapter adapter;
	TextView titleView;
	public ListView amenitiesList;
	Map<String, Integer> amenityIds = new HashMap<String, Integer>();


	/**
	 * Must run after `setContentView`, because `findViewById` searches the inflated layout; called
	 * earlier, `titleView` would be null and `setTypeface` would throw.
	 */
	private void initViews() {
		titleView = findViewById(R.id.listViewActionBarTitleview);
		amenitiesList = findViewById(R.id.amenityListView);
		// The font is loaded from the app's assets folder each time the screen is created.
		final Typeface typeface = Typeface.createFromAsset(getAssets(), "SourceSansPro-Regular.ttf");
		titleView.setTypeface(typeface);

	}

	@Override
	protected String getScreenName() {
		return "AmenitiesInDetailProperty";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.amenities_in_detail);

		initViews();

		adapter = new AmenityAdapter();
		amenitiesList.setAdapter(adapter);

	}

	/**
	 * Every method indexes the shared list directly, so a row position is the list index and
	 * `getItemId` simply returns that position.
	 */
	class AmenityAdapter extends BaseAdapter {

		public AmenityAdapter() {

		}

		@Override
		public int getCount() {
			return AppController.getInstance().amenityItems.size();
		}

		@Override
		public Object getItem(int position) {
			return AppController.getInstance().amenityItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on each call and `convertView` is not reused.
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View item = inflater.inflate(R.layout.list_item_amenities, null);
			CheckBox amenityCheckBox = item.findViewById(R.id.amenityImageviewID);
			TextView amenityTextView = item.findViewById(R.id.amenityTextviewID);

			// The checkbox's background drawable and checked state both come from the item, and it
			// is disabled, so it only shows the stored flag and cannot be toggled.
			amenityCheckBox.setBackgroundResource(AppController.getInstance().amenityItems.get(position).getAmenityCheck());
			amenityCheckBox.setChecked(AppController.getInstance().amenityItems.get(position).getChecked());
			amenityTextView.setText(AppController.getInstance().amenityItems.get(position).getAmenityText());
			amenityCheckBox.setTag(position);
			amenityCheckBox.setEnabled(false);

			return item;
		}

	}

}
