/*
 * Abstract data binding base for the new_property_list_item layout. It declares public final
 * references to that layout's views and to objects of the ImageTextBinding and
 * GridCardOptionBinding types, all set once by the single protected constructor. It also has three
 * protected variables for a property view model, a NoteActionListener and a Counted presenter. The
 * static inflate overloads build an instance from the layout resource, and the three-argument form
 * supplies the default binding component. Binding logic such as setVariable and executeBindings is
 * left to a subclass.
 */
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
 * Because the class is abstract, ViewDataBinding's abstract methods, including executeBindings()
 * and setVariable(), are left to a subclass. That subclass must also pass every view to the
 * constructor below.
 */
public abstract class PropertyDetailsBinding extends ViewDataBinding {
    /**
     * These first nine fields, along with ownerDetails, propertyUpdateDetails and
     * propertyBedBathsBinding, hold objects of binding types rather than View subclasses. Their
     * views are reached through those objects, not directly from this class.
     */
    public final ImageTextBinding footerInclude;
    public final ImageTextBinding ownerInfo;
    public final ImageTextBinding reportInclude;
    public final GridCardOptionBinding areaInfo;
    public final GridCardOptionBinding furnishingDetail;
    public final GridCardOptionBinding furnishingInfo;
    public final GridCardOptionBinding propertyTypeInfo;
    public final GridCardOptionBinding sizeDetail;
    public final GridCardOptionBinding tenantDetail;
    /**
     * The fields from actionAnimation to uploadPhotoText use fully qualified types. The
     * constructor receives them as one run of parameters, in this same order, right after
     * visitLayout.
     */
    public final com.airbnb.lottie.LottieAnimationView actionAnimation;
    /**
     * Fields typed as plain View expose only View methods. Code that needs a subclass method must
     * cast, and the cast throws ClassCastException if the layout holds a different widget.
     */
    public final android.view.View actionCard;
    public final android.widget.ImageView actionIcon;
    public final android.widget.TextView actionSubtitle;
    public final android.widget.TextView actionText;
    public final android.view.View addressContainer;
    public final android.widget.ImageView addressIcon;
    public final android.widget.TextView addressText;
    public final android.widget.ImageView ageIcon;
    public final android.widget.TextView ageText;
    public final android.widget.ImageView badgeImage;
    public final android.widget.TextView bathroomsText;
    public final android.widget.TextView bedroomsText;
    public final android.view.View cardContainer;
    public final android.view.View chatButton;
    public final android.view.View chatContainer;
    public final android.view.View commuteContainer;
    public final android.widget.ImageView commuteIcon;
    public final android.view.View commuteLayout;
    public final android.widget.TextView commuteText;
    public final android.widget.TextView contactButton;
    public final android.view.View contactedAction;
    public final android.view.View contactedLayout;
    public final android.view.View containerLayout;
    public final android.view.View detailsGroup;
    public final android.widget.TextView emiText;
    public final android.widget.ImageView favoriteIcon;
    public final android.widget.ImageView footerIconFour;
    public final android.view.View footerIconTwo;
    public final android.view.View footerLayout;
    public final android.widget.TextView footerSubtitle;
    public final android.widget.TextView footerTitle;
    public final android.view.View furnishingLayout;
    public final android.widget.TextView furnishingText;
    /**
     * This field and the other LottieAnimationView fields, such as actionAnimation, likeAnimation
     * and loadingAnimation, are only stored here. This class never starts, stops or loads an
     * animation on them.
     */
    public final com.airbnb.lottie.LottieAnimationView interestAnimation;
    public final android.view.View interestLayout;
    public final android.widget.TextView interestText;
    public final com.airbnb.lottie.LottieAnimationView interestedAnimation;
    public final android.view.View interestedContainer;
    public final android.widget.TextView interestedText;
    public final com.airbnb.lottie.LottieAnimationView likeAnimation;
    public final android.widget.TextView liveActionText;
    public final com.airbnb.lottie.LottieAnimationView liveAnimation;
    public final android.widget.ImageView liveVisitIcon;
    public final android.view.View liveVisitLayout;
    public final android.widget.TextView liveVisitMessage;
    public final com.airbnb.lottie.LottieAnimationView loadingAnimation;
    public final android.widget.TextView locationText;
    public final android.view.View maintenanceContainer;
    public final android.widget.ImageView maintenanceExtraIcon;
    public final android.view.View maintenanceIncluded;
    public final android.widget.ImageView maintenanceIncludedIcon;
    public final android.view.View maintenanceInfo;
    public final android.view.View maintenanceLayout;
    public final android.widget.TextView maintenanceText;
    public final android.widget.ImageView mapIcon;
    public final android.view.View noPhotoContainer;
    public final android.widget.ImageView noPhotoImage;
    public final android.view.View notesButton;
    public final android.widget.TextView notesText;
    public final android.view.View nudgeContainer;
    public final android.widget.ImageView nudgeIcon;
    public final android.view.View nudgeLayout;
    public final android.widget.TextView nudgeText;
    /**
     * This field and the other RecyclerView fields are only stored here. This class sets no
     * adapter or layout manager on any of them.
     */
    public final androidx.recyclerview.widget.RecyclerView photoRecycler;
    public final android.widget.TextView photosIcon;
    public final android.widget.TextView photosText;
    public final android.widget.ImageView placeholderImage;
    public final android.widget.TextView pricePerSqft;
    public final android.widget.TextView priceText;
    public final android.view.View pricingLayout;
    public final android.view.View propertyCard;
    public final android.widget.TextView rentText;
    public final android.view.View reportFooter;
    public final android.widget.ImageView reportIcon;
    public final android.view.View reportLayout;
    public final android.widget.TextView reportTitle;
    public final android.view.View requestPhotosLayout;
    public final android.widget.TextView requestPhotosView;
    public final android.view.View seoContainer;
    public final android.view.View seoDivider;
    public final android.view.View seoLayout;
    public final android.view.View seoPlaceholder;
    public final androidx.recyclerview.widget.RecyclerView seoRecycler;
    public final android.view.View shareButton;
    public final android.widget.ImageView shareIcon;
    public final android.widget.ImageView shortlistButton;
    public final android.view.View shortlistIconPlaceholder;
    public final android.widget.ImageView shortlistImage;
    public final android.view.View summaryCard;
    public final android.widget.TextView titleText;
    public final android.widget.TextView uploadPhotoText;
    /**
     * featuresList through visitLayout form the second run of constructor parameters, right after
     * propertyMessageIcon.
     */
    public final androidx.recyclerview.widget.RecyclerView featuresList;
    public final android.widget.TextView parkingText;
    public final androidx.recyclerview.widget.RecyclerView photosList;
    public final android.widget.TextView reportSubtitle;
    public final android.widget.TextView areaText;
    public final androidx.constraintlayout.widget.ConstraintLayout visitLayout;
    /**
     * headerImage opens the run of parameters the constructor takes first, right after
     * _localFieldCount. That run follows declaration order through propertyMessageIcon.
     */
    public final ImageView headerImage;
    public final ConstraintLayout headerContainer;
    public final ImageView ownerBadge;
    public final TextView ownerPriceText;
    public final ImageView ownerImage;
    public final ImageView likeView;
    public final Button shareView;
    public final ImageView callIcon;
    public final ConstraintLayout headerInlineLayout;
    /**
     * Barrier is a ConstraintLayout helper that positions itself from the views it references;
     * this class only holds the reference.
     */
    public final Barrier headerImageRight;
    public final ImageView headerImageBadge;
    /**
     * A ConstraintLayout Group applies its visibility to every view it references, so changing the
     * visibility of this one field changes all of those views together.
     */
    public final Group headerInlineGroup;
    public final TextView headerTitle;
    public final LottieAnimationView likeIcon;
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
    /**
     * Unlike the other bindings in this package, which keep their root as a private mboundView0,
     * this mboundView1 is a public field, so callers can reach this ConstraintLayout directly.
     */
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
    /**
     * MaterialTextView is a TextView subclass, so TextView methods apply to it without a cast.
     */
    public final MaterialTextView propertyAddMoreDetails;
    public final TextView propertyAddMorePoints;
    public final ConstraintLayout propertyAddMoreItem;
    public final ConstraintLayout propertySubject;
    public final TextView propertyMessageText;
    public final ImageView propertyMessageIcon;
    // variables
    protected PropertyListItemSealed.PropertyViewData mPropertyInfo;
    /**
     * These variables default to null. This class neither sets nor reads them; they are protected
     * so a subclass can do both.
     */
    protected NoteActionListener mHandler;
    protected Counted mPresenter;

