/*
 * Shows a caller-owned list of PropertyItem entries as cards in a RecyclerView. A tap on the whole
 * card goes to ViewActionListener.onItemClick with the holder's current adapter position. The
 * let-out area gets a ListingToggleListener, whose dialog helpers report activate and deactivate
 * actions through the same listener. onBindViewHolder fills every view for the item, then calls
 * bindPlotDetails last so that plot listings override the generic title and promo card. The promo
 * card opens a plan screen chosen by product type: a web page when the matching hybrid flag in
 * AppPreferences is on, and a native activity otherwise.
 */
package com.selrezo.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selrezo.app.R;
import com.selrezo.app.activities.CommercialOwnerPlansActivity;
import com.selrezo.app.activities.CommercialSellerPlansActivity;
import com.selrezo.app.activities.HybridGenericActivity;
import com.selrezo.app.activities.NbMyOwnerPlanActivity;
import com.selrezo.app.activities.OwnerRelationshipManagerActivity;
import com.selrezo.app.activities.SellerPlansActivity;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;

import callbacks2.ViewActionListener;

import java.util.ArrayList;

public class PropertyCardAdapter extends RecyclerView.Adapter<PropertyCardAdapter.PropertyCardHolder> {

    /**
     * Also used by the dialog helpers for strings and dialog building. PropertyCardHolder.bind
     * casts it to Activity, so anything other than an Activity here makes binding throw
     * ClassCastException.
     */
    Context context;
    /**
     * Used as the host when starting HybridGenericActivity from the promo card.
     */
    Activity activity;
    ViewActionListener listener;
    /**
     * The raw list passed to the constructor is kept as is, and the premium click also hands it on
     * to OwnerRelationshipManagerActivity.SelectedPropertyHolder.
     */
    ArrayList<PropertyItem> items;

    FragmentManager fragmentManager;

    public PropertyCardAdapter(Context context, Activity activity, FragmentManager fragmentManager, ArrayList items, ViewActionListener listener) {
        this.context = context;
        this.activity=activity;
        this.items = items;
        this.listener = listener;
        this.fragmentManager = fragmentManager;
    }

