package com.selrezo.app.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBPropertiesPhotosActivity;
import com.selrezo.app.activities.NewListingActivity;
import com.selrezo.app.activities.VideoViewActivity;
import com.selrezo.app.adapters.PropertyMediaPagerAdapter;
import com.selrezo.app.adapters.ServiceCardAdapter;
import com.selrezo.app.models.NoBrokerServiceData;
import com.selrezo.app.models.NobrokerServices;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertyVideoData;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.FlowLayout;
import com.selrezo.app.utilities.MetroHelper;
import callbacks2.ResultListener;
import app.transition.SharedElementPair;
import chat.ChatEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Detail screen for a commercial property listing: photo and video pager, owner stats, SEO links
 * to similar searches, service cards and the listing-status dialog. Most binding reads from the
 * property field, so it must be set before these helpers run.
 */
public class NBCommercialPropertyDetailFragment extends OwnerMessageFragment {

    private static final String LOG_TAG;
    private TextView headerText;
    private TextView auxiliaryText;
    private TextView addressText;
    private TextView audienceLabel;
    private TextView localityText;
    private ImageView backIcon;
    private TextView otherFeaturesHeader;
    private Button contactButton;
    private TextView liftText;
    private Button bookButton;
    private Button callButton;
    private TextView maintenanceText;
    private RelativeLayout actionPanel;
    private LinearLayout actionsLayout;
    private TextView areaText2;
    private TextView activeStateText;
    private Button mapButton;
    private Button callLandowner;
    private TextView sizeText;
    private PropertyItem property;
    private String inviteMessage;
    private String requestUrl;
    private TextView bathroomText;
    private TextView bathText;
    private LinearLayout amenitiesLayout;
    private TextView depositView;
    private PropertyMediaPagerAdapter photoAdapter;
    private TextView photosCountView;
    private NestedScrollView scrollView;
    private TextView ownerText;
    private AppBarLayout appBarLayout;
    private TextView shortAddressText;
    private TextView headingText;
    private ConstraintLayout container;
    private LinearLayout contactContainer;
    private HorizontalScrollView photosScrollView;
    private LinearLayout contactLayout2;
    private LinearLayout amenitiesLayout2;
    private Bundle pendingArgs;
    private ImageView favoriteIcon2;
    private ImageView emiIcon;
    private FrameLayout bottomBar;
    private ImageView nextArrow;
    private ChatEvent chatEvent;
    private ImageView shareIcon;
    private FloatingActionButton chatWithRmCard;
    private ImageView shareIcon2;
    private View servicesSection;
    private ImageView callIcon2;
    private RecyclerView photoList;
    private ImageView callIcon;
    private ServiceCardAdapter photoAdapter2;
    private ImageView backIcon2;
    private ImageView verifiedIcon;
    private ImageView maintenanceIcon;
    private RelativeLayout mediaLayout;
    private ImageView shortlistIcon;
    private ViewPager photoPager;
    private RelativeLayout chatBar;
    private RelativeLayout mapContainer;
    private TextView nameView;
    private TextView maintenanceView;
    private RelativeLayout headerLayout;
    private TextView contactLabel;
    private TextView nameView2;
    private RelativeLayout contactLayout3;
    private final int cardWidth;
    private final int maxCount;
    private boolean descriptionExpanded;
    private boolean isContactEnabled;
    String listingId;
    private String lastAction;
    private Map<String, String> analyticsParams;
    boolean chatViaContact;
    boolean fromMetro;
    String deeplink;
    private View.OnClickListener contactClickListener;


