package com.selrezo.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selrezo.app.R;

import java.util.List;

/**
 * Grid cells for the amenities a property has: each one is shown ticked, with its name.
 */
public class AmenitiesAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> amenities;

    public AmenitiesAdapter(Context context, List<String> amenities) {
        this.context = context;
        this.amenities = amenities;
    }

    @Override
    public int getCount() {
        return amenities.size();
    }

    @Override
    public Object getItem(int position) {
        return amenities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.list_item_amenities, parent, false);
        CheckBox amenityCheckBox = item.findViewById(R.id.amenityImageviewID);
        TextView amenityTextView = item.findViewById(R.id.amenityTextviewID);
        // Only amenities the property has are listed, so every box is checked and read-only.
        amenityCheckBox.setChecked(true);
        amenityCheckBox.setEnabled(false);
        amenityTextView.setText(amenities.get(position));
        return item;
    }
}
