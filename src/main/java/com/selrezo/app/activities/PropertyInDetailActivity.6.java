package com.selrezo.app.activities;

import android.Manifest;
import android.animation.Animator;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.ServiceCardAdapter;
import com.selrezo.app.fragments.DeactivationDialogFragment;
import com.selrezo.app.models.ContactInterest;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.LocalityObjForSearch;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertyItem.ProductType;
import com.selrezo.app.models.PropertySearchData;
import com.selrezo.app.models.RMLead;
import com.selrezo.app.newnobroker.propertydetails.PropertyInDetailViewModel;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.ApiUrls;

import app.property.feedback.DealStatusSheet;
import app.property.feedback.DislikeReasonSheet;
import app.property.feedback.LikeConfirmSheet;
import app.property.feedback.LikeDislikeSheet;
import app.property.feedback.NeedHelpSheet;
import callbacks.FeedbackCallback;
import callbacks2.ListingCallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropertyInDetailActivity extends PropertyInDetailActivityBase
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, View.OnClickListener,
        FeedbackCallback, ListingCallback {

    /**
     * TENANT_RENTED_OUT is the role that turns the contact action into a locality search.
     */
    enum ListingRole {
        TENANT,
        OWNER,
        RM_CUSTOMER,
        TENANT_RENTED_OUT
    }

    RelativeLayout bannerLayout;
    CardView priceCard;
    CardView cardTertiary;
    CardView cardPrimary;
    LottieAnimationView loadingAnimation;
    private LinearLayout contactLayout4;
    TextView addressText;
    FloatingActionMenu actionMenu;
    ImageView fabHintImage;
    TextView titleText;
    String basicPlanDeferred;
    TextView callLabelText;
    private TextView detailView;
    private Button chatButton;
    private Button callButton;

    public PropertyItem propertyItem;

    private RecyclerView interestRecycler;

    private ServiceCardAdapter carouselAdapter;

    private View bottomBar;
    private String chatPlaceholder;

    private PropertyInDetailViewModel viewModel;
    private String chatGreeting;

    ProgressDialog progressDialog;
    private ProgressDialog progressDialog2;
    private Location lastLocation;
    private ArrayList<ContactInterest> contactInterests;
    private Boolean isInSlp;
    private Boolean favorite;
    private RMLead.LeadType leadType;
    private String negativeLeadActionName;

    private Map<String, String> analyticsParams;

    // When true, contacting the owner dials ownerPhone directly
    private boolean callMode;

    ListingRole contactMode;
    String ownerPhone;

    /**
     * Shows the feedback bottom sheet selected by {@code type} for this property.
     *
     * @param type  the sheet type, "1" to "5"
     * @param liked whether the property was liked
     */
    private void showDetailSheet(String type, Boolean liked) {
        // Any type outside "1" to "5" leaves this null, and then no sheet is shown.
        BottomSheetDialogFragment fragment2 = null;
        switch (type) {
            case "1":
                fragment2 = new LikeDislikeSheet();
                break;
            case "2":
                fragment2 = new DealStatusSheet();
                break;
            case "3":
                fragment2 = new DislikeReasonSheet();
                break;
            case "4":
                fragment2 = new NeedHelpSheet();
                break;
            case "5":
                fragment2 = new LikeConfirmSheet();
                break;
            default:
                break;
        }


        Bundle propMessage = new Bundle();
        propMessage.putString("PropThumbnail", propertyItem.getThumbnailImage());
        propMessage.putString("PropTitle", propertyItem.getTitle());
        propMessage.putString("PropId", propertyItem.getPropertyID());
        propMessage.putString("PropType", propertyItem.getProductType().toString());
        propMessage.putBoolean("PropLiked", liked);
        if (fragment2 != null) {
            fragment2.setArguments(propMessage);
            // The sheet's class name serves as its fragment tag.
            fragment2.show(getSupportFragmentManager(), fragment2.getClass().getName().toString());
        }
    }

    /**
     * Logs a content view event for this property.
     */
    private void trackPropertyView() {
        try {
            JSONArray propertyIdJsonarray = new JSONArray();
            propertyIdJsonarray.put(propertyItem.getPropertyID());
            // 202 maps to "Buy", 203 to "PG", and every other code, such as 201 or 204, to "Rent".
            // Any exception is dropped, so this method never throws.
            String productType = AppController.getInstance().selectedProductTypeCode == 202 ? "Buy" : AppController.getInstance().selectedProductTypeCode == 203 ? "PG" : "Rent";
            AppUtilities2.logContentView("product", productType, propertyIdJsonarray.toString());
        } catch (Exception e) {
        }

    }

    /**
     * Logs an add-to-cart event, or else a lead event, for this property's detail view.
     */

    private void trackDetailView() {
        try {
            // When add-to-cart tracking is on, only the add-to-cart event is logged. Otherwise a
            // "Lead" event is logged with content_name such as "FromPage:<type name> detail".
            if (AppController.getInstance().addToCartTrackingEnabled) {

                JSONArray propertyIdJsonarray = new JSONArray();
                propertyIdJsonarray.put(propertyItem.getPropertyID());
                String productType = AppController.getInstance().selectedProductTypeCode == 202 ? "Buy" : AppController.getInstance().selectedProductTypeCode == 203 ? "PG" : "Rent";
                AppUtilities2.logAddToCartEvent("product", productType, propertyItem.getProductType().getName() + " detail", propertyIdJsonarray.toString());

            } else {
                Bundle params = new Bundle();
                params.putString("content_name", "FromPage:" + propertyItem.getProductType().getName() + " detail");
                AppUtilities2.logEventWithParams("Lead", params);
            }

        } catch (Exception e) {
        }
    }

    /**
     * For a rented-out listing opens similar listings in its locality; otherwise calls or
     * contacts the owner, asking for phone permissions first when needed.
     */
    private void onContactOwner() {
        // contactMode must be set before this runs, because equals on a null role throws. For a
        // rented-out listing the owner is not contacted; the user is sent to a new search around
        // the listing's locality instead.
        if (contactMode.equals(ListingRole.TENANT_RENTED_OUT)) {


            // The shared search fields are written before the listing screen opens, so that screen
            // starts from this property's locality. The locality id serves as the place id, and
            // the locality name serves as both the name and the search token.
            AppController.getInstance().searchLatitude = propertyItem.getLatitude();

            AppController.getInstance().searchLongitude = propertyItem.getLongitude();
            AppController.getInstance().searchPlaceId = propertyItem.getLocalityID();
            AppController.getInstance().searchLocalityName = propertyItem.getLocality();
            AppController.getInstance().searchLocalityToken = propertyItem.getLocality();

            PropertySearchData data = new PropertySearchData();
            data.setLatitude(propertyItem.getLatitude());
            data.setLongitude(propertyItem.getLongitude());
            data.setPlaceId(propertyItem.getLocalityID());
            data.setSearchLocationNames(propertyItem.getLocality());
            data.setSearchToken(propertyItem.getLocality());
            LocalityObjForSearch localityObject = new LocalityObjForSearch();
            localityObject.setLatitude(propertyItem.getLatitude());
            localityObject.setLongitude(propertyItem.getLongitude());
            localityObject.setPlaceId(propertyItem.getLocalityID());
            localityObject.setSearchToken(propertyItem.getLocality());
            localityObject.setText(propertyItem.getLocality());
            // The locality map holds a single entry keyed by that same place id.
            data.setLocalityMap(new HashMap<String, LocalityObjForSearch>() {{
                put(localityObject.getPlaceId(), localityObject);
            }});
            Map<String, String> eventProps = new HashMap<>();
            eventProps.put("placeID", propertyItem.getLocalityID());
            eventProps.put("searchToken", propertyItem.getLocality());
            AppUtilities2.getInstance().sendCustomEvent("cne_custom_event", "VIEW_SIMILAR_LOCALITIES_CLICKED", eventProps);

            startActivity(NewListingActivity.FACTORY.createIntent(PropertyInDetailActivity.this, data));

        }else {


            // This local map shadows the analyticsParams field, which stays untouched. Each value
            // is prefixed with "", so a null id is sent as the text "null".
            Map<String, String> analyticsParams = new HashMap<>();
            analyticsParams.put("propertyId", "" + AppController.getInstance().selectedPropertyId);
            analyticsParams.put("userId", "" + AppController.getInstance().userId);
            analyticsParams.put("source", "PropertyDetailPage");
            analyticsParams.put("sourceDeepLink", "" + AppController.getInstance().sourceDeepLink);

            if (callMode) {
                // ACTION_DIAL only opens the dialer with the number filled in. The user still
                // places the call, so no CALL_PHONE permission is needed.
                Intent call = new Intent(Intent.ACTION_DIAL);
                call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                call.setData(Uri.parse("tel:" + ownerPhone));
                startActivity(call);
                AppUtilities2.getInstance().sendLocalyticsEvent("CallOwner", analyticsParams);
            } else {
                String[] reqPermissions = {Manifest.permission.READ_PHONE_STATE};
                AppUtilities2.getInstance().sendLocalyticsEvent("ContactOwner", analyticsParams);
                // Contacting goes ahead at once only when READ_PHONE_STATE is granted and, if the
                // "ask_call_log_on_contact" preference is on, READ_CALL_LOG is granted too. With
                // the preference off, the call log permission is never checked.
                if (ContextCompat.checkSelfPermission(PropertyInDetailActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                                (!AppPreferences.getBoolean2("ask_call_log_on_contact", false) ||
                                        ContextCompat.checkSelfPermission(PropertyInDetailActivity.this, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED)) {
                    contactOwner3();
                } else {
                    // READ_CALL_LOG is added to the request only when the preference asks for it
                    // and it is still missing. Otherwise only READ_PHONE_STATE is requested.
                    if (AppPreferences.getBoolean2("ask_call_log_on_contact", false) &&
                            ContextCompat.checkSelfPermission(PropertyInDetailActivity.this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                        reqPermissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG};
                    }
                    // Request code 2 is passed back to onRequestPermissionsResult to identify this
                    // prompt.
                    ActivityCompat.requestPermissions(PropertyInDetailActivity.this, reqPermissions, 2);
                    AppUtilities2.getInstance().sendCustomEvent(GoogleAnalyticsEventCategory.EC_PHONE_CALL_LOG, GoogleAnalyticsEventAction.CONTACT_OWNER_PERMISSION_REQUEST, new HashMap<>());
                }
            }
        }
    }

    /**
     * Stores the property's city, id and product type, then shows the deactivation dialog.
     */
    private void showDeactivation(String propertyID, String productType, String cityName) {
        String city = cityName;
        AppPreferences.saveSelectedCity(AppPreferences.getSupportedCityByName(city));
        AppController.getInstance().selectedPropertyId = propertyID;
        // Only "buy" and "rent", in any letter case, set the product codes (202 and 201). Any
        // other type leaves the previous codes in place.
        switch (productType.toLowerCase()) {
            case "buy":
                AppController.getInstance().productTypeCode = 202;
                AppController.getInstance().selectedProductTypeCode = 202;
                break;
            case "rent":
                AppController.getInstance().productTypeCode = 201;
                AppController.getInstance().selectedProductTypeCode = 201;
                break;
        }
        DialogFragment deactivateFragment;
        deactivateFragment = new DeactivationDialogFragment();
        // Not cancelable, so back presses and outside taps do not dismiss it.
        deactivateFragment.setCancelable(false);
        deactivateFragment.show(getSupportFragmentManager(),"PROPERTY_DEACTIVATION_FRAGMENT");
    }

    /**
     * Loads the property and opens its edit screen.
     */
    private void openEditListing(){
        // Without a connection the method shows a toast and returns before any dialog or request
        // is created.
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
            AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.no_internet_connection), AppController.getInstance(), 112);
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        ApiRequestHandler request = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
                try {
                    // A missing "data" object throws here, so nothing is stored and no screen
                    // opens. The finally block still closes the progress dialog.
                    AppController.getInstance().propertyJson = response.getJSONObject("data");
                    AppController.getInstance().selectedPropertyId = response.optJSONObject("data").optString("id");
                    AppPreferences.saveSelectedCity(AppPreferences.getSupportedCityByName(AppController.getInstance().propertyJson.optString("city")));
                    Intent intent;
                    // PG listings open the PG editor at page "6". Buy and every other type open
                    // the standard editor at page "5".
                    if (propertyItem.getProductType() == ProductType.PG) {
                        intent = new Intent(PropertyInDetailActivity.this, NBPostPropertyDetailActivityPG.class);
                        intent.putExtra("page","6");
                    }else if(propertyItem.getProductType() == ProductType.BUY){
                        intent = new Intent(PropertyInDetailActivity.this, NBPostPropertyDetailActivity.class);
                        intent.putExtra("page","5");
                    }
                    else {
                        intent = new Intent(PropertyInDetailActivity.this, NBPostPropertyDetailActivity.class);
                        intent.putExtra("page","5");
                    }
                    intent.putExtra("propertyId",propertyItem.getPropertyID());
                    intent.putExtra("source","MyListings");
                    startActivity(intent);
                    // Result code 1 reaches the caller, because this screen finishes right after
                    // starting the editor.
                    setResult(1);
                    finish();
                } catch (JSONException js) {
                    js.printStackTrace();
                } catch (Exception e) {

                } finally {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                }
            }

            @Override
            public void onStringResponse(String response) {

            }

            @Override
            public String getUrl() {
                // Building the URL also sets the global productTypeCode: 201 for rent, 204 for
                // flatmate, 203 for PG, and 202 for everything else. The code is written again
                // every time the URL is built.
                if (propertyItem.getProductType() == ProductType.RENT || propertyItem.getProductType() == ProductType.FLATMATE) {
                    if(propertyItem.getProductType() == ProductType.FLATMATE){
                        AppController.getInstance().productTypeCode = 204;
                    }
                    else{
                        AppController.getInstance().productTypeCode = 201;
                    }
                    return ApiUrls.propertyV3AltUrl + propertyItem.getPropertyID() + "?ui-desc=true";
                } else {
                    if (propertyItem.getProductType() == ProductType.PG) {
                        AppController.getInstance().productTypeCode = 203;
                        return ApiUrls.pgV1Url + propertyItem.getPropertyID() + "?ui-desc=true";
                    }else {
                        AppController.getInstance().productTypeCode = 202;
                        return ApiUrls.saleV2Url + propertyItem.getPropertyID() + "?ui-desc=true";
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);

            }
        };
        request.postForm(0);
    }

    /**
     * Reveals or hides the banner layout with a circular animation from its bottom-right corner.
     */
    private void toggleBannerReveal() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        int[] location = new int[2];
        bannerLayout.getLocationInWindow(location);
        // The reveal circle is centred on the banner's bottom-right corner, in its parent's
        // coordinates.
        int centerX = bannerLayout.getRight();
        int centerY = bannerLayout.getBottom();
        int startRadius;
        int endRadius;
        // Hiding starts from max(width, height), e.g. 1920 on a 1080x1920 screen. Showing ends at
        // the diagonal, about 2203, so the growing circle covers the whole screen from a corner.
        if (bannerLayout.getVisibility() == View.VISIBLE) {
            startRadius = Math.max(width, height);
            endRadius = 0;
        } else {
            endRadius = (int) Math.hypot(width, height);
            startRadius = 0;
        }
        Animator reveal = ViewAnimationUtils.createCircularReveal(bannerLayout, centerX, centerY, startRadius, endRadius);
        if (bannerLayout.getVisibility() == View.VISIBLE) {
            reveal.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // GONE is set only after the shrink ends; set earlier, the animation would not
                    // be seen.
                    bannerLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationStart(Animator animator) {
                }
            });
            reveal.start();
        } else {
            // The view must be visible before the reveal starts, or nothing is drawn while the
            // circle grows.
            bannerLayout.setVisibility(View.VISIBLE);
            reveal.start();
        }
    }

    private void openReactivation() {
        Intent intent = new Intent(this, ReactivationPropertyActivity.class);
        intent.putExtra("PROPERTY",propertyItem);
        // Request code 13 comes back to onActivityResult when the reactivation screen returns.
        startActivityForResult(intent, 13);
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY, "RequestReactivationDetailPage");
    }

    private void showOwnerOptions() {
        if(propertyItem.isOwnerProperty()) {
            if (!propertyItem.isActive()) {
                // A reason that is empty or the literal text "null" gives the under-review toast
                // with no activation. Any other reason asks for activation.
                if (TextUtils.isEmpty(propertyItem.getInactiveReasonRaw()) || "null".equalsIgnoreCase(propertyItem.getInactiveReasonRaw())) {
                    AppUtilities2.getInstance().showToast("Property Under Review", this, 112);
                } else {
                    updateActiveState(true, "ACTIVATE");
                }

            } else {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // RENT and PG get the rented-out title, and BUY and FLATMATE get the sold-out
                // title. The two options are the same for every type.
                if (propertyItem.getProductType() == ProductType.RENT || propertyItem.getProductType() == ProductType.PG) {
                    builder.setTitle(getString(R.string.select_mark_listing_as_rented_option));
                } else {
                    builder.setTitle(getString(R.string.select_mark_listing_as_soldOut_option));
                }
                String values[] = {getString(R.string.mark_as_rented_nobroker),
                        getString(R.string.mark_as_rented_self)};
                // The selection is read from the list only when OK is pressed, so this listener
                // does nothing.
                builder.setSingleChoiceItems(values, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ListView listView = ((AlertDialog) dialog).getListView();
                        int checkedPosition = listView.getCheckedItemPosition();
                        // With no option chosen, OK shows a toast and leaves the status unchanged.
                        // The dialog still closes, because the positive button dismisses it.
                        if (checkedPosition == ListView.INVALID_POSITION) {
                            if (getProgressDialog(PropertyInDetailActivity.this) != null)
                                getProgressDialog(PropertyInDetailActivity.this).dismiss();
                            AppUtilities2.getInstance().showToastAtOffset("Please select an option to proceed", getApplicationContext(), 112);
                            return;
                        }
                        String statusValue = (String) listView.getAdapter().getItem(checkedPosition);
                        String status = propertyItem.getProductType() == ProductType.BUY ? "SOLDOUT" : "LETOUT";
                        // The choice is matched by its text. BUY sends "SOLDOUT" and every other
                        // type sends "LETOUT". The first option adds "_NOBROKER", e.g.
                        // "LETOUT_NOBROKER".
                        setPropertyStatus(false, statusValue.equals(getString(R.string.mark_as_rented_nobroker)) ? status + "_NOBROKER" : status);
                        if (propertyItem.getProductType() == ProductType.BUY) {
                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY, "MarkSoldOutDetailPage");
                        } else {
                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY, "MarkRentedOutDetailPage");
                        }


                    }
                });
                builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }


}
