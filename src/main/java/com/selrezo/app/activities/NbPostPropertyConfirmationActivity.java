/*
 * Builds the screen shown after a property listing is posted. onCreate binds the views and picks
 * sale or rental option layouts from AppController's postPropertyType. It then wires click
 * handlers, registers two event-bus listeners and starts the chat-status, insights and banner
 * work, while onStart refetches the posted listing to decide whether the clone option shows. Most
 * state is read from the AppController singleton (postedPropertyId, postPropertyType, draft and
 * form data), and onCreate also clears the post-flow data there. Network calls are anonymous
 * ApiRequestHandler subclasses that supply a URL and react in callbacks, and the result codes set
 * before finish tell the caller what the user chose.
 */
package com.selrezo.app.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.fragments.HybridWebFragment;
import com.selrezo.app.fragments.PropertyInsightsFragment;
import com.selrezo.app.generic_nudge.activities.BaseNudgeActivity;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PypBannerData;
import com.selrezo.app.models.PypUrlData;
import com.selrezo.app.rent_sell_clone_compose.PelvaDorCloneComposeActivity;
import com.selrezo.app.services.ChatHeadService;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.CustomZopimChatActivity;
import com.selrezo.app.utilities.ApiUrls;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.widget.ChatWidgetService;

import chat.ChatEvent;
import chat.ChatEventListener;
import chat.EventBus;
import chat.EventType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NbPostPropertyConfirmationActivity extends BaseNudgeActivity{
     /**
      * Set by showChatPanel from a string resource and read by initZopimChat; it stays null until
      * the chat panel has been shown once.
      */
     String visitorPath;
    /**
     * Simple class name, used both as the log tag and as the analytics category for chat dismiss
     * and init events.
     */
    private final String logTag = getClass().getSimpleName();
    FloatingActionButton chatFab;
    private FrameLayout chatPanel;
    /**
     * Request code for the preview activity; onActivityResult finishes this screen when that
     * activity returns result 1.
     */
    private final int previewRequestCode = 234;
    /**
     * Default text only; setupChatDefaults overwrites it in onCreate before the panel or the chat
     * activity reads it.
     */
    public String chatInviteMessage = "How can I help you ?";
    /**
     * Empty until setupChatDefaults runs; passed as the tags of ZopimChat.init in initZopimChat.
     */
    private String zopimTags = "";
    /**
     * Becomes true after the first successful no-photos response; from then on
     * callDontHavePhotosApi returns without sending anything.
     */
    private boolean photosApiDone;
    /**
     * Both intent values default to an empty string, which the preview handler treats as "not
     * supplied" and falls back to AppController values.
     */
    private String intentPropertyId = "";
    private String intentPropertyType = "";
    boolean chatStarted = false;

    /**
     * Kept as fields so onDestroy can unregister the exact instances that onCreate registered.
     */
    private ChatEvent chatListener;
    private ChatEvent rentometerListener;

    Button previewButton, editButton,goPremiumButton, maintenanceButton, rentAgreementButton,manageButton,cloneButton,paintingInspectionButton;
    ImageView closeButton;
    FrameLayout rentometerContainer,noticeContainer;
    public LinearLayout rentometerLayout;
    private ConstraintLayout listingsLayout,paintingLayout,cloneLayout;
    TextView titleText;
    AppCompatButton noticeDismissButton;
    private TextView noPhotosText, sendPhotosText, uploadNowText, photoHelpText, cloneText;
    private ImageView helpImage;
    private Group noPhotosGroup;
    /**
     * Request code for the clone screen; a result of 1 under this code finishes this screen too.
     */
    private final int pelvaDorRequestCode = 100;
    /**
     * Null until fetchPropertyDetails parses a response, so the clone handler checks it before
     * use.
     */
    private PropertyItem property;
    private FrameLayout bannerContainer;
    private RelativeLayout planOptionsLayout,priceOptionsLayout,actionsLayout;
    /**
     * Web fragment that loadPypBanner places in banner_container when a banner applies.
     */
    private HybridWebFragment bannerFragment;
    private ViewStub contentStub;
    private LinearLayout detailsLayout;
    private ScrollView scrollView;

    /**
     * Tells the server the posted listing has no photos. noPhotosText is made unclickable while
     * the request is in flight and re-enabled on the JSON, string and error callbacks, so repeated
     * taps do not stack requests. Only a successful response sets photosApiDone, so after an error
     * the next tap sends the request again.
     */
    private void callDontHavePhotosApi() {
        try {
            // Guard that keeps the request to one success per activity instance.
            if (photosApiDone) return;
            noPhotosText.setClickable(false);
            ApiRequestHandler dontHavePhotosRequest = new ApiRequestHandler() {
                @Override
                public void onJsonResponse(JSONObject response) {
                    CrashLogger.logInfo(logTag, "callDontHavePhotosApi onResponseJSON: " + response);
                    photosApiDone = true;
                    noPhotosText.setClickable(true);
                }

                @Override
                public void onStringResponse(String response) {
                    CrashLogger.logInfo(logTag, "callDontHavePhotosApi onResponseString: " + response);
                    photosApiDone = true;
                    noPhotosText.setClickable(true);
                }

                @Override
                public String getUrl() {
                    // The posted property id is appended directly to commentNoPhotosUrl with no
                    // separator added here.
                    String url = ApiUrls.commentNoPhotosUrl + AppController.getInstance().postedPropertyId;
                    CrashLogger.logInfo(logTag, "callDontHavePhotosApi getURL: " + url);
                    return url;
                }

                @Override
                public void onError(VolleyError error) {
                    // Default error handling of the base handler runs first; photosApiDone stays
                    // false so a later tap retries.
                    super.onError(error);
                    CrashLogger.logException(error);
                    noPhotosText.setClickable(true);

                }
            };
            // Sent through the handler's form call; responses arrive on the overridden callbacks
            // above.
            dontHavePhotosRequest.postForm(0);
        } catch (Exception e) {
            CrashLogger.logException(e);
        } 
    }



    /**
     * Shows the notice only while the preference flag is set. Dismissing calls updateToggle(true,
     * ...) with a source label and then hides the container.
     */
    private void updateNoticeVisibility() {

        boolean shouldShowTag = AppPreferences.shouldShowWhatsappAlert();

        // The dismiss listener is attached only in this branch; when the flag is off the container
        // is simply hidden.
        if (shouldShowTag) {

            noticeContainer.setVisibility(View.VISIBLE);

            noticeDismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtilities2.UserStatusHelper.updateToggle(true, "androidApp-ConfirmationScreen");
                    noticeContainer.setVisibility(View.GONE);
                }
            });

        } else {

            noticeContainer.setVisibility(View.GONE);
        }
    }




    /**
     * Maps postPropertyType to a listing label: 202 gives "BUY", 203 "PG", 204 "SHARED", and every
     * other value, 201 included, falls through to "RENT". onCreate calls it only when the type is
     * 201, so there it yields "RENT".
     */
    private String getListingType() {
        if (AppController.getInstance().postPropertyType == 202) {
            return "BUY";
        } else if (AppController.getInstance().postPropertyType == 203) {
            return "PG";
        } else if (AppController.getInstance().postPropertyType == 204) {
            return "SHARED";
        } else {
            return "RENT";
        }
    }

    /**
     * Handles Go Premium button click
     */
    private void onGoPremiumClick(View v) {
        // The action name joins "GoPremium_" with the property type key, so each property type is
        // counted separately.
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "GoPremium_" + AppUtilities2.getPropertyTypeKey());
        // Type 202 routes to seller plans and every other type to owner plans. In both branches
        // the hybrid-plans configuration flag chooses between the web plans page, with the nb
        // parameter set to "from:post_property" first, and the native plans activity with source
        // "post_property". The interest event is tracked after either launch.
        if (AppController.getInstance().postPropertyType == 202) {
            // Use hybrid web if enabled
            if(AppPreferences.getConfiguration().getEnableHybridResidentialPlans()){
                AppPreferences.setNbParam("from:post_property");
                HybridGenericActivity.start(this, AppPreferences.getPlanUrls().getNb_residential_seller_url());
            }else {
                Intent upgradeIntent = new Intent(this, SellerPlansActivity.class);
                upgradeIntent.putExtra("source", "post_property");
                startActivity(upgradeIntent);
            }
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CHOOSE_PLAN, "SellerPlanInterest-PYP");
        } else {
            // Use hybrid web if enabled
            if(AppPreferences.getConfiguration().getEnableHybridResidentialPlans()){
                AppPreferences.setNbParam("from:post_property");
                HybridGenericActivity.start(this, AppPreferences.getPlanUrls().getNb_residential_owner_url());
            }else {
                Intent upgradeIntent = new Intent(this, NbMyOwnerPlanActivity.class);
                upgradeIntent.putExtra("source", "post_property");
                startActivity(upgradeIntent);
            }
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CHOOSE_PLAN, "OwnerPlanInterest-PYP");
        }
    }


    /**
     * Handles Self Clone button click
     */
    private void onSelfCloneClick(View v) {
        Intent intent = new Intent(this, PelvaDorCloneComposeActivity.class);
        // Depends on the property parsed by fetchPropertyDetails; while it is null the click does
        // nothing at all, not even tracking.
        if (property != null) {
            AppUtilities2.getInstance().trackPropertyItemEvent(property, GoogleAnalyticsEventCategory.EC_POST_PROPERTY, GoogleAnalyticsEventAction.EA_SELF_CLONE_CLICK_CONFIRMATION, "");
            // The click event is tracked whenever a property exists, but the clone screen opens
            // only when id, type, city and building type are all non-null.
            if (property.getPropertyID() != null && property.getPropertyType() != null && property.getCity() != null && property.getBuildingType() != null) {
                Intent cloneIntent;
                // Clones to the opposite product: a RENT listing is passed "SELL", any other
                // product type is passed "RENT". The result comes back under pelvaDorRequestCode.
                if (property.getProductType().equals(PropertyItem.ProductType.RENT))
                    cloneIntent = PelvaDorCloneComposeActivity.Companion.createIntent(this, property.getPropertyID(), property.getCity(), property.getBuildingType(), "SELL");
                else
                    cloneIntent = PelvaDorCloneComposeActivity.Companion.createIntent(this, property.getPropertyID(), property.getCity(), property.getBuildingType(), "RENT");
                startActivityForResult(cloneIntent, pelvaDorRequestCode);
            }
        }
    }


    /**
     * Opens the painting home-services page. The propertyType value comes from postPropertyType:
     * 202 gives "buy", 201 "rent", 203 "pg", and anything else "flatemate". For example, type 203
     * produces propertyType=pg alongside the fixed serviceType=painting.
     */
    private void openHomeServices() {
        String propertyType = "";
        if (AppController.getInstance().postPropertyType == 202) {
            propertyType = "buy";
        } else if (AppController.getInstance().postPropertyType == 201) {
            propertyType = "rent";
        } else if (AppController.getInstance().postPropertyType == 203) {
            propertyType = "pg";
        } else {
            propertyType = "flatemate";
        }

        // Uri.Builder percent-encodes each appended key and value, so the posted property id goes
        // into the query as an encoded string. hybridActionBar=false is sent along with the other
        // fixed values.
        String hybridURL = Uri.parse(ApiUrls.homeServicesUrl)
                .buildUpon()
                .appendQueryParameter("serviceType", "painting")
                .appendQueryParameter("propertyType", propertyType)
                .appendQueryParameter("propertyId", AppController.getInstance().postedPropertyId)
                .appendQueryParameter("addIeadInitiatior", "PYP")
                .appendQueryParameter("nbFr", "pypBookNow")
                .appendQueryParameter("hybridActionBar", "false")
                .build().toString();
        // The finished URL reaches the hybrid activity through the "url" extra.
        Intent intent = new Intent(this, HybridHomeServicesActivity.class);
        intent.putExtra("url", hybridURL);
        startActivity(intent);
    }


    /**
     * Adds the property insights fragment, only for type 201 and only when the container view was
     * found. Its arguments carry the posted id, the "rent" entry of postPropertyValues and
     * show_title false. The outer rentometerLayout stays hidden until the RENTO_METER_AVAILABLE
     * event arrives. Any exception during setup is logged and the screen continues without it.
     */
    private void showRentometer() {
        try {
            if (rentometerContainer != null && AppController.getInstance().postPropertyType == 201) {
                Fragment propertyInsightsFragment = new PropertyInsightsFragment();
                Bundle args = new Bundle();
                args.putString("property_id", AppController.getInstance().postedPropertyId);
                // The rent is read as a string from the values collected during posting.
                args.putString("rent", AppController.getInstance().postPropertyValues.get("rent"));
                args.putBoolean("show_title", false);
                propertyInsightsFragment.setArguments(args);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // Added rather than replaced, under the tag "Rentometer", into the container id
                // given as the first argument.
                fragmentTransaction.add(2131363718, propertyInsightsFragment, "Rentometer");
                fragmentTransaction.commit();
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }

    }


    /**
     * Layout id handed to the base activity through this override.
     */
    @Override
    protected Integer getLayoutResId() {
        return 2131559351;
    }

    /**
     * Screen name reported to the base class is the simple class name.
     */
    @Override
    protected String getScreenName() {
        return getClass().getSimpleName();
    }

    /**
     * Type 202 gets a seller invite message and the tag "SellerPlans", and every other type gets
     * the tenant message and "OwnerListing". onCreate calls this before checkZopimStatus, whose
     * response may open the panel that reads chatInviteMessage.
     */
    private void setupChatDefaults() {
        if (AppController.getInstance().postPropertyType == 202) {
            chatInviteMessage = "Hi, I can help you quickly find genuine buyers for your property saving lakhs of brokerage.";
            zopimTags = "SellerPlans";
        } else {
            chatInviteMessage = "Hi, I can assist you find tenants for your house. What rent are you expecting?";
            zopimTags = "OwnerListing";
        }
    }

    /**
     * Fetches the posted listing with a GET request. onStart calls it, so it runs again every time
     * the screen comes back to the foreground, for example after preview or clone. The response
     * stores the raw data JSON on AppController, parses it into property and uses
     * otherParams.allowCloning to show or hide the clone option.
     */
    private void fetchPropertyDetails() {

        ApiRequestHandler requestHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonObject) {

                try {
                    // Responses that arrive after finish() are dropped so a closing activity's
                    // views are left alone.
                    if (isFinishing()) return;
                    JSONObject dataJson = jsonObject.optJSONObject("data");
                    JSONObject otherParams = jsonObject.optJSONObject("otherParams");
                    // Assigned even when "data" is absent, so AppController then holds null
                    // instead of an older listing.
                    AppController.getInstance().postedPropertyJson = dataJson;
                    if (dataJson != null) {
                        property = AppUtilities2.parsePropertyItem(dataJson);
                    }
                    // With otherParams present, a missing "allowCloning" key or a false value
                    // hides the clone layout and true shows it. If otherParams itself is absent,
                    // the layout keeps whatever visibility it had.
                    if (otherParams != null) {
                        if (!otherParams.has("allowCloning"))
                            cloneLayout.setVisibility(View.GONE);
                        else if (otherParams.optBoolean("allowCloning")) {
                            // RENT listings get the selling text and BUY listings the renting
                            // text; any other product type keeps the text from the layout.
                            if(property.getProductType().equals(PropertyItem.ProductType.RENT))
                            cloneText.setText("Sell your property with a single click");
                            else if(property.getProductType().equals(PropertyItem.ProductType.BUY)){
                                cloneText.setText("Rent your property with a single click");
                            }
                            cloneLayout.setVisibility(View.VISIBLE);
                            // Copies the flag onto the parsed item for later readers of property.
                            property.allowCloning = otherParams.optBoolean("allowCloning");
                        }
                        else
                            cloneLayout.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    CrashLogger.logError("Error:casey", "Error in calling restApi " + ex.getMessage());
                    CrashLogger.logException(ex);
                }
            }

            @Override
            public void onStringResponse(String response) {
            }

            // Endpoint by type: 203 uses pgV1Url, 202 saleV2Url and all others propertyV3AltUrl,
            // each followed by the posted id and "?ui-desc=true".
            @Override
            public String getUrl() {
                String endPointUrl = "";
                if (AppController.getInstance().postPropertyType == 203) {
                    endPointUrl = ApiUrls.pgV1Url + AppController.getInstance().postedPropertyId + "?ui-desc=true";
                } else if (AppController.getInstance().postPropertyType == 202) {
                    endPointUrl = ApiUrls.saleV2Url + AppController.getInstance().postedPropertyId + "?ui-desc=true";
                } else {
                    endPointUrl = ApiUrls.propertyV3AltUrl + AppController.getInstance().postedPropertyId + "?ui-desc=true";
                }
                return endPointUrl;
            }

        };
        requestHandler.postForm(Request.Method.GET);

    }

    /**
     * Shows a web banner configured through preferences. The stored JSON under
     * "androidPypBannerData" is parsed with Gson, and its confirmation-page entry is used only if
     * it exists, is enabled (getEnabled() == 1), has a URL, and the stored nb source contains the
     * configured pyp source ignoring case. In every other case the container is hidden.
     */
    private void loadPypBanner() {
        try {
            // An empty or missing preference skips parsing and hides the container in the outer
            // else.
            String pypBanneraData = AppPreferences.getString2("androidPypBannerData", "");
            if (!TextUtils.isEmpty(pypBanneraData)) {
                Gson gson = new Gson();
                PypBannerData pypBannerData = gson.fromJson(pypBanneraData, PypBannerData.class);
                PypUrlData data = pypBannerData.getPypConfirmationPage();
                // The source match is case-insensitive containment, not equality.
                boolean sourceFlag = AppUtilities2.containsIgnoreCase(AppPreferences.getNbSource(), pypBannerData.getPypSource());
                if (data != null && sourceFlag && data.getEnabled() == 1 && (data.getUrl() != null)) {
                    // The stored nb source is cleared once a banner is shown for it.
                    AppPreferences.setNbSource("");
                    bannerContainer.setVisibility(View.VISIBLE);

                    // An optional viewHeight query value sets the container height before the
                    // fragment loads; for example viewHeight=25 passes 25f to setBannerHeight. A
                    // value that is not a number throws inside the outer try and is logged.
                    Map<String, String> params = AppUtilities2.getInstance().extractQueryParams(data.getUrl(), "viewHeight");
                    if (params.containsKey("viewHeight")) {
                        if (params.get("viewHeight") != null) {
                            setBannerHeight(Float.parseFloat(params.get("viewHeight")));
                        }
                    }

                    // disableScroll=true is added to the banner URL before the fragment is
                    // created, and replace swaps out any banner fragment already in the container.
                    String bannerUrl = AppUtilities2.getInstance().addQueryParameter(data.getUrl(), "disableScroll", "true");
                    if (bannerUrl != null) {
                        bannerFragment = HybridWebFragment.newInstance(bannerUrl);
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.banner_container, bannerFragment);
                        if (!isFinishing()) {
                            // State-loss-tolerant commit, skipped entirely when the activity is
                            // already finishing.
                            ft.commitAllowingStateLoss();
                        }
                    }

                } else {
                    bannerContainer.setVisibility(View.GONE);
                }
            } else {
                bannerContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }


    /**
     * Converts a height percentage to pixels with heightPercentToPixels and applies it to the
     * banner container.
     */
    private void setBannerHeight(float height) {
        if (bannerContainer != null) {
            // The cast requires bannerContainer's parent to be a LinearLayout. Otherwise the
            // ClassCastException surfaces in loadPypBanner's catch.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bannerContainer.getLayoutParams();
            params.height = AppUtilities2.getInstance().heightPercentToPixels(height);
            bannerContainer.setLayoutParams(params);
            bannerContainer.requestLayout();
        }
    }

    /**
     * Needs every view field bound first, including goPremiumButton from the inflated stub. For
     * that reason onCreate calls it only after inflating the options layout.
     */
    private void setupClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing sets returnedFromConfirmation on AppController and finishes without
                // setting a result.
                AppController.getInstance().returnedFromConfirmation = true;
                finish();
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline taps show a toast at offset 112 and stop before any tracking or result.
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.error_loading_content), AppController.getInstance(), 112);

                    return;
                }
                if(AppController.getInstance().postPropertyType == 202) {
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "EditProperty-buy");
                } else {
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "EditProperty-rent");
                }
                // Result 1 is what the caller receives for "edit".
                AppController.getInstance().returnedFromConfirmation = true;
                setResult(1);
                finish();
            }
        });

        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.error_loading_content), AppController.getInstance(), 112);

                    return;
                }
                CrashLogger.logError("alex", "confirmPreview is clicked " + AppController.getInstance().postedPropertyId);
                Intent i = new Intent(NbPostPropertyConfirmationActivity.this, PropertyInDetailActivity.class);

                Bundle b = new Bundle();
                // An id passed in the intent wins over the posted id held by AppController.
                if (intentPropertyId.isEmpty())
                    b.putString("propertyId", AppController.getInstance().postedPropertyId);
                else
                    b.putString("propertyId", intentPropertyId);

                // With no intent type, postPropertyType decides the baseType: 202 BUY, 201 RENT,
                // 203 PG, anything else FLATMATE. With an intent type, only "SALE" maps to BUY and
                // every other value maps to RENT.
                if (intentPropertyType.isEmpty()) {
                    if (AppController.getInstance().postPropertyType == 202) {
                        b.putString("baseType", "BUY");
                    } else if (AppController.getInstance().postPropertyType == 201) {
                        b.putString("baseType", "RENT");
                    } else if (AppController.getInstance().postPropertyType == 203) {
                        b.putString("baseType", "PG");
                    } else {
                        b.putString("baseType", "FLATMATE");
                    }
                } else if (intentPropertyType.equals("SALE")) {
                    b.putString("baseType", "BUY");
                } else {
                    b.putString("baseType", "RENT");
                }

                b.putString("source", "MyListings");
                HashMap<String, String> map = new HashMap<>();
                AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "preview", map);
                i.putExtras(b);
                // Started for a result under previewRequestCode; a returned 1 closes this screen
                // as well.
                startActivityForResult(i, previewRequestCode);

                if(AppController.getInstance().postPropertyType == 202) {
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "PreviewProperty-buy");
                } else {
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "PreviewProperty-rent");
                }
            }
        });

        goPremiumButton.setOnClickListener(this::onGoPremiumClick);

        maintenanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtilities2.openHomeService(NbPostPropertyConfirmationActivity.this, "confirmation_page", "HomePainting", "PypConfirmation");
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "MaintenanceInterest_" + AppUtilities2.getPropertyTypeKey());
            }
        });

        paintingInspectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "PaintingInspection_" + AppUtilities2.getPropertyTypeKey());
                openHomeServices();
            }
        });

        rentAgreementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtilities2.openRentalAgreementIfAvailable(NbPostPropertyConfirmationActivity.this, "confirmation_page", "PypConfirmation");
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "RAInterest_rent");
            }
        });

        manageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The assist URL uses source "confirmation_page" and empty strings for the other
                // arguments. Opening the page and sending the "manage_property" lead request
                // happen on the same tap.
                String pmsAssistUrl = AppUtilities2.buildAssistUrl("confirmation_page", "", "", "");
                AppUtilities2.openManageProperty(NbPostPropertyConfirmationActivity.this, pmsAssistUrl);
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "PMSInterest_" + AppUtilities2.getPropertyTypeKey());
                requestManageProperty("manage_property");
            }

        });

        cloneButton.setOnClickListener(this::onSelfCloneClick);

        noPhotosText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent until its first success, but the help text and group are
                // shown on every tap whatever the request outcome.
                callDontHavePhotosApi();
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_NO_PHOTOS_CONFIRMATION_PAGE, "I_dont_have_photos");
                String str = NbPostPropertyConfirmationActivity.this.getResources().getString(R.string.property_helphline_without_photo);
                // The "number_place" placeholder in the resource string is replaced with the
                // support phone number.
                str = str.replace("number_place", AppUtilities2.getInstance().getCustomerSupportPhone());
                photoHelpText.setText(str);
                noPhotosGroup.setVisibility(View.VISIBLE);

            }
        });

        uploadNowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_NO_PHOTOS_CONFIRMATION_PAGE, "Upload_now");
                // Result 785 tells the caller the user chose to upload photos now.
                setResult(785);
                finish();
            }
        });

        // One listener serves the help image, the send-photos text and the help text; all three
        // open the share-to-support-phone action.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reference comparison picks out the send-photos text, which alone also hides the
                // group and tracks its own event.
                if (v == sendPhotosText) {
                    noPhotosGroup.setVisibility(View.GONE);
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_NO_PHOTOS_CONFIRMATION_PAGE, "Send_photos");
                }
                AppUtilities2.shareToWhatsapp(NbPostPropertyConfirmationActivity.this, AppUtilities2.getInstance().getCustomerSupportPhone());
            }
        };

        helpImage.setOnClickListener(listener);
        sendPhotosText.setOnClickListener(listener);
        photoHelpText.setOnClickListener(listener);
    }

    /**
     * Posts a lead for the given action on the posted property. The URL is propertyLeadUrl +
     * action + "/" + id, so action "manage_property" with id "X" ends in "manage_property/X".
     */
    public void requestManageProperty(final String action) {
        CrashLogger.logError("alex", "callRestApi callRestApiForManage ");
        ApiRequestHandler requestHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("alex", "callRestApiForManage onResponseString response " + response);
                String message = "";
                try {
                    // The string response is parsed by hand, and data.display_message is shown as
                    // a toast. A parse failure or a missing key prints the stack trace and shows
                    // nothing.
                    JSONObject jobj = new JSONObject(response);
                    jobj = jobj.getJSONObject("data");
                    message += jobj.getString("display_message");
                    AppUtilities2.getInstance().showToast(message + "", AppController.getInstance(), 160);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public String getUrl() {
                // The action string is inserted unencoded between the base URL and the id.
                return ApiUrls.propertyLeadUrl + action + "/" + AppController.getInstance().postedPropertyId;
            }

        };
        requestHandler.postFormForString(1);
    }

    /**
     * Asks the server whether chat is available and opens the chat panel only when the top-level
     * status is 200, "data" is present and data.zopimStatus is 1.
     */
    void checkZopimStatus() {
        CrashLogger.logVerbose(logTag, "zopim status " + AppPreferences.isZopimInitiated());
        ApiRequestHandler statusRequest = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logVerbose(logTag, "zopim status: " + response);
                try {
                    JSONObject rootJson = new JSONObject(response);
                    // optInt gives 0 for a missing key, so an absent status or zopimStatus leaves
                    // the panel closed.
                    int status = rootJson.optInt("status");
                    if (status != 200) return;
                    JSONObject data = rootJson.optJSONObject("data");
                    if (data == null) return;
                    int zopimStatus = data.optInt("zopimStatus");
                    if (zopimStatus == 1) {
                        showChatPanel();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public String getUrl() {
                return ApiUrls.zopimStatusUrl;
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }
        };
        statusRequest.postFormForString(Request.Method.GET);
    }

    /**
     * Plays the hide animation, then marks the panel gone and unclickable and hides the backdrop.
     * chatPanel is assigned in showChatPanel, so the null check covers a call, such as one from
     * the CHAT_INITIATED event, before the panel was ever shown.
     */
    void hideChatPanel() {
        Animation animation = AnimationUtils.loadAnimation(this, 2130772040);
        animation.setDuration(300);
        // fillAfter holds the final animation frame until onAnimationEnd clears it.
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }


            @Override
            public void onAnimationEnd(Animation animation) {
                chatPanel.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Visibility is set right after the animation starts, so the panel reports GONE while the
        // animation runs.
        if (chatPanel != null) {
            chatPanel.startAnimation(animation);
            chatPanel.setVisibility(View.GONE);
            chatPanel.setClickable(false);
        }
        findViewById(R.id.panel_back_space).setVisibility(View.GONE);

        // The chat button comes back only when AppController holds no chat head.
        if (AppController.getInstance().chatHead == null)
            chatFab.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the chat panel, fills in the invite message, animates it in and wires its controls.
     * The backdrop and the cancel icon both call hideChatPanel, and only cancel tracks a dismiss
     * event. The chat button is hidden while the panel is open.
     */
    void showChatPanel() {

        // Stored in the field so initZopimChat can pass the same path to the chat SDK.
        visitorPath = getString(R.string.zopim_visitor_pyp_confirmation);
        CrashLogger.logVerbose(logTag, "zopim visitor path: " + visitorPath);
        if (visitorPath != null) {
            findViewById(R.id.panel_back_space).setVisibility(View.VISIBLE);
            chatPanel = (FrameLayout) findViewById(R.id.start_chat_panel);
            TextView inviteMessage = (TextView) findViewById(R.id.invite_message);
            inviteMessage.setText(chatInviteMessage);
            Animation animation = AnimationUtils.loadAnimation(this, 2130772039);
            animation.setFillAfter(true);
            animation.setFillEnabled(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    chatPanel.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // Same fill settings as the hide animation, so onAnimationEnd clears the held frame.
            chatPanel.startAnimation(animation);
            chatPanel.setVisibility(View.VISIBLE);
            Button chatActionButton = (Button) findViewById(R.id.start_chat_button);
            findViewById(R.id.panel_back_space).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideChatPanel();
                }
            });
            ImageView cancel = (ImageView) findViewById(R.id.chat_panel_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideChatPanel();
                    AppUtilities2.getInstance().trackEventWithParams(logTag, "ZOPIM_CHAT_DISMISS", new HashMap<>());
                }
            });
            chatActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without overlay permission, the system settings screen for this package
                    // opens under request code 2084. onActivityResult has no branch for that code,
                    // so the user taps again after granting it.
                    if (!Settings.canDrawOverlays(NbPostPropertyConfirmationActivity.this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 2084);
                    } else {
                        CrashLogger.logDebug("sam", "onCreate: ");
                        initZopimChat();
                        startService(new Intent(NbPostPropertyConfirmationActivity.this, ChatHeadService.class));
                        // When a chat head already exists it is hidden and the chat button
                        // removed, leaving the custom chat activity in front.
                        if(AppController.getInstance().chatHead != null){
                            AppController.getInstance().chatHead.setVisible(false);
                            chatFab.setVisibility(View.GONE);
                        }
                    }
                }
            });
            chatFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Settings.canDrawOverlays(NbPostPropertyConfirmationActivity.this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 2084);
                    } else {
                        CrashLogger.logDebug("sam", "onCreate: ");
                        initZopimChat();
                        startService(new Intent(NbPostPropertyConfirmationActivity.this, ChatHeadService.class));
                        if(AppController.getInstance().chatHead != null){
                            AppController.getInstance().chatHead.setVisible(false);
                            chatFab.setVisibility(View.GONE);
                        }
                    }
                }
            });
            // Hidden while the panel is open; hideChatPanel restores it when no chat head exists.
            chatFab.setVisibility(View.GONE);
        }
    }

    /**
     * Request code 1 forwards any result other than cancelled to the caller and finishes. A
     * preview or clone returning 1 just finishes. Every other code, the overlay permission request
     * included, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Anything other than RESULT_CANCELED, including 785 or 3, is passed through
            // unchanged.
            if (resultCode != Activity.RESULT_CANCELED) {
                setResult(resultCode);
                finish();
            }
        } else if (requestCode == previewRequestCode) {
            if (resultCode == 1) {
                finish();
            }
        }else if(resultCode == 1 && requestCode == pelvaDorRequestCode){
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        // Back returns result 3 and finishes without calling super, so the default back handling
        // is skipped.
        setResult(3);
        finish();
    }

    /**
     * Reads the optional intent extras, styles the window, binds views, loads the banner, clears
     * the draft and chooses the sale or rental option layout. It then registers listeners and
     * starts the chat, insights and notice setup, and finally clears the post-flow state held on
     * AppController. The order matters where later steps use views bound or inflated earlier.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Each extra is read only if present; otherwise the empty default stays.
        if (intent.hasExtra("propertyId")) {
            intentPropertyId = intent.getStringExtra("propertyId");
        }

        if (intent.hasExtra("propertyType")) {
            intentPropertyType = intent.getStringExtra("propertyType");
        }

        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the status bar color set on the
        // next line.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.ndrawer_color));
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_down_out);

        previewButton = (Button) findViewById(R.id.confirm_preview);
        editButton = (Button) findViewById(R.id.confirm_edit);
        closeButton = (ImageView) findViewById(R.id.close_button);
        chatFab = (FloatingActionButton) findViewById(R.id.chat_fab);
        rentometerContainer = findViewById(R.id.rentometer_container);
        maintenanceButton = (Button) findViewById(R.id.action_maintenance);
        rentAgreementButton = (Button) findViewById(R.id.action_rent_agreement);
        manageButton = (Button) findViewById(R.id.action_manage_property);
        contentStub = findViewById(R.id.options_stub);
        detailsLayout = findViewById(R.id.details_layout);
        paintingInspectionButton = findViewById(R.id.action_painting_inspection);
        paintingLayout = findViewById(R.id.layout_book_ins_painting);
        cloneLayout = findViewById(R.id.layout_self_clone);
        // The clone button and its text are looked up inside cloneLayout and not from the root
        // view.
        cloneButton = cloneLayout.findViewById(R.id.action_clone);
        planOptionsLayout = findViewById(R.id.plan_options_layout);
        priceOptionsLayout = findViewById(R.id.price_options_layout);
        actionsLayout = findViewById(R.id.actions_layout);
        rentometerLayout = findViewById(R.id.rentometer_layout);
        // Hidden here and shown by the RENTO_METER_AVAILABLE listener registered below.
        rentometerLayout.setVisibility(View.GONE);

        noticeContainer = findViewById(R.id.notice_container);
        titleText = findViewById(R.id.confirm_title);
        noticeDismissButton = findViewById(R.id.btn_dismiss);


        listingsLayout = findViewById(R.id.layout_available_listings);

        noPhotosText = (TextView) findViewById(R.id.no_photos_text);
        sendPhotosText = (TextView) findViewById(R.id.send_photos_text);
        uploadNowText = (TextView) findViewById(R.id.upload_now_text);
        photoHelpText = (TextView) findViewById(R.id.photo_help_text);
        cloneText = cloneLayout.findViewById(R.id.text_upgrade_clone);

        helpImage = (ImageView) findViewById(R.id.help_image);
        noPhotosGroup = (Group) findViewById(R.id.no_photos_group);

        // Banner Container
        bannerContainer = findViewById(R.id.banner_container);


        scrollView = findViewById(R.id.scroll_view);
        // Runs after bannerContainer is bound, which it uses in every branch.
        loadPypBanner();


        // The saved draft is emptied because the listing has been posted.
        AppController.getInstance().postPropertyDraft = "";

        // Type 202 hides the plan and price rows and uses the sale options layout, while the rest
        // use the rental layout. The shared success message has "tenant/buyer" replaced by "buyer"
        // or "tenant" to match.
        if (AppController.getInstance().postPropertyType == 202) {
            planOptionsLayout.setVisibility(View.GONE);
            priceOptionsLayout.setVisibility(View.GONE);
            actionsLayout.setVisibility(View.VISIBLE);
            contentStub.setLayoutResource(R.layout.layout_sale_options);
            titleText.setText(getString(R.string.post_success_msg).replace("tenant/buyer","buyer"));
        } else {
            planOptionsLayout.setVisibility(View.VISIBLE);
            priceOptionsLayout.setVisibility(View.VISIBLE);
            actionsLayout.setVisibility(View.VISIBLE);
            contentStub.setLayoutResource(R.layout.layout_rental_options);
            titleText.setText(getString(R.string.post_success_msg).replace("tenant/buyer","tenant"));
        }

        // A ViewStub inflates only once, so its layout resource must be chosen before this call.
        View contentView = contentStub.inflate();
        ImageView planIcon = contentView.findViewById(R.id.plan_icon);
        // Both option layouts must contain plan_icon and action_go_premium, since both are looked
        // up without a branch.
        planIcon.setImageResource(R.drawable.premium3);

        // Type 203 hides the details section.
        if (AppController.getInstance().postPropertyType == 203) {
            detailsLayout.setVisibility(View.GONE);
        }

        // Bound before setupClickListeners, which attaches onGoPremiumClick to it.
        goPremiumButton = contentView.findViewById(R.id.action_go_premium);

        // The listings prompt is shown only when ownerListings is null or empty.
        if(AppController.getInstance().ownerListings!=null && AppController.getInstance().ownerListings.size()>0){
            listingsLayout.setVisibility(View.GONE);
        } else{
            listingsLayout.setVisibility(View.VISIBLE);
        }

        // Show the rentometer layout once rentometer data is available
        rentometerListener = new ChatEvent(EventType.RENTO_METER_AVAILABLE, new ChatEventListener() {
            @Override
            public void onEvent() {
                if (rentometerLayout != null) {
                    rentometerLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Registered here and removed in onDestroy with the same instance.
        EventBus.register(rentometerListener);

        HashMap<String, String> attributes = new HashMap<>();
        // The event action carries postPropertySource so confirmations can be split by where the
        // post started.
        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "post property confromation_" + AppController.getInstance().postPropertySource, attributes);

        // Runs after all views, including the stub content, are bound.
        setupClickListeners();

        chatListener = new ChatEvent(EventType.CHAT_INITIATED, new ChatEventListener() {
            @Override
            public void onEvent() {
                hideChatPanel();
            }
        });

        // A CHAT_INITIATED event closes the invite panel.
        EventBus.register(chatListener);

        // Sets the chat message and tags before checkZopimStatus can open the panel.
        setupChatDefaults();
        checkZopimStatus();
        showRentometer();
        updateNoticeVisibility();

        // The painting section follows a configuration flag.
        if(AppPreferences.getConfiguration().getShowPaintingPypConfirmation()) {
            paintingLayout.setVisibility(View.VISIBLE);
        } else {
            paintingLayout.setVisibility(View.GONE);
        }
        
        // Clears the collected form and media data and marks posting as no longer in progress, so
        // the next post starts empty.
        AppController.getInstance().postPropertyFormData.clear();
        AppController.getInstance().postPropertyMediaData.clear();
        AppController.getInstance().postPropertyInProgress = false;

        // The property event is logged only for type 201, whose listing label is "RENT".
        if(AppController.getInstance().postPropertyType == 201){
            AppUtilities2.logPropertyEvent(AppController.getInstance().postedPropertyId, getListingType());
        }

    }

    @Override
    protected void onDestroy() {
        // Removes both bus listeners so events after destruction no longer reach this activity's
        // views.
        super.onDestroy();
        EventBus.unregister(chatListener);
        EventBus.unregister(rentometerListener);
    }

    @Override
    protected void onResume() {
        // Adds nothing to the base behaviour.
        super.onResume();
    }

    @Override
    protected void onStart(){
        super.onStart();
        // The listing is refetched on every start, so the clone option reflects the latest server
        // response.
        fetchPropertyDetails();
    }
    
    void initZopimChat() {
        // Sets up the chat SDK with the account key, the visitor path stored by showChatPanel and
        // zopimTags. The only callers are showChatPanel's handlers, so visitorPath is already set
        // here.
        ZopimChat.init(getString(R.string.zopim_account_key))
                .visitorPathOne(visitorPath)
                .tags(zopimTags).build();
        VisitorInfo visitorInfo = new VisitorInfo.Builder()
                .name(AppPreferences.getUserName())
                .email(AppPreferences.getUserEmail())
                .phoneNumber(AppPreferences.getUserMobile())
                .build();
        // The SDK widget service is disabled before the visitor info is set and the custom chat
        // activity opens.
        ChatWidgetService.disable();
        ZopimChat.setVisitorInfo(visitorInfo);
        AppUtilities2.getInstance().trackEventWithParams(logTag, "ZOPIM_CHAT_INIT", new HashMap<>());
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_TRIGGER_ZOPIM, "ANDROID_APP-PROPERTY_CONFIRMATION_PAGE");

        Intent intent = new Intent(this, CustomZopimChatActivity.class);
        intent.putExtra("inviteMessage", chatInviteMessage);
        // The chat activity receives its own tag, the listing template name followed by
        // "PostProperty", which differs from zopimTags.
        intent.putExtra("zopimTags", AppUtilities2.getListingTemplateName() + "PostProperty");
        intent.putExtra("departmentText", "Want to List your property?");
        startActivity(intent);

    }
}
