/*
 * Spinner adapter for a list of strings that draws every row from one layout in two styles.
 * getView renders the closed spinner with its arrow and bold text in the button color.
 * getDropDownView renders the open entries in plain dark grey with no background. extras and
 * selected are only stored, and getSelected returns the value given at construction.
 */
package com.selrezo.app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrezo.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StringListAdapter extends BaseAdapter{

    private List<String> items;

    private Context context;

    private String selected;

    private Map<String, String> extras = new HashMap<>();

    public StringListAdapter(List<String> items, Context context) {
        this.items = new ArrayList<>();
        // The caller's list is used directly, so later changes to it are seen by getCount and the
        // rows.
        this.items = items;
        this.context = context;
    }

    public StringListAdapter(List<String> items, Context context, Map<String, String> extras, String selected) {
        this.items = new ArrayList<>();
        this.items = items;
        this.context = context;
        // Replaces the empty default map with the caller's map.
        this.extras = extras;
        this.selected = selected;
    }

    public List<String> getItems() {
        return items;
    }

    public String getSelected() {
        return selected;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            // Inflated without a parent, so the layout root's own layout parameters are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_spinner_text, null);
        }
        TextView tv = convertView.findViewById(R.id.sprnr_txt);

        RelativeLayout r =(RelativeLayout) convertView.findViewById(R.id.full_view);
        // Cleared on every call, so fresh and recycled drop-down rows look the same.
        r.setBackground(null);
        tv.setText(items.get(position));
        tv.setTextColor(Color.parseColor("#464646"));
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_spinner_text, null);
        }
        ImageView iv = (ImageView) convertView.findViewById(R.id.sprr_arrow);
        // Made visible on each call, because this layout is shared with the drop-down rows.
        iv.setVisibility(View.VISIBLE);
        TextView tv = convertView.findViewById(R.id.sprnr_txt);
        tv.setText(items.get(position));
       tv.setTypeface(null, Typeface.BOLD);
        tv.setTextColor(context.getResources().getColor(R.color.button_color));

        RelativeLayout r =(RelativeLayout) convertView.findViewById(R.id.full_view);
        // The background is cleared only when the list holds exactly 5 items; for any other size
        // the layout's own background stays.
        if(items.size() == 5 ) {

            r.setBackground(null);
        }

        return convertView;
    }
}
