/*
 * Renders recent and suggested search entries as list rows, each with an icon and label chosen by
 * the item's type, a main line and a secondary line. The adapter keeps its own list instead of
 * handing it to ArrayAdapter, so getItem and getCount are overridden to read it, and getView
 * reaches items through getItem.
 */
package com.selrezo.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrezo.app.R;
import com.selrezo.app.models.RecentSearchItem;
import com.selrezo.app.utilities.AppPreferences;

import java.util.ArrayList;

public class RecentSearchAdapter extends ArrayAdapter<RecentSearchItem> {
    ArrayList<RecentSearchItem> items;
    int layoutResId;
    Context context;

    public RecentSearchAdapter(Context context, int layoutResourceId, ArrayList<RecentSearchItem> items) {
        // Items are not passed to super, so ArrayAdapter's own storage stays empty, and its add,
        // remove and filtering methods never touch items.
        super(context, layoutResourceId);
        this.context = context;
        this.layoutResId = layoutResourceId;
        this.items = items;
    }

    @Override
    public RecentSearchItem getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so nothing is drawn.
        return items != null ? items.size() : 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        RecentSearchItem item = getItem(pos);
        // A recycled row is reused as is. Every field is set below on each call, so nothing from
        // the previous item remains.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
        }

        ((ImageView) view.findViewById(R.id.history_icon))
                .setImageResource(RecentSearchItem.Type.SUGGESTED.equals(item.getType())
                        ? R.drawable.ic_baseline_outgoing_mail_24
                        : R.drawable.ic_baseline_location_off_24);

        TextView textView = view.findViewById(R.id.search_text);
        TextView subtextView = view.findViewById(R.id.search_subtext);
        TextView recentLabelView = view.findViewById(R.id.label);
        // SUGGESTED items get the NEARBY label and the outgoing-mail icon. Every other type gets
        // RECENT and the location-off icon.
        recentLabelView.setText(RecentSearchItem.Type.SUGGESTED.equals(item.getType())
                ? "NEARBY"
                : "RECENT");

        String text = item.getSearchString().trim();
        // For example, "Andheri West, Mumbai" gives strong "Andheri West" and weak "Mumbai". Text
        // starting with a comma, such as ",Pune", gives an empty strong and weak "Pune".
        String strong = text.split(",")[0];

        textView.setText(strong);

        // Everything after the first comma-separated part, without the leading comma
        String weak = text.substring(strong.length()).replaceFirst(",", "").trim();

        // When nothing follows the first part, the subtitle falls back to the selected city's name
        // from AppPreferences.
        if (!weak.trim().equals("")) subtextView.setText(weak);
        else subtextView.setText(AppPreferences.getSelectedCity().name);

        return view;
    }
}
