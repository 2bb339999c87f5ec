/*
 * Shows seller plans as expandable cards in a RecyclerView, each price styled with wallet-claim
 * discounts for that plan's id. Each holder switches the left and right halves of its card between
 * collapsed and expanded scenes and animates the height of a detail area. The scenes' enter
 * actions re-find and rebind the plan name, price, wallet info and pay button whenever they run.
 * The first purchased plan in the list, found in setPlans, decides the expanded pay button's text
 * and whether it takes any height. A pay or renew tap hands the holder's plan and the current
 * wallet claims to the registered listener.
 */
package com.selrezo.app.adapters;

import wallet.WalletManager;
import wallet.WalletPlanDialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.SellerPlan;
import com.selrezo.app.models.WalletBestClaim;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.AppPreferences;

import java.util.ArrayList;
import java.util.List;
import androidx.transition.AutoTransition;

public class SellerPlanAdapter extends RecyclerView.Adapter<SellerPlanAdapter.PlanViewHolder> {

    private List<SellerPlan> plans = new ArrayList<>();
    private List<WalletBestClaim> walletClaims = new ArrayList<>();

    private OnPlanClickListener listener;
    private Context context;

    /**
     * Both flags come from the first purchased plan found in a list passed to setPlans; the
     * expanded right scene reads them to choose the pay button state.
     */
    private boolean hasPurchasedPlan = false;
    private boolean latestPlanExpired = false;

    /**
     * Called only from the pay or renew button in the expanded card; card taps and the collapsed
     * button only toggle expansion.
     */
    public interface OnPlanClickListener {
        void onPlanClick(SellerPlan plan, List<WalletBestClaim> walletBestClaims);
    }

    public SellerPlanAdapter(List<SellerPlan> plans, Context context) {
        this.context = context;
        setPlans(plans);
    }

    /**
     * Stops at the first purchased plan, so latestPlanExpired reflects only that plan. Example:
     * [not purchased, purchased and expired, purchased and active] gives hasPurchasedPlan true and
     * latestPlanExpired true.
     */
    private void updatePurchaseState(List<SellerPlan> plans) {

        if (plans == null) return;

        for (SellerPlan plan : plans) {
            if (plan.isPurchased()) {
                hasPurchasedPlan = true;
                latestPlanExpired = plan.isExpired();
                break;
            }
        }

    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PlanViewHolder holder, int position) {
        // The plan is bound first because the scene enter actions read the holder's plan field;
        // binding also rebuilds the content rows.
        SellerPlan plan = plans.get(position);
        holder.bindPlan(plan);

        holder.planNameView.setText(plan.getPlanName());
        // The raw amount is stored for the breakup dialog, while the view shows text styled with
        // the discount.
        holder.setAmount(plan.getAmount());
        holder.amountView.setText(WalletPlanDialogs.Helper.styleBreakupTextWithDiscount(holder.amountView, plan.getAmount(), walletClaims, plan.getPlanId()));
        holder.headingView.setText(plan.getHeading());
        WalletPlanDialogs.Helper.addClaimBanner(holder.priceContainer,plan.getAmount(),walletClaims,plan.getPlanId());

        // Purchased plans show either the expired or the purchased badge. For plans not purchased
        // only the purchased badge is hidden here.
        if(plan.isPurchased()) {
            if(plan.isExpired()) {
                holder.expiredView.setVisibility(View.VISIBLE);
                holder.purchasedView.setVisibility(View.GONE);
            }else {
                holder.purchasedView.setVisibility(View.VISIBLE);
                holder.expiredView.setVisibility(View.GONE);
            }
        }else {
            holder.purchasedView.setVisibility(View.GONE);
        }

        // Expansion is a holder field, not a plan field, so a recycled holder keeps its expanded
        // state for whatever plan it binds next.
        if (holder.isExpanded()) {

            holder.detailContainer.setVisibility(View.VISIBLE);

            if(plan.isPurchased()){
                if(plan.isExpired()) {
                    holder.actionButton.setVisibility(View.VISIBLE);
                }else {
                    holder.actionButton.setVisibility(View.GONE);
                }
            }else {
                holder.actionButton.setVisibility(View.VISIBLE);
            }

        } else {
            // A collapsed card gets a zero height through its layout parameters rather than a
            // visibility change.
            holder.detailContainer.getLayoutParams().height = 0;
        }

    }