    /**
     * Parameter order differs from field order. headerImage through propertyMessageIcon come
     * first, then featuresList through visitLayout, then actionAnimation through uploadPhotoText,
     * and last the nine objects from footerInclude to tenantDetail. A subclass passes arguments by
     * position, so reordering or inserting a parameter changes which view lands in each field for
     * every caller. Reordering the field declarations does no harm, because each assignment is by
     * name. Two parameters of the same type that trade places still compile, so that mistake shows
     * only at runtime.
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
            ImageView propertyMessageIcon, androidx.recyclerview.widget.RecyclerView featuresList, android.widget.TextView parkingText, androidx.recyclerview.widget.RecyclerView photosList, android.widget.TextView reportSubtitle, android.widget.TextView areaText, androidx.constraintlayout.widget.ConstraintLayout visitLayout, com.airbnb.lottie.LottieAnimationView actionAnimation, android.view.View actionCard, android.widget.ImageView actionIcon, android.widget.TextView actionSubtitle, android.widget.TextView actionText, android.view.View addressContainer, android.widget.ImageView addressIcon, android.widget.TextView addressText, android.widget.ImageView ageIcon, android.widget.TextView ageText, android.widget.ImageView badgeImage, android.widget.TextView bathroomsText, android.widget.TextView bedroomsText, android.view.View cardContainer, android.view.View chatButton, android.view.View chatContainer, android.view.View commuteContainer, android.widget.ImageView commuteIcon, android.view.View commuteLayout, android.widget.TextView commuteText, android.widget.TextView contactButton, android.view.View contactedAction, android.view.View contactedLayout, android.view.View containerLayout, android.view.View detailsGroup, android.widget.TextView emiText, android.widget.ImageView favoriteIcon, android.widget.ImageView footerIconFour, android.view.View footerIconTwo, android.view.View footerLayout, android.widget.TextView footerSubtitle, android.widget.TextView footerTitle, android.view.View furnishingLayout, android.widget.TextView furnishingText, com.airbnb.lottie.LottieAnimationView interestAnimation, android.view.View interestLayout, android.widget.TextView interestText, com.airbnb.lottie.LottieAnimationView interestedAnimation, android.view.View interestedContainer, android.widget.TextView interestedText, com.airbnb.lottie.LottieAnimationView likeAnimation, android.widget.TextView liveActionText, com.airbnb.lottie.LottieAnimationView liveAnimation, android.widget.ImageView liveVisitIcon, android.view.View liveVisitLayout, android.widget.TextView liveVisitMessage, com.airbnb.lottie.LottieAnimationView loadingAnimation, android.widget.TextView locationText, android.view.View maintenanceContainer, android.widget.ImageView maintenanceExtraIcon, android.view.View maintenanceIncluded, android.widget.ImageView maintenanceIncludedIcon, android.view.View maintenanceInfo, android.view.View maintenanceLayout, android.widget.TextView maintenanceText, android.widget.ImageView mapIcon, android.view.View noPhotoContainer, android.widget.ImageView noPhotoImage, android.view.View notesButton, android.widget.TextView notesText, android.view.View nudgeContainer, android.widget.ImageView nudgeIcon, android.view.View nudgeLayout, android.widget.TextView nudgeText, androidx.recyclerview.widget.RecyclerView photoRecycler, android.widget.TextView photosIcon, android.widget.TextView photosText, android.widget.ImageView placeholderImage, android.widget.TextView pricePerSqft, android.widget.TextView priceText, android.view.View pricingLayout, android.view.View propertyCard, android.widget.TextView rentText, android.view.View reportFooter, android.widget.ImageView reportIcon, android.view.View reportLayout, android.widget.TextView reportTitle, android.view.View requestPhotosLayout, android.widget.TextView requestPhotosView, android.view.View seoContainer, android.view.View seoDivider, android.view.View seoLayout, android.view.View seoPlaceholder, androidx.recyclerview.widget.RecyclerView seoRecycler, android.view.View shareButton, android.widget.ImageView shareIcon, android.widget.ImageView shortlistButton, android.view.View shortlistIconPlaceholder, android.widget.ImageView shortlistImage, android.view.View summaryCard, android.widget.TextView titleText, android.widget.TextView uploadPhotoText, ImageTextBinding footerInclude, ImageTextBinding ownerInfo, ImageTextBinding reportInclude, GridCardOptionBinding areaInfo, GridCardOptionBinding furnishingDetail, GridCardOptionBinding furnishingInfo, GridCardOptionBinding propertyTypeInfo, GridCardOptionBinding sizeDetail, GridCardOptionBinding tenantDetail) {
        // The component, root and local field count go to ViewDataBinding unchanged; this class
        // only records the views.
        super(_bindingComponent, _root, _localFieldCount);
        // Every field is final, so each must be assigned exactly once here or compilation fails.
        // Adding a field therefore means adding both a parameter and an assignment. The order of
        // assignments does not matter, since none of them reads another field.
        this.footerInclude = footerInclude;
        this.ownerInfo = ownerInfo;
        this.reportInclude = reportInclude;
        this.areaInfo = areaInfo;
        this.furnishingDetail = furnishingDetail;
        this.furnishingInfo = furnishingInfo;
        this.propertyTypeInfo = propertyTypeInfo;
        this.sizeDetail = sizeDetail;
        this.tenantDetail = tenantDetail;
        this.actionAnimation = actionAnimation;
        this.actionCard = actionCard;
        this.actionIcon = actionIcon;
        this.actionSubtitle = actionSubtitle;
        this.actionText = actionText;
        this.addressContainer = addressContainer;
        this.addressIcon = addressIcon;
        this.addressText = addressText;
        this.ageIcon = ageIcon;
        this.ageText = ageText;
        this.badgeImage = badgeImage;
        this.bathroomsText = bathroomsText;
        this.bedroomsText = bedroomsText;
        this.cardContainer = cardContainer;
        this.chatButton = chatButton;
        this.chatContainer = chatContainer;
        this.commuteContainer = commuteContainer;
        this.commuteIcon = commuteIcon;
        this.commuteLayout = commuteLayout;
        this.commuteText = commuteText;
        this.contactButton = contactButton;
        this.contactedAction = contactedAction;
        this.contactedLayout = contactedLayout;
        this.containerLayout = containerLayout;
        this.detailsGroup = detailsGroup;
        this.emiText = emiText;
        this.favoriteIcon = favoriteIcon;
        this.footerIconFour = footerIconFour;
        this.footerIconTwo = footerIconTwo;
        this.footerLayout = footerLayout;
        this.footerSubtitle = footerSubtitle;
        this.footerTitle = footerTitle;
        this.furnishingLayout = furnishingLayout;
        this.furnishingText = furnishingText;
        this.interestAnimation = interestAnimation;
        this.interestLayout = interestLayout;
        this.interestText = interestText;
        this.interestedAnimation = interestedAnimation;
        this.interestedContainer = interestedContainer;
        this.interestedText = interestedText;
        this.likeAnimation = likeAnimation;
        this.liveActionText = liveActionText;
        this.liveAnimation = liveAnimation;
        this.liveVisitIcon = liveVisitIcon;
        this.liveVisitLayout = liveVisitLayout;
        this.liveVisitMessage = liveVisitMessage;
        this.loadingAnimation = loadingAnimation;
        this.locationText = locationText;
        this.maintenanceContainer = maintenanceContainer;
        this.maintenanceExtraIcon = maintenanceExtraIcon;
        this.maintenanceIncluded = maintenanceIncluded;
        this.maintenanceIncludedIcon = maintenanceIncludedIcon;
        this.maintenanceInfo = maintenanceInfo;
        this.maintenanceLayout = maintenanceLayout;
        this.maintenanceText = maintenanceText;
        this.mapIcon = mapIcon;
        this.noPhotoContainer = noPhotoContainer;
        this.noPhotoImage = noPhotoImage;
        this.notesButton = notesButton;
        this.notesText = notesText;
        this.nudgeContainer = nudgeContainer;
        this.nudgeIcon = nudgeIcon;
        this.nudgeLayout = nudgeLayout;
        this.nudgeText = nudgeText;
        this.photoRecycler = photoRecycler;
        this.photosIcon = photosIcon;
        this.photosText = photosText;
        this.placeholderImage = placeholderImage;
        this.pricePerSqft = pricePerSqft;
        this.priceText = priceText;
        this.pricingLayout = pricingLayout;
        this.propertyCard = propertyCard;
        this.rentText = rentText;
        this.reportFooter = reportFooter;
        this.reportIcon = reportIcon;
        this.reportLayout = reportLayout;
        this.reportTitle = reportTitle;
        this.requestPhotosLayout = requestPhotosLayout;
        this.requestPhotosView = requestPhotosView;
        this.seoContainer = seoContainer;
        this.seoDivider = seoDivider;
        this.seoLayout = seoLayout;
        this.seoPlaceholder = seoPlaceholder;
        this.seoRecycler = seoRecycler;
        this.shareButton = shareButton;
        this.shareIcon = shareIcon;
        this.shortlistButton = shortlistButton;
        this.shortlistIconPlaceholder = shortlistIconPlaceholder;
        this.shortlistImage = shortlistImage;
        this.summaryCard = summaryCard;
        this.titleText = titleText;
        this.uploadPhotoText = uploadPhotoText;
        this.featuresList = featuresList;
        this.parkingText = parkingText;
        this.photosList = photosList;
        this.reportSubtitle = reportSubtitle;
        this.areaText = areaText;
        this.visitLayout = visitLayout;
        // Assignments follow field declaration order, which reverses the order of the parameter
        // runs. To match a field to its argument, search the parameter list by name rather than by
        // position.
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
        // Inflates R.layout.new_property_list_item with the given component and casts the result.
        // If that layout is bound to a class that is not a PropertyDetailsBinding, the cast throws
        // ClassCastException.
        return (PropertyDetailsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.new_property_list_item, root, attachToRoot, component);
    }

    public static PropertyDetailsBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot) {
        // A caller that needs a component other than the default must use the deprecated overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

}
