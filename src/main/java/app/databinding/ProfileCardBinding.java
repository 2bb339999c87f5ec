/*
 * Holds direct references to the views of a profile card layout after checking that each one is
 * present. Callers either use one of the two inflate methods, which both end in bind, or pass an
 * already inflated root to bind. bind searches the root's descendants for thirty-one ids in a
 * fixed order and fills one immutable holder whose public fields mirror them. getRoot returns the
 * root cast to ConstraintLayout. The first absent id aborts the search with a NullPointerException
 * that names it, so a returned instance never has a null view field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import com.selrezo.app.R;

public final class ProfileCardBinding implements ViewBinding {
  /**
   * The view given to bind, kept private and exposed only through getRoot; it is the layout root
   * itself, not one of the looked-up children.
   */
  private final ConstraintLayout rootView;

  public final AppCompatEditText searchInput;

  public final ShapeableImageView photoImage;

  public final MaterialTextView nameText;

  public final AppCompatTextView subtitleText;

  /**
   * Declared as plain View, so the lookup accepts whatever view class the layout uses for this id;
   * callers must cast to reach any type-specific methods.
   */
  public final View divider;

  public final AppCompatTextView priceText;

  public final FrameLayout badgeFrame;

  public final MaterialTextView descriptionText;

  public final AppCompatTextView actionText;

  public final AppCompatImageView iconImage;

  /**
   * One of three ConstraintLayout Group helpers here, with extrasGroup and secondaryGroup. A Group
   * sets the visibility of the views it references, so changing it affects several fields at once.
   */
  public final androidx.constraintlayout.widget.Group infoGroup;

  public final ShapeableImageView thumbnailImage;

  public final MaterialTextView captionText;

  public final ShapeableImageView bannerImage;

  public final MaterialTextView footerTextOne;

  public final MaterialTextView footerTextTwo;

  public final androidx.constraintlayout.widget.Group extrasGroup;

  /**
   * The binding only locates the list; the caller must set an adapter and a layout manager before
   * any items appear.
   */
  public final RecyclerView listRecycler;

  public final MaterialTextView emptyText;

  public final ConstraintLayout contentLayout;

  public final androidx.constraintlayout.widget.Group secondaryGroup;

  public final MaterialTextView statusText;

  public final ShapeableImageView avatarImage;

  public final TextView firstLabel;

  public final TextView secondLabel;

  public final MaterialTextView tagText;

  public final com.google.android.material.chip.ChipGroup chipGroup;

  public final MaterialTextView countText;

  public final ConstraintLayout footerLayout;

  public final ImageView iconView;

  public final ConstraintLayout overlayLayout;

  /**
   * Private, so instances come only from bind after every argument has passed its null check; the
   * parameter order matches the return in bind.
   */
  private ProfileCardBinding(ConstraintLayout rootView,
      AppCompatEditText searchInput, ShapeableImageView photoImage,
      MaterialTextView nameText, AppCompatTextView subtitleText,
      View divider, AppCompatTextView priceText, FrameLayout badgeFrame,
      MaterialTextView descriptionText, AppCompatTextView actionText,
      AppCompatImageView iconImage, androidx.constraintlayout.widget.Group infoGroup,
      ShapeableImageView thumbnailImage, MaterialTextView captionText,
      ShapeableImageView bannerImage, MaterialTextView footerTextOne,
      MaterialTextView footerTextTwo, androidx.constraintlayout.widget.Group extrasGroup,
      RecyclerView listRecycler, MaterialTextView emptyText,
      ConstraintLayout contentLayout,
      androidx.constraintlayout.widget.Group secondaryGroup,
      MaterialTextView statusText, ShapeableImageView avatarImage,
      TextView firstLabel, TextView secondLabel, MaterialTextView tagText,
      com.google.android.material.chip.ChipGroup chipGroup,
      MaterialTextView countText, ConstraintLayout footerLayout,
      ImageView iconView, ConstraintLayout overlayLayout) {
    this.rootView = rootView;
    this.searchInput = searchInput;
    this.photoImage = photoImage;
    this.nameText = nameText;
    this.subtitleText = subtitleText;
    this.divider = divider;
    this.priceText = priceText;
    this.badgeFrame = badgeFrame;
    this.descriptionText = descriptionText;
    this.actionText = actionText;
    this.iconImage = iconImage;
    this.infoGroup = infoGroup;
    this.thumbnailImage = thumbnailImage;
    this.captionText = captionText;
    this.bannerImage = bannerImage;
    this.footerTextOne = footerTextOne;
    this.footerTextTwo = footerTextTwo;
    this.extrasGroup = extrasGroup;
    this.listRecycler = listRecycler;
    this.emptyText = emptyText;
    this.contentLayout = contentLayout;
    this.secondaryGroup = secondaryGroup;
    this.statusText = statusText;
    this.avatarImage = avatarImage;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.tagText = tagText;
    this.chipGroup = chipGroup;
    this.countText = countText;
    this.footerLayout = footerLayout;
    this.iconView = iconView;
    this.overlayLayout = overlayLayout;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are not resolved against any
   * container and the returned view is not attached anywhere.
   */
  public static ProfileCardBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ProfileCardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when the caller asks to attach, because with true inflate
    // would return the parent rather than the new root, and bind needs the root. Passing parent
    // still lets layout parameters be built for that parent type.
    View root = inflater.inflate(R.layout.profile_card, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ProfileCardBinding bind(View rootView) {
    // Declared outside the labeled block so that after any break it still names the lookup that
    // failed; each step writes it before searching.
    int id;
    // Every null result breaks to the code after this block; only a run where all thirty-one
    // lookups succeed reaches the return inside it.
    missingId: {
      id = R.id.searchInput;
      // findChildViewById searches below rootView by id and returns the view typed by the
      // assignment, so a view of a different class would throw ClassCastException here rather than
      // break.
      AppCompatEditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.photoImage;
      ShapeableImageView photoImage = ViewBindings.findChildViewById(rootView, id);
      if (photoImage == null) {
        break missingId;
      }

      id = R.id.nameText;
      MaterialTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.priceText;
      AppCompatTextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.badgeFrame;
      FrameLayout badgeFrame = ViewBindings.findChildViewById(rootView, id);
      if (badgeFrame == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      MaterialTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.actionText;
      AppCompatTextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = R.id.iconImage;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.infoGroup;
      androidx.constraintlayout.widget.Group infoGroup = ViewBindings.findChildViewById(rootView, id);
      if (infoGroup == null) {
        break missingId;
      }

      id = R.id.thumbnailImage;
      ShapeableImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.captionText;
      MaterialTextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.bannerImage;
      ShapeableImageView bannerImage = ViewBindings.findChildViewById(rootView, id);
      if (bannerImage == null) {
        break missingId;
      }

      id = R.id.footerTextOne;
      MaterialTextView footerTextOne = ViewBindings.findChildViewById(rootView, id);
      if (footerTextOne == null) {
        break missingId;
      }

      id = R.id.footerTextTwo;
      MaterialTextView footerTextTwo = ViewBindings.findChildViewById(rootView, id);
      if (footerTextTwo == null) {
        break missingId;
      }

      id = R.id.extrasGroup;
      androidx.constraintlayout.widget.Group extrasGroup = ViewBindings.findChildViewById(rootView, id);
      if (extrasGroup == null) {
        break missingId;
      }

      id = R.id.listRecycler;
      RecyclerView listRecycler = ViewBindings.findChildViewById(rootView, id);
      if (listRecycler == null) {
        break missingId;
      }

      id = R.id.emptyText;
      MaterialTextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      // contentLayout, footerLayout and overlayLayout are nested ConstraintLayouts found under the
      // root and are separate from rootView itself.
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.secondaryGroup;
      androidx.constraintlayout.widget.Group secondaryGroup = ViewBindings.findChildViewById(rootView, id);
      if (secondaryGroup == null) {
        break missingId;
      }

      id = R.id.statusText;
      MaterialTextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.avatarImage;
      ShapeableImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.firstLabel;
      TextView firstLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = R.id.secondLabel;
      TextView secondLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      id = R.id.tagText;
      MaterialTextView tagText = ViewBindings.findChildViewById(rootView, id);
      if (tagText == null) {
        break missingId;
      }

      id = R.id.chipGroup;
      com.google.android.material.chip.ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      id = R.id.countText;
      MaterialTextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.footerLayout;
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.iconView;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.overlayLayout;
      ConstraintLayout overlayLayout = ViewBindings.findChildViewById(rootView, id);
      if (overlayLayout == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout; any other root type throws
      // ClassCastException here, after all lookups succeed, instead of the missing-view error.
      return new ProfileCardBinding((ConstraintLayout) rootView, searchInput, photoImage, nameText,
          subtitleText, divider, priceText, badgeFrame, descriptionText, actionText, iconImage,
          infoGroup, thumbnailImage, captionText, bannerImage, footerTextOne, footerTextTwo,
          extrasGroup, listRecycler, emptyText, contentLayout, secondaryGroup, statusText,
          avatarImage, firstLabel, secondLabel, tagText, chipGroup, countText, footerLayout,
          iconView, overlayLayout);
    }
    // getResourceName turns the numeric id into its package:type/entry name. For example, if
    // emptyText is absent, eighteen lookups succeed, the nineteenth breaks with id set to
    // R.id.emptyText, and the message ends in id/emptyText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
