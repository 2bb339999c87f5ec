/*
 * Shows commercial buyer plans in a RecyclerView as cards that expand and collapse, each binding
 * one CommercialBuyerPlan's name, price, HTML description and feature rows, plus badges, dates and
 * RM details for bought plans. setPlans stores the list, takes adapter-wide flags from the first
 * purchased plan and records the amount of the current plan; together these later decide the
 * expanded action button's label and handler. Each PlanViewHolder swaps collapsed and expanded
 * layouts in its header and action frames with transition scenes. Because entering a scene
 * replaces the frame's children, the enter actions look up the name, price, promo and button views
 * again and rebind them. Clicks on the card or the collapsed button toggle expansion, while the
 * expanded button reports buy or upgrade requests to the PlanActionListener.
 */
package com.selrezo.app.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Scene;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.CommercialBuyerPlan;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import androidx.transition.AutoTransition;

/**
 * Binds each plan to a PlanViewHolder; per-card expansion state lives in the holder, not in the
 * plan, so it follows the view when RecyclerView recycles it to another position.
 */
public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.PlanViewHolder> {


    /**
     * Replaced wholesale by setPlans, which keeps the caller's list reference rather than copying
     * it.
     */
    private List<CommercialBuyerPlan> plans = new ArrayList<>();
    private PlanActionListener listener;
    private Context context;
    /**
     * Plan id to HTML description, rendered through Html.fromHtml in onBindViewHolder so the <b>
     * parts show as bold; the keys match the plan ids tested elsewhere with equalsIgnoreCase.
     */
    private Map<String, String> planDescriptions = new HashMap<String, String>() {{
        put("C_BUYER_ASSURE",
                "<b>100% refund</b> guaranteed if you don't get a property through us");
        put("C_BUYER_POWER",
                "<b>Save money with lots of genuine</b> property owner contacts, matching your requirements");
        put("C_BUYER_RELAX",
                "Get a <b>Personal Assistant</b> who will provide you with area expertise and help you SAVE time and money");
    }};
    /**
     * Adapter-wide flags describing the first purchased plan; they are read when a card's expanded
     * action scene is entered, not at bind time.
     */
    private boolean purchased = false;
    private boolean expired = false;
    private boolean powerPlan = false;
    /**
     * Amount of the plan the user already holds, subtracted from another plan's amount to price an
     * upgrade.
     */
    private double currentAmount = 0d;

    /**
     * Starts with a current amount of zero, so an upgrade label shows a plan's full amount until
     * setPlans supplies a real one.
     */
    public PlanAdapter(List<CommercialBuyerPlan> plans, Context context) {
        this.context = context;
        setPlans(plans, 0);
    }

    // Takes the state of the first purchased plan in the list
    private void updateFlags(List<CommercialBuyerPlan> plans) {
        if (plans != null) {
            for (CommercialBuyerPlan plan : plans) {
                // Stops at the first purchased plan, so later purchased plans do not affect the
                // flags.
                if (plan.isPurchased()) {
                    purchased = true;
                    expired = plan.isExpired();
                    // Only a held power plan leads the other cards to offer an upgrade instead of
                    // hiding their action button.
                    powerPlan = plan.getPlanId().equalsIgnoreCase("C_BUYER_POWER");
                    break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    @Override
    public void onBindViewHolder(PlanViewHolder holder, int i) {
        // Sets the holder's plan first, because the scene enter actions and click listeners read
        // the holder's plan field when they run, not the value captured here.
        CommercialBuyerPlan plan = plans.get(i);

        holder.setPlan(plan);

        holder.planNameText.setText(plan.getPlanName());
        // The amount string is kept on the holder so scene enter actions and the GST dialog can
        // reuse it.
        holder.setAmountText(plan.getAmount());
        holder.priceText.setText(holder.itemView.getContext().getString(R.string.rupees) + " " + holder.getAmountText());

        holder.descriptionText.setText(Html.fromHtml(planDescriptions.get(plan.getPlanId())));

        holder.contactsKeyText.setText(plan.getContactsKey());
        holder.contactsValueText.setText(String.valueOf(plan.getContactsValue()));

        holder.alertKeyText.setText(plan.getAlertDetailKey());
        holder.alertValueText.setText(plan.getAlertDetailValue());

        holder.titleVerificationKeyText.setText(plan.getTitleVerificationKey());
        holder.titleVerificationValueText.setText(plan.isTitleVerificationValue() ? "Yes" : "No");

        holder.loanAssistanceKeyText.setText(plan.getLoanAssistanceKey());
        holder.loanAssistanceValueText.setText(plan.isLoanAssistanceValue() ? "Yes" : "No");

        // The power plan hides the feature rows, and only the assure plan shows the assurance
        // block; every other id shows features without assurance.
        if (plan.getPlanId().equalsIgnoreCase("C_BUYER_POWER")) {
            holder.featuresLayout.setVisibility(View.GONE);
        } else {
            holder.featuresLayout.setVisibility(View.VISIBLE);
        }

        if (plan.getPlanId().equalsIgnoreCase("C_BUYER_ASSURE")) {
            holder.assuranceLayout.setVisibility(View.VISIBLE);
        } else {
            holder.assuranceLayout.setVisibility(View.GONE);
        }

        // Every branch sets each badge and info block explicitly, since a recycled holder may
        // still show views from the plan it displayed before.
        if (plan.isPurchased()) {
            if (plan.isExpired()) {
                holder.expiredBadge.setVisibility(View.VISIBLE);
                holder.activeBadge.setVisibility(View.GONE);
            } else {
                holder.activeBadge.setVisibility(View.VISIBLE);
                holder.expiredBadge.setVisibility(View.GONE);
            }

            holder.purchasedInfo.setVisibility(View.VISIBLE);

            holder.purchaseDateText.setText(plan.getFormattedPurchaseDate());
            holder.expiryDateText.setText(plan.getFormattedExpiryDate());
            holder.remainingCountText.setText(String.valueOf(plan.getRemainingCount()));

            // Empty name, email or phone values clear the view's text.
            if (plan.hasRM()) {
                holder.rmContainer.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(plan.getRmName())) {
                    holder.rmNameText.setText(plan.getRmName());
                } else {
                    holder.rmNameText.setText("");
                }

                if (!TextUtils.isEmpty(plan.getRmEmail())) {
                    holder.rmEmailText.setText(plan.getRmEmail());
                } else {
                    holder.rmEmailText.setText("");
                }

                if (!TextUtils.isEmpty(plan.getRmPhone())) {
                    holder.rmPhoneText.setText(plan.getRmPhone());
                } else {
                    holder.rmPhoneText.setText("");
                }
            } else {
                holder.rmContainer.setVisibility(View.GONE);
            }

        } else {
            holder.activeBadge.setVisibility(View.GONE);
            holder.expiredBadge.setVisibility(View.GONE);
            holder.purchasedInfo.setVisibility(View.GONE);
            holder.rmContainer.setVisibility(View.GONE);
        }

        // Button visibility is set only for expanded cards: hidden for an active purchase, shown
        // for an expired purchase or a plan not yet bought.
        if (holder.isExpanded()) {
            holder.detailsContainer.setVisibility(View.VISIBLE);

            if (plan.isPurchased()) {
                if (plan.isExpired()) {
                    holder.actionButton.setVisibility(View.VISIBLE);
                } else {
                    holder.actionButton.setVisibility(View.GONE);
                }
            } else {
                holder.actionButton.setVisibility(View.VISIBLE);
            }
        } else {
            // Collapsed cards get a zero-height details container, matching the height the
            // collapse animation ends at.
            holder.detailsContainer.getLayoutParams().height = 0;
        }
    }

    @Override
    public PlanViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Inflates with the parent for layout params but without attaching, as RecyclerView
        // attaches the view itself.
        View itemView = inflater.inflate(R.layout.layout_commercial_buyer_plan, viewGroup, false);

        return new PlanViewHolder(itemView);
    }

    public void setListener(PlanActionListener listener) {
        this.listener = listener;
    }

    /**
     * Flags are computed before notifyDataSetChanged so that cards rebound or expanded afterwards
     * see the new purchase state and amount.
     */
    public void setPlans(List<CommercialBuyerPlan> plans, double currentAmount) {
        this.plans = plans;

        updateFlags(plans);
        this.currentAmount = currentAmount;

        notifyDataSetChanged();
    }

    /**
     * Implemented by the screen hosting the list; called with the holder's current plan from the
     * expanded action button.
     */
    public interface PlanActionListener {
        void onUpgradeClick(CommercialBuyerPlan plan);

        void onBuyClick(CommercialBuyerPlan plan);
    }

    /**
     * Holds direct references to the card's views; those inside headerFrame and actionFrame are
     * reassigned on every scene entry because each entry inflates fresh children.
     */
    class PlanViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout detailsContainer;
        RelativeLayout assuranceLayout;
        RelativeLayout featuresLayout;
        LinearLayout activeBadge;
        LinearLayout expiredBadge;
        LinearLayout purchasedInfo;
        LinearLayout rmContainer;
        CardView cardView;

        FrameLayout headerFrame;
        FrameLayout actionFrame;
        TextView planNameText;
        TextView priceText;
        TextView promoText;
        Button actionButton;

        TextView descriptionText;

        TextView contactsKeyText;
        TextView alertKeyText;
        TextView titleVerificationKeyText;
        TextView loanAssistanceKeyText;

        TextView contactsValueText;
        TextView alertValueText;
        TextView titleVerificationValueText;
        TextView loanAssistanceValueText;

        TextView purchaseDateText;
        TextView expiryDateText;
        TextView remainingCountText;

        TextView rmNameText;
        TextView rmEmailText;
        TextView rmPhoneText;

        /**
         * Paired layouts for the two frames; TransitionManager.go switches between them and
         * animates the change.
         */
        private Scene collapsedActionScene;
        private Scene expandedActionScene;
        private Scene collapsedHeaderScene;
        private Scene expandedHeaderScene;
        TransitionSet expandTransitions;
        TransitionSet detailsTransitions;
        TransitionSet collapseTransitions;
        private CommercialBuyerPlan plan;
        /**
         * True while the card is shown expanded; flipped only by the toggle listener and read by
         * onBindViewHolder.
         */
        private boolean expanded;
        private ImageView iconImage;

        /**
         * Empty until the first bind or scene entry stores the plan's amount string.
         */
        private String amountText = "";

        public PlanViewHolder(View itemView) {
            super(itemView);

            descriptionText = itemView.findViewById(R.id.text_description);

            contactsKeyText = itemView.findViewById(R.id.text_contacts_key);
            alertKeyText = itemView.findViewById(R.id.text_alert_key);
            titleVerificationKeyText = itemView.findViewById(R.id.text_title_verification_key);
            loanAssistanceKeyText = itemView.findViewById(R.id.text_loan_assistance_key);

            contactsValueText = itemView.findViewById(R.id.text_contacts_value);
            alertValueText = itemView.findViewById(R.id.text_alert_value);
            titleVerificationValueText =
                itemView.findViewById(R.id.text_title_verification_value);
            loanAssistanceValueText =
                itemView.findViewById(R.id.text_loan_assistance_value);

            detailsContainer = itemView.findViewById(R.id.details_container);
            headerFrame = itemView.findViewById(R.id.header_frame);
            actionFrame = itemView.findViewById(R.id.action_frame);
            cardView = itemView.findViewById(R.id.card_view);

            featuresLayout = itemView.findViewById(R.id.layout_features);
            assuranceLayout = itemView.findViewById(R.id.layout_assurance);
            activeBadge = itemView.findViewById(R.id.layout_purchased_badge);
            expiredBadge = itemView.findViewById(R.id.layout_expired_badge);
            purchasedInfo = itemView.findViewById(R.id.layout_purchased_info);
            purchaseDateText = itemView.findViewById(R.id.text_purchase_date);
            expiryDateText = itemView.findViewById(R.id.text_expiry_date);
            remainingCountText = itemView.findViewById(R.id.text_remaining_count);

            rmContainer = itemView.findViewById(R.id.rm_container);
            rmNameText = itemView.findViewById(R.id.text_rm_name);
            rmEmailText = itemView.findViewById(R.id.text_rm_email);
            rmPhoneText = itemView.findViewById(R.id.text_rm_phone);

            // Scenes are built from layout resources, so each enter inflates that layout into the
            // frame in place of its current children.
            collapsedHeaderScene = Scene.getSceneForLayout(headerFrame, R.layout.layout_collapsed_header_scene,
                itemView.getContext());
            expandedHeaderScene =
                Scene.getSceneForLayout(headerFrame, R.layout.layout_expanded_header_scene, itemView.getContext());
            collapsedActionScene =
                Scene.getSceneForLayout(actionFrame, R.layout.layout_collapsed_action_scene, itemView.getContext());
            expandedActionScene =
                Scene.getSceneForLayout(actionFrame, R.layout.layout_expanded_action_scene, itemView.getContext());

            // Entering the collapsed scenes first fills the frames, so the name, button, price and
            // promo views can be found; the enter actions are attached only afterwards, because
            // they read plan, which is still null during construction.
            collapsedHeaderScene.enter();
            planNameText = headerFrame.findViewById(R.id.text_plan_name);

            collapsedActionScene.enter();
            actionButton = actionFrame.findViewById(R.id.button_action);

            // The collapsed button toggles expansion like the card itself; buying or upgrading is
            // offered only after expanding.
            actionButton.setOnClickListener(createToggleListener());
            cardView.setOnClickListener(createToggleListener());

            priceText = actionFrame.findViewById(R.id.text_price);
            promoText = actionFrame.findViewById(R.id.txt_promo);
            // Promo visibility and text come from the AppController singleton and are applied
            // again on each scene entry, since the scene layouts bring new promo views.
            if (AppController.getInstance().showPromoText) {
                promoText.setVisibility(View.VISIBLE);
                promoText.setText(AppController.getInstance().promoMessage);
            } else {
                promoText.setVisibility(View.GONE);
            }


            // Each header scene re-finds the name view in the newly inflated layout and refills it
            // from the current plan.
            collapsedHeaderScene.setEnterAction(new Runnable() {
                @Override
                public void run() {
                    planNameText = headerFrame.findViewById(R.id.text_plan_name);
                    planNameText.setText(plan.getPlanName());
                }
            });
            expandedHeaderScene.setEnterAction(new Runnable() {
                @Override
                public void run() {
                    planNameText = headerFrame.findViewById(R.id.text_plan_name);
                    planNameText.setText(plan.getPlanName());
                }
            });
            // Restores the collapsed price, promo and toggle button after collapsing, as the old
            // views were removed with the expanded layout.
            collapsedActionScene.setEnterAction(new Runnable() {
                @Override
                public void run() {
                    priceText = actionFrame.findViewById(R.id.text_price);
                    setAmountText(plan.getAmount());
                    priceText.setText(itemView.getContext().getString(R.string.rupees) + " " + getAmountText());

                    promoText = actionFrame.findViewById(R.id.txt_promo);
                    if (AppController.getInstance().showPromoText) {
                        promoText.setVisibility(View.VISIBLE);
                        promoText.setText(AppController.getInstance().promoMessage);
                    } else {
                        promoText.setVisibility(View.GONE);
                    }

                    actionButton = actionFrame.findViewById(R.id.button_action);
                    actionButton.setOnClickListener(createToggleListener());
                }
            });
            // Builds the expanded action area: price, promo with its GST info icon, and a button
            // whose label and handler depend on this plan and on the adapter's purchase flags.
            expandedActionScene.setEnterAction(new Runnable() {
                @Override
                public void run() {
                    priceText = actionFrame.findViewById(R.id.text_price);
                    // The icon view is present in the expanded action layout, so it is looked up
                    // here rather than in the constructor.
                    setIconImage(actionFrame.findViewById(R.id.icon_image));
                    setAmountText(plan.getAmount());
                    priceText.setText(itemView.getContext().getString(R.string.rupees) + " " + getAmountText());

                    promoText = actionFrame.findViewById(R.id.txt_promo);
                    if (AppController.getInstance().showPromoText) {
                        promoText.setVisibility(View.VISIBLE);
                        promoText.setText(AppController.getInstance().promoMessage);
                        getIconImage().setVisibility(View.VISIBLE);
                    } else {
                        promoText.setVisibility(View.GONE);
                        getIconImage().setVisibility(View.GONE);
                    }

                    // One listener serves both promo text and icon, showing a GST dialog for the
                    // stored amount string with the adapter's context.
                    View.OnClickListener gstListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtilities2.showGstDialog(getAmountText(), context);
                        }
                    };
                    promoText.setOnClickListener(gstListener);
                    getIconImage().setOnClickListener(gstListener);


                    actionButton = actionFrame.findViewById(R.id.button_action);
                    // The outer flag says whether any plan was bought; the inner checks say
                    // whether this card is that plan.
                    if (purchased) {
                        if (plan.isPurchased()) {
                            if (plan.isExpired()) {
                                actionButton.setText("Renew");
                                actionButton.setOnClickListener(createUpgradeListener());
                            } else {
                                // Zero height removes the button for the active plan while keeping
                                // it in the layout.
                                actionButton.getLayoutParams().height = 0;
                            }
                        } else {
                            // When the held plan has expired, other plans are offered for purchase
                            // with the configured pay label.
                            if (expired) {
                                actionButton.setText(AppPreferences.getPlanPagePayButtonText());
                                actionButton.setOnClickListener(createPurchaseListener());
                            } else if (powerPlan) {
                                actionButton.setText("Upgrade " +
                                    AppUtilities2.formatRupeesWithDecimal(plan.getAmountInDouble() -
                                        currentAmount));
                                actionButton.setOnClickListener(createUpgradeListener());
                            } else {
                                // A held plan that is active and not the power plan leaves other
                                // cards with no action.
                                actionButton.getLayoutParams().height = 0;
                            }
                        }
                    } else {
                        // With no purchase at all, every plan offers the configured pay label and
                        // a buy handler.
                        actionButton.setText(AppPreferences.getPlanPagePayButtonText());
                        actionButton.setOnClickListener(createPurchaseListener());
                    }
                }
            });

            // expandTransitions animates the plan name for 500 ms in the header frame; the details
            // target set is added alongside it.
            expandTransitions = new TransitionSet();
            TransitionSet planNameTransition = new TransitionSet();
            planNameTransition.addTarget(R.id.text_plan_name);
            AutoTransition dest = new AutoTransition();
            planNameTransition.addTransition(dest.setDuration(500L));
            detailsTransitions = new TransitionSet();
            detailsTransitions.addTarget(R.id.details_content);
            expandTransitions.addTransition(planNameTransition);
            expandTransitions.addTransition(detailsTransitions);

            // Used for the action frame in both directions, animating button, price and promo over
            // 500 ms.
            collapseTransitions = new TransitionSet();
            collapseTransitions.addTarget(R.id.button_action);
            collapseTransitions.addTarget(R.id.text_price);
            collapseTransitions.addTarget(R.id.txt_promo);
            AutoTransition dest1 = new AutoTransition();
            collapseTransitions.addTransition(dest1.setDuration(500L));
        }

        public void setPlan(CommercialBuyerPlan plan) {
            assignPlan(plan);
        }

        private void assignPlan(CommercialBuyerPlan plan) {
            this.plan = plan;
        }

        /**
         * A new listener is created for each view, but every instance reads the holder's expanded
         * flag, so the card and button stay consistent.
         */
        private View.OnClickListener createToggleListener() {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isExpanded()) {

                        // The flag changes before the scenes switch, so rebinding during the
                        // transition sees the new state.
                        setExpanded(false);
                        // Collapsing animates the details height to 0 over 500 ms, then swaps both
                        // frames back to collapsed scenes.
                        AppUtilities2.animateHeight(detailsContainer, 500, 0, null);

                        TransitionManager.go(collapsedHeaderScene, expandTransitions);
                        TransitionManager.go(collapsedActionScene, collapseTransitions);

                    } else {
                        setExpanded(true);
                        // The callback makes the details container visible, as a collapsed card
                        // may have it hidden or at zero height.
                        AppUtilities2.expandView(detailsContainer, 500, new Runnable() {
                            @Override
                            public void run() {
                                detailsContainer.setVisibility(View.VISIBLE);
                            }
                        });

                        // Entering the expanded action scene runs its enter action, which sets the
                        // button label and buy or upgrade handler.
                        TransitionManager.go(expandedHeaderScene, expandTransitions);
                        TransitionManager.go(expandedActionScene, collapseTransitions);
                    }
                }
            };
        }

        /**
         * Sends the holder's current plan to onBuyClick; nothing happens while no listener is set.
         */
        private View.OnClickListener createPurchaseListener() {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {

                        listener.onBuyClick(plan);
                    }
                }
            };
        }

        /**
         * Used for renewing an expired purchase and for upgrading from a held power plan; silent
         * with no listener.
         */
        private View.OnClickListener createUpgradeListener() {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUpgradeClick(plan);
                    }
                }
            };
        }

        public String getAmountText() {
            return amountText;
        }

        public void setAmountText(String amountText) {
            this.amountText = amountText;
        }

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        public ImageView getIconImage() {
            return iconImage;
        }

        /**
         * Set when the expanded action scene is entered; the getter returns null before the first
         * expansion.
         */
        public void setIconImage(ImageView iconImage) {
            this.iconImage = iconImage;
        }
    }
}
