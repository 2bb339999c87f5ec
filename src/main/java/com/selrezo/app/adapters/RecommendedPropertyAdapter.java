/*
 * Shows a recommended-properties list in a RecyclerView, with a filter header row, a second row
 * using the footer layout, and property cards after them. Adapter positions map straight onto the
 * items list, so every row index is also the index of the PropertyItem it shows. Card, contact and
 * maintenance-icon clicks go to the listener or to an info dialog by adapter position, and each
 * click logs an analytics event. The header's close and edit actions finish the hosting Activity,
 * so the context passed in must be an Activity.
 */
package com.selrezo.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.RecommendedPropertyListingActivity;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.FlowLayout;

import java.util.ArrayList;

public class RecommendedPropertyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared by the adapter and its holders. The first two entries sit behind the header and
     * footer rows and are never bound, so only index 2 onward is shown as cards.
     */
    private ArrayList<PropertyItem> items = new ArrayList<>();
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; they only
     * need to differ from each other.
     */
    private final int filterViewType = 0;
    private final int footerViewType = 1;
    private final int propertyViewType = 2;
    /**
     * Read only by bindFilters: the first entry becomes a chip and the rest are summed into a
     * count chip.
     */
    private ArrayList<String> filters = new ArrayList<>();

    private RecommendedPropertyListingActivity.ItemListener listener;
    /**
     * Cast to Activity by the click handlers to show dialogs and finish, so it must be an Activity
     * instance.
     */
    private Context context;

    public RecommendedPropertyAdapter(Context context, ArrayList<PropertyItem> items, ArrayList<String> filters, RecommendedPropertyListingActivity.ItemListener listener) {
        this.context = context;
        this.items = items;
        this.filters = filters;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // No offset is added for the header and footer, so they take up slots in items itself; a
        // list of 5 entries gives a header, a footer row and 3 cards.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // The row type depends only on position, so the footer layout is always the second row,
        // directly under the header, not the last one.
        if (position == 0) {
            return filterViewType;
        } else if (position == 1) {
            return footerViewType;
        } else {
            return propertyViewType;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Dispatches on holder class rather than view type; property cards read items at the raw
        // adapter position, e.g. position 2 binds items.get(2).
        if (holder instanceof FilterHeaderViewHolder) {
            ((FilterHeaderViewHolder) holder).bindFilters(context);
        } else if (holder instanceof RecommendedPropertyAdapter.PropertyViewHolder) {
            ((RecommendedPropertyAdapter.PropertyViewHolder) holder).bind(context, items.get(position));
        } else if (holder instanceof FooterViewHolder) {
            // Do nothing
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == filterViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommendation_filter_layout_item, parent, false);
            return new FilterHeaderViewHolder(view);
        } else if (viewType == footerViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_layout_recommended, parent, false);
            return new FooterViewHolder(view);
        } else if (viewType == propertyViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.property_list_item, parent, false);
            return new PropertyViewHolder(view);
        }
        // Never reached, because getItemViewType only returns the three codes handled above.
        return null;
    }


    /**
     * Holds one property card and wires its click handlers once, at creation. Each handler reads
     * the current adapter position at click time, so a recycled holder always acts on the item it
     * shows now.
     */
    class PropertyViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        ImageView photo, maintenanceIcon;
        TextView titleText, localityText, sizeText, furnishingText, priceText, foodText, maintenanceText;
        TextView rentLabel;
        View detailsRow;
        Button contactButton;

        PropertyViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            photo = itemView.findViewById(R.id.photo);
            titleText = itemView.findViewById(R.id.title);
            localityText = itemView.findViewById(R.id.locality);
            sizeText = itemView.findViewById(R.id.size);
            furnishingText = itemView.findViewById(R.id.furnishing);
            priceText = itemView.findViewById(R.id.price);
            contactButton = itemView.findViewById(R.id.btnContact);
            maintenanceIcon = itemView.findViewById(R.id.com_info_icon);
            rentLabel = itemView.findViewById(R.id.rent_label);
            foodText = itemView.findViewById(R.id.food);
            detailsRow = itemView.findViewById(R.id.details_row);
            maintenanceText = itemView.findViewById(R.id.maintenance);

            contactButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION means the holder has been removed or its position is not yet
                    // known; acting on it would pass -1 to the listener.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    listener.onItemOpenPage(getAdapterPosition());
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_REQUIREMENT, "ContactOwner");
                }
            });

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    listener.onItemClick(itemView, getAdapterPosition());
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_REQUIREMENT, "OpenPropertyDetail");
                }
            });

            maintenanceIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Commercial listings show their maintenance cost display text in the dialog;
                    // all other types show the maintenance amount. Both pass the price as the
                    // second argument.
                    if (items.get(getAdapterPosition()).getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT
                            || items.get(getAdapterPosition()).getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY) {
                        AppUtilities2.showInfoDialog((Activity) context, items.get(getAdapterPosition()).getMaintenanceCostDisplay(), items.get(getAdapterPosition()).getPrice());
                    } else {
                        AppUtilities2.showInfoDialog((Activity) context, items.get(getAdapterPosition()).getMaintenanceAmount(), items.get(getAdapterPosition()).getPrice());
                    }
                }
            });
        }

        /**
         * Every branch sets visibility both ways, because a recycled card can keep a hidden or
         * shown state from the item it showed before.
         */
        void bind(final Context context, PropertyItem property) {
            if (property != null) {

                // The type image is both the placeholder while loading and the fallback when the
                // thumbnail fails to load.
                Glide.with(context)
                        .setDefaultRequestOptions(new RequestOptions().error(property.getTypeImage()).placeholder(property.getTypeImage()))
                        .load(property.getPropertyImage(PropertyItem.ImageType.THUMBNAIL))
                        .into(photo);

                titleText.setText(property.getPropertyTitle());
                localityText.setText(property.getLocality());

                // PG listings replace the size, details and furnishing fields with a food line.
                if (property.getProductType() == PropertyItem.ProductType.PG) {
                    sizeText.setVisibility(View.GONE);
                    detailsRow.setVisibility(View.GONE);
                    furnishingText.setVisibility(View.GONE);
                    foodText.setVisibility(View.VISIBLE);

                    // A food facility of null, "None" or an empty string counts as unavailable;
                    // any other value, such as "Veg", shows as available.
                    if (property.getFoodFacility() == null || property.getFoodFacility().equals("None") || property.getFoodFacility().equals("")) {
                        foodText.setText("Food Unavailable");
                    } else {
                        foodText.setText("Food Available");
                    }
                } else {
                    sizeText.setVisibility(View.VISIBLE);
                    detailsRow.setVisibility(View.VISIBLE);
                    furnishingText.setVisibility(View.VISIBLE);
                    foodText.setVisibility(View.GONE);

                    // Commercial listings show carpet area and plots show plot area with a unit
                    // suffix, e.g. 1200 becomes "1200 Sq. Ft.". Every other type uses getSize.
                    if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT || property.getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY) {
                        sizeText.setText(property.getCarpetArea());
                    } else if (property.getProductType() == PropertyItem.ProductType.PLOT) {
                        sizeText.setText(property.getPlotArea() + " Sq. Ft.");
                        // Plots hide furnishing even though it was made visible just above and its
                        // text is still set below.
                        furnishingText.setVisibility(View.GONE);
                    } else {
                        sizeText.setText(property.getSize());
                    }
                    furnishingText.setText(property.getFurnishing());
                }

                // Commercial rent decides the tick or info icon from isMaintenanceExtra: not extra
                // shows a tick and a blank separator, while extra shows " + " and an info icon.
                // Commercial buy never shows maintenance. Other types show it only when
                // showMaintenance is true, and choose the icon from isMaintenanceIncluded instead.
                if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT) {
                    if (!property.isMaintenanceExtra()) {
                        maintenanceText.setText(" ");
                        maintenanceIcon.setImageResource(R.drawable.ic_right_tick);
                    } else {
                        maintenanceText.setText(" + ");
                        maintenanceIcon.setImageResource(R.drawable.ic_info);
                    }
                    maintenanceText.setVisibility(View.VISIBLE);
                    maintenanceIcon.setVisibility(View.VISIBLE);
                } else if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY) {
                    maintenanceText.setVisibility(View.GONE);
                    maintenanceIcon.setVisibility(View.GONE);
                } else if (property.showMaintenance()) {
                    if (property.isMaintenanceIncluded()) {
                        maintenanceText.setText(" ");
                        maintenanceIcon.setImageResource(R.drawable.ic_right_tick);
                    } else {
                        maintenanceText.setText(" + ");
                        maintenanceIcon.setImageResource(R.drawable.ic_info);
                    }
                    maintenanceText.setVisibility(View.VISIBLE);
                    maintenanceIcon.setVisibility(View.VISIBLE);
                } else {
                    maintenanceIcon.setVisibility(View.GONE);
                    maintenanceText.setVisibility(View.GONE);
                }

                // Buy listings show the formatted cost, and rent and flatmate listings show rent.
                // PG and all remaining types use getPrice.
                if (property.getProductType().equals(PropertyItem.ProductType.BUY)) {
                    priceText.setText(property.getFormattedCost());
                } else if (property.getProductType().equals(PropertyItem.ProductType.RENT) || property.getProductType().equals(PropertyItem.ProductType.FLATMATE)) {
                    priceText.setText(property.getRent());
                } else if (property.getProductType() == PropertyItem.ProductType.PG) {
                    String priceTxt = property.getPrice();
                    // PG prices drop every '+' character, e.g. "8000+" is shown as "8000".
                    if (priceTxt.contains("+")) {
                        priceTxt = priceTxt.replace("+", "");
                    }
                    priceText.setText(priceTxt);
                } else {
                    priceText.setText(property.getPrice());
                }

                // Screen paths 202, 206 and 207 label the amount as a price
                if (AppController.getInstance().flagScreenPath == 207
                        || AppController.getInstance().flagScreenPath == 206
                        || AppController.getInstance().flagScreenPath == 202) {
                    rentLabel.setText("Price");
                } else {
                    rentLabel.setText("Rent");
                }
            }
        }
    }

    /**
     * Header row showing the active filters as chips, with actions to close the screen or go back
     * to edit the filters.
     */
    class FilterHeaderViewHolder extends RecyclerView.ViewHolder {

        FlowLayout chipLayout;
        TextView titleView;
        ImageView closeButton;

        public FilterHeaderViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.edit_recommendation_filter);
            chipLayout = itemView.findViewById(R.id.chip_layout);
            closeButton = itemView.findViewById(R.id.recommendation_close);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Activity) context).finish();
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_REQUIREMENT, "CloseRecommendationScreen");
                }
            });

            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editFilters();
                }
            });

            chipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editFilters();
                }
            });
        }

        /**
         * Result code 1001 lets the calling screen tell an edit-filters exit apart from a close.
         * setResult must come before finish for the result to reach that screen.
         */
        private void editFilters() {
            ((Activity) context).setResult(1001);
            ((Activity) context).finish();
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_REQUIREMENT, "EditFilters");
        }

        /**
         * Needs at least one filter, since it reads filters.get(0). The second chip shows how many
         * filters remain beyond the first, so 4 filters give "3+" and a single filter gives "0+".
         */
        public void bindFilters(Context context) {
            // Clears chips added by an earlier bind, so rebinding the header does not stack
            // duplicate chips.
            chipLayout.removeAllViews();
            TextView chip = (TextView) LayoutInflater.from(context).inflate(R.layout.search_chips_layout, chipLayout, false);
            chip.setText(filters.get(0));
            chipLayout.addView(chip);

            TextView chipCounter = (TextView) LayoutInflater.from(context).inflate(R.layout.search_chips_layout, chipLayout, false);
            chipCounter.setText((filters.size() - 1) + "+");
            chipLayout.addView(chipCounter);
        }
    }

    /**
     * Has no bound data; it only inflates the footer layout for position 1.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
