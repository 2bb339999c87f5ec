/*
 * Abstract base for the instant contact card binding. It holds final references to the icon, the
 * labels, the society image views and the description text, all set once from the subclass
 * constructor, plus a bindable model that subclasses must accept through setModel.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;

public abstract class InstantContactBindingBase extends ViewDataBinding {
    public final android.widget.TextView descriptionText;
  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView label;

  @NonNull
  public final ShapeableImageView societyIcon;

  @NonNull
  public final ShapeableImageView societyImage;

  @NonNull
  public final TextView societyName;

  @NonNull
  public final TextView contactLabel;

  /**
   * Written only through setModel; the subclass reads it during its binding pass.
   */
  @Bindable
  protected PropertyListItemSealed.InstantContactModel model;

  protected InstantContactBindingBase(Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, @NonNull ImageView icon, @NonNull TextView label,
      @NonNull ShapeableImageView societyIcon, @NonNull ShapeableImageView societyImage,
      @NonNull TextView societyName, @NonNull TextView contactLabel, android.widget.TextView descriptionText) {
    super(_bindingComponent, _root, _localFieldCount);
        this.descriptionText = descriptionText;
    this.icon = icon;
    this.label = label;
    this.societyIcon = societyIcon;
    this.societyImage = societyImage;
    this.societyName = societyName;
    this.contactLabel = contactLabel;
  }

  /**
   * Each subclass decides how a new model reaches the views; InstantContactCardBinding marks the
   * model dirty and requests a rebind.
   */
  public abstract void setModel(@Nullable PropertyListItemSealed.InstantContactModel model);
}
