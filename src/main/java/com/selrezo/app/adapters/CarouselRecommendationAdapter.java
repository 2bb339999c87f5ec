/*
 * Shows recommended property cards in a RecyclerView using one of two row shapes, chosen by the
 * public useBindingLayout flag: a generated view-binding layout or a plain layout whose views are
 * found by id. onCreateViewHolder and onBindViewHolder both read the flag. A holder built for one
 * shape has null fields for the other, so the flag must keep the same value while holders exist.
 * setItems replaces the list and redraws every row. Each click handler first checks network
 * connectivity, then passes the item at the holder's current position to the listener and logs an
 * analytics event.
 */
package com.selrezo.app.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.RecPropertyItem;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.PriceFormatter;

import java.util.List;

import app.databinding.CarouselCardBinding2;
import callbacks2.RecPropertyListener;

public class CarouselRecommendationAdapter extends RecyclerView.Adapter<CarouselRecommendationAdapter.CarouselRecommendationViewHolder> {

    /**
     * Read at both creation and binding time. Changing it after holders exist makes binds reach
     * for fields those holders never filled.
     */
    public boolean useBindingLayout = false;
    private RecPropertyListener listener;
    /**
     * Null until setItems is called; getItemCount reports zero in that case.
     */
    private List<RecPropertyItem> items;

