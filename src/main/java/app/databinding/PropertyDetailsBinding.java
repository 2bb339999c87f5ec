package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.textview.MaterialTextView;
import com.selrezo.app.R;
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;

/**
 * Abstract holder for the property_details layout. It has one public final field per bound view,
 * so each view reference is fixed for the life of the binding. It also has three variables that
 * only subclasses assign, because no setters are declared here.
 */
public abstract class PropertyDetailsBinding extends ViewDataBinding {
    public final ImageView headerImage;
    public final ConstraintLayout headerContainer;
    public final ImageView ownerBadge;
    public final TextView ownerPriceText;
    public final ImageView ownerImage;
    public final ImageView likeView;
    public final Button shareView;
    public final ImageView callIcon;
    public final ConstraintLayout headerInlineLayout;
    public final Barrier headerImageRight;
    public final ImageView headerImageBadge;
    public final Group headerInlineGroup;
    public final TextView headerTitle;
    public final LottieAnimationView likeIcon;
    /**
     * This field and the two other ImageTextBinding fields hold bindings, not views.
     */
    public final ImageTextBinding ownerDetails;
    public final View divider;
    public final ImageView propertyTypeIcon;
    public final AppCompatImageView backButton;
    public final ImageView photoIcon;
    public final ImageView videoIcon;
    public final TextView bhkDetails;
    public final ImageView locationIcon;
    public final LottieAnimationView likeViewAnimation;
    public final ImageView brokerImage;
    public final ImageView brokerBadge;
    public final TextView contactDetails;
    public final CardView sectionTwoStatusCard;
    public final ConstraintLayout mboundView1;
    public final Barrier sectionTwoStatusBarrier;
    public final LinearLayout sectionTwoStatusDetailsParent;
    public final ImageView twoGasIcon;
    public final ImageView twoCarIcon;
    public final TextView twoCarText;
    public final ConstraintLayout sectionThreeMainParent;
    public final RecyclerView sectionThreeUpload;
    public final TextView sectionThreeTitle;
    public final ImageView sectionThreeLeftIcon;
    public final LinearLayout sectionFourFurnishingDetailsParent;
    public final TextView sectionFourFurnishingType;
    public final CardView sectionFourAmenitiesParent;
    public final RecyclerView sectionFourAmenitiesList;
    public final TextView sectionFiveAgeText;
    public final ImageView sectionFiveAgeTextIcon;
    public final TextView sectionFiveBathroomText;
    public final ConstraintLayout propertyActions;
    public final TextView propertyTitle;
    public final TextView propertySeeMore;
    public final ImageTextBinding propertyUpdateDetails;
    public final ImageView propertyDateIcon;
    public final ImageView propertyUtilitiesIcon;
    public final ImageView propertyShareIcon;
    public final ImageView propertyLocationIcon;
    public final ImageTextBinding propertyBedBathsBinding;
    public final MaterialTextView propertyAddMoreDetails;
    public final TextView propertyAddMorePoints;
    public final ConstraintLayout propertyAddMoreItem;
    public final ConstraintLayout propertySubject;
    public final TextView propertyMessageText;
    public final ImageView propertyMessageIcon;
    // variables
    protected PropertyListItemSealed.PropertyViewData mPropertyInfo;
    protected NoteActionListener mHandler;
    protected Counted mPresenter;

