/*
 * Supplies the property title of each PropertyItem to an AdapterView. The collapsed view inflates
 * the layout passed in, while the drop-down rows always use the platform's simple_list_item_1.
 * Both methods reuse convertView when one is given and cast the root view to TextView, so the
 * supplied layout's root must be a TextView.
 */
package com.selrezo.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selrezo.app.models.PropertyItem;

import java.util.List;

public class PropertyTitleAdapter extends ArrayAdapter<PropertyItem> {


    private Context context;
    private int layoutResId;
    /**
     * The same list given to the superclass; both methods read titles from it by position.
     */
    private List<PropertyItem> properties;

    public PropertyTitleAdapter(Context context, int layoutResId, List<PropertyItem> properties) {
        super(context, layoutResId, properties);
        this.context = context;
        this.layoutResId = layoutResId;
        this.properties = properties;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }

        TextView textView = (TextView) convertView;
        textView.setText(properties.get(position).getPropertyTitle());

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        }

        TextView textView = (TextView) convertView;
        textView.setText(properties.get(position).getPropertyTitle());

        return convertView;
    }
}
