package com.selrezo.app.activities;

import static com.selrezo.app.utilities.AppUtilities2.containsIgnoreCase;

import android.content.Intent;
import android.text.TextUtils;
import base.BaseActivity;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertySearchData;
import com.selrezo.app.shortlist_prop_new.PropertyShortListNewActivity;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.MetroHelper;
import com.selrezo.app.utilities.ApiUrls;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public class NBSplashScreen extends BaseActivity {
    private static final String logTag = NBSplashScreen.class.getSimpleName();


    String deepLink = "";
    String shortcutAction = null;
    NBSplashScreen activityRef = null;
    boolean isPropertySearch = false;
    private String pendingText = "";
    String activityType = "";
    String deepLinkUrl2 = "";



    public void handleDeepLink(String deepLinkUrl, String deepLinkForServer, String propertyIdString, String extra, boolean isLoggedIn, String editPropertyId,
                        String baseType, final String extra2, JSONObject url) {

        try {

            AppController.appVersion = "0";
            AppController.lastSyncError = "";
            AppController.syncError = "";
            AppController.authError = "";
            if (!deepLinkForServer.equals("") && !deepLinkForServer.equals("")) {
                try {
                    Map<String, String> mapResult = parseQueryParams(deepLinkForServer);
                    if (mapResult.containsKey("utm_campaign")) {
                        AppPreferences.setNbCampaign(mapResult.get("utm_campaign"));
                    } else {
                        AppPreferences.setNbCampaign("");
                    }
                    if (mapResult.containsKey("utm_medium")) {
                        AppPreferences.setNbMedium(mapResult.get("utm_medium"));
                    } else {
                        AppPreferences.setNbMedium("");
                    }
                    if (mapResult.containsKey("utm_source")) {
                        AppPreferences.setNbSource(mapResult.get("utm_source"));
                    }
                    if (mapResult.containsKey("utm_param")) {
                        AppPreferences.setNbParam(mapResult.get("utm_param"));
                    } else {
                        AppPreferences.setNbParam("");
                    }
                    if (mapResult.containsKey("gclid")) {
                        AppPreferences.setGclid(mapResult.get("gclid"));
                    }
                } catch (UnsupportedEncodingException e) {
                    CrashLogger.logError(logTag, "processDeepLinkForServer : UnsupportedEncodingException");
                }

            }

            if(isLoggedIn) {
                if (!TextUtils.isEmpty(extra2) && containsIgnoreCase(extra2, "showAlert")) {
                    refreshUserSession(true,new Runnable() {
                        @Override
                        public void run() {
                            handleUrlExtra( NBSplashScreen.this, extra2);
                        }
                    });
                } else {
                    refreshUserSessionSilently();
                }
            }

            if (deepLinkUrl == null || TextUtils.isEmpty(deepLinkUrl)) {
                return;
            }

            if("PAYMENT_INITIATE".equalsIgnoreCase(deepLinkUrl)){
                String[] params = deepLinkForServer.split("&");
                Intent intent = new Intent(NBSplashScreen.this, NbPaymentInitiate.class);
                for (int i = 0; i < params.length; i++) {
                    if (containsIgnoreCase(params[i], "planId"))
                        intent.putExtra("planId", params[i].split("=")[1]);
                    if(containsIgnoreCase(params[i],"amount"))
                        intent.putExtra("amount",params[i].split("=")[1]);
                    if(containsIgnoreCase(params[i],"payment_type"))
                        intent.putExtra("payment_type",params[i].split("=")[1]);
                    if(containsIgnoreCase(params[i],"header_display"))
                        intent.putExtra("header",params[i].split("=")[1]);
                    if(containsIgnoreCase(params[i],"plan_id"))
                        intent.putExtra("plan_id",params[i].split("=")[1]);
                }
                intent.putExtra("source","deeplink");
                intent.putExtra("page",1);
                startWithBackStack(intent,null);
                return;
            }

            if ("METRO_SEARCH".equalsIgnoreCase(deepLinkUrl)) {
                if(url == null){
                    startActivity(new Intent(NBSplashScreen.this, NBLauncherActivity.class));
                }else if(MetroHelper.isCityMetroSupported(url.optString("city"))){
                    openMetroSearch(url.optString("city"), url.optString("product_type"));
                }else{
                    startActivity(new Intent(NBSplashScreen.this, NBLauncherActivity.class));
                }
                return;
            }
            if ("WEBVIEW".equalsIgnoreCase(deepLinkUrl)) {
                if (extra != null && !extra.equalsIgnoreCase("")) {
                    AppController.getInstance().webUrl = extra;
                    routeAfterSplash();
                }
                return;
            }
            if ("BASIC_PLAN".equalsIgnoreCase(deepLinkUrl)) {
                if (extra != null && !extra.equalsIgnoreCase("")) {
                    startWithBackStack(new Intent(NBSplashScreen.this, NbMyFreePlanActivity.class),null);
                }
                return;
            }
            if ("CHAT".equalsIgnoreCase(deepLinkUrl)) {
                if (AppController.getInstance().loggedIn) {
                    Intent intent = new Intent(NBSplashScreen.this, FeedbackActivity.class);
                    intent.putExtra("inbox",true);
                    startWithBackStack(intent,null);
                }
                return;
            }
            if (AppUtilities2.containsIgnoreCase(deepLinkUrl,"packers-and-movers")) {
                AppUtilities2.getInstance().openHomePackersMovers(this,extra);
                return;
            }

            if ("CORPORATE_OFFER".equalsIgnoreCase(deepLinkUrl)) {
                startWithBackStack(new Intent(NBSplashScreen.this, CorporatePlanOfferActivity.class),null);
                return;
            }

            if ("OWNER_PLAN".equalsIgnoreCase(deepLinkUrl)) {
                if(AppPreferences.getConfiguration().getEnableHybridResidentialPlans()){
                    AppPreferences.setNbParam("from:deeplink");
                    startWithBackStack(null,AppPreferences.getPlanUrls().getNb_residential_owner_url());
                    return;
                }
                Intent intent = new Intent(NBSplashScreen.this, NbMyOwnerPlanActivity.class);
                intent.putExtra("source", "deeplink");
                startWithBackStack(intent,null);
                return;
            }

            if ("RENT_EDIT_PROPERTY".equalsIgnoreCase(deepLinkUrl) ||
                    "BUY_EDIT_PROPERTY".equalsIgnoreCase(deepLinkUrl) ||
                    "PG_EDIT_PROPERTY".equalsIgnoreCase(deepLinkUrl) ||
                    "COMM_BUY_EDIT_PROPERTY".equalsIgnoreCase(deepLinkUrl) ||
                    "COMM_RENT_EDIT_PROPERTY".equalsIgnoreCase(deepLinkUrl) ||
                    "PLOT_EDIT_PROPERTY".equalsIgnoreCase(deepLinkUrl)) {
                AppController.getInstance().editMode = true;
                AppController.getInstance().propertyId = propertyIdString;

                openPropertyDetail(editPropertyId, baseType);
                return;
            }


            if ("CREATE_PROPERTY".equalsIgnoreCase(deepLinkUrl)) {
                startWithBackStack(new Intent(NBSplashScreen.this, NBPostPropertyDetailStep1.class),null);
                return;
            }

            if ("REWARDS".equalsIgnoreCase(deepLinkUrl)) {
                if (extra != null && !extra.equalsIgnoreCase("")) {
                    AppController.getInstance().webUrl = extra;
                    startLauncherWithScreen(11, "", "");
                }
                return;
            }
            if ("RENTAL_AGREEMENT".equalsIgnoreCase(deepLinkUrl)) {
                AppUtilities2.openRentalAgreement(this,"deeplink","HOME");
                return;
            }
            if ("RENT_RECEIPT".equalsIgnoreCase(deepLinkUrl)) {
                if (!TextUtils.isEmpty(extra)) {
                    startLauncherWithScreen(9, "deeplink", extra);
                }
                return;
            }

            if ("MY_APPOINTMENTS".equalsIgnoreCase(deepLinkUrl)) {
                startWithBackStack(new Intent(NBSplashScreen.this, MyAppointmentsActivity.class),null);
                return;
            }

            if ("RENT_LIST".equalsIgnoreCase(deepLinkUrl)) {

                if (deepLinkForServer.contains("sharedAccomodation=1"))
                    AppController.getInstance().listingType = 204;
                else
                    AppController.getInstance().listingType = 201;

                try {
                    AppController.getInstance().listingType = 201;
                    isPropertySearch = true;
                    String[] params = deepLinkForServer.split("&");

                    String[] rentArray = null;
                    String[] areaArray = null;
                    PropertySearchData data = new PropertySearchData();
                    for (int i = 0; i < params.length; i++) {
                        if (containsIgnoreCase(params[i], "nbplace")) {
                            AppController.getInstance().placeId = params[i].split("=")[1];
                        } else if(containsIgnoreCase(params[i],"lat_lng")){
                            AppController.getInstance().latitude = Double.parseDouble(params[i].split("=")[1].split(",")[0]);
                            AppController.getInstance().longitude = Double.parseDouble(params[i].split("=")[1].split(",")[1]);
                        }else if (containsIgnoreCase(params[i], "tenantType")) {
                            AppController.syncError = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "tenanttype")) {
                            AppController.syncError = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "sharedaccomodation")) {
                            AppController.appVersion = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "accomodationtype")) {
                            AppController.lastSyncError = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "topPropertyId")) {
                            AppController.lastSource = params[i].split("=")[1];
                        } else if (params[i].split("=").length > 0 && params[i].split("=")[0].equalsIgnoreCase("type")) {
                            AppController.authError = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "buildingType")) {
                            AppController.pushToken = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "availability")) {
                            AppController.lastPhase =  params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "leaseType")) {
                            AppController.getInstance().leaseType = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "furnishing")) {
                            AppController.getInstance().furnishing = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "parking")) {
                            AppController.getInstance().parking = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "security")) {
                            AppController.lastState = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "gfloor")) {
                            AppController.lastStage = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "floor")) {
                            AppController.getInstance().floor = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "hideAlreadySeen")) {
                            AppController.lastStep = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "withPics")) {
                            AppController.getInstance().withPics = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "withPics")) {
                            AppController.getInstance().withPics = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "property_age")||containsIgnoreCase(params[i],"propertyage")) {
                            AppController.lastMode = params[i].split("=")[1];
                            AppController.deviceToken = params[i].split("=")[1];
                        }
                        else if (containsIgnoreCase(params[i], "searchParam")) {
                            try {
                                AppController.getInstance().searchParams = params[i].split("=")[1];
                                AppController.getInstance().searchLocationNames = AppUtilities2.getLocalityLabel(AppController.getInstance().searchParams);
                                AppController.getInstance().setLocalityIds(AppUtilities2.getLocalitiesByPlaceId(AppController.getInstance().searchParams));
                                AppController.getInstance().latitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLatitude();
                                AppController.getInstance().longitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLongitude();
                                if (AppController.getInstance().getLocalityMap().size() == 1) {
                                    AppController.getInstance().singleLocality = false;
                                    AppController.getInstance().placeId = AppController.getInstance().getLocalityMap().values().iterator().next().getPlaceId();
                                } else {
                                    AppController.getInstance().singleLocality = true;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashLogger.logException(e);
                            }
                        }
                        if (containsIgnoreCase(params[i], "carpetArea=")) {

                            data.setAreaSeekbar(true);
                            areaArray = params[i].split("=")[1].split(",");
                        } else if (containsIgnoreCase(params[i], "plotArea=")) {
                            data.setPlotAreaSeekbar(true);
                            areaArray = params[i].split("=")[1].split(",");
                        }
                        if (containsIgnoreCase(params[i], "rent=")) {
                            String rent = params[i].split("=")[1];
                            data.setRent_property(rent);
                            rentArray = rent.split(",");
                        } else if (containsIgnoreCase(params[i], "farea=")) {
                            AppController.lastResult = params[i].split("=")[1];
                            areaArray = AppController.lastResult.split(",");
                        }
                    }

                    if (AppController.getInstance().placeId != null && !AppController.getInstance().placeId.equals("") || AppController.getInstance().searchParams != null && !AppController.getInstance().searchParams.isEmpty()) {
                        AppController.getInstance().hasSearch = true;
                        data.setPropertyAge(AppController.deviceToken);
                        data.setGFloor(AppController.lastStage);
                        if (containsIgnoreCase(AppController.lastState, "true") || containsIgnoreCase(AppController.lastState, "false")) {
                            data.setSecurity(Boolean.parseBoolean(AppController.lastState));
                        }
                        data.setFloors(AppController.getInstance().floor);
                        data.setHideAlreadySeen(AppController.lastStep);
                        data.setAvailability(AppController.lastPhase);
                        data.setLeaseType(AppController.getInstance().leaseType);
                        data.setFurnishing(AppController.getInstance().furnishing);
                        data.setParking(AppController.getInstance().parking);
                        data.setPlaceId(AppController.getInstance().placeId);
                        data.setLatitude(AppController.getInstance().latitude);
                        data.setLongitude(AppController.getInstance().longitude);
                        data.setTenantType_property(AppController.syncError);
                        data.setSharedAccomodation_property(AppController.appVersion);
                        data.setAccomodationType_property(AppController.lastSyncError);
                        data.setType_property(AppController.authError);
                        data.setTopPropertyID(AppController.lastSource);
                        data.setPropType(AppController.pushToken);
                        data.setSearchParams(AppController.getInstance().searchParams);
                        data.setSearchLocationNames(AppController.getInstance().searchLocationNames);
                        data.setLocalityMap(AppController.getInstance().getLocalityMap());

                        HashMap<String, Boolean> residentialPropertyMap = AppUtilities2.getInstance().parseFilterParams(deepLinkForServer, false);
                        data.setResidentPropertyMap(residentialPropertyMap);

                        if(residentialPropertyMap.size()>0){
                            data.setFilterApplied(true);
                        }

                        if (rentArray != null && rentArray.length == 2 && AppUtilities.INSTANCE.isDigitsOnly(rentArray[0]) && AppUtilities.INSTANCE.isDigitsOnly(rentArray[1])) {

                            data.setFilterApplied(true);
                            data.setMinValue(data.getMinFromActualValue(Integer.parseInt(rentArray[0])));
                            data.setMaxValue(data.getMaxFromActualValue(Integer.parseInt(rentArray[1])));
                        } else {
                            data.setMinValue(0);
                            data.setMaxValue(AppPreferences.maxPrice);
                        }


                        if (areaArray == null || areaArray.length != 2 || !AppUtilities.INSTANCE.isDigitsOnly(areaArray[0]) || !AppUtilities.INSTANCE.isDigitsOnly(areaArray[1])) {
                            data.setMinArea(0);
                            data.setMaxArea(AppPreferences.maxArea);
                        } else {
                            data.setFilterApplied(true);
                            data.setFArea(AppController.lastResult);
                            data.setMinArea(data.getMinFromActualValue(Integer.parseInt(areaArray[0])));
                            data.setMaxArea(data.getMaxFromActualValue(Integer.parseInt(areaArray[1])));
                        }

                        startWithBackStack(NewListingActivity.FACTORY.createIntent(this, data),null);
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return;
            } else if ("RENT_COM_LIST".equalsIgnoreCase(deepLinkUrl)) {

                try {
                    AppController.getInstance().listingType = 205;
                    isPropertySearch = true;
                    String[] params = deepLinkForServer.split("&");

                    String[] rentArray = null;
                    String[] areaArray = null;
                    PropertySearchData data = new PropertySearchData();
                    for (int i = 0; i < params.length; i++) {
                        if (containsIgnoreCase(params[i], "nbplace")) {
                            AppController.getInstance().placeId = params[i].split("=")[1];
                        }else if(containsIgnoreCase(params[i],"lat_lng")){
                            AppController.getInstance().latitude = Double.parseDouble(params[i].split("=")[1].split(",")[0]);
                            AppController.getInstance().longitude = Double.parseDouble(params[i].split("=")[1].split(",")[1]);
                        } else if (containsIgnoreCase(params[i], "searchParam")) {
                            try {
                                AppController.getInstance().searchParams = params[i].split("=")[1];
                                AppController.getInstance().searchLocationNames = AppUtilities2.getLocalityLabel(AppController.getInstance().searchParams);
                                AppController.getInstance().setLocalityIds(AppUtilities2.getLocalitiesByPlaceId(AppController.getInstance().searchParams));
                                AppController.getInstance().latitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLatitude();
                                AppController.getInstance().longitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLongitude();
                                if (AppController.getInstance().getLocalityMap().size() == 1) {
                                    AppController.getInstance().singleLocality = false;
                                    AppController.getInstance().placeId = AppController.getInstance().getLocalityMap().values().iterator().next().getPlaceId();
                                } else {
                                    AppController.getInstance().singleLocality = true;
                                }

                            } catch (Exception e) {
                                CrashLogger.logException(e);
                            }
                        }
                        if (containsIgnoreCase(params[i], "carpetArea=")) {
                            areaArray = params[i].split("=")[1].split(",");
                        } else if (containsIgnoreCase(params[i], "plotArea=")) {
                            data.setPlotAreaSeekbar(true);
                            areaArray = params[i].split("=")[1].split(",");
                        }
                        if (containsIgnoreCase(params[i], "rent=")) {
                            String rent = params[i].split("=")[1];
                            data.setRent_property(rent);
                            rentArray = rent.split(",");
                        } else if (containsIgnoreCase(params[i], "farea=")) {
                            AppController.lastResult = params[i].split("=")[1];
                            areaArray = AppController.lastResult.split(",");
                        }

                    }
                    if (AppController.getInstance().placeId != null && !AppController.getInstance().placeId.equals("")) {
                        AppController.getInstance().hasSearch = true;
                        data.setPlaceId(AppController.getInstance().placeId);
                        data.setLatitude(AppController.getInstance().latitude);
                        data.setLongitude(AppController.getInstance().longitude);
                        data.setSearchParams(AppController.getInstance().searchParams);
                        data.setSearchLocationNames(AppController.getInstance().searchLocationNames);
                        data.setLocalityMap(AppController.getInstance().getLocalityMap());
                        HashMap<String, String> commercialPropertyMap = AppUtilities2.getInstance().parseSearchFilters(deepLinkForServer, false);

                        if (rentArray != null && rentArray.length == 2 && AppUtilities.INSTANCE.isDigitsOnly(rentArray[0]) && AppUtilities.INSTANCE.isDigitsOnly(rentArray[1])) {
                            data.setFilterApplied(true);
                            commercialPropertyMap.put("rent", data.getRent_property());
                            data.setMinValue(data.getMinFromActualValue(Integer.parseInt(rentArray[0])));
                            data.setMaxValue(data.getMaxFromActualValue(Integer.parseInt(rentArray[1])));
                        }


                        if (areaArray != null && areaArray.length == 2 && AppUtilities.INSTANCE.isDigitsOnly(areaArray[0]) && AppUtilities.INSTANCE.isDigitsOnly(areaArray[1])) {
                            data.setFilterApplied(true);
                            data.setAreaSeekbar(true);
                            data.setFArea(AppController.lastResult);
                            data.setMinArea(data.getMinFromActualValue(Integer.parseInt(areaArray[0])));
                            data.setMaxArea(data.getMaxFromActualValue(Integer.parseInt(areaArray[1])));
                            data.setMaxAreaComm(data.getMaxFromActualValue(Integer.parseInt(areaArray[1])));
                        }
                        if(commercialPropertyMap.size()>0) {
                            data.setFilterApplied(true);
                        }
                        data.setCommercialPropertyMap(commercialPropertyMap);
                        startWithBackStack(NewListingActivity.FACTORY.createIntent(this, data),null);
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return;
            } else if ("BUY_LIST".equalsIgnoreCase(deepLinkUrl)) {


                try {
                    AppController.getInstance().listingType = 202;
                    isPropertySearch = true;
                    String[] params = deepLinkForServer.split("&");

                    String[] areaArray = null;
                    String[] rentArray = null;
                    PropertySearchData data = new PropertySearchData();
                    for (int i = 0; i < params.length; i++) {
                        if (containsIgnoreCase(params[i], "nbplace")) {
                            AppController.getInstance().placeId = params[i].split("=")[1];
                        } else if(containsIgnoreCase(params[i],"lat_lng")){
                            AppController.getInstance().latitude = Double.parseDouble(params[i].split("=")[1].split(",")[0]);
                            AppController.getInstance().longitude = Double.parseDouble(params[i].split("=")[1].split(",")[1]);
                        } else if (containsIgnoreCase(params[i], "tenantType")) {
                            AppController.syncError = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "price")) {
                            AppController.salePrice = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "propertyage")) {
                            AppController.deviceToken = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "proptype")) {
                            AppController.pushToken = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "topPropertyId")) {
                            AppController.lastSource = params[i].split("=")[1];
                        } else if (params[i].split("=").length > 0 && params[i].split("=")[0].equalsIgnoreCase("type")) {
                            AppController.authError = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "propType")) {
                            AppController.pushToken = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "buildingType")) {
                            AppController.pushToken = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "availability")) {
                            AppController.lastPhase =  params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "leaseType")) {
                            AppController.getInstance().leaseType = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "furnishing")) {
                            AppController.getInstance().furnishing = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "parking")) {
                            AppController.getInstance().parking = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "security")) {
                            AppController.lastState = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "gfloor")) {
                            AppController.lastStage = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "floor")) {
                            AppController.getInstance().floor = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "hideAlreadySeen")) {
                            AppController.lastStep = params[i].split("=")[1];
                        }  else if (containsIgnoreCase(params[i], "withPics")) {
                            AppController.getInstance().withPics = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "property_age")||containsIgnoreCase(params[i],"propertyage")) {
                            AppController.lastMode = params[i].split("=")[1];
                            AppController.deviceToken = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "searchParam")) {
                            try {
                                AppController.getInstance().searchParams = params[i].split("=")[1];
                                AppController.getInstance().searchLocationNames = AppUtilities2.getLocalityLabel(AppController.getInstance().searchParams);
                                AppController.getInstance().setLocalityIds(AppUtilities2.getLocalitiesByPlaceId(AppController.getInstance().searchParams));
                                AppController.getInstance().latitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLatitude();
                                AppController.getInstance().longitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLongitude();
                                if (AppController.getInstance().getLocalityMap().size() == 1) {
                                    AppController.getInstance().singleLocality = false;
                                    AppController.getInstance().placeId = AppController.getInstance().getLocalityMap().values().iterator().next().getPlaceId();
                                } else {
                                    AppController.getInstance().singleLocality = true;
                                }

                            } catch (Exception e) {
                                CrashLogger.logException(e);
                            }
                        }
                        if (containsIgnoreCase(params[i], "carpetArea=")) {
                            data.setAreaSeekbar(true);
                            areaArray = params[i].split("=")[1].split(",");
                        } else if (containsIgnoreCase(params[i], "plotArea=")) {
                            data.setPlotAreaSeekbar(true);
                            areaArray = params[i].split("=")[1].split(",");
                        }
                        if (containsIgnoreCase(params[i], "price=")) {
                            String rent = params[i].split("=")[1];
                            data.setRent_property(rent);
                            rentArray = rent.split(",");
                        } else if (containsIgnoreCase(params[i], "farea=")) {
                            AppController.lastResult = params[i].split("=")[1];
                            areaArray = AppController.lastResult.split(",");
                        }
                        if (containsIgnoreCase(params[i], "exclusiveProperty=")) {
                            data.setExclusivePropertySelected(true);
                        }
                    }

                    if (AppController.getInstance().placeId != null && !AppController.getInstance().placeId.equals("")) {
                        AppController.getInstance().hasSearch = true;
                        data.setPropertyAge(AppController.deviceToken);
                        data.setGFloor(AppController.lastStage);
                        if (containsIgnoreCase(AppController.lastState, "true") || containsIgnoreCase(AppController.lastState, "false")) {
                            data.setSecurity(Boolean.parseBoolean(AppController.lastState));
                        }
                        data.setFloors(AppController.getInstance().floor);
                        data.setHideAlreadySeen(AppController.lastStep);
                        data.setAvailability(AppController.lastPhase);
                        data.setLeaseType(AppController.getInstance().leaseType);
                        data.setFurnishing(AppController.getInstance().furnishing);
                        data.setParking(AppController.getInstance().parking);
                        data.setPlaceId(AppController.getInstance().placeId);
                        data.setLatitude(AppController.getInstance().latitude);
                        data.setLongitude(AppController.getInstance().longitude);
                        data.setTenantType_property(AppController.syncError);
                        data.setSale_price(AppController.salePrice);
                        data.setPropertyStatus(AppController.deviceToken);
                        data.setType_property(AppController.authError);
                        data.setTopPropertyID(AppController.lastSource);
                        data.setPropType(AppController.pushToken);
                        data.setSearchParams(AppController.getInstance().searchParams);
                        data.setSearchLocationNames(AppController.getInstance().searchLocationNames);
                        data.setLocalityMap(AppController.getInstance().getLocalityMap());
                        data.setResidentPropertyMap(AppUtilities2.getInstance().parseFilterParams(deepLinkForServer, false));

                        if (rentArray != null && rentArray.length == 2 && AppUtilities.INSTANCE.isDigitsOnly(rentArray[0]) && AppUtilities.INSTANCE.isDigitsOnly(rentArray[1])) {
                            data.setMinValue(data.getMinFromActualValue(Integer.parseInt(rentArray[0])));
                            data.setMaxValue(data.getMaxFromActualValue(Integer.parseInt(rentArray[1])));
                        }

                        if (areaArray != null && areaArray.length == 2 && AppUtilities.INSTANCE.isDigitsOnly(areaArray[0]) && AppUtilities.INSTANCE.isDigitsOnly(areaArray[1])) {
                            data.setMinArea(data.getMinFromActualValue(Integer.parseInt(areaArray[0])));
                            data.setMaxArea(data.getMaxFromActualValue(Integer.parseInt(areaArray[1])));
                        }

                        startWithBackStack(NewListingActivity.FACTORY.createIntent(this, data),null);
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return;
            } else if("PG_LIST".equalsIgnoreCase(deepLinkUrl)) {
                isPropertySearch = true;
                AppController.getInstance().listingType = 203;
                try {
                    String[] rentArray = null;
                    String[] areaArray = null;
                    PropertySearchData data = new PropertySearchData();
                    if(TextUtils.isEmpty(deepLinkForServer))
                        return;
                    String[] params = deepLinkForServer.split("&");
                    for (int i = 0; i < params.length; i++) {
                        if (containsIgnoreCase(params[i], "nbPlace")) {
                            AppController.getInstance().placeId = params[i].split("=")[1];
                        } else if(containsIgnoreCase(params[i],"lat_lng")){
                            AppController.getInstance().latitude = Double.parseDouble(params[i].split("=")[1].split(",")[0]);
                            AppController.getInstance().longitude = Double.parseDouble(params[i].split("=")[1].split(",")[1]);
                        } else if (containsIgnoreCase(params[i], "gender")) {
                            AppController.getInstance().gender = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "availablefor")) {
                            AppController.getInstance().availableFor = params[i].split("=")[1];
                        }  else if (containsIgnoreCase(params[i], "occupancy")) {
                            AppController.getInstance().occupancy = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "topPropertyId")) {
                            AppController.lastSource = params[i].split("=")[1];
                        } else if (containsIgnoreCase(params[i], "searchParam")) {
                            try {
                                AppController.getInstance().searchParams = params[i].split("=")[1];
                                AppController.getInstance().searchLocationNames = AppUtilities2.getLocalityLabel(AppController.getInstance().searchParams);
                                AppController.getInstance().setLocalityIds(AppUtilities2.getLocalitiesByPlaceId(AppController.getInstance().searchParams));
                                AppController.getInstance().latitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLatitude();
                                AppController.getInstance().longitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLongitude();
                                if (AppController.getInstance().getLocalityMap().size() == 1) {
                                    AppController.getInstance().singleLocality = false;
                                    AppController.getInstance().placeId = AppController.getInstance().getLocalityMap().values().iterator().next().getPlaceId();
                                } else {
                                    AppController.getInstance().singleLocality = true;
                                }

                            } catch (Exception e) {
                                CrashLogger.logException(e);
                            }
                        }

                        if (containsIgnoreCase(params[i], "carpetArea=")) {
                            data.setAreaSeekbar(true);
                            areaArray = params[i].split("=")[1].split(",");
                        } else if (containsIgnoreCase(params[i], "plotArea=")) {
                            data.setPlotAreaSeekbar(true);
                            areaArray = params[i].split("=")[1].split(",");
                        }
                        if (containsIgnoreCase(params[i], "price=")) {
                            String rent = params[i].split("=")[1];
                            data.setRent_property(rent);
                            rentArray = rent.split(",");
                        } else if (containsIgnoreCase(params[i], "rent=")) {
                            String rent = params[i].split("=")[1];
                            data.setRent_property(rent);
                            rentArray = rent.split(",");
                        } else if (containsIgnoreCase(params[i], "farea=")) {
                            AppController.lastResult = params[i].split("=")[1];
                            areaArray = AppController.lastResult.split(",");
                        }
                        if (containsIgnoreCase(params[i], "exclusiveProperty")) {
                            data.setExclusivePropertySelected(true);
                        }
                    }

                    if (AppController.getInstance().placeId != null && !AppController.getInstance().placeId.equals("")) {
                        AppController.getInstance().hasSearch = true;
                        data.setPlaceId(AppController.getInstance().placeId);
                        data.setLatitude(AppController.getInstance().latitude);
                        data.setLongitude(AppController.getInstance().longitude);
                        data.setGender(AppUtilities.safeValue(AppController.getInstance().gender));
                        data.setPgFor(AppUtilities.safeValue(AppController.getInstance().availableFor));
                        data.setPgRoomType(AppUtilities.safeValue(AppController.getInstance().occupancy));
                        data.setTopPropertyID(AppUtilities.safeValue(AppController.lastSource));
                        data.setSearchParams(AppController.getInstance().searchParams);
                        data.setSearchLocationNames(AppController.getInstance().searchLocationNames);
                        data.setLocalityMap(AppController.getInstance().getLocalityMap());
                        HashMap<String, Boolean> residentialPropertyMap = AppUtilities2.getInstance().parseFilterParams(deepLinkForServer, false);
                        data.setResidentPropertyMap(residentialPropertyMap);

                        if(residentialPropertyMap.size()>0){
                            data.setFilterApplied(true);
                        }

                        if (rentArray != null && rentArray.length == 2 && AppUtilities.INSTANCE.isDigitsOnly(rentArray[0]) && AppUtilities.INSTANCE.isDigitsOnly(rentArray[1])) {
                            data.setFilterApplied(true);
                            data.setMinValue(data.getMinFromActualValue(Integer.parseInt(rentArray[0])));
                            data.setMaxValue(data.getMaxFromActualValue(Integer.parseInt(rentArray[1])));
                        }

                        if (areaArray != null && areaArray.length == 2 && AppUtilities.INSTANCE.isDigitsOnly(areaArray[0]) && AppUtilities.INSTANCE.isDigitsOnly(areaArray[1])) {
                            data.setFilterApplied(true);
                            data.setAreaSeekbar(true);
                            data.setFArea(AppController.lastResult);
                            data.setMinArea(data.getMinFromActualValue(Integer.parseInt(areaArray[0])));
                            data.setMaxArea(data.getMaxFromActualValue(Integer.parseInt(areaArray[1])));
                        }

                        startWithBackStack(NewListingActivity.FACTORY.createIntent(this, data),null);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return;
            } else if ("BUY_COM_LIST".equalsIgnoreCase(deepLinkUrl)) {


                try {
                    AppController.getInstance().listingType = 206;
                    isPropertySearch = true;
                    String[] params = deepLinkForServer.split("&");

                    String[] areaArray = null;
                    String[] rentArray = null;
                    PropertySearchData data = new PropertySearchData();
                    for (int i = 0; i < params.length; i++) {
                        if (containsIgnoreCase(params[i], "nbplace")) {
                            AppController.getInstance().placeId = params[i].split("=")[1];
                        } else if(containsIgnoreCase(params[i],"lat_lng")){
                            AppController.getInstance().latitude = Double.parseDouble(params[i].split("=")[1].split(",")[0]);
                            AppController.getInstance().longitude = Double.parseDouble(params[i].split("=")[1].split(",")[1]);
                        } else if (containsIgnoreCase(params[i], "searchParam")) {
                            try {
                                AppController.getInstance().searchParams = params[i].split("=")[1];
                                AppController.getInstance().searchLocationNames = AppUtilities2.getLocalityLabel(AppController.getInstance().searchParams);
                                AppController.getInstance().setLocalityIds(AppUtilities2.getLocalitiesByPlaceId(AppController.getInstance().searchParams));
                                AppController.getInstance().latitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLatitude();
                                AppController.getInstance().longitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLongitude();
                                if (AppController.getInstance().getLocalityMap().size() == 1) {
                                    AppController.getInstance().singleLocality = false;
                                    AppController.getInstance().placeId = AppController.getInstance().getLocalityMap().values().iterator().next().getPlaceId();
                                } else {
                                    AppController.getInstance().singleLocality = true;
                                }

                            } catch (Exception e) {
                                CrashLogger.logException(e);
                            }
                        }

                        if (containsIgnoreCase(params[i], "carpetArea=")) {
                            areaArray = params[i].split("=")[1].split(",");
                        } else if (containsIgnoreCase(params[i], "plotArea=")) {
                            data.setPlotAreaSeekbar(true);
                            areaArray = params[i].split("=")[1].split(",");
                        } else if (containsIgnoreCase(params[i], "farea=")) {
                            AppController.lastResult = params[i].split("=")[1];
                            areaArray = AppController.lastResult.split(",");
                        }

                        if (containsIgnoreCase(params[i], "price=")) {
                            String rent = params[i].split("=")[1];
                            data.setRent_property(rent);
                            rentArray = rent.split(",");
                        } else if (containsIgnoreCase(params[i], "rent=")) {
                            String rent = params[i].split("=")[1];
                            data.setRent_property(rent);
                            rentArray = rent.split(",");
                        }
                    }

                    if (AppController.getInstance().placeId != null && !AppController.getInstance().placeId.equals("")) {
                        AppController.getInstance().hasSearch = true;
                        data.setPlaceId(AppController.getInstance().placeId);
                        data.setLatitude(AppController.getInstance().latitude);
                        data.setLongitude(AppController.getInstance().longitude);
                        data.setSearchParams(AppController.getInstance().searchParams);
                        data.setSearchLocationNames(AppController.getInstance().searchLocationNames);
                        data.setLocalityMap(AppController.getInstance().getLocalityMap());

                        HashMap<String, String> commercialPropertyMap = AppUtilities2.getInstance().parseSearchFilters(deepLinkForServer, false);

                        if (rentArray != null && rentArray.length == 2 && AppUtilities.INSTANCE.isDigitsOnly(rentArray[0]) && AppUtilities.INSTANCE.isDigitsOnly(rentArray[1])) {
                            data.setFilterApplied(true);
                            commercialPropertyMap.put("rent", data.getRent_property());
                            data.setMinValue(data.getMinFromActualValue(Integer.parseInt(rentArray[0])));
                            data.setMaxValue(data.getMaxFromActualValue(Integer.parseInt(rentArray[1])));
                        }

                        if (areaArray != null && areaArray.length == 2 && AppUtilities.INSTANCE.isDigitsOnly(areaArray[0]) && AppUtilities.INSTANCE.isDigitsOnly(areaArray[1])) {
                            data.setFilterApplied(true);
                            data.setAreaSeekbar(true);
                            data.setFArea(AppController.lastResult);
                            data.setMinArea(data.getMinFromActualValue(Integer.parseInt(areaArray[0])));
                            data.setMaxArea(data.getMaxFromActualValue(Integer.parseInt(areaArray[1])));
                            data.setMaxAreaComm(data.getMaxFromActualValue(Integer.parseInt(areaArray[1])));
                        }

                        if(commercialPropertyMap.size()>0) {
                            data.setFilterApplied(true);
                        }
                        data.setCommercialPropertyMap(commercialPropertyMap);

                        startWithBackStack(NewListingActivity.FACTORY.createIntent(this, data),null);
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return;
            }
            else if ("BUY_DETAIL".equalsIgnoreCase(deepLinkUrl)) {
                try {
                    isPropertySearch = true;
                    AppController.getInstance().listingType = 202;
                    AppController.getInstance().propertyId = propertyIdString;
                    AppController.getInstance().hasSearch = true;

                    String deeplink = ApiUrls.saleV2Url + AppController.getInstance().propertyId;
                    if (AppController.getInstance().propertyId != null && !AppController.getInstance().propertyId.equals("")) {
                        PropertyItem.ProductType productType = PropertyItem.ProductType.RENT;
                        // listing type codes: 202 buy, 203 PG, 204 flatmate, anything else rent
                        switch (AppController.getInstance().listingType) {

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
                        openPropertyDeepLink(deeplink, productType, "");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else if ("PG_DETAIL".equalsIgnoreCase(deepLinkUrl)) {

                AppController.getInstance().listingType = 203;
                AppController.getInstance().propertyId = propertyIdString;
                AppController.getInstance().hasSearch = true;

                String deeplink = ApiUrls.pgV1Url + AppController.getInstance().propertyId;
                if (AppController.getInstance().propertyId != null && !AppController.getInstance().propertyId.equals("")) {
                    PropertyItem.ProductType productType = PropertyItem.ProductType.RENT;
                    switch (AppController.getInstance().listingType) {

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
                    openPropertyDeepLink(deeplink, productType, "");

                }
            } else if ("RENT_DETAIL".equalsIgnoreCase(deepLinkUrl)) {
                isPropertySearch = true;
                AppController.getInstance().listingType = 201;
                AppController.getInstance().propertyId = propertyIdString;
                AppController.getInstance().hasSearch = true;

                String deeplink = ApiUrls.propertyV3Url + AppController.getInstance().propertyId;
                if (AppController.getInstance().propertyId != null && !AppController.getInstance().propertyId.equals("")) {
                    PropertyItem.ProductType productType = PropertyItem.ProductType.RENT;
                    switch (AppController.getInstance().listingType) {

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
                    openPropertyDeepLink(deeplink, productType, "");
                }
            } else if("MY_LISTING".equalsIgnoreCase(deepLinkUrl)){
                if(AppController.getInstance().loggedIn){
                    Intent intent = new Intent(NBSplashScreen.this, MyListingsActivity.class);
                    intent.putExtra("page", 1);
                    startWithBackStack(intent,null);
                }
                return;
            }
            else if ("OWNER_CONTACTS".equalsIgnoreCase(deepLinkUrl)) {
                if (AppController.getInstance().loggedIn) {
                    Map<String, String> result = AppUtilities2.parseQueryParams(deepLinkForServer);
                    if (result.containsKey("propertyid") && result.containsKey("basetype")){
                        String id = result.get("propertyID");
                        String type = result.get("baseType");

                        Intent intent = new Intent(this, PropertyInDetailActivity.class);
                        intent.putExtra("propertyId", id);
                        intent.putExtra("baseType", type);
                        intent.putExtra("source", "deeplink");
                        startWithBackStack(intent,null);
                    }else {
                        startWithBackStack(PropertyShortListNewActivity.createIntent(NBSplashScreen.this, "contacted_page", "10", null),null);
                    }
                } else {
                    AppUtilities2.getInstance().showToast(getString(R.string.your_session_is_expired_register_nto_enjoy_better_service), NBSplashScreen.this,112);
                }
                return;
            }else if ("PROFILE".equalsIgnoreCase(deepLinkUrl)) {
                if (AppController.getInstance().loggedIn) {
                    startWithBackStack(new Intent(NBSplashScreen.this, NBMyProfileActivity.class),null);
                }
                return;
            } else if ("SHORTLISTS".equalsIgnoreCase(deepLinkUrl)) {
                if (AppController.getInstance().loggedIn) {
                    startWithBackStack(PropertyShortListNewActivity.createIntent(NBSplashScreen.this, "shortlist_page", "1", null),null);
                }
                return;
            }else if ("CLICK_AND_EARN".equalsIgnoreCase(deepLinkUrl)) {
                startWithBackStack(new Intent(NBSplashScreen.this, NBClickNEarnUploadPhotos.class),null);
                return;
            }

            else if ("CROWD_SOURCE_REWARDS".equalsIgnoreCase(deepLinkUrl)) {
                if(AppController.getInstance().loggedIn) {
                    startWithBackStack(new Intent(NBSplashScreen.this, NBMyRewards.class),null);
                }
                return;
            }
            else if ("STAYEASY".equalsIgnoreCase(deepLinkUrl)) {
                startWithBackStack(new Intent(NBSplashScreen.this, NBManagePropertyLanding.class),null);
                return;
            } else if(("PLAN").equalsIgnoreCase(deepLinkUrl)){
                if(AppPreferences.getConfiguration().getEnableHybridResidentialPlans()){
                    AppPreferences.setNbParam("from:drawer");
                    startWithBackStack(null,AppPreferences.getPlanUrls().getNb_residential_tenant_url());
                    return;
                }

                Intent intent = new Intent(NBSplashScreen.this, NbMyPlanActivity.class);

                intent.putExtra("source", "drawer");

                startWithBackStack(intent,null);
                return;
            }else if ("OWNER_APPOINTMENT".equalsIgnoreCase(deepLinkUrl) || "TENANT_VISIT".equalsIgnoreCase(deepLinkUrl)) {
                if (AppController.getInstance().loggedIn) {
                    startWithBackStack(new Intent(NBSplashScreen.this, MyAppointmentsActivity.class),null);
                }
                return;
            }
            else if (!TextUtils.isEmpty(extra) && "NRI".equalsIgnoreCase(deepLinkUrl)) {
                AppUtilities2.openNriHome(this,extra);
                return;
            } else if(("BUYER_PLAN").equalsIgnoreCase(deepLinkUrl)){
                if(AppPreferences.getConfiguration().getEnableHybridResidentialPlans()){
                    startWithBackStack(null,AppPreferences.getPlanUrls().getNb_residential_buyer_url());
                    return;
                }
                startWithBackStack(new Intent(NBSplashScreen.this, BuyerPlansActivity.class),null);
                return;
            }else if(("SELLER_PLAN").equalsIgnoreCase(deepLinkUrl)){
                if(AppPreferences.getConfiguration().getEnableHybridResidentialPlans()){
                    startWithBackStack(null,AppPreferences.getPlanUrls().getNb_residential_seller_url());
                    return;
                }
                startWithBackStack(new Intent(NBSplashScreen.this, SellerPlansActivity.class),null);
                return;
            }else {
                if (extra != null && !extra.equalsIgnoreCase("")) {
                    AppController.getInstance().webUrl = extra;
                    routeAfterSplash();
                }
                return;
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