    @NonNull
    @Override
    public PropertyCardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.property_list_card, parent, false);
        final PropertyCardHolder holder = new PropertyCardHolder(root);
        // Set once when the holder is created; getAdapterPosition gives the row's current index,
        // which is RecyclerView.NO_POSITION (-1) while an update is pending.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull PropertyCardHolder holder, int position) {
            holder.bind(items.get(position),context);
            // Each branch sets both the switch and the background, so a recycled card never keeps
            // the previous item's state.
            if(items.get(position).isActive()) {
                holder.activeSwitch.setChecked(true);
                holder.activeBackground.setBackgroundColor(context.getResources().getColor(R.color.white));
            }else{
                holder.activeBackground.setBackgroundColor(context.getResources().getColor(R.color.light_bg));
                holder.activeSwitch.setChecked(false);
            }
            holder.title.setText(items.get(position).getTypeDescExtended());
            holder.locality.setText(items.get(position).getLocality());
            holder.price.setText(items.get(position).getPrice());

            // BUY is matched by comparing the type's text and COMMERCIAL_BUY by enum; both get the
            // selling prompt, and every other type gets the tenant prompt.
            if("BUY".equalsIgnoreCase(items.get(position).getProductType().toString()) ||
                    PropertyItem.ProductType.COMMERCIAL_BUY==items.get(position).getProductType()) {
                holder.questionText.setText("Want to sell property faster?");
            }else {
                holder.questionText.setText("Want to find tenants faster?");
            }

            // bindPlotDetails sets this visibility again at the end and has the final say.
            if(items.get(position).isIssponsored()) {
                holder.sponsoredCard.setVisibility(View.GONE);
            }
            else {
                holder.sponsoredCard.setVisibility(View.VISIBLE);

            }
            // A new listener is made on each bind. It looks up items.get(position) with the bound
            // position at click time, and checks COMMERCIAL_BUY, then COMMERCIAL_RENT, then BUY
            // text, then falls through to the rest.
            holder.sponsoredCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(PropertyItem.ProductType.COMMERCIAL_BUY==items.get(position).getProductType()){
                        if (AppPreferences.getConfiguration().getEnableHybridCommercialPlans()) {
                            // The query pair is appended straight onto the configured URL, so the
                            // configured URL must already end in "?" or "&" for it to form a
                            // parameter.
                            HybridGenericActivity.start(activity, AppPreferences.getPlanUrls().getNb_commercial_seller_url()+"nbFr=My_Prop_List_App");
                        } else {
                            context.startActivity(new Intent(context, CommercialSellerPlansActivity.class));
                        }
                    }else if (PropertyItem.ProductType.COMMERCIAL_RENT==items.get(position).getProductType()){
                        if (AppPreferences.getConfiguration().getEnableHybridCommercialPlans()) {
                            HybridGenericActivity.start(activity, AppPreferences.getPlanUrls().getNb_commercial_owner_url()+"nbFr=My_Prop_List_App");
                        } else {
                            context.startActivity(new Intent(context, CommercialOwnerPlansActivity.class));
                        }
                    }else if("BUY".equalsIgnoreCase(items.get(position).getProductType().toString())){
                        if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                            HybridGenericActivity.start(activity, AppPreferences.getPlanUrls().getNb_residential_seller_url()+"nbFr=My_Prop_List_App");
                        } else {

                            Intent intent = new Intent(context, SellerPlansActivity.class);
                            context.startActivity(intent);
                        }
                    }else {
                        // Every remaining product type opens the owner plans, by web page or
                        // natively.
                        if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                            HybridGenericActivity.start(activity, AppPreferences.getPlanUrls().getNb_residential_owner_url()+"nbFr=My_Prop_List_App");
                        } else {

                            Intent intent = new Intent(context, NbMyOwnerPlanActivity.class);
                            context.startActivity(intent);
                        }
                    }
                }
            });
            // A new ListingToggleListener on each bind captures this holder and the bound position
            // for the let-out dialog.
            holder.letoutLayout.setOnClickListener(new ListingToggleListener(this, holder, position));
            // The "@posted" marker in the posted_on string is replaced with the item's posted-on
            // text.
            holder.postedOn.setText(context.getString(R.string.posted_on).replace("@posted", items.get(position).getPostedOn()));
            String url = items.get(position).getPropertyImage(PropertyItem.ImageType.MEDIUM);
            // When there is a MEDIUM image URL, the type drawable is used as both placeholder and
            // error image; when there is none, the type drawable itself is loaded. Both paths crop
            // to a circle.
            if (!TextUtils.isEmpty(url)) {
                RequestOptions requestOptions = new RequestOptions()
                        .error(items.get(position).getTypeImage())
                        .placeholder(items.get(position).getTypeImage());
                Glide.with(context).setDefaultRequestOptions(requestOptions).load(url).apply(RequestOptions.circleCropTransform()).into(holder.thumbnail);
            } else {
                Glide.with(context)
                        .load(items.get(position).getTypeImage())
                        .apply(RequestOptions.circleCropTransform())
                        .into(holder.thumbnail);
            }
            // Only premium items show the relationship-manager prompt; its click handler is set
            // once in the holder.
            if(items.get(position).isPremium()){
                holder.premiumLayout.setVisibility(View.VISIBLE);
                holder.premiumText.setText("Contact your Relationship Manager");
            }else {
                holder.premiumLayout.setVisibility(View.GONE);
            }

            // This must stay last. For PLOT it overrides the title and hides the promo card, and
            // for every other type it shows the card unless the item is sponsored.
            bindPlotDetails(items.get(position),holder);
    }


    /**
     * For PLOT, the title becomes the upper_plot string, locality and price are written again with
     * the same values, and the promo card is hidden whether or not the item is sponsored. Other
     * types only have the sponsored visibility applied again.
     */
    private void bindPlotDetails(PropertyItem property, PropertyCardHolder holder){

        if (PropertyItem.ProductType.PLOT == property.getProductType()){
            holder.sponsoredCard.setVisibility(View.GONE);
            holder.title.setText(R.string.upper_plot);
            holder.locality.setText(property.getLocality());
            holder.price.setText(property.getPrice());
        }else {
            holder.sponsoredCard.setVisibility(property.isIssponsored() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * An inner class, so the premium click handler can pass the adapter's items list along.
     */
    public class PropertyCardHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView price;
        public TextView postedOn;
        public TextView locality;
        ImageView thumbnail;
        LinearLayout activeBackground;
        SwitchCompat activeSwitch;
        LinearLayout letoutLayout;
        TextView questionText;
        TextView premiumText;
        LinearLayout premiumLayout;
        /**
         * Both are set by bind on every onBindViewHolder, and the premium click reads them at
         * click time.
         */
        private PropertyItem property;
        private Activity activity;

        CardView sponsoredCard;


        PropertyCardHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.info_text);
            price = itemView.findViewById(R.id.amount_text);
            postedOn = itemView.findViewById(R.id.address_text);
            locality = itemView.findViewById(R.id.locality);
            thumbnail = itemView.findViewById(R.id.post_image);
            activeBackground = itemView.findViewById(R.id.activeBackground);
            activeSwitch = itemView.findViewById(R.id.active_switch);
            letoutLayout = itemView.findViewById(R.id.letout_layout);
            premiumText = itemView.findViewById(R.id.premiumText);
            premiumLayout = itemView.findViewById(R.id.premiumLayout);
            sponsoredCard = itemView.findViewById(R.id.sponsored_card);
            questionText = itemView.findViewById(R.id.question_text);

            // Registered once. At click time it stores the bound item and the whole list in
            // OwnerRelationshipManagerActivity.SelectedPropertyHolder before it navigates.
            premiumLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OwnerRelationshipManagerActivity.SelectedPropertyHolder.setPropertyItem(property);
                    OwnerRelationshipManagerActivity.SelectedPropertyHolder.setPropertyItemList(items);
                    // The layout is shown only for items that are premium at bind time; a
                    // non-premium item reaching this point opens the owner plans instead.
                    if(property.isPremium()){
                        AppUtilities.openOrmPropertyPage(activity);
                    }
                    else {
                        if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                            // Unlike the promo card, no "nbFr" query pair is appended here.
                            HybridGenericActivity.start(activity, AppPreferences.getPlanUrls().getNb_residential_owner_url());
                        } else {
                            activity.startActivity(new Intent(activity, NbMyOwnerPlanActivity.class));
                        }
                    }
                }
            });
        }

        void bind(PropertyItem property, Context context) {
            this.property = property;
            // The cast throws if the adapter's context is not an Activity.
            this.activity = (Activity) context;
        }
    }
}
