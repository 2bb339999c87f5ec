/*
 * Binds a list of apartment configurations into RecyclerView rows, one row per entry.
 * onCreateViewHolder inflates the row layout, and the view holder caches its text views and
 * container. onBindViewHolder then fills the BHK, area and price texts, applies fonts, and paints
 * a bordered rounded background. Prices are shortened by swapping a trailing Crore or Lac word for
 * a short suffix, and a price range appears only when a maximum price is present.
 */
package com.selrezo.app.adapters;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrezo.app.R;
import com.selrezo.app.models.ApartmentDetails;

import java.util.ArrayList;
import java.util.List;

public class ApartmentDetailsAdapter extends RecyclerView.Adapter<ApartmentDetailsAdapter.ApartmentViewHolder> {

    /**
     * The constructor replaces this initial list with the caller's list and does not copy it, so
     * later changes to that list show up here.
     */
    private List<ApartmentDetails> apartments = new ArrayList<>();

    public ApartmentDetailsAdapter(List<ApartmentDetails> apartments) {
        this.apartments = apartments;
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must be non-null, because its size is read here
        // without a check.
        return apartments.size();
    }

    @Override
    public void onBindViewHolder(ApartmentViewHolder holder, int position) {
        ApartmentDetails details = apartments.get(position);
        holder.bhkView.setText(details.getBhk());
        // Area is shown as a range only when a max size exists. For example, min "900" and max
        // "1200" give "900 - 1200 Sq. Ft.", while min "900" alone gives "900 Sq. Ft.".
        if (!TextUtils.isEmpty(details.getMaxSize()))
            holder.areaView.setText(details.getMinSize() + " - " + details.getMaxSize() + " Sq. Ft.");
        else
            holder.areaView.setText(details.getMinSize() + " Sq. Ft.");
        String minPrice = "";
        // With a max price the text becomes "<rupee symbol> min - max"; without one it is only the
        // symbol and the min price.
        if (!TextUtils.isEmpty(details.getMaxPrice())) {
            String maxPrice = "";
            if (!TextUtils.isEmpty(details.getMaxPrice())) {
                // Example: "1.2 Crores" becomes "1.2" and then "1.2 Cr.". " Crores" is replaced
                // before " Crore" because replacing the shorter word first would leave a stray "s"
                // behind, as in "1.2s Cr.".
                if (details.getMaxPrice().contains(" Crores") || details.getMaxPrice().contains(" Crore")) {
                    maxPrice = details.getMaxPrice().replace(" Crores", "").replace(" Crore", "") + " Cr.";
                } else if (details.getMaxPrice().contains(" Lacs") || details.getMaxPrice().contains(" Lac")) {
                    maxPrice = details.getMaxPrice().replace(" Lacs", "").replace(" Lac", "") + " L";
                }
            }
            // The min price is shortened with the same rules. An unrecognised unit leaves minPrice
            // empty, so only the max part appears after the dash.
            if (!TextUtils.isEmpty(details.getMinPrice())) {
                if (details.getMinPrice().contains(" Crores") || details.getMinPrice().contains(" Crore")) {
                    minPrice = details.getMinPrice().replace(" Crores", "").replace(" Crore", "") + " Cr.";
                } else if (details.getMinPrice().contains(" Lacs") || details.getMinPrice().contains(" Lac")) {
                    minPrice = details.getMinPrice().replace(" Lacs", "").replace(" Lac", "") + " L";
                }
            }
            holder.priceView.setText(holder.priceView.getContext().getString(R.string.RUPEE_SYMBOL) + " " + minPrice + " - " + maxPrice);
        } else {
            if (!TextUtils.isEmpty(details.getMinPrice())) {
                if (details.getMinPrice().contains(" Crores") || details.getMinPrice().contains(" Crore")) {
                    minPrice = details.getMinPrice().replace(" Crores", "").replace(" Crore", "") + " Cr.";
                } else if (details.getMinPrice().contains(" Lacs") || details.getMinPrice().contains(" Lac")) {
                    minPrice = details.getMinPrice().replace(" Lacs", "").replace(" Lac", "") + " L";
                }
            }
            holder.priceView.setText(holder.priceView.getContext().getString(R.string.RUPEE_SYMBOL) + " " + minPrice);

        }

        // Fonts are set on every bind, so both font files are loaded from assets each time a row
        // is bound.
        applyTypefaces(holder);

        // Each bind builds its own drawable with a 3px stroke, a 6px corner radius and a light
        // fill. Rows therefore never share one background instance.
        GradientDrawable gd = new GradientDrawable();

        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setStroke(3, holder.rootView.getContext().getResources().getColor(R.color.color_grey2));
        gd.setCornerRadius(6);
        gd.setColor(holder.rootView.getContext().getResources().getColor(R.color.light_white_blue));
        gd.mutate();

        holder.container.setBackgroundDrawable(gd);

    }

    @Override
    public ApartmentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row gets its layout params.
        View rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_apartment_details, viewGroup, false);
        return new ApartmentViewHolder(rowView);
    }

    /**
     * Looks up the row's views once per created row, so later binds reuse these references instead
     * of searching the view tree again.
     */
    public class ApartmentViewHolder extends RecyclerView.ViewHolder {

        TextView bhkView, areaView, priceView;
        LinearLayout container;
        View rootView;

        public ApartmentViewHolder(View rowView) {
            super(rowView);
            rootView = rowView;
            bhkView = rowView.findViewById(R.id.bhkView);
            areaView = rowView.findViewById(R.id.areaView);
            priceView = rowView.findViewById(R.id.priceRangeView);
            container = rowView.findViewById(R.id.container);
        }
    }

    /**
     * The Semibold face goes to the BHK and price texts, and the Regular face goes to the area
     * text.
     */
    private void applyTypefaces(ApartmentViewHolder holder) {
        Typeface bold = Typeface.createFromAsset(holder.areaView.getContext().getAssets(), "SourceSansPro-Semibold.ttf");
        Typeface semibold = Typeface.createFromAsset(holder.rootView.getContext().getAssets(), "SourceSansPro-Regular.ttf");
        holder.bhkView.setTypeface(bold);
        holder.areaView.setTypeface(semibold);
        holder.priceView.setTypeface(bold);
    }
}
