/*
 * Abstract base for an instant-contact list row. It holds public references to the row's views,
 * which the constructor sets once, and the current InstantContactModel, which a subclass assigns
 * through setModel and binds into the views.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.InstantContactModel;

public abstract class InstantContactItemBinding extends ViewDataBinding {
    public final android.widget.ProgressBar spinner;
    public final android.widget.ImageView checkmark;
    public final android.widget.TextView messageText;
  public final ImageView actionIcon;

  public final ShapeableImageView societyImage;

  public final TextView societyNameText;

  public final ImageView leadingIcon;

  public final TextView subtitleText;

  public final TextView titleText;

  protected InstantContactModel model;

  /**
   * Views arrive in this parameter order, not the order the fields are declared in. A subclass
   * passing them by position must follow this list.
   */
  protected InstantContactItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView actionIcon, TextView titleText, ImageView leadingIcon, TextView subtitleText,
      ShapeableImageView societyImage, TextView societyNameText, android.widget.ProgressBar spinner, android.widget.ImageView checkmark, android.widget.TextView messageText) {
    super(_bindingComponent, _root, _localFieldCount);
        this.spinner = spinner;
        this.checkmark = checkmark;
        this.messageText = messageText;
    this.actionIcon = actionIcon;
    this.titleText = titleText;
    this.leadingIcon = leadingIcon;
    this.subtitleText = subtitleText;
    this.societyImage = societyImage;
    this.societyNameText = societyNameText;
  }

  /**
   * The implementation in this document stores the model, marks a dirty bit and requests a rebind.
   */
  public abstract void setModel(@Nullable InstantContactModel model);
}
