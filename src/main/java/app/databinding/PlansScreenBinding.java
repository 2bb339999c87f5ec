/*
 * Holds the views of the plans screen under a ConstraintLayout root: a plan switch, a loading
 * shimmer, a swipe-refresh layout, empty and error texts, and two recycler views. inflate builds
 * the layout from the plans_screen resource and hands the root to bind. bind looks up each view by
 * id and fails with a NullPointerException naming the first id it cannot find. Callers reach the
 * views through the public final fields and the root through getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.selrezo.app.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PlansScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwitchCompat planSwitch;

  @NonNull
  public final ShimmerFrameLayout loadingShimmer;

  @NonNull
  public final RecyclerView plansList;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final RecyclerView summaryList;

  private PlansScreenBinding(@NonNull ConstraintLayout rootView, @NonNull SwitchCompat planSwitch,
      @NonNull ShimmerFrameLayout loadingShimmer, @NonNull RecyclerView plansList,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull TextView emptyText,
      @NonNull TextView errorText, @NonNull RecyclerView summaryList) {
    this.rootView = rootView;
    this.planSwitch = planSwitch;
    this.loadingShimmer = loadingShimmer;
    this.plansList = plansList;
    this.refreshLayout = refreshLayout;
    this.emptyText = emptyText;
    this.errorText = errorText;
    this.summaryList = summaryList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlansScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root element's layout parameters are not resolved against
    // any container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlansScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the new root itself rather than the parent, which
    // bind needs; any attaching is done separately.
    View root = inflater.inflate(R.layout.plans_screen, parent, false);
    if (attachToParent) {
      // The parent still supplies layout parameters during inflation; the view is added here only
      // when the caller asks for it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlansScreenBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order; on the first null, id holds the missing view's id when control
    // leaves the block.
    missingId: {
      id = R.id.planSwitch;
      SwitchCompat planSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (planSwitch == null) {
        break missingId;
      }

      id = R.id.loadingShimmer;
      ShimmerFrameLayout loadingShimmer = (ShimmerFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (loadingShimmer == null) {
        break missingId;
      }

      id = R.id.plansList;
      RecyclerView plansList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (plansList == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.emptyText;
      TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.summaryList;
      RecyclerView summaryList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (summaryList == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new PlansScreenBinding((ConstraintLayout) rootView, planSwitch, loadingShimmer,
          plansList, refreshLayout, emptyText, errorText, summaryList);
    }
    // The id is turned back into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
