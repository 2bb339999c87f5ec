/*
 * Wraps the inflated rewards layout so callers get typed references to its fifteen child views
 * without looking them up by id themselves. inflate turns the layout resource into views and hands
 * the root to bind. bind finds each child and passes them all to the private constructor, which is
 * the only way a binding is built. If any child is absent, bind throws instead of returning a
 * binding with a null field, so every public field of a built binding holds a view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrezo.app.R;

/**
 * View binding for the rewards screen (activity_my_rewards): the counts and amounts of the
 * rewards summary, the all-rewards panel with its toggle, and the transfer row.
 */
public final class ActivityMyRewardsBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it is given to LinearLayout, so the layout's top view
   * must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView allEarnedAmount;

  @NonNull
  public final TextView allReceivedCount;

  @NonNull
  public final TextView allRejectedCount;

  @NonNull
  public final LinearLayout allRewardsDetails;

  @NonNull
  public final ImageView allRewardsToggle;

  @NonNull
  public final TextView earnedAmount;

  @NonNull
  public final TextView inProgressCount;

  @NonNull
  public final TextView paidCount;

  @NonNull
  public final TextView paymentInProgressAmount;

  @NonNull
  public final TextView readyPaidCount;

  @NonNull
  public final TextView readyPaymentText;

  @NonNull
  public final TextView receivedCount;

  @NonNull
  public final TextView rejectedCount;

  @NonNull
  public final TextView transferAction;

  @NonNull
  public final RelativeLayout transferLayout;

  /**
   * Private and check-free: it only stores what bind has already found.
   */
  private ActivityMyRewardsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView allEarnedAmount,
      @NonNull TextView allReceivedCount,
      @NonNull TextView allRejectedCount,
      @NonNull LinearLayout allRewardsDetails,
      @NonNull ImageView allRewardsToggle,
      @NonNull TextView earnedAmount,
      @NonNull TextView inProgressCount,
      @NonNull TextView paidCount,
      @NonNull TextView paymentInProgressAmount,
      @NonNull TextView readyPaidCount,
      @NonNull TextView readyPaymentText,
      @NonNull TextView receivedCount,
      @NonNull TextView rejectedCount,
      @NonNull TextView transferAction,
      @NonNull RelativeLayout transferLayout) {
    this.rootView = rootView;
    this.allEarnedAmount = allEarnedAmount;
    this.allReceivedCount = allReceivedCount;
    this.allRejectedCount = allRejectedCount;
    this.allRewardsDetails = allRewardsDetails;
    this.allRewardsToggle = allRewardsToggle;
    this.earnedAmount = earnedAmount;
    this.inProgressCount = inProgressCount;
    this.paidCount = paidCount;
    this.paymentInProgressAmount = paymentInProgressAmount;
    this.readyPaidCount = readyPaidCount;
    this.readyPaymentText = readyPaymentText;
    this.receivedCount = receivedCount;
    this.rejectedCount = rejectedCount;
    this.transferAction = transferAction;
    this.transferLayout = transferLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a parent until the caller
   * adds it somewhere.
   */
  @NonNull
  public static ActivityMyRewardsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true the parent must not be null, because the root is added to it with
   * addView.
   */
  @NonNull
  public static ActivityMyRewardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching, because inflate with true would return the parent
    // rather than the layout's root, and bind needs the root.
    View root = inflater.inflate(R.layout.activity_my_rewards, parent, false);
    if (attachToParent) {
      // The view is attached before bind runs, so a missing child still throws after the root is
      // already in the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyRewardsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the id it was
    // seeking; only a complete set of views reaches the return inside.
    missingId: {
      id = R.id.allEarnedAmount;
      TextView allEarnedAmount = ViewBindings.findChildViewById(rootView, id);
      if (allEarnedAmount == null) {
        break missingId;
      }

      id = R.id.allReceivedCount;
      TextView allReceivedCount = ViewBindings.findChildViewById(rootView, id);
      if (allReceivedCount == null) {
        break missingId;
      }

      id = R.id.allRejectedCount;
      TextView allRejectedCount = ViewBindings.findChildViewById(rootView, id);
      if (allRejectedCount == null) {
        break missingId;
      }

      id = R.id.allRewardsDetails;
      LinearLayout allRewardsDetails = ViewBindings.findChildViewById(rootView, id);
      if (allRewardsDetails == null) {
        break missingId;
      }

      id = R.id.allRewardsToggle;
      ImageView allRewardsToggle = ViewBindings.findChildViewById(rootView, id);
      if (allRewardsToggle == null) {
        break missingId;
      }

      id = R.id.earnedAmount;
      TextView earnedAmount = ViewBindings.findChildViewById(rootView, id);
      if (earnedAmount == null) {
        break missingId;
      }

      id = R.id.inProgressCount;
      TextView inProgressCount = ViewBindings.findChildViewById(rootView, id);
      if (inProgressCount == null) {
        break missingId;
      }

      id = R.id.paidCount;
      TextView paidCount = ViewBindings.findChildViewById(rootView, id);
      if (paidCount == null) {
        break missingId;
      }

      id = R.id.paymentInProgressAmount;
      TextView paymentInProgressAmount = ViewBindings.findChildViewById(rootView, id);
      if (paymentInProgressAmount == null) {
        break missingId;
      }

      id = R.id.readyPaidCount;
      TextView readyPaidCount = ViewBindings.findChildViewById(rootView, id);
      if (readyPaidCount == null) {
        break missingId;
      }

      id = R.id.readyPaymentText;
      TextView readyPaymentText = ViewBindings.findChildViewById(rootView, id);
      if (readyPaymentText == null) {
        break missingId;
      }

      id = R.id.receivedCount;
      TextView receivedCount = ViewBindings.findChildViewById(rootView, id);
      if (receivedCount == null) {
        break missingId;
      }

      id = R.id.rejectedCount;
      TextView rejectedCount = ViewBindings.findChildViewById(rootView, id);
      if (rejectedCount == null) {
        break missingId;
      }

      id = R.id.transferAction;
      TextView transferAction = ViewBindings.findChildViewById(rootView, id);
      if (transferAction == null) {
        break missingId;
      }

      id = R.id.transferLayout;
      RelativeLayout transferLayout = ViewBindings.findChildViewById(rootView, id);
      if (transferLayout == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a LinearLayout; any other type throws
      // ClassCastException here, after every child was found.
      return new ActivityMyRewardsBinding((LinearLayout) rootView, allEarnedAmount, allReceivedCount, allRejectedCount, allRewardsDetails, allRewardsToggle, earnedAmount, inProgressCount, paidCount, paymentInProgressAmount, readyPaidCount, readyPaymentText, receivedCount, rejectedCount, transferAction, transferLayout);
    }
    // getResourceName turns the numeric id into its resource name, so a layout lacking
    // transferLayout, for example, yields a message naming transferLayout rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers of inflate see this exception too, since inflate ends in bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
