/*
 * Binds a list of properties into listing rows with a title, price, thumbnail, shortlist icon and
 * action button, and forwards taps to a PropertyActionListener. formattedMode switches the title
 * and price to preformatted fields and makes a shortlist tap also flip the model flag and redraw
 * the row. Every tap handler first checks network connectivity through the application instance
 * and returns silently when offline, then does nothing more if no listener is set.
 */
package com.selrezo.app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.AppUtilities2;

import callbacks2.PropertyActionListener;

import java.util.List;
import com.bumptech.glide.request.RequestOptions;

public class PropertyListAdapter3 extends RecyclerView.Adapter<PropertyListAdapter3.PropertyViewHolder>
{
    private List<PropertyItem> properties;
    private PropertyActionListener listener;
    /**
     * Public and read on every bind and every shortlist tap; rows already on screen change only
     * after they are rebound.
     */
    public boolean formattedMode = false;
    
    /**
     * Looks up the property by the holder's current layout position, not by the position captured
     * at bind time.
     */
    private void onItemClicked(PropertyViewHolder viewHolder, View these) {
        if(!AppUtilities2.isNetworkConnected(AppController.getInstance()))
            return;
        if(listener != null)
        {
            listener.onPropertyClick(viewHolder.itemView,properties.get(viewHolder.getLayoutPosition()));
        }
    }

    private void onShortlistClicked(PropertyItem property, PropertyViewHolder viewHolder,int position, View these ) {
        if(!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
            return;
        }
        // The icon is switched to the opposite of the current flag before the listener call,
        // giving immediate feedback. The model flag itself is flipped only in formattedMode, after
        // which notifyItemChanged rebinds the row from the flipped flag.
        if(listener != null) {
            if (property.isShortListed())
                PropertyViewHolder.getShortlistView(viewHolder).setImageResource(R.drawable.ic_shortlist_unselected);
            else
                PropertyViewHolder.getShortlistView(viewHolder).setImageResource(R.drawable.ic_shortlist_selected_new);

            // Shortlist taps are reported through onPropertyShare, with the property at the
            // current layout position.
            listener.onPropertyShare(properties.get(viewHolder.getLayoutPosition()));
            if(formattedMode){
                properties.get(position).setShortListed(!property.isShortListed());
                notifyItemChanged(position);
            }
        }
    }

    private void onDetailsClicked(PropertyViewHolder viewHolder, View these) {

        if(!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
            return;
        }
        // Action button taps go to onPropertyCall.
        if(listener != null) {
            listener.onPropertyCall(properties.get(viewHolder.getLayoutPosition()));
        }
    }

    @Override
    public int getItemCount() {
        // With no list set yet, the adapter counts as empty.
        if(properties == null) {
            return 0;
        } else {
            return properties.size();
        }
    }

