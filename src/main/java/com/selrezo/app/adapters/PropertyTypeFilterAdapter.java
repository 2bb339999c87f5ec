/*
 * Spinner-style adapter for a multi-choice property filter: drop-down rows show a checkbox per
 * option, and the collapsed view shows a short summary of the chosen options. Checkbox taps edit
 * only defaultSelection, and restoreDefaults copies that list into `selected`. The next getView
 * call then redraws the summary from `selected` and writes an encoded value into the caller's
 * filterMap under a key chosen by filterKey. An item labelled "OK" shows as plain text with no
 * checkbox.
 */
package com.selrezo.app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.selrezo.app.R;
import com.selrezo.app.utilities.AppUtilities2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PropertyTypeFilterAdapter extends BaseAdapter {
    /**
     * Option labels, kept as the list the caller passed in. Positions index into it.
     */
    private List<String> items = new ArrayList<>();
    /**
     * Options drawn as checked and summarised in the collapsed view. Only getView's first-call
     * seeding and restoreDefaults change it.
     */
    private List<String> selected = new ArrayList<>();
    /**
     * Options ticked in the drop-down. Taps add or remove labels here, and restoreDefaults copies
     * them into `selected`.
     */
    private List<String> defaultSelection = new ArrayList<>();
    private Context context;
    /**
     * The caller's map, written on every getView call, so the caller sees the current filter
     * value.
     */
    private Map<String,String> filterMap;
    /**
     * Chooses which filterMap key getView writes. A key not matched there writes nothing.
     */
    private String filterKey;

    public PropertyTypeFilterAdapter(List<String> items, Context context, Map<String,String> filterMap,
                                     String filterKey) {
        super();
        this.items = items;
        this.context = context;
        this.filterMap = filterMap;
        this.filterKey = filterKey;
    }

    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public View getDropDownView(final int position, View rowView, final ViewGroup parent) {
        // Reuses a recycled row when one is given. Otherwise it inflates with no parent.
        if (rowView == null) {
            rowView = LayoutInflater.from(context).inflate(R.layout.row_plain_checkbox, null);
        }
        final View view = rowView;
        TextView textView = (TextView) view.findViewById(R.id.text_primary);

        ImageView Imgshow = (ImageView) view.findViewById(R.id.images_show);
        // The icon shows only in the collapsed view, so drop-down rows hide it.
        Imgshow.setVisibility(View.GONE);

        final AppCompatCheckBox appCompatCheckBox = (AppCompatCheckBox) view.findViewById(R.id.main_font);
        LinearLayout checkback = (LinearLayout) view.findViewById(R.id.checkback);
        checkback.setBackground(null);

        // The listener is set again on every call, so a recycled row acts on its current position
        // and not the one it was first made for.
        appCompatCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (appCompatCheckBox.isChecked()) {
                    // item checked
                    if (!defaultSelection.contains(items.get(position))) {
                        defaultSelection.add(items.get(position));
                    }
                    appCompatCheckBox.setTextColor(context.getResources().getColor(R.color.C_3));

                } else {
                    if (defaultSelection.contains(items.get(position))) {
                        defaultSelection.remove(items.get(position));
                    }
                    appCompatCheckBox.setTextColor(Color.parseColor("#464646"));
                }
            }
        });
        textView.setText(items.get(position));
        appCompatCheckBox.setText(items.get(position));
        // A recycled row keeps its old check state and colour, so both are reset here and then set
        // again from `selected` alone.
        appCompatCheckBox.setChecked(false);
        appCompatCheckBox.setTextColor(Color.parseColor("#464646"));
        for (String selectedRow : selected) {
            if (selectedRow.equals(appCompatCheckBox.getText())) {
                appCompatCheckBox.setChecked(true);
                appCompatCheckBox.setTextColor(context.getResources().getColor(R.color.C_3));
            }
        }

        // the OK row shows only its text, without a checkbox
        if (items.get(position).equals("OK")) {
            textView.setVisibility(View.VISIBLE);
            appCompatCheckBox.setVisibility(View.GONE);
            textView.setPadding(0, 5, 10, 20);
        } else { textView.setVisibility(View.GONE);
            appCompatCheckBox.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Copies the elements of defaultSelection, so the two lists stay separate afterwards. Nothing
     * is redrawn here, and the summary and filterMap change only on the next getView.
     */
    public void restoreDefaults() {
        selected.clear();
        selected.addAll(defaultSelection);
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {
        // Builds the collapsed view: icon shown, checkbox hidden, summary text drawn at the bottom
        // of the text view.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_plain_checkbox, null);
        }
        final View rowView = view;
        //set icon
        ImageView imageView = (ImageView) rowView.findViewById(R.id.images_show);
        LinearLayout main_body = rowView.findViewById(R.id.checkback);
        main_body.setPadding(5, 0, 5, AppUtilities2.getInstance().dpToPx(5));
        imageView.setVisibility(View.VISIBLE);
        //hide checkbox
        AppCompatCheckBox appCompatCheckBox = (AppCompatCheckBox) rowView.findViewById(R.id.main_font);
        appCompatCheckBox.setVisibility(View.GONE);
        TextView textView = (TextView) rowView.findViewById(R.id.text_primary);
        textView.setGravity(Gravity.BOTTOM);

        // On the first call `selected` is empty, so the first of "1 RK", "Single Room",
        // "Apartment" or "Semi-Furnished" found in items is seeded into both lists.
        // restoreDefaults then keeps it. If none is present both lists stay empty and the filter
        // value becomes "".
        if (selected.size() == 0) {
            if (items.contains("1 RK")) {
                textView.setText("1 RK");
                selected.add("1 RK");
                defaultSelection.add("1 RK");
            } else if (items.contains("Single Room")) {
                textView.setText("a Single Room");
                selected.add("Single Room");
                defaultSelection.add("Single Room");
            }else if (items.contains("Apartment")) {
                textView.setText("Apartment");
                selected.add("Apartment");
                defaultSelection.add("Apartment");
            }else if (items.contains("Semi-Furnished")) {
                textView.setText("Semi-Furnished");
                selected.add("Semi-Furnished");
                defaultSelection.add("Semi-Furnished");
            }
        } else {
            // With one label selected, the summary is that label, and two long labels are
            // shortened: ["Independent House/Villa"] shows "Independent House". Other selections
            // show describeSelection's text as it is.
            if (describeSelection(selected).equals("Independent House/Villa")) {
                textView.setText("Independent House");
            }else if (describeSelection(selected).equals("Independent Floor/Builder Floor")) {
                textView.setText("Independent Floor");
            }else if(describeSelection(selected).equals("Apartment")){
                textView.setText("Apartment");
            } else {
                textView.setText(describeSelection(selected));
            }
            notifyDataSetChanged();
        }

        // The key follows filterKey: BUY_PROPERTY_TYPE writes propertyType, BUY_TYPE or RENT_TYPE
        // writes type, PG_OCCUPANCY writes occupancy, and RENT_FURNISHING or FLATMATE_FURNISHING
        // writes furnishing.
        if(filterKey.equals("BUY_PROPERTY_TYPE")){
            filterMap.put("propertyType", buildFilterValue(selected));
        }
        if(filterKey.equals("BUY_TYPE") || filterKey.equals("RENT_TYPE")){
            filterMap.put("type", buildFilterValue(selected));
        }
        if(filterKey.equals("PG_OCCUPANCY")){
            filterMap.put("occupancy", buildFilterValue(selected));
        }
        if(filterKey.equals("RENT_FURNISHING") || filterKey.equals("FLATMATE_FURNISHING")){
            filterMap.put("furnishing", buildFilterValue(selected));
        }

        return rowView;
    }

    /**
     * Checks the branches in their fixed order, and the first one whose size and label both match
     * wins; the suffix is size minus one. So ["2 BHK", "1 BHK"] gives "1 BHK(+1)", because the
     * branch order decides and not the list order. An empty list, or a size or label with no
     * branch (such as seven labels), gives "".
     */
    private String describeSelection(List<String> selected) {
        String text = "";
        if (selected.size() == 1) {
            text = selected.get(0);
        } else if (selected.size() == 2 && selected.contains("1 RK")) {
            text = "1 RK(+1)";
        } else if (selected.size() == 3 && selected.contains("1 RK")) {
            text = "1 RK(+2)";
        }else if (selected.size() == 4 && selected.contains("1 RK")) {
            text = "1 RK(+3)";
        }else if (selected.size() == 5 && selected.contains("1 RK")) {
            text = "1 RK(+4)";
        }else if (selected.size() == 6 && selected.contains("1 RK")) {
            text = "1 RK(+5)";
        }else if (selected.size() == 2 && selected.contains("1 BHK")) {
            text = "1 BHK(+1)";
        } else if (selected.size() == 3 && selected.contains("1 BHK")) {
            text = "1 BHK(+2)";
        }else if (selected.size() == 4 && selected.contains("1 BHK")) {
            text = "1 BHK(+3)";
        }else if (selected.size() == 5  && selected.contains("1 BHK")) {
            text = "1 BHK(+4)";
        }else if (selected.size() == 6  && selected.contains("1 BHK")) {
            text = "1 BHK(+5)";
        }else if (selected.size() == 2 && selected.contains("2 BHK")) {
            text = "2 BHK(+1)";
        } else if (selected.size() == 3 && selected.contains("2 BHK")) {
            text = "2 BHK(+2)";
        }else if (selected.size() == 4 && selected.contains("2 BHK")) {
            text = "2 BHK(+3)";
        }else if (selected.size() == 5 && selected.contains("2 BHK")) {
            text = "2 BHK(+4)";
        }else if (selected.size() == 6 && selected.contains("2 BHK")) {
            text = "2 BHK(+5)";
        }else if (selected.size() == 2 && selected.contains("3 BHK")) {
            text = "3 BHK(+1)";
        } else if (selected.size() == 3 && selected.contains("3 BHK")) {
            text = "3 BHK(+2)";
        }else if (selected.size() == 4 && selected.contains("3 BHK")) {
            text = "3 BHK(+3)";
        }else if (selected.size() == 5 && selected.contains("3 BHK")) {
            text = "3 BHK(+4)";
        }else if (selected.size() == 6 && selected.contains("3 BHK")) {
            text = "3 BHK(+5)";
        }else if (selected.size() == 2 && selected.contains("3 BHK")) {
            text = "3 BHK(+1)";
        }else if (selected.size() == 2 && selected.contains("4 BHK")) {
            text = "4 BHK(+1)";
        } else if (selected.size() == 3 && selected.contains("4 BHK")) {
            text = "4 BHK(+2)";
        }else if (selected.size() == 4 && selected.contains("4 BHK")) {
            text = "4 BHK(+3)";
        }else if (selected.size() == 5 && selected.contains("4 BHK")) {
            text = "4 BHK(+4)";
        }else if (selected.size() == 6 && selected.contains("4 BHK")) {
            text = "4 BHK(+5)";
        }else if (selected.size() == 2 && selected.contains("4+ BHK")) {
            text = "4+ BHK(+1)";
        } else if (selected.size() == 3 && selected.contains("4+ BHK")) {
            text = "4+ BHK(+2)";
        }else if (selected.size() == 4 && selected.contains("4+ BHK")) {
            text = "4+ BHK(+3)";
        }else if (selected.size() == 5 && selected.contains("4+ BHK")) {
            text = "4+ BHK(+4)";
        }else if (selected.size() == 6 && selected.contains("4+ BHK")) {
            text = "4+ BHK(+5)";
        }else if (selected.size() == 2 && selected.contains("Single Room")) {
            text = "Single Room(+1)";
        } else if (selected.size() == 3 && selected.contains("Single Room")) {
            text = "Single Room(+2)";
        }else if (selected.size() == 4 && selected.contains("Single Room")) {
            text = "Single Room(+3)";
        }else if (selected.size() == 2 && selected.contains("Double Sharing Room")) {
            text = "Double Sharing Room(+1)";
        }
        else if (selected.size() == 3 && selected.contains("Double Sharing Room")) {
            text = "Double Sharing Room(+2)";
        }
        else if (selected.size() == 2 && selected.contains("Triple Sharing Room")) {
            text = "Triple Sharing Room(+1)";
        } else if (selected.size() == 2 && selected.contains("Apartment")) {
            text = "Apartment(+1)";
        }else if (selected.size() == 3 && selected.contains("Apartment")) {
            text = "Apartment(+2)";
        } else if (selected.size() == 2 && (selected.contains("Independent House/Villa"))) {
            text = "Independent House(+1)";
        }else if (selected.size() == 2 && (selected.contains("Semi-Furnished"))) {
            text = "Semi-Furnished(+1)";
        }else if (selected.size() == 3 && (selected.contains("Semi-Furnished"))) {
            text = "Semi-Furnished(+2)";
        }else if (selected.size() == 2 && selected.contains("Full-Furnished") && (selected.contains("Unfurnished"))) {
            text = "Full-Furnished(+1)";
        }
        return text;
    }

    /**
     * Turns labels into codes joined by ", " in this method's fixed order, whatever order the list
     * has. Each label is emitted once however often it appears, and labels not listed here, such
     * as "OK", are skipped. For example ["2 BHK", "1 RK"] gives "RK1, BHK2".
     */
    private String buildFilterValue(List<String> items){
        String  text = "";
        String one_rk = items.contains("1 RK")? "1 RK" : "";
        String one_bhk = items.contains("1 BHK")? "1 BHK" : "";
        String two_bhk = items.contains("2 BHK")? "2 BHK" : "";
        String three_bhk = items.contains("3 BHK")? "3 BHK" : "";
        String four_bhk = items.contains("4 BHK")? "4 BHK" : "";
        String fourplus_bhk = items.contains("4+ BHK")? "4+ BHK" : "";
        String apartment = items.contains("Apartment")? "Apartment" : "";
        String independenthouse = items.contains("Independent House/Villa")? "Independent House/Villa" : "";
        String independentfloor = items.contains("Independent Floor/Builder Floor")? "Independent Floor/Builder Floor" : "";
        String single = items.contains("Single Room")? "Single Room" : "";
        String doublesharing = items.contains("Double Sharing Room")? "Double Sharing Room" : "";
        String triplesharing = items.contains("Triple Sharing Room")? "Triple Sharing Room" : "";
        String foursharing = items.contains("Four Sharing Room")? "Four Sharing Room" : "";
        String semi_furnished = items.contains("Semi-Furnished")? "Semi-Furnished" : "";
        String full_furnished = items.contains("Full-Furnished")? "Full-Furnished" : "";
        String not_furnished = items.contains("Unfurnished")? "Unfurnished" : "";

        if (!one_rk.equals("")) {
            text = text + "RK1, ";
        }

        if (!one_bhk.equals("")) {
            text = text + "BHK1, ";
        }
        if (!two_bhk.equals("")) {
            text = text + "BHK2, ";
        }
        if (!three_bhk.equals("")) {
            text = text + "BHK3, ";
        }
        if (!four_bhk.equals("")) {
            text = text + "BHK4, ";
        }
        if (!fourplus_bhk.equals("")) {
            text = text + "BHK4PLUS, ";
        }
        if (!apartment.equals("")) {
            text = text + "APARTMENT, ";
        }
        if (!independenthouse.equals("")) {
            text = text + "IH, ";
        }
        if (!independentfloor.equals("")) {
            text = text + "IF, ";
        }
        if (!single.equals("")) {
            text = text + "SINGLE, ";
        }
        if (!doublesharing.equals("")) {
            text = text + "DOUBLE, ";
        }
        if (!triplesharing.equals("")) {
            text = text + "THREE, ";
        }
        if (!foursharing.equals("")) {
            text = text + "FOUR, ";
        }
        if (!semi_furnished.equals("")) {
            text = text + "SEMI_FURNISHED, ";
        }
        if (!full_furnished.equals("")) {
            text = text + "FULLY_FURNISHED, ";
        }
        if (!not_furnished.equals("")) {
            text = text + "NOT_FURNISHED, ";
        }

        // Each code adds a two-character ", ", so cutting two characters removes only the last
        // one. An empty result skips this step, which keeps substring from a negative end index.
        if (!text.equals("")) {
            // remove comma at end
            text = text.substring(0, text.length() - 2);
        }
        return text;
    }

}
