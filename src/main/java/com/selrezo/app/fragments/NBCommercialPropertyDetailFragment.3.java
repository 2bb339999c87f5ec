package com.selrezo.app.fragments;
import android.app.ProgressDialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.ScheduleVisitActivity;
import com.selrezo.app.models.PropertyFeedbackItemToAsk;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertyNudgeData;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.FlowLayout;
import java.util.Map;

/**
 * Detail screen for a commercial listing. One layout serves both rent and sale, and owner and
 * visitor, by switching views in bindPropertyDetails.
 */
public class NBCommercialPropertyDetailFragment extends OwnerMessageFragment {
    private TextView ageOfPropertyText;
    private TextView contactLabel;
    private TextView postedOnText;
    private TextView detailsTitle;
    private TextView contactLabel2;
    private TextView availableFromText;
    private TextView areaView;
    private TextView addressText;
    private TextView addressView;
    private TextView statusBadgeText;
    private TextView furnishingText;
    private TextView rentNegotiableText;
    private ImageView viewCountIcon;
    private TextView maintenanceLabel;
    private TextView bathroomText;
    private TextView areaText;
    private TextView depositOrEmiText;
    private TextView ageText;
    private TextView localityTypeText;
    private TextView securityText;
    private RelativeLayout amenitiesLayout;
    private TextView previousOccupancyText;
    private TextView facingText;
    private RelativeLayout ownerOptionsLayout;
    private TextView bhkText;
    private TextView nudgeTagText;
    private LinearLayout contactLayout;
    private TextView liftText;
    private TextView actionButtonText;
    private TextView powerBackupText;
    private TextView balconyText;
    private TextView activeStateText;
    private PropertyItem property;
    private TextView contactText;
    private String contactDetails;
    private TextView rentStatusText;
    private FlowLayout idealForLayout;
    private SpannableString descriptionSpannable;
    private FlowLayout amenitiesFlow;
    private LinearLayout commercialTypeLayout;
    private LinearLayout abuseReportContainer;
    private NestedScrollView scrollView;
    private LinearLayout contactSection;
    private AppBarLayout appBarLayout;
    private LinearLayout ownerDetailsLayout;
    private ConstraintLayout ownerContactLayout;
    private LinearLayout actionsLayout;
    private ConstraintLayout chatWithRmCard;
    private TextView viewCountText;
    private LinearLayout headerLayout;
    private LinearLayout amenitiesContainer;
    private LinearLayout contactLayout3;
    private LinearLayout descriptionLayout;
    private LinearLayout bottomBarContainer;
    private Bundle pendingArgs;
    private ImageView shareIcon2;
    private ImageView chatIcon;
    private FrameLayout bottomBar;
    private ImageView backIcon;
    private FloatingActionButton chatFab;
    private ImageView shortlistIcon;
    private ImageView favoriteIcon2;
    private ImageView maintenanceIcon;
    LottieAnimationView loadingAnimation;
    private RelativeLayout chatBar;
    private ImageView backIcon2;
    private ViewPager photoPager;
    private TextView maintenanceSignText;
    private TextView depositNegotiableText;
    private RelativeLayout amenitiesLayout2;
    private TextView otherFeaturesHeader;
    private RelativeLayout actionPanel;
    private TextView minAreaText;
    private TextView idealForHeader;
    private RelativeLayout actionsLayout2;
    private TextView propertyTypeText;
    private TextView areaView3;
    private RelativeLayout amenitiesLayout3;
    private TextView parkingText;
    private TextView leaseOrOwnershipLabel;
    private RelativeLayout inactiveActionLayout;
    private TextView leaseOrOwnershipText;
    private TextView activeText;
    private RelativeLayout chatLayout;
    private TextView floorText;
    private TextView carpetAreaLabel;
    private TextView furnishingText2;
    private TextView depositLabel;
    private PopupWindow popupWindow;
    private final int cardWidth;
    private final int maxPhotoCount;
    private boolean descriptionExpanded;
    private boolean isRented;
    private String lastAction;

