// The view binding of layout/offer_item.xml, in the form the view binding generator writes (no generator runs in this build).
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrezo.app.R;

/**
 * Binds one offer row: an image, a title, a checkbox typed as ImageView, terms text and a
 * view-more text, all of them required.
 */
public final class OfferItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView offerImage;

  @NonNull
  public final TextView offerTitle;

  /**
   * This checkbox is an ImageView and has no checked state of its own, so any selection must be
   * tracked by the caller. PaymentModeItemBinding uses the same R.id.checkbox for a RadioButton.
   */
  @NonNull
  public final ImageView checkbox;

  @NonNull
  public final TextView termsAndCondition;

  @NonNull
  public final TextView viewMore;

  private OfferItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView offerImage, @NonNull TextView offerTitle, @NonNull ImageView checkbox, @NonNull TextView termsAndCondition, @NonNull TextView viewMore) {
    this.rootView = rootView;
    this.offerImage = offerImage;
    this.offerTitle = offerTitle;
    this.checkbox = checkbox;
    this.termsAndCondition = termsAndCondition;
    this.viewMore = viewMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container. Inside a list,
   * the three-argument form with the list as parent gives params that match it.
   */
  @NonNull
  public static OfferItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OfferItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.offer_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OfferItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups stop at the first missing view, and id then holds that view's ID for the message
    // below.
    missingId: {
      id = R.id.offer_image;
      ImageView offerImage = ViewBindings.findChildViewById(rootView, id);
      if (offerImage == null) {
        break missingId;
      }

      id = R.id.offer_title;
      TextView offerTitle = ViewBindings.findChildViewById(rootView, id);
      if (offerTitle == null) {
        break missingId;
      }

      // When this bind runs on offers_tile from PaymentModeItemBinding, the search is limited to
      // that tile's subtree, so a checkbox elsewhere in the payment mode row is not matched here.
      id = R.id.checkbox;
      ImageView checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.terms_and_condition;
      TextView termsAndCondition = ViewBindings.findChildViewById(rootView, id);
      if (termsAndCondition == null) {
        break missingId;
      }

      id = R.id.view_more;
      TextView viewMore = ViewBindings.findChildViewById(rootView, id);
      if (viewMore == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout; when bound through offers_tile, the tile view itself
      // must therefore be a LinearLayout.
      return new OfferItemBinding((LinearLayout) rootView, offerImage, offerTitle, checkbox, termsAndCondition, viewMore);
    }
    // Reached only by break, with id naming the first of the five views that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
