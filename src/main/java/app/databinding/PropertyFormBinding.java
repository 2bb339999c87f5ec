/*
 * Declares the binding type for the R.layout.demo form. It holds one public final reference per
 * view, which the constructor fills once, and static inflate methods that build the concrete
 * binding. Both inflate overloads end in ViewDataBinding.inflateInternal with R.layout.demo and
 * cast the result to this type; the shorter overload supplies DataBindingUtil's default component.
 * No binding variables or abstract setters are declared here, so a subclass only has views to
 * supply.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.google.android.material.chip.ChipGroup;
import com.hbb20.CountryCodePicker;
import com.selrezo.app.R;
import com.selrezo.app.utilities.SvgRatingBar;

/**
 * Abstract base for R.layout.demo. It holds one public final reference per view, and a
 * concrete subclass supplies each view from the inflated hierarchy.
 */
public abstract class PropertyFormBinding extends ViewDataBinding {
  public final ImageView addIcon;

  public final ImageView arrowIcon;

  public final TextView areaText;

  public final Button submitButton;

  public final TextView bhkText;

  public final ImageView calendarIcon;

  public final ImageView clearIcon;

  public final ConstraintLayout containerLayout;

  public final TextView countText;

  public final CountryCodePicker countryCodePicker;

  /**
   * A ConstraintLayout Group: setting its visibility applies to every view it references, so one
   * call shows or hides that whole set.
   */
  public final Group detailsGroup;

  public final TextView depositText;

  public final TextView descriptionText;

  public final Group emptyStateGroup;

  public final TextView errorText;

  public final ImageView closeIcon;

  public final ImageView editIcon;

  public final RecyclerView amenityList;

  public final TextView labelText;

  public final TextView localityText;

  public final ConstraintLayout mapLayout;

  public final EditText noteInput;

  public final Group optionalGroup;

  public final TextView furnishingText;

  public final RecyclerView floorList;

  public final ConstraintLayout headerLayout;

  public final ImageView infoIcon;

  public final TextView titleText;

  /**
   * Also a Group, so toggling it affects all the views it references together.
   */
  public final Group loadingGroup;

  public final ImageView menuIcon;

  public final RecyclerView photoList;

  public final ImageView playIcon;

  public final TextView priceText;

  public final ImageView removeIcon;

  public final TextView rentText;

  public final SvgRatingBar ratingBar;

  public final ConstraintLayout contentLayout;

  public final ImageView shareIcon;

  public final SingleDateAndTimePicker dateTimePicker;

  public final EditText searchInput;

  /**
   * A Material ChipGroup that lays out its Chip children.
   */
  public final ChipGroup tagGroup;

  public final ImageView thumbImage;

  public final ImageView favoriteIcon;

  /**
   * A ScrollView holds a single direct child.
   */
  public final ScrollView contentScroll;

  public final TextView subtitleText;

  public final RecyclerView slotList;

  public final TextView addressText;

  public final ImageView imageBanner;

  /**
   * This parameter order differs from the field order above, and a subclass passes the views by
   * position, so each argument must line up with this list. Swapping two views of the same type,
   * such as two TextViews, still compiles but binds the wrong view.
   */
  protected PropertyFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView addIcon, ConstraintLayout containerLayout, EditText noteInput,
      ConstraintLayout mapLayout, Group detailsGroup, ImageView arrowIcon,
      ImageView calendarIcon, CountryCodePicker countryCodePicker, TextView areaText,
      TextView bhkText, TextView countText, Group emptyStateGroup, ImageView clearIcon,
      ImageView closeIcon, ImageView editIcon, TextView depositText,
      ConstraintLayout contentLayout, ScrollView contentScroll, RecyclerView amenityList,
      RecyclerView floorList, RecyclerView photoList, ImageView infoIcon, ImageView menuIcon,
      TextView descriptionText, SvgRatingBar ratingBar, TextView errorText, ImageView playIcon,
      TextView labelText, TextView localityText, TextView furnishingText, Group optionalGroup,
      SingleDateAndTimePicker dateTimePicker, ImageView removeIcon, RecyclerView slotList,
      Button submitButton, TextView titleText, TextView priceText, TextView rentText,
      ConstraintLayout headerLayout, ChipGroup tagGroup, Group loadingGroup,
      ImageView shareIcon, EditText searchInput, TextView subtitleText, ImageView thumbImage,
      ImageView favoriteIcon, ImageView imageBanner, TextView addressText) {
    // _localFieldCount is the number of observable fields that ViewDataBinding tracks for this
    // binding. The subclass in this document passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.addIcon = addIcon;
    this.containerLayout = containerLayout;
    this.noteInput = noteInput;
    this.mapLayout = mapLayout;
    this.detailsGroup = detailsGroup;
    this.arrowIcon = arrowIcon;
    this.calendarIcon = calendarIcon;
    this.countryCodePicker = countryCodePicker;
    this.areaText = areaText;
    this.bhkText = bhkText;
    this.countText = countText;
    this.emptyStateGroup = emptyStateGroup;
    this.clearIcon = clearIcon;
    this.closeIcon = closeIcon;
    this.editIcon = editIcon;
    this.depositText = depositText;
    this.contentLayout = contentLayout;
    this.contentScroll = contentScroll;
    this.amenityList = amenityList;
    this.floorList = floorList;
    this.photoList = photoList;
    this.infoIcon = infoIcon;
    this.menuIcon = menuIcon;
    this.descriptionText = descriptionText;
    this.ratingBar = ratingBar;
    this.errorText = errorText;
    this.playIcon = playIcon;
    this.labelText = labelText;
    this.localityText = localityText;
    this.furnishingText = furnishingText;
    this.optionalGroup = optionalGroup;
    this.dateTimePicker = dateTimePicker;
    this.removeIcon = removeIcon;
    this.slotList = slotList;
    this.submitButton = submitButton;
    this.titleText = titleText;
    this.priceText = priceText;
    this.rentText = rentText;
    this.headerLayout = headerLayout;
    this.tagGroup = tagGroup;
    this.loadingGroup = loadingGroup;
    this.shareIcon = shareIcon;
    this.searchInput = searchInput;
    this.subtitleText = subtitleText;
    this.thumbImage = thumbImage;
    this.favoriteIcon = favoriteIcon;
    this.imageBanner = imageBanner;
    this.addressText = addressText;
  }

  /**
   * Entry point for callers without a custom DataBindingComponent. It returns a binding whose
   * getRoot() is the inflated layout root.
   */
  @NonNull
  public static PropertyFormBinding inflate(LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses whatever component was registered with DataBindingUtil.setDefaultComponent, which is
    // null if none was registered.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as an Object. Prefer
   * {@link #inflate(LayoutInflater, ViewGroup, boolean)}.
   */
  @Deprecated
  @SuppressWarnings("unchecked")
  public static PropertyFormBinding inflate(LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object bindingComponent) {
    // inflateInternal inflates R.layout.demo and creates its binding. With attachToRoot true the
    // layout is added to root, and the cast assumes the binding for that layout is a
    // PropertyFormBinding.
    return (PropertyFormBinding) ViewDataBinding.inflateInternal(inflater, R.layout.demo, root, attachToRoot, bindingComponent);
  }
}
