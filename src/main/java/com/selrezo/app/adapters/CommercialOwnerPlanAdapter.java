/*
 * Shows commercial owner plan cards in a RecyclerView, one row per entry of AppController's
 * ownerCardPref list, with each plan read from the ownerPlans map under a fixed key.
 * getItemViewType maps each entry to a view type, onCreateViewHolder inflates that type's layout
 * and wires its listeners once, and onBindViewHolder rewrites prices, notices, status labels and
 * captions on every bind. A button's current caption decides its click: Explore flips the card,
 * Upgrade calls startUpgradePayment, anything else calls startPayment. Both post to the server
 * behind a progress dialog when logged in, else open signup. Rows read the AppController singleton
 * live.
 */
package com.selrezo.app.adapters;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.CommercialOwnerPlansActivity;
import com.selrezo.app.activities.NBSingleSignUpFlowActivity;
import com.selrezo.app.fragments.InfoDialogFragment;
import com.selrezo.app.models.FAQ;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.AjaxAsyncCallback;
import com.selrezo.app.utilities.ApiConstants;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.HttpVerb;
import com.selrezo.app.utilities.LoginSignupEnum;
import com.selrezo.app.utilities.ApiUrls;

import callbacks2.PagerCallback;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommercialOwnerPlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set only inside startPayment's response callback, and only when AppController.isSuccess
     * accepts the response. The value is built by string concatenation, so a null planId would be
     * stored as the text "null" rather than null.
     */
    String selectedPlanId;
    /**
     * Host activity that supplies resources, the fragment manager and startActivity.
     * PlansCarouselHolder and the carousel arrow listeners cast it to
     * CommercialOwnerPlansActivity, so view type 4 can only be used when the adapter is built with
     * that activity or a subclass; any other activity makes the cast throw ClassCastException.
     */
    AppCompatActivity activity;
    /**
     * Shared by startPayment and startUpgradePayment. Each logged-in call replaces it with a new
     * dialog, and the response callbacks read this field when the response arrives, not the dialog
     * that was created for that call.
     */
    ProgressDialog progressDialog;
    private static final String TAG = CommercialOwnerPlanAdapter.class.getSimpleName();
    /**
     * Formats only the upgrade difference shown on Upgrade captions, using the symbols from
     * AppUtilities2.getEnglishFormatSymbols. The input is a double with no fraction digits in the
     * pattern, so for example 2000.0 comes out as 2,000 when those symbols use a comma as the
     * grouping separator.
     */
    NumberFormat priceFormat = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());
    /**
     * Passed unchanged with every sendGaEvent call in both payment methods; nothing in this
     * adapter ever puts an entry into it, so those events go out with an empty parameter map.
     */
    Map<String, String> eventParams = new HashMap();

    /**
     * Only stores the activity. No plan data is copied here; every count, type and bind reads
     * AppController at the moment RecyclerView asks, so refreshing the list means updating
     * AppController and then notifying the adapter.
     */
    public CommercialOwnerPlanAdapter(AppCompatActivity activity) {
        this.activity = activity;
    }

    void logPayment(String planId, String amount, String planName) {
    }

    /**
     * Holder for view type 101, the owner_plan_item_bottom_part layout. It keeps no view
     * references, and onBindViewHolder breaks out of its switch for this type without touching
     * anything.
     */
    public static class EmptyPlanHolder extends RecyclerView.ViewHolder {
        EmptyPlanHolder(View view) {
            super(view);
        }
    }

    /**
     * Turns a plan key into a Firebase content event name and sends it. Only the two exact,
     * case-sensitive strings C_OWNER_SUPER_RELAX and C_OWNER_RELAX produce an event; an empty or
     * null key returns at once and any other key yields no event.
     */
    private void trackPlanChoice(String planKey) {
        if (TextUtils.isEmpty(planKey)) {
            return;
        }

        String analyticsEvent;
        if ("C_OWNER_SUPER_RELAX".equals(planKey)) {
            analyticsEvent = "ChoosePlan-OwnerSuperRelax-Initiated";
        } else if ("C_OWNER_RELAX".equals(planKey)) {
            analyticsEvent = "ChoosePlan-OwnerRelax-Initiated";
        } else {
            // The empty string is the "no event" marker: the isEmpty check below relies on it to
            // skip sending for every key not listed above.
            analyticsEvent = "";
        }

        if (!TextUtils.isEmpty(analyticsEvent)) {
            AppUtilities2.getInstance().sendFirebaseContentEvent(analyticsEvent);
        }
    }

    @Override
    public int getItemCount() {
        CrashLogger.logError("planlog", "getItemCount() AppController.getInstance().ownerPlanItems " + AppController.getInstance().ownerPlans.size());
        // The row count follows ownerCardPref, not ownerPlans; the log line reads ownerPlans, whose
        // size can differ. Every position below must resolve to a key in ownerCardPref.
        return AppController.getInstance().ownerCardPref.size();
    }

    /**
     * Maps the ownerCardPref entry at a position to a view type; onCreateViewHolder and
     * onBindViewHolder switch on these same numbers, so a new type must be added in all three
     * places. Examples traced through the checks: "C_OWNER_RELAX" gives 2, "c_owner_assure" gives
     * 14 because matching ignores case, "3" gives 4, and an unknown key such as "C_OWNER_BASIC"
     * gives 101.
     */
    @Override
    public int getItemViewType(int i) {
        // A position past the end of ownerCardPref, which can happen if the list shrinks between
        // getItemCount and this call, is caught below and shown as the bottom row. Only
        // IndexOutOfBoundsException is caught; a null entry would throw from contains and escape.
        try {
            CrashLogger.logError("planlog ", "getItemViewType " + i + " " + AppController.getInstance().ownerCardPref.get(i));
            // This is a substring test and runs before every other check, so any entry containing
            // 100 anywhere becomes the banner type, even one that would otherwise match a plan
            // key.
            if (AppController.getInstance().ownerCardPref.get(i).contains("100")) {
                return 100;
            } else if (AppController.getInstance().ownerCardPref.get(i).equalsIgnoreCase("3")) {
                return 4;
            } else {
                if (AppController.getInstance().ownerCardPref.get(i).equalsIgnoreCase("C_OWNER_FREEDOM")) {
                    return 1;
                }
                if (AppController.getInstance().ownerCardPref.get(i).equalsIgnoreCase("C_OWNER_RELAX")) {
                    return 2;
                }
                if (AppController.getInstance().ownerCardPref.get(i).equalsIgnoreCase("C_OWNER_SUPER_RELAX")) {
                    return 3;
                }
                if (AppController.getInstance().ownerCardPref.get(i).equalsIgnoreCase("C_OWNER_SUPER_ASSURE")) {
                    return 15;
                }
                if (AppController.getInstance().ownerCardPref.get(i).equalsIgnoreCase("C_OWNER_ASSURE")) {
                    return 14;
                }
                // Unmatched entries become the bottom row rather than failing, so an unexpected
                // key from the server shows owner_plan_item_bottom_part instead of crashing.
                return 101;
            }
        } catch (IndexOutOfBoundsException ex) {
            CrashLogger.logException(ex);
            // Same fallback type as an unknown key, so RecyclerView still gets a layout it can
            // create.
            return 101;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * View references for the C_OWNER_FREEDOM card, looked up from owner_plan_commercial_item with
     * the _freedom ids. onBindViewHolder writes these fields directly, while the click listeners
     * in onCreateViewHolder find the same panels and buttons again by id and act on those local
     * references.
     */
    public static class FreedomPlanHolder extends RecyclerView.ViewHolder {
        Button primaryButton;
        TextView planNameText;
        TextView planNameLabel;
        TextView statusText;
        TextView statusTextAlt;
        RelativeLayout extraPanel;
        RelativeLayout extraPanelAlt;
        RelativeLayout bannerPanel;
        TextView noticeText;

        TextView noticeTextAlt;
        TextView priceText;
        ImageView badgeIcon;
        ImageView badgeIconAlt;

        LinearLayout detailsPanel;
        LinearLayout summaryPanel;
        CardView planCard;
        TextView offerLabel;
        TextView offerPriceText;
        TextView offerTitleText;
        TextView discountedPriceText;
        TextView listPriceText;
        Button secondaryButton;
        TextView feature1Text;
        TextView feature2Text;
        /**
         * Amount shown in the share dialog. It stays empty until onBindViewHolder calls
         * setContactText, so a tap on the share panel before the first bind opens the dialog with
         * an empty string.
         */
        private String contactText = "";
        private LinearLayout shareButtonPanel;

        /**
         * The context passed in is the adapter's activity, and it is captured by the share
         * listener for showGstDialog. The listener reads contactText at click time, so each later
         * bind changes what the dialog shows without re-registering the listener.
         */
        FreedomPlanHolder(View view, Context context) {
            super(view);
            CrashLogger.logError("planlog", "SummaryContactedViewHolder const");
            this.noticeText = (TextView) view.findViewById(R.id.notice_bar_freedom);
            this.noticeTextAlt = (TextView) view.findViewById(R.id.notice_bar_alt_freedom);
            this.feature1Text = (TextView) view.findViewById(R.id.plan_feature1_text_freedom);
            this.feature2Text = (TextView) view.findViewById(R.id.plan_feature2_text_freedom);
            this.planCard = (CardView) view.findViewById(R.id.plan_card_layout_freedom);

            this.detailsPanel = view.findViewById(R.id.plan_card_details_panel_freedom);
            this.summaryPanel = view.findViewById(R.id.plan_card_summary_panel_freedom);

            this.primaryButton = (Button) view.findViewById(R.id.plan_primary_button_freedom);
            this.secondaryButton = (Button) view.findViewById(R.id.plan_secondary_button_freedom);
            this.badgeIcon = (ImageView) view.findViewById(R.id.plan_card_badge_icon_freedom);
            this.badgeIconAlt = (ImageView) view.findViewById(R.id.plan_card_badge_icon_alt_freedom);
            this.discountedPriceText = (TextView) view.findViewById(R.id.plan_discounted_price_text_freedom);
            this.listPriceText = (TextView) view.findViewById(R.id.plan_list_price_text_freedom);
            this.planNameText = (TextView) view.findViewById(R.id.plan_name_text_freedom);
            this.planNameLabel = (TextView) view.findViewById(R.id.plan_name_label_text_freedom);
            this.offerLabel = (TextView) view.findViewById(R.id.plan_offer_label_text_freedom);
            this.offerPriceText = (TextView) view.findViewById(R.id.plan_offer_price_text_freedom);
            // Ids do not follow the field names here: offerTitleText is bound to
            // R.id.plan_amount_text and priceText to R.id.plan_offer_title, both without the
            // _freedom suffix. Layout edits must keep those ids, because onBindViewHolder sets
            // text through these fields.
            this.offerTitleText = (TextView) view.findViewById(R.id.plan_amount_text);
            this.statusText = (TextView) view.findViewById(R.id.plan_status_text_freedom);
            this.statusTextAlt = (TextView) view.findViewById(R.id.plan_status_text_alt_freedom);
            this.extraPanel = (RelativeLayout) view.findViewById(R.id.plan_extra_panel_freedom);
            this.extraPanelAlt = (RelativeLayout) view.findViewById(R.id.plan_extra_panel_alt_freedom);
            this.priceText = (TextView) view.findViewById(R.id.plan_offer_title);
            this.bannerPanel = (RelativeLayout) view.findViewById(R.id.plan_card_banner_panel);
            // The layout must contain share_button_panel; if findViewById returned null the next
            // call would throw NullPointerException while the holder is being created.
            shareButtonPanel = view.findViewById(R.id.share_button_panel);
            shareButtonPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtilities2.showGstDialog(contactText, context);
                }
            });
        }

        /**
         * Static setter because contactText is private to the holder; onBindViewHolder uses it to
         * store the amount the card currently shows, the discounted one when present.
         */
        static void setContactText(FreedomPlanHolder holder, String contactText) {
            holder.contactText = contactText;
        }
    }

    /**
     * View references for the C_OWNER_RELAX card in owner_plan_commercial_item_relax, all with ids
     * that have no suffix. AssurePlanHolder looks up the very same ids in its own layout, so the
     * two layouts must keep these ids in step.
     */
    public static class RelaxPlanHolder extends RecyclerView.ViewHolder {
        Button primaryButton;
        TextView noticeText;
        TextView noticeTextAlt;
        TextView statusText;
        TextView statusTextAlt;
        RelativeLayout extraPanel;
        RelativeLayout extraPanelAlt;
        RelativeLayout badgePanel;
        ImageView badgeIcon;
        ImageView badgeIconAlt;
        LinearLayout detailsPanel;
        LinearLayout summaryPanel;
        CardView planCard;
        TextView offerLabel;
        TextView offerPriceText;
        TextView offerTitleText;
        TextView discountedPriceText;
        TextView listPriceText;
        Button secondaryButton;
        TextView priceText;
        TextView amountText;
        TextView planNameText;
        TextView planNameLabel;
        TextView feature1Text;
        TextView feature2Text;
        /**
         * Empty until the first bind; see setContactText below.
         */
        private String contactText = "";
        private LinearLayout shareButtonPanel;

        /**
         * Same wiring as the freedom holder: the share panel listener reads contactText at click
         * time and shows it through showGstDialog with the captured context.
         */
        RelaxPlanHolder(View view, Context context) {
            super(view);
            CrashLogger.logError("planlog", "SummaryContactedViewHolder const");
            this.noticeText = (TextView) view.findViewById(R.id.notice_bar);
            this.noticeTextAlt = (TextView) view.findViewById(R.id.notice_bar_alt);
            this.feature1Text = (TextView) view.findViewById(R.id.plan_feature1_text);
            this.feature2Text = (TextView) view.findViewById(R.id.plan_feature2_text);
            this.planCard = (CardView) view.findViewById(R.id.plan_card_layout);
            this.detailsPanel = view.findViewById(R.id.plan_card_details_panel);
            this.summaryPanel = view.findViewById(R.id.plan_card_summary_panel);
            this.primaryButton = (Button) view.findViewById(R.id.plan_primary_button);
            this.secondaryButton = (Button) view.findViewById(R.id.plan_secondary_button);
            this.statusText = (TextView) view.findViewById(R.id.plan_status_text);
            this.statusTextAlt = (TextView) view.findViewById(R.id.plan_status_text_alt);
            this.badgePanel = (RelativeLayout) view.findViewById(R.id.plan_card_badge_panel);
            this.extraPanel = (RelativeLayout) view.findViewById(R.id.plan_extra_panel);
            this.extraPanelAlt = (RelativeLayout) view.findViewById(R.id.plan_extra_panel_alt);
            this.badgeIcon = (ImageView) view.findViewById(R.id.plan_card_badge_icon);
            this.badgeIconAlt = (ImageView) view.findViewById(R.id.plan_card_badge_icon_alt);
            this.discountedPriceText = (TextView) view.findViewById(R.id.plan_discounted_price_text);
            this.listPriceText = (TextView) view.findViewById(R.id.plan_list_price_text);
            this.planNameText = (TextView) view.findViewById(R.id.plan_name_text);
            this.planNameLabel = (TextView) view.findViewById(R.id.plan_name_label_text);
            this.offerLabel = (TextView) view.findViewById(R.id.plan_offer_label_text);
            this.offerPriceText = (TextView) view.findViewById(R.id.plan_offer_price_text);
            // Here priceText is plan_price_text, amountText plan_amount_text and offerTitleText
            // plan_offer_title; onBindViewHolder never writes amountText.
            this.priceText = (TextView) view.findViewById(R.id.plan_price_text);
            this.amountText = (TextView) view.findViewById(R.id.plan_amount_text);
            this.offerTitleText = (TextView) view.findViewById(R.id.plan_offer_title);
            shareButtonPanel = view.findViewById(R.id.share_button_panel);
            shareButtonPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtilities2.showGstDialog(contactText, context);
                }
            });

        }

        /**
         * Stores the amount that the share dialog will show; called on every bind of a relax card.
         */
        static void setContactText(RelaxPlanHolder holder, String contactText) {
            holder.contactText = contactText;
        }
    }

    /**
     * View references for the C_OWNER_SUPER_RELAX card in owner_plan_commercial_item_superrelax,
     * using the _super ids. SuperAssurePlanHolder reads the same _super ids from its own layout,
     * so the two layouts share one id scheme.
     */
    public static class SuperRelaxPlanHolder extends RecyclerView.ViewHolder {
        Button primaryButton;
        TextView noticeText;
        TextView noticeTextAlt;
        TextView statusText;
        TextView statusTextAlt;
        RelativeLayout extraPanel;
        RelativeLayout extraPanelAlt;
        RelativeLayout badgePanel;
        ImageView badgeIcon;
        ImageView badgeIconAlt;
        LinearLayout detailsPanel;
        LinearLayout summaryPanel;
        CardView planCard;
        TextView offerLabel;
        TextView offerPriceText;
        TextView offerTitleText;
        TextView discountedPriceText;
        TextView listPriceText;
        Button secondaryButton;
        TextView priceText;
        TextView planNameText;
        TextView planNameLabel;
        TextView feature1Text;
        TextView feature2Text;
        private String contactText = "";
        private LinearLayout shareButtonPanel;

        /**
         * Same construction as the other plan holders: views are found once, and the share panel
         * listener shows the current contactText through showGstDialog when tapped.
         */
        SuperRelaxPlanHolder(View view, Context context) {
            super(view);
            CrashLogger.logError("planlog", "SummaryContactedViewHolder const");
            this.noticeText = (TextView) view.findViewById(R.id.notice_bar_super);
            this.noticeTextAlt = (TextView) view.findViewById(R.id.notice_bar_alt_super);
            this.feature1Text = (TextView) view.findViewById(R.id.notice_bar_super);
            this.feature2Text = (TextView) view.findViewById(R.id.notice_bar_alt_super);
            this.statusText = (TextView) view.findViewById(R.id.plan_status_text_super);
            this.statusTextAlt = (TextView) view.findViewById(R.id.plan_status_text_alt_super);
            this.badgePanel = (RelativeLayout) view.findViewById(R.id.plan_card_badge_panel_super);
            this.extraPanel = (RelativeLayout) view.findViewById(R.id.plan_extra_panel_super);
            this.extraPanelAlt = (RelativeLayout) view.findViewById(R.id.plan_extra_panel_alt_super);
            this.badgeIcon = (ImageView) view.findViewById(R.id.plan_card_badge_icon_super);
            this.badgeIconAlt = (ImageView) view.findViewById(R.id.plan_card_badge_icon_alt_super);
            this.planCard = (CardView) view.findViewById(R.id.plan_card_layout_super);
            this.detailsPanel = view.findViewById(R.id.plan_card_details_panel_super);
            this.summaryPanel = view.findViewById(R.id.plan_card_summary_panel_super);
            this.primaryButton = (Button) view.findViewById(R.id.plan_primary_button_super);
            this.secondaryButton = (Button) view.findViewById(R.id.plan_secondary_button_super);
            this.discountedPriceText = (TextView) view.findViewById(R.id.plan_discounted_price_text_super);
            this.listPriceText = (TextView) view.findViewById(R.id.plan_list_price_text_super);
            this.planNameText = (TextView) view.findViewById(R.id.plan_name_text_super);
            this.planNameLabel = (TextView) view.findViewById(R.id.plan_name_label_text_super);
            // offerTitleText comes from plan_offer_title, which has no _super suffix, unlike the
            // neighbouring fields.
            this.offerTitleText = (TextView) view.findViewById(R.id.plan_offer_title);
            this.offerLabel = (TextView) view.findViewById(R.id.plan_offer_label_text_super);
            this.offerPriceText = (TextView) view.findViewById(R.id.plan_offer_price_text_super);
            this.priceText = (TextView) view.findViewById(R.id.plan_price_text_super);
            shareButtonPanel = view.findViewById(R.id.share_button_panel);
            shareButtonPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtilities2.showGstDialog(contactText, context);
                }
            });

        }

        /**
         * Called on every bind of a super relax card with the discounted amount, or the full
         * amount when there is no discount.
         */
        static void setContactText(SuperRelaxPlanHolder holder, String contactText) {
            holder.contactText = contactText;
        }
    }

    /**
     * View references for the C_OWNER_ASSURE card in owner_plan_commercial_item_assure. The ids
     * are identical to RelaxPlanHolder's, and onBindViewHolder fills them in the same way, so
     * changes to one card's binding usually need the same change in the other.
     */
    public static class AssurePlanHolder extends RecyclerView.ViewHolder {
        Button primaryButton;
        TextView noticeText;
        TextView noticeTextAlt;
        TextView statusText;
        TextView statusTextAlt;
        RelativeLayout extraPanel;
        RelativeLayout extraPanelAlt;
        RelativeLayout badgePanel;
        ImageView badgeIcon;
        ImageView badgeIconAlt;
        LinearLayout detailsPanel;
        LinearLayout summaryPanel;
        CardView planCard;
        TextView offerLabel;
        TextView offerPriceText;
        TextView offerTitleText;
        TextView discountedPriceText;
        TextView listPriceText;
        Button secondaryButton;
        TextView priceText;
        TextView amountText;
        TextView planNameText;
        TextView planNameLabel;
        TextView feature1Text;
        TextView feature2Text;
        private String contactText = "";
        private LinearLayout shareButtonPanel;

        /**
         * Finds each view once and registers the share panel listener, which reads contactText
         * only when tapped.
         */
        AssurePlanHolder(View view, Context context) {
            super(view);
            CrashLogger.logError("planlog", "SummaryContactedViewHolder const");
            this.noticeText = (TextView) view.findViewById(R.id.notice_bar);
            this.noticeTextAlt = (TextView) view.findViewById(R.id.notice_bar_alt);
            this.feature1Text = (TextView) view.findViewById(R.id.plan_feature1_text);
            this.feature2Text = (TextView) view.findViewById(R.id.plan_feature2_text);
            this.planCard = (CardView) view.findViewById(R.id.plan_card_layout);
            this.detailsPanel = view.findViewById(R.id.plan_card_details_panel);
            this.summaryPanel = view.findViewById(R.id.plan_card_summary_panel);
            this.primaryButton = (Button) view.findViewById(R.id.plan_primary_button);
            this.secondaryButton = (Button) view.findViewById(R.id.plan_secondary_button);

            this.statusText = (TextView) view.findViewById(R.id.plan_status_text);
            this.statusTextAlt = (TextView) view.findViewById(R.id.plan_status_text_alt);
            this.badgePanel = (RelativeLayout) view.findViewById(R.id.plan_card_badge_panel);
            this.extraPanel = (RelativeLayout) view.findViewById(R.id.plan_extra_panel);
            this.extraPanelAlt = (RelativeLayout) view.findViewById(R.id.plan_extra_panel_alt);
            this.badgeIcon = (ImageView) view.findViewById(R.id.plan_card_badge_icon);
            this.badgeIconAlt = (ImageView) view.findViewById(R.id.plan_card_badge_icon_alt);

            this.discountedPriceText = (TextView) view.findViewById(R.id.plan_discounted_price_text);
            this.listPriceText = (TextView) view.findViewById(R.id.plan_list_price_text);
            this.planNameText = (TextView) view.findViewById(R.id.plan_name_text);
            this.planNameLabel = (TextView) view.findViewById(R.id.plan_name_label_text);
            this.offerLabel = (TextView) view.findViewById(R.id.plan_offer_label_text);
            this.offerPriceText = (TextView) view.findViewById(R.id.plan_offer_price_text);
            this.priceText = (TextView) view.findViewById(R.id.plan_price_text);
            this.amountText = (TextView) view.findViewById(R.id.plan_amount_text);
            this.offerTitleText = (TextView) view.findViewById(R.id.plan_offer_title);
            shareButtonPanel = view.findViewById(R.id.share_button_panel);
            shareButtonPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtilities2.showGstDialog(contactText, context);
                }
            });

            CrashLogger.logError("planlog", "SummaryContactedViewHolder const "+" 3");
        }

        /**
         * Stores the amount the share dialog shows for an assure card; set on each bind.
         */
        static void setContactText(AssurePlanHolder holder, String contactText) {
            holder.contactText = contactText;
        }
    }

    /**
     * View references for the C_OWNER_SUPER_ASSURE card in owner_plan_commercial_item_superassure,
     * using the same _super ids as SuperRelaxPlanHolder.
     */
    public static class SuperAssurePlanHolder extends RecyclerView.ViewHolder {
        Button primaryButton;
        TextView noticeText;
        TextView noticeTextAlt;
        TextView statusText;
        TextView statusTextAlt;
        RelativeLayout extraPanel;
        RelativeLayout extraPanelAlt;
        RelativeLayout badgePanel;
        ImageView badgeIcon;
        ImageView badgeIconAlt;
        LinearLayout detailsPanel;
        LinearLayout summaryPanel;
        CardView planCard;
        TextView offerLabel;
        TextView offerPriceText;
        TextView offerTitleText;
        TextView discountedPriceText;
        TextView listPriceText;
        Button secondaryButton;
        TextView priceText;
        TextView planNameText;
        TextView planNameLabel;
        TextView feature1Text;
        TextView feature2Text;
        private String contactText = "";
        private LinearLayout shareButtonPanel;

        /**
         * Same construction as the super relax holder; the share panel listener shows contactText
         * through showGstDialog.
         */
        SuperAssurePlanHolder(View view, Context context) {
            super(view);
            CrashLogger.logError("planlog", "SummaryContactedViewHolder const");
            this.noticeText = (TextView) view.findViewById(R.id.notice_bar_super);
            this.noticeTextAlt = (TextView) view.findViewById(R.id.notice_bar_alt_super);
            this.feature1Text = (TextView) view.findViewById(R.id.notice_bar_super);
            this.feature2Text = (TextView) view.findViewById(R.id.notice_bar_alt_super);
            this.statusText = (TextView) view.findViewById(R.id.plan_status_text_super);
            this.statusTextAlt = (TextView) view.findViewById(R.id.plan_status_text_alt_super);
            this.badgePanel = (RelativeLayout) view.findViewById(R.id.plan_card_badge_panel_super);
            this.extraPanel = (RelativeLayout) view.findViewById(R.id.plan_extra_panel_super);
            this.extraPanelAlt = (RelativeLayout) view.findViewById(R.id.plan_extra_panel_alt_super);
            this.badgeIcon = (ImageView) view.findViewById(R.id.plan_card_badge_icon_super);
            this.badgeIconAlt = (ImageView) view.findViewById(R.id.plan_card_badge_icon_alt_super);
            this.planCard = (CardView) view.findViewById(R.id.plan_card_layout_super);
            this.detailsPanel = view.findViewById(R.id.plan_card_details_panel_super);
            this.summaryPanel = view.findViewById(R.id.plan_card_summary_panel_super);
            this.primaryButton = (Button) view.findViewById(R.id.plan_primary_button_super);
            this.secondaryButton = (Button) view.findViewById(R.id.plan_secondary_button_super);
            this.discountedPriceText = (TextView) view.findViewById(R.id.plan_discounted_price_text_super);
            this.listPriceText = (TextView) view.findViewById(R.id.plan_list_price_text_super);
            this.planNameText = (TextView) view.findViewById(R.id.plan_name_text_super);
            this.planNameLabel = (TextView) view.findViewById(R.id.plan_name_label_text_super);
            this.offerLabel = (TextView) view.findViewById(R.id.plan_offer_label_text_super);
            this.offerPriceText = (TextView) view.findViewById(R.id.plan_offer_price_text_super);
            this.priceText = (TextView) view.findViewById(R.id.plan_price_text_super);
            this.offerTitleText = (TextView) view.findViewById(R.id.plan_offer_title);
            shareButtonPanel = view.findViewById(R.id.share_button_panel);
            shareButtonPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtilities2.showGstDialog(contactText, context);
                }
            });
        }

        /**
         * Stores the amount shown by the share dialog for a super assure card; set on each bind.
         */
        static void setContactText(SuperAssurePlanHolder holder, String contactText) {
            holder.contactText = contactText;
        }
    }

    /**
     * Holder for view type 100, used for both banner layouts that onCreateViewHolder may inflate.
     * onBindViewHolder writes titleText and subtitleText only when callSupportEnabled is false,
     * the case where owner_support_banner was inflated, so that layout must contain those ids.
     */
    public static class UpgradeBannerHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView subtitleText;
        TextView callText;

        UpgradeBannerHolder(View view) {
            super(view);
            this.titleText = (TextView) view.findViewById(R.id.call_support_title_text);
            this.subtitleText = (TextView) view.findViewById(R.id.call_support_subtitle_text);
            this.callText = (TextView) view.findViewById(R.id.call_support_clickable_text);
        }
    }

    /**
     * Inner, not static, because it reads the adapter's activity field. It holds the testimonials
     * pager, the three tab panels with their FAQ rows, and an FAQ list whose adapters are built
     * here once and attached in onBindViewHolder.
     */
    public class PlansCarouselHolder extends RecyclerView.ViewHolder {
        CardView carouselCard;
        public ViewPager plansPager;
        ImageView previousArrow;
        ImageView nextArrow;

        TextView headerTitle;
        TextView headerSubtitle;
        TextView headerNote;
        View faqRowOne;
        View faqRowTwo;
        View faqRowThree;
        RecyclerView faqList;
        LinearLayout tabOne;
        LinearLayout tabTwo;
        LinearLayout tabThree;

        /**
         * Built once per holder from the activity's testimonials list; onBindViewHolder attaches
         * this same instance each time the row is bound.
         */
        public TestmPagerAdapter2 plansPagerAdapter;
        /**
         * Despite the name, holds a string-array resource id, R.array.commercial_faq_list_1; the
         * constructor reads the FAQ entries from it.
         */
        public int pageLayoutId;
        FaqAdapter faqAdapter;

        /**
         * Builds the pager adapter and the FAQ adapter up front, so binding only attaches them.
         * Reading activity.testimonials and the string array here means both must be ready before
         * the first carousel row is created.
         */
        PlansCarouselHolder(View view) {
            super(view);
            this.carouselCard = (CardView) view.findViewById(R.id.commercial_plans_card_layout);
            this.plansPager = view.findViewById(R.id.plans_pager_main);
            // With saving disabled the pager does not store or restore its current page through
            // the view state mechanism, so the page shown is governed only by the adapter and the
            // arrow clicks.
            this.plansPager.setSaveEnabled(false);
            this.previousArrow = (ImageView) view.findViewById(R.id.plans_arrow_left);
            this.nextArrow = (ImageView) view.findViewById(R.id.plans_arrow_right);

            this.headerTitle = (TextView) view.findViewById(R.id.header_title);
            this.headerSubtitle = (TextView) view.findViewById(R.id.header_subtitle);
            this.headerNote = (TextView) view.findViewById(R.id.commercial_faq_note);
            this.faqRowOne = view.findViewById(R.id.commercial_faq_row_1);
            this.faqRowTwo = view.findViewById(R.id.commercial_faq_row_2);
            this.faqRowThree = view.findViewById(R.id.commercial_faq_row_3);
            this.faqList = view.findViewById(R.id.faq_list_commercial);
            this.tabOne = view.findViewById(R.id.tab_1_view);
            this.tabTwo = view.findViewById(R.id.tab_2_view);
            this.tabThree = view.findViewById(R.id.tab_3_view);

            // The PagerCallback is an anonymous class that overrides nothing, and the pager
            // adapter is given the activity's support fragment manager and its testimonials list.
            this.plansPagerAdapter = new TestmPagerAdapter2(((CommercialOwnerPlansActivity) activity), ((CommercialOwnerPlansActivity) activity).getSupportFragmentManager(), ((CommercialOwnerPlansActivity) activity).testimonials, new PagerCallback() {});
            this.pageLayoutId = R.array.commercial_faq_list_1;
            // The layout manager is set here, and the adapter only in onBindViewHolder;
            // RecyclerView lays out nothing until both are present.
            faqList.setLayoutManager(new LinearLayoutManager(activity));

            ArrayList<FAQ> faqList2 = new ArrayList();
            List<String> faqStringArrayList = Arrays.asList(activity.getResources().getStringArray(this.pageLayoutId));
            // each entry holds the question up to and including "?", followed by its answer
            for (String item : faqStringArrayList) {
                // Splits at the first question mark. Example: "Is it free?Yes, always." gives
                // question "Is it free?" and answer "Yes, always.". An entry with no question mark
                // gives index -1, so the question becomes "" and the whole entry becomes the
                // answer.
                int lastIndex = item.indexOf("?");
                faqList2.add(new FAQ(item.substring(0, lastIndex + 1), item.substring(lastIndex + 1)));
            }
            // Created from the parsed list and kept on the holder; onBindViewHolder sets it on
            // faqList.
            faqAdapter = new FaqAdapter(activity, faqList2);
        }
    }

    /**
     * Fills a holder according to its view type, not the position argument. Each plan case looks
     * up its fixed key in ownerPlans, so a card type listed in ownerCardPref without a matching
     * ownerPlans entry throws NullPointerException here. Visibility and text are reset on every
     * bind because RecyclerView hands back recycled holders that may still show the previous
     * state.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        CrashLogger.logError("planlog", " PlanAdapter onBindViewHolder viewHolder.getItemViewType() " + viewHolder.getItemViewType());
        switch (viewHolder.getItemViewType()) {
            case 1:
                FreedomPlanHolder freedomPlanHolder = (FreedomPlanHolder) viewHolder;
                CrashLogger.logError("planlog", "MYPLAN_OWNER_FREEDOM 1111 AppController.getInstance().currentOwnerPlanSortOrder " + AppController.getInstance().currentPlanSortOrder);
                // The amount is parsed here for the log, so an amount that is not a whole number
                // after removing commas, such as "1,999.50", throws NumberFormatException before
                // anything is displayed.
                CrashLogger.logError("planlog", "MYPLAN_OWNER_FREEDOM 1111 AppController.getInstance().currentOwnerPlanSortOrder   2 222 "+Integer.parseInt(AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getAmount().replace(",", "")) );

                // Only writes a log entry; the card looks the same whether or not the user's
                // current sort order equals this plan's amount.
                if (AppController.getInstance().currentPlanSortOrder == Integer.parseInt(AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getAmount().replace(",", ""))) {
                    CrashLogger.logError("planlog", "MYPLAN_OWNER_FREEDOM 2222");
                }

                // The subtitle flag and text are global, so every plan card shows the same notice
                // in both its details and summary sides.
                if (AppController.getInstance().hasSubtitle) {
                    freedomPlanHolder.noticeTextAlt.setVisibility(View.VISIBLE);
                    freedomPlanHolder.noticeText.setVisibility(View.VISIBLE);
                    freedomPlanHolder.noticeTextAlt.setText(AppController.getInstance().subtitleText);
                    freedomPlanHolder.noticeText.setText(AppController.getInstance().subtitleText);
                } else {
                    freedomPlanHolder.noticeTextAlt.setVisibility(View.GONE);
                    freedomPlanHolder.noticeText.setVisibility(View.GONE);
                }
                // The plan name goes to both the details and the summary side of the card.
                freedomPlanHolder.planNameText.setText(AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getPlanName());
                freedomPlanHolder.planNameLabel.setText(AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getPlanName());
                // Each bind starts on the details side; without this a recycled holder could
                // appear on the summary side left over from an earlier Explore click.
                freedomPlanHolder.detailsPanel.setVisibility(View.VISIBLE);
                freedomPlanHolder.summaryPanel.setVisibility(View.GONE);

                // A discount amount of "-1" or "" means no offer. Example: discount "-1" and
                // amount "2,999" show the R.string.Rs prefix plus "2,999" as the price, hide the
                // struck list price and store "2,999" as the share text. A null discount amount
                // would throw NullPointerException.
                if (AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getDiscAmount().equalsIgnoreCase("-1") || AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getDiscAmount().equalsIgnoreCase("")) {
                    freedomPlanHolder.listPriceText.setVisibility(View.GONE);
                    FreedomPlanHolder.setContactText(freedomPlanHolder, AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getAmount());
                    freedomPlanHolder.discountedPriceText.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getAmount());
                    freedomPlanHolder.priceText.setText(" ");
                    freedomPlanHolder.offerLabel.setText(" ");
                    freedomPlanHolder.offerPriceText.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getAmount());
                    freedomPlanHolder.offerTitleText.setVisibility(View.GONE);
                } else {
                    freedomPlanHolder.offerLabel.setText("Offer: ");
                    freedomPlanHolder.offerPriceText.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getDiscAmount());
                    freedomPlanHolder.offerTitleText.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getAmount());
                    // The flags are copied from offerPriceText and the strike-through bit is
                    // added, so offerTitleText keeps offerPriceText's other paint settings.
                    freedomPlanHolder.offerTitleText.setPaintFlags(freedomPlanHolder.offerPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    freedomPlanHolder.priceText.setText("Offer: ");
                    // The share dialog gets the discounted amount, the one the user would actually
                    // pay through startPayment.
                    FreedomPlanHolder.setContactText(freedomPlanHolder, AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getDiscAmount());
                    freedomPlanHolder.discountedPriceText.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getDiscAmount());
                    freedomPlanHolder.listPriceText.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getAmount());
                    freedomPlanHolder.listPriceText.setPaintFlags(freedomPlanHolder.discountedPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }

                // Defaults for every status: both extra panels and the primary button visible,
                // status lines and badges hidden. The status branches below override parts of
                // this, and any other status value leaves the defaults as they are.
                freedomPlanHolder.bannerPanel.setVisibility(View.GONE);
                freedomPlanHolder.extraPanel.setVisibility(View.VISIBLE);
                freedomPlanHolder.extraPanelAlt.setVisibility(View.VISIBLE);
                freedomPlanHolder.primaryButton.setVisibility(View.VISIBLE);
                freedomPlanHolder.statusText.setVisibility(View.GONE);
                freedomPlanHolder.statusTextAlt.setVisibility(View.GONE);
                freedomPlanHolder.badgeIcon.setVisibility(View.GONE);
                freedomPlanHolder.badgeIconAlt.setVisibility(View.GONE);

                // Status 1011 sets the primary caption to Explore and the secondary caption to a
                // text from AppPreferences. Since that text is neither Explore nor Upgrade in the
                // listener's checks, unless it happens to contain those words, a secondary click
                // goes to startPayment.
                if (AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getStatus() == 1011) {
                    freedomPlanHolder.primaryButton.setText("Explore");
                    freedomPlanHolder.secondaryButton.setText(AppPreferences.getPlanPagePayButtonText());
                } else if (AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getStatus() == 1016) {
                    freedomPlanHolder.secondaryButton.setVisibility(View.GONE);
                    freedomPlanHolder.primaryButton.setVisibility(View.VISIBLE);
                    freedomPlanHolder.primaryButton.setText("Explore");
                    freedomPlanHolder.extraPanel.setVisibility(View.GONE);
                    freedomPlanHolder.extraPanelAlt.setVisibility(View.VISIBLE);
                } else if (AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getStatus() == 1012) {
                    // Upgrade price is this plan's amount minus
                    // AppController.currentPlanSortOrder. Example: amount "2,999" becomes 2999;
                    // with currentPlanSortOrder 999 the difference is 2000, formatted by
                    // priceFormat as 2,000, giving "Upgrade", the R.string.Rs prefix and 2,000
                    // with no space between prefix and number.
                    int intAmt = Integer.parseInt(AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getAmount().replace(",", ""));
                    freedomPlanHolder.secondaryButton.setText("Upgrade " + activity.getResources().getString(R.string.Rs) + priceFormat.format(Double.parseDouble(intAmt - AppController.getInstance().currentPlanSortOrder + "")));
                    // Both buttons carry the Upgrade caption, so either click reaches
                    // startUpgradePayment through the caption check in onCreateViewHolder's
                    // listeners.
                    freedomPlanHolder.primaryButton.setText("Upgrade " + activity.getResources().getString(R.string.Rs) + priceFormat.format(Double.parseDouble(intAmt - AppController.getInstance().currentPlanSortOrder + "")));
                } else if (AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getStatus() == 1014) {
                    // Status 1014 shows the green check badge and the text "Your current active
                    // plan." on both sides and keeps only the primary button, captioned Explore.
                    freedomPlanHolder.statusText.setVisibility(View.VISIBLE);
                    freedomPlanHolder.statusTextAlt.setVisibility(View.VISIBLE);
                    freedomPlanHolder.statusText.setText("Your current active plan.");
                    freedomPlanHolder.statusTextAlt.setText("Your current active plan.");
                    freedomPlanHolder.statusText.setTextColor(activity.getResources().getColor(R.color.green_check));
                    freedomPlanHolder.statusTextAlt.setTextColor(activity.getResources().getColor(R.color.green_check));
                    freedomPlanHolder.badgeIcon.setImageResource(R.drawable.ic_check_rectangle);
                    freedomPlanHolder.badgeIcon.setVisibility(View.VISIBLE);
                    freedomPlanHolder.badgeIconAlt.setImageResource(R.drawable.ic_check_rectangle);
                    freedomPlanHolder.badgeIconAlt.setVisibility(View.VISIBLE);
                    freedomPlanHolder.secondaryButton.setVisibility(View.GONE);
                    freedomPlanHolder.primaryButton.setVisibility(View.VISIBLE);
                    freedomPlanHolder.extraPanel.setVisibility(View.GONE);
                    freedomPlanHolder.extraPanelAlt.setVisibility(View.VISIBLE);
                    freedomPlanHolder.primaryButton.setText("Explore");
                } else if (AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getStatus() == 1013) {
                    // Status 1013 shows the renew price and a red "Plan Expired." label. The Renew
                    // caption contains neither Explore nor Upgrade, so a click falls through to
                    // startPayment with the discounted or full amount.
                    freedomPlanHolder.secondaryButton.setText("Renew " + activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getAmount());
                    freedomPlanHolder.primaryButton.setText("Renew " + activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getAmount());
                    freedomPlanHolder.statusText.setVisibility(View.VISIBLE);
                    freedomPlanHolder.statusTextAlt.setVisibility(View.VISIBLE);
                    freedomPlanHolder.statusText.setText("Plan Expired.");
                    freedomPlanHolder.statusTextAlt.setText("Plan Expired.");
                    freedomPlanHolder.badgeIcon.setImageResource(R.drawable.ic_close_bg_red);
                    freedomPlanHolder.badgeIcon.setVisibility(View.VISIBLE);
                    freedomPlanHolder.badgeIconAlt.setImageResource(R.drawable.ic_close_bg_red);
                    freedomPlanHolder.badgeIconAlt.setVisibility(View.VISIBLE);
                    freedomPlanHolder.statusText.setTextColor(activity.getResources().getColor(R.color.redStrong));
                    freedomPlanHolder.statusTextAlt.setTextColor(activity.getResources().getColor(R.color.redStrong));
                }
                // Both outcomes return; the comparison only adds a log entry when the sort order
                // equals this plan's amount, and like the earlier parse it throws on a non-integer
                // amount.
                if (AppController.getInstance().currentPlanSortOrder == Integer.parseInt(AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getAmount().replace(",", ""))) {
                    CrashLogger.logError("planlog", "MYPLAN_OWNER_FREEDOM 2222");
                    return;
                }
                return;
            case 2:
                // Same flow as the freedom card, but without a discount priceText shows the full
                // amount and offerPriceText is hidden, while with a discount priceText shows the
                // offer and offerPriceText shows the struck full amount.
                RelaxPlanHolder relaxPlanHolder = (RelaxPlanHolder) viewHolder;
                if (AppController.getInstance().hasSubtitle) {
                    relaxPlanHolder.noticeText.setVisibility(View.VISIBLE);
                    relaxPlanHolder.noticeTextAlt.setVisibility(View.VISIBLE);
                    relaxPlanHolder.noticeText.setText(AppController.getInstance().subtitleText);
                    relaxPlanHolder.noticeTextAlt.setText(AppController.getInstance().subtitleText);
                } else {
                    relaxPlanHolder.noticeText.setVisibility(View.GONE);
                    relaxPlanHolder.noticeTextAlt.setVisibility(View.GONE);
                }
                relaxPlanHolder.detailsPanel.setVisibility(View.VISIBLE);
                relaxPlanHolder.summaryPanel.setVisibility(View.GONE);
                relaxPlanHolder.planNameText.setText(AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getPlanName());
                relaxPlanHolder.planNameLabel.setText(AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getPlanName());
                // Offer detection uses the same "-1" or empty test as the freedom card and as the
                // click listeners, so the amount shown and the amount charged come from the same
                // rule.
                if (AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getDiscAmount().equalsIgnoreCase("-1") || AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getDiscAmount().equalsIgnoreCase("")) {
                    relaxPlanHolder.listPriceText.setVisibility(View.GONE);
                    RelaxPlanHolder.setContactText(relaxPlanHolder, AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getAmount());
                    relaxPlanHolder.discountedPriceText.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getAmount());
                    relaxPlanHolder.offerTitleText.setText(" ");
                    relaxPlanHolder.offerLabel.setText(" ");
                    relaxPlanHolder.priceText.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getAmount());
                    // Only offerPriceText is hidden here; the else branch sets its text and strike
                    // flag.
                    relaxPlanHolder.offerPriceText.setVisibility(View.GONE);
                } else {
                    // Example: discount "4,999" and amount "6,999" make priceText show 4,999,
                    // offerPriceText and listPriceText show 6,999 struck through, and the share
                    // text 4,999.
                    relaxPlanHolder.offerLabel.setText("Offer: ");
                    relaxPlanHolder.priceText.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getDiscAmount());
                    relaxPlanHolder.offerPriceText.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getAmount());
                    relaxPlanHolder.offerPriceText.setPaintFlags(relaxPlanHolder.offerPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    RelaxPlanHolder.setContactText(relaxPlanHolder, AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getDiscAmount());
                    relaxPlanHolder.offerTitleText.setText("Offer: ");
                    relaxPlanHolder.discountedPriceText.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getDiscAmount());
                    relaxPlanHolder.listPriceText.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getAmount());
                    relaxPlanHolder.listPriceText.setPaintFlags(relaxPlanHolder.listPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                // Defaults reset before the status branches; badgePanel is hidden here while the
                // individual badges are shown again by the 1014 and 1013 branches.
                relaxPlanHolder.statusText.setVisibility(View.GONE);
                relaxPlanHolder.statusTextAlt.setVisibility(View.GONE);
                relaxPlanHolder.badgePanel.setVisibility(View.GONE);
                relaxPlanHolder.extraPanel.setVisibility(View.VISIBLE);
                relaxPlanHolder.extraPanelAlt.setVisibility(View.VISIBLE);
                relaxPlanHolder.primaryButton.setVisibility(View.VISIBLE);
                relaxPlanHolder.badgeIcon.setVisibility(View.GONE);
                relaxPlanHolder.badgeIconAlt.setVisibility(View.GONE);

                // Same status handling as the freedom card: 1011 Explore plus the preference
                // caption, 1016 Explore only, 1012 Upgrade captions, 1014 active label, 1013 renew
                // label.
                if (AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getStatus() == 1011) {
                    relaxPlanHolder.primaryButton.setText("Explore");
                    relaxPlanHolder.secondaryButton.setText(AppPreferences.getPlanPagePayButtonText());
                } else if (AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getStatus() == 1016) {
                    relaxPlanHolder.secondaryButton.setVisibility(View.GONE);
                    relaxPlanHolder.primaryButton.setVisibility(View.VISIBLE);
                    relaxPlanHolder.primaryButton.setText("Explore");
                    relaxPlanHolder.extraPanel.setVisibility(View.GONE);
                    relaxPlanHolder.extraPanelAlt.setVisibility(View.VISIBLE);
                } else if (AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getStatus() == 1012) {
                    // Upgrade difference: amount "6,999" is 6999; with currentPlanSortOrder 2999
                    // the captions read Upgrade, the R.string.Rs prefix and 4,000.
                    int intAmt2 = Integer.parseInt(AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getAmount().replace(",", ""));
                    relaxPlanHolder.secondaryButton.setText("Upgrade " + activity.getResources().getString(R.string.Rs) + priceFormat.format(Double.parseDouble(intAmt2 - AppController.getInstance().currentPlanSortOrder + "")));
                    relaxPlanHolder.primaryButton.setText("Upgrade " + activity.getResources().getString(R.string.Rs) + priceFormat.format(Double.parseDouble(intAmt2 - AppController.getInstance().currentPlanSortOrder + "")));
                } else if (AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getStatus() == 1014) {
                    relaxPlanHolder.statusText.setVisibility(View.VISIBLE);
                    relaxPlanHolder.statusTextAlt.setVisibility(View.VISIBLE);
                    relaxPlanHolder.statusText.setText("Your current active plan.");
                    relaxPlanHolder.statusTextAlt.setText("Your current active plan.");
                    relaxPlanHolder.statusText.setTextColor(activity.getResources().getColor(R.color.green_check));
                    relaxPlanHolder.statusTextAlt.setTextColor(activity.getResources().getColor(R.color.green_check));
                    relaxPlanHolder.badgeIcon.setVisibility(View.VISIBLE);
                    relaxPlanHolder.badgeIcon.setImageResource(R.drawable.ic_check_rectangle);
                    relaxPlanHolder.badgeIconAlt.setVisibility(View.VISIBLE);
                    relaxPlanHolder.badgeIconAlt.setImageResource(R.drawable.ic_check_rectangle);
                    relaxPlanHolder.secondaryButton.setVisibility(View.GONE);
                    relaxPlanHolder.primaryButton.setVisibility(View.VISIBLE);
                    relaxPlanHolder.extraPanel.setVisibility(View.GONE);
                    relaxPlanHolder.extraPanelAlt.setVisibility(View.VISIBLE);
                    relaxPlanHolder.primaryButton.setText("Explore");
                } else if (AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getStatus() == 1013) {
                    // The renew label here is "Plan Expired!" with an exclamation mark, unlike the
                    // freedom card.
                    relaxPlanHolder.primaryButton.setText("Renew " + activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getAmount());
                    relaxPlanHolder.secondaryButton.setText("Renew " + activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getAmount());
                    relaxPlanHolder.statusText.setVisibility(View.VISIBLE);
                    relaxPlanHolder.statusTextAlt.setVisibility(View.VISIBLE);
                    relaxPlanHolder.badgeIcon.setVisibility(View.VISIBLE);
                    relaxPlanHolder.badgeIcon.setImageResource(R.drawable.ic_close_bg_red);
                    relaxPlanHolder.badgeIconAlt.setVisibility(View.VISIBLE);
                    relaxPlanHolder.badgeIconAlt.setImageResource(R.drawable.ic_close_bg_red);
                    relaxPlanHolder.statusText.setText("Plan Expired!");
                    relaxPlanHolder.statusTextAlt.setText("Plan Expired!");
                    relaxPlanHolder.statusText.setTextColor(activity.getResources().getColor(R.color.redStrong));
                    relaxPlanHolder.statusTextAlt.setTextColor(activity.getResources().getColor(R.color.redStrong));
                }
                // Both branches return; the comparison has no effect on the display, but its parse
                // still throws on a non-integer amount.
                if (AppController.getInstance().currentPlanSortOrder == Integer.parseInt(AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getAmount().replace(",", ""))) {
                    return;
                }
                return;
            case 3:
                // Super relax card: the subtitle is set after the plan name, and without an offer
                // priceText is hidden and offerPriceText shows the full amount.
                SuperRelaxPlanHolder superRelaxPlanHolder = (SuperRelaxPlanHolder) viewHolder;
                superRelaxPlanHolder.detailsPanel.setVisibility(View.VISIBLE);
                superRelaxPlanHolder.summaryPanel.setVisibility(View.GONE);
                superRelaxPlanHolder.planNameText.setText(AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getPlanName());
                superRelaxPlanHolder.planNameLabel.setText(AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getPlanName());
                if (AppController.getInstance().hasSubtitle) {
                    superRelaxPlanHolder.noticeTextAlt.setVisibility(View.VISIBLE);
                    superRelaxPlanHolder.noticeText.setVisibility(View.VISIBLE);
                    superRelaxPlanHolder.noticeTextAlt.setText(AppController.getInstance().subtitleText);
                    superRelaxPlanHolder.noticeText.setText(AppController.getInstance().subtitleText);
                } else {
                    superRelaxPlanHolder.noticeTextAlt.setVisibility(View.GONE);
                    superRelaxPlanHolder.noticeText.setVisibility(View.GONE);
                }

                // Same offer test as the other cards, so the discounted amount is used here
                // exactly when the click listeners would charge it.
                if (AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getDiscAmount().equalsIgnoreCase("-1") || AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getDiscAmount().equalsIgnoreCase("")) {
                    superRelaxPlanHolder.listPriceText.setVisibility(View.GONE);
                    SuperRelaxPlanHolder.setContactText(superRelaxPlanHolder, AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getAmount());
                    superRelaxPlanHolder.discountedPriceText.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getAmount());
                    superRelaxPlanHolder.offerTitleText.setText(" ");
                    superRelaxPlanHolder.offerLabel.setText(" ");
                    superRelaxPlanHolder.offerPriceText.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getAmount());
                    superRelaxPlanHolder.priceText.setVisibility(View.GONE);
                } else {
                    // With an offer, offerPriceText shows the discount and priceText the struck
                    // full amount, the reverse of the relax and assure cards.
                    superRelaxPlanHolder.offerLabel.setText("Offer: ");
                    superRelaxPlanHolder.offerPriceText.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getDiscAmount());
                    superRelaxPlanHolder.priceText.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getAmount());
                    // priceText takes offerPriceText's paint flags plus strike-through.
                    superRelaxPlanHolder.priceText.setPaintFlags(superRelaxPlanHolder.offerPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    SuperRelaxPlanHolder.setContactText(superRelaxPlanHolder, AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getDiscAmount());
                    superRelaxPlanHolder.offerTitleText.setText("Offer: ");
                    superRelaxPlanHolder.discountedPriceText.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getDiscAmount());
                    superRelaxPlanHolder.listPriceText.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getAmount());
                    superRelaxPlanHolder.listPriceText.setPaintFlags(superRelaxPlanHolder.listPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                // Defaults reset before the status branches, as in the other cards.
                superRelaxPlanHolder.badgePanel.setVisibility(View.GONE);
                superRelaxPlanHolder.extraPanel.setVisibility(View.VISIBLE);
                superRelaxPlanHolder.extraPanelAlt.setVisibility(View.VISIBLE);
                superRelaxPlanHolder.primaryButton.setVisibility(View.VISIBLE);
                superRelaxPlanHolder.statusText.setVisibility(View.GONE);
                superRelaxPlanHolder.statusTextAlt.setVisibility(View.GONE);
                superRelaxPlanHolder.badgeIcon.setVisibility(View.GONE);
                superRelaxPlanHolder.badgeIconAlt.setVisibility(View.GONE);

                // Same status handling as the other cards, with the same status values.
                if (AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getStatus() == 1011) {
                    superRelaxPlanHolder.primaryButton.setText("Explore");
                    superRelaxPlanHolder.secondaryButton.setText(AppPreferences.getPlanPagePayButtonText());
                } else if (AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getStatus() == 1016) {
                    superRelaxPlanHolder.secondaryButton.setVisibility(View.GONE);
                    superRelaxPlanHolder.primaryButton.setVisibility(View.VISIBLE);
                    superRelaxPlanHolder.primaryButton.setText("Explore");
                    superRelaxPlanHolder.extraPanel.setVisibility(View.GONE);
                    superRelaxPlanHolder.extraPanelAlt.setVisibility(View.VISIBLE);
                } else if (AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getStatus() == 1012) {
                    // Upgrade caption, with a space after the R.string.Rs prefix on this card.
                    // Example: amount "9,999" is 9999; with currentPlanSortOrder 2999 the
                    // difference 7000 is formatted as 7,000.
                    int intAmt3 = Integer.parseInt(AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getAmount().replace(",", ""));
                    superRelaxPlanHolder.primaryButton.setText("Upgrade " + activity.getResources().getString(R.string.Rs) + " " + priceFormat.format(Double.parseDouble(intAmt3 - AppController.getInstance().currentPlanSortOrder + "")));
                    superRelaxPlanHolder.secondaryButton.setText("Upgrade " + activity.getResources().getString(R.string.Rs) + " " + priceFormat.format(Double.parseDouble(intAmt3 - AppController.getInstance().currentPlanSortOrder + "")));
                } else if (AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getStatus() == 1014) {
                    // Status 1014 shows the green check badges and the active plan label and
                    // leaves only the primary Explore button.
                    superRelaxPlanHolder.statusText.setVisibility(View.VISIBLE);
                    superRelaxPlanHolder.statusTextAlt.setVisibility(View.VISIBLE);

                    superRelaxPlanHolder.statusText.setVisibility(View.VISIBLE);
                    superRelaxPlanHolder.statusTextAlt.setVisibility(View.VISIBLE);
                    superRelaxPlanHolder.badgeIcon.setVisibility(View.VISIBLE);
                    superRelaxPlanHolder.badgeIcon.setImageResource(R.drawable.ic_check_rectangle);
                    superRelaxPlanHolder.badgeIconAlt.setVisibility(View.VISIBLE);
                    superRelaxPlanHolder.badgeIconAlt.setImageResource(R.drawable.ic_check_rectangle);

                    superRelaxPlanHolder.statusText.setText("Your current active plan.");
                    superRelaxPlanHolder.statusTextAlt.setText("Your current active plan.");
                    superRelaxPlanHolder.statusText.setTextColor(activity.getResources().getColor(R.color.green_check));
                    superRelaxPlanHolder.statusTextAlt.setTextColor(activity.getResources().getColor(R.color.green_check));
                    superRelaxPlanHolder.secondaryButton.setVisibility(View.GONE);
                    superRelaxPlanHolder.primaryButton.setVisibility(View.VISIBLE);
                    superRelaxPlanHolder.extraPanel.setVisibility(View.GONE);
                    superRelaxPlanHolder.extraPanelAlt.setVisibility(View.VISIBLE);
                    superRelaxPlanHolder.primaryButton.setText("Explore");
                } else if (AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getStatus() == 1013) {

                    // Status 1013 renew captions use the raw amount string, not priceFormat, so
                    // the amount appears exactly as the server supplied it.
                    superRelaxPlanHolder.secondaryButton.setText("Renew " + activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getAmount());
                    superRelaxPlanHolder.primaryButton.setText("Renew " + activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getAmount());
                    superRelaxPlanHolder.statusText.setVisibility(View.VISIBLE);
                    superRelaxPlanHolder.statusTextAlt.setVisibility(View.VISIBLE);
                    superRelaxPlanHolder.statusText.setText("Plan Expired!");
                    superRelaxPlanHolder.statusTextAlt.setText("Plan Expired!");
                    superRelaxPlanHolder.badgeIcon.setVisibility(View.VISIBLE);
                    superRelaxPlanHolder.badgeIcon.setImageResource(R.drawable.ic_close_bg_red);
                    superRelaxPlanHolder.badgeIconAlt.setVisibility(View.VISIBLE);
                    superRelaxPlanHolder.badgeIconAlt.setImageResource(R.drawable.ic_close_bg_red);


                    superRelaxPlanHolder.statusText.setTextColor(activity.getResources().getColor(R.color.redStrong));
                    superRelaxPlanHolder.statusTextAlt.setTextColor(activity.getResources().getColor(R.color.redStrong));
                }
                // Both branches return; only the integer parse of the amount can change the
                // outcome, by throwing.
                if (AppController.getInstance().currentPlanSortOrder == Integer.parseInt(AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getAmount().replace(",", ""))) {
                    return;
                }
                return;
            case 14:
                // Assure card: same ids and same binding order as the relax card, reading the
                // C_OWNER_ASSURE entry.
                AssurePlanHolder assurePlanHolder = (AssurePlanHolder) viewHolder;
                if (AppController.getInstance().hasSubtitle) {
                    assurePlanHolder.noticeText.setVisibility(View.VISIBLE);
                    assurePlanHolder.noticeTextAlt.setVisibility(View.VISIBLE);
                    assurePlanHolder.noticeText.setText(AppController.getInstance().subtitleText);
                    assurePlanHolder.noticeTextAlt.setText(AppController.getInstance().subtitleText);
                } else {
                    assurePlanHolder.noticeText.setVisibility(View.GONE);
                    assurePlanHolder.noticeTextAlt.setVisibility(View.GONE);
                }

                assurePlanHolder.detailsPanel.setVisibility(View.VISIBLE);
                assurePlanHolder.summaryPanel.setVisibility(View.GONE);
                assurePlanHolder.planNameText.setText(AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getPlanName());
                assurePlanHolder.planNameLabel.setText(AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getPlanName());
                // No offer when the discount amount is "-1" or empty; then priceText shows the
                // full amount and offerPriceText is hidden.
                if (AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getDiscAmount().equalsIgnoreCase("-1") || AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getDiscAmount().equalsIgnoreCase("")) {
                    assurePlanHolder.listPriceText.setVisibility(View.GONE);
                    AssurePlanHolder.setContactText(assurePlanHolder, AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getAmount());
                    assurePlanHolder.discountedPriceText.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getAmount());
                    assurePlanHolder.offerTitleText.setText(" ");
                    assurePlanHolder.offerLabel.setText(" ");
                    assurePlanHolder.priceText.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getAmount());
                    assurePlanHolder.offerPriceText.setVisibility(View.GONE);
                } else {
                    // With an offer, priceText shows the discount, offerPriceText and
                    // listPriceText the struck full amount, and the share text gets the discount.
                    assurePlanHolder.offerLabel.setText("Offer: ");
                    assurePlanHolder.priceText.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getDiscAmount());
                    assurePlanHolder.offerPriceText.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getAmount());
                    assurePlanHolder.offerPriceText.setPaintFlags(assurePlanHolder.offerPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    AssurePlanHolder.setContactText(assurePlanHolder, AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getDiscAmount());
                    assurePlanHolder.offerTitleText.setText("Offer: ");
                    assurePlanHolder.discountedPriceText.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getDiscAmount());
                    assurePlanHolder.listPriceText.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getAmount());
                    assurePlanHolder.listPriceText.setPaintFlags(assurePlanHolder.listPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                }
                // Defaults reset before the status branches; statusTextAlt is hidden twice in this
                // block, with the same effect as once.
                assurePlanHolder.statusTextAlt.setVisibility(View.GONE);
                assurePlanHolder.badgePanel.setVisibility(View.GONE);
                assurePlanHolder.extraPanel.setVisibility(View.VISIBLE);
                assurePlanHolder.extraPanelAlt.setVisibility(View.VISIBLE);
                assurePlanHolder.primaryButton.setVisibility(View.VISIBLE);
                assurePlanHolder.statusText.setVisibility(View.GONE);
                assurePlanHolder.statusTextAlt.setVisibility(View.GONE);
                assurePlanHolder.badgeIcon.setVisibility(View.GONE);
                assurePlanHolder.badgeIconAlt.setVisibility(View.GONE);

                // Same status values and handling as the other plan cards.
                if (AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getStatus() == 1011) {
                    assurePlanHolder.primaryButton.setText("Explore");
                    assurePlanHolder.secondaryButton.setText(AppPreferences.getPlanPagePayButtonText());
                } else if (AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getStatus() == 1016) {
                    assurePlanHolder.secondaryButton.setVisibility(View.GONE);
                    assurePlanHolder.primaryButton.setVisibility(View.VISIBLE);
                    assurePlanHolder.primaryButton.setText("Explore");
                    assurePlanHolder.extraPanel.setVisibility(View.GONE);
                    assurePlanHolder.extraPanelAlt.setVisibility(View.VISIBLE);
                } else if (AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getStatus() == 1012) {
                    // Upgrade caption without a space after the prefix, as on the relax card; the
                    // difference is amount minus currentPlanSortOrder, formatted by priceFormat.
                    int intAmt3 = Integer.parseInt(AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getAmount().replace(",", ""));
                    assurePlanHolder.primaryButton.setText("Upgrade " + activity.getResources().getString(R.string.Rs) + priceFormat.format(Double.parseDouble(intAmt3 - AppController.getInstance().currentPlanSortOrder + "")));
                    assurePlanHolder.secondaryButton.setText("Upgrade " + activity.getResources().getString(R.string.Rs) + priceFormat.format(Double.parseDouble(intAmt3 - AppController.getInstance().currentPlanSortOrder + "")));
                } else if (AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getStatus() == 1014) {
                    assurePlanHolder.statusText.setVisibility(View.VISIBLE);
                    assurePlanHolder.statusTextAlt.setVisibility(View.VISIBLE);
                    assurePlanHolder.statusText.setText("Your current active plan.");
                    assurePlanHolder.statusTextAlt.setText("Your current active plan.");
                    assurePlanHolder.statusText.setTextColor(activity.getResources().getColor(R.color.green_check));
                    assurePlanHolder.statusTextAlt.setTextColor(activity.getResources().getColor(R.color.green_check));
                    assurePlanHolder.badgeIcon.setVisibility(View.VISIBLE);
                    assurePlanHolder.badgeIcon.setImageResource(R.drawable.ic_check_rectangle);
                    assurePlanHolder.badgeIconAlt.setVisibility(View.VISIBLE);
                    assurePlanHolder.badgeIconAlt.setImageResource(R.drawable.ic_check_rectangle);
                    assurePlanHolder.secondaryButton.setVisibility(View.GONE);
                    assurePlanHolder.primaryButton.setVisibility(View.VISIBLE);
                    assurePlanHolder.extraPanel.setVisibility(View.GONE);
                    assurePlanHolder.extraPanelAlt.setVisibility(View.VISIBLE);
                    assurePlanHolder.primaryButton.setText("Explore");
                } else if (AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getStatus() == 1013) {

                    // Renew captions show the raw amount; the click listeners send these captions
                    // to startPayment because they contain neither Explore nor Upgrade.
                    assurePlanHolder.primaryButton.setText("Renew " + activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getAmount());
                    assurePlanHolder.secondaryButton.setText("Renew " + activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getAmount());
                    assurePlanHolder.statusText.setVisibility(View.VISIBLE);
                    assurePlanHolder.statusTextAlt.setVisibility(View.VISIBLE);
                    assurePlanHolder.badgeIcon.setVisibility(View.VISIBLE);
                    assurePlanHolder.badgeIcon.setImageResource(R.drawable.ic_close_bg_red);
                    assurePlanHolder.badgeIconAlt.setVisibility(View.VISIBLE);
                    assurePlanHolder.badgeIconAlt.setImageResource(R.drawable.ic_close_bg_red);
                    assurePlanHolder.statusText.setText("Plan Expired!");
                    assurePlanHolder.statusTextAlt.setText("Plan Expired!");
                    assurePlanHolder.statusText.setTextColor(activity.getResources().getColor(R.color.redStrong));
                    assurePlanHolder.statusTextAlt.setTextColor(activity.getResources().getColor(R.color.redStrong));
                }
                // Both outcomes return; the parse of the amount is the only part that can affect
                // control flow.
                if (AppController.getInstance().currentPlanSortOrder == Integer.parseInt(AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getAmount().replace(",", ""))) {
                    return;
                }
                return;
            case 15:
                // Super assure card: same binding as the super relax card, reading the
                // C_OWNER_SUPER_ASSURE entry with the _super views.
                SuperAssurePlanHolder superAssurePlanHolder = (SuperAssurePlanHolder) viewHolder;

                superAssurePlanHolder.detailsPanel.setVisibility(View.VISIBLE);
                superAssurePlanHolder.summaryPanel.setVisibility(View.GONE);
                superAssurePlanHolder.planNameText.setText(AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getPlanName());
                superAssurePlanHolder.planNameLabel.setText(AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getPlanName());
                if (AppController.getInstance().hasSubtitle) {
                    superAssurePlanHolder.noticeTextAlt.setVisibility(View.VISIBLE);
                    superAssurePlanHolder.noticeText.setVisibility(View.VISIBLE);
                    superAssurePlanHolder.noticeTextAlt.setText(AppController.getInstance().subtitleText);
                    superAssurePlanHolder.noticeText.setText(AppController.getInstance().subtitleText);
                } else {
                    superAssurePlanHolder.noticeTextAlt.setVisibility(View.GONE);
                    superAssurePlanHolder.noticeText.setVisibility(View.GONE);
                }

                // Without an offer priceText is hidden and offerPriceText shows the full amount;
                // with one, offerPriceText shows the discount and priceText the struck full
                // amount.
                if (AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getDiscAmount().equalsIgnoreCase("-1") || AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getDiscAmount().equalsIgnoreCase("")) {
                    superAssurePlanHolder.listPriceText.setVisibility(View.GONE);
                    SuperAssurePlanHolder.setContactText(superAssurePlanHolder, AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getAmount());
                    superAssurePlanHolder.discountedPriceText.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getAmount());
                    superAssurePlanHolder.offerTitleText.setText(" ");
                    superAssurePlanHolder.offerLabel.setText(" ");
                    superAssurePlanHolder.offerPriceText.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getAmount());
                    superAssurePlanHolder.priceText.setVisibility(View.GONE);
                } else {
                    superAssurePlanHolder.offerLabel.setText("Offer: ");
                    superAssurePlanHolder.offerPriceText.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getDiscAmount());
                    superAssurePlanHolder.priceText.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getAmount());
                    superAssurePlanHolder.priceText.setPaintFlags(superAssurePlanHolder.offerPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    SuperAssurePlanHolder.setContactText(superAssurePlanHolder, AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getDiscAmount());
                    superAssurePlanHolder.offerTitleText.setText("Offer: ");
                    superAssurePlanHolder.discountedPriceText.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getDiscAmount());
                    superAssurePlanHolder.listPriceText.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getAmount());
                    superAssurePlanHolder.listPriceText.setPaintFlags(superAssurePlanHolder.listPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                // Defaults reset before the status branches.
                superAssurePlanHolder.statusText.setVisibility(View.GONE);
                superAssurePlanHolder.statusTextAlt.setVisibility(View.GONE);
                superAssurePlanHolder.badgePanel.setVisibility(View.GONE);
                superAssurePlanHolder.extraPanel.setVisibility(View.VISIBLE);
                superAssurePlanHolder.primaryButton.setVisibility(View.VISIBLE);
                superAssurePlanHolder.extraPanelAlt.setVisibility(View.VISIBLE);
                superAssurePlanHolder.badgeIcon.setVisibility(View.GONE);
                superAssurePlanHolder.badgeIconAlt.setVisibility(View.GONE);

                // Same status handling as the other cards.
                if (AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getStatus() == 1011) {
                    superAssurePlanHolder.primaryButton.setText("Explore");
                    superAssurePlanHolder.secondaryButton.setText(AppPreferences.getPlanPagePayButtonText());
                } else if (AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getStatus() == 1016) {
                    superAssurePlanHolder.secondaryButton.setVisibility(View.GONE);
                    superAssurePlanHolder.primaryButton.setVisibility(View.VISIBLE);
                    superAssurePlanHolder.primaryButton.setText("Explore");
                    superAssurePlanHolder.extraPanel.setVisibility(View.GONE);
                    superAssurePlanHolder.extraPanelAlt.setVisibility(View.VISIBLE);
                } else if (AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getStatus() == 1012) {
                    // Upgrade caption with a space after the prefix, as on the super relax card.
                    // Example: amount "12,999" minus currentPlanSortOrder 4999 gives 8000, shown
                    // as 8,000.
                    int intAmt3 = Integer.parseInt(AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getAmount().replace(",", ""));
                    superAssurePlanHolder.primaryButton.setText("Upgrade " + activity.getResources().getString(R.string.Rs) + " " + priceFormat.format(Double.parseDouble(intAmt3 - AppController.getInstance().currentPlanSortOrder + "")));
                    superAssurePlanHolder.secondaryButton.setText("Upgrade " + activity.getResources().getString(R.string.Rs) + " " + priceFormat.format(Double.parseDouble(intAmt3 - AppController.getInstance().currentPlanSortOrder + "")));
                } else if (AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getStatus() == 1014) {
                    superAssurePlanHolder.statusText.setVisibility(View.VISIBLE);
                    superAssurePlanHolder.statusTextAlt.setVisibility(View.VISIBLE);

                    superAssurePlanHolder.statusText.setVisibility(View.VISIBLE);
                    superAssurePlanHolder.statusTextAlt.setVisibility(View.VISIBLE);
                    superAssurePlanHolder.badgeIcon.setVisibility(View.VISIBLE);
                    superAssurePlanHolder.badgeIcon.setImageResource(R.drawable.ic_check_rectangle);
                    superAssurePlanHolder.badgeIconAlt.setVisibility(View.VISIBLE);
                    superAssurePlanHolder.badgeIconAlt.setImageResource(R.drawable.ic_check_rectangle);

                    superAssurePlanHolder.statusText.setText("Your current active plan.");
                    superAssurePlanHolder.statusTextAlt.setText("Your current active plan.");
                    superAssurePlanHolder.statusText.setTextColor(activity.getResources().getColor(R.color.green_check));
                    superAssurePlanHolder.statusTextAlt.setTextColor(activity.getResources().getColor(R.color.green_check));
                    superAssurePlanHolder.secondaryButton.setVisibility(View.GONE);
                    superAssurePlanHolder.primaryButton.setVisibility(View.VISIBLE);
                    superAssurePlanHolder.extraPanel.setVisibility(View.GONE);
                    superAssurePlanHolder.extraPanelAlt.setVisibility(View.VISIBLE);
                    superAssurePlanHolder.primaryButton.setText("Explore");
                } else if (AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getStatus() == 1013) {

                    // Renew captions and the red expired label; a click on either button then goes
                    // to startPayment.
                    superAssurePlanHolder.secondaryButton.setText("Renew " + activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getAmount());
                    superAssurePlanHolder.primaryButton.setText("Renew " + activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getAmount());
                    superAssurePlanHolder.statusText.setVisibility(View.VISIBLE);
                    superAssurePlanHolder.statusTextAlt.setVisibility(View.VISIBLE);
                    superAssurePlanHolder.statusText.setText("Plan Expired!");
                    superAssurePlanHolder.statusTextAlt.setText("Plan Expired!");
                    superAssurePlanHolder.badgeIcon.setVisibility(View.VISIBLE);
                    superAssurePlanHolder.badgeIcon.setImageResource(R.drawable.ic_close_bg_red);
                    superAssurePlanHolder.badgeIconAlt.setVisibility(View.VISIBLE);
                    superAssurePlanHolder.badgeIconAlt.setImageResource(R.drawable.ic_close_bg_red);


                    superAssurePlanHolder.statusText.setTextColor(activity.getResources().getColor(R.color.redStrong));
                    superAssurePlanHolder.statusTextAlt.setTextColor(activity.getResources().getColor(R.color.redStrong));
                }
                // Both outcomes return; the comparison only matters through a possible
                // NumberFormatException.
                if (AppController.getInstance().currentPlanSortOrder == Integer.parseInt(AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getAmount().replace(",", ""))) {
                    return;
                }
                return;
            case 100:
                // Banner row. When callSupportEnabled is true nothing is bound because
                // call_support_banner was fully wired in onCreateViewHolder; otherwise the title
                // depends on planExpired and on the activity's static currentPlanDisplayName.
                final UpgradeBannerHolder upgradeBannerHolder = (UpgradeBannerHolder) viewHolder;
                if (!AppController.getInstance().callSupportEnabled) {
                    if (AppController.getInstance().planExpired) {
                        String str = "";
                        // A non-empty current plan name picks the wording about the current plan;
                        // an empty or null name picks the general wording.
                        if (!TextUtils.isEmpty(CommercialOwnerPlansActivity.currentPlanDisplayName)) {
                            str = "Validity of your current Plan has expired";
                        } else {
                            str = "Validity of your Plan has expired";
                        }
                        upgradeBannerHolder.titleText.setText(str);
                        upgradeBannerHolder.subtitleText.setText("Please renew your plan to resume this service.");
                        upgradeBannerHolder.subtitleText.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Not expired: a fixed title and no subtitle, hiding the subtitle a recycled
                    // expired banner may still show.
                    upgradeBannerHolder.titleText.setText("Get Tenants Quickly. No Brokerage.");
                    upgradeBannerHolder.subtitleText.setVisibility(View.GONE);
                    return;
                }
                return;
            // The bottom row has no data to bind.
            case 101:
                break;
            case 4:
                PlansCarouselHolder plansCarouselHolder = (PlansCarouselHolder) viewHolder;

                // The pager adapter and FAQ adapter were created in PlansCarouselHolder's
                // constructor; binding only attaches them, so rebinding does not rebuild the
                // testimonials or reparse the FAQ array.
                plansCarouselHolder.plansPager.setAdapter(plansCarouselHolder.plansPagerAdapter);
                // Keeps up to two pages on each side of the current page alive in the pager.
                plansCarouselHolder.plansPager.setOffscreenPageLimit(2);
                // Lets pages draw into the pager's padding so neighbouring pages can be seen
                // beside the current one.
                plansCarouselHolder.plansPager.setClipToPadding(false);

                plansCarouselHolder.faqList.setAdapter(plansCarouselHolder.faqAdapter);
                return;
            default:
                // Unreachable from getItemViewType, which only returns the types handled above.
                return;
        }
    }

    /**
     * Inflates the layout for a view type and wires every listener once per holder. Listeners
     * capture local views found by id, the same views the holder fields point to, and read
     * AppController when tapped, so they always act on current plan data. The default branch
     * returns null, but getItemViewType never produces a type that reaches it.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        CrashLogger.logError("planlog", "onCreateViewHolder PlanAdapter " + i);
        switch (i) {
            case 1:
                CrashLogger.logError("planlog", "NBMyPlanAdapter oncreateview");
                // attachToRoot is false because RecyclerView adds the item view to the parent
                // itself.
                final View freedomItemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.owner_plan_commercial_item, viewGroup, false);
                final FreedomPlanHolder planHolder = new FreedomPlanHolder(freedomItemView, activity);
                final LinearLayout summaryPanel1 = freedomItemView.findViewById(R.id.plan_card_summary_panel_freedom);
                final LinearLayout detailsPanel = freedomItemView.findViewById(R.id.plan_card_details_panel_freedom);
                // Tapping the summary side slides the details panel back in from the left.
                // Example: with a panel width of 600 the details panel starts 600 pixels to the
                // left and moves to 0 over 500 ms.
                summaryPanel1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TranslateAnimation animation = new TranslateAnimation(-summaryPanel1.getWidth(), 0, 0, 0);
                        animation.setDuration(500);
                        // fillAfter keeps the view at the animation's end position after it
                        // finishes.
                        animation.setFillAfter(true);
                        detailsPanel.startAnimation(animation);
                        detailsPanel.setVisibility(View.VISIBLE);
                        summaryPanel1.setVisibility(View.GONE);
                    }
                });
                // Tapping the details side slides it out to the left by its own width and shows
                // the summary side.
                detailsPanel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TranslateAnimation animation = new TranslateAnimation(0, -detailsPanel.getWidth(), 0, 0);
                        animation.setDuration(500);
                        animation.setFillAfter(true);
                        detailsPanel.startAnimation(animation);
                        detailsPanel.setVisibility(View.GONE);
                        summaryPanel1.setVisibility(View.VISIBLE);
                    }
                });
                final Button primaryButton1 = (Button) freedomItemView.findViewById(R.id.plan_primary_button_freedom);
                final Button secondaryButton1 = (Button) freedomItemView.findViewById(R.id.plan_secondary_button_freedom);
                // Order of checks matters: Explore flips the card, Upgrade starts an upgrade, and
                // every other caption, such as Renew or the preference text, starts a normal
                // payment. Matching is by substring, so a caption that happens to contain either
                // word is routed that way.
                primaryButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (primaryButton1.getText().toString().contains("Explore")) {
                            TranslateAnimation animation = new TranslateAnimation(0, -detailsPanel.getWidth(), 0, 0);
                            animation.setDuration(500);
                            animation.setFillAfter(true);
                            detailsPanel.startAnimation(animation);
                            detailsPanel.setVisibility(View.GONE);
                            summaryPanel1.setVisibility(View.VISIBLE);
                        } else if (primaryButton1.getText().toString().contains("Upgrade")) {
                            startUpgradePayment(AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getPlanId(), AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getAmount(), AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getPlanName());
                        } else if (!AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getDiscAmount().equalsIgnoreCase("-1") && !AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getDiscAmount().equalsIgnoreCase("")) {
                            CommercialOwnerPlanAdapter.this.startPayment(AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getPlanId(), AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getDiscAmount(), AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getPlanName());
                        } else {
                            CommercialOwnerPlanAdapter.this.startPayment(AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getPlanId(), AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getAmount(), AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getPlanName());
                        }
                    }
                });
                // The secondary button has no Explore branch, because onBindViewHolder never gives
                // it that caption.
                secondaryButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (secondaryButton1.getText().toString().contains("Upgrade")) {
                            startUpgradePayment(AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getPlanId(), AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getAmount(), AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getPlanName());
                        } else if (!AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getDiscAmount().equalsIgnoreCase("-1") && !AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getDiscAmount().equalsIgnoreCase("")) {
                            CommercialOwnerPlanAdapter.this.startPayment(AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getPlanId(), AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getDiscAmount(), AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getPlanName());
                        } else {
                            CommercialOwnerPlanAdapter.this.startPayment(AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getPlanId(), AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getAmount(), AppController.getInstance().ownerPlans.get("C_OWNER_FREEDOM").getPlanName());
                        }
                    }
                });
                return planHolder;
            // Relax card wiring; identical to the freedom case except for the layout, the
            // unsuffixed ids and the C_OWNER_RELAX key.
            case 2:
                CrashLogger.logError("planlog", "NBMyPlanAdapter oncreateview");
                final View relaxItemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.owner_plan_commercial_item_relax, viewGroup, false);
                final RelaxPlanHolder planHolder2 = new RelaxPlanHolder(relaxItemView, activity);
                final LinearLayout summaryPanel2 = relaxItemView.findViewById(R.id.plan_card_summary_panel);
                final LinearLayout detailsPanel2 = relaxItemView.findViewById(R.id.plan_card_details_panel);
                summaryPanel2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TranslateAnimation animation = new TranslateAnimation(-summaryPanel2.getWidth(), 0, 0, 0);
                        animation.setDuration(500);
                        animation.setFillAfter(true);
                        detailsPanel2.startAnimation(animation);
                        detailsPanel2.setVisibility(View.VISIBLE);
                        summaryPanel2.setVisibility(View.GONE);
                    }
                });
                detailsPanel2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TranslateAnimation animation = new TranslateAnimation(0, -detailsPanel2.getWidth(), 0, 0);
                        animation.setDuration(500);
                        animation.setFillAfter(true);
                        detailsPanel2.startAnimation(animation);
                        detailsPanel2.setVisibility(View.GONE);
                        summaryPanel2.setVisibility(View.VISIBLE);
                    }
                });
                final Button primaryButton2 = (Button) relaxItemView.findViewById(R.id.plan_primary_button);
                final Button secondaryButton2 = (Button) relaxItemView.findViewById(R.id.plan_secondary_button);
                // Same caption routing as the freedom primary button, for the C_OWNER_RELAX plan.
                primaryButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (primaryButton2.getText().toString().contains("Explore")) {
                            TranslateAnimation animation = new TranslateAnimation(0, -detailsPanel2.getWidth(), 0, 0);
                            animation.setDuration(500);
                            animation.setFillAfter(true);
                            detailsPanel2.startAnimation(animation);
                            detailsPanel2.setVisibility(View.GONE);
                            summaryPanel2.setVisibility(View.VISIBLE);
                        } else if (primaryButton2.getText().toString().contains("Upgrade")) {
                            startUpgradePayment(AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getPlanId(), AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getAmount(), AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getPlanName());
                        } else if (!AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getDiscAmount().equalsIgnoreCase("-1") && !AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getDiscAmount().equalsIgnoreCase("")) {
                            CommercialOwnerPlanAdapter.this.startPayment(AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getPlanId(), AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getDiscAmount(), AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getPlanName());
                        } else {
                            CommercialOwnerPlanAdapter.this.startPayment(AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getPlanId(), AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getAmount(), AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getPlanName());
                        }
                    }
                });
                // Upgrade or payment only, using C_OWNER_RELAX's amount or discount.
                secondaryButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (secondaryButton2.getText().toString().contains("Upgrade")) {
                            startUpgradePayment(AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getPlanId(), AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getAmount(), AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getPlanName());
                        } else if (!AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getDiscAmount().equalsIgnoreCase("-1") && !AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getDiscAmount().equalsIgnoreCase("")) {
                            CommercialOwnerPlanAdapter.this.startPayment(AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getPlanId(), AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getDiscAmount(), AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getPlanName());
                        } else {
                            CommercialOwnerPlanAdapter.this.startPayment(AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getPlanId(), AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getAmount(), AppController.getInstance().ownerPlans.get("C_OWNER_RELAX").getPlanName());
                        }
                    }
                });
                return planHolder2;
            // Super relax card wiring with the _super ids and the C_OWNER_SUPER_RELAX key.
            case 3:
                CrashLogger.logError("planlog", "NBMyPlanAdapter oncreateview");
                final View superRelaxItemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.owner_plan_commercial_item_superrelax, viewGroup, false);
                final SuperRelaxPlanHolder planHolder3 = new SuperRelaxPlanHolder(superRelaxItemView, activity);
                final LinearLayout summaryPanel3 = superRelaxItemView.findViewById(R.id.plan_card_summary_panel_super);
                final LinearLayout detailsPanel3 = superRelaxItemView.findViewById(R.id.plan_card_details_panel_super);
                summaryPanel3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TranslateAnimation animation = new TranslateAnimation(-summaryPanel3.getWidth(), 0, 0, 0);
                        animation.setDuration(500);
                        animation.setFillAfter(true);
                        detailsPanel3.startAnimation(animation);
                        detailsPanel3.setVisibility(View.VISIBLE);
                        summaryPanel3.setVisibility(View.GONE);
                    }
                });
                detailsPanel3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TranslateAnimation animation = new TranslateAnimation(0, -detailsPanel3.getWidth(), 0, 0);
                        animation.setDuration(500);
                        animation.setFillAfter(true);
                        detailsPanel3.startAnimation(animation);
                        detailsPanel3.setVisibility(View.GONE);
                        summaryPanel3.setVisibility(View.VISIBLE);
                    }
                });
                final Button primaryButton3 = (Button) superRelaxItemView.findViewById(R.id.plan_primary_button_super);
                final Button secondaryButton3 = (Button) superRelaxItemView.findViewById(R.id.plan_secondary_button_super);
                // Same caption routing: Explore, then Upgrade, then payment with the discounted or
                // full amount.
                primaryButton3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (primaryButton3.getText().toString().contains("Explore")) {
                            TranslateAnimation animation = new TranslateAnimation(0, -detailsPanel3.getWidth(), 0, 0);
                            animation.setDuration(500);
                            animation.setFillAfter(true);
                            detailsPanel3.startAnimation(animation);
                            detailsPanel3.setVisibility(View.GONE);
                            summaryPanel3.setVisibility(View.VISIBLE);
                        } else if (primaryButton3.getText().toString().contains("Upgrade")) {
                            startUpgradePayment(AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getPlanId(), AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getAmount(), AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getPlanName());
                        } else if (!AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getDiscAmount().equalsIgnoreCase("-1") && !AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getDiscAmount().equalsIgnoreCase("")) {
                            CommercialOwnerPlanAdapter.this.startPayment(AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getPlanId(), AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getDiscAmount(), AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getPlanName());
                        } else {
                            CommercialOwnerPlanAdapter.this.startPayment(AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getPlanId(), AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getAmount(), AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getPlanName());
                        }
                    }
                });
                // Upgrade or payment for C_OWNER_SUPER_RELAX.
                secondaryButton3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (secondaryButton3.getText().toString().contains("Upgrade")) {
                            startUpgradePayment(AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getPlanId(), AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getAmount(), AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getPlanName());
                        } else if (!AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getDiscAmount().equalsIgnoreCase("-1") && !AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getDiscAmount().equalsIgnoreCase("")) {
                            CommercialOwnerPlanAdapter.this.startPayment(AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getPlanId(), AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getDiscAmount(), AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getPlanName());
                        } else {
                            CommercialOwnerPlanAdapter.this.startPayment(AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getPlanId(), AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getAmount(), AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_RELAX").getPlanName());
                        }
                    }
                });
                return planHolder3;
            // Carousel row: arrows move the testimonials pager, three tab buttons switch panels, a
            // call link dials support, an info link opens a dialog and six testimonial images load
            // from ApiUrls.
            case 4:
                CrashLogger.logError("planlog", "NBMyPlanAdapter oncreateview");
                View carouselItemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.commercial_plans_card_layout, viewGroup, false);
                final PlansCarouselHolder plansCarouselHolder = new PlansCarouselHolder(carouselItemView);
                final TextView planHeaderTitle = carouselItemView.findViewById(R.id.header_title);
                final TextView headerSubtitle = carouselItemView.findViewById(R.id.header_subtitle);
                final TextView headerNote = carouselItemView.findViewById(R.id.commercial_faq_note);
                final LinearLayout tabOnePanel = carouselItemView.findViewById(R.id.tab_1_view);
                final LinearLayout tabTwoPanel = carouselItemView.findViewById(R.id.tab_2_view);
                final LinearLayout tabThreePanel = carouselItemView.findViewById(R.id.tab_3_view);
                final View faqRowTwo = carouselItemView.findViewById(R.id.commercial_faq_row_2);
                final View faqRowOne = carouselItemView.findViewById(R.id.commercial_faq_row_1);
                final View faqRowThree = carouselItemView.findViewById(R.id.commercial_faq_row_3);
                final ImageView imageLeft = carouselItemView.findViewById(R.id.plans_arrow_left);
                final ImageView imageRight = carouselItemView.findViewById(R.id.plans_arrow_right);
                final ViewPager pagerView = carouselItemView.findViewById(R.id.plans_pager_main);
                // Left arrow wraps around. Example with five testimonials: on page 0 it jumps to
                // page 4, otherwise it moves back one page.
                imageLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (pagerView.getCurrentItem() == 0) {
                            pagerView.setCurrentItem(((CommercialOwnerPlansActivity) activity).testimonials.size() - 1);
                        } else {
                            pagerView.setCurrentItem(pagerView.getCurrentItem() - 1);
                        }
                    }
                });
                // Right arrow wraps the other way: with five testimonials, page 4 goes to page 0,
                // otherwise forward one page. Both arrows read the testimonials size at click
                // time.
                imageRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (pagerView.getCurrentItem() == ((CommercialOwnerPlansActivity) activity).testimonials.size() - 1) {
                            pagerView.setCurrentItem(0);
                        } else {
                            pagerView.setCurrentItem(pagerView.getCurrentItem() + 1);
                        }
                    }
                });
                // Each tab button shows its own panel and FAQ row and hides the other two of each;
                // adding a tab means every listener must also hide the new one.
                final View tabTwoBtn = carouselItemView.findViewById(R.id.tab_2_btn);
                final View tabOneBtn = carouselItemView.findViewById(R.id.tab_1_btn);
                final View tabThreeBtn = carouselItemView.findViewById(R.id.tab_3_btn);
                tabOneBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tabOnePanel.setVisibility(View.VISIBLE);
                        tabTwoPanel.setVisibility(View.GONE);
                        tabThreePanel.setVisibility(View.GONE);
                        faqRowOne.setVisibility(View.VISIBLE);
                        faqRowTwo.setVisibility(View.GONE);
                        faqRowThree.setVisibility(View.GONE);
                    }
                });
                tabThreeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tabOnePanel.setVisibility(View.GONE);
                        tabTwoPanel.setVisibility(View.GONE);
                        tabThreePanel.setVisibility(View.VISIBLE);

                        faqRowOne.setVisibility(View.GONE);
                        faqRowTwo.setVisibility(View.GONE);
                        faqRowThree.setVisibility(View.VISIBLE);
                    }
                });
                tabTwoBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tabOnePanel.setVisibility(View.GONE);
                        tabTwoPanel.setVisibility(View.VISIBLE);
                        tabThreePanel.setVisibility(View.GONE);
                        faqRowOne.setVisibility(View.GONE);
                        faqRowTwo.setVisibility(View.VISIBLE);
                        faqRowThree.setVisibility(View.GONE);
                    }
                });

                // The call text is built once when the holder is created, not on every bind.
                TextView callButton = carouselItemView.findViewById(R.id.commercial_call_support_text);
                String clickableText = this.activity.getString(R.string.call_support_laptop_back_msg);
                SpannableString spannableString = new SpannableString(clickableText);
                // highlight and underline the tail of the message, starting at character 28
                spannableString.setSpan(new ForegroundColorSpan(this.activity.getResources().getColor(R.color.InterestColor)), 28, clickableText.length(), 33);
                spannableString.setSpan(new UnderlineSpan(), 28, clickableText.length(), 0);

                callButton.setText(spannableString);
                // Opens the dialer only when AppUtilities2.isSimReady reports true; otherwise the
                // tap does nothing. A DIAL intent only fills in the number and lets the user place
                // the call.
                callButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppUtilities2.isSimReady(activity)) {
                            Intent dialIntent = new Intent("android.intent.action.DIAL");
                            dialIntent.setFlags(268435456);
                            dialIntent.setData(Uri.parse("tel:+15555550100"));
                            activity.startActivity(dialIntent);
                        }
                    }
                });
                TextView infoText = carouselItemView.findViewById(R.id.commercial_call_info_text);

                // Opens an InfoDialogFragment with the custom calling layout and the support phone
                // string, shown on the activity's support fragment manager under this adapter's
                // tag.
                infoText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        InfoDialogFragment fragment = new InfoDialogFragment();
                        fragment.setContentLayoutRes(R.layout.custom_calling_layout);
                        fragment.setMessage(activity.getString(R.string.support_phone));
                        fragment.show(activity.getSupportFragmentManager(), TAG);
                    }
                });
                // Underlines the info text by adding the paint flag, keeping its other paint
                // flags.
                infoText.setPaintFlags(infoText.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
                final ImageView testimonialPhotoOne = carouselItemView.findViewById(R.id.testimonial1_profile_image);
                final ImageView testimonialPhotoTwo = carouselItemView.findViewById(R.id.testimonial2_profile_image);
                final ImageView testimonialPhotoThree = carouselItemView.findViewById(R.id.testimonial3_profile_image);
                final ImageView testimonialPhotoFour = carouselItemView.findViewById(R.id.testimonial4_profile_image);
                final ImageView testimonialPhotoFive = carouselItemView.findViewById(R.id.testimonial5_profile_image);
                final ImageView testimonialPhotoSix = carouselItemView.findViewById(R.id.testimonial6_profile_image);

                // Six testimonial images load once per holder with Glide, tied to the activity's
                // lifecycle and resized to 150 by 150 pixels.
                Glide.with(activity)
                        .load(ApiUrls.ownerPlan1ImageUrl)
                        .apply(new RequestOptions().override(150, 150)).into(testimonialPhotoOne);
                Glide.with(activity)
                        .load(ApiUrls.ownerPlan2ImageUrl)
                        .apply(new RequestOptions().override(150, 150)).into(testimonialPhotoTwo);
                Glide.with(activity)
                        .load(ApiUrls.ownerPlan3ImageUrl)
                        .apply(new RequestOptions().override(150, 150)).into(testimonialPhotoThree);
                Glide.with(activity)
                        .load(ApiUrls.ownerPlan4ImageUrl)
                        .apply(new RequestOptions().override(150, 150)).into(testimonialPhotoFour);
                Glide.with(activity)
                        .load(ApiUrls.ownerPlan5ImageUrl)
                        .apply(new RequestOptions().override(150, 150)).into(testimonialPhotoFive);
                Glide.with(activity)
                        .load(ApiUrls.ownerPlan6ImageUrl)
                        .apply(new RequestOptions().override(150, 150)).into(testimonialPhotoSix);
                return plansCarouselHolder;
            // Assure card wiring; it uses the same unsuffixed ids as the relax card but its own
            // layout and the C_OWNER_ASSURE key.
            case 14:
                CrashLogger.logError("planlog", "NBMyPlanAdapter oncreateview");
                final View assureItemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.owner_plan_commercial_item_assure, viewGroup, false);
                final AssurePlanHolder planHolder6 = new AssurePlanHolder(assureItemView, activity);
                final LinearLayout summaryPanel6 = assureItemView.findViewById(R.id.plan_card_summary_panel);
                final LinearLayout detailsPanel6 = assureItemView.findViewById(R.id.plan_card_details_panel);
                summaryPanel6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TranslateAnimation animation = new TranslateAnimation(-summaryPanel6.getWidth(), 0, 0, 0);
                        animation.setDuration(500);
                        animation.setFillAfter(true);
                        detailsPanel6.startAnimation(animation);
                        detailsPanel6.setVisibility(View.VISIBLE);
                        summaryPanel6.setVisibility(View.GONE);
                    }
                });
                detailsPanel6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TranslateAnimation animation = new TranslateAnimation(0, -detailsPanel6.getWidth(), 0, 0);
                        animation.setDuration(500);
                        animation.setFillAfter(true);
                        detailsPanel6.startAnimation(animation);
                        detailsPanel6.setVisibility(View.GONE);
                        summaryPanel6.setVisibility(View.VISIBLE);
                    }
                });
                final Button primaryButton6 = (Button) assureItemView.findViewById(R.id.plan_primary_button);
                final Button secondaryButton6 = (Button) assureItemView.findViewById(R.id.plan_secondary_button);
                // Same caption routing for the C_OWNER_ASSURE plan.
                primaryButton6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (primaryButton6.getText().toString().contains("Explore")) {
                            TranslateAnimation animation = new TranslateAnimation(0, -detailsPanel6.getWidth(), 0, 0);
                            animation.setDuration(500);
                            animation.setFillAfter(true);
                            detailsPanel6.startAnimation(animation);
                            detailsPanel6.setVisibility(View.GONE);
                            summaryPanel6.setVisibility(View.VISIBLE);
                        } else if (primaryButton6.getText().toString().contains("Upgrade")) {
                            startUpgradePayment(AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getPlanId(), AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getAmount(), AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getPlanName());
                        } else if (!AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getDiscAmount().equalsIgnoreCase("-1") && !AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getDiscAmount().equalsIgnoreCase("")) {
                            CommercialOwnerPlanAdapter.this.startPayment(AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getPlanId(), AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getDiscAmount(), AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getPlanName());
                        } else {
                            CommercialOwnerPlanAdapter.this.startPayment(AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getPlanId(), AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getAmount(), AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getPlanName());
                        }
                    }
                });
                // Upgrade or payment for C_OWNER_ASSURE.
                secondaryButton6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (secondaryButton6.getText().toString().contains("Upgrade")) {
                            startUpgradePayment(AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getPlanId(), AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getAmount(), AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getPlanName());
                        } else if (!AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getDiscAmount().equalsIgnoreCase("-1") && !AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getDiscAmount().equalsIgnoreCase("")) {
                            CommercialOwnerPlanAdapter.this.startPayment(AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getPlanId(), AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getDiscAmount(), AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getPlanName());
                        } else {
                            CommercialOwnerPlanAdapter.this.startPayment(AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getPlanId(), AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getAmount(), AppController.getInstance().ownerPlans.get("C_OWNER_ASSURE").getPlanName());
                        }
                    }
                });
                return planHolder6;
            // Super assure card wiring with the _super ids and the C_OWNER_SUPER_ASSURE key.
            case 15:
                CrashLogger.logError("planlog", "NBMyPlanAdapter oncreateview");
                final View superAssureItemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.owner_plan_commercial_item_superassure, viewGroup, false);
                final SuperAssurePlanHolder planHolder5 = new SuperAssurePlanHolder(superAssureItemView, activity);
                final LinearLayout summaryPanel5 = superAssureItemView.findViewById(R.id.plan_card_summary_panel_super);
                final LinearLayout detailsPanel5 = superAssureItemView.findViewById(R.id.plan_card_details_panel_super);
                summaryPanel5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TranslateAnimation animation = new TranslateAnimation(-summaryPanel5.getWidth(), 0, 0, 0);
                        animation.setDuration(500);
                        animation.setFillAfter(true);
                        detailsPanel5.startAnimation(animation);
                        detailsPanel5.setVisibility(View.VISIBLE);
                        summaryPanel5.setVisibility(View.GONE);
                    }
                });
                detailsPanel5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TranslateAnimation animation = new TranslateAnimation(0, -detailsPanel5.getWidth(), 0, 0);
                        animation.setDuration(500);
                        animation.setFillAfter(true);
                        detailsPanel5.startAnimation(animation);
                        detailsPanel5.setVisibility(View.GONE);
                        summaryPanel5.setVisibility(View.VISIBLE);
                    }
                });
                final Button primaryButton5 = (Button) superAssureItemView.findViewById(R.id.plan_primary_button_super);
                final Button secondaryButton5 = (Button) superAssureItemView.findViewById(R.id.plan_secondary_button_super);
                // Same caption routing for the C_OWNER_SUPER_ASSURE plan.
                primaryButton5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (primaryButton5.getText().toString().contains("Explore")) {
                            TranslateAnimation animation = new TranslateAnimation(0, -detailsPanel5.getWidth(), 0, 0);
                            animation.setDuration(500);
                            animation.setFillAfter(true);
                            detailsPanel5.startAnimation(animation);
                            detailsPanel5.setVisibility(View.GONE);
                            summaryPanel5.setVisibility(View.VISIBLE);
                        } else if (primaryButton5.getText().toString().contains("Upgrade")) {
                            startUpgradePayment(AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getPlanId(), AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getAmount(), AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getPlanName());
                        } else if (!AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getDiscAmount().equalsIgnoreCase("-1") && !AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getDiscAmount().equalsIgnoreCase("")) {
                            CommercialOwnerPlanAdapter.this.startPayment(AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getPlanId(), AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getDiscAmount(), AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getPlanName());
                        } else {
                            CommercialOwnerPlanAdapter.this.startPayment(AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getPlanId(), AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getAmount(), AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getPlanName());
                        }
                    }
                });
                // Upgrade or payment for C_OWNER_SUPER_ASSURE.
                secondaryButton5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (secondaryButton5.getText().toString().contains("Upgrade")) {
                            startUpgradePayment(AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getPlanId(), AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getAmount(), AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getPlanName());
                        } else if (!AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getDiscAmount().equalsIgnoreCase("-1") && !AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getDiscAmount().equalsIgnoreCase("")) {
                            CommercialOwnerPlanAdapter.this.startPayment(AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getPlanId(), AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getDiscAmount(), AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getPlanName());
                        } else {
                            CommercialOwnerPlanAdapter.this.startPayment(AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getPlanId(), AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getAmount(), AppController.getInstance().ownerPlans.get("C_OWNER_SUPER_ASSURE").getPlanName());
                        }
                    }
                });
                return planHolder5;
            // The banner layout is chosen from callSupportEnabled when the holder is created.
            // RecyclerView reuses holders by view type, so existing type 100 holders keep their
            // layout even if the flag changes later.
            case 100:
                CrashLogger.logError("planlog", "NBMyPlanAdapter oncreateview");
                if (AppController.getInstance().callSupportEnabled) {
                    final View callSupportItemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.call_support_banner, viewGroup, false);
                    UpgradeBannerHolder callSupportAccessHolder = new UpgradeBannerHolder(callSupportItemView);
                    // The underlined info text opens a dialog with the support calling layout and
                    // the support phone string.
                    TextView callText = (TextView) callSupportItemView.findViewById(R.id.call_support_info_text);
                    callText.setPaintFlags(callText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    callText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            InfoDialogFragment fragment = new InfoDialogFragment();
                            fragment.setContentLayoutRes(R.layout.custom_calling_layout_support);
                            fragment.setMessage(activity.getString(R.string.support_phone));
                            fragment.show(activity.getSupportFragmentManager(), TAG);
                        }
                    });
                    return callSupportAccessHolder;
                }
                // With call support off, the owner support banner offers a direct dial link;
                // onBindViewHolder later sets its title and subtitle.
                final View ownerSupportItemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.owner_support_banner, viewGroup, false);
                UpgradeBannerHolder supportAccessHolder = new UpgradeBannerHolder(ownerSupportItemView);
                TextView callButton2 = ownerSupportItemView.findViewById(R.id.call_support_clickable_text);
                callButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ActivityNotFoundException, thrown when no app handles a DIAL intent, is
                        // caught and logged so the tap fails quietly.
                        try {
                            Intent dialIntent = new Intent("android.intent.action.DIAL");
                            dialIntent.setData(Uri.parse("tel:+15555550100"));
                            activity.startActivity(dialIntent);
                        } catch (ActivityNotFoundException e) {
                            CrashLogger.logVerbose("Calling a Phone Number", "Call failed" + e);
                        }
                    }
                });

                return supportAccessHolder;
            // Bottom row, also the fallback for unknown entries and out-of-range positions.
            case 101:
                CrashLogger.logError("planlog", "NBMyPlanAdapter oncreateview");
                final View bottomItemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.owner_plan_item_bottom_part, viewGroup, false);
                EmptyPlanHolder emptyPlanHolder = new EmptyPlanHolder(bottomItemView);
                return emptyPlanHolder;
            default:
                return null;
        }
    }

    /**
     * Starts a plan purchase. It records the plan id on AppController, sends analytics, and then
     * either posts to the payment endpoint if the user is logged in, or opens signup. On a
     * successful response the callback stores selectedPlanId and calls logPayment.
     */
    public void startPayment(final String planId, final String amount, final String planName) {
        CrashLogger.logError("planlog", "paymentApi called " + planId + " amount " + amount);
        // Concatenating with "" turns a null plan id into the text "null" rather than storing
        // null.
        AppController.getInstance().lastPaymentPlanId = "" + planId;
        AppUtilities2.staticMixpanelEvent("Plan " + planId);
        // Only the analytics label differs between gateways, and the comparison ignores case; the
        // request below is the same either way.
        if (AppUtilities2.getPaymentGateway().equalsIgnoreCase("RAZORPAY")) {
            AppUtilities2.getInstance().sendGaEvent(GoogleAnalyticsEventCategory.EC_PAYMENT, "Razor payment initiated " + planId, this.eventParams);
        }else
        {
            AppUtilities2.getInstance().sendGaEvent(GoogleAnalyticsEventCategory.EC_PAYMENT, "Web payment initiated " + planId, this.eventParams);
        }
        // Event names are built from the plan id, for example a plan id of P1 gives P1_INITIATE.
        AppUtilities2.getInstance().trackEvent(planId + "_INITIATE", "INITIATE");
        if (AppController.getInstance().isUserLoggedIn) {
            // The plan choice event is sent only for logged-in users, and only when the id equals
            // one of the two keys trackPlanChoice checks.
            this.trackPlanChoice(planId);
            this.progressDialog = new ProgressDialog(this.activity);
            // Not cancelable, so the back button cannot close it; only the response callback
            // dismisses it.
            this.progressDialog.setCancelable(false);
            this.progressDialog.setMessage(this.activity.getString(R.string.just_moment));
            this.progressDialog.show();
            new AjaxAsyncCallback(ApiConstants.createPaymentApiUrl(), false, HttpVerb.POST) {
                protected void onPostExecute(String str) {
                    // Dismisses only if a dialog exists, is showing and the activity is not
                    // finishing; dismissing a dialog of a finishing activity can throw because its
                    // window is already being torn down.
                    if (!(progressDialog == null || !progressDialog.isShowing() || activity.isFinishing())) {
                        progressDialog.dismiss();
                    }
                    // A null response ends here with the dialog already dismissed, so nothing is
                    // stored or logged.
                    if (str == null) {
                        return;
                    }
                    // selectedPlanId and logPayment depend on AppController.isSuccess accepting
                    // the response text.
                    if (AppController.getInstance().isSuccess(str)) {
                        CommercialOwnerPlanAdapter.this.selectedPlanId = "" + planId;
                        logPayment(planId, amount, planName);
                    }
                }
            }.execute(1);
        } else if (AppPreferences.isSignupV2()) {
            // The heading and source are set on the COMMERCIAL_OWNER_PLAN enum constant itself, a
            // single shared instance, which is then passed to the signup activity as an extra.
            LoginSignupEnum loginSignupEnum = LoginSignupEnum.COMMERCIAL_OWNER_PLAN;
            loginSignupEnum.setHeading(planName);
            // Spaces are removed after trimming; for example a plan name " Super Relax " gives
            // commercialPlans-SuperRelax. Tabs and other whitespace inside the name are kept.
            loginSignupEnum.setFrom("commercialPlans-" + planName.trim().replaceAll(" ", ""));
            Intent intent2 = new Intent(this.activity, NBSingleSignUpFlowActivity.class);
            intent2.putExtra("NBLoginSignupEnum", loginSignupEnum);
            this.activity.startActivity(intent2);
        } else {
            // Older signup path, used when the second signup version is off.
            AppUtilities2.getInstance().openOwnerSignup(this.activity);
        }
    }

    /**
     * Upgrade counterpart of startPayment. It sends an extra upgrade analytics event, skips
     * trackPlanChoice, posts to the upgrade endpoint, and its callback only dismisses the dialog;
     * the response is not checked and selectedPlanId is not set. The amount is only written to the
     * log.
     */
    public void startUpgradePayment(final String planId, final String amount, final String planName) {
        CrashLogger.logError("planlog", "paymentApiForUpgrade " + planId + " amount " + amount);
        AppController.getInstance().lastPaymentPlanId = "" + planId;
        // The plan id follows "owner" directly, for example Upgrade initiated ownerP1.
        AppUtilities2.getInstance().sendGaEvent(GoogleAnalyticsEventCategory.EC_PAYMENT, "Upgrade initiated owner" + planId, this.eventParams);
        AppUtilities2.staticMixpanelEvent("Plan " + planId);
        if (AppUtilities2.getPaymentGateway().equalsIgnoreCase("RAZORPAY")) {
            AppUtilities2.getInstance().sendGaEvent(GoogleAnalyticsEventCategory.EC_PAYMENT, "Razor payment initiated " + planId, this.eventParams);
        }else
        {
            AppUtilities2.getInstance().sendGaEvent(GoogleAnalyticsEventCategory.EC_PAYMENT, "Web payment initiated " + planId, this.eventParams);
        }
        // Upgrade events get the _UPGRADE_INITIATE suffix, for example P1_UPGRADE_INITIATE.
        AppUtilities2.getInstance().trackEvent(planId + "_UPGRADE_INITIATE", "UPGRADE_INITIATE");
        if (AppController.getInstance().isUserLoggedIn) {
            this.progressDialog = new ProgressDialog(this.activity);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setMessage(this.activity.getString(R.string.just_moment));
            this.progressDialog.show();
            // Posts to the upgrade URL with the same HTTP verb and flag as startPayment; whatever
            // the server returns is not examined here.
            new AjaxAsyncCallback(ApiConstants.createApplyUpgradePaymentApiURL(), false, HttpVerb.POST) {
                protected void onPostExecute(String str) {
                    // Same dismissal guard as in startPayment: only a dialog that exists and is
                    // showing, on an activity that is not finishing.
                    if (!(progressDialog == null || !progressDialog.isShowing() || activity.isFinishing())) {
                        progressDialog.dismiss();
                    }
                }
            }.execute(1);
        } else if (AppPreferences.isSignupV2()) {
            // Logged-out users take the same signup route as in startPayment, with the plan name
            // as heading and as part of the source string.
            LoginSignupEnum loginSignupEnum = LoginSignupEnum.COMMERCIAL_OWNER_PLAN;
            loginSignupEnum.setHeading(planName);
            loginSignupEnum.setFrom("commercialPlans-" + planName.trim().replaceAll(" ", ""));
            Intent intent2 = new Intent(this.activity, NBSingleSignUpFlowActivity.class);
            intent2.putExtra("NBLoginSignupEnum", loginSignupEnum);
            this.activity.startActivity(intent2);
        } else {
            AppUtilities2.getInstance().openOwnerSignup(this.activity);
        }
    }
}
