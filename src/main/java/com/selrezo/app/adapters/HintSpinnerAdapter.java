/*
 * Supplies strings to a Spinner and can treat position 0 as a hint. When hintText is non-null,
 * position 0 is drawn in hintColor and cannot be selected, while other rows are drawn in
 * itemColor. itemColor is taken from the default text color of the first view getView creates. The
 * constructors differ in where the hint comes from: none, the list's first item, or a separate
 * string placed before the items.
 */
package com.selrezo.app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HintSpinnerAdapter extends ArrayAdapter<String> {
    private String hintText;

    private int hintColor;

    /**
     * Null until getView first runs in hint mode and reads the text view's default color.
     */
    private Integer itemColor;

    public HintSpinnerAdapter(Context context, int layoutResourceId, List<String> objects) {
        super(context, layoutResourceId, objects);
        hintText = null;
        hintColor = Color.LTGRAY;
        itemColor= null;
    }
    /**
     * @param objects    - array list items
     * @param showHint   - use the first item as the hint
     */
    public HintSpinnerAdapter(Context context, int layoutResourceId, List<String> objects, boolean showHint) {
        super(context, layoutResourceId, objects);
        hintText = null;
        hintColor = Color.LTGRAY;
        itemColor= null;
        // Example: with ["Select", "A"] and showHint true, the hint is "Select" at position 0. An
        // empty list gives "" and still turns hint mode on. showHint false leaves the hint null.
        hintText = showHint ? objects.size() > 0 ? objects.get(0) : "" : null;
    }

    public HintSpinnerAdapter(Context context, int layoutResourceId, List<String> items, String hint) {
        // Prepends the hint to a new list, so the caller's items move up by one. Example: items
        // ["A", "B"] with hint "Pick" become ["Pick", "A", "B"], and "A" is at position 1.
        super(context, layoutResourceId, new ArrayList<String>() {{
            add(hint);
            addAll(items);
        }});
        hintText = null;
        hintColor = Color.LTGRAY;
        itemColor= null;
        this.hintText = hint;
    }

    public String getHintText() {
        return hintText;
    }

    public void setHintColor(int color) {
        this.hintColor = color;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // In hint mode only position 0 gets hintColor. Every other row is recolored so that a
        // reused view never keeps the hint color.
        if(hintText!=null) {
            View view = super.getDropDownView(position, convertView, parent);
            TextView tv = (TextView) view;
            if (position == 0) {
                tv.setTextColor(hintColor);
            } else tv.setTextColor(
                    itemColor);
            return view;
        }
        else return super.getView(position, convertView, parent);
    }

    /**
     * Triggers when a new view needs to be created
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(hintText!=null) {
                View view = super.getDropDownView(position, convertView, parent);
            TextView tv = (TextView) view;
            // Captured once and reused for every non-hint row, both in this method and in the
            // dropdown.
            if(itemColor==null){
                itemColor = tv.getTextColors().getDefaultColor();
            }
            if (position == 0) {
                tv.setTextColor(hintColor);
            } else tv.setTextColor(
                    itemColor);
            return view;
        }
        else return super.getDropDownView(position, convertView, parent);

    }

    /**
     * The hint item at position 0 is disabled
     */

    @Override
    public boolean isEnabled(int position) {
            // Returning false for position 0 keeps the hint from being picked in the dropdown.
            // Without a hint, every position defers to ArrayAdapter.
            if(hintText!=null) {
                if (position == 0) return false;
                else return super.isEnabled(position);
            }
        else return super.isEnabled(position);

    }
}