    @Override
    public void onBindViewHolder(PropertyViewHolder viewHolder, int position) {
        final PropertyItem property = properties.get(position);

    // Commercial buy and rent titles always get the "Office Space " prefix on getTitle, whatever
    // formattedMode is.
    if(property.getProductType().equals(PropertyItem.ProductType.COMMERCIAL_BUY)||
            property.getProductType().equals(PropertyItem.ProductType.COMMERCIAL_RENT)){
        PropertyViewHolder.getTitleView(viewHolder).setText("Office Space "+property.getTitle());
    }
       else {
        if (formattedMode) {
            PropertyViewHolder.getTitleView(viewHolder).setText(property.getPropertyTitle());
        } else {
            PropertyViewHolder.getTitleView(viewHolder).setText(property.getTitle());
        }
    }

        if (formattedMode) {
            PropertyViewHolder.getPriceView(viewHolder).setText(property.getFormattedCost());
        } else {
            // Unformatted price by type: BUY, PG and both commercial types use getPrice, while
            // RENT and FLATMATE use getRent. Other types set no price text here.
            if(property.getProductType().equals(PropertyItem.ProductType.BUY)) {
                PropertyViewHolder.getPriceView(viewHolder).setText(property.getPrice());
            }else if(property.getProductType().equals(PropertyItem.ProductType.RENT)||
                    property.getProductType().equals(PropertyItem.ProductType.FLATMATE) ) {
                PropertyViewHolder.getPriceView(viewHolder).setText(property.getRent());
            }else if(property.getProductType().equals(PropertyItem.ProductType.PG)) {
                PropertyViewHolder.getPriceView(viewHolder).setText(property.getPrice());
            }else if(property.getProductType().equals(PropertyItem.ProductType.COMMERCIAL_BUY)||
                    property.getProductType().equals(PropertyItem.ProductType.COMMERCIAL_RENT)){
                PropertyViewHolder.getPriceView(viewHolder).setText(property.getPrice());
            }
        }
        String thumbnail = property.getThumbnailImage();

        // The type image serves as both placeholder and error image, so a slow or failed load
        // shows the property type instead.
        if( !TextUtils.isEmpty(thumbnail)) {
            Glide.with(viewHolder.itemView.getContext()).setDefaultRequestOptions(new RequestOptions()
                    .error(property.getTypeImage())
                    .placeholder(property.getTypeImage()))
                    .load(thumbnail)
                    .into(PropertyViewHolder.getThumbnailView(viewHolder));
        } else {
            // Clearing first cancels any Glide load started for this recycled view, which would
            // otherwise replace the type image when it finished.
            Glide.with(viewHolder.itemView.getContext()).clear(PropertyViewHolder.getThumbnailView(viewHolder));
            PropertyViewHolder.getThumbnailView(viewHolder).setImageResource(property.getTypeImage());
        }
        if(property.isShortListed()) {
            PropertyViewHolder.getShortlistView(viewHolder).setImageResource(R.drawable.ic_shortlist_selected_new);
        } else {
            PropertyViewHolder.getShortlistView(viewHolder).setImageResource(R.drawable.ic_shortlist_unselected);
        }
        
        // Listeners are replaced on every bind; the shortlist lambda captures this bind's property
        // and position.
        viewHolder.itemView.setOnClickListener((View v) -> onItemClicked(viewHolder, v));
        PropertyViewHolder.getShortlistView(viewHolder).setOnClickListener((View v) -> onShortlistClicked(property, viewHolder,position, v));
        PropertyViewHolder.getActionButton(viewHolder).setOnClickListener((View v) -> onDetailsClicked(viewHolder, v));
    }

    @Override
    public PropertyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_property_listing, viewGroup, false);
        return new PropertyViewHolder(view);
    }

    public void setProperties(List<PropertyItem> properties) {
        this.properties = properties;
        notifyDataSetChanged();
    }

    public void setListener(PropertyActionListener listener) {
        this.listener = listener;
    }

    /**
     * Finds its views once in the constructor; the adapter reaches them only through the private
     * static getters.
     */
    public static class PropertyViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final TextView priceView;
        private final ImageView thumbnailView;
        private final ImageView shortlistView;
        private final Button actionButton;


        public PropertyViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.tv_property_title);
            priceView = (TextView)itemView.findViewById(R.id.tv_property_price);
            thumbnailView = (ImageView)itemView.findViewById(R.id.iv_property_thumb);
            shortlistView = (ImageView)itemView.findViewById(R.id.iv_wishlist);
            actionButton = (Button)itemView.findViewById(R.id.bt_action);
        }

        private static TextView getTitleView(PropertyViewHolder viewHolder) {
            return viewHolder.titleView;
        }

        private static TextView getPriceView(PropertyViewHolder viewHolder) {
            return viewHolder.priceView;
        }

        private static ImageView getThumbnailView(PropertyViewHolder viewHolder) {
            return viewHolder.thumbnailView;
        }

        private static ImageView getShortlistView(PropertyViewHolder viewHolder) {
            return viewHolder.shortlistView;
        }

        private static Button getActionButton(PropertyViewHolder viewHolder) {
            return viewHolder.actionButton;
        }
    }
}
