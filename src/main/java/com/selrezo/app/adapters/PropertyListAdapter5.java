/*
 * Binds a list of PropertyItem objects to result cards in a RecyclerView and forwards taps to a
 * BuilderListener. Every position reports view type 1, so onCreateViewHolder inflates card_result
 * with a whole-card click handler, and PropertyViewHolder looks up its child views once.
 * onBindViewHolder then fills the card, picking price fields by product type and checking
 * PropertyListFragment's static shortlistedIds to choose the badge. Images load through the
 * Picasso instance passed in, with the item's type image as placeholder and fallback.
 */
package com.selrezo.app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import callbacks2.BuilderListener;

import com.selrezo.app.R;
import com.selrezo.app.fragments.PropertyListFragment;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PropertyListAdapter5 extends RecyclerView.Adapter<PropertyListAdapter5.PropertyViewHolder> {

    /**
     * Held by reference, not copied, so the owner must pair any change to the list with a matching
     * notify call.
     */
    List<PropertyItem> properties;
    BuilderListener listener;
    Context context;
    Picasso picasso;

    public PropertyListAdapter5(Context context, List<PropertyItem> propertyItems, BuilderListener listener, Picasso picasso) {
        this.properties = propertyItems;
        this.listener = listener;
        this.context = context;
        this.picasso = picasso;
    }


    @Override
    public int getItemCount() {
        // Logs on every call, and RecyclerView calls this repeatedly during layout.
        CrashLogger.logError("devuser", "getItemCount propertyItems.size() " + properties.size());
        return properties.size();
    }

    @Override
    public long getItemId(int position) {
        // Defers to the base adapter, which returns RecyclerView.NO_ID when stable ids are not in
        // use.
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(PropertyViewHolder holder, int position) {
        // Always true here, since getItemViewType returns 1 for every position.
        if (getItemViewType(position) == 1) {
            final PropertyItem propertyItem = properties.get(position);
            // Every branch sets both the badge visibility and the left margin, because holders are
            // recycled and would otherwise keep the previous item's badge and 22 dp indent.
            if (propertyItem.isManaged()) {
                holder.managedBadge.setVisibility(View.VISIBLE);
                holder.managedBadge.setImageResource(R.drawable.ic_managed_badge);
                ((ViewGroup.MarginLayoutParams) holder.contentLayout.getLayoutParams()).leftMargin = AppUtilities2.getInstance().dpToPx(22);
            } else {
                // Unmanaged items are checked against the static shortlistedIds of
                // PropertyListFragment; a null collection counts as not shortlisted.
                if (PropertyListFragment.shortlistedIds != null && PropertyListFragment.shortlistedIds.contains(propertyItem.getPropertyID())) {
                    holder.managedBadge.setVisibility(View.VISIBLE);
                    holder.managedBadge.setImageResource(R.drawable.ic_managed_badge_liked);
                    ((ViewGroup.MarginLayoutParams) holder.contentLayout.getLayoutParams()).leftMargin = AppUtilities2.getInstance().dpToPx(22);
                } else {
                    holder.managedBadge.setVisibility(View.GONE);
                    ((ViewGroup.MarginLayoutParams) holder.contentLayout.getLayoutParams()).leftMargin = 0;
                }
            }

            // Included maintenance shows a blank label with the shield icon; otherwise a plus
            // label with the rupee icon.
            if (propertyItem.isMaintenanceIncluded()) {
                holder.maintenanceLabel.setText(" ");
                holder.typeIcon.setImageResource(R.drawable.ic_shield_tick);
            } else {
                holder.maintenanceLabel.setText(" + ");
                holder.typeIcon.setImageResource(R.drawable.ic_rupee);
            }
            holder.titleView.setText(propertyItem.getTitle());
            holder.subtitleView.setText(propertyItem.getSubTitle());
            // The PG layout is hidden by default and shown only in the last branch, so a card
            // recycled from such an item is restored for the other types.
            holder.pgRentLayout.setVisibility(View.GONE);
            holder.extraLayout.setVisibility(View.VISIBLE);
            // BUY shows cost and EMI at 16 sp in the default face; RENT and FLATMATE show rent and
            // furnishing at 12 sp serif. Size and face are set in every branch for the same
            // recycling reason.
            if (propertyItem.getProductType().equals(PropertyItem.ProductType.BUY)) {
                holder.costView.setText(propertyItem.getFormattedCost());
                holder.emiView.setText(propertyItem.getEmi());
                holder.emiView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                holder.emiView.setTypeface(Typeface.DEFAULT);
                holder.bathroomsView.setText(propertyItem.getBathrooms());
                holder.sizeView.setText(propertyItem.getSize());
            } else if (propertyItem.getProductType().equals(PropertyItem.ProductType.RENT)) {
                holder.costView.setText(propertyItem.getRent());
                holder.emiView.setText(propertyItem.getFurnishing());
                holder.emiView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                holder.emiView.setTypeface(Typeface.SERIF);
                holder.bathroomsView.setText(propertyItem.getBathrooms());
                holder.sizeView.setText(propertyItem.getSize());
            } else if (propertyItem.getProductType().equals(PropertyItem.ProductType.FLATMATE)) {
                holder.costView.setText(propertyItem.getRent());
                holder.emiView.setText(propertyItem.getFurnishing());
                holder.emiView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                holder.emiView.setTypeface(Typeface.SERIF);
                holder.bathroomsView.setText(propertyItem.getBathrooms());
                holder.sizeView.setText(propertyItem.getSize());
            } else {
                // Any other product type swaps to the PG rent and room-type layout and hides the
                // bathroom and size row.
                holder.pgRentLayout.setVisibility(View.VISIBLE);
                holder.extraLayout.setVisibility(View.GONE);
                holder.pgRentView.setText(propertyItem.getPGRent());
                holder.roomTypesView.setText(propertyItem.getRoomTypesAvailable());
            }
            // The listeners read getAdapterPosition at click time instead of the bound position,
            // so taps stay correct after items move; while the holder is being removed the value
            // can be NO_POSITION (-1), and it is passed on as is.
            holder.detailsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemEdit(holder.getAdapterPosition());
                }
            });
            if (propertyItem.isShortListed()) {
                holder.shortlistButton.setImageResource(R.drawable.ic_heart_filled);
            } else {
                holder.shortlistButton.setImageResource(R.drawable.ic_heart);
            }
            // The heart icon only mirrors isShortListed; any toggling is left to the listener's
            // onCountChanged.
            holder.shortlistButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCountChanged(holder.getAdapterPosition());
                }
            });
            holder.managedBadge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRefresh();
                }
            });
            // With an empty URL, any pending Picasso load for this recycled view is cancelled so
            // it cannot later overwrite the type image set below.
            String url = propertyItem.getPropertyImage(PropertyItem.ImageType.MEDIUM);
            if (!TextUtils.isEmpty(url)) {
                picasso.load(url).error(propertyItem.getTypeImage()).placeholder(propertyItem.getTypeImage()).into(holder.photoView);
            } else {
                picasso.cancelRequest(holder.photoView);
                holder.photoView.setImageResource(propertyItem.getTypeImage());
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A single type for all rows; the ad layout in onCreateViewHolder is used only for other
        // type values.
        return 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PropertyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PropertyViewHolder viewHolder;
        View view;
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_result, parent, false);
                // A final reference lets the card's click listener read the holder's live
                // position.
                final PropertyViewHolder clickHolder = new PropertyViewHolder(view, viewType);
                viewHolder = clickHolder;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(v, clickHolder.getAdapterPosition());
                    }
                });
                break;
            // default falls through into case 2, so every type other than 1 gets the ad card with
            // no click handler and no child views looked up.
            default:
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_result_ad, parent, false);
                viewHolder = new PropertyViewHolder(view, viewType);

        }
        return viewHolder;
    }


    public static class PropertyViewHolder extends RecyclerView.ViewHolder {
        @SuppressWarnings("unused")
        CardView cardView;
        TextView titleView;
        TextView subtitleView;
        TextView costView;
        TextView emiView;
        TextView maintenanceLabel;
        TextView bathroomsView;
        TextView sizeView;
        ImageView photoView;
        ImageView shortlistButton;
        ImageView detailsButton;
        @SuppressWarnings("unused")
        TextView extraView;
        ImageView typeIcon;
        LinearLayout contentLayout;
        ImageView managedBadge;
        LinearLayout pgRentLayout;
        LinearLayout extraLayout;
        TextView pgRentView;
        TextView roomTypesView;

        /**
         * Only view type 1 looks up child views; for any other type, all fields stay null.
         */
        PropertyViewHolder(View view, int viewType) {
            super(view);
            switch (viewType) {
                case 1:
                    cardView = view.findViewById(R.id.card_view);
                    managedBadge = view.findViewById(R.id.managedBadge);
                    contentLayout = view.findViewById(R.id.contentLayout);
                    titleView = view.findViewById(R.id.title);
                    subtitleView = view.findViewById(R.id.subtitle);
                    costView = view.findViewById(R.id.cost);
                    emiView = view.findViewById(R.id.emi);
                    bathroomsView = view.findViewById(R.id.bathrooms);
                    sizeView = view.findViewById(R.id.size);
                    extraView = view.findViewById(R.id.details);
                    photoView = view.findViewById(R.id.photo);
                    shortlistButton = view.findViewById(R.id.shortlist);
                    detailsButton = view.findViewById(R.id.details_button);
                    maintenanceLabel = view.findViewById(R.id.maintenanceLabel);
                    typeIcon = view.findViewById(R.id.type_icon);
                    pgRentLayout = view.findViewById(R.id.pgRentLayout);
                    extraLayout = view.findViewById(R.id.extraLayout);
                    pgRentView = view.findViewById(R.id.pgRent);
                    roomTypesView = view.findViewById(R.id.roomTypes);
                    break;

            }
        }
    }

}
