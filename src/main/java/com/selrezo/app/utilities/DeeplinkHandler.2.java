package com.selrezo.app.utilities;
import com.selrezo.app.AppController;
import com.selrezo.app.models.LocalityObjForSearch;
import com.selrezo.app.models.PropertySearchData;
import java.util.HashMap;

/**
 * Turns sale and rent search deeplinks into a PropertySearchData. Recognized query values are
 * written onto AppController, and the final object is built from those fields rather than from
 * local variables.
 */
public class DeeplinkHandler {

    /**
     * Parses a sale search link and returns the result of buildCommercialSearchParams, or null
     * when no place id or search text is available. It throws on a link without '?', on a
     * malformed lat_lng, or on a pair with no '=' outside searchParam.
     */
    public PropertySearchData parseSaleSearchUrl(String deeplink) {

        HashMap<String, LocalityObjForSearch> localityDetailsSet;
        // Set before any parsing, so the source is recorded even when the link later throws.
        AppController.getInstance().deeplinkSource = 206;

        applyCityFromUrl(deeplink);

        // The link must contain '?', or index 1 throws ArrayIndexOutOfBoundsException. Text after
        // a second '?' is dropped.
        String sale = deeplink.split("\\?")[1];

        String[] seperatedSaleData = sale.split("&");

        String rent_locanlity;

        String rent_coordinates;

        String rent_property;

        // price and area ranges, each given as "min,max"
        String[] priceRange = null;
        String[] areaRange = null;

        PropertySearchData propertySearchObject = new PropertySearchData();

        // Each pair is matched by substring over its whole "key=value" text, so the first branch
        // whose keyword appears anywhere wins. A value that happens to hold a keyword also
        // matches. The area and price chains below run independently of this one, so one pair can
        // feed a filter and a range at once. A later pair of the same kind overwrites an earlier
        // one.
        for (int i = 0; i < seperatedSaleData.length; i++) {

            if (AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "nbplace")) {
                // Every branch takes the part after the first '='. A pair with no '=' throws, and
                // a value holding '=' is cut at it. Only the searchParam branch catches this.
                rent_locanlity = seperatedSaleData[i].split("=")[1];
                AppController.getInstance().placeIdForNearByLocality = rent_locanlity;

            } else if (AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "lat_lng")) {
                // Expects "lat,lng": lat_lng=12.97,77.59 gives 12.97 and 77.59. A missing part or
                // non-numeric text throws outside any try.
                rent_coordinates = seperatedSaleData[i].split("=")[1].split(",")[0];
                AppController.getInstance().latForLongLatSearch = Double.parseDouble(rent_coordinates);
                AppController.getInstance().longForLongLatSearch = Double.parseDouble(seperatedSaleData[i].split("=")[1].split(",")[1]);

            } else if (AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "topPropertyId")) {
                rent_property = seperatedSaleData[i].split("=")[1];
                AppController.lastSource = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "buildingType")) {
                rent_property = seperatedSaleData[i].split("=")[1];
                AppController.pushToken = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "availability")) {
                rent_property = seperatedSaleData[i].split("=")[1];
                AppController.lastPhase = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "furnishing")) {
                rent_property = seperatedSaleData[i].split("=")[1];
                AppController.getInstance().furnishing = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "parking")) {
                rent_property = seperatedSaleData[i].split("=")[1];
                AppController.getInstance().parking = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "security")) {
                rent_property = seperatedSaleData[i].split("=")[1];
                AppController.lastState = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "gfloor")) {
                rent_property = seperatedSaleData[i].split("=")[1];
                AppController.lastStage = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "floor")) {
                rent_property = seperatedSaleData[i].split("=")[1];
                AppController.getInstance().floors = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "hideAlreadySeen")) {
                rent_property = seperatedSaleData[i].split("=")[1];
                AppController.lastStep = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "withPics")) {
                rent_property = seperatedSaleData[i].split("=")[1];
                AppController.getInstance().withPicsStr = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "orderBy")) {
                rent_property = seperatedSaleData[i].split("=")[1];
                AppController.getInstance().orderBy = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "property_age") || AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "propertyage")) {
                rent_property = seperatedSaleData[i].split("=")[1];
                AppController.lastMode = rent_property;
                AppController.lastMode = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "searchParam")) {
                try {
                    rent_locanlity = seperatedSaleData[i].split("=")[1];
                    AppController.getInstance().localityTextForLocalitySearch = rent_locanlity;
                    AppController.getInstance().localityText = AppUtilities2.getLocalityLabel(AppController.getInstance().localityTextForLocalitySearch);

                    localityDetailsSet = AppUtilities2.getLocalitiesByPlaceId(AppController.getInstance().localityTextForLocalitySearch);
                    AppController.getInstance().setLocalityMap(localityDetailsSet);

                    // iterator().next() throws NoSuchElementException when no locality came back.
                    // The catch below logs it, and the search text and label stay stored. With
                    // several localities, the coordinates come from whichever entry HashMap
                    // iteration yields first.
                    AppController.getInstance().latForLongLatSearch = ((LocalityObjForSearch) AppController.getInstance().getLocalityMap().values().iterator().next()).getLatitude();
                    AppController.getInstance().longForLongLatSearch = ((LocalityObjForSearch) AppController.getInstance().getLocalityMap().values().iterator().next()).getLongitude();

                    // A single locality also supplies the place id, replacing any nbplace value.
                    // Several localities make a merged search and keep the earlier place id.
                    if (AppController.getInstance().getLocalityMap().size() == 1) {
                        AppController.getInstance().isMergedSearch = false;
                        AppController.getInstance().placeIdForNearByLocality = ((LocalityObjForSearch) AppController.getInstance().getLocalityMap().values().iterator().next()).getPlaceId();
                    } else {
                        AppController.getInstance().isMergedSearch = true;
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            if (AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "carpetArea")) {
                areaRange = seperatedSaleData[i].split("=")[1].split(",");
            } else if (AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "plotArea")) {
                // Flags plot area so the default cap below uses maxPlotArea.
                propertySearchObject.setPlotAreaSeekbar(true);
                areaRange = seperatedSaleData[i].split("=")[1].split(",");
            } else if (AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "farea")) {
                areaRange = seperatedSaleData[i].split("=")[1].split(",");
            }

            if (AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "price")) {
                rent_locanlity = seperatedSaleData[i].split("=")[1];
                propertySearchObject.setRent_property(rent_locanlity);
                priceRange = rent_locanlity.split(",");
            } else if (AppUtilities2.containsIgnoreCase(seperatedSaleData[i], "rent")) {
                rent_locanlity = seperatedSaleData[i].split("=")[1];
                propertySearchObject.setRent_property(rent_locanlity);
                priceRange = rent_locanlity.split(",");
            }


        }

        // These fields live on the AppController singleton and this method never clears them, so a
        // place id or search text left by an earlier deeplink also passes this check. The method
        // returns null only when both are empty.
        if ((AppController.getInstance().placeIdForNearByLocality != null && !AppController.getInstance().placeIdForNearByLocality.equals(""))
                || (AppController.getInstance().localityTextForLocalitySearch != null && !AppController.getInstance().localityTextForLocalitySearch.isEmpty())) {
            AppController.getInstance().isFromDeeplinkPrimarySearch = true;
            propertySearchObject.setPropertyAge(AppController.deviceToken);
            propertySearchObject.setGFloor(AppController.lastStage);
            // The contains check leaves security unset when no usable value arrived.
            // Boolean.parseBoolean returns true only for the exact text "true" in any case, so a
            // value that merely contains "true" still gives false.
            if (AppUtilities2.containsIgnoreCase(AppController.lastState, "true") || AppUtilities2.containsIgnoreCase(AppController.lastState, "false")) {
                propertySearchObject.setSecurity(Boolean.parseBoolean(AppController.lastState));
            }
            propertySearchObject.setFloors(AppController.getInstance().floors);
            propertySearchObject.setHideAlreadySeen(AppController.lastStep);
            propertySearchObject.setOrderBy(AppController.getInstance().orderBy);
            propertySearchObject.setAvailability(AppController.lastPhase);
            propertySearchObject.setLeaseType(AppController.getInstance().ownerRow);
            propertySearchObject.setFurnishing(AppController.getInstance().furnishing);
            propertySearchObject.setParking(AppController.getInstance().parking);
            propertySearchObject.setTopPropertyID(AppController.lastSource);
            propertySearchObject.setPlaceId(AppController.getInstance().placeIdForNearByLocality);
            propertySearchObject.setLatitude(AppController.getInstance().latForLongLatSearch);
            propertySearchObject.setLongitude(AppController.getInstance().longForLongLatSearch);
            propertySearchObject.setSearchParams(AppController.getInstance().localityTextForLocalitySearch);
            propertySearchObject.setSearchLocationNames(AppController.getInstance().localityText);
            propertySearchObject.setLocalityMap(AppController.getInstance().getLocalityMap());
            HashMap<String, String> otherPorps = AppUtilities2.getInstance().parseSearchFilters(deeplink,
                    true);

            // Needs exactly two digit-only parts. For example, "price=1000000,5000000" passes
            // 1000000 and 5000000 to the seekbar mapping. Digit strings above 2147483647 still
            // pass isDigitsOnly and make Integer.parseInt throw.
            if (priceRange != null && priceRange.length == 2 && AppUtilities.INSTANCE.isDigitsOnly(priceRange[0]) && AppUtilities.INSTANCE.isDigitsOnly(priceRange[1])) {
                propertySearchObject.setFilterApplied(true);
                // Stores the raw "min,max" text, overwriting any price entry parseSearchFilters
                // produced.
                otherPorps.put("price", propertySearchObject.getRent_property());
                propertySearchObject.setMinValue(propertySearchObject.getMinFromActualValue(Integer.parseInt(priceRange[0])));
                propertySearchObject.setMaxValue(propertySearchObject.getMaxFromActualValue(Integer.parseInt(priceRange[1])));
            } else {
                propertySearchObject.setMaxValue(0);
                propertySearchObject.setMaxValue(AppPreferences.maxSalePrice);
            }

            // Same rule as the price range. The mapped maximum goes to both the residential and
            // the commercial area fields.
            if (areaRange != null && areaRange.length == 2 && AppUtilities.INSTANCE.isDigitsOnly(areaRange[0]) && AppUtilities.INSTANCE.isDigitsOnly(areaRange[1])) {
                propertySearchObject.setFilterApplied(true);
                propertySearchObject.setAreaSeekbar(true);
                propertySearchObject.setMinArea(propertySearchObject.getMinFromActualValue(Integer.parseInt(areaRange[0])));
                int maxArea = propertySearchObject.getMaxFromActualValue(Integer.parseInt(areaRange[1]));
                propertySearchObject.setMaxArea(maxArea);
                propertySearchObject.setMaxAreaComm(maxArea);
            } else {
                propertySearchObject.setMinArea(0);
                // A plotArea pair in the query picks the plot cap instead of the carpet cap.
                if (propertySearchObject.getPlotAreaSeekbar())
                    propertySearchObject.setMaxAreaComm(AppPreferences.maxPlotArea);
                else
                    propertySearchObject.setMaxAreaComm(AppPreferences.maxCarpetArea);
            }

            // Any other parsed filter also marks the search as filtered, even without a valid
            // price or area range.
            if (otherPorps.size() > 0)
                propertySearchObject.setFilterApplied(true);

            propertySearchObject.setCommercialPropertyMap(otherPorps);
            return AppUtilities2.getInstance().buildCommercialSearchParams(propertySearchObject);
        }
        return null;
    }

    /**
     * Parses a rent search link with the same rules as the sale path. The price range comes only
     * from "rent" pairs, and "farea" is checked only when the pair holds no "rent".
     */
    public PropertySearchData parseRentSearchUrl(String deeplink) {

        HashMap<String, LocalityObjForSearch> localityDetailsSet;
        AppController.getInstance().deeplinkSource = 205;

        String rent = deeplink.split("\\?")[1];

        String[] seperatedRentData = rent.split("&");

        String searchParam;

        String latlong;

        String rent_property;

        // Runs after the query split, so a link with no '?' throws before the city is applied,
        // unlike the sale path.
        applyCityFromUrl(deeplink);
        // price and area ranges, each given as "min,max"
        String[] priceRange = null;
        String[] areaRangeComm = null;

        PropertySearchData propertySearchObject = new PropertySearchData();

        for (int i = 0; i < seperatedRentData.length; i++) {
            if (AppUtilities2.containsIgnoreCase(seperatedRentData[i], "nbplace")) {
                searchParam = seperatedRentData[i].split("=")[1];
                AppController.getInstance().placeIdForNearByLocality = searchParam;
            } else if (AppUtilities2.containsIgnoreCase(seperatedRentData[i], "lat_lng")) {
                latlong = seperatedRentData[i].split("=")[1].split(",")[0];
                AppController.getInstance().latForLongLatSearch = Double.parseDouble(latlong);
                AppController.getInstance().longForLongLatSearch = Double.parseDouble(seperatedRentData[i].split("=")[1].split(",")[1]);
            } else if (AppUtilities2.containsIgnoreCase(seperatedRentData[i], "topPropertyId")) {
                rent_property = seperatedRentData[i].split("=")[1];
                AppController.lastSource = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedRentData[i], "buildingType")) {
                rent_property = seperatedRentData[i].split("=")[1];
                AppController.pushToken = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedRentData[i], "availability")) {
                rent_property = seperatedRentData[i].split("=")[1];
                AppController.lastPhase = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedRentData[i], "furnishing")) {
                rent_property = seperatedRentData[i].split("=")[1];
                AppController.getInstance().furnishing = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedRentData[i], "parking")) {
                rent_property = seperatedRentData[i].split("=")[1];
                AppController.getInstance().parking = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedRentData[i], "security")) {
                rent_property = seperatedRentData[i].split("=")[1];
                AppController.lastState = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedRentData[i], "gfloor")) {
                rent_property = seperatedRentData[i].split("=")[1];
                AppController.lastStage = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedRentData[i], "floor")) {
                rent_property = seperatedRentData[i].split("=")[1];
                AppController.getInstance().floors = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedRentData[i], "hideAlreadySeen")) {
                rent_property = seperatedRentData[i].split("=")[1];
                AppController.lastStep = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedRentData[i], "withPics")) {
                rent_property = seperatedRentData[i].split("=")[1];
                AppController.getInstance().withPicsStr = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedRentData[i], "orderBy")) {
                rent_property = seperatedRentData[i].split("=")[1];
                AppController.getInstance().orderBy = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedRentData[i], "property_age") || AppUtilities2.containsIgnoreCase(seperatedRentData[i], "propertyage")) {
                rent_property = seperatedRentData[i].split("=")[1];
                AppController.lastMode = rent_property;
                AppController.lastMode = rent_property;
            } else if (AppUtilities2.containsIgnoreCase(seperatedRentData[i], "searchParam")) {
                try {
                    searchParam = seperatedRentData[i].split("=")[1];
                    AppController.getInstance().localityTextForLocalitySearch = searchParam;
                    AppController.getInstance().localityText = AppUtilities2.getLocalityLabel(AppController.getInstance().localityTextForLocalitySearch);

                    localityDetailsSet = AppUtilities2.getLocalitiesByPlaceId(AppController.getInstance().localityTextForLocalitySearch);
                    AppController.getInstance().setLocalityMap(localityDetailsSet);
                    AppController.getInstance().latForLongLatSearch = ((LocalityObjForSearch) AppController.getInstance().getLocalityMap().values().iterator().next()).getLatitude();
                    AppController.getInstance().longForLongLatSearch = ((LocalityObjForSearch) AppController.getInstance().getLocalityMap().values().iterator().next()).getLongitude();
                    if (AppController.getInstance().getLocalityMap().size() == 1) {
                        AppController.getInstance().isMergedSearch = false;
                        AppController.getInstance().placeIdForNearByLocality = ((LocalityObjForSearch) AppController.getInstance().getLocalityMap().values().iterator().next()).getPlaceId();

                    } else
                        AppController.getInstance().isMergedSearch = true;
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            if (AppUtilities2.containsIgnoreCase(seperatedRentData[i], "carpetArea")) {
                areaRangeComm = seperatedRentData[i].split("=")[1].split(",");
            } else if (AppUtilities2.containsIgnoreCase(seperatedRentData[i], "plotArea")) {
                propertySearchObject.setPlotAreaSeekbar(true);
                areaRangeComm = seperatedRentData[i].split("=")[1].split(",");
            }

            // A pair containing both "rent" and "farea" sets only the price range here.
            if (AppUtilities2.containsIgnoreCase(seperatedRentData[i], "rent")) {
                searchParam = seperatedRentData[i].split("=")[1]; // rent property
                propertySearchObject.setRent_property(searchParam);
                priceRange = searchParam.split(",");
            } else if (AppUtilities2.containsIgnoreCase(seperatedRentData[i], "farea")) {
                areaRangeComm = seperatedRentData[i].split("=")[1].split(",");
            }
        }

        if ((AppController.getInstance().placeIdForNearByLocality != null && !AppController.getInstance().placeIdForNearByLocality.equals(""))
                || (AppController.getInstance().localityTextForLocalitySearch != null && !AppController.getInstance().localityTextForLocalitySearch.isEmpty())) {

            AppController.getInstance().isFromDeeplinkPrimarySearch = true;
            propertySearchObject.setPropertyAge(AppController.deviceToken);
            propertySearchObject.setGFloor(AppController.lastStage);
            if (AppUtilities2.containsIgnoreCase(AppController.lastState, "true") || AppUtilities2.containsIgnoreCase(AppController.lastState, "false")) {
                propertySearchObject.setSecurity(Boolean.parseBoolean(AppController.lastState));
            }
            propertySearchObject.setFloors(AppController.getInstance().floors);
            propertySearchObject.setOrderBy(AppController.getInstance().orderBy);
            propertySearchObject.setHideAlreadySeen(AppController.lastStep);
            propertySearchObject.setAvailability(AppController.lastPhase);
            propertySearchObject.setLeaseType(AppController.getInstance().ownerRow);
            propertySearchObject.setFurnishing(AppController.getInstance().furnishing);
            propertySearchObject.setParking(AppController.getInstance().parking);
            propertySearchObject.setTopPropertyID(AppController.lastSource);
            propertySearchObject.setPlaceId(AppController.getInstance().placeIdForNearByLocality);
            propertySearchObject.setLatitude(AppController.getInstance().latForLongLatSearch);
            propertySearchObject.setLongitude(AppController.getInstance().longForLongLatSearch);
            propertySearchObject.setSearchParams(AppController.getInstance().localityTextForLocalitySearch);
            propertySearchObject.setSearchLocationNames(AppController.getInstance().localityText);
            propertySearchObject.setLocalityMap(AppController.getInstance().getLocalityMap());

            HashMap<String, String> otherPorps = AppUtilities2.getInstance().parseSearchFilters(deeplink,
                    true);

            if (priceRange != null && priceRange.length == 2 && AppUtilities.INSTANCE.isDigitsOnly(priceRange[0]) && AppUtilities.INSTANCE.isDigitsOnly(priceRange[1])) {
                propertySearchObject.setFilterApplied(true);
                // Stores the raw "min,max" text under "rent", overwriting any entry
                // parseSearchFilters produced.
                otherPorps.put("rent", propertySearchObject.getRent_property());
                propertySearchObject.setMinValue(propertySearchObject.getMinFromActualValue(Integer.parseInt(priceRange[0])));
                propertySearchObject.setMaxValue(propertySearchObject.getMaxFromActualValue(Integer.parseInt(priceRange[1])));
            } else {
                propertySearchObject.setMaxValue(0);
                propertySearchObject.setMaxValue(AppPreferences.maxRentPrice);
            }

            if (areaRangeComm != null && areaRangeComm.length == 2 && AppUtilities.INSTANCE.isDigitsOnly(areaRangeComm[0]) && AppUtilities.INSTANCE.isDigitsOnly(areaRangeComm[1])) {
                propertySearchObject.setFilterApplied(true);
                propertySearchObject.setAreaSeekbar(true);
                propertySearchObject.setMinArea(propertySearchObject.getMinFromActualValue(Integer.parseInt(areaRangeComm[0])));
                int maxAreaComm = propertySearchObject.getMaxFromActualValue(Integer.parseInt(areaRangeComm[1]));
                propertySearchObject.setMaxArea(maxAreaComm);
                propertySearchObject.setMaxAreaComm(maxAreaComm);
            } else {
                propertySearchObject.setMinArea(0);
                if (propertySearchObject.getPlotAreaSeekbar())
                    propertySearchObject.setMaxAreaComm(AppPreferences.maxPlotArea);
                else
                    propertySearchObject.setMaxAreaComm(AppPreferences.maxCarpetArea);
            }

            if (otherPorps.size() > 0)
                propertySearchObject.setFilterApplied(true);

            propertySearchObject.setCommercialPropertyMap(otherPorps);
            AppUtilities2 appUtilities2 = AppUtilities2.getInstance();
            return appUtilities2.buildCommercialSearchParams(propertySearchObject);
        }
        return null;
    }
}