    /**
     * Picks the service cards whose key matches the current propertyCategory: 206 pairs with
     * "commercial_buy" and 205 with "commercial_rent". If several entries match, the last one
     * wins.
     */
    private void setupServicesList() {
        LinearLayoutManager linearManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        photoList.setLayoutManager(linearManager);
        List<NobrokerServices> nobrokerServices = AppUtilities2.getNobrokerServices();
        List<NoBrokerServiceData> noBrokerServiceDataList = new ArrayList<>();
        // Stays COMMERCIAL_BUY unless the rent branch matches. A buy match therefore keeps this
        // default.
        ServiceCardAdapter.PropertyType propertyType = ServiceCardAdapter.PropertyType.COMMERCIAL_BUY;
        for (int i = 0; i < nobrokerServices.size(); i++) {
            if (AppController.getInstance().propertyCategory == 206 && nobrokerServices.get(i).getKey().equalsIgnoreCase("commercial_buy"))
                noBrokerServiceDataList = nobrokerServices.get(i).getValue();
            else if (AppController.getInstance().propertyCategory == 205 && nobrokerServices.get(i).getKey().equalsIgnoreCase("commercial_rent")) {
                noBrokerServiceDataList = nobrokerServices.get(i).getValue();
                propertyType = ServiceCardAdapter.PropertyType.COMMERCIAL_RENT;
            }
        }
        // The list stays empty when no key matches, and getValue() may return null. In either case
        // the whole section is hidden instead of showing an empty strip.
        if (noBrokerServiceDataList != null && noBrokerServiceDataList.size() > 0) {
            servicesSection.setVisibility(View.VISIBLE);
            photoAdapter2 = new ServiceCardAdapter(getActivity(), noBrokerServiceDataList, propertyType);
            photoList.setAdapter(photoAdapter2);
            // Nested scrolling is off so the horizontal strip does not fight the outer
            // NestedScrollView.
            photoList.setNestedScrollingEnabled(false);
        } else {
            servicesSection.setVisibility(View.GONE);
        }
    }

    private void setNameTexts(String title) {
        localityText.setText(title);
        photosCountView.setText(title);
        depositView.setText(title);
    }

    private void setShortTitleTexts(String shortTitle) {
        contactLabel.setText(shortTitle);
        headingText.setText(shortTitle);
    }

    private void setAddressTexts(String address) {
        // Collapses every run of whitespace, including newlines, to one space and then trims. For
        // example, "  12,\n Main   Road " becomes "12, Main Road". A null address throws here.
        nameView.setText(address.replaceAll("\\s+", " ").trim());
        shortAddressText.setText(address.replaceAll("\\s+", " ").trim());
    }

    private void bindViews(View view) {
        // The preference is read before any of the binding steps below run.
        chatViaContact = AppPreferences.getBoolean2("chat_via_contact", false);
        bindHeaderViews(view);
        setupChat(view);
        bindPropertyDetails();
        setupClickListeners();
        if (AppController.getInstance().showOwnerCheck)
            checkOwnerContact();
        // A sponsored property reached through a deeplink opens the schedule-visit dialog straight
        // away.
        if (AppUtilities2.containsIgnoreCase(deeplink, "deeplink")) {
            if (property.isIssponsored())
                showScheduleVisitDialog();
        }
        // listingId may be null, and equals() would then throw. The catch only logs it, so the
        // rest of the screen still binds.
        try {
            if (listingId.equals("OpenPage")) {
                handleActionClick(activeStateText);
            }
        } catch (Exception error) {
            CrashLogger.logDebug(LOG_TAG, "onViewCreated: " + error.getLocalizedMessage());
        }
    }

