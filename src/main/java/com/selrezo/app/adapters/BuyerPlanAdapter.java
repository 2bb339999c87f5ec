/*
 * Shows buyer plans as expandable cards in a RecyclerView and reports the Renew or Pay button
 * click to an OnPlanActionListener. onBindViewHolder fills each card's text, purchase badges and
 * relationship-manager details from a BuyerPlan. Each PlanViewHolder builds two transition Scenes
 * for its title frame and two for its button frame; their enter actions look up the freshly
 * inflated views again and reattach click listeners. The card and collapsed button toggle the
 * holder's expanded flag, animate the details area and switch scenes. setPlans derives two
 * purchase flags from the plan list, and only the expanded button scene reads them to choose its
 * label and action. The wallet claims list is shared by every holder for discount styling and is
 * passed on to the listener.
 */
package com.selrezo.app.adapters;

import wallet.WalletPlanDialogs;
import wallet.WalletManager;

import android.content.Context;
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
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.BuyerPlan;
import com.selrezo.app.models.WalletBestClaim;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.AppPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;
import androidx.transition.Scene;

public class BuyerPlanAdapter extends RecyclerView.Adapter<BuyerPlanAdapter.PlanViewHolder> {

    /**
     * Holds the list given to setPlans itself, not a copy, so every position read in
     * onBindViewHolder and getItemCount goes to the caller's list.
     */
    private List<BuyerPlan> plans;
    private Context context;
    private OnPlanActionListener listener;
    /**
     * Shared by all holders for amount styling, claim banners and the breakup dialog.
     * setWalletClaims does not notify the adapter, so bound rows pick up new claims only on their
     * next bind or scene change.
     */
    private List<WalletBestClaim> walletClaims;

    /**
     * Keyed by plan id and read once in the constructor, so configuration changes made later are
     * not seen here. A plan whose id has no entry shows an empty description.
     */
    private Map<String, String> descriptionMap = null;

    /**
     * Called only from the Renew or Pay button of an expanded card, with the holder's bound plan
     * and the adapter's current claims list.
     */
    public interface OnPlanActionListener {
        void onPlanSelected(BuyerPlan plan, List<WalletBestClaim> walletClaims);
    }

    /**
     * The list starts empty and setPlans then replaces it with the argument. The context is kept
     * only to open the breakup dialog from an expanded card.
     */
    public BuyerPlanAdapter(List<BuyerPlan> plans, Context context) {
        this.plans = new ArrayList<>();
        walletClaims = new ArrayList<>();
        descriptionMap = AppPreferences.getConfiguration().getBuyerPlansDescriptionMap();
        this.context = context;
        setPlans(plans);
    }