    @NonNull
    @Override
    public CarouselRecommendationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The binding path inflates the generated binding against the parent without attaching it
        // and wraps it in the binding constructor.
        if (useBindingLayout) {
            CarouselCardBinding2 b = CarouselCardBinding2.inflate(LayoutInflater.from(parent.getContext()),
                    parent, false);
            return new CarouselRecommendationViewHolder(b);
        } else {
            View row = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.carousel_card, parent, false);
            return new CarouselRecommendationViewHolder(row);
        }
    }

    /**
     * The whole list is swapped and every row is redrawn, with no per-item change events.
     */
    public void setItems(List<RecPropertyItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(RecPropertyListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CarouselRecommendationViewHolder holder, int position) {
        // items is non-null here, because with a null list the count is zero and no bind happens.
        final RecPropertyItem item = items.get(position);

        if (useBindingLayout) {
            // bind() fills the title, price tag, thumbnail and favorite icon. The steps below add
            // the maintenance label and the type-specific texts.
            holder.bind(item);
            holder.binding.getRoot().setOnClickListener(v -> onOpenClick(holder, item, v));
            // A nonzero maintenance shows as "+ <value>" with the divider visible and the overlay
            // hidden. Zero shows "Included" with those two visibilities reversed.
            if (item.getFormattedMaintenance() != 0) {
                holder.binding.labelText.setText("+ "+item.getFormattedMaintenance());
                holder.binding.shortlistDivider.setVisibility(View.VISIBLE);
                holder.binding.imageOverlay.setVisibility(View.GONE);
            } else {
                holder.binding.labelText.setText("Included");
                holder.binding.shortlistDivider.setVisibility(View.GONE);
                holder.binding.imageOverlay.setVisibility(View.VISIBLE);
            }
            // Visibility and side icons are reset on every bind because a recycled row may still
            // carry what an earlier item's branch below set.
            holder.binding.contentLayout.setVisibility(View.VISIBLE);
            holder.binding.title.setVisibility(View.VISIBLE);
            holder.binding.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.binding.subtitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // The type is matched ignoring case here, while bind() and the plain path compare
            // exact uppercase strings. getPropertyType must be non-null in either case.
            if(item.getPropertyType().equalsIgnoreCase("pg")){
                // For PG, the meal types are lowercased and shown with a menu icon, or the title
                // is hidden when there are none. The deposit line appears only when the deposit is
                // nonzero.
                if(!TextUtils.isEmpty(item.getMealTypes())) {
                    holder.binding.title.setText(item.getMealTypes().toLowerCase());
                    holder.binding.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.baseline_restaurant_menu_24, 0, 0, 0);
                }
                else
                    holder.binding.title.setVisibility(View.GONE);
                if(item.getDeposit() != 0) {
                    holder.binding.subtitle.setVisibility(View.VISIBLE);
                    holder.binding.subtitle.setText("Deposit "+PriceFormatter.formatDouble(item.getDeposit()));
                } else{
                    holder.binding.subtitle.setVisibility(View.GONE);
                }
            }else if(item.getPropertyType().equalsIgnoreCase("buy")){
                // For buy, furnishing such as "SEMI_FURNISHED" becomes "semi furnished" with a
                // bedroom icon. The title shows the size followed by the square-feet string.
                if(!TextUtils.isEmpty(item.getFurnishing())) {
                    holder.binding.subtitle.setVisibility(View.VISIBLE);
                    holder.binding.subtitle.setText(item.getFurnishing().toLowerCase().replace("_", " "));
                    holder.binding.subtitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bedroom, 0, 0, 0);
                } else{
                    holder.binding.subtitle.setVisibility(View.GONE);
                }
                holder.binding.title.setText(item.getPropertySize()+" "+AppController.getInstance().getString(R.string.square_feet));
            }else {
                // Any other type shows the size and always shows the deposit line, even when the
                // deposit is zero.
                holder.binding.title.setText(item.getPropertySize()+" "+AppController.getInstance().getString(R.string.square_feet));
                holder.binding.subtitle.setVisibility(View.VISIBLE);
                holder.binding.subtitle.setText("Deposit "+PriceFormatter.formatDouble(item.getDeposit()));
            }




            // These listeners are set again on every bind so that they capture the item now bound
            // to this holder.
            holder.binding.favoriteIcon.setOnClickListener(v -> onShortlistClick(item, holder, v));
            holder.binding.includedPrice.getRoot().setOnClickListener(v -> onContactClick(holder, item, v));

        } else {
            // The plain-layout path uses the static accessors, whose fields are filled only by the
            // View constructor.
            CarouselRecommendationViewHolder.getTitleView(holder).setText(item.getTitle());

            // Only BUY, RENT, FLATMATE and PG, in exact case, set the price, and all three
            // branches build the same text. Any other type leaves whatever text the recycled row
            // already held.
            if(item.getPropertyType().equals("BUY")) {
                CarouselRecommendationViewHolder.getPriceView(holder).setText(
                        AppController.getInstance().getString(R.string.RUPEE_SYMBOL)+ " " + item.getFormattedPrice());
            }else if (item.getPropertyType().equals("RENT") || item.getPropertyType().equals("FLATMATE")) {
                CarouselRecommendationViewHolder.getPriceView(holder).setText(
                        AppController.getInstance().getString(R.string.RUPEE_SYMBOL)+ " " + item.getFormattedPrice() );
            }else if (item.getPropertyType().equals("PG")) {
                CarouselRecommendationViewHolder.getPriceView(holder).setText(
                        AppController.getInstance().getString(R.string.RUPEE_SYMBOL)+ " " + item.getFormattedPrice() );
            }

            String imageUrl = item.getThumbnailImage();

            // A null or empty URL skips the image load and clears the thumbnail.
            if (!TextUtils.isEmpty(imageUrl)) {
                Glide.with(holder.itemView.getContext()).load(imageUrl).into(CarouselRecommendationViewHolder.getThumbnailView(holder));
            } else {
                Glide.with(holder.itemView.getContext()).clear(CarouselRecommendationViewHolder.getThumbnailView(holder));
            }

            // The icon reflects the item's stored shortlist flag at bind time.
            if (item.getShortListed()) {
                CarouselRecommendationViewHolder.getShortlistView(holder).setImageResource(R.drawable.match_full_red);
            } else {
                CarouselRecommendationViewHolder.getShortlistView(holder).setImageResource(R.drawable.match);
            }

            // Click targets for the plain layout. Each one forwards to a handler that gates on
            // network and listener.
            holder.itemView.setOnClickListener(v -> onItemClick(holder, item, v));
            CarouselRecommendationViewHolder.getShortlistView(holder).setOnClickListener(v -> onShortlistButtonClick(item, holder, v));
            CarouselRecommendationViewHolder.getContactButton(holder).setOnClickListener(v -> onContactButtonClick(holder, item, v));

        }
    }

    /**
     * With no network, nothing happens, not even tracking. The listener gets the item at the
     * holder's current layout position, and the captured item is used only to name the event.
     */
    private void onOpenClick(@NonNull CarouselRecommendationViewHolder holder, final RecPropertyItem item, View v) {
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
            return;
        }
        if (listener != null) {
            listener.onRecPropertyMenu(holder.itemView, items.get(holder.getLayoutPosition()));
            AppUtilities2.getInstance().trackEvent("PropertyList", "carousel_reco_open_" + item.getPropertyType().toLowerCase());
        }
    }

    /**
     * The icon is flipped opposite to the item's stored flag before notifying the listener. The
     * flag itself is not changed here, so a later rebind redraws the icon from whatever the flag
     * holds then.
     */
    private void onShortlistClick(final RecPropertyItem item, @NonNull CarouselRecommendationViewHolder holder, View v) {
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
            return;
        }
        if (listener != null) {
            if (item.getShortListed()) {
                holder.binding.favoriteIcon.setImageResource(R.drawable.match);
            } else {
                holder.binding.favoriteIcon.setImageResource(R.drawable.match_full_red);
            }
            listener.onRecPropertyClick(items.get(holder.getLayoutPosition()));
            AppUtilities2.getInstance().trackEvent("PropertyList", "carousel_reco_shortlist_" + item.getPropertyType().toLowerCase());
        }
    }

    /**
     * Passes the positioned item to onRecPropertyAction with true, and logs a contact event for
     * the item's type.
     */
    private void onContactClick(@NonNull CarouselRecommendationViewHolder holder, final RecPropertyItem item, View v) {
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
            return;
        }
        if (listener != null) {
            listener.onRecPropertyAction(items.get(holder.getLayoutPosition()), true);
            AppUtilities2.getInstance().trackEvent("PropertyList", "carousel_reco_contact_" + item.getPropertyType().toLowerCase());
        }
    }

    /**
     * Same flow as onOpenClick, triggered from the plain layout's whole row.
     */
    private void onItemClick(CarouselRecommendationViewHolder holder, RecPropertyItem item, View view) {
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
            return;
        }
        if (listener != null) {
            listener.onRecPropertyMenu(holder.itemView, items.get(holder.getLayoutPosition()));
            AppUtilities2.getInstance().trackEvent("PropertyList", "carousel_reco_open_" + item.getPropertyType().toLowerCase());
        }
    }

    /**
     * Same flow as onShortlistClick, but the icon flip targets the plain layout's shortlist view
     * instead of the binding's favorite icon.
     */
    private void onShortlistButtonClick(final RecPropertyItem item, CarouselRecommendationViewHolder holder, View view) {
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
            return;
        }
        if (listener != null) {
            if (item.getShortListed()) {
                CarouselRecommendationViewHolder.getShortlistView(holder).setImageResource(R.drawable.match);
            } else {
                CarouselRecommendationViewHolder.getShortlistView(holder).setImageResource(R.drawable.match_full_red);
            }
            listener.onRecPropertyClick(items.get(holder.getLayoutPosition()));
            AppUtilities2.getInstance().trackEvent("PropertyList", "carousel_reco_shortlist_" + item.getPropertyType().toLowerCase());
        }
    }

    /**
     * Same flow as onContactClick, triggered from the plain layout's contact button.
     */
    private void onContactButtonClick(CarouselRecommendationViewHolder holder, final RecPropertyItem item, View view) {
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
            return;
        }
        if (listener != null) {
            listener.onRecPropertyAction(items.get(holder.getLayoutPosition()), true);
            AppUtilities2.getInstance().trackEvent("PropertyList", "carousel_reco_contact_" + item.getPropertyType().toLowerCase());
        }
    }

    /**
     * One holder type carries both row shapes. The binding constructor fills only binding, and the
     * View constructor fills only the five view fields, leaving binding null.
     */
    public static class CarouselRecommendationViewHolder extends RecyclerView.ViewHolder {

        /**
         * Null for holders built from a plain View.
         */
        public CarouselCardBinding2 binding;

        private TextView titleView = null;
        private TextView priceView = null;
        private ImageView thumbnailView = null;
        private ImageView shortlistView = null;
        private Button contactButton = null;

        /**
         * Requires a holder built with a binding, since every line reads binding.
         */
        public void bind(RecPropertyItem item) {
            binding.propertyTitle.setText(item.getTitle());

            if (item.getPropertyType().equals("BUY")) {
                binding.tagText.setText( AppController.getInstance().getString(R.string.RUPEE_SYMBOL) + " " + item.getFormattedPrice());
            } else if (item.getPropertyType().equals("RENT") || item.getPropertyType().equals("FLATMATE")) {
                binding.tagText.setText( AppController.getInstance().getString(R.string.RUPEE_SYMBOL) + " " + item.getFormattedPrice());
            } else if (item.getPropertyType().equals("PG")) {
                binding.tagText.setText( AppController.getInstance().getString(R.string.RUPEE_SYMBOL) + " " + item.getFormattedPrice());
            }

            String imageUrl = item.getThumbnailImage();

            // An empty URL clears any pending Glide request and image on the thumbnail, so a
            // recycled card does not keep the previous item's picture.
            if (!TextUtils.isEmpty(imageUrl)) {
                Glide.with(binding.tagText.getContext()).load(imageUrl).into(binding.thumbnail);
            } else {
                Glide.with(binding.tagText.getContext()).clear(binding.thumbnail);
            }

            if (item.getShortListed()) {
                binding.favoriteIcon.setImageResource(R.drawable.match_full_red);
            } else {
                binding.favoriteIcon.setImageResource(R.drawable.match);
            }
        }

        /**
         * Used when useBindingLayout is true; the binding's root view becomes itemView.
         */
        public CarouselRecommendationViewHolder(@NonNull CarouselCardBinding2 binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Used when useBindingLayout is false. Each view is found once by id and kept for the
         * static accessors.
         */
        public CarouselRecommendationViewHolder(View rowView) {
            super(rowView);

            titleView = rowView.findViewById(R.id.titleView);
            priceView = rowView.findViewById(R.id.priceView);
            thumbnailView = rowView.findViewById(R.id.thumbnailView);
            shortlistView = rowView.findViewById(R.id.shortlistView);
            contactButton = rowView.findViewById(R.id.contactButton);
        }

        /**
         * Static accessors let the adapter read the holder's private view fields.
         */
        static Button getContactButton(CarouselRecommendationViewHolder holder) {
            return holder.contactButton;
        }

        static TextView getPriceView(CarouselRecommendationViewHolder holder) {
            return holder.priceView;
        }

        static ImageView getShortlistView(CarouselRecommendationViewHolder holder) {
            return holder.shortlistView;
        }

        static ImageView getThumbnailView(CarouselRecommendationViewHolder holder) {
            return holder.thumbnailView;
        }

        static TextView getTitleView(CarouselRecommendationViewHolder holder) {
            return holder.titleView;
        }
    }
}
