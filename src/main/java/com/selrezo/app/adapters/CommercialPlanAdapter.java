/*
 * Shows seller plans as expandable cards in a RecyclerView and reports the plan a user picks to
 * buy or renew. setPlans stores the list and scans it once for a purchased plan, recording whether
 * one exists and whether it has expired; those two adapter-wide flags then decide, for every card,
 * whether its expanded view offers a pay button. Each view holder swaps its plan-name and button
 * areas between collapsed and expanded layouts through Transition scenes, rebinding the newly
 * inflated views in each scene's enter action, while a tap on the card or the collapsed button
 * toggles the holder's expanded state.
 */
package com.selrezo.app.adapters;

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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.SellerPlan;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;

import java.util.ArrayList;
import java.util.List;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;
import androidx.transition.Scene;

public class CommercialPlanAdapter extends RecyclerView.Adapter<CommercialPlanAdapter.CommercialPlanViewHolder> {

    private List<SellerPlan> plans = new ArrayList<>();
    private PlanSelectionListener listener;
    /**
     * Set from the first purchased plan in the list by updatePurchaseState, and read in the
     * expanded button scene to choose between pay, renew and a zero-height button.
     */
    private boolean hasPurchasedPlan = false;
    private boolean purchasedPlanExpired = false;
    /**
     * Passed to the GST dialog opened from expanded cards; the holder views use their own context
     * everywhere else.
     */
    private Context context;


    public CommercialPlanAdapter(List<SellerPlan> plans,Context context) {
        this.context = context;
        setPlans(plans);
    }

    /**
     * Stops at the first purchased plan, so with several purchased plans only the first one
     * decides purchasedPlanExpired. A null list returns at once with both flags as they were.
     */
    private void updatePurchaseState(List<SellerPlan> plans) {
        if(plans == null)
            return;

        for(SellerPlan plan : plans) {
            if(plan.isPurchased()) {
                hasPurchasedPlan = true;
                purchasedPlanExpired = plan.isExpired();
                return;
            }
        }
    }


    @Override
    public int getItemCount() {
        return plans.size();
    }

    @Override
    public void onBindViewHolder(CommercialPlanViewHolder holder, int position) {
        // setPlan runs before the text setters because it stores the plan that the scene enter
        // actions and select listener read later, and it rebuilds the detail rows.
        final SellerPlan plan = plans.get(position);
        holder.setPlan(plan);
        holder.planNameView.setText(plan.getPlanName());
        // Text is the rupee_sign string, a space, then the amount string unchanged, the same
        // format the scene enter actions use.
        holder.amountView.setText(holder.itemView.getContext().getString(R.string.rupee_sign)+" "+plan.getAmount());
        holder.headingView.setText(plan.getHeading());
        // Purchased and expired shows only the expired badge; purchased and active shows only the
        // purchased badge.
        if(plan.isPurchased()) {
            if(plan.isExpired()) {
                holder.expiredBadge.setVisibility(View.VISIBLE);
                holder.purchasedBadge.setVisibility(View.GONE);
            } else {
                holder.purchasedBadge.setVisibility(View.VISIBLE);
                holder.expiredBadge.setVisibility(View.GONE);
            }
        } else {
            holder.purchasedBadge.setVisibility(View.GONE);
        }

        // Expanded state belongs to the holder, not to the plan, so it is read here to decide how
        // the detail area looks on this bind.
        if(CommercialPlanViewHolder.isExpanded(holder)) {
            holder.contentLayout.setVisibility(View.VISIBLE);
            // While expanded, the action button stays visible unless this plan is purchased and
            // still active.
            if(plan.isPurchased()) {
                if(plan.isExpired()) {
                    holder.actionButton.setVisibility(View.VISIBLE);
                } else {
                    holder.actionButton.setVisibility(View.GONE);
                }
            } else {
                holder.actionButton.setVisibility(View.VISIBLE);
            }
        } else {
            // Collapsed cards get a zero-height detail area by editing the existing layout params,
            // which the toggle listener later animates back open.
            ViewGroup.LayoutParams params = holder.contentLayout.getLayoutParams();
            params.height = 0;
        }
    }