    @Override
    public PlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_buyer_plan, parent, false);
        return new PlanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlanViewHolder holder, int position) {
        // bindPlan must come first, because the scene enter actions and click listeners read the
        // holder's plan field rather than the position.
        BuyerPlan plan = plans.get(position);
        holder.bindPlan(plan);
        holder.planNameView.setText(plan.getPlanName());
        // The raw amount is stored so that the breakup dialog opened later from the expanded card
        // shows this plan's amount.
        holder.setAmountText(plan.getAmount());
        // amountView refers to whichever button layout was entered last, collapsed or expanded, so
        // the styled text lands in the visible view.
        holder.amountView.setText(WalletPlanDialogs.Helper.styleBreakupTextWithDiscount(holder.amountView, plan.getAmount(), walletClaims, plan.getPlanId()));
        String description = descriptionMap.get(plan.getPlanId());
        // Descriptions are parsed as HTML in legacy mode. A plan id with no entry in the map
        // clears the view instead of leaving a recycled row's text.
        holder.descriptionView.setText(description == null ? "" : HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_LEGACY));
        holder.contactsKeyView.setText(plan.getContactsKey());
        holder.contactsValueView.setText(String.valueOf(plan.getContactsValue()));
        holder.legalKeyView.setText(plan.getLegalAssistanceKey());
        holder.legalValueView.setText(plan.isLegalAssistanceValue() ? "Yes" : "No");
        holder.loanKeyView.setText(plan.getLoanAssistanceKey());
        holder.loanValueView.setText(plan.isLoanAssistanceValue() ? "Yes" : "No");
        holder.freeInteriorKeyView.setText(plan.getFreeInteriorKey());
        holder.freeInteriorValueView.setText(plan.isFreeInteriorValue() ? "Yes" : "No");
        WalletPlanDialogs.Helper.addClaimBanner(holder.buyFrame, plan.getAmount(), walletClaims, plan.getPlanId());
        // The id is compared ignoring case. Both branches set visibility because a recycled holder
        // may still carry GONE from an earlier BUYER_POWER row.
        if (plan.getPlanId().equalsIgnoreCase("BUYER_POWER")) {
            holder.planFeatureRow.setVisibility(View.GONE);
            holder.freeInteriorKeyView.setVisibility(View.GONE);
            holder.freeInteriorValueView.setVisibility(View.GONE);
        } else {
            holder.planFeatureRow.setVisibility(View.VISIBLE);
            holder.freeInteriorKeyView.setVisibility(View.VISIBLE);
            holder.freeInteriorValueView.setVisibility(View.VISIBLE);
        }

        // Handle purchase status display
        if (plan.isPurchased()) {
            if (plan.isExpired()) {
                holder.expiredBadge.setVisibility(View.VISIBLE);
                holder.activeBadge.setVisibility(View.GONE);
            } else {
                holder.activeBadge.setVisibility(View.VISIBLE);
                holder.expiredBadge.setVisibility(View.GONE);
            }
            holder.purchasedInfo.setVisibility(View.VISIBLE);

            // Set purchase details
            holder.purchaseDateView.setText(plan.getFormattedPurchaseDate());
            holder.expiryDateView.setText(plan.getFormattedExpiryDate());
            holder.remainingCountView.setText(String.valueOf(plan.getRemainingCount()));

            // Handle RM details
            if (plan.hasRM()) {
                holder.rmContainer.setVisibility(View.VISIBLE);

                // Set RM Name
                if (!TextUtils.isEmpty(plan.getRmName())) {
                    holder.rmNameView.setText(plan.getRmName());
                }

                // Set RM Email
                if (!TextUtils.isEmpty(plan.getRmEmail())) {
                    holder.rmEmailView.setText(plan.getRmEmail());
                }

                // Set RM Phone
                if (!TextUtils.isEmpty(plan.getRmPhone())) {
                    holder.rmPhoneView.setText(plan.getRmPhone());
                }
            } else {
                holder.rmContainer.setVisibility(View.GONE);
            }
        } else {
            // Hide all purchase-related views
            holder.activeBadge.setVisibility(View.GONE);
            holder.expiredBadge.setVisibility(View.GONE);
            holder.purchasedInfo.setVisibility(View.GONE);
            holder.rmContainer.setVisibility(View.GONE);
        }

        // An expanded card shows its details. Its action button stays hidden only for a purchased
        // plan that has not expired. A collapsed card sets the details height to 0, the same
        // height the collapse animation targets, rather than changing its visibility.
        if (holder.isExpanded()) {
            holder.detailsContainer.setVisibility(View.VISIBLE);

            // Handle button visibility based on plan status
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

            holder.detailsContainer.getLayoutParams().height = 0;
        }
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    public void setListener(OnPlanActionListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the reference without a rebind; see the walletClaims field.
     */
    public void setWalletClaims(List<WalletBestClaim> walletClaims) {
        this.walletClaims = walletClaims;
    }

    /**
     * Set by refreshPurchaseState from the plan list and read only by the expanded button scene.
     */
    private boolean hasPurchasedPlan = false;
    private boolean hasExpiredPlan = false;

    /**
     * Stops at the first purchased plan, so hasExpiredPlan mirrors that plan alone. For example,
     * with plans [A unpurchased, B purchased and expired, C purchased and active], the loop sets
     * hasPurchasedPlan true and hasExpiredPlan true from B, and never looks at C.
     */
    private void refreshPurchaseState(List<BuyerPlan> list) {
        if(list!=null){
            for(BuyerPlan bPlan:list){
                if(bPlan.isPurchased()){
                    hasPurchasedPlan = true;
                    hasExpiredPlan = bPlan.isExpired();
                    break;
                }
            }
        }
    }
    /**
     * Recomputes the purchase flags before the full refresh, so rows bound after this call see
     * flags that match the new list.
     */
    public void setPlans(List<BuyerPlan> plans) {
        this.plans = plans;

        refreshPurchaseState(plans);

        notifyDataSetChanged();
    }

    /**
     * Several view fields here are reassigned whenever a scene is entered, because entering a
     * layout scene inflates new views into its frame.
     */
    class PlanViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout detailsContainer;
        TextView amountView;
        TextView descriptionView;

        CardView cardView;
        TextView contactsKeyView, legalKeyView, loanKeyView, freeInteriorKeyView;
        TextView contactsValueView, legalValueView, loanValueView, freeInteriorValueView;

        // Purchase info views
        LinearLayout activeBadge, expiredBadge, purchasedInfo, rmContainer;
        TextView purchaseDateView, expiryDateView, remainingCountView;
        TextView rmNameView, rmEmailView, rmPhoneView;

        TextView discountView;
        ImageView planImage;
        Button actionButton;
        BuyerPlan plan;

        /**
         * Each pair swaps the layout inside one frame, either titleFrame or buttonFrame, between
         * its collapsed and expanded form.
         */
        Scene titleToCollapsed, titleToExpanded;
        Scene buttonToCollapsed, buttonToExpanded;
        TransitionSet expandTransitions, pillTransition, buttonTransitions;
        TextView planNameView;
        RelativeLayout planFeatureRow;
        FrameLayout titleFrame, buttonFrame, buyFrame;
        /**
         * Holds the raw amount of the bound plan, which the breakup dialog shows when opened from
         * the expanded layout.
         */
        private String amountText = "";
        /**
         * Per-holder state. The toggle listener flips it, and onBindViewHolder reads it to decide
         * how the details and button look.
         */
        private boolean expanded = false;
        private void bindPlan(BuyerPlan plan) {
            this.plan = plan;
        }

        private String getAmountText() {
            return amountText;
        }

        private void setAmountText(String amountText) {
            this.amountText = amountText;
        }

        private boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }
        public PlanViewHolder(View itemView) {
            super(itemView);
            descriptionView = itemView.findViewById(R.id.descriptionView);
            contactsKeyView = itemView.findViewById(R.id.contactsKeyView);
            legalKeyView = itemView.findViewById(R.id.legalKeyView);
            loanKeyView = itemView.findViewById(R.id.loanKeyView);
            freeInteriorKeyView = itemView.findViewById(R.id.freeInteriorKeyView);
            contactsValueView = itemView.findViewById(R.id.contactsValueView);
            legalValueView = itemView.findViewById(R.id.legalValueView);
            loanValueView = itemView.findViewById(R.id.loanValueView);
            freeInteriorValueView = itemView.findViewById(R.id.freeInteriorValueView);
            detailsContainer = itemView.findViewById(R.id.detailsContainer);
            titleFrame = itemView.findViewById(R.id.titleFrame);
            buttonFrame = itemView.findViewById(R.id.buttonFrame);
            cardView = itemView.findViewById(R.id.cardView);
            planFeatureRow = itemView.findViewById(R.id.planFeatureRow);

            activeBadge = itemView.findViewById(R.id.activeBadge);
            expiredBadge = itemView.findViewById(R.id.expiredBadge);
            purchasedInfo = itemView.findViewById(R.id.purchasedInfo);
            purchaseDateView = itemView.findViewById(R.id.purchaseDateView);
            expiryDateView = itemView.findViewById(R.id.expiryDateView);
            remainingCountView = itemView.findViewById(R.id.remainingCountView);
            rmContainer = itemView.findViewById(R.id.rmContainer);
            rmNameView = itemView.findViewById(R.id.rmNameView);
            rmEmailView = itemView.findViewById(R.id.rmEmailView);
            rmPhoneView = itemView.findViewById(R.id.rmPhoneView);

            buyFrame = itemView.findViewById(R.id.buyFrame);

            // A scene made from a layout inflates that layout into its frame each time it is
            // entered and replaces the frame's children.
            titleToCollapsed = Scene.getSceneForLayout(titleFrame, R.layout.item_transition_buyer_plan_title_collapsed, itemView.getContext());
            titleToExpanded = Scene.getSceneForLayout(titleFrame, R.layout.item_transition_buyer_plan_title_expanded, itemView.getContext());
            buttonToCollapsed = Scene.getSceneForLayout(buttonFrame, R.layout.item_transition_buyer_plan_button_collapsed, itemView.getContext());
            buttonToExpanded = Scene.getSceneForLayout(buttonFrame, R.layout.item_transition_buyer_plan_button_expand, itemView.getContext());

            // The collapsed scenes are entered here so that both frames hold views before the
            // findViewById calls below. Without this, planNameView, actionButton, amountView and
            // discountView would not be found.
            titleToCollapsed.enter();
            planNameView = titleFrame.findViewById(R.id.planNameView);
            buttonToCollapsed.enter();
            actionButton = buttonFrame.findViewById(R.id.actionButton);
            // The collapsed button and the whole card share the same expand and collapse
            // behaviour.
            actionButton.setOnClickListener(createToggleClickListener());
            cardView.setOnClickListener(createToggleClickListener());
            amountView = buttonFrame.findViewById(R.id.amountView);
            discountView = buttonFrame.findViewById(R.id.discountView);

            // An enabled wallet takes priority over showDiscountText. The same three-way check is
            // repeated in both button Runnables, so change all three together.
            if (WalletManager.Companion.isNbWalletEnabled()) {
                discountView.setVisibility(View.GONE);
            } else if (AppController.getInstance().showDiscountText) {
                discountView.setVisibility(View.VISIBLE);
                discountView.setText(AppController.getInstance().discountText);
            } else {
                discountView.setVisibility(View.GONE);
            }


            // Enter actions run after each scene change and look up views again, because the
            // earlier references point to views that were removed. They read the plan field, so a
            // plan must be bound before any scene is entered.
            titleToCollapsed.setEnterAction(new Runnable() {
                @Override
                public void run() {

                    planNameView = titleFrame.findViewById(R.id.planNameView);
                    planNameView.setText(plan.getPlanName());
                }
            });

            titleToExpanded.setEnterAction(new Runnable() {
                @Override
                public void run() {

                    planNameView = titleFrame.findViewById(R.id.planNameView);
                    planNameView.setText(plan.getPlanName());
                }
            });

            // The collapsed button layout brings a new button, so its toggle listener has to be
            // attached again, and the amount and discount text are styled again for the new views.
            buttonToCollapsed.setEnterAction(new Runnable() {
                @Override
                public void run() {

                    amountView = buttonFrame.findViewById(R.id.amountView);
                    setAmountText(plan.getAmount());
                    amountView.setText(WalletPlanDialogs.Helper.styleBreakupTextWithDiscount(amountView, plan.getAmount(), walletClaims, plan.getPlanId()));
                    discountView = buttonFrame.findViewById(R.id.discountView);

                    if (WalletManager.Companion.isNbWalletEnabled()) {
                        discountView.setVisibility(View.GONE);
                    } else if (AppController.getInstance().showDiscountText) {
                        discountView.setVisibility(View.VISIBLE);
                        discountView.setText(AppController.getInstance().discountText);
                    } else {
                        discountView.setVisibility(View.GONE);
                    }

                    actionButton = buttonFrame.findViewById(R.id.actionButton);
                    actionButton.setOnClickListener(createToggleClickListener());
                }
            });

            // Both the discount text and the plan image open the breakup dialog with the stored
            // amountText and this plan's id. planImage follows the same visibility rule as
            // discountView.
            buttonToExpanded.setEnterAction(new Runnable() {
                @Override
                public void run() {
                    amountView = buttonFrame.findViewById(R.id.amountView);
                    planImage = buttonFrame.findViewById(R.id.planImage);
                    setAmountText(plan.getAmount());
                    amountView.setText(WalletPlanDialogs.Helper.styleBreakupTextWithDiscount(amountView, plan.getAmount(), walletClaims, plan.getPlanId()));
                    discountView = buttonFrame.findViewById(R.id.discountView);
                    if (WalletManager.Companion.isNbWalletEnabled()) {
                        discountView.setVisibility(View.GONE);
                        planImage.setVisibility(View.GONE);
                    } else if (AppController.getInstance().showDiscountText) {
                        discountView.setVisibility(View.VISIBLE);
                        discountView.setText(AppController.getInstance().discountText);
                        planImage.setVisibility(View.VISIBLE);
                    } else {
                        discountView.setVisibility(View.GONE);
                        planImage.setVisibility(View.GONE);
                    }

                    actionButton = buttonFrame.findViewById(R.id.actionButton);
                    View.OnClickListener viewBreakupOnclick = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            WalletPlanDialogs.Helper.showBreakupDialogWithDiscount(context, getAmountText(), walletClaims, plan.getPlanId());
                        }
                    };
                    discountView.setOnClickListener(viewBreakupOnclick);
                    planImage.setOnClickListener(viewBreakupOnclick);

                    // Chooses the action button from the adapter-wide flags. If no plan is
                    // purchased, every card shows the pay text. If some plan is purchased, a card
                    // for an expired purchased plan shows Renew, and a card for an active
                    // purchased plan hides its button. A card for an unpurchased plan shows pay
                    // only when the first purchased plan has expired. For example, with plans [A
                    // purchased and active, B unpurchased], both buttons get height 0.
                    if (isPurchasedPlanSet()) {
                        if(plan.isPurchased()){
                            if(plan.isExpired()){
                                actionButton.setText("Renew");
                                actionButton.setOnClickListener(createRenewClickListener());
                            }
                            else{
                                actionButton.getLayoutParams().height = 0;
                            }
                        }else if(isExpiredPlanSet()){
                            actionButton.setText(AppPreferences.getPlanPagePayButtonText());
                            actionButton.setOnClickListener(createRenewClickListener());
                        } else {
                            actionButton.getLayoutParams().height = 0;
                        }
                    } else {
                        actionButton.setText(AppPreferences.getPlanPagePayButtonText());
                        actionButton.setOnClickListener(createRenewClickListener());
                    }
                }
            });

            // The title and button transitions both run for 500 ms, the same duration passed to
            // the details height animations in the toggle listener.
            expandTransitions = new TransitionSet();
            TransitionSet titleTransition = new TransitionSet();
            titleTransition.addTarget(R.id.planNameView);
            titleTransition.addTransition(new AutoTransition().setDuration(500L));

            // The pill target matches views by the id planPill in either title layout.
            pillTransition = new TransitionSet();
            pillTransition.addTarget(R.id.planPill);

            expandTransitions.addTransition(titleTransition);
            expandTransitions.addTransition(pillTransition);

            buttonTransitions = new TransitionSet();
            buttonTransitions.addTarget(R.id.actionButton);
            buttonTransitions.addTarget(R.id.amountView);
            buttonTransitions.addTarget(R.id.discountView);
            buttonTransitions.addTransition(new AutoTransition().setDuration(500L));
        }

        /**
         * A click is ignored when no listener has been set.
         */
        private View.OnClickListener createRenewClickListener() {
            return new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (listener != null) {

                        listener.onPlanSelected(plan, walletClaims);
                    }
                }
            };
        }

        /**
         * Every toggle switches both frames together and animates the details height over 500 ms.
         * When expanding, the Runnable given to expandView sets detailsContainer to VISIBLE.
         */
        private View.OnClickListener createToggleClickListener() {
            return new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isExpanded()) {
                        setExpanded(false);
                        AppUtilities2.animateHeight(detailsContainer, 500, 0, null);
                        TransitionManager.go(titleToCollapsed, expandTransitions);
                        TransitionManager.go(buttonToCollapsed, buttonTransitions);
                    } else {
                        setExpanded(true);
                        AppUtilities2.expandView(detailsContainer, 500, new Runnable() {
                            @Override
                            public void run() {
                                detailsContainer.setVisibility(View.VISIBLE);
                            }
                        });

                        TransitionManager.go(titleToExpanded, expandTransitions);
                        TransitionManager.go(buttonToExpanded, buttonTransitions);
                    }
                }
            };
        }

    }

    /**
     * Read from inside PlanViewHolder's expanded button scene, which is an inner class and reaches
     * the adapter's flags through these methods.
     */
    private boolean isPurchasedPlanSet(){
        return hasPurchasedPlan;
    }

    private boolean isExpiredPlanSet(){
        return hasExpiredPlan;
    }
}