    @NonNull
    @Override
    public PlanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent only for layout parameters and not attached, as RecyclerView
        // attaches holders itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.plan_card_view, parent, false);
        PlanViewHolder planViewHolder = new PlanViewHolder(view);
        return planViewHolder;
    }

    public void setListener(OnPlanClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does not notify the adapter, so cards already bound keep their old price text until they are
     * rebound or a scene re-enters.
     */
    public void setWalletClaims(List<WalletBestClaim> walletClaims) {
        this.walletClaims = walletClaims;
    }

    /**
     * Keeps the list by reference, recomputes the purchase flags, then refreshes every row.
     */
    public void setPlans(List<SellerPlan> plans) {
        this.plans = plans;
        updatePurchaseState(plans);
        notifyDataSetChanged();
    }

    /**
     * An inner class, so it reads the adapter's listener, wallet claims and purchase flags
     * directly.
     */
    class PlanViewHolder extends RecyclerView.ViewHolder {

        SellerPlan plan;
        private boolean expanded;
        /**
         * Held so the breakup dialog opened from the expanded scene uses the bound plan's amount.
         */
        private String amount = "";
        private ImageView arrowView;

        androidx.transition.TransitionSet transitionSet, rightTransitionSet, expandTransitionSet;
        androidx.transition.Scene leftCollapseScene, rightCollapseScene, leftExpandScene, rightExpandScene;

        CardView cardView;
        RelativeLayout detailContainer;
        LinearLayout contentContainer, purchasedView, expiredView;
        FrameLayout leftCard, rightCard, priceContainer;

        TextView planNameView, amountView, headingView, infoView;
        Button actionButton;

        public PlanViewHolder(@NonNull View itemView) {
            super(itemView);
            headingView = itemView.findViewById(R.id.text_heading);
            detailContainer = itemView.findViewById(R.id.detailContainer);
            leftCard = itemView.findViewById(R.id.cardLeft);
            rightCard = itemView.findViewById(R.id.cardRight);
            contentContainer = itemView.findViewById(R.id.contentContainer);
            cardView = itemView.findViewById(R.id.planCard);

            purchasedView = itemView.findViewById(R.id.purchasedView);
            expiredView = itemView.findViewById(R.id.expiredView);
            priceContainer = itemView.findViewById(R.id.priceContainer);

            // Each scene inflates its layout into leftCard or rightCard when entered, so those
            // containers' children are replaced on every switch.
            leftCollapseScene = androidx.transition.Scene.getSceneForLayout(leftCard, R.layout.card_collapsed_left, itemView.getContext());
            leftExpandScene = androidx.transition.Scene.getSceneForLayout(leftCard, R.layout.card_expanded_left, itemView.getContext());
            rightCollapseScene = androidx.transition.Scene.getSceneForLayout(rightCard, R.layout.card_collapsed_right, itemView.getContext());
            rightExpandScene = androidx.transition.Scene.getSceneForLayout(rightCard, R.layout.card_expanded_right, itemView.getContext());

            // The collapsed scenes are entered before their enter actions are set below, as plan
            // is still null here and the actions read it.
            leftCollapseScene.enter();

            planNameView = leftCard.findViewById(R.id.planNameDetail);
            rightCollapseScene.enter();
            actionButton = rightCard.findViewById(R.id.button_pay);
            // In the collapsed card both the pay button and the card itself toggle expansion.
            actionButton.setOnClickListener(createExpandClickListener());

            cardView.setOnClickListener(createExpandClickListener());

            amountView = rightCard.findViewById(R.id.amount);
            infoView = rightCard.findViewById(R.id.walletInfo);
            // Wallet info is shown only when the wallet is disabled and the app-level flag is on.
            // Each scene's enter action repeats this check.
            if (WalletManager.Companion.isNbWalletEnabled()) {
                infoView.setVisibility(View.GONE);
            } else if (AppController.getInstance().walletVisible) {
                infoView.setVisibility(View.VISIBLE);
                infoView.setText(AppController.getInstance().walletText);
            } else
                infoView.setVisibility(View.GONE);

            // Scene layouts are re-inflated on every transition, so views are looked up and bound again
            leftCollapseScene.setEnterAction(new Runnable() {
                @Override
                public void run() {
                    planNameView = leftCard.findViewById(R.id.planNameDetail);
                    planNameView.setText(plan.getPlanName());
                }
            });

            leftExpandScene.setEnterAction(new Runnable() {
                @Override
                public void run() {
                    planNameView = leftCard.findViewById(R.id.planNameDetail);
                    planNameView.setText(plan.getPlanName());
                }
            });

            rightCollapseScene.setEnterAction(new Runnable() {
                @Override
                public void run() {
                    // Runs on each collapse, so the button found in the fresh layout is again
                    // wired to toggle expansion, not to purchase.
                    amountView = rightCard.findViewById(R.id.amount);
                    setAmount(plan.getAmount());
                    amountView.setText(WalletPlanDialogs.Helper.styleBreakupTextWithDiscount(amountView, plan.getAmount(), walletClaims, plan.getPlanId()));

                    actionButton = rightCard.findViewById(R.id.button_pay);
                    actionButton.setOnClickListener(createExpandClickListener());

                    infoView = rightCard.findViewById(R.id.walletInfo);
                    if (WalletManager.Companion.isNbWalletEnabled()) {
                        infoView.setVisibility(View.GONE);
                    } else if (AppController.getInstance().walletVisible) {
                        infoView.setVisibility(View.VISIBLE);
                        infoView.setText(AppController.getInstance().walletText);
                    } else
                        infoView.setVisibility(View.GONE);
                }
            });

            rightExpandScene.setEnterAction(new Runnable() {
                @Override
                public void run() {
                    amountView = rightCard.findViewById(R.id.amount);
                    // The breakup arrow is looked up only here, in the expanded right layout.
                    arrowView = rightCard.findViewById(R.id.iBreakupArrow);
                    setAmount(plan.getAmount());
                    amountView.setText(WalletPlanDialogs.Helper.styleBreakupTextWithDiscount(amountView, plan.getAmount(), walletClaims, plan.getPlanId()));
                    infoView = rightCard.findViewById(R.id.walletInfo);
                    if (WalletManager.Companion.isNbWalletEnabled()) {
                        infoView.setVisibility(View.GONE);
                        arrowView.setVisibility(View.GONE);
                    } else if (AppController.getInstance().walletVisible) {
                        infoView.setVisibility(View.VISIBLE);
                        infoView.setText(AppController.getInstance().walletText);
                        arrowView.setVisibility(View.VISIBLE);
                    } else {
                        infoView.setVisibility(View.GONE);
                        arrowView.setVisibility(View.GONE);
                    }

                    actionButton = rightCard.findViewById(R.id.button_pay);
                    // The dialog reads getAmount at tap time, so it uses the amount stored at the
                    // last bind or scene entry.
                    View.OnClickListener breakupClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WalletPlanDialogs.Helper.showBreakupDialogWithDiscount(context, getAmount(), walletClaims, plan.getPlanId());
                        }
                    };
                    infoView.setOnClickListener(breakupClickListener);
                    arrowView.setOnClickListener(breakupClickListener);

                    // With no purchase in the list, every plan offers the pay text. With a
                    // purchase, the bought plan shows Renew if expired and no button if active.
                    // Other plans offer pay only when that purchased plan has expired; otherwise
                    // the button gets zero height.
                    if(hasPurchasedPlan) {
                        if (plan.isPurchased()) {
                            if (plan.isExpired()) {
                                actionButton.setText("Renew");
                                actionButton.setOnClickListener(createPurchaseClickListener());
                            } else {
                                actionButton.getLayoutParams().height = 0;
                            }
                        } else {
                            if (latestPlanExpired) {
                                actionButton.setText(AppPreferences.getPlanPagePayButtonText());
                                actionButton.setOnClickListener(createPurchaseClickListener());
                            }else {
                                actionButton.getLayoutParams().height = 0;
                            }
                        }
                    }else {
                        actionButton.setText(AppPreferences.getPlanPagePayButtonText());
                        actionButton.setOnClickListener(createPurchaseClickListener());
                    }
                }
            });

            // The left set animates the plan name over 500 ms. The expand set is given a target
            // but no transition of its own, and the right side uses its own set.
            transitionSet = new androidx.transition.TransitionSet();
            androidx.transition.TransitionSet leftTransitionSet = new androidx.transition.TransitionSet();
            leftTransitionSet.addTarget(R.id.planNameDetail);
            leftTransitionSet.addTransition(new AutoTransition().setDuration(500));
            expandTransitionSet = new androidx.transition.TransitionSet();
            expandTransitionSet.addTarget(2131366811);
            transitionSet.addTransition(leftTransitionSet);
            transitionSet.addTransition(expandTransitionSet);

            rightTransitionSet = new androidx.transition.TransitionSet();
            rightTransitionSet.addTarget(R.id.button_pay);
            rightTransitionSet.addTarget(R.id.amount);
            rightTransitionSet.addTarget(R.id.walletInfo);
            // 500 ms matches the height animations in the expand listener, so the scene changes
            // and the detail area move together.
            rightTransitionSet.addTransition(new AutoTransition().setDuration(500));
        }

        void bindPlan(SellerPlan plan) {
            setPlan(plan);
        }

        boolean isExpanded() {
            return expanded;
        }

        private void setPlan(SellerPlan plan) {
            this.plan = plan;
            populateContents(plan);
        }

        String getAmount() {
            return amount;
        }

        void setAmount(String amount) {
            this.amount = amount;
        }

        /**
         * Reads plan and walletClaims when clicked, so a listener made before a rebind still sends
         * the holder's current plan.
         */
        private View.OnClickListener createPurchaseClickListener() {
            return v -> {
                if (listener != null) {
                    listener.onPlanClick(plan, walletClaims);
                }
            };
        }

        /**
         * The flag is flipped before the animations start. Collapsing animates the detail area to
         * zero height, and expanding makes it visible once the expand animation finishes.
         * TransitionManager.go then enters both scenes, which runs their enter actions.
         */
        private View.OnClickListener createExpandClickListener() {
            return v -> {
                if (isExpanded()) {
                    setExpanded(false);

                    AppUtilities2.animateHeight(detailContainer, 500, 0, null);

                    androidx.transition.TransitionManager.go(leftCollapseScene, transitionSet);
                    androidx.transition.TransitionManager.go(rightCollapseScene, rightTransitionSet);

                } else {
                    setExpanded(true);

                    AppUtilities2.expandView(detailContainer, 500, new Runnable() {
                        @Override
                        public void run() {
                            detailContainer.setVisibility(View.VISIBLE);
                        }
                    });

                    androidx.transition.TransitionManager.go(leftExpandScene, transitionSet);
                    androidx.transition.TransitionManager.go(rightExpandScene, rightTransitionSet);
                }
            };
        }

        void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        /**
         * Clears old rows first, since holders are reused, then inflates one row per content item
         * with one line per subtitle. Any exception, such as a null content list, is printed and
         * the rows added so far stay.
         */
        private void populateContents(SellerPlan selectedPlan) {

            try {
                contentContainer.removeAllViews();
                for (SellerPlan.Content content : selectedPlan.getContentList()) {
                    View contentItem = LayoutInflater.from(itemView.getContext())
                            .inflate(R.layout.plan_card_view_secondary_right_content_item, null);
                    TextView titleView = contentItem.findViewById(R.id.titleText);
                    titleView.setText(content.getTitle());

                    LinearLayout subtitleContainer = contentItem.findViewById(R.id.subtitleContainer);
                    subtitleContainer.removeAllViews();
                    for (String subtitle : content.getSubtitles()) {
                        View subtitleItem = LayoutInflater.from(itemView.getContext())
                                .inflate(R.layout.plan_card_view_secondary_right_content_subtitle_item, null);
                        TextView subtitleView = subtitleItem.findViewById(R.id.contentText);
                        subtitleView.setText(subtitle);
                        subtitleContainer.addView(subtitleItem);
                    }

                    contentContainer.addView(contentItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