    /**
     * Views are taken by position, and the parameters follow the field order above. Many
     * neighbours share a type, such as runs of ImageView, ConstraintLayout and TextView, so an
     * argument shifted by one still compiles but binds the wrong view.
     */
    protected PropertyDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView headerImage, ConstraintLayout headerContainer, ImageView ownerBadge, TextView ownerPriceText,
            ImageView ownerImage, ImageView likeView, Button shareView, ImageView callIcon,
            ConstraintLayout headerInlineLayout, Barrier headerImageRight, ImageView headerImageBadge,
            Group headerInlineGroup, TextView headerTitle, LottieAnimationView likeIcon,
            ImageTextBinding ownerDetails, View divider, ImageView propertyTypeIcon, AppCompatImageView backButton,
            ImageView photoIcon, ImageView videoIcon, TextView bhkDetails, ImageView locationIcon,
            LottieAnimationView likeViewAnimation, ImageView brokerImage, ImageView brokerBadge,
            TextView contactDetails, CardView sectionTwoStatusCard, ConstraintLayout mboundView1,
            Barrier sectionTwoStatusBarrier, LinearLayout sectionTwoStatusDetailsParent, ImageView twoGasIcon,
            ImageView twoCarIcon, TextView twoCarText, ConstraintLayout sectionThreeMainParent,
            RecyclerView sectionThreeUpload, TextView sectionThreeTitle, ImageView sectionThreeLeftIcon,
            LinearLayout sectionFourFurnishingDetailsParent, TextView sectionFourFurnishingType,
            CardView sectionFourAmenitiesParent, RecyclerView sectionFourAmenitiesList, TextView sectionFiveAgeText,
            ImageView sectionFiveAgeTextIcon, TextView sectionFiveBathroomText, ConstraintLayout propertyActions,
            TextView propertyTitle, TextView propertySeeMore, ImageTextBinding propertyUpdateDetails,
            ImageView propertyDateIcon, ImageView propertyUtilitiesIcon, ImageView propertyShareIcon,
            ImageView propertyLocationIcon, ImageTextBinding propertyBedBathsBinding,
            MaterialTextView propertyAddMoreDetails, TextView propertyAddMorePoints,
            ConstraintLayout propertyAddMoreItem, ConstraintLayout propertySubject, TextView propertyMessageText,
            ImageView propertyMessageIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerImage = headerImage;
        this.headerContainer = headerContainer;
        this.ownerBadge = ownerBadge;
        this.ownerPriceText = ownerPriceText;
        this.ownerImage = ownerImage;
        this.likeView = likeView;
        this.shareView = shareView;
        this.callIcon = callIcon;
        this.headerInlineLayout = headerInlineLayout;
        this.headerImageRight = headerImageRight;
        this.headerImageBadge = headerImageBadge;
        this.headerInlineGroup = headerInlineGroup;
        this.headerTitle = headerTitle;
        this.likeIcon = likeIcon;
        this.ownerDetails = ownerDetails;
        this.divider = divider;
        this.propertyTypeIcon = propertyTypeIcon;
        this.backButton = backButton;
        this.photoIcon = photoIcon;
        this.videoIcon = videoIcon;
        this.bhkDetails = bhkDetails;
        this.locationIcon = locationIcon;
        this.likeViewAnimation = likeViewAnimation;
        this.brokerImage = brokerImage;
        this.brokerBadge = brokerBadge;
        this.contactDetails = contactDetails;
        this.sectionTwoStatusCard = sectionTwoStatusCard;
        this.mboundView1 = mboundView1;
        this.sectionTwoStatusBarrier = sectionTwoStatusBarrier;
        this.sectionTwoStatusDetailsParent = sectionTwoStatusDetailsParent;
        this.twoGasIcon = twoGasIcon;
        this.twoCarIcon = twoCarIcon;
        this.twoCarText = twoCarText;
        this.sectionThreeMainParent = sectionThreeMainParent;
        this.sectionThreeUpload = sectionThreeUpload;
        this.sectionThreeTitle = sectionThreeTitle;
        this.sectionThreeLeftIcon = sectionThreeLeftIcon;
        this.sectionFourFurnishingDetailsParent = sectionFourFurnishingDetailsParent;
        this.sectionFourFurnishingType = sectionFourFurnishingType;
        this.sectionFourAmenitiesParent = sectionFourAmenitiesParent;
        this.sectionFourAmenitiesList = sectionFourAmenitiesList;
        this.sectionFiveAgeText = sectionFiveAgeText;
        this.sectionFiveAgeTextIcon = sectionFiveAgeTextIcon;
        this.sectionFiveBathroomText = sectionFiveBathroomText;
        this.propertyActions = propertyActions;
        this.propertyTitle = propertyTitle;
        this.propertySeeMore = propertySeeMore;
        this.propertyUpdateDetails = propertyUpdateDetails;
        this.propertyDateIcon = propertyDateIcon;
        this.propertyUtilitiesIcon = propertyUtilitiesIcon;
        this.propertyShareIcon = propertyShareIcon;
        this.propertyLocationIcon = propertyLocationIcon;
        this.propertyBedBathsBinding = propertyBedBathsBinding;
        this.propertyAddMoreDetails = propertyAddMoreDetails;
        this.propertyAddMorePoints = propertyAddMorePoints;
        this.propertyAddMoreItem = propertyAddMoreItem;
        this.propertySubject = propertySubject;
        this.propertyMessageText = propertyMessageText;
        this.propertyMessageIcon = propertyMessageIcon;
    }

    /**
     * The deprecated overload takes the component explicitly, and the other passes DataBindingUtil.getDefaultComponent().
     */
    @Deprecated
    public static PropertyDetailsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            Object component) {
        // The inflated binding is cast to this type. A layout bound to another class throws
        // ClassCastException.
        return (PropertyDetailsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.new_property_list_item, root, attachToRoot, component);
    }

    public static PropertyDetailsBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

}