    private void updateFeedbackOwnerName(String propertyId, String ownerName) {
        // Only properties already in the stored contacted map are updated. An unknown id returns
        // without saving anything.
        Map<String, PropertyFeedbackItemToAsk> items = AppPreferences.getPropertyDataContactedGeofenced();
        if (!items.containsKey(propertyId))
            return;

        PropertyFeedbackItemToAsk feedbackItemToAsk = items.get(propertyId);
        feedbackItemToAsk.setPropertyOwnerName(ownerName);
        items.put(propertyId, feedbackItemToAsk);
        // The whole map is written back, not just the changed entry.
        AppPreferences.savePropertyDataContactedGeofenced(items);
    }

    /**
     * Static setters and runners like this let the anonymous span and other callers reach private
     * fields and methods through an explicit fragment reference.
     */
    static void setDescriptionSpannable(NBCommercialPropertyDetailFragment fragment, SpannableString string) {
        fragment.descriptionSpannable = string;
    }

    /**
     * The dialog cannot be cancelled by the user. It closes only when requestScheduleVisit calls
     * the dismiss callback it was given.
     */
    private void showScheduleVisitDialog() {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(2131952421));
        dialog.setCancelable(false);
        dialog.show();

        ScheduleVisitActivity.requestScheduleVisit(null, this, property, 14, null, dialog::dismiss);
    }

    static void setDescriptionExpanded(NBCommercialPropertyDetailFragment fragment, boolean expanded) {
        fragment.descriptionExpanded = expanded;
    }

    private void buildPropertyBundle() {
        // A fresh Bundle replaces any earlier one. The property is stored under "propertyItem".
        pendingArgs = new Bundle();
        pendingArgs.putSerializable("propertyItem", property);
    }

    static void setContactDetails(NBCommercialPropertyDetailFragment fragment, String details) {
        fragment.contactDetails = details;
    }

    /**
     * bindPropertyDetails needs property to be set before it is called. It reads isShortListed()
     * before any null check.
     */
    private void bindPropertyDetails() {

        if (property.isShortListed()) {
            shortlistIcon.setImageResource(2131232254);
        } else {
            shortlistIcon.setImageResource(2131232253);
        }

        // The sponsored animation is shown only for a live property when the "sponsored_property"
        // preference is true. The preference defaults to false.
        if (property != null && property.isLive() && AppPreferences.getBoolean2("sponsored_property", false)) {
            loadingAnimation.setVisibility(View.VISIBLE);
            loadingAnimation.v();
        } else {
            loadingAnimation.setVisibility(View.GONE);
            loadingAnimation.u();
        }
        PropertyNudgeData propertyNudgeData = null;
        if (property != null && property.getDisplayNudge() != null) {
            propertyNudgeData = property.getDisplayNudge();
            bottomBarContainer.setVisibility(View.VISIBLE);
            // Color.parseColor throws IllegalArgumentException if the start or end colour string
            // is malformed. The nudge colours must be valid colour strings.
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor(propertyNudgeData.getStartColor()), Color.parseColor(propertyNudgeData.getEndColor())});
            gradientDrawable.setCornerRadius(5);
            bottomBarContainer.setBackground(gradientDrawable);
            Glide.with(this).load(propertyNudgeData.getIcon()).into(backIcon2);
            nudgeTagText.setText(propertyNudgeData.getTag());

        } else {
            bottomBarContainer.setVisibility(View.GONE);
        }

        if (property.isOwnerProperty()) {
            abuseReportContainer.setVisibility(View.GONE);
            ownerDetailsLayout.setVisibility(View.GONE);
            backIcon.setVisibility(View.GONE);
            shortlistIcon.setVisibility(View.GONE);
            chatIcon.setVisibility(View.GONE);
            contactText.setVisibility(View.VISIBLE);
            ownerOptionsLayout.setVisibility(View.GONE);
            if (property.isActive()) {
                contactText.setVisibility(View.GONE);
                actionsLayout2.setVisibility(View.GONE);
                balconyText.setVisibility(View.GONE);
                activeStateText.setVisibility(View.VISIBLE);
                if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT) {
                    // The tag is set together with the label and identifies the action: 11 for
                    // marking rented out, 12 for sold out, 10 for requesting activation and 13 for
                    // getting owner details. Keep the label and the tag in step.
                    actionButtonText.setText("Mark Rented Out");
                    actionButtonText.setTag(11);
                } else {
                    actionButtonText.setText("Mark Sold Out");
                    actionButtonText.setTag(12);
                }
            } else {


                // An inactive reason that is empty or is the literal text "null" counts as
                // missing. Activation is offered only when a real reason exists and
                // isShowActivate() is set. getInactiveReasonRaw() must not return null here.
                if (!property.getInactiveReasonRaw().isEmpty() && !property.getInactiveReasonRaw().equals("null") && property.isShowActivate()) {
                    contactText.setVisibility(View.GONE);
                    actionButtonText.setText("Request Activation");
                    actionButtonText.setTag(10);
                    actionButtonText.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(2131101247)));
                    balconyText.setVisibility(View.VISIBLE);
                    activeStateText.setVisibility(View.GONE);
                } else {
                    contactText.setVisibility(View.VISIBLE);
                    actionButtonText.setVisibility(View.GONE);
                    chatLayout.setVisibility(View.VISIBLE);
                    chatLayout.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(2131101247)));
                    activeStateText.setVisibility(View.GONE);
                    balconyText.setVisibility(View.GONE);
                    inactiveActionLayout.setVisibility(View.GONE);
                    contactText.setText("Property Inactive");
                }

                // This check runs after the inactive branch above and overrides the visibility it
                // chose. For a rented property or one in REACTIVATION_REQUESTED, the inactive
                // action layout and chat layout are shown, and the action button is hidden,
                // whatever the inactive reason was.
                if (isRented || "REACTIVATION_REQUESTED".equals(property.getState())) {
                    contactText.setVisibility(View.GONE);
                    inactiveActionLayout.setVisibility(View.VISIBLE);
                    chatLayout.setVisibility(View.VISIBLE);
                    chatLayout.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(2131101247)));
                    actionButtonText.setVisibility(View.GONE);
                    balconyText.setVisibility(View.GONE);
                    activeStateText.setVisibility(View.GONE);
                }

            }
            // This applies to every owner listing, active or not. Owners never see the contact,
            // owner-contact or RM chat cards for their own property.
            ownerContactLayout.setVisibility(View.GONE);
            contactLayout.setVisibility(View.GONE);
            chatWithRmCard.setVisibility(View.GONE);
        } else {
            actionButtonText.setText("Get Owner details");
            balconyText.setVisibility(View.GONE);
            activeStateText.setVisibility(View.GONE);
            actionButtonText.setTag(13);
            actionButtonText.setEnabled(true);
            actionButtonText.setBackgroundResource(2131233745);
            actionButtonText.setCompoundDrawables(null, null, null, null);
            actionButtonText.setGravity(Gravity.CENTER);
            actionButtonText.setPadding(0, 0, 0, 0);
            chatIcon.setVisibility(View.VISIBLE);
            chatIcon.setEnabled(true);
            chatIcon.setColorFilter(Color.parseColor("#009587"));
            backIcon.setVisibility(View.VISIBLE);
            shortlistIcon.setVisibility(View.VISIBLE);
            if (property.isActive()) {
                abuseReportContainer.setVisibility(View.GONE);
                ownerDetailsLayout.setVisibility(View.VISIBLE);
                actionsLayout2.setVisibility(View.GONE);
            } else {
                showInactiveState();
            }

            // The owner-contact card is shown only for a sponsored property whose contact details
            // have not been obtained yet.
            if (property.isIssponsored() && !property.getContactedStatusDetails()) {
                ownerContactLayout.setVisibility(View.VISIBLE);
            } else {
                ownerContactLayout.setVisibility(View.GONE);
            }
            contactLayout.setVisibility(View.GONE);
            // The RM chat card depends only on a non-empty rmContact, not on the property.
            if (!TextUtils.isEmpty(AppController.getInstance().rmContact)) {
                chatWithRmCard.setVisibility(View.VISIBLE);
            } else {
                chatWithRmCard.setVisibility(View.GONE);
            }
        }


        // Rent listings and all other product types reuse the same views with different labels.
        // Rent shows "Rent", "Per Month", deposit and lease details. The other branch shows
        // "Price", the per-sq-ft text, the EMI and the ownership type.
        if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT) {
            areaView.setText("Rent");
            actionPanel.setVisibility(View.GONE);
            areaView3.setText("Per Month");
            leaseOrOwnershipLabel.setText("Lease & Lock-in Duration");
            favoriteIcon2.setImageResource(2131232435);
            leaseOrOwnershipText.setText(property.getLeaseAndLockInDetail());
            carpetAreaLabel.setVisibility(View.VISIBLE);
            activeText.setVisibility(View.VISIBLE);
            activeText.setText(property.getCarpetArea());
            maintenanceLabel.setText("Maintenance");


            // When maintenance is extra, its cost is shown and the sign reads " + ". Otherwise the
            // cost views are hidden, and the sign becomes a single space with a different icon.
            if (property.isMaintenanceExtra()) {
                maintenanceLabel.setVisibility(View.VISIBLE);
                furnishingText.setVisibility(View.VISIBLE);
                areaText.setVisibility(View.VISIBLE);
                furnishingText.setText(property.getMaintenanceCost());
                maintenanceIcon.setVisibility(View.GONE);

            } else {
                maintenanceLabel.setVisibility(View.GONE);
                furnishingText.setVisibility(View.GONE);
                areaText.setVisibility(View.GONE);
                maintenanceIcon.setVisibility(View.VISIBLE);
            }
            maintenanceSignText.setVisibility(View.VISIBLE);
            shareIcon2.setVisibility(View.VISIBLE);
            areaView3.setVisibility(View.VISIBLE);
            if (!property.isMaintenanceExtra()) {
                maintenanceSignText.setText(" ");
                shareIcon2.setImageResource(2131232665);
            } else {
                maintenanceSignText.setText(" + ");
                shareIcon2.setImageResource(2131232437);
            }

            addressView.setVisibility(View.VISIBLE);
            depositLabel.setText("Deposit");
            depositOrEmiText.setText(property.getFormattedDeposit());
            if (property.isDepositNegotiable()) {
                depositNegotiableText.setVisibility(View.VISIBLE);
            } else {
                depositNegotiableText.setVisibility(View.GONE);
            }

            if (property.isRentNegotiable()) {
                rentNegotiableText.setVisibility(View.VISIBLE);
            } else {
                rentNegotiableText.setVisibility(View.GONE);
            }


            detailsTitle.setText("Rental Details");
            rentStatusText.setText("RENTED OUT");
            statusBadgeText.setText("Rented Out");
            rentStatusText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            amenitiesLayout.setVisibility(View.VISIBLE);

        } else {
            areaView.setText("Price");
            leaseOrOwnershipLabel.setText("OwnershipType");
            favoriteIcon2.setImageResource(2131232778);
            leaseOrOwnershipText.setText(property.getOwnershipType());
            actionPanel.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(property.getPerSqFtPriceWithText())) {
                areaView3.setText(property.getPerSqFtPriceWithText());
                areaView3.setVisibility(View.VISIBLE);
            } else {
                areaView3.setVisibility(View.GONE);
            }

            // Carpet area views are hidden only when no size is available. This branch never sets
            // them back to visible.
            if (!property.isSizeAvailable()) {
                carpetAreaLabel.setVisibility(View.GONE);
                activeText.setVisibility(View.GONE);
            }

            carpetAreaLabel.setText("Carpet Area");
            activeText.setText(property.getSize());
            maintenanceLabel.setVisibility(View.VISIBLE);
            furnishingText.setVisibility(View.VISIBLE);
            // The sale branch reuses the maintenance label and cost views to show "Area" and the
            // carpet area.
            areaText.setVisibility(View.GONE);
            maintenanceLabel.setText("Area");
            furnishingText.setText(property.getCarpetArea());

            // The EMI calculator is placed only for non-rent listings. Its container is left
            // untouched for rent.
            getFragmentManager().n().b(R.id.emi_calculator_fragment, wrapPropertyToFragment(new EmiCalculatorFragment())).i();

            maintenanceSignText.setVisibility(View.GONE);
            shareIcon2.setVisibility(View.GONE);
            maintenanceIcon.setVisibility(View.GONE);
            addressView.setVisibility(View.GONE);
            commercialTypeLayout.setVisibility(View.GONE);
            depositLabel.setText("Estimated EMI");
            depositNegotiableText.setVisibility(View.GONE);
            depositOrEmiText.setText(property.getDefaultEmi());
            detailsTitle.setText("Resale Details");
            rentStatusText.setText("SOLD OUT");
            statusBadgeText.setText("Sold Out");
            rentStatusText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            amenitiesLayout.setVisibility(View.GONE);

        }

        updateAuxiliaryText();

        setNameTexts(property.getPropertyTitle());
        setShortTitleTexts(property.getSecondaryTitle());
        bindPhotoGallery();
        setPriceTexts(property.getPrice());
        propertyTypeText.setText(property.getCommercialPropertyTypeDesc());
        parkingText.setText(property.getCommercialParkingDesc());
        floorText.setText(property.getFloor_TotalFloor());
        furnishingText2.setText(property.getFurnishing());
        ageOfPropertyText.setText(property.getAgeOfPropertyDesc());
        postedOnText.setText(property.getPostedOn());
        availableFromText.setText(property.getAvailableFrom());
        localityTypeText.setText(property.getLocalityTypeDesc());
        previousOccupancyText.setText(property.getPreviousOccupancyDesc());
        // Existing chips are cleared first so that binding again does not duplicate them.
        idealForLayout.removeAllViews();
        for (String s : property.getIdealFor()) {
            addChip(idealForLayout, s);
        }

        // The header is hidden for an empty list but is never shown again here if a later bind has
        // items.
        if (property.getIdealFor().size() == 0) {
            idealForHeader.setVisibility(View.GONE);
        }
        amenitiesFlow.removeAllViews();
        for (String s : property.getOtherFeatures()) {
            addChip(amenitiesFlow, s);
        }

        if (property.getOtherFeatures().size() == 0) {
            otherFeaturesHeader.setVisibility(View.GONE);
        }

        // The view count appears only at 2 or more views. For example, 5 gives "5 people viewed
        // this property in last 24 hours". It is skipped when the layout has no count view.
        if (property != null && property.getActiveViewCount() >= 2) {
            if (viewCountText != null) {
                viewCountText.setText(property.getActiveViewCount() + " people viewed this property in last 24 hours");
                viewCountIcon.setVisibility(View.VISIBLE);
                viewCountText.setVisibility(View.VISIBLE);
            }
        }

        if (property.isDescEmpty()) {
            descriptionLayout.setVisibility(View.GONE);
        } else {
            descriptionLayout.setVisibility(View.VISIBLE);
        }
        // The expandable description is used only when the full text is longer than 500 characters
        // and is not the "NA" placeholder (compared ignoring case). Anything else shows the plain
        // description with no link.
        if (!property.getDescriptionForPropertyDetail().equalsIgnoreCase("NA") && property.getDescriptionForPropertyDetail().length() > 500) {
            String desc = property.getShortDescriptionForPropertyDetail() + " Show more";
            descriptionSpannable = new SpannableString(desc);

            // Toggles between the short and the full description; the last 10 characters are the link
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Each click rebuilds the whole spannable and reattaches this same span object
                    // to the new suffix, so every later click comes back here. The flag is flipped
                    // last, after the view shows the new text.
                    if (isDescriptionExpanded(NBCommercialPropertyDetailFragment.this)) {
                        setDescriptionSpannable(NBCommercialPropertyDetailFragment.this,
                                new SpannableString(getProperty(NBCommercialPropertyDetailFragment.this).getShortDescriptionForPropertyDetail() + " Show more"));
                        getDescriptionSpannable(NBCommercialPropertyDetailFragment.this).setSpan(this,
                                getDescriptionSpannable(NBCommercialPropertyDetailFragment.this).length() - 10,
                                getDescriptionSpannable(NBCommercialPropertyDetailFragment.this).length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        getDescriptionView(NBCommercialPropertyDetailFragment.this).setText(getDescriptionSpannable(NBCommercialPropertyDetailFragment.this));
                        setDescriptionExpanded(NBCommercialPropertyDetailFragment.this, false);
                    } else {
                        setDescriptionSpannable(NBCommercialPropertyDetailFragment.this,
                                new SpannableString(getProperty(NBCommercialPropertyDetailFragment.this).getDescriptionForPropertyDetail() + " Show less"));
                        getDescriptionSpannable(NBCommercialPropertyDetailFragment.this).setSpan(this,
                                getDescriptionSpannable(NBCommercialPropertyDetailFragment.this).length() - 10,
                                getDescriptionSpannable(NBCommercialPropertyDetailFragment.this).length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        getDescriptionView(NBCommercialPropertyDetailFragment.this).setText(getDescriptionSpannable(NBCommercialPropertyDetailFragment.this));
                        setDescriptionExpanded(NBCommercialPropertyDetailFragment.this, true);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };


            // The link covers exactly the last 10 characters, which is the length of " Show more"
            // (and of " Show less"). With a 15-character short text the string is 25 characters
            // long, so the span runs from 15 to 25. Changing either suffix means changing the 10
            // in all three setSpan calls.
            descriptionSpannable.setSpan(clickableSpan, descriptionSpannable.length() - 10, descriptionSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A ClickableSpan does not receive taps unless this movement method is set.
            bhkText.setMovementMethod(LinkMovementMethod.getInstance());
            bhkText.setText(descriptionSpannable);
        } else {
            bhkText.setText(property.getDescription());
        }
        liftText.setText(property.getCommercialLiftDesc());
        powerBackupText.setText(property.getCommercialPowerBackupDesc());
        ageText.setText(property.getCommercialWifi());
        securityText.setText(property.getCommercialSecurity());
        facingText.setText(property.getCommercialWaterStorage());
        // The header section is shown only for OFFICE_SPACE, OFFICE or COWORKING, compared
        // ignoring case. getCommercialPropertyType() must not be null.
        if (property.getCommercialPropertyType().equalsIgnoreCase("OFFICE_SPACE") || property.getCommercialPropertyType().equalsIgnoreCase("OFFICE") || property.getCommercialPropertyType().equalsIgnoreCase("COWORKING")) {
            headerLayout.setVisibility(View.VISIBLE);
        } else {
            headerLayout.setVisibility(View.GONE);
        }
        bathroomText.setText(property.getCommercialBathroom());

        getFragmentManager().n().b(R.id.neighborhood_fragment, wrapPropertyToFragment(new NeighbourhoodFragment())).i();

        // The similar-properties fragment needs arguments after wrapping, because the two flags
        // are written straight into getArguments().
        Fragment fragment1 = new PropertyPagerFragment();
        fragment1 = wrapPropertyToFragment(fragment1);
        fragment1.getArguments().putBoolean("showTitle", false);
        fragment1.getArguments().putBoolean("hideIfEmpty", false);
        getFragmentManager().n().b(R.id.similar_property_container, fragment1).i();

        // The popup content is inflated again on every bind. The per-sq-ft price is set on the new
        // view after it becomes the popup's content.
        View view = LayoutInflater.from(getContext()).inflate(2131559578, null);
        TextView tvPerSqFt = view.findViewById(R.id.tv_per_sqft);
        popupWindow.setContentView(view);
        tvPerSqFt.setText(property.getPerSqFtPrice());

    }

    static void runLoadPropertyDetails(NBCommercialPropertyDetailFragment fragment) {
        fragment.loadPropertyDetails();
    }

    static void runUpdateContactState(NBCommercialPropertyDetailFragment fragment) {
        fragment.updateContactState();
    }

    static void runUpdateShortlistState(NBCommercialPropertyDetailFragment fragment, boolean shortlisted) {
        fragment.updateShortlistState(shortlisted);
    }

}
