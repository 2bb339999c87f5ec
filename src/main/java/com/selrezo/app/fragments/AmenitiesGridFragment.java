/*
 * Shows a property's amenities in a grid. The property comes from the fragment arguments when
 * present and otherwise from the app-wide current property, and an empty-state label is toggled by
 * whether the amenity list has entries.
 */
package com.selrezo.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.AmenitiesAdapter;
import com.selrezo.app.models.PropertyItem;

public class AmenitiesGridFragment extends Fragment {

	GridView amenitiesGrid;
	PropertyItem property;
	AmenitiesAdapter adapter;
	TextView emptyView;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Explicit arguments take priority. The shared current property is used only when no
		// "property" entry was passed, so a fragment built with arguments ignores whatever is
		// selected globally.
		Bundle args = getArguments();
		if (args != null && args.containsKey("property")) {
			property = (PropertyItem) args.getSerializable("property");
		} else {
			property = AppController.getInstance().currentProperty;
		}
		
		// With no property from either source, the grid gets no adapter and the empty label keeps
		// the visibility set in its layout.
		if (property!=null) {
			emptyView = (TextView)getView().findViewById(R.id.empty_view);
			amenitiesGrid = (GridView)getView().findViewById(R.id.amenitiesgrid);
			adapter = new AmenitiesAdapter(getActivity(), property.getAmenitiesAsList());
			amenitiesGrid.setAdapter(adapter);
			// For example, an empty amenities list makes the label visible over the blank grid,
			// while a list of three amenities hides it.
			if(property.getAmenitiesAsList().size() == 0) emptyView.setVisibility(View.VISIBLE);
			else emptyView.setVisibility(View.GONE);
		}
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.amenities_grid, null);
		return v;
	}
}
