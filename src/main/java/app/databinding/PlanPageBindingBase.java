/*
 * Abstract data-binding base for a plan layout. It holds typed references to text views, layouts,
 * dividers and image views, and nested bindings for a header and three plan cards. The constructor
 * only stores each reference it is given. The three abstract setters leave it to subclasses how a
 * plan filter string, a PlanPageViewModel and an ItemClickListener reach the views.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.views.ItemClickListener;
import com.selrezo.app.newnobroker.planpages.PlanPageViewModel;
import com.selrezo.app.utilities.CustomCLForPlanBenefits;

public abstract class PlanPageBindingBase extends ViewDataBinding {
  @NonNull
  public final TextView headerTitle;

  /**
   * Typed as PlanPageHeaderBinding, the same type PlanPageBinding uses for its included header.
   */
  @NonNull
  public final PlanPageHeaderBinding currentPlanDetails;

  @NonNull
  public final TextView planPrice;

  @NonNull
  public final TextView planValidity;

  @NonNull
  public final TextView planDuration;

  @NonNull
  public final RecyclerView benefitsRecyclerView;

  @NonNull
  public final View planOneBg;

  @NonNull
  public final View divider2;

  @NonNull
  public final TextView planNameText;

  @NonNull
  public final ConstraintLayout planCardLayout;

  @NonNull
  public final View divider3;

  @NonNull
  public final TextView planPriceLabel;

  @NonNull
  public final ConstraintLayout secondPlanCard;

  @NonNull
  public final View divider4;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final ConstraintLayout thirdPlanCard;

  @NonNull
  public final View divider5;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final CustomCLForPlanBenefits plansDetailsCl;

  /**
   * Each of the three plan slots is its own AbstractPlanBinding, so the views of each card are
   * reached through that nested binding rather than through this class.
   */
  @NonNull
  public final AbstractPlanBinding planOne;

  @NonNull
  public final AbstractPlanBinding planTwo;

  @NonNull
  public final AbstractPlanBinding planThree;

  @NonNull
  public final ImageView infoIcon;

  @NonNull
  public final TextView infoText;

  /**
   * Protected state for subclasses; this base class neither reads nor writes these three fields.
   */
  protected String mPlanFilter;

  protected PlanPageViewModel mViewModel;

  protected ItemClickListener mPlanSummary;

  /**
   * _localFieldCount goes straight to ViewDataBinding; every other argument is stored as given,
   * with no null check.
   */
  protected PlanPageBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      TextView headerTitle, PlanPageHeaderBinding currentPlanDetails, TextView planPrice,
      TextView planValidity, TextView planDuration, RecyclerView benefitsRecyclerView, View planOneBg,
      View divider2, TextView planNameText, ConstraintLayout planCardLayout, View divider3,
      TextView planPriceLabel, ConstraintLayout secondPlanCard, View divider4, TextView footerText,
      ConstraintLayout thirdPlanCard, View divider5, ConstraintLayout footerLayout,
      CustomCLForPlanBenefits plansDetailsCl, AbstractPlanBinding planOne,
      AbstractPlanBinding planTwo, AbstractPlanBinding planThree, ImageView infoIcon,
      TextView infoText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerTitle = headerTitle;
    this.currentPlanDetails = currentPlanDetails;
    this.planPrice = planPrice;
    this.planValidity = planValidity;
    this.planDuration = planDuration;
    this.benefitsRecyclerView = benefitsRecyclerView;
    this.planOneBg = planOneBg;
    this.divider2 = divider2;
    this.planNameText = planNameText;
    this.planCardLayout = planCardLayout;
    this.divider3 = divider3;
    this.planPriceLabel = planPriceLabel;
    this.secondPlanCard = secondPlanCard;
    this.divider4 = divider4;
    this.footerText = footerText;
    this.thirdPlanCard = thirdPlanCard;
    this.divider5 = divider5;
    this.footerLayout = footerLayout;
    this.plansDetailsCl = plansDetailsCl;
    this.planOne = planOne;
    this.planTwo = planTwo;
    this.planThree = planThree;
    this.infoIcon = infoIcon;
    this.infoText = infoText;
  }

  /**
   * Subclasses decide how each value is stored and whether a rebind follows.
   */
  public abstract void setPlanFilter(@Nullable String planFilter);

  public abstract void setViewModel(@Nullable PlanPageViewModel viewModel);

  public abstract void setPlanSummary(@Nullable ItemClickListener planSummary);
}