    @Override
    public CommercialPlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the item view to the list itself.
        View view = inflater.inflate(R.layout.item_plan, parent, false);
        return new CommercialPlanViewHolder(view);
    }

    public void setListener(PlanSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * The list reference is stored as given. Purchase flags are recomputed before
     * notifyDataSetChanged so the cards rebound afterwards see the new state.
     */
    public void setPlans(List<SellerPlan> plans) {
        this.plans = plans;
        updatePurchaseState(plans);
        notifyDataSetChanged();
    }

    /**
     * Inner rather than static so the scene actions and listeners can read the adapter's listener,
     * context and purchase flags.
     */
    class CommercialPlanViewHolder extends RecyclerView.ViewHolder {
        /**
         * Becomes true when a tap expands the card; only the toggle listener flips it.
         */
        private boolean expanded;
        /**
         * Amount captured when the expanded scene is entered, for the GST dialog.
         */
        private String amount="";
        RelativeLayout contentLayout;
        FrameLayout planNameContainer;
        FrameLayout buttonContainer;
        LinearLayout contentContainer;
        SellerPlan plan;
        TextView headingView;
        CardView cardView;
        Button actionButton;
        TextView amountView;
        TextView planNameView;
        LinearLayout purchasedBadge;
        LinearLayout expiredBadge;
        TextView extraView;
        ImageView arrowView;

        /**
         * Two scenes per area: the left pair swaps the layout inside planNameContainer and the
         * right pair the one inside buttonContainer. Going to a scene replaces that container's
         * children.
         */
        Scene leftCollapsed;
        Scene leftExpanded;
        Scene rightCollapsed;
        Scene rightExpanded;

        /**
         * collapseSet animates the plan name through an inner set and also targets the details
         * layout; buttonSet animates the amount, note and action button. Both sets serve for
         * expanding and for collapsing.
         */
        TransitionSet collapseSet;
        TransitionSet detailSet;
        TransitionSet buttonSet;

        public CommercialPlanViewHolder(View itemView) {
            super(itemView);
            headingView = (TextView)itemView.findViewById(R.id.tvPlanHeading);
            contentLayout = (RelativeLayout)itemView.findViewById(R.id.layout_content);
            planNameContainer = (FrameLayout)itemView.findViewById(R.id.flPlanNameContainer);
            buttonContainer = (FrameLayout)itemView.findViewById(R.id.flButtonContainer);
            contentContainer = (LinearLayout)itemView.findViewById(R.id.llContentContainer);
            cardView = (CardView)itemView.findViewById(R.id.cvPlan);
            purchasedBadge = (LinearLayout) itemView.findViewById(R.id.purchased_notice_view);
            expiredBadge = (LinearLayout) itemView.findViewById(R.id.purchase_expired_notice_view);

            leftCollapsed = Scene.getSceneForLayout(planNameContainer, R.layout.item_plan_left_collapsed, itemView.getContext());
            leftExpanded = Scene.getSceneForLayout(planNameContainer, R.layout.item_plan_left_expanded, itemView.getContext());

            rightCollapsed = Scene.getSceneForLayout(buttonContainer, R.layout.item_plan_right_collapsed, itemView.getContext());
            rightExpanded = Scene.getSceneForLayout(buttonContainer, R.layout.item_plan_right_expanded, itemView.getContext());

            // The collapsed scenes are entered before any enter action is set, because plan is
            // still null here and the actions dereference it. The first views are therefore found
            // and wired by hand below.
            leftCollapsed.enter();
            planNameView = (TextView) planNameContainer.findViewById(R.id.tvPlanName);

            rightCollapsed.enter();
            actionButton = (Button)buttonContainer.findViewById(R.id.btAction);
            // Both the collapsed button and the whole card toggle expansion.
            actionButton.setOnClickListener(createToggleListener());
            cardView.setOnClickListener(createToggleListener());
            amountView = (TextView)buttonContainer.findViewById(R.id.tvCommercialPlanAmount);
            extraView = (TextView)buttonContainer.findViewById(R.id.tvCommercialPlanNote);
            // The note text and its visibility come from app-wide AppController settings, not from
            // the plan.
            if(AppController.getInstance().showBadge){
                extraView.setVisibility(View.VISIBLE);
                extraView.setText(AppController.getInstance().badgeText);
            }else{
                extraView.setVisibility(View.GONE);
            }

            // Scene views are re-inflated on every transition, so references are refreshed on enter
            leftCollapsed.setEnterAction(new Runnable() {
                @Override
                public void run() {
                    planNameView = (TextView) planNameContainer.findViewById(R.id.tvPlanName);
                    planNameView.setText(plan.getPlanName());
                }
            });

            leftExpanded.setEnterAction(new Runnable() {
                @Override
                public void run() {
                    planNameView = (TextView) planNameContainer.findViewById(R.id.tvPlanName);
                    planNameView.setText(plan.getPlanName());
                }
            });

            // Collapsed button scene: its new button toggles again, like the one wired in the
            // constructor.
            rightCollapsed.setEnterAction(new Runnable() {
                @Override
                public void run() {
                    amountView = (TextView)buttonContainer.findViewById(R.id.tvCommercialPlanAmount);
                    amountView.setText(itemView.getContext().getString(R.string.rupee_sign)+" "+plan.getAmount());
                    actionButton = (Button)buttonContainer.findViewById(R.id.btAction);
                    actionButton.setOnClickListener(createToggleListener());
                    extraView = (TextView)buttonContainer.findViewById(R.id.tvCommercialPlanNote);
                    if(AppController.getInstance().showBadge){
                        extraView.setVisibility(View.VISIBLE);
                        extraView.setText(AppController.getInstance().badgeText);
                    }else{
                        extraView.setVisibility(View.GONE);
                    }
                }
            });

            // Expanded button scene: the new button gets no toggle listener, so in this state it
            // can only select a plan or be hidden. Collapsing is done by tapping the card.
            rightExpanded.setEnterAction(new Runnable() {
                @Override
                public void run() {
                    amountView = (TextView)buttonContainer.findViewById(R.id.tvCommercialPlanAmount);
                    arrowView = (ImageView)buttonContainer.findViewById(R.id.ivArrow);
                    // Kept in a field so the GST click listener uses the amount of the plan that
                    // was bound when this scene was entered.
                    amount = plan.getAmount();
                    amountView.setText(itemView.getContext().getString(R.string.rupee_sign)+" "+ amount);
                    extraView = (TextView)buttonContainer.findViewById(R.id.tvCommercialPlanNote);
                    if(AppController.getInstance().showBadge){
                        extraView.setVisibility(View.VISIBLE);
                        extraView.setText(AppController.getInstance().badgeText);
                        arrowView.setVisibility(View.VISIBLE);
                    }else{
                        extraView.setVisibility(View.GONE);
                        arrowView.setVisibility(View.GONE);
                    }
                    // One listener serves both the note and the arrow, and both open the GST
                    // dialog for the stored amount.
                    View.OnClickListener gstClickListener = new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            AppUtilities2.showGstDialog(amount, context);

                        }
                    };

                    extraView.setOnClickListener(gstClickListener);
                    arrowView.setOnClickListener(gstClickListener);
                    actionButton = (Button)buttonContainer.findViewById(R.id.btAction);
                    // Example: plan A purchased and active and plan B not purchased give
                    // hasPurchasedPlan true and purchasedPlanExpired false, so both A and B get a
                    // zero-height button. Had A expired, A would show Renew and B the pay text,
                    // both calling the select listener. With no purchase at all, every plan shows
                    // the pay text.
                    if(hasPurchasedPlan) {
                        if(plan.isPurchased()) {
                            if(plan.isExpired()) {
                                actionButton.setText("Renew");
                                actionButton.setOnClickListener(createSelectListener());
                            } else {
                                ViewGroup.LayoutParams params = actionButton.getLayoutParams();
                                params.height = 0;
                            }
                        } else {
                            if(purchasedPlanExpired) {
                                actionButton.setText(AppPreferences.getPlanPagePayButtonText());
                                actionButton.setOnClickListener(createSelectListener());
                            } else {
                                ViewGroup.LayoutParams params = actionButton.getLayoutParams();
                                params.height = 0;
                            }
                        }
                    } else {
                        actionButton.setText(AppPreferences.getPlanPagePayButtonText());
                        actionButton.setOnClickListener(createSelectListener());
                    }
                }
            });

            collapseSet = new TransitionSet();

            TransitionSet left = new TransitionSet();
            left.addTarget(R.id.tvPlanName);
            // 500 ms matches the duration passed to the height animations in the toggle listener.
            left.addTransition(new AutoTransition().setDuration(500L));

            detailSet = new TransitionSet();
            detailSet.addTarget(R.id.layout_details);

            collapseSet.addTransition(left);
            collapseSet.addTransition(detailSet);

            buttonSet = new TransitionSet();
            buttonSet.addTarget(R.id.btAction);
            buttonSet.addTarget(R.id.tvCommercialPlanAmount);
            buttonSet.addTarget(R.id.tvCommercialPlanNote);
            buttonSet.addTransition(new AutoTransition().setDuration(500L));
        }

        /**
         * Static accessor for the holder's expanded flag, used by onBindViewHolder.
         */
        static boolean isExpanded(CommercialPlanViewHolder holder) {
            return holder.expanded;
        }

        private void setPlan(SellerPlan plan) {
            this.plan = plan;
            bindContents(plan);
        }

        /**
         * Reads plan at click time, so after a rebind it reports the holder's current plan.
         * Nothing happens if no listener is set.
         */
        private View.OnClickListener createSelectListener() {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onPlanSelected(plan);
                    }
                }
            };
        }

        /**
         * Each call builds a new listener, but all of them share the holder's expanded flag, so
         * the card and the button stay in step.
         */
        private View.OnClickListener createToggleListener() {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(expanded) {
                        expanded = false;
                        // Collapsing shrinks the detail area to zero height over 500 ms while both
                        // scene areas switch back to their collapsed layouts.
                        AppUtilities2.animateHeight(contentLayout, 500, 0, null);
                        TransitionManager.go(leftCollapsed, collapseSet);
                        TransitionManager.go(rightCollapsed, buttonSet);
                    } else {
                        expanded = true;
                        // Expanding grows the detail area and makes it visible when the animation
                        // ends, then enters the expanded scenes, whose enter actions rebind the
                        // text and the action button.
                        AppUtilities2.expandView(contentLayout, 500, new Runnable() {
                            @Override
                            public void run() {
                                contentLayout.setVisibility(View.VISIBLE);
                            }
                        });
                        TransitionManager.go(leftExpanded, collapseSet);
                        TransitionManager.go(rightExpanded, buttonSet);
                    }
                }
            };
        }

        /**
         * Rebuilds the detail rows from scratch: one row per content entry, each holding one view
         * per subtitle. Rows are inflated without a parent, so the layout_ attributes on their
         * root are not applied. Any exception, such as from a null content list, is printed and
         * leaves whatever rows were built before it.
         */
        private void bindContents(SellerPlan plan) {
            try {
                contentContainer.removeAllViews();
                for (SellerPlan.Content content : plan.getContentList()) {
                    View contentRow = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_plan_content_row, null);
                    TextView planTitleView = (TextView) contentRow.findViewById(R.id.tvPlanTitle);
                    planTitleView.setText(content.getTitle());
                    ViewGroup subTitleContainer = (LinearLayout) contentRow.findViewById(R.id.llSubtitlecontainer);
                    subTitleContainer.removeAllViews();
                    for (String subTitle : content.getSubtitles()) {
                        View contentView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_plan_content, null);
                        TextView planContentView = (TextView) contentView.findViewById(R.id.tvPlanContent);
                        planContentView.setText(subTitle);
                        subTitleContainer.addView(contentView);
                    }
                    contentContainer.addView(contentRow);
                }
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public interface PlanSelectionListener {
        void onPlanSelected(SellerPlan plan);
    }
}
