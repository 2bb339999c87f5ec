package com.selrezo.app.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.common.api.GoogleApiClient;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.PropertyMediaPagerAdapter;
import com.selrezo.app.models.FloatingBannerItem;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertyVideoData;
import com.selrezo.app.newnobroker.propertydetails.PropertyInDetailViewModel;
import com.selrezo.app.utilities.AppUtilities2;

import app.analytics.PropertiesSeen;
import callbacks2.ActionListener2;
import callbacks2.ResultListener;
import chat.ChatEvent;
import chat.EventBus;
import app.contacts.LocalDatabase;
import feedback.FeedbackCallback;
import inapp.InAppHelper;
import app.transition.SharedElementPair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("deprecation")
public class PropertyInDetailActivity extends PropertyInDetailActivityBase implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, View.OnClickListener, FeedbackCallback, ActionListener2 {

    private static final String TAG;
    private ProgressDialog loadingDialog;
    private ProgressDialog progressDialog2;
    private boolean hideSummary;
    private PropertyMediaPagerAdapter photoAdapter;
    ViewPager photoPager;
    ImageView nextArrow;
    ImageView prevArrow;
    FloatingActionMenu actionMenu;
    FloatingActionButton fabButton;
    TextView pageCounter;
    TextView contactButton;
    ImageView shortlistIcon;
    boolean created;
    public PropertyItem propertyItem;
    String cityCode;
    String nbFrSource;
    private View.OnClickListener contactClickListener;
    public final short typeCode;
    private CardView headerCard2;
    private TextView listingTypeText;
    private TextView areaView;
    private TextView audienceText;
    private Button actionButton;
    ImageView typeImage;
    TextView addressText;
    private ChatEvent actionHandler,rentoMeterSubscription;

    private PropertyInDetailViewModel viewModel;

