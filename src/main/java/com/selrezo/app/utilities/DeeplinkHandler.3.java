package com.selrezo.app.utilities;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.BuyerPlansActivity;
import com.selrezo.app.activities.CorporatePlanOfferActivity;
import com.selrezo.app.activities.FeedbackActivity;
import com.selrezo.app.activities.MyAppointmentsActivity;
import com.selrezo.app.activities.MyListingsActivity;
import com.selrezo.app.activities.NBClickNEarnUploadPhotos;
import com.selrezo.app.activities.NBLauncherActivity;
import com.selrezo.app.activities.NBManagePropertyLanding;
import com.selrezo.app.activities.NBMyProfileActivity;
import com.selrezo.app.activities.NBMyRewards;
import com.selrezo.app.activities.NBPostPropertyDetailStep1;
import com.selrezo.app.activities.NbMyFreePlanActivity;
import com.selrezo.app.activities.NbMyOwnerPlanActivity;
import com.selrezo.app.activities.NbMyPlanActivity;
import com.selrezo.app.activities.NbPaymentInitiate;
import com.selrezo.app.activities.NewListingActivity;
import com.selrezo.app.activities.PropertyInDetailActivity;
import com.selrezo.app.activities.SellerPlansActivity;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertySearchData;
import com.selrezo.app.shortlist_prop_new.PropertyShortListNewActivity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public class DeeplinkHandler {
    boolean deeplinkHandled = false;
    String activityType = "";
    String deepLinkSource = "";
    private boolean chatRequested = false;

    public void handleDeepLink(String key, String query, String deeplinkpropertyId, String screen, boolean isSoftLogin, String nbPropertyTypeId, String nbBaseTypeId, final String requirement, JSONObject jsonParams, final Activity activity) {
        try {
            AppController.deeplinkSharedAccomodation = "0";
            AppController.deeplinkAccomodationType = "";
            AppController.deeplinkTenantType = "";
            AppController.deeplinkType = "";

            if (!query.equals("") && !query.equals("")) {
                try {
                    Map<String, String> map = parseQueryParams(query);
                    if (map.containsKey("utm_campaign")) {
                        AppPreferences.setNbCampaign(map.get("utm_campaign"));
                    } else {
                        AppPreferences.setNbCampaign("");
                    }
                    if (map.containsKey("utm_medium")) {
                        AppPreferences.setNbMedium(map.get("utm_medium"));
                    } else {
                        AppPreferences.setNbMedium("");
                    }
                    if (map.containsKey("utm_source")) {
                        AppPreferences.setNbSource(map.get("utm_source"));
                    }
                    if (map.containsKey("utm_param")) {
                        AppPreferences.setNbParam(map.get("utm_param"));
                    } else {
                        AppPreferences.setNbParam("");
                    }
                    if (map.containsKey("gclid")) {
                        AppPreferences.setGclid(map.get("gclid"));
                    }
                } catch (UnsupportedEncodingException e) {
                    CrashLogger.logError("DeeplinkUtils", "processDeepLinkForServer : UnsupportedEncodingException");
                }
            }

            if (isSoftLogin) {
                if (!TextUtils.isEmpty(requirement) && AppUtilities2.containsIgnoreCase(requirement, "showAlert")) {
                    checkLoginStatus(true, new Runnable() {
                        @Override
                        public void run() {
                            openPostRequirementFor(DeeplinkHandler.this, requirement, activity);
                        }
                    }, activity);
                } else {
                    refreshUserSession(activity);
                }
            }

            if (key == null || TextUtils.isEmpty(key)) return;

            if ("PAYMENT_INITIATE".equalsIgnoreCase(key)) {
                String[] split = query.split("&");
                Intent intent = new Intent(activity, NbPaymentInitiate.class);
                for (int i = 0; i < split.length; i++) {
                        /*route to payment gateway page*/
                    if (AppUtilities2.containsIgnoreCase(split[i], "planId"))
                        intent.putExtra("planId", split[i].split("=")[1]);
                    if (AppUtilities2.containsIgnoreCase(split[i], "amount"))
                        intent.putExtra("amount", split[i].split("=")[1]);
                    if (AppUtilities2.containsIgnoreCase(split[i], "payment_type"))
                        intent.putExtra("payment_type", split[i].split("=")[1]);
                    if (AppUtilities2.containsIgnoreCase(split[i], "header_display"))
                        intent.putExtra("header", split[i].split("=")[1]);
                    if (AppUtilities2.containsIgnoreCase(split[i], "plan_id"))
                        intent.putExtra("plan_id", split[i].split("=")[1]);
                }
                intent.putExtra("source", "deeplink");
                intent.putExtra("page", 1);
                launchWithBackStack(intent, null, activity);
            } else if ("METRO_SEARCH".equalsIgnoreCase(key)) {
                if (jsonParams == null) {
                    activity.startActivity(new Intent(activity, NBLauncherActivity.class));
                    return;
                }

                if (MetroHelper.isCityMetroSupported(jsonParams.optString("city"))) {
                    openMetroSearch(jsonParams.optString("city"), jsonParams.optString("product_type"), activity);
                } else {
                    activity.startActivity(new Intent(activity, NBLauncherActivity.class));
                }
            } else if ("WEBVIEW".equalsIgnoreCase(key)) {
                if (screen != null && !screen.equalsIgnoreCase("")) {
                    AppController.getInstance().deeplinkScreen = screen;
                    routeToWebView(activity);
                }
            } else if ("BASIC_PLAN".equalsIgnoreCase(key)) {
                if (screen != null && !screen.equalsIgnoreCase("")) {
                    launchWithBackStack(new Intent(activity, NbMyFreePlanActivity.class), null, activity);
                }
            } else if ("CHAT".equalsIgnoreCase(key)) {
                if (AppController.getInstance().isLoggedIn) {
                    Intent intent = new Intent(activity, FeedbackActivity.class);
                    intent.putExtra("inbox", true);
                    launchWithBackStack(intent, null, activity);
                }
            } else if (AppUtilities2.containsIgnoreCase(key, "packers-and-movers")) {
                /*hitting the packers and movers*/
                AppUtilities2.getInstance().openHomePackersMovers(activity, screen);
            } else if ("CORPORATE_OFFER".equalsIgnoreCase(key)) {
                launchWithBackStack(new Intent(activity, CorporatePlanOfferActivity.class), null, activity);
            } else if ("OWNER_PLAN".equalsIgnoreCase(key)) {

                if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                    AppPreferences.setNbParam("from:deeplink");
                    String hybridPlan = AppPreferences.getPlanUrls().getNb_residential_owner_url();
                    launchWithBackStack(null, hybridPlan, activity);
                } else {
                    Intent ownerplan = new Intent(activity, NbMyOwnerPlanActivity.class);
                    ownerplan.putExtra("source", "deeplink");
                    launchWithBackStack(ownerplan, null, activity);
                }
            } else if ("RENT_EDIT_PROPERTY".equalsIgnoreCase(key) ||
                    "BUY_EDIT_PROPERTY".equalsIgnoreCase(key) ||
                    "PG_EDIT_PROPERTY".equalsIgnoreCase(key) ||
                    "COMM_BUY_EDIT_PROPERTY".equalsIgnoreCase(key) ||
                    "COMM_RENT_EDIT_PROPERTY".equalsIgnoreCase(key) ||
                    "PLOT_EDIT_PROPERTY".equalsIgnoreCase(key)) {
                AppController.getInstance().isEditPropertyDeeplink = true;
                AppController.getInstance().deeplinkPropertyId = deeplinkpropertyId;
                openPropertyForEdit(nbPropertyTypeId, nbBaseTypeId, activity);
            } else if ("CREATE_PROPERTY".equalsIgnoreCase(key)) {
                Intent intent = new Intent(activity, NBPostPropertyDetailStep1.class);
                launchWithBackStack(intent, null, activity);
            } else if ("REWARDS".equalsIgnoreCase(key)) {
                if (screen != null && !screen.equalsIgnoreCase("")) {
                    AppController.getInstance().deeplinkScreen = screen;
                    startLauncherWithScreen(11, "", "", activity);
                }
            } else if ("RENTAL_AGREEMENT".equalsIgnoreCase(key)) {
                AppUtilities2.openRentalAgreement(activity, "deeplink", "HOME");
            } else if ("RENT_RECEIPT".equalsIgnoreCase(key)) {
                if (!TextUtils.isEmpty(screen)) {
                    startLauncherWithScreen(9, "deeplink", screen, activity);
                }
            } else if ("MY_APPOINTMENTS".equalsIgnoreCase(key)) {
                Intent intent = new Intent(activity, MyAppointmentsActivity.class);
                launchWithBackStack(intent, null, activity);
            } else if ("RENT_LIST".equalsIgnoreCase(key)) {
                if (query.contains("sharedAccomodation=1"))
                    AppController.getInstance().selectedProductType = 204;
                else
                    AppController.getInstance().selectedProductType = 201;

                AppController.getInstance().selectedProductType = 201;
                deeplinkHandled = true;

                String[] split = query.split("&");

                PropertySearchData searchData = new PropertySearchData();
                String[] rentRange = null;
                String[] areaRange = null;
                for (int i = 0; i < split.length; i++) {
                    if (AppUtilities2.containsIgnoreCase(split[i], "nbplace"))
                        AppController.getInstance().searchPlaceId = split[i].split("=")[1];
                    else if (AppUtilities2.containsIgnoreCase(split[i], "lat_lng")) {
                        AppController.getInstance().searchLatitude = Double.parseDouble(split[i].split("=")[1].split(",")[0]);
                        AppController.getInstance().searchLongitude = Double.parseDouble(split[i].split("=")[1].split(",")[1]);
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "tenantType")) {
                        AppController.deeplinkTenantType = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "tenanttype")) {
                        AppController.deeplinkTenantType = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "sharedaccomodation")) {
                        AppController.deeplinkSharedAccomodation = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "accomodationtype")) {
                        AppController.deeplinkAccomodationType = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "topPropertyId")) {
                        AppController.deeplinkTopPropertyId = split[i].split("=")[1];
                    } else if (split[i].split("=").length > 0 && split[i].split("=")[0].equalsIgnoreCase("type")) {
                        AppController.deeplinkType = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "buildingType")) {
                        AppController.deeplinkPropType = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "availability")) {
                        AppController.deeplinkAvailability = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "leaseType")) {
                        AppController.getInstance().leaseTypeFilter = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "furnishing")) {
                        AppController.getInstance().furnishingFilter = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "parking")) {
                        AppController.getInstance().parkingFilter = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "security")) {
                        AppController.deeplinkSecurity = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "gfloor")) {
                        AppController.deeplinkGFloor = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "floor")) {
                        AppController.getInstance().floorFilter = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "hideAlreadySeen")) {
                        AppController.deeplinkHideAlreadySeen = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "withPics")) {
                        AppController.getInstance().withPicsFilter = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "withPics")) {
                        AppController.getInstance().withPicsFilter = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "property_age") || AppUtilities2.containsIgnoreCase(split[i], "propertyage")) {
                        AppController.deeplinkPropertyAgeFilter = split[i].split("=")[1];
                        AppController.deeplinkPropertyAge = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "searchParam")) {
                        try {
                            AppController.getInstance().searchParams = split[i].split("=")[1];
                            AppController.getInstance().searchLocationNames = AppUtilities2.getLocalityLabel(AppController.getInstance().searchParams);
                            AppController.getInstance().setLocalityMap(AppUtilities2.getLocalitiesByPlaceId(AppController.getInstance().searchParams));
                            AppController.getInstance().searchLatitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLatitude();
                            AppController.getInstance().searchLongitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLongitude();
                            if (AppController.getInstance().getLocalityMap().size() == 1) {
                                AppController.getInstance().isMultiLocalitySearch = false;
                                AppController.getInstance().searchPlaceId = AppController.getInstance().getLocalityMap().values().iterator().next().getPlaceId();
                            } else {
                                AppController.getInstance().isMultiLocalitySearch = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CrashLogger.logException(e);
                        }
                    }

                    if (AppUtilities2.containsIgnoreCase(split[i], "carpetArea=")) {
                        searchData.setAreaSeekbar(true);
                        areaRange = split[i].split("=")[1].split(",");
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "plotArea=")) {
                        searchData.setPlotAreaSeekbar(true);
                        areaRange = split[i].split("=")[1].split(",");
                    }

                    if (AppUtilities2.containsIgnoreCase(split[i], "rent=")) {
                        String rent = split[i].split("=")[1];
                        searchData.setRent_property(rent);
                        rentRange = rent.split(",");
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "farea=")) {
                        AppController.deeplinkFArea = split[i].split("=")[1];
                        areaRange = split[i].split("=")[1].split(",");
                    }
                }
                // a rent search needs either a place id or search params
                if ((AppController.getInstance().searchPlaceId != null && !AppController.getInstance().searchPlaceId.equals(""))
                        || (AppController.getInstance().searchParams != null && !AppController.getInstance().searchParams.isEmpty())) {
                    AppController.getInstance().isOpenedFromDeeplink = true;
                    searchData.setPropertyAge(AppController.deeplinkPropertyAge);
                    searchData.setGFloor(AppController.deeplinkGFloor);
                    if (AppUtilities2.containsIgnoreCase(AppController.deeplinkSecurity, "true") || AppUtilities2.containsIgnoreCase(AppController.deeplinkSecurity, "false"))
                        searchData.setSecurity(Boolean.parseBoolean(AppController.deeplinkSecurity));
                    searchData.setFloors(AppController.getInstance().floorFilter);
                    searchData.setHideAlreadySeen(AppController.deeplinkHideAlreadySeen);
                    searchData.setAvailability(AppController.deeplinkAvailability);

                    searchData.setLeaseType(AppController.getInstance().leaseTypeFilter);
                    searchData.setFurnishing(AppController.getInstance().furnishingFilter);
                    searchData.setParking(AppController.getInstance().parkingFilter);
                    searchData.setPlaceId(AppController.getInstance().searchPlaceId);
                    searchData.setLatitude(AppController.getInstance().searchLatitude);
                    searchData.setLongitude(AppController.getInstance().searchLongitude);
                    searchData.setTenantType_property(AppController.deeplinkTenantType);
                    searchData.setSharedAccomodation_property(AppController.deeplinkSharedAccomodation);
                    searchData.setAccomodationType_property(AppController.deeplinkAccomodationType);
                    searchData.setType_property(AppController.deeplinkType);
                    searchData.setTopPropertyID(AppController.deeplinkTopPropertyId);
                    searchData.setPropType(AppController.deeplinkPropType);
                    searchData.setSearchParams(AppController.getInstance().searchParams);
                    searchData.setSearchLocationNames(AppController.getInstance().searchLocationNames);
                    searchData.setLocalityMap(AppController.getInstance().getLocalityMap());

                    HashMap<String, Boolean> residentPropertyMap = AppUtilities2.getInstance().getResidentPropertyMap(query, false);
                    searchData.setResidentPropertyMap(residentPropertyMap);
                    if (residentPropertyMap.size() > 0)
                        searchData.setFilterApplied(true);

                    if (rentRange != null && rentRange.length == 2
                            && AppUtilities.INSTANCE.isNumeric(rentRange[0]) && AppUtilities.INSTANCE.isNumeric(rentRange[1])) {
                        searchData.setFilterApplied(true);
                        searchData.setMinValue(searchData.getMinFromActualValue(Integer.parseInt(rentRange[0])));
                        searchData.setMaxValue(searchData.getMaxFromActualValue(Integer.parseInt(rentRange[1])));
                    } else {
                        searchData.setMinValue(0);
                        searchData.setMaxValue(AppPreferences.threshold70);
                    }

                    if (areaRange != null && areaRange.length == 2
                            && AppUtilities.INSTANCE.isNumeric(areaRange[0]) && AppUtilities.INSTANCE.isNumeric(areaRange[1])) {
                        searchData.setFilterApplied(true);
                        searchData.setFArea(AppController.deeplinkFArea);

                        searchData.setMinArea(searchData.getMinFromActualValue(Integer.parseInt(areaRange[0])));
                        searchData.setMaxArea(searchData.getMaxFromActualValue(Integer.parseInt(areaRange[1])));
                    } else {
                        searchData.setMinArea(0);
                        searchData.setMaxArea(AppPreferences.threshold59);
                    }

                    Intent intent = NewListingActivity.FACTORY.createIntent(activity, searchData);
                    launchWithBackStack(intent, null, activity);
                }
            } else if ("BUY_LIST".equalsIgnoreCase(key)) {
                deeplinkHandled = true;
                AppController.getInstance().selectedProductType = 202;
                String[] split = query.split("&");
                PropertySearchData searchData = new PropertySearchData();
                String[] rentRange = null;
                String[] areaRange = null;
                for (int i = 0; i < split.length; i++) {
                    if (AppUtilities2.containsIgnoreCase(split[i], "nbplace"))
                        AppController.getInstance().searchPlaceId = split[i].split("=")[1];
                    else if (AppUtilities2.containsIgnoreCase(split[i], "lat_lng")) {
                        AppController.getInstance().searchLatitude = Double.parseDouble(split[i].split("=")[1].split(",")[0]);
                        AppController.getInstance().searchLongitude = Double.parseDouble(split[i].split("=")[1].split(",")[1]);
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "tenantType")) {
                        AppController.deeplinkTenantType = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "price")) {
                        AppController.deeplinkPrice = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "propertyage")) {
                        AppController.deeplinkPropertyAge = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "proptype")) {
                        AppController.deeplinkPropType = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "topPropertyId")) {
                        AppController.deeplinkTopPropertyId = split[i].split("=")[1];
                    } else if (split[i].split("=").length > 0 && split[i].split("=")[0].equalsIgnoreCase("type")) {
                        AppController.deeplinkType = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "propType")) {
                        AppController.deeplinkPropType = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "buildingType")) {
                        AppController.deeplinkPropType = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "availability")) {
                        AppController.deeplinkAvailability = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "leaseType")) {
                        AppController.getInstance().leaseTypeFilter = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "furnishing")) {
                        AppController.getInstance().furnishingFilter = split[i].split("=")[1];

                    } else if (AppUtilities2.containsIgnoreCase(split[i], "parking")) {
                        AppController.getInstance().parkingFilter = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "security")) {
                        AppController.deeplinkSecurity = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "gfloor")) {
                        AppController.deeplinkGFloor = split[i].split("=")[1];

                    } else if (AppUtilities2.containsIgnoreCase(split[i], "floor")) {
                        AppController.getInstance().floorFilter = split[i].split("=")[1];

                    } else if (AppUtilities2.containsIgnoreCase(split[i], "hideAlreadySeen")) {
                        AppController.deeplinkHideAlreadySeen = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "withPics")) {
                        AppController.getInstance().withPicsFilter = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "property_age") || AppUtilities2.containsIgnoreCase(split[i], "propertyage")) {
                        AppController.deeplinkPropertyAgeFilter = split[i].split("=")[1];
                        AppController.deeplinkPropertyAge = split[i].split("=")[1];
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "searchParam")) {
                        try {
                            AppController.getInstance().searchParams = split[i].split("=")[1];
                            AppController.getInstance().searchLocationNames = AppUtilities2.getLocalityLabel(AppController.getInstance().searchParams);
                            AppController.getInstance().setLocalityMap(AppUtilities2.getLocalitiesByPlaceId(AppController.getInstance().searchParams));
                            AppController.getInstance().searchLatitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLatitude();
                            AppController.getInstance().searchLongitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLongitude();
                            if (AppController.getInstance().getLocalityMap().size() == 1) {
                                AppController.getInstance().isMultiLocalitySearch = false;
                                AppController.getInstance().searchPlaceId = AppController.getInstance().getLocalityMap().values().iterator().next().getPlaceId();
                            } else {
                                AppController.getInstance().isMultiLocalitySearch = true;
                            }
                        } catch (Exception e) {
                            CrashLogger.logException(e);
                        }

                    }


                    if (AppUtilities2.containsIgnoreCase(split[i], "carpetArea=")) {
                        searchData.setAreaSeekbar(true);
                        areaRange = split[i].split("=")[1].split(",");
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "plotArea=")) {
                        searchData.setPlotAreaSeekbar(true);
                        areaRange = split[i].split("=")[1].split(",");
                    }
                    if (AppUtilities2.containsIgnoreCase(split[i], "price=")) {//rent
                        searchData.setRent_property(split[i].split("=")[1]);
                        rentRange = split[i].split("=")[1].split(",");
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "farea=")) {
                        AppController.deeplinkFArea = split[i].split("=")[1];
                        areaRange = split[i].split("=")[1].split(",");
                    }

                    if (AppUtilities2.containsIgnoreCase(split[i], "exclusiveProperty=")) {
                        searchData.setExclusivePropertySelected(true);
                    }

                }
                if (AppController.getInstance().searchPlaceId != null && !AppController.getInstance().searchPlaceId.equals("")) {
                    AppController.getInstance().isOpenedFromDeeplink = true;
                    searchData.setPropertyAge(AppController.deeplinkPropertyAge);
                    searchData.setGFloor(AppController.deeplinkGFloor);
                    if (AppUtilities2.containsIgnoreCase(AppController.deeplinkSecurity, "true") || AppUtilities2.containsIgnoreCase(AppController.deeplinkSecurity, "false"))
                        searchData.setSecurity(Boolean.parseBoolean(AppController.deeplinkSecurity));
                    searchData.setFloors(AppController.getInstance().floorFilter);
                    searchData.setHideAlreadySeen(AppController.deeplinkHideAlreadySeen);
                    searchData.setAvailability(AppController.deeplinkAvailability);

                    searchData.setLeaseType(AppController.getInstance().leaseTypeFilter);
                    searchData.setFurnishing(AppController.getInstance().furnishingFilter);
                    searchData.setParking(AppController.getInstance().parkingFilter);
                    searchData.setPlaceId(AppController.getInstance().searchPlaceId);
                    searchData.setLatitude(AppController.getInstance().searchLatitude);
                    searchData.setLongitude(AppController.getInstance().searchLongitude);
                    searchData.setTenantType_property(AppController.deeplinkTenantType);
                    searchData.setSale_price(AppController.deeplinkPrice);
                    searchData.setPropertyStatus(AppController.deeplinkPropertyAge);
                    searchData.setType_property(AppController.deeplinkType);
                    searchData.setTopPropertyID(AppController.deeplinkTopPropertyId);
                    searchData.setPropType(AppController.deeplinkPropType);
                    searchData.setSearchParams(AppController.getInstance().searchParams);
                    searchData.setSearchLocationNames(AppController.getInstance().searchLocationNames);
                    searchData.setLocalityMap(AppController.getInstance().getLocalityMap());


                    searchData.setResidentPropertyMap(AppUtilities2.getInstance().getResidentPropertyMap(query, false));
                    if (rentRange != null && rentRange.length == 2) {
                        if (AppUtilities.INSTANCE.isNumeric(rentRange[0]) && AppUtilities.INSTANCE.isNumeric(rentRange[1])) {

                            searchData.setMinValue(searchData.getMinFromActualValue(Integer.parseInt(rentRange[0])));
                            searchData.setMaxValue(searchData.getMaxFromActualValue(Integer.parseInt(rentRange[1])));
                        }
                    }

                    if (areaRange != null && areaRange.length == 2) {
                        if (AppUtilities.INSTANCE.isNumeric(areaRange[0]) && AppUtilities.INSTANCE.isNumeric(areaRange[1])) {

                            searchData.setMinArea(searchData.getMinFromActualValue(Integer.parseInt(areaRange[0])));
                            searchData.setMaxArea(searchData.getMaxFromActualValue(Integer.parseInt(areaRange[1])));
                        }
                    }


                    Intent intent = NewListingActivity.FACTORY.createIntent(activity, searchData);
                    launchWithBackStack(intent, null, activity);
                }
            } else if ("PG_LIST".equalsIgnoreCase(key)) {
                deeplinkHandled = true;
                AppController.getInstance().selectedProductType = 203;

                PropertySearchData searchData = new PropertySearchData();

                if (!TextUtils.isEmpty(query)) {
                    String[] split = query.split("&");
                    String[] attributeValue = null;
                    String[] rangeArray = null;

                    for (int i = 0; i < split.length; i++) {

                        if (AppUtilities2.containsIgnoreCase(split[i], "nbPlace"))
                            AppController.getInstance().searchPlaceId = split[i].split("=")[1];
                        else if (AppUtilities2.containsIgnoreCase(split[i], "lat_lng")) {
                            AppController.getInstance().searchLatitude = Double.parseDouble(split[i].split("=")[1].split(",")[0]);
                            AppController.getInstance().searchLongitude = Double.parseDouble(split[i].split("=")[1].split(",")[1]);
                        } else if (AppUtilities2.containsIgnoreCase(split[i], "gender"))
                            AppController.getInstance().pgGenderFilter = split[i].split("=")[1];
                        else if (AppUtilities2.containsIgnoreCase(split[i], "availablefor"))
                            AppController.getInstance().pgAvailableForFilter = split[i].split("=")[1];
                        else if (AppUtilities2.containsIgnoreCase(split[i], "occupancy"))
                            AppController.getInstance().pgOccupancyFilter = split[i].split("=")[1];
                        else if (AppUtilities2.containsIgnoreCase(split[i], "topPropertyId"))
                            AppController.deeplinkTopPropertyId = split[i].split("=")[1];
                        else if (AppUtilities2.containsIgnoreCase(split[i], "searchParam")) {
                            try {
                                AppController.getInstance().searchParams = split[i].split("=")[1];
                                AppController.getInstance().searchLocationNames = AppUtilities2.getLocalityLabel(AppController.getInstance().searchParams);
                                AppController.getInstance().setLocalityMap(AppUtilities2.getLocalitiesByPlaceId(AppController.getInstance().searchParams));
                                AppController.getInstance().searchLatitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLatitude();
                                AppController.getInstance().searchLongitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLongitude();
                                if (AppController.getInstance().getLocalityMap().size() == 1) {
                                    AppController.getInstance().isMultiLocalitySearch = false;
                                    AppController.getInstance().searchPlaceId = AppController.getInstance().getLocalityMap().values().iterator().next().getPlaceId();
                                } else {
                                    AppController.getInstance().isMultiLocalitySearch = true;
                                }
                            } catch (Exception e) {
                                CrashLogger.logException(e);
                            }
                        }
                        if (AppUtilities2.containsIgnoreCase(split[i], "carpetArea=")) {
                            searchData.setAreaSeekbar(true);
                            rangeArray = split[i].split("=")[1].split(",");
                        } else if (AppUtilities2.containsIgnoreCase(split[i], "plotArea=")) {
                            searchData.setPlotAreaSeekbar(true);
                            rangeArray = split[i].split("=")[1].split(",");
                        }
                        if (AppUtilities2.containsIgnoreCase(split[i], "price=")) {
                            String priceData = split[i].split("=")[1];
                            searchData.setRent_property(priceData);
                            attributeValue = priceData.split(",");
                        } else if (AppUtilities2.containsIgnoreCase(split[i], "rent=")) {
                            String rent_property = split[i].split("=")[1];
                            searchData.setRent_property(rent_property);
                            attributeValue = rent_property.split(",");
                        } else if (AppUtilities2.containsIgnoreCase(split[i], "farea=")) {
                            AppController.deeplinkFArea = split[i].split("=")[1];
                            rangeArray = split[i].split("=")[1].split(",");
                        }
                        if (AppUtilities2.containsIgnoreCase(split[i], "exclusiveProperty")) {
                            searchData.setExclusivePropertySelected(true);
                        }
                    }
                    if (AppController.getInstance().searchPlaceId != null && !AppController.getInstance().searchPlaceId.equals("")) {
                        AppController.getInstance().isOpenedFromDeeplink = true;
                        searchData.setPlaceId(AppController.getInstance().searchPlaceId);
                        searchData.setLatitude(AppController.getInstance().searchLatitude);
                        searchData.setLongitude(AppController.getInstance().searchLongitude);
                        searchData.setGender(AppUtilities.nullToEmpty(AppController.getInstance().pgGenderFilter));
                        searchData.setPgFor(AppUtilities.nullToEmpty(AppController.getInstance().pgAvailableForFilter));
                        searchData.setPgRoomType(AppUtilities.nullToEmpty(AppController.getInstance().pgOccupancyFilter));
                        searchData.setTopPropertyID(AppUtilities.nullToEmpty(AppController.deeplinkTopPropertyId));
                        searchData.setSearchParams(AppController.getInstance().searchParams);
                        searchData.setSearchLocationNames(AppController.getInstance().searchLocationNames);
                        searchData.setLocalityMap(AppController.getInstance().getLocalityMap());

                        HashMap<String, Boolean> residentPropertyMap = AppUtilities2.getInstance().getResidentPropertyMap(query, false);
                        searchData.setResidentPropertyMap(residentPropertyMap);

                        if (attributeValue != null && attributeValue.length == 2) {
                            if (AppUtilities.INSTANCE.isNumeric(attributeValue[0]) && AppUtilities.INSTANCE.isNumeric(attributeValue[1])) {
                                searchData.setFilterApplied(true);
                                searchData.setMinValue(searchData.getMinFromActualValue(Integer.parseInt(attributeValue[0])));
                                searchData.setMaxValue(searchData.getMaxFromActualValue(Integer.parseInt(attributeValue[1])));
                            }
                        }
                        if (rangeArray != null && rangeArray.length == 2) {
                            if (AppUtilities.INSTANCE.isNumeric(rangeArray[0]) && AppUtilities.INSTANCE.isNumeric(rangeArray[1])) {
                                searchData.setFilterApplied(true);
                                searchData.setAreaSeekbar(true);
                                searchData.setFArea(AppController.deeplinkFArea);
                                searchData.setMinArea(searchData.getMinFromActualValue(Integer.parseInt(rangeArray[0])));
                                searchData.setMaxArea(searchData.getMaxFromActualValue(Integer.parseInt(rangeArray[1])));
                            }
                        }
                        if(residentPropertyMap.size()>0)
                            searchData.setFilterApplied(true);
                        Intent intent = NewListingActivity.FACTORY.createIntent(activity, searchData);
                        launchWithBackStack(intent, null, activity);
                    }
                }
            } else if ("RENT_COM_LIST".equalsIgnoreCase(key)) {
                AppController.getInstance().selectedProductType = 205;
                deeplinkHandled = true;
                PropertySearchData searchData = null;
                String[] rangeArray = null;
                String[] attributeValue = null;
                String[] split = query.split("&");

                searchData = new PropertySearchData();
                for (int i = 0; i < split.length; i++) {
                    if (AppUtilities2.containsIgnoreCase(split[i], "nbplace"))
                        AppController.getInstance().searchPlaceId = split[i].split("=")[1];
                    else if (AppUtilities2.containsIgnoreCase(split[i], "lat_lng")) {
                        AppController.getInstance().searchLatitude = Double.parseDouble(split[i].split("=")[1].split(",")[0]);
                        AppController.getInstance().searchLongitude = Double.parseDouble(split[i].split("=")[1].split(",")[1]);
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "searchParam")) {
                        try {
                            AppController.getInstance().searchParams = split[i].split("=")[1];
                            AppController.getInstance().searchLocationNames = AppUtilities2.getLocalityLabel(AppController.getInstance().searchParams);
                            AppController.getInstance().setLocalityMap(AppUtilities2.getLocalitiesByPlaceId(AppController.getInstance().searchParams));
                            AppController.getInstance().searchLatitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLatitude();
                            AppController.getInstance().searchLongitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLongitude();
                            if (AppController.getInstance().getLocalityMap().size() == 1) {
                                AppController.getInstance().isMultiLocalitySearch = false;
                                AppController.getInstance().searchPlaceId = AppController.getInstance().getLocalityMap().values().iterator().next().getPlaceId();
                            } else {
                                AppController.getInstance().isMultiLocalitySearch = true;
                            }
                        } catch (Exception e) {
                            CrashLogger.logException(e);
                        }
                    }
                    if (AppUtilities2.containsIgnoreCase(split[i], "carpetArea=")) {
                        rangeArray = split[i].split("=")[1].split(",");
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "plotArea=")) {
                        searchData.setPlotAreaSeekbar(true);
                        rangeArray = split[i].split("=")[1].split(",");
                    }
                    if (AppUtilities2.containsIgnoreCase(split[i], "rent=")) {
                        searchData.setRent_property(split[i].split("=")[1]);
                        attributeValue = split[i].split("=")[1].split(",");
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "farea=")) {
                        AppController.deeplinkFArea = split[i].split("=")[1];
                        rangeArray = split[i].split("=")[1].split(",");
                    }

                }

                if (AppController.getInstance().searchPlaceId != null && !AppController.getInstance().searchPlaceId.equals("")) {
                    AppController.getInstance().isOpenedFromDeeplink = true;
                    searchData.setPlaceId(AppController.getInstance().searchPlaceId);
                    searchData.setLatitude(AppController.getInstance().searchLatitude);
                    searchData.setLongitude(AppController.getInstance().searchLongitude);
                    searchData.setSearchParams(AppController.getInstance().searchParams);
                    searchData.setSearchLocationNames(AppController.getInstance().searchLocationNames);
                    searchData.setLocalityMap(AppController.getInstance().getLocalityMap());

                    HashMap<String, String> m = AppUtilities2.getInstance().getCommercialPropertyMap(query, false);
                    if (attributeValue != null && attributeValue.length == 2) {
                        if (AppUtilities.INSTANCE.isNumeric(attributeValue[0]) && AppUtilities.INSTANCE.isNumeric(attributeValue[1])) {
                            searchData.setFilterApplied(true);
                            m.put("rent", searchData.getRent_property());
                            searchData.setMinValue(searchData.getMinFromActualValue(Integer.parseInt(attributeValue[0])));
                            searchData.setMaxValue(searchData.getMaxFromActualValue(Integer.parseInt(attributeValue[1])));
                        }
                    }

                    if (rangeArray != null && rangeArray.length == 2) {
                        if (AppUtilities.INSTANCE.isNumeric(rangeArray[0]) && AppUtilities.INSTANCE.isNumeric(rangeArray[1])) {
                            searchData.setFilterApplied(true);
                            searchData.setAreaSeekbar(true);
                            searchData.setFArea(AppController.deeplinkFArea);

                            searchData.setMinArea(searchData.getMinFromActualValue(Integer.parseInt(rangeArray[0])));
                            int areaValue = searchData.getMaxFromActualValue(Integer.parseInt(rangeArray[1]));
                            searchData.setMaxArea(areaValue);
                            searchData.setMaxAreaComm(areaValue);
                        }
                    }
                    if (m.size() > 0)
                        searchData.setFilterApplied(true);
                    searchData.setCommercialPropertyMap(m);
                    Intent intent = NewListingActivity.FACTORY.createIntent(activity, searchData);
                    launchWithBackStack(intent, null, activity);
                }
            } else if ("BUY_COM_LIST".equalsIgnoreCase(key)) {
                AppController.getInstance().selectedProductType = 206;
                deeplinkHandled = true;
                PropertySearchData searchData = null;
                String[] rangeArray = null;
                String[] attributeValue = null;
                String[] split = query.split("&");

                searchData = new PropertySearchData();
                for (int i = 0; i < split.length; i++) {
                    if (AppUtilities2.containsIgnoreCase(split[i], "nbplace"))
                        AppController.getInstance().searchPlaceId = split[i].split("=")[1];
                    else if (AppUtilities2.containsIgnoreCase(split[i], "lat_lng")) {
                        AppController.getInstance().searchLatitude = Double.parseDouble(split[i].split("=")[1].split(",")[0]);
                        AppController.getInstance().searchLongitude = Double.parseDouble(split[i].split("=")[1].split(",")[1]);
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "searchParam")) {
                        try {
                            AppController.getInstance().searchParams = split[i].split("=")[1];
                            AppController.getInstance().searchLocationNames = AppUtilities2.getLocalityLabel(AppController.getInstance().searchParams);
                            AppController.getInstance().setLocalityMap(AppUtilities2.getLocalitiesByPlaceId(AppController.getInstance().searchParams));
                            AppController.getInstance().searchLatitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLatitude();
                            AppController.getInstance().searchLongitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLongitude();
                            if (AppController.getInstance().getLocalityMap().size() == 1) {
                                AppController.getInstance().isMultiLocalitySearch = false;
                                AppController.getInstance().searchPlaceId = AppController.getInstance().getLocalityMap().values().iterator().next().getPlaceId();
                            } else {
                                AppController.getInstance().isMultiLocalitySearch = true;
                            }
                        } catch (Exception e) {
                            CrashLogger.logException(e);
                        }
                    }
                    if (AppUtilities2.containsIgnoreCase(split[i], "carpetArea=")) {
                        rangeArray = split[i].split("=")[1].split(",");
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "plotArea=")) {
                        searchData.setPlotAreaSeekbar(true);
                        rangeArray = split[i].split("=")[1].split(",");
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "farea=")) {
                        AppController.deeplinkFArea = split[i].split("=")[1];
                        rangeArray = split[i].split("=")[1].split(",");
                    }
                    if (AppUtilities2.containsIgnoreCase(split[i], "price=")) {
                        searchData.setRent_property(split[i].split("=")[1]);
                        attributeValue = split[i].split("=")[1].split(",");
                    } else if (AppUtilities2.containsIgnoreCase(split[i], "rent=")) {
                        searchData.setRent_property(split[i].split("=")[1]);
                        attributeValue = split[i].split("=")[1].split(",");
                    }

                }
                if (AppController.getInstance().searchPlaceId != null && !AppController.getInstance().searchPlaceId.equals("")) {
                    AppController.getInstance().isOpenedFromDeeplink = true;
                    searchData.setPlaceId(AppController.getInstance().searchPlaceId);
                    searchData.setLatitude(AppController.getInstance().searchLatitude);
                    searchData.setLongitude(AppController.getInstance().searchLongitude);
                    searchData.setSearchParams(AppController.getInstance().searchParams);
                    searchData.setSearchLocationNames(AppController.getInstance().searchLocationNames);
                    searchData.setLocalityMap(AppController.getInstance().getLocalityMap());

                    HashMap<String, String> m = AppUtilities2.getInstance().getCommercialPropertyMap(query, false);
                    if (attributeValue != null && attributeValue.length == 2) {
                        if (AppUtilities.INSTANCE.isNumeric(attributeValue[0]) && AppUtilities.INSTANCE.isNumeric(attributeValue[1])) {
                            searchData.setFilterApplied(true);
                            m.put("rent", searchData.getRent_property());
                            searchData.setMinValue(searchData.getMinFromActualValue(Integer.parseInt(attributeValue[0])));
                            searchData.setMaxValue(searchData.getMaxFromActualValue(Integer.parseInt(attributeValue[1])));
                        }
                    }

                    if (rangeArray != null && rangeArray.length == 2) {
                        if (AppUtilities.INSTANCE.isNumeric(rangeArray[0]) && AppUtilities.INSTANCE.isNumeric(rangeArray[1])) {
                            searchData.setFilterApplied(true);
                            searchData.setAreaSeekbar(true);
                            searchData.setFArea(AppController.deeplinkFArea);

                            searchData.setMinArea(searchData.getMinFromActualValue(Integer.parseInt(rangeArray[0])));
                            int maxFromActualValue = searchData.getMaxFromActualValue(Integer.parseInt(rangeArray[1]));
                            searchData.setMaxArea(maxFromActualValue);
                            searchData.setMaxAreaComm(maxFromActualValue);
                        }
                    }
                    if (m.size() > 0)
                        searchData.setFilterApplied(true);

                    searchData.setCommercialPropertyMap(m);
                    Intent intent = NewListingActivity.FACTORY.createIntent(activity, searchData);
                    launchWithBackStack(intent, null, activity);
                }
            } else if ("BUY_DETAIL".equalsIgnoreCase(key)) {
                deeplinkHandled = true;
                AppController.getInstance().selectedProductType = 202;
                AppController.getInstance().deeplinkPropertyId = deeplinkpropertyId;
                AppController.getInstance().isOpenedFromDeeplink = true;
                String url = ApiUrls.saleV2Url + AppController.getInstance().deeplinkPropertyId;
                if (AppController.getInstance().deeplinkPropertyId != null && !AppController.getInstance().deeplinkPropertyId.equals("")) {
                    PropertyItem.ProductType productType = PropertyItem.ProductType.RENT;
                    switch (AppController.getInstance().selectedProductType) {
                        case 202:
                            productType = PropertyItem.ProductType.BUY;
                            break;
                        case 203:
                            productType = PropertyItem.ProductType.PG;
                            break;
                        case 204:
                            productType = PropertyItem.ProductType.FLATMATE;
                            break;
                    }
                    openPropertyDeeplink(url, productType, "", activity);
                }
            } else if ("PG_DETAIL".equalsIgnoreCase(key)) {
                AppController.getInstance().selectedProductType = 203;
                AppController.getInstance().deeplinkPropertyId = deeplinkpropertyId;
                AppController.getInstance().isOpenedFromDeeplink = true;
                String url = ApiUrls.pgV1Url + AppController.getInstance().deeplinkPropertyId;
                if (AppController.getInstance().deeplinkPropertyId != null && !AppController.getInstance().deeplinkPropertyId.equals("")) {
                    PropertyItem.ProductType productType = PropertyItem.ProductType.RENT;
                    switch (AppController.getInstance().selectedProductType) {
                        case 202:
                            productType = PropertyItem.ProductType.BUY;
                            break;
                        case 203:
                            productType = PropertyItem.ProductType.PG;
                            break;
                        case 204:
                            productType = PropertyItem.ProductType.FLATMATE;
                            break;
                    }
                    openPropertyDeeplink(url, productType, "", activity);
                }
            } else if ("RENT_DETAIL".equalsIgnoreCase(key)) {
                deeplinkHandled = true;
                AppController.getInstance().selectedProductType = 201;
                AppController.getInstance().deeplinkPropertyId = deeplinkpropertyId;
                AppController.getInstance().isOpenedFromDeeplink = true;
                String url = ApiUrls.propertyV3Url + AppController.getInstance().deeplinkPropertyId;
                if (AppController.getInstance().deeplinkPropertyId != null && !AppController.getInstance().deeplinkPropertyId.equals("")) {
                    PropertyItem.ProductType productType = PropertyItem.ProductType.RENT;
                    switch (AppController.getInstance().selectedProductType) {
                        case 202:
                            productType = PropertyItem.ProductType.BUY;
                            break;
                        case 203:
                            productType = PropertyItem.ProductType.PG;
                            break;
                        case 204:
                            productType = PropertyItem.ProductType.FLATMATE;
                            break;
                    }
                    openPropertyDeeplink(url, productType, "", activity);
                }
            } else if ("PROFILE".equalsIgnoreCase(key)) {
                if (AppController.getInstance().isLoggedIn) {
                    Intent profileIntent = new Intent(activity, NBMyProfileActivity.class);
                    launchWithBackStack(profileIntent, null, activity);
                }
            } else if ("SHORTLISTS".equalsIgnoreCase(key)) {
                if (AppController.getInstance().isLoggedIn) {
                    Intent shortlistIntent = PropertyShortListNewActivity.createIntent(activity, "shortlist_page", "1", null);
                    launchWithBackStack(shortlistIntent, null, activity);
                }
            } else if ("OWNER_CONTACTS".equalsIgnoreCase(key)) {
                if (AppController.getInstance().isLoggedIn) {
                    Map<String, String> params = AppUtilities.parseQueryParams(query);
                    if (params.containsKey("propertyid") && params.containsKey("basetype")) {
                        String propertyId = params.get("propertyID");
                        String baseType = params.get("baseType");

                        Intent intent = new Intent(activity, PropertyInDetailActivity.class);
                        intent.putExtra("propertyId", propertyId);
                        intent.putExtra("baseType", baseType);
                        intent.putExtra("source", "deeplink");
                        launchWithBackStack(intent, null, activity);
                    } else {
                        Intent shortlistIntent = PropertyShortListNewActivity.createIntent(activity, "contacted_page", "10", null);
                        launchWithBackStack(shortlistIntent, null, activity);
                    }
                } else {
                    AppUtilities2.getInstance().showToast(activity.getString(R.string.connect_login_meg), activity, 112);
                }
            } else if ("MY_LISTING".equalsIgnoreCase(key)) {
                if (AppController.getInstance().isLoggedIn) {
                    Intent listingViewIntent = new Intent(activity, MyListingsActivity.class);
                    listingViewIntent.putExtra("page", 1);
                    launchWithBackStack(listingViewIntent, null, activity);
                }
            } else if ("CLICK_AND_EARN".equalsIgnoreCase(key)) {
                Intent photoUploadView = new Intent(activity, NBClickNEarnUploadPhotos.class);
                launchWithBackStack(photoUploadView, null, activity);
            } else if ("CROWD_SOURCE_REWARDS".equalsIgnoreCase(key)) {
                if (AppController.getInstance().isLoggedIn) {
                    Intent rewardsDashboardIntent = new Intent(activity, NBMyRewards.class);
                    launchWithBackStack(rewardsDashboardIntent, null, activity);
                }
            } else if ("STAYEASY".equalsIgnoreCase(key)) {
                Intent nbManagedPropertyView = new Intent(activity, NBManagePropertyLanding.class);
                launchWithBackStack(nbManagedPropertyView, null, activity);
            } else if ("PLAN".equalsIgnoreCase(key)) {
                if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                    AppPreferences.setNbParam("from:drawer");
                    String hybridPlan = AppPreferences.getPlanUrls().getNb_residential_tenant_url();
                    launchWithBackStack(null, hybridPlan, activity);
                } else {
                    Intent myPlan = new Intent(activity, NbMyPlanActivity.class);
                    myPlan.putExtra("source", "drawer");
                    launchWithBackStack(myPlan, null, activity);
                }
            } else if ("OWNER_APPOINTMENT".equalsIgnoreCase(key) || "TENANT_VISIT".equalsIgnoreCase(key)) {
                if (AppController.getInstance().isLoggedIn) {
                    Intent intent = new Intent(activity, MyAppointmentsActivity.class);
                    launchWithBackStack(intent, null, activity);
                }
            } else if (!TextUtils.isEmpty(screen) && "NRI".equalsIgnoreCase(key)) {
                AppUtilities2.openNriHome(activity, screen);
            } else if ("BUYER_PLAN".equalsIgnoreCase(key)) {
                if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                    String hybridPlan = AppPreferences.getPlanUrls().getNb_residential_buyer_url();
                    launchWithBackStack(null, hybridPlan, activity);
                } else {
                    launchWithBackStack(new Intent(activity, BuyerPlansActivity.class), null, activity);
                }
            } else if ("SELLER_PLAN".equalsIgnoreCase(key)) {
                if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                    String hybridPlan = AppPreferences.getPlanUrls().getNb_residential_seller_url();
                    launchWithBackStack(null, hybridPlan, activity);
                } else {
                    launchWithBackStack(new Intent(activity, SellerPlansActivity.class), null, activity);
                }
            } else {

                if (screen != null && !screen.equalsIgnoreCase("")) {
                    AppController.getInstance().deeplinkScreen = screen;
                    routeToWebView(activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
