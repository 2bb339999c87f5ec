package com.selrezo.app.utilities;

import android.net.Uri;
import android.text.TextUtils;

import com.selrezo.app.AppController;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertySearchData;

import java.net.URLDecoder;
import java.util.HashMap;

public class DeeplinkHandler {

    // Picks the parser for the search type currently stored on the app controller.
    public PropertySearchData parseByType(String url) {
        // Each shown parser stores its own code in localityText, so a later call with a new URL
        // reuses the last parser. An unknown code returns null.
        switch (AppController.getInstance().localityText) {
            case 201:
                return parseRentSearch(url);
            case 202:
                return buildSearchDataFromUrl(url);
            case 203:
                return parsePgSearch(url);
            case 204:
                return parseRentSearch(url);
            case 205:
                return parseRentSearchUrl(url);
            case 206:
                return parseSaleSearchUrl(url);
            case 207:
                return parsePushPlotSearch(url);
        }
        return null;
    }

    /**
     * Any exception in the outer try is logged and turns into a null result. This covers a
     * malformed lat_lng, a price or plotArea without a comma, and a non-numeric range.
     */
    public PropertySearchData parsePushPlotSearch(String url) {
        try {
            // The code is recorded before parsing, so parseByType routes back here even if parsing
            // later fails.
            AppController.getInstance().localityText = 207;
            Uri uri = null;
            uri = Uri.parse(URLDecoder.decode(url, "utf-8"));

            if (uri.getQueryParameter("searchParam") != null) {
                try {
                    AppController.getInstance().searchParams = uri.getQueryParameter("searchParam");
                    AppController.getInstance().searchLocationNames = AppUtilities2.getLocalityLabel(AppController.getInstance().searchParams);
                    AppController.getInstance().setLocalities(AppUtilities2.getLocalitiesByPlaceId(AppController.getInstance().searchParams));
                    // Coordinates come from the first entry of the locality map. An empty map
                    // makes next() throw, which the inner catch logs before parsing continues with
                    // the previous AppController values.
                    AppController.getInstance().latitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLatitude();
                    AppController.getInstance().longitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLongitude();
                    // Only a single locality fixes placeId. With several localities, placeId keeps
                    // whatever value it already had.
                    if (AppController.getInstance().getLocalityMap().size() == 1) {
                        AppController.getInstance().multiLocality = false;
                        AppController.getInstance().placeId = AppController.getInstance().getLocalityMap().values().iterator().next().getPlaceId();
                    } else {
                        AppController.getInstance().multiLocality = true;
                    }

                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            // This runs after searchParam, so explicit coordinates override the ones taken from
            // the first locality. "12.97,77.59" gives latitude 12.97 and longitude 77.59. A value
            // without a comma throws.
            if (uri.getQueryParameter("lat_lng") != null) {
                String coord = uri.getQueryParameter("lat_lng");
                AppController.getInstance().latitude = Double.parseDouble(coord.split(",")[0]);
                AppController.getInstance().longitude = Double.parseDouble(coord.split(",")[1]);
            }

            if (uri.getQueryParameter("nbplace") != null) {
                AppController.getInstance().placeId = uri.getQueryParameter("nbplace");
            }


            PropertySearchData propertySearchData = new PropertySearchData();
            AppController.getInstance().sectionA = true;

            // Values are read back from AppController, so any field absent from this URL carries
            // over from an earlier deeplink.
            propertySearchData.setPlaceId(AppController.getInstance().placeId);
            propertySearchData.setLatitude(AppController.getInstance().latitude);
            propertySearchData.setLongitude(AppController.getInstance().longitude);
            propertySearchData.setSearchParams(AppController.getInstance().searchParams);
            propertySearchData.setSearchLocationNames(AppController.getInstance().searchLocationNames);
            propertySearchData.setLocalityMap(AppController.getInstance().getLocalityMap());
            HashMap<String, Boolean> map = AppUtilities2.getInstance().parseFilterParams(url, true);
            propertySearchData.setResidentPropertyMap(map);

            if (uri.getQueryParameter("withPics") != null) {
                propertySearchData.setAmenities(uri.getQueryParameter("withPics"));
            }
            if (uri.getQueryParameter("orderBy") != null) {
                propertySearchData.setOrderBy(uri.getQueryParameter("orderBy"));
            }
            // withPics and amenities both feed setAmenities. amenities is checked later, so it
            // wins when both are present.
            if (uri.getQueryParameter("amenities") != null) {
                propertySearchData.setAmenities(uri.getQueryParameter("amenities"));
            }
            if (uri.getQueryParameter("ownershipType") != null) {
                propertySearchData.setOwnerShiptype(uri.getQueryParameter("ownershipType"));
            }
            if (uri.getQueryParameter("boundaryWall") != null) {
                propertySearchData.setBoundaryOnly(uri.getQueryParameter("boundaryWall"));
            }
            if (uri.getQueryParameter("include_parent") != null) {
                propertySearchData.setShowNearByPropertiesFromFilter(Boolean.parseBoolean(uri.getQueryParameter("include_parent")));
            }
            // Expects "min,max" in whole numbers, for example "100000,5000000". Values beyond int
            // range throw and yield null.
            if (uri.getQueryParameter("price") != null) {
                propertySearchData.setSale_price(uri.getQueryParameter("price"));
                String[] saleRange = uri.getQueryParameter("price").split(",");
                propertySearchData.setMinValue(propertySearchData.getMinFromActualValue(Integer.parseInt(saleRange[0])));
                propertySearchData.setMaxValue(propertySearchData.getMaxFromActualValue(Integer.parseInt(saleRange[1])));
            }
            if (uri.getQueryParameter("plotArea") != null) {
                propertySearchData.setPlotArea(uri.getQueryParameter("plotArea"));
                propertySearchData.setPlotAreaSeekbar(true);
                String[] plotAreaRange = uri.getQueryParameter("plotArea").split(",");
                propertySearchData.setPlotMinArea(propertySearchData.getMinFromActualValue(Integer.parseInt(plotAreaRange[0])));
                propertySearchData.setPlotMaxArea(propertySearchData.getMaxFromActualValue(Integer.parseInt(plotAreaRange[1])));
            }

            // Only the filter map sets this flag; price and plotArea do not.
            if (map.size() > 0) {
                propertySearchData.setFilterApplied(true);
            }
            AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_FCM_PUSH, GoogleAnalyticsEventAction.EA_PUSH_OPENED_PLOT, new HashMap<String, String>());
            return propertySearchData;

        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        return null;
    }

    /**
     * Sets localityText, the AppController fields and the static AppController fields as a side
     * effect. Returns null when no place or search params are known. A URL without "?" makes
     * details[1] throw to the caller, because this method has no outer catch.
     */
    public PropertySearchData parseRentSearch(String url) {
        // Whole-URL substring test: only the exact text "sharedAccomodation=1" selects 204;
        // anything else selects 201.
        if (url.contains("sharedAccomodation=1")) {
            AppController.getInstance().localityText = 204;
        } else {
            AppController.getInstance().localityText = 201;
        }
        String[] details = url.split("\\?");
        String[] Parameters = details[1].split("&");
        applyCityFromUrl(url);
        String[] saleMinMax = null;
        String[] areaMinMax = null;

        PropertySearchData propertySearchData = new PropertySearchData();

        // Keys are matched by case-insensitive substring over the whole "key=value" text, so the
        // first branch whose key appears anywhere in the parameter wins. Order matters: "gfloor"
        // must stay above "floor", and "sharedaccomodation" above "accomodationtype". A parameter
        // of the form "key=" has no second element after split("="), so it throws here with
        // nothing to catch it.
        for (int i = 0; i < Parameters.length; i++) {
            if (AppUtilities2.containsIgnoreCase(Parameters[i], "nbplace")) {
                AppController.getInstance().placeId = Parameters[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "lat_lng")) {
                AppController.getInstance().latitude = Double.parseDouble(Parameters[i].split("=")[1].split(",")[0]);
                AppController.getInstance().longitude = Double.parseDouble(Parameters[i].split("=")[1].split(",")[1]);

            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "tenantType")) {
                AppController.syncError = Parameters[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "sharedaccomodation")) {
                AppController.appVersion = Parameters[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "accomodationtype")) {
                AppController.lastSyncError = Parameters[i].split("=")[1];
            } else if (Parameters[i].split("=").length > 0 && Parameters[i].split("=")[0].equalsIgnoreCase("type")) {
                AppController.authError = Parameters[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "topPropertyId")) {
                AppController.lastSource = Parameters[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "buildingType")) {
                AppController.pushToken = Parameters[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "nbFr")) {
                AppController.lastTarget = Parameters[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "availability")) {
                AppController.lastPhase = Parameters[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "leaseType")) {
                AppController.getInstance().ownerRow = Parameters[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "furnishing")) {
                AppController.getInstance().emailButton = Parameters[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "parking")) {
                AppController.getInstance().planButton = Parameters[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "security")) {
                AppController.lastState = Parameters[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "gfloor")) {
                AppController.lastStage = Parameters[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "floor")) {
                AppController.getInstance().ctaContainer = Parameters[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "hideAlreadySeen")) {
                AppController.lastStep = Parameters[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "withPics")) {
                AppController.getInstance().priceRow = Parameters[i].split("=")[1];
            } else if ((AppUtilities2.containsIgnoreCase(Parameters[i], "property_age") || (AppUtilities2.containsIgnoreCase(Parameters[i], "propertyage")))) {
                AppController.lastMode = Parameters[i].split("=")[1];
                AppController.lastMode = Parameters[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "nearby")) {
                AppController.getInstance().mapIcon = Parameters[i].split("=")[1].equalsIgnoreCase("true");
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "orderBy")) {
                AppController.getInstance().productTypeName = Parameters[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "leaseOnly")) {
                AppController.lastEvent = Parameters[i].split("=")[1];
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "searchParam")) {
                // A failed locality lookup is logged, and the loop continues with the remaining
                // parameters.
                try {
                    applyCityFromUrl(url);

                    AppController.getInstance().searchParams = Parameters[i].split("=")[1];
                    AppController.getInstance().searchLocationNames = AppUtilities2.getLocalityLabel(AppController.getInstance().searchParams);

                    AppController.getInstance().setLocalities(AppUtilities2.getLocalitiesByPlaceId(AppController.getInstance().searchParams));
                    AppController.getInstance().latitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLatitude();
                    AppController.getInstance().longitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLongitude();
                    if (AppController.getInstance().getLocalityMap().size() == 1) {
                        AppController.getInstance().multiLocality = false;
                        AppController.getInstance().placeId = AppController.getInstance().getLocalityMap().values().iterator().next().getPlaceId();
                    } else {
                        AppController.getInstance().multiLocality = true;
                    }

                } catch (Exception e) {
                    CrashLogger.logException(e);
                    e.printStackTrace();
                }
            }
            // This chain and the one below run on every parameter, including those handled above.
            // A parameter whose text contains "rent", "farea", "carpetArea" or "plotArea" anywhere
            // feeds a range, and a later match overwrites an earlier one.
            if (AppUtilities2.containsIgnoreCase(Parameters[i], "carpetArea")) {
                propertySearchData.setAreaSeekbar(true);
                areaMinMax = Parameters[i].split("=")[1].split(",");
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "plotArea")) {
                propertySearchData.setPlotAreaSeekbar(true);
                areaMinMax = Parameters[i].split("=")[1].split(",");
            }
            if (AppUtilities2.containsIgnoreCase(Parameters[i], "rent")) {
                String rent_property = Parameters[i].split("=")[1];
                propertySearchData.setRent_property(rent_property);
                saleMinMax = rent_property.split(",");
            } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "farea")) {
                areaMinMax = Parameters[i].split("=")[1].split(",");
            }
        }

        // These are AppController fields that survive between calls. A URL with no location of its
        // own can still pass this check on values left by an earlier deeplink.
        if ((AppController.getInstance().placeId != null && !AppController.getInstance().placeId.equals("")) || (AppController.getInstance().searchParams != null && !AppController.getInstance().searchParams.isEmpty())) {
            AppController.getInstance().sectionA = true;

            propertySearchData.setPropertyAge(AppController.deviceToken);
            propertySearchData.setGFloor(AppController.lastStage);
            // Security is set only when the value contains "true" or "false"; otherwise the object
            // keeps its own default.
            if (AppUtilities2.containsIgnoreCase(AppController.lastState, "true") || (AppUtilities2.containsIgnoreCase(AppController.lastState, "false"))) {
                propertySearchData.setSecurity(Boolean.parseBoolean(AppController.lastState));
            }
            propertySearchData.setFloors(AppController.getInstance().ctaContainer);
            propertySearchData.setOrderBy(AppController.getInstance().productTypeName);
            propertySearchData.setShowNearByPropertiesFromFilter(AppController.getInstance().mapIcon);
            propertySearchData.setHideAlreadySeen(AppController.lastStep);
            propertySearchData.setAvailability(AppController.lastPhase);
            propertySearchData.setLeaseType(AppController.getInstance().ownerRow);
            propertySearchData.setRentLeaseOnly(AppController.lastEvent);
            propertySearchData.setFurnishing(AppController.getInstance().emailButton);
            propertySearchData.setParking(AppController.getInstance().planButton);
            propertySearchData.setPlaceId(AppController.getInstance().placeId);
            propertySearchData.setLatitude(AppController.getInstance().latitude);
            propertySearchData.setLongitude(AppController.getInstance().longitude);
            propertySearchData.setTenantType_property(AppController.syncError);
            propertySearchData.setSharedAccomodation_property(AppController.appVersion);
            propertySearchData.setAccomodationType_property(AppController.lastSyncError);
            propertySearchData.setType_property(AppController.authError);
            propertySearchData.setTopPropertyID(AppController.lastSource);
            propertySearchData.setPropType(AppController.pushToken);
            propertySearchData.setSearchParams(AppController.getInstance().searchParams);
            propertySearchData.setSearchLocationNames(AppController.getInstance().searchLocationNames);
            propertySearchData.setLocalityMap(AppController.getInstance().getLocalityMap());

            HashMap<String, Boolean> map = AppUtilities2.getInstance().parseFilterParams(url, true);
            propertySearchData.setResidentPropertyMap(map);
            if (map.size() > 0) {
                propertySearchData.setFilterApplied(true);
            }

            // A range is used only when it has exactly two digit-only parts. For example,
            // "rent=10000,50000" gives min 10000 and max 50000 before conversion. Anything else
            // falls back to 0..threshold70. A digit-only value above Integer.MAX_VALUE still makes
            // parseInt throw to the caller.
            if (saleMinMax != null && saleMinMax.length == 2 && AppUtilities.INSTANCE.isDigitsOnly(saleMinMax[0]) && AppUtilities.INSTANCE.isDigitsOnly(saleMinMax[1])) {
                propertySearchData.setFilterApplied(true);
                propertySearchData.setMinValue(propertySearchData.getMinFromActualValue(Integer.parseInt(saleMinMax[0])));
                propertySearchData.setMaxValue(propertySearchData.getMaxFromActualValue(Integer.parseInt(saleMinMax[1])));
            }else {
                propertySearchData.setMinValue(0);
                propertySearchData.setMaxValue(AppPreferences.threshold70);
            }

            // Same two-part digit rule as the rent range, with defaults of 0..threshold59.
            if (areaMinMax != null && areaMinMax.length == 2 && AppUtilities.INSTANCE.isDigitsOnly(areaMinMax[0]) && AppUtilities.INSTANCE.isDigitsOnly(areaMinMax[1])) {
                propertySearchData.setFilterApplied(true);
                propertySearchData.setMinArea(propertySearchData.getMinFromActualValue(Integer.parseInt(areaMinMax[0])));
                propertySearchData.setMaxArea(propertySearchData.getMaxFromActualValue(Integer.parseInt(areaMinMax[1])));
            }else {
                propertySearchData.setMinArea(0);
                propertySearchData.setMaxArea(AppPreferences.threshold59);
            }

            // The analytics event is sent only when a result is returned.
            AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_FCM_PUSH, GoogleAnalyticsEventAction.EA_PUSH_OPENED_RENT, new HashMap<String, String>());
            return propertySearchData;
        } else {
            return null;
        }
    }

    /**
     * Returns null for an empty query or when neither placeId nor searchParams is known. A URL
     * with no "?" throws at details[1].
     */
    public PropertySearchData parsePgSearch(String url) {
        AppController.getInstance().localityText = 203;
        String param = "";
        PropertySearchData propertySearchData = new PropertySearchData();

        String[] details = url.split("\\?");
        param = details[1];
        if (!TextUtils.isEmpty(param)) {
            String[] Parameters = param.split("&");

            applyCityFromUrl(url);
            String[] saleMinMax = null;
            String[] areaMinMax = null;

            for (int i = 0; i < Parameters.length; i++) {
                if (AppUtilities2.containsIgnoreCase(Parameters[i], "nbplace")) {
                    AppController.getInstance().placeId = Parameters[i].split("=")[1];
                } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "lat_lng")) {
                    AppController.getInstance().latitude = Double.parseDouble(Parameters[i].split("=")[1].split(",")[0]);
                    AppController.getInstance().longitude = Double.parseDouble(Parameters[i].split("=")[1].split(",")[1]);

                } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "gender")) {
                    AppController.getInstance().soldOutBanner = Parameters[i].split("=")[1];
                } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "availablefor")) {
                    AppController.getInstance().visitCard = Parameters[i].split("=")[1];
                } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "occupancy")) {
                    AppController.getInstance().contactCard = Parameters[i].split("=")[1];
                } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "topPropertyId")) {
                    AppController.lastSource = Parameters[i].split("=")[1];
                } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "orderBy")) {
                    AppController.getInstance().productTypeName = Parameters[i].split("=")[1];
                } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "searchParam")) {
                    try {
                        AppController.getInstance().searchParams = Parameters[i].split("=")[1];
                        AppController.getInstance().searchLocationNames = AppUtilities2.getLocalityLabel(AppController.getInstance().searchParams);

                        AppController.getInstance().setLocalities(AppUtilities2.getLocalitiesByPlaceId(AppController.getInstance().searchParams));
                        AppController.getInstance().latitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLatitude();
                        AppController.getInstance().longitude = AppController.getInstance().getLocalityMap().values().iterator().next().getLongitude();
                        if (AppController.getInstance().getLocalityMap().size() == 1) {
                            AppController.getInstance().multiLocality = false;
                            AppController.getInstance().placeId = AppController.getInstance().getLocalityMap().values().iterator().next().getPlaceId();
                        } else {
                            AppController.getInstance().multiLocality = true;
                        }

                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    }
                }

                if (AppUtilities2.containsIgnoreCase(Parameters[i], "carpetArea")) {
                    propertySearchData.setAreaSeekbar(true);
                    areaMinMax = Parameters[i].split("=")[1].split(",");
                } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "plotArea")) {
                    propertySearchData.setPlotAreaSeekbar(true);
                    areaMinMax = Parameters[i].split("=")[1].split(",");
                }

                // price is checked before rent, so a parameter containing both keys is read as
                // price. Both store into rent_property.
                if (AppUtilities2.containsIgnoreCase(Parameters[i], "price")) {
                    String rent_property = Parameters[i].split("=")[1];
                    propertySearchData.setRent_property(rent_property);
                    saleMinMax = rent_property.split(",");
                } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "rent")) {
                    String rent_property = Parameters[i].split("=")[1];
                    propertySearchData.setRent_property(rent_property);
                    saleMinMax = rent_property.split(",");
                } else if (AppUtilities2.containsIgnoreCase(Parameters[i], "farea")) {
                    areaMinMax = Parameters[i].split("=")[1].split(",");
                }

                // Presence of the key alone sets the flag; its value is ignored.
                if (AppUtilities2.containsIgnoreCase(Parameters[i], "exclusiveProperty")) {
                    propertySearchData.setExclusivePropertySelected(true);
                }
            }

            propertySearchData.setPlaceId(AppController.getInstance().placeId);
            propertySearchData.setLatitude(AppController.getInstance().latitude);
            propertySearchData.setLongitude(AppController.getInstance().longitude);
            propertySearchData.setOrderBy(AppController.getInstance().productTypeName);

            // nullToEmpty keeps these PG fields non-null even when the URL did not carry them.
            propertySearchData.setGender(AppUtilities.nullToEmpty(AppController.getInstance().soldOutBanner));
            propertySearchData.setPgFor(AppUtilities.nullToEmpty(AppController.getInstance().visitCard));
            propertySearchData.setPgRoomType(AppUtilities.nullToEmpty(AppController.getInstance().contactCard));
            propertySearchData.setTopPropertyID(AppUtilities.nullToEmpty(AppController.lastSource));

            propertySearchData.setSearchParams(AppController.getInstance().searchParams);
            propertySearchData.setSearchLocationNames(AppController.getInstance().searchLocationNames);
            propertySearchData.setLocalityMap(AppController.getInstance().getLocalityMap());

            // The object is filled above regardless of this check, but it is discarded when no
            // location is known.
            if ((AppController.getInstance().placeId != null && !AppController.getInstance().placeId.equals("")) || (AppController.getInstance().searchParams != null && !AppController.getInstance().searchParams.isEmpty())) {
                AppController.getInstance().sectionA = true;

                HashMap<String, Boolean> map = AppUtilities2.getInstance().parseFilterParams(url, true);
                propertySearchData.setResidentPropertyMap(map);

                if (saleMinMax != null && saleMinMax.length == 2 && AppUtilities.INSTANCE.isDigitsOnly(saleMinMax[0]) && AppUtilities.INSTANCE.isDigitsOnly(saleMinMax[1])) {
                    propertySearchData.setFilterApplied(true);
                    propertySearchData.setMinValue(propertySearchData.getMinFromActualValue(Integer.parseInt(saleMinMax[0])));
                    propertySearchData.setMaxValue(propertySearchData.getMaxFromActualValue(Integer.parseInt(saleMinMax[1])));
                } else {
                    propertySearchData.setMinValue(0);
                    // Default rent range for PG is 0..threshold38.
                    propertySearchData.setMaxValue(AppPreferences.threshold38);
                }

                // There is no else branch, so when the area range is missing or malformed the
                // object keeps its own area defaults.
                if (areaMinMax != null && areaMinMax.length == 2 && AppUtilities.INSTANCE.isDigitsOnly(areaMinMax[0]) && AppUtilities.INSTANCE.isDigitsOnly(areaMinMax[1])) {
                    propertySearchData.setFilterApplied(true);
                    propertySearchData.setAreaSeekbar(true);
                    propertySearchData.setMinArea(propertySearchData.getMinFromActualValue(Integer.parseInt(areaMinMax[0])));
                    propertySearchData.setMaxArea(propertySearchData.getMaxFromActualValue(Integer.parseInt(areaMinMax[1])));
                }

                if (map.size() > 0) {
                    propertySearchData.setFilterApplied(true);
                }
                return propertySearchData;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public void clear(){

    }

}