    private void bindPhotoGallery() {
        // With at least one photo the counter starts at "1/count". The back control stays hidden
        // because the pager opens on the first page.
        int count = countPhotos();
        if (count > 0) {
            ownerText.setText("1" + "/" + count);
            if (count > 1)
                nextArrow.setVisibility(View.VISIBLE);
            else
                nextArrow.setVisibility(View.GONE);
            // emiIcon acts as the "previous" control: its click listener moves the pager back one
            // page.
            emiIcon.setVisibility(View.GONE);
            photoPager.setVisibility(View.VISIBLE);
            callIcon.setVisibility(View.GONE);
            // Captured once at bind time. The photo intent sends this snapshot, while
            // onOptionChanged reads the property again on each click.
            final boolean isOwner = property.isOwnerProperty();
            photoAdapter = new PropertyMediaPagerAdapter(getContext(), property, new ResultListener() {
                @Override
                public void onItemSelected(ArrayList<String> imageArraylist, View view, int position, String type, int typeImage) {
                    Intent i = new Intent(getContext(), NBPropertiesPhotosActivity.class);
                    i.putExtra("arraylist", imageArraylist);
                    // The viewer gets every video from the property plus, when present, the flix
                    // video. The flix video is added as an extra entry whose id holds its url.
                    ArrayList<PropertyVideoData> videoList = new ArrayList<>();
                    if (property.getVideoDataList() != null) {
                        videoList.addAll(property.getVideoDataList());
                    }
                    if (!TextUtils.isEmpty(property.getNbFlixVideoUrl())) {
                        PropertyVideoData data = new PropertyVideoData();
                        data.setId(property.getNbFlixVideoUrl());
                        videoList.add(data);
                    }
                    i.putExtra("videoDataList", videoList);
                    i.putExtra("arraylistIDs", new ArrayList<>(property.getPhotoIDsAsList()));
                    i.putExtra("propertyID", property.getPropertyID());
                    i.putExtra("isOwnerProperty", isOwner);
                    i.putExtra("detail", type);
                    i.putExtra("position", position);
                    i.putExtra("type_image", typeImage);
                    i.putExtra("Commercial", "viewSource");
                    i.putExtra("propertyType", property.getProductType().toString());
                    i.putExtra("propertyItem", property);
                    // The shared element is the pager image of the tapped page, so the photo
                    // animates into the viewer.
                    SharedElementPair p1 = SharedElementPair.create(view.findViewById(R.id.image_viewpager), getString(2131953242));
                    ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat
                            .makeSceneTransitionAnimation(getActivity(), p1);
                    startActivity(i, activityOptionsCompat.toBundle());
                }

                @Override
                public void onOptionChanged(int position, String videoUrl, String id) {
                    Intent intent = new Intent(getContext(), VideoViewActivity.class);
                    // A url that contains ".mp4" is passed through unchanged. Anything else is
                    // treated as a relative path and prefixed with a fixed base address. A null
                    // videoUrl throws here.
                    if (videoUrl.contains(".mp4")) {
                        intent.putExtra("url", videoUrl);
                    } else
                        intent.putExtra("url", "http://video-assets.example/" + videoUrl);
                    intent.putExtra("propertyId", property.getPropertyID());
                    intent.putExtra("videoId", id);
                    intent.putExtra("from", "PropertyInDetailImagePagerAdapter");
                    intent.putExtra("isOwnerProperty", property.isOwnerProperty());
                    startActivity(intent);
                }
            });
            photoPager.setAdapter(photoAdapter);
            nextArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoPager.setCurrentItem(photoPager.getCurrentItem() + 1, true);
                }
            });
            emiIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoPager.setCurrentItem(photoPager.getCurrentItem() - 1, true);
                }
            });
        } else {
            // With no photos the pager and both arrows are hidden. callIcon shows the
            // property-type image as a placeholder.
            nextArrow.setVisibility(View.GONE);
            emiIcon.setVisibility(View.GONE);
            photoPager.setVisibility(View.GONE);
            callIcon.setVisibility(View.VISIBLE);
            callIcon.setImageResource(property.getTypeImage());
        }
        AppUtilities2.getInstance().updatePhotoButton(property, headerText, ownerText);
        // Registered whether or not there are photos. The count is re-read on every page change,
        // so later deletions are reflected.
        photoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                int count = countPhotos();
                // Position is zero-based. With 5 items, page 0 shows "1/5" with the back arrow
                // hidden, and page 4 shows "5/5" with the next arrow hidden.
                ownerText.setText(((position + 1) + "/" + (count)));
                if (position == 0)
                    emiIcon.setVisibility(View.GONE);
                else emiIcon.setVisibility(View.VISIBLE);
                if (position == (count - 1))
                    nextArrow.setVisibility(View.GONE);
                else
                    nextArrow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void bindSeoLinks(View view) {
        photosScrollView = view.findViewById(R.id.seo_links_hs_view);
        contactContainer = view.findViewById(R.id.similar_properties_container);
        try {
            // The SEO description is a JSON array stored as a string. Empty or absent text leaves
            // the array empty, which hides the strip.
            JSONArray seoDescriptionArray = new JSONArray();
            if (property != null && !TextUtils.isEmpty(property.getSeoDescription()))
                seoDescriptionArray = new JSONArray(property.getSeoDescription());

            if (seoDescriptionArray.length() > 0) {
                photosScrollView.setVisibility(View.VISIBLE);
                for (int i = 0; i < seoDescriptionArray.length(); i++) {
                    final JSONObject link = seoDescriptionArray.optJSONObject(i);
                    // Each entry becomes one clickable label that shows its "name" value. Labels
                    // are appended to the container and never removed first.
                    TextView similarPropertyLink = (TextView) LayoutInflater.from(getActivity()).inflate(2131559545, contactContainer, false);
                    similarPropertyLink.setText(link.optString("name"));
                    similarPropertyLink.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Does nothing while offline, apart from whatever notice the helper
                            // shows.
                            if (AppUtilities2.showNoInternetIfOffline())
                                return;
                            Intent intent = NewListingActivity.FACTORY.create(getActivity(), AppUtilities2.toSearchDataFromJson(link));
                            intent.putExtra("flow", "NEAR_BY");
                            // Metro stations are cleared before the search opens, so the nearby
                            // search starts without a previous metro filter.
                            MetroHelper.clearMetroStations();
                            startActivity(intent);
                        }
                    });
                    contactContainer.addView(similarPropertyLink);
                }
            } else {
                photosScrollView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
            photosScrollView.setVisibility(View.GONE);
        }

    }

    private void bindOwnerStats(String totalViews) {
        try {
            if (property != null && contactLayout3 != null) {
                // Shown only for the owner's own commercial buy or rent listing. Every other case
                // hides the block.
                if ((property.getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY || property.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT) && property.isOwnerProperty()) {
                    contactLayout3.setVisibility(View.VISIBLE);
                    if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY) {
                        auxiliaryText.setText(getString(2131953036, "Sale"));
                        // A missing view count, or one that is exactly "0", shows "0 view". Any
                        // other value reads "only N views".
                        if (!TextUtils.isEmpty(totalViews) && !"0".equals(totalViews)) {
                            addressText.setText(getString(2131953315, "only " + totalViews + " views", "buyers"));
                        } else
                            addressText.setText(getString(2131953315, "0 view", "buyers"));
                        audienceLabel.setText(getString(2131951681, "buyers"));
                    } else {
                        auxiliaryText.setText(getString(2131953036, "Rent"));
                        if (!TextUtils.isEmpty(totalViews) && !"0".equals(totalViews))
                            addressText.setText(getString(2131953315, "only " + totalViews + " views", "tenants"));
                        else
                            addressText.setText(getString(2131953315, "0 view", "tenants"));
                        audienceLabel.setText(getString(2131951681, "tenants"));
                    }
                    contactButton.setOnClickListener(contactClickListener);
                } else {
                    contactLayout3.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    private void showListingStatusDialog(ArrayAdapter<String> singleChoiceAdapter) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT)
            builder.setTitle(getString(2131952980));
        else
            builder.setTitle(getString(2131952981));
        final String[] singleChoiceItems;
        singleChoiceItems = new String[]{
                getString(2131952754),
                getString(2131952817),
        };
        // -1 leaves no item preselected. The OK handler relies on this to detect that the user
        // picked nothing.
        int itemSelected = -1;
        builder.setSingleChoiceItems(singleChoiceItems, itemSelected, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int item) {
            }
        });
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int index) {
                AlertDialog alertDialog = (AlertDialog) dialogInterface;
                ListView listViewDialog = alertDialog.getListView();
                // Nothing checked: show a prompt and send no status change.
                if (listViewDialog.getCheckedItemPosition() == -1) {
                    AppUtilities2.getInstance().showToastAtOffset("Please select an option to proceed", getActivity(), 112);
                    return;
                }
                String status = (String) listViewDialog.getAdapter().getItem(listViewDialog.getCheckedItemPosition());
                String action;
                if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT)
                    action = "SOLDOUT";
                else
                    action = "LETOUT";
                // The chosen label is compared to "NoBroker" exactly. A match adds "_NOBROKER" to
                // the action sent for the product type.
                if (status.equals("NoBroker"))
                    action += "_NOBROKER";
                markPropertyInactive(action);
            }
        });
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        final AlertDialog alert = builder.create();
        alert.show();

    }

    private Fragment wrapPropertyToFragment(Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("property", property);
        try {
            // listingId is stored under "OpenPage" even when null. The receiving fragment has to
            // handle a missing value.
            bundle.putString("OpenPage", listingId);
        } catch (Exception e) {
            CrashLogger.logDebug(LOG_TAG, "wrapPropertyToFragmentAndReplace: " + e.getLocalizedMessage());
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    private void addChip(FlowLayout parent, String labelText) {
        // An empty label or a null parent adds no chip.
        if (TextUtils.isEmpty(labelText) || parent == null) return;
        TextView chip = (TextView) LayoutInflater.from(getContext()).inflate(2131559491, parent, false);
        chip.setText(labelText);
        parent.addView(chip);
    }

    private void refreshPhotosOnResume() {
        try {
            CrashLogger.logError("delete_photo", "Commercial onResume:" + AppController.getInstance().deletedPhotos.size());
            // Runs only when photos were deleted elsewhere and the pager adapter exists.
            // resetDeletedPhotos() at the end keeps the same deletions from being applied on a
            // later resume.
            if (AppController.getInstance().deletedPhotos.size() > 0) {
                if (photoAdapter != null) {
                    List<String> photoList = photoAdapter.getPhotoUrls();
                    // The pager is rebuilt only when every deleted url is still in the adapter's
                    // list, so a second pass cannot remove them again.
                    if (photoList.containsAll(AppController.getInstance().deletedPhotos)) {
                        photoList.removeAll(AppController.getInstance().deletedPhotos);
                        photoAdapter.setPhotos(property.getPhotosObjectAsList());
                        photoAdapter.notifyDataSetChanged();
                        // Remaining photos plus approved videos and the flix video
                        int imagesSize = photoList.size();
                        if (property.getVideoDataList() != null) {
                            for (PropertyVideoData propertyVideoData : property.getVideoDataList()) {
                                if (propertyVideoData.getState() != null && propertyVideoData.getState().equalsIgnoreCase(PropertyVideoData.State.APPROVED.toString()))
                                    imagesSize += 1;
                            }
                        }
                        if (!TextUtils.isEmpty(property.getNbFlixVideoUrl()))
                            imagesSize += 1;
                        if (imagesSize > 0) {
                            int currentIndex = photoPager.getCurrentItem() + 1;
                            CrashLogger.logError("vp_current_index", "index: " + (photoPager.getCurrentItem() + 1));
                            CrashLogger.logDebug("delete_photo", "after delete Image Size:" + photoList.size() + " currentIndex:" + photoPager.getCurrentItem());
                            // The position can point past the remaining photos after deletion.
                            // With 3 photos left and the pager on item 4, currentIndex is 5, so
                            // the counter shows "3/5" instead of "5/5".
                            if (currentIndex > photoList.size())
                                ownerText.setText(photoList.size() + "/" + imagesSize);
                            else
                                ownerText.setText(currentIndex + "/" + imagesSize);
                            if (imagesSize > 1)
                                nextArrow.setVisibility(View.VISIBLE);
                            else {
                                nextArrow.setVisibility(View.GONE);
                                emiIcon.setVisibility(View.GONE);
                            }
                        } else {
                            // Nothing is left to show. The flag is raised for other screens and
                            // the placeholder image replaces the pager.
                            AppController.getInstance().photosChanged = true;
                            nextArrow.setVisibility(View.GONE);
                            emiIcon.setVisibility(View.GONE);
                            photoPager.setVisibility(View.GONE);
                            callIcon.setVisibility(View.VISIBLE);
                            callIcon.setImageResource(property.getTypeImage());
                        }

                    }
                    CrashLogger.logError("delete_photo", "Json:" + property.getPhotos());
                    CrashLogger.logError("delete_photo", "Id's:" + AppController.getInstance().deletedPhotoIds);
                    JSONArray photosArray = property.getPhotos();
                    JSONArray photosFilteredArray = new JSONArray();
                    // Keep only the photos whose url is not among the deleted ones
                    for (int index = 0; index < photosArray.length(); index++) {
                        JSONObject currentPhoto = property.getPhotos().optJSONObject(index);
                        if (currentPhoto != null) {
                            JSONObject imagesMap = currentPhoto.optJSONObject("imagesMap");
                            if (imagesMap != null) {
                                String photoUrl;
                                // The switch is on a constant, so the url always comes from the
                                // "original" key of imagesMap.
                                switch (PropertyItem.ImageType.ORIGINAL) {
                                    case LARGE:
                                        photoUrl = imagesMap.optString("large");
                                        break;
                                    case MEDIUM:
                                        photoUrl = imagesMap.optString("medium");
                                        break;
                                    case ORIGINAL:
                                        photoUrl = imagesMap.optString("original");
                                        break;
                                    default:
                                        photoUrl = imagesMap.optString("thumbnail");
                                        break;
                                }
                                if (!TextUtils.isEmpty(photoUrl)) {
                                    // Photos are kept only while deletedPhotoIds is non-empty.
                                    // Entries without imagesMap or without a url are always
                                    // dropped.
                                    if (AppController.getInstance().deletedPhotoIds.size() > 0) {
                                        if (!AppController.getInstance().deletedPhotoIds.contains(photoUrl))
                                            photosFilteredArray.put(currentPhoto);
                                    }
                                }
                            }
                        }
                    }

                    if (photosFilteredArray.length() > 0) {
                        property.setPhotos(photosFilteredArray.toString());
                    } else {
                        property.setPhotos(photosFilteredArray.toString());
                    }
                    // The photo button and counter are refreshed from the rewritten photo JSON
                    // before the deletion lists are cleared.
                    AppUtilities2.getInstance().updatePhotoButton(property, headerText, ownerText);
                    AppController.getInstance().resetDeletedPhotos();
                }
            }

        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

}