    @Override
    protected void onDestroy() {
        super.onDestroy();


        if(progressDialog2 != null && progressDialog2.isShowing()){
            if(!isFinishing())
                progressDialog2.dismiss();
        }
        if(loadingDialog != null && loadingDialog.isShowing()){
            if(!isFinishing())
                loadingDialog.dismiss();
        }
        // Both dialog fields are nulled unconditionally, so neither is reused after destroy.
        progressDialog2 = null;
        loadingDialog = null;


        // The two event subscriptions are released here so the bus stops delivering events to a
        // destroyed activity.
        EventBus.release(actionHandler);
        EventBus.release(rentoMeterSubscription);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // System.gc is only a hint to the runtime and may not collect anything.
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This flag is cleared on every pause, so it stays true only while this screen is in the
        // foreground.
        AppController.getInstance().detailVisible=false;
        // This sets the exit animation for when the screen goes to the background.
        overridePendingTransition(R.anim._slide_up_half_reverse,R.anim._slide_down_half);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 1 is the location flow and code 2 is the contact-owner flow. Any other code
        // is ignored.
        switch (requestCode) {
            case 1:
                // A request counts as granted if at least one entry is granted. An empty
                // grantResults array, as from a cancelled dialog, counts as denied.
                boolean granted = false;
                for (int grant : grantResults) {
                    if (grant == PackageManager.PERMISSION_GRANTED) {
                        granted = true;
                    }
                }
                if (granted) {
                    connectLocation();
                    Map<String, String> payload = new HashMap<>();
                    payload.put("source", TAG);
                    if (permissions != null && permissions.length > 0) {
                        // The analytics action names only permissions[0], even when several
                        // permissions were requested together.
                        AppUtilities2.getInstance().trackEvent("cne_custom_event", "permitted_" + permissions[0] + "_access", payload);
                    }
                } else {
                    Map<String, String> payload = new HashMap<>();
                    payload.put("source", TAG);
                    if (permissions != null && permissions.length > 0) {
                        AppUtilities2.getInstance().trackEvent("cne_custom_event", "denied_" + permissions[0] + "_access", payload);
                    }
                }
                break;
            case 2:
                boolean anyGranted = false;
                for (int grant : grantResults) {
                    if (grant == PackageManager.PERMISSION_GRANTED) {
                        anyGranted = true;
                    }
                }

                // In the contact flow, contactOwner runs whether or not permission was given. Only
                // the analytics events differ between the two branches.
                if(anyGranted) {
                    // The call-log event is checked separately because anyGranted may come from
                    // another permission in the same request.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PHONE_CALL_LOG, GoogleAnalyticsEventAction.CONTACT_OWNER_PERMISSION_GRANTED, new HashMap<String, String>());
                    }
                    contactOwner();
                    Map<String, String> payload = new HashMap<>();
                    payload.put("source", TAG);
                    if (permissions != null && permissions.length > 0) {
                        AppUtilities2.getInstance().trackEvent("cne_custom_event", "permitted_" + permissions[0] + "_access", payload);
                    }
                }
                else{
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PHONE_CALL_LOG, GoogleAnalyticsEventAction.CONTACT_OWNER_PERMISSION_DENIED, new HashMap<String, String>());
                    Map<String, String> payload = new HashMap<>();
                    payload.put("source", TAG);
                    if (permissions != null && permissions.length > 0) {
                        AppUtilities2.getInstance().trackEvent("cne_custom_event", "denied_" + permissions[0] + "_access", payload);
                    }
                    contactOwner();
                }
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        if(propertyItem!=null) {

            // The shortlist flag is overwritten from the global shortListedAll setting on every
            // resume, so any per-item value set earlier does not survive.
            if (AppController.getInstance().shortListedAll) {
                propertyItem.setShortListed(true);
            } else
                propertyItem.setShortListed(false);

            if (propertyItem == null) {
                shortlistIcon.setVisibility(View.GONE);
            } else {
                if (propertyItem.isShortListed())
                    shortlistIcon.setImageResource(R.drawable.shortlist_navbar);
                else
                    shortlistIcon.setImageResource(R.drawable.shortlist_navbar_line);
            }
        }
        refreshPhotos();
        refreshMediaCounter();
        for (int i = 0; i < AppController.getInstance().floatingBanners.size(); i++) {
            FloatingBannerItem banner = AppController.getInstance().floatingBanners.get(i);
            if (banner.getBelongsTo().contains("detail") && banner.isShowStatus()) {
                if(AppController.getInstance().detailVisible){
                }

            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Both save overloads clear created, so the flag is always false after any state save.
        created = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Set<String> contexts = new HashSet<>();
        // Contexts are set and the device registered only when a city code exists. The code is
        // uppercased first.
        if (!TextUtils.isEmpty(cityCode)) {
            contexts.add(cityCode.toUpperCase());
            InAppHelper.getInstance().setContexts(contexts);
            InAppHelper.getInstance().registerDevice(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This runs on every stop regardless of whether onStart set any contexts, which pairs it
        // with onStart.
        InAppHelper.getInstance().clearContexts();
    }

    public void openZefoAdCard(View v) {
        AppUtilities2.getInstance().openZefoBanner(this);

    }

    /**
     * This requires a non-null propertyItem. BUY gives "sale at" plus the price, PG uses the PG
     * rent text with no prefix, and every other type gives "rent at" plus the rent.
     */
    String buildShareText() {
        String suffix = "";
        if (!propertyItem.getProductType().equals(PropertyItem.ProductType.BUY))
            if (!propertyItem.getProductType().equals(PropertyItem.ProductType.PG))
                suffix = "rent at " + propertyItem.getRent();
            else
                suffix = propertyItem.getPGRent();
        else
            suffix = "sale at " + propertyItem.getPrice();
        String shareUrl = propertyItem.getShortUrl();
        // Some short URLs arrive as the literal text "null", so that value is treated the same as
        // null or empty and the detail URL is used instead.
        if (shareUrl == null || shareUrl.equalsIgnoreCase("null") || shareUrl.equalsIgnoreCase("")) {
            shareUrl = "http://www.homefinder.example" + propertyItem.getDetailUrl();
        }
        return "Check-out this brokerage-free property at HomeFinder.example. It is a "
        + propertyItem.getTypeDesc() + " for " + suffix + " in " + propertyItem.getLocality()
        + ".Click at " + shareUrl;
    }

    @Override
    public void onBookingDismissed() {
    }

    @Override
    public void onReasonSelected(int index, ArrayList<String> selectedReasons) {
        // Index 1 submits a LIKED feedback and index 0 opens the detail sheet with "4". Any other
        // index does nothing.
        switch (index){
            case 1:
                submitFeedback("LIKED", selectedReasons, new ArrayList<String>(), "", true, false);
                break;
            case 0:
                showDetailSheet("4", true);
                break;
        }
    }

    void requestPropertyDetail() {
        // This returns without doing anything while LocalDatabase has no instance, so no
        // seen-record is submitted.
        if (LocalDatabase.getInstance() == null) return;
        if (propertyItem != null ) {
            if(propertyItem!=null)
            viewModel.submitPropertyData(new PropertiesSeen(propertyItem.getPropertyID()));
        }
    }

    @Override
    public void onFeedbackSubmitted(ArrayList<String> feedbackTags, String reason, boolean dealClosed) {
        if (dealClosed) {
            ArrayList<String> dealClosedTag = new ArrayList<>();
            dealClosedTag.add("DEAL_CLOSE");
            submitFeedback("LIKED", dealClosedTag, feedbackTags, reason, true, false);
        } else {
            submitFeedback("DISLIKED", feedbackTags, new ArrayList<String>(), reason, false, false);
        }
    }

    @Override
    public void onLikeChanged(String feedbackType, boolean anyChange) {
        submitFeedback(feedbackType, new ArrayList<String>(), new ArrayList<String>(), "", anyChange, false);
    }

    void setupPhotoCarousel() {
        // The page total is thumbnails plus approved videos, plus one if there is a flix URL. For
        // example, 5 thumbnails and 3 videos with 1 approved, plus a flix URL, gives 7 pages and
        // the counter starts at "1/7".
        int totalImages = (propertyItem.getPhotosAsList(PropertyItem.ImageType.THUMBNAIL) != null) ? propertyItem.getPhotosAsList(PropertyItem.ImageType.THUMBNAIL).size() : 0;

        int videoCount = 0;
        if(propertyItem.getVideoDataList()!=null)
        {
            for (PropertyVideoData videoData : propertyItem.getVideoDataList()) {
                if (videoData.getState() != null && videoData.getState().equalsIgnoreCase(PropertyVideoData.State.APPROVED.toString())) {
                    videoCount++;
                }
            }
        }

        // The flix video counts as one extra page
        if (!TextUtils.isEmpty(propertyItem.getNbFlixVideoUrl())) {
            videoCount = videoCount + 1;
        }
        totalImages += videoCount;

        if (totalImages > 0) {
            pageCounter.setVisibility(View.VISIBLE);
            pageCounter.setText("1" + "/" + totalImages);
            // With exactly one page there is nothing to swipe to, so both arrows stay hidden.
            if (totalImages > 1) {
                nextArrow.setVisibility(View.VISIBLE);
            } else {
                nextArrow.setVisibility(View.GONE);
            }
            prevArrow.setVisibility(View.GONE);
            photoPager.setVisibility(View.VISIBLE);
            typeImage.setVisibility(View.GONE);
            // This value is read once here and captured by the photo-click callback below, while
            // the video callback reads propertyItem at click time.
            boolean isOwnerProperty = propertyItem.isOwnerProperty();
            photoAdapter = new PropertyMediaPagerAdapter(this, propertyItem, new ResultListener() {
                @Override
                public void onItemSelected(ArrayList<String> arrayList, View view, int position, String detail, int imageType) {
                    AppUtilities2.getInstance().sendFirebaseContentEvent("photoOpen-carousel");
                    Intent intent = new Intent(PropertyInDetailActivity.this, NBPropertiesPhotosActivity.class);
                    intent.putExtra("arraylist", arrayList);

                    // Unlike the page count, this list passes every video, not only the approved
                    // ones. The flix URL is appended last as a video whose id is the URL itself.
                    ArrayList<PropertyVideoData> arrayListVideos = new ArrayList<>();
                    if(propertyItem.getVideoDataList()!=null)
                    {
                        arrayListVideos.addAll(propertyItem.getVideoDataList());
                    }
                    if (!TextUtils.isEmpty(propertyItem.getNbFlixVideoUrl())) {
                        PropertyVideoData propertyVideoData = new PropertyVideoData();
                        propertyVideoData.setId(propertyItem.getNbFlixVideoUrl());
                        arrayListVideos.add(propertyVideoData);
                    }
                    intent.putExtra("videoDataList",  arrayListVideos);

                    intent.putExtra("arraylistIDs", new ArrayList<>(propertyItem.getPhotoIDsAsList()));
                    intent.putExtra("isOwnerProperty", isOwnerProperty);
                    intent.putExtra("propertyID", propertyItem.getPropertyID());
                    intent.putExtra("detail", detail);
                    intent.putExtra("position", position);
                    intent.putExtra("type_image", imageType);
                    intent.putExtra("propertyType", propertyItem.getProductType().toString());
                    intent.putExtra("propertyItem", propertyItem);

                    SharedElementPair pair = SharedElementPair.create(view.findViewById(R.id.imagePreviousTransation), getString(R.string.valueHeaderImage1));

                    ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(PropertyInDetailActivity.this, pair);
                    startActivity(intent, optionsCompat.toBundle());
                }

                @Override
                public void onOptionChanged(int pos, String url, String videoId) {
                    Intent intent = new Intent(PropertyInDetailActivity.this, VideoViewActivity.class);
                    // A URL containing ".mp4" is used as given. Anything else is treated as a
                    // relative path and prefixed with the media host.
                    if (url.contains(".mp4")) {
                        intent.putExtra("url", url);
                    } else {
                        intent.putExtra("url", "http://media-assets.example/" + url);
                    }
                    intent.putExtra("propertyId", propertyItem.getPropertyID());
                    intent.putExtra("videoId", videoId);
                    intent.putExtra("from", "PropertyInDetailImagePagerAdapter");
                    intent.putExtra("isOwnerProperty", propertyItem.isOwnerProperty());
                    startActivity(intent);
                }
            });
            // This keeps three pages on each side of the current one alive, so adjacent media does
            // not reload while swiping.
            photoPager.setOffscreenPageLimit(3);
            photoPager.setAdapter(photoAdapter);
        } else {
            nextArrow.setVisibility(View.GONE);
            prevArrow.setVisibility(View.GONE);
            photoPager.setVisibility(View.GONE);
            typeImage.setVisibility(View.VISIBLE);
            typeImage.setImageResource(propertyItem.getTypeImage());
        }
        AppUtilities2.getInstance().updatePhotoButton(propertyItem, contactButton, pageCounter);

        photoPager.c(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {

                // This recount uses the photo ID list, while setup used the thumbnail list. Both
                // lists need the same size, or the counter and the last-page arrow will disagree
                // with the initial "1/N".
                int totalImages = (propertyItem.getPhotoIDsAsList() != null) ? propertyItem.getPhotoIDsAsList().size() : 0;

                int videoCount = 0;
                if(propertyItem.getVideoDataList()!=null)
                {
                    for (PropertyVideoData videoData : propertyItem.getVideoDataList()) {
                        if (videoData.getState() != null && videoData.getState().equalsIgnoreCase(PropertyVideoData.State.APPROVED.toString())) {
                            videoCount++;
                        }
                    }
                }

                // The flix video counts as one extra page
                if (!TextUtils.isEmpty(propertyItem.getNbFlixVideoUrl())) {
                    videoCount = videoCount + 1;
                }
                totalImages += videoCount;

                pageCounter.setText((position + 1) + "/" + totalImages);

                if(position==0){
                    prevArrow.setVisibility(View.GONE);
                }else {
                    prevArrow.setVisibility(View.VISIBLE);
                }

                // The last page is at index total minus one. With 7 pages, position 6 hides the
                // next arrow.
                if (position == totalImages-1){
                    nextArrow.setVisibility(View.GONE);
                }else {
                    nextArrow.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onLikedReasons(ArrayList<String> tags) {
        submitFeedback("LIKED", tags, new ArrayList<String>(), "", true, false);
    }

    public void updateViewCountCard(String viewsCount){
        try {
            if (propertyItem != null) {
                // The card appears only for owner properties that are either for sale, or for rent
                // and not for lease. In every other case it is hidden.
                if (propertyItem.isOwnerProperty() &&
                        (propertyItem.getProductType() == PropertyItem.ProductType.BUY ||
                                (propertyItem.getProductType() == PropertyItem.ProductType.RENT && !propertyItem.isForLease()))) {
                    headerCard2.setVisibility(View.VISIBLE);
                    if (propertyItem.getProductType() == PropertyItem.ProductType.BUY) {
                        listingTypeText.setText(getString(R.string.format_type,"Sale"));
                        // An empty count is shown the same as "0", with the singular "0 view". Any
                        // other value is shown as "only N views".
                        if (TextUtils.isEmpty(viewsCount)||"0".equals(viewsCount))
                            areaView.setText(getString(R.string.format_leads_activity, "0 view", "buyers"));
                        else
                            areaView.setText(getString(R.string.format_leads_activity, "only " + viewsCount + " views", "buyers"));
                        audienceText.setText(getString(R.string.format_audience, "buyers"));
                    } else {
                        listingTypeText.setText(getString(R.string.format_type,"Rent"));
                        if (TextUtils.isEmpty(viewsCount)||"0".equals(viewsCount))
                            areaView.setText(getString(R.string.format_leads_activity, "0 view", "tenants"));
                        else
                            areaView.setText(getString(R.string.format_leads_activity, "only " + viewsCount + " views", "tenants"));
                        audienceText.setText(getString(R.string.format_audience, "tenants"));
                    }
                    actionButton.setOnClickListener(contactClickListener);
                } else {
                    headerCard2.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {}
    }

    enum ListingRole {TENANT, OWNER, RM_CUSTOMER, TENANT_RENTED_OUT}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        created = false;
    }
}
