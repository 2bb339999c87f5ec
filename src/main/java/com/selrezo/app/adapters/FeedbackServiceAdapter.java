/*
 * Shows feedback service cards in a RecyclerView, each with several texts, a background colour, an
 * icon and an action button. Pressing the button logs an analytics event, swaps the card's default
 * layout for its thank-you layout, and hands the item to the FeedbackListener. Binding always
 * restores the default layout, so the thank-you state lasts only until that holder is rebound.
 * Icons are drawn by loadIcon, which picks a loader from the URL text.
 */
package com.selrezo.app.adapters;

import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYou;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.FeebackServiceData;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;

import callbacks2.FeedbackListener;

import java.util.List;

public class FeedbackServiceAdapter extends RecyclerView.Adapter<FeedbackServiceAdapter.FeedbackViewHolder> {

    private final List<FeebackServiceData> feedbackItems;
    private final FeedbackListener callback;
    private final String pageName;
    private final String analyticsLabel;

    public FeedbackServiceAdapter(List<FeebackServiceData> feedbackItems, FeedbackListener callback, String pageName, String analyticsEventLabel){
        this.feedbackItems = feedbackItems;
        this.callback = callback;
        this.pageName = pageName;
        this.analyticsLabel = analyticsEventLabel;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return feedbackItems != null ? feedbackItems.size() : 0;
    }



    /**
     * An empty string returns at once and leaves whatever image the view had. Text containing
     * "svg" goes to GlideToVectorYou, and any other non-empty text is treated as a name for a
     * bundled tile resource through AppUtilities.getRuntimeTileResId. The Glide branch is reached
     * only when url is null.
     */
    public void loadIcon(ImageView imageView, String url) {

        if("".equals(url)){
            return;
        }

        if(!TextUtils.isEmpty(url) && url.contains("svg")){
            GlideToVectorYou.init()
                    .with(imageView.getContext())
                    .load(Uri.parse(url) , imageView);
        } else {
            if(!TextUtils.isEmpty(url)){
                imageView.setImageResource(AppUtilities.getRuntimeTileResId(url));
            }else{
                Glide.with(AppController.getInstance()).load(url).into(imageView);
            }
        }


    }
    @Override
    public void onBindViewHolder(final FeedbackViewHolder holder, int position) {


        final FeebackServiceData feedbackItem = feedbackItems.get(position);

        // Visibility is reset on every bind because a recycled holder may still show the thank-you
        // layout from another item.
        holder.defaultLayout.setVisibility(View.VISIBLE);
        holder.thankYouLayout.setVisibility(View.GONE);
        holder.titleText.setText(feedbackItem.getTitle());
        holder.subtitle1Text.setText(feedbackItem.getSubtitle1());
        holder.subtitle2Text.setText(feedbackItem.getSubtitle2());
        holder.subtitle3Text.setText(feedbackItem.getSubtitle3());
        holder.thankYouText.setText(feedbackItem.getThankYouMessage());
        holder.serviceSubText.setText(feedbackItem.getServiceRequestedSubText());
        holder.actionButton.setText(feedbackItem.getBtnText());
        // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or a known colour name,
        // and throws IllegalArgumentException for other text.
        holder.defaultLayout.setBackgroundColor(Color.parseColor(feedbackItem.getCardBackground()));
        holder.thankYouLayout.setBackgroundColor(Color.parseColor(feedbackItem.getCardBackground()));

        // A new listener is set on each bind, so the handler captures this position's item and
        // holder.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // The event label is "interested_" plus the lower-cased lead type, "_", and the
                // label from the constructor; for example, lead type "Loan" with label "home"
                // gives "interested_loan_home". The lead type must not be null.
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_NOTIFICATION, "interested_"+feedbackItem.getLeadType().toLowerCase()+"_"+analyticsLabel);
                // Only the views change here; the item itself is not marked, so a later bind shows
                // the default layout again.
                holder.defaultLayout.setVisibility(View.GONE);
                holder.thankYouLayout.setVisibility(View.VISIBLE);
                callback.onFeedbackLoaded(feedbackItem);


            }
        });

        loadIcon(holder.iconView, feedbackItem.getIconUrl());

    }

    class FeedbackViewHolder extends RecyclerView.ViewHolder {

        /**
         * actionButton is typed as TextView, so the view with that id only needs to be a TextView.
         */
        TextView serviceSubText, actionButton, titleText, subtitle1Text, subtitle2Text, subtitle3Text, thankYouText;
        ImageView iconView;
        ConstraintLayout defaultLayout, thankYouLayout;

        public FeedbackViewHolder(View view) {
            super(view);

            titleText = view.findViewById(R.id.title_text);
            subtitle1Text = view.findViewById(R.id.subtitle1_text);
            subtitle2Text = view.findViewById(R.id.subtitle2_text);
            subtitle3Text = view.findViewById(R.id.subtitle3_text);
            thankYouText = view.findViewById(R.id.thank_you_text);
            serviceSubText = view.findViewById(R.id.svc_sub_text);
            actionButton = view.findViewById(R.id.action_text);
            iconView = view.findViewById(R.id.icon_image);
            defaultLayout = view.findViewById(R.id.default_constraint_layout);
            thankYouLayout = view.findViewById(R.id.thank_you_constraint_layout);

        }
    }

    @Override
    public FeedbackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedback_service,parent,false);
        return new FeedbackViewHolder(view);
    }


}
