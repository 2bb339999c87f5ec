/*
 * View binding for a listing screen whose root holds a RecyclerView, a ComposeView, a refresh
 * layout, a toolbar, two buttons, three images and two text views. inflate builds the tree from
 * one layout resource and passes its root to bind. bind finds each required child by id in a fixed
 * order. It either returns a binding holding all of them or throws a NullPointerException naming
 * the first id it could not find. All fields are final, so a binding always refers to the views it
 * was created with.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selrezo.app.R;

public final class ListingScreenBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final ImageView headerImage;

  @NonNull
  public final ImageView shareImage;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final Toolbar toolbar;

  private ListingScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull ComposeView composeView,
      @NonNull Button primaryButton, @NonNull ImageView headerImage, @NonNull ImageView shareImage,
      @NonNull Button secondaryButton, @NonNull ImageView closeImage, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.composeView = composeView;
    this.primaryButton = primaryButton;
    this.headerImage = headerImage;
    this.shareImage = shareImage;
    this.secondaryButton = secondaryButton;
    this.closeImage = closeImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.refreshLayout = refreshLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListingScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent. The root is left unattached, and the layout params declared on
    // the root element are not applied until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListingScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root rather than the parent, and
    // bind must receive that root.
    View root = inflater.inflate(2131558436, parent, false);
    // Attaching happens separately, so a null parent combined with attachToParent true fails here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListingScreenBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order, and each one breaks out as soon as a view is missing. When the
    // block is left, id holds the first missing id, so only that view is reported even if several
    // are absent.
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.composeView;
      ComposeView composeView = (ComposeView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.primary_button;
      Button primaryButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.headerImage;
      ImageView headerImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (headerImage == null) {
        break missingId;
      }

      id = R.id.share_image;
      ImageView shareImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (shareImage == null) {
        break missingId;
      }

      id = R.id.secondary_button;
      Button secondaryButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.close_image;
      ImageView closeImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed; a root that is not a ConstraintLayout fails
      // this cast.
      return new ListingScreenBinding((ConstraintLayout) rootView, recyclerView, composeView,
          primaryButton, headerImage, shareImage, secondaryButton, closeImage, titleText,
          subtitleText, refreshLayout, toolbar);
    }
    // getResourceName turns the numeric id into its resource name for the message; it throws if no
    // resource has that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
