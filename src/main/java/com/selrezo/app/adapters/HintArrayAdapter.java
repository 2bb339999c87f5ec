/*
 * A spinner adapter that can show a hint string as a disabled first row ahead of the real items.
 * The constructor builds the superclass's list as the hint followed by every item. getView and
 * getDropDownView then relabel each row: the hint row gets the hint text in hintColor, and other
 * rows get toLabel text in the captured item color. findItemPosition, getSelectedValue and
 * isHintSelected convert between item indexes and adapter positions, which are shifted by one when
 * a hint is set.
 */
package com.selrezo.app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class HintArrayAdapter<T> extends ArrayAdapter<T> {

    private String hint;
    private List<T> items;
    private int hintColor = Color.LTGRAY;
    /**
     * Stays null until the first getView call copies the TextView's default text color into it.
     */
    private Integer itemColor = null;

    public HintArrayAdapter(Context context, int resource, final List<T> items, final String hint) {
        // The superclass receives a new list with the hint (an unchecked cast to T) at index 0 and
        // the items after it, so items [A, B] give positions 0 = hint, 1 = A, 2 = B.
        super(context, resource, new ArrayList<T>() {{
            add((T) hint);
            addAll(items);
        }});

        this.hint = hint;
        // Keeps the caller's list without the hint; findItemPosition searches this list, so its
        // indexes are one lower than adapter positions when a hint is set.
        this.items = items;
    }

    public String getHint() {
        return hint;
    }

    public String itemToString(T item) {
        return item != null ? item.toString() : "";
    }

    /**
     * Returns the first item whose itemToString equals str, shifted past the hint; e.g. "B" in [A,
     * B] with a hint gives 2. If nothing matches it returns 0, which is the hint row when a hint
     * is set.
     */
    public int findItemPosition(String str) {
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(str, itemToString(items.get(i)))) {
                return hint != null ? i + 1 : i;
            }
        }

        return 0;
    }

    public T getSelectedValue(Spinner spinner) {
        // With a hint, position 0 yields null rather than the hint cast to T; any other position
        // is read straight from the adapter.
        if (hint == null || spinner.getSelectedItemPosition() != 0) {
            return getItem(spinner.getSelectedItemPosition());
        }

        return null;
    }

    public boolean isHintSelected(Spinner spinner) {
        // True only when the selected object is a String equal to the hint, so a T item that
        // happens to equal the hint text still counts as selected.
        return hint != null && spinner.getSelectedItem() instanceof String && hint.equals(spinner.getSelectedItem());
    }

    public abstract String toLabel(T item);

    public void setHintColor(int color) {
        hintColor = color;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (hint != null) {
            View itemView = super.getDropDownView(position, convertView, parent);
            TextView tv = (TextView) itemView;

            // Row views are recycled, so both text and color are set on every call; otherwise a
            // former hint row would keep the hint color.
            if (position == 0) {
                tv.setText(hint);
                tv.setTextColor(hintColor);
            } else {
                tv.setText(toLabel(getItem(position)));
                tv.setTextColor(itemColor);
            }

            return itemView;
        } else {
            return super.getDropDownView(position, convertView, parent);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (hint != null) {
            View itemView = super.getView(position, convertView, parent);
            TextView tv = (TextView) itemView;

            // The default color is captured once, before any row is recolored, and later used to
            // restore item rows that were shown as the hint.
            if (itemColor == null) {
                itemColor = tv.getTextColors().getDefaultColor();
            }

            if (position == 0) {
                tv.setText(hint);
                tv.setTextColor(hintColor);
            } else {
                tv.setText(toLabel(getItem(position)));
                tv.setTextColor(itemColor);
            }

            return itemView;
        } else {
            return super.getView(position, convertView, parent);
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // When a hint is set, position 0 is disabled so the hint cannot be picked from the
        // dropdown; other positions defer to the superclass.
        return hint != null ? position != 0 && super.isEnabled(position) : super.isEnabled(position);
    }
}
