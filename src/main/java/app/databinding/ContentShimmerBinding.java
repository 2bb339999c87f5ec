/*
 * Binds the content_shimmer layout to typed fields. inflate loads the layout, attaches it to a
 * parent only on request, and passes the root to bind. bind looks up 28 child views by id and
 * hands them, with the root, to the private constructor. Every field is final and set once there,
 * so a returned binding always holds all views; if any lookup fails, bind throws instead of
 * returning. The fields keep references to the views in the inflated tree, so changes made through
 * them show on screen.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.selrezo.app.R;

/**
 * Instances come only from bind, since the constructor is private; each field keeps one required
 * child of the layout.
 */
public final class ContentShimmerBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout; it is reached only through getRoot, never
   * as a public field.
   */
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final LinearLayout detailsLayout;

  @NonNull
  public final CardView cardOne;

  @NonNull
  public final ImageView iconTwo;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final ImageView iconThree;

  @NonNull
  public final ImageView iconFour;

  @NonNull
  public final ImageView iconFive;

  @NonNull
  public final ImageView iconSix;

  @NonNull
  public final TextView textOne;

  @NonNull
  public final TextView textTwo;

  @NonNull
  public final CardView cardTwo;

  @NonNull
  public final ShimmerFrameLayout shimmerLayout;

  @NonNull
  public final ImageView iconSeven;

  @NonNull
  public final TextView textThree;

  @NonNull
  public final TextView textFour;

  @NonNull
  public final TextView textFive;

  @NonNull
  public final CardView cardThree;

  @NonNull
  public final ImageView iconEight;

  @NonNull
  public final TextView textSix;

  @NonNull
  public final TextView textSeven;

  @NonNull
  public final TextView textEight;

  @NonNull
  public final TextView textNine;

  @NonNull
  public final TextView textTen;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final WebView webView;

  private ContentShimmerBinding(@NonNull ConstraintLayout rootLayout, @NonNull TextView titleText,
      @NonNull ImageView thumbnailImage, @NonNull LinearLayout detailsLayout,
      @NonNull CardView cardOne, @NonNull ImageView iconTwo, @NonNull LinearLayout footerLayout,
      @NonNull ConstraintLayout headerLayout, @NonNull ImageView iconThree,
      @NonNull ImageView iconFour, @NonNull ImageView iconFive, @NonNull ImageView iconSix,
      @NonNull TextView textOne, @NonNull TextView textTwo, @NonNull CardView cardTwo,
      @NonNull ShimmerFrameLayout shimmerLayout, @NonNull ImageView iconSeven,
      @NonNull TextView textThree, @NonNull TextView textFour, @NonNull TextView textFive,
      @NonNull CardView cardThree, @NonNull ImageView iconEight, @NonNull TextView textSix,
      @NonNull TextView textSeven, @NonNull TextView textEight, @NonNull TextView textNine,
      @NonNull TextView textTen, @NonNull Button actionButton, @NonNull WebView webView) {
    this.rootLayout = rootLayout;
    this.titleText = titleText;
    this.thumbnailImage = thumbnailImage;
    this.detailsLayout = detailsLayout;
    this.cardOne = cardOne;
    this.iconTwo = iconTwo;
    this.footerLayout = footerLayout;
    this.headerLayout = headerLayout;
    this.iconThree = iconThree;
    this.iconFour = iconFour;
    this.iconFive = iconFive;
    this.iconSix = iconSix;
    this.textOne = textOne;
    this.textTwo = textTwo;
    this.cardTwo = cardTwo;
    this.shimmerLayout = shimmerLayout;
    this.iconSeven = iconSeven;
    this.textThree = textThree;
    this.textFour = textFour;
    this.textFive = textFive;
    this.cardThree = cardThree;
    this.iconEight = iconEight;
    this.textSix = textSix;
    this.textSeven = textSeven;
    this.textEight = textEight;
    this.textNine = textNine;
    this.textTen = textTen;
    this.actionButton = actionButton;
    this.webView = webView;
  }

  /**
   * Satisfies ViewBinding by returning the same root view bind received.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * With no parent, the inflated root gets no layout params from a parent and stays detached until
   * the caller adds it somewhere.
   */
  @NonNull
  public static ContentShimmerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it; with
   * false, parent may be null and only supplies layout params.
   */
  @NonNull
  public static ContentShimmerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout's own root rather than parent, which bind
    // needs; attaching is then done by hand below.
    View root = inflater.inflate(R.layout.content_shimmer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If a required id is missing, the NullPointerException from bind reaches the caller, and a
    // root attached above stays in parent.
    return bind(root);
  }

  /**
   * Works on any already inflated tree; rootView must be non-null and a ConstraintLayout.
   */
  @NonNull
  public static ContentShimmerBinding bind(@NonNull View rootView) {
    // Required children are looked up in order; the first missing one is reported by its id.
    int id;
    // Each failed lookup breaks out of this block, skipping the return and landing on the throw
    // with id still holding the failed lookup. For example, if title_text is found but
    // thumbnail_image is not, id equals R.id.thumbnail_image and the message names that entry.
    missingId: {
      id = R.id.title_text;
      // findChildViewById returns null when no view below rootView has the id. A view of another
      // type under that id throws ClassCastException on this assignment rather than taking the
      // break.
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.thumbnail_image;
      ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.image_two;
      LinearLayout detailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailsLayout == null) {
        break missingId;
      }

      id = R.id.card_one;
      CardView cardOne = ViewBindings.findChildViewById(rootView, id);
      if (cardOne == null) {
        break missingId;
      }

      id = R.id.icon_two;
      ImageView iconTwo = ViewBindings.findChildViewById(rootView, id);
      if (iconTwo == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.header_layout;
      ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.icon_three;
      ImageView iconThree = ViewBindings.findChildViewById(rootView, id);
      if (iconThree == null) {
        break missingId;
      }

      id = R.id.icon_four;
      ImageView iconFour = ViewBindings.findChildViewById(rootView, id);
      if (iconFour == null) {
        break missingId;
      }

      id = R.id.image_three;
      ImageView iconFive = ViewBindings.findChildViewById(rootView, id);
      if (iconFive == null) {
        break missingId;
      }

      id = R.id.image_four;
      ImageView iconSix = ViewBindings.findChildViewById(rootView, id);
      if (iconSix == null) {
        break missingId;
      }

      id = R.id.label_one;
      TextView textOne = ViewBindings.findChildViewById(rootView, id);
      if (textOne == null) {
        break missingId;
      }

      id = R.id.label_two;
      TextView textTwo = ViewBindings.findChildViewById(rootView, id);
      if (textTwo == null) {
        break missingId;
      }

      id = R.id.card_two;
      CardView cardTwo = ViewBindings.findChildViewById(rootView, id);
      if (cardTwo == null) {
        break missingId;
      }

      id = R.id.shimmer_layout;
      ShimmerFrameLayout shimmerLayout = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayout == null) {
        break missingId;
      }

      id = R.id.icon_seven;
      ImageView iconSeven = ViewBindings.findChildViewById(rootView, id);
      if (iconSeven == null) {
        break missingId;
      }

      id = R.id.text_three;
      TextView textThree = ViewBindings.findChildViewById(rootView, id);
      if (textThree == null) {
        break missingId;
      }

      id = R.id.text_four;
      TextView textFour = ViewBindings.findChildViewById(rootView, id);
      if (textFour == null) {
        break missingId;
      }

      id = R.id.label_three;
      TextView textFive = ViewBindings.findChildViewById(rootView, id);
      if (textFive == null) {
        break missingId;
      }

      id = R.id.card_three;
      CardView cardThree = ViewBindings.findChildViewById(rootView, id);
      if (cardThree == null) {
        break missingId;
      }

      id = R.id.icon_eight;
      ImageView iconEight = ViewBindings.findChildViewById(rootView, id);
      if (iconEight == null) {
        break missingId;
      }

      id = R.id.text_six;
      TextView textSix = ViewBindings.findChildViewById(rootView, id);
      if (textSix == null) {
        break missingId;
      }

      id = R.id.text_seven;
      TextView textSeven = ViewBindings.findChildViewById(rootView, id);
      if (textSeven == null) {
        break missingId;
      }

      id = R.id.text_eight;
      TextView textEight = ViewBindings.findChildViewById(rootView, id);
      if (textEight == null) {
        break missingId;
      }

      id = R.id.label_four;
      TextView textNine = ViewBindings.findChildViewById(rootView, id);
      if (textNine == null) {
        break missingId;
      }

      id = R.id.label_five;
      TextView textTen = ViewBindings.findChildViewById(rootView, id);
      if (textTen == null) {
        break missingId;
      }

      id = R.id.primary_button;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached only after all 28 lookups succeed; a root that is not a ConstraintLayout fails
      // here with ClassCastException.
      return new ContentShimmerBinding((ConstraintLayout) rootView, titleText, thumbnailImage,
          detailsLayout, cardOne, iconTwo, footerLayout, headerLayout, iconThree, iconFour,
          iconFive, iconSix, textOne, textTwo, cardTwo, shimmerLayout, iconSeven, textThree,
          textFour, textFive, cardThree, iconEight, textSix, textSeven, textEight, textNine,
          textTen, actionButton, webView);
    }
    // getResourceName turns the failed id into its package:type/entry name, and throws
    // Resources.NotFoundException if rootView's resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so it passes up through inflate unless a caller catches it; no partial binding is
    // ever built.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
