/*
 * Holds one real-estate listing as plain fields and turns them into display text, prices, image
 * URLs and a map position for clustering. Three long constructors fill the field set for general
 * listings, PG listings (which force the PG product type) and commercial listings (which turn
 * literal "null" strings into empty ones); each then builds thumbnailList and imageList from the
 * photos JSON string and rebuilds nearByPropertyList from seoDescription, so those source fields
 * must be assigned before those calls. A short constructor for list cards fills only a handful of
 * fields and leaves the derived lists unset. Many getters re-parse JSON strings (photos,
 * amenitiesMap, roomTypes, rules, scores, leaseTypeNew, commercialAmenities) on every call and
 * return empty, null or "NA" results when parsing fails. productType chooses the branch taken by
 * most formatting getters such as getPrice, getTitle, getSubTitle and getTypeDescExtended.
 */
package com.selrezo.app.models;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.PriceFormatter;
import com.selrezo.app.utilities.ApiUrls;

import checks.BooleanUtils2;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable model that also acts as a map ClusterItem through getPosition. The transient fields
 * are skipped by Java serialization, and since constructors and field initializers do not run on
 * deserialization they come back null in a deserialized copy.
 */
public class PropertyItem implements Serializable, ClusterItem, PypActivityModel {
    private static final String TAG = "PropertyItem";
    String aea_;
    String buildingId;
    String completionCertificate;
    private PropertyNudgeData detailNudge;
    String electricityConnection;
    private Highlights highlights;
    String khataCertificate;
    String khataCertificateType;
    Integer leaseYears;
    private PropertyNudgeData listingNudge;
    String maintenance;
    String markedRentedReason;
    String nbFlixVideoUrl;
    String occupationCertificate;
    int pagenumber;
    int plotLength;
    String plotProjectName;
    int plotWidth;
    int pricePerUnit;
    String propertyTax;
    int roadFacingWidth;
    String saleDeed;
    boolean selfListing;
    int serialNumber;
    String sewageConnection;
    private boolean showActivate;
    private ArrayList<PropertyVideoData> videoDataList;
    /**
     * Starts as an empty string rather than null so getCommute returns "" until setCommute is
     * called.
     */
    String commute = "";
    String commuteType = "";
    boolean hasNotes = false;
    public boolean allowCloning = false;
    boolean isLive = false;
    /**
     * Distance value kept only through its getter and setter; it starts at 0.0 and nothing in this
     * class computes it.
     */
    Double nearByDistance = 0.0;
    boolean isFromPropertyMainPage = false;
    String propertyTitle = "";
    String secondaryTitle = "";
    /**
     * Kept as text, not a number, so callers must parse it themselves; "0" until setViewingCount
     * is called.
     */
    String viewingCount = "0";
    int activeViewCount = 0;
    boolean viewingVisibility = false;
    boolean boundaryWall = false;
    String nonVegAllowed = "";
    String drinking = "";
    String smoking = "";
    String bathroom = "";
    String bathroomAttached = "";
    String ac = "";
    String balcony = "";
    String gatedSecurity = "";
    /**
     * PG fallback rent: getPGRent shows this value when roomTypes has no active room. Set by the
     * PG constructor or setMinRent.
     */
    private long minRent = 0L;
    private long minDeposit = 0L;
    private boolean isContactedStatusDetails = false;
    /**
     * Maps the "name" of each object in the seoDescription JSON array to that object; rebuilt by
     * getNearByProperty. Transient, so it is not carried through Java serialization.
     */
    private transient HashMap<String, JSONObject> nearByPropertyList = new HashMap<>();
    long postedOn;
    Visit visit;
    String localityID;
    ProductType productType;
    String propertyID;
    String title;
    String description;
    /**
     * Latitude and longitude are combined into the LatLng returned by getPosition for map
     * clustering.
     */
    double latitude;
    double longitude;
    private int pinCode;
    boolean isActive;
    private String accommodation;
    private String city;
    String locality;
    String street;
    String society;
    private String gender;
    private String availableFor;
    long availableFrom;
    private boolean foodIncluded;
    private boolean breakfast;
    private boolean lunch;
    private boolean dinner;
    private String gateClosingTime;
    String state;
    private String rules;
    private String customRules;
    /**
     * JSON array string; each room object is read for "rent", "deposit", "active" and "occupancy"
     * by the PG price and room-type getters.
     */
    private String roomTypes;
    private boolean laundry;
    private boolean warden;
    private boolean roomCleaning;
    String parkingAvailable;
    /**
     * JSON object string of amenity key to boolean; getAmenitiesAsList keeps the keys whose value
     * is true.
     */
    String amenitiesMap;
    /**
     * JSON array string of photo objects, each with an "imagesMap" of original, large, medium and
     * thumbnail file names plus w, h, state, title, displayPic and landscape.
     */
    String photos;
    private boolean managed;
    String inactiveReason;
    String shortUrl;
    String detailUrl;
    boolean issponsored;
    /**
     * Nullable on purpose: showMaintenance only tests for null, while the maintenance amount
     * getters also pass it to BooleanUtils2.isNotTrue.
     */
    Boolean hasMaintenance;
    Double maintenanceAmount;
    boolean isPremium;
    String ownerId;
    boolean promotedB;
    String combineDescription;
    String ownerDescription;
    boolean gymVisibility;
    long lastActivationDate;
    long activationDate;
    long lastUpdateDate;
    String seoDescription;
    String plotArea;
    Integer carpetArea;
    /**
     * Both lists are filled from photos by the long constructors and are not refreshed by
     * setPhotos, so they keep the URLs of the photos string present at construction.
     */
    private transient List<String> thumbnailList;
    private transient List<String> imageList;
    private boolean negotiable;
    boolean shortlistedByLoggedInUser;
    String nbLocalityId;
    /**
     * Boxed values; getFloor and the floor display getters unbox them, so they must be non-null
     * before those are called.
     */
    Integer floor;
    Integer totalFloors;
    public String propertyType;
    String furnishing;
    String commercialPropertyType;
    String commercialPropertyTypeDesc;
    String localityType;
    String localityTypeDesc;
    String ageOfProperty;
    String ageOfPropertyDesc;
    String commercialPowerBackup;
    String commercialPowerBackupDesc;
    String commercialLift;
    String commercialLiftDesc;
    String commercialParking;
    String commercialParkingDesc;
    String previousOccupancy;
    String previousOccupancyDesc;
    Integer noOfAvailableSlots;
    String otherFeatures;
    String idealFor;
    /**
     * Rent amount; a value of 10 or less also makes isForLease return true.
     */
    long rent;
    long deposit;
    double maintenanceCost;
    boolean rentNegotiable;
    boolean depositNegotiable;
    boolean maintenanceExtra;
    Integer leaseDuration;
    Integer lockInPeriod;
    String landmark;
    /**
     * Commercial sale price; it is a double, but getRawPrice truncates it to a whole number.
     */
    double price;
    boolean priceNegotiable;
    String ownershipType;
    boolean isShortListed;
    String defaultEmi;
    String commercialBuildingType;
    String commercialBuildingTypeDesc;
    String commercialAmenities;
    private Integer commercialBathroom;
    /**
     * Size as text; getRawSize parses it with Long.parseLong, so when non-empty it must contain
     * only digits.
     */
    String size;
    String formattedCost;
    long cost;
    String emi;
    Integer bathrooms;
    Integer balconies;
    String type;
    boolean isPropertyVerified;
    boolean isLoanVerified;
    String facing;
    /**
     * Age code read by getAge: -1 under construction, 0, 1, 3, 5 and 10 mark the start of each age
     * band.
     */
    Integer age;
    String flooring;
    Integer flats;
    String powerBackup;
    String waterSupply;
    String preferredTenant;
    String leaseType;
    String leaseTypeNew;
    boolean isSharedAccommodation;
    String tenantType;
    String accommodationType;
    /**
     * JSON object string whose "transit" and "lifestyle" entries supply getCommuteScore and
     * getLivabilityScore.
     */
    String scores;
    boolean spotLight;
    String spt_impressions;
    boolean loanAvailable;
    /**
     * Explicit lease flag, combined with the low-rent rule in isForLease.
     */
    boolean isForLease;
    int servantRoom;
    String kitchen;
    int cupboard;
    String buildingType;
    private String thumbnailImage;

    /**
     * Lightweight constructor for list cards: the title is stored as both title and propertyTitle,
     * and productType comes from the propertyType text through the static getPropertyType. The
     * image string goes to thumbnailImage rather than photos, so photo-based getters find photos
     * null and return "" or empty lists, while thumbnailList and imageList stay null.
     */
    public PropertyItem(String propertyID, String title, String propertyType, String formattedCost,
                        String images, boolean isShortlisted, String locality) {
        this.propertyID = propertyID;
        this.title = title;
        this.propertyTitle = title;
        this.propertyType = propertyType;
        // Resolves the enum before any getter runs, because most formatting getters branch on
        // productType; a null or empty propertyType leaves it null.
        productType = getPropertyType(propertyType);
        this.formattedCost = formattedCost;
        this.thumbnailImage = images;
        this.isShortListed = isShortlisted;
        this.locality = locality;
    }

    /**
     * Turns a stored image file name into a full URL by using the text before the first underscore
     * as a folder. Example: "abc_123.jpg" becomes imagesPathUrl + "abc/abc_123.jpg"; a name
     * without an underscore uses the whole name as the folder, and null or empty input gives "".
     */
    private String cookURL(String value) {
        if (!TextUtils.isEmpty(value)) {
            String[] array = value.split("_");
            return ApiUrls.imagesPathUrl +
                    array[0] + "/" + value;

        } else {
            return "";
        }
    }

    /**
     * Converts null or the literal text "null" (any case) into "", returning every other value
     * unchanged; the commercial constructor uses it so its description getters see an empty string
     * instead of "null".
     */
    private String filterNull(String value) {
        if (value != null && !value.equalsIgnoreCase("null")) {
            return value;
        }
        return "";
    }

    /**
     * Formats rent through PriceFormatter and removes each ".00" from the result, so a whole
     * amount is shown without two zero decimals.
     */
    private String getCommercialRent() {
        return PriceFormatter.formatDouble(rent).replace(".00", "");
    }

    /**
     * Rebuilds nearByPropertyList from seoDescription, which must be a JSON array of objects. The
     * map is cleared first, so a null seoDescription or a parse failure leaves it empty;
     * non-object elements are skipped, an object without "name" is stored under "", and a later
     * object with the same name replaces the earlier one.
     */
    private void getNearByProperty() {

        nearByPropertyList.clear();
        if (getSeoDescription() == null) {
            return;
        }

        try {
            JSONArray array = new JSONArray(getSeoDescription());
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject mObject = array.optJSONObject(i);
                    if (mObject != null) {
                        nearByPropertyList.put(mObject.optString("name"), mObject);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps listing type text to the enum, ignoring case. Null or empty input gives null; "buy",
     * "pg", "rent", "plot" and "commercial_rent" match their constants, and any other non-empty
     * text, for example "xyz", falls through to COMMERCIAL_BUY.
     */
    static public ProductType getPropertyType(String type) {
        ProductType propertyType = null;
        if (type != null && !type.isEmpty()) {
            if (type.equalsIgnoreCase("BUY"))
                propertyType = ProductType.BUY;
            else if (type.equalsIgnoreCase("PG"))
                propertyType = ProductType.PG;
            else if (type.equalsIgnoreCase("RENT"))
                propertyType = ProductType.RENT;
            else if (type.equalsIgnoreCase("PLOT"))
                propertyType = ProductType.PLOT;
            else if (type.equalsIgnoreCase(ProductType.COMMERCIAL_RENT.name()))
                propertyType = ProductType.COMMERCIAL_RENT;
            else if (type.equalsIgnoreCase(ProductType.PLOT.name()))
                propertyType = ProductType.PLOT;
            else
                propertyType = ProductType.COMMERCIAL_BUY;
        }
        return propertyType;
    }

    public String getAc() {
        return ac;
    }

    public String getAccommodation() {
        return accommodation;
    }

    public String getAccommodationType() {
        return accommodationType;
    }

    public long getActivationDate() {
        return activationDate;
    }

    public int getActiveViewCount() {
        return activeViewCount;
    }

    public String getAea_() {
        return aea_;
    }

    /**
     * Converts the age code to a label: -1 under construction, 0 under a year, and 1, 3, 5, 10 as
     * the lower bounds of the bands; any other code, such as 2, returns "NA". age is unboxed by
     * the switch, so it must be non-null.
     */
    public String getAge() {
        switch (age) {
            case -1:
                return "Under Construction";
            case 0:
                return "Less than 1 year";
            case 1:
                return "1-3 years";
            case 3:
                return "3-5 years";
            case 5:
                return "5-10 years";
            case 10:
                return ">10 years";
            default:
                return "NA";
        }
    }

    public String getAgeOfProperty() {
        return ageOfProperty;
    }

    public String getAgeOfPropertyDesc() {
        return ageOfPropertyDesc;
    }

    /**
     * Collects amenity keys whose value reads as true through optBoolean. Example:
     * {"GYM":true,"LIFT":false} gives ["GYM"]. A null amenitiesMap or one that does not parse
     * yields an empty list rather than null.
     */
    public List<String> getAmenitiesAsList() {
        List<String> amenities = new ArrayList();
        JSONObject amenitiesJson = amenitiesMap == null ? null : getAmenitiesMap();
        if (amenitiesJson == null) {
            return amenities;
        }
        Iterator<?> keys = amenitiesJson.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            if (amenitiesJson.optBoolean(key)) {
                amenities.add(key);
            }
        }
        return amenities;
    }

    /**
     * Parses amenitiesMap on each call; a JSONException is printed and null is returned, so
     * callers must check for null.
     */
    public JSONObject getAmenitiesMap() {
        JSONObject amenities = null;
        try {
            amenities = new JSONObject(amenitiesMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return amenities;
    }

    /**
     * Loan base amount: for RENT listings the deposit, otherwise 80% of cost, so a cost of
     * 5,000,000 gives 4,000,000.0. productType must be non-null because equals is called on it.
     */
    public double getApplicableLoanAmount() {
        if (this.getProductType().equals(ProductType.RENT)) {
            return deposit;
        } else {
            return 0.8 * cost;
        }
    }

    public String getAvailability() {
        // Passes the availableFrom epoch value to AppUtilities2 as a decimal string for
        // formatting.
        return AppUtilities2.getInstance().formatEpochString("" + availableFrom);
    }

    public String getAvailableFor() {
        // Normalises the audience to exactly "Student" or "Professional" when either matches
        // ignoring case; any other value gives "NA". availableFor must be non-null.
        return availableFor.equalsIgnoreCase("Student") ? "Student" : availableFor.equalsIgnoreCase("Professional") ? "Professional" : "NA";
    }

    /**
     * Commercial listings use their own date format; for others a date already in the past,
     * including an unset 0, shows "Immediately", and a future date is formatted as day, month and
     * year.
     */
    public String getAvailableFrom() {
        if (productType == ProductType.COMMERCIAL_BUY || productType == ProductType.COMMERCIAL_RENT) {
            return getCommercialAvailableFrom();
        } else {
            if (new Date().getTime() > availableFrom) {
                return "Immediately";
            } else {
                return AppUtilities2.formatDateDdMmYyyy(availableFrom);
            }
        }
    }

    public long getAvailableFromObject() {
        return availableFrom;
    }

    /**
     * Chooses one of two fixed ids for getString depending on whether the count is 0 or 1 or any
     * other number, then puts the count in place of the "_no" placeholder. Example: 2 balconies
     * uses the first id with "_no" replaced by "2". balconies must be non-null.
     */
    public String getBalconies() {
        return AppController.getInstance()
                .getString(balconies.intValue() != 1 && balconies.intValue() != 0 ? 2131951685 : 2131951686)
                .replace("_no", "" + balconies);
    }

    public String getBalcony() {
        return balcony;
    }

    public String getBathroom() {
        return bathroom;
    }

    public String getBathroomAttached() {
        return bathroomAttached;
    }

    /**
     * Same placeholder approach as getBalconies, but here only a count of exactly 1 takes the
     * first id and 0 is grouped with the larger counts.
     */
    public String getBathrooms() {
        return AppController.getInstance().getString(bathrooms.intValue() == 1 ? 2131951687 : 2131951688)
                .replace("_no", "" + bathrooms);
    }

    public Integer getBathroomsCount() {
        return bathrooms;
    }

    /**
     * Bedroom count from the type code: RK1 and BHK1 both give "1", BHK4PLUS gives "4+", and an
     * empty or unknown code gives "0".
     */
    public String getBedrooms() {
        if (!TextUtils.isEmpty(getType())) {
            switch (getType()) {
                case "RK1":
                case "BHK1":
                    return "1";
                case "BHK2":
                    return "2";
                case "BHK3":
                    return "3";
                case "BHK4":
                    return "4";
                case "BHK4PLUS":
                    return "4+";
                default:
                    break;
            }
        }
        return "0";
    }

    public String getBuildingId() {
        return buildingId;
    }

    public String getBuildingType() {
        return buildingType;
    }

    public String getBuyCost() {
        return PriceFormatter.formatDouble(cost);
    }

    /**
     * Formats the carpet area as a whole number with the separators from
     * AppUtilities2.getEnglishFormatSymbols and appends the square-feet text.
     */
    public String getCarpetArea() {
        return new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols()).format(carpetArea) + " "
                + AppController.getInstance().getString(R.string.text_sq_ft);
    }

    public int getCarpetAreaValue() {
        return carpetArea;
    }

    public String getCity() {
        return city;
    }

    public String getCombineDescription() {
        return combineDescription;
    }

    /**
     * Parses commercialAmenities on each call; empty text or any exception gives null. The
     * commercial amenity getters call this up to three times each, parsing the string again every
     * time.
     */
    public JSONObject getCommercialAmenitiesMap() {
        try {
            if (TextUtils.isEmpty(commercialAmenities)) {
                return null;
            } else {
                return new JSONObject(commercialAmenities);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Commercial dates older than now show "Immediately"; later dates use the shorter
     * formatDateDmy format instead of the one used for residential listings.
     */
    public String getCommercialAvailableFrom() {
        String formattedDate;
        if (availableFrom < System.currentTimeMillis()) {
            formattedDate = "Immediately";
        } else {
            formattedDate = AppUtilities2.formatDateDmy(availableFrom);
        }
        return formattedDate;
    }

    /**
     * Decodes the commercial washroom code: null gives "NA", 0 "No Washroom", -1 "Shared", and any
     * other value, positive or negative, "Private".
     */
    public String getCommercialBathroom() {
        String bathroom;
        if (commercialBathroom == null) {
            bathroom = "NA";
        } else if (commercialBathroom == 0) {
            bathroom = "No Washroom";
        } else if (commercialBathroom == -1) {
            bathroom = "Shared";
        } else {
            bathroom = "Private";
        }
        return bathroom;
    }

    public String getCommercialBuildingTypeDesc() {
        return commercialBuildingTypeDesc;
    }

    public AppPreferences.ParkingType getCommercialLift() {
        return AppPreferences.ParkingType.findByKey(commercialLift);
    }

    public String getCommercialLiftDesc() {
        if (TextUtils.isEmpty(commercialLiftDesc) || commercialParkingDesc.equalsIgnoreCase("null")) {
            return "NA";
        } else {
            return commercialLiftDesc;
        }
    }

    public AppPreferences.ParkingType getCommercialParking() {
        return AppPreferences.ParkingType.findByKey(commercialParking);
    }

    /**
     * Appends the slot count when the parking key maps to RESERVED or PUBLIC_RESERVED. Example:
     * description "Reserved" with 3 slots gives "Reserved (3 slots)"; counts of 1 or less use
     * "slot". noOfAvailableSlots is unboxed here, so it must be set for those parking types.
     */
    public String getCommercialParkingDesc() {
        if (TextUtils.isEmpty(commercialParkingDesc) || commercialParkingDesc.equalsIgnoreCase("null")) {
            return "NA";
        } else {
            AppPreferences.ParkingType parkingType = AppPreferences.ParkingType.findByKey(commercialParking);
            if (parkingType == AppPreferences.ParkingType.RESERVED || parkingType == AppPreferences.ParkingType.PUBLIC_RESERVED) {
                int totalSlots = getNoOfAvailableSlots();
                return commercialParkingDesc + " (" + totalSlots + " " + (totalSlots > 1 ? "slots" : "slot") + ")";
            } else {
                return commercialParkingDesc;
            }
        }
    }

    public AppPreferences.PowerBackupType getCommercialPowerBackup() {
        return AppPreferences.PowerBackupType.findByKey(commercialPowerBackup);
    }

    public String getCommercialPowerBackupDesc() {
        if (TextUtils.isEmpty(commercialPowerBackupDesc) || commercialPowerBackupDesc.equalsIgnoreCase("null")) {
            return "NA";
        } else {
            return commercialPowerBackupDesc;
        }
    }

    public String getCommercialPrice() {
        return PriceFormatter.formatDouble(price).replace(".00", "");
    }

    /**
     * Numeric amount used by getPerSqFtPrice: rent for commercial rentals, otherwise the sale
     * price.
     */
    public double getCommercialPriceAccordingToType() {
        if (getProductType() == ProductType.COMMERCIAL_RENT) {
            return getRentLong();
        } else {
            return getPriceDouble();
        }
    }

    public String getCommercialPropertyType() {
        return commercialPropertyType == null ? "" : commercialPropertyType;
    }

    public String getCommercialPropertyTypeDesc() {
        return commercialPropertyTypeDesc;
    }

    /**
     * Three-way result: "NA" when amenities are absent or lack the key, otherwise "Yes" or "No"
     * from the key's boolean value; the water storage and wifi getters follow the same pattern.
     */
    public String getCommercialSecurity() {
        String fare;
        if (getCommercialAmenitiesMap() != null && getCommercialAmenitiesMap().has("SECURITY")) {
            fare = (getCommercialAmenitiesMap().optBoolean("SECURITY")) ? "Yes" : "No";
        } else {
            fare = "NA";
        }
        return fare;
    }

    public String getCommercialWaterStorage() {
        String fare;
        if (getCommercialAmenitiesMap() != null && getCommercialAmenitiesMap().has("WATER_STORAGE_FACILITY")) {
            fare = (getCommercialAmenitiesMap().optBoolean("WATER_STORAGE_FACILITY")) ? "Yes" : "No";
        } else {
            fare = "NA";
        }
        return fare;
    }

    //Amenities
    public String getCommercialWifi() {
        String fare;
        if (getCommercialAmenitiesMap() != null && getCommercialAmenitiesMap().has("WIFI")) {
            fare = (getCommercialAmenitiesMap().optBoolean("WIFI")) ? "Yes" : "No";
        } else {
            fare = "NA";
        }
        return fare;
    }

    public String getCommute() {
        return commute;
    }

    /**
     * Reads "transit" from the scores JSON. A null or unparseable scores string is caught and
     * leaves 0.0, but a parsed object without "transit" returns optDouble's NaN, unlike
     * getLivabilityScore which checks has() first.
     */
    public double getCommuteScore() {
        double commuteScore = 0.00;
        try {
            JSONObject mScoreObj = new JSONObject(getScores());
            commuteScore = mScoreObj.optDouble("transit");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
        return commuteScore;
    }

    public String getCommuteType() {
        return commuteType;
    }

    public String getCompletionCertificate() {
        return completionCertificate;
    }

    public boolean getContactedStatusDetails() {
        return isContactedStatusDetails;
    }

    public long getCost() {
        return cost;
    }

    public int getCupboard() {
        return cupboard;
    }

    public String getCustomRules() {
        return customRules;
    }

    public String getDefaultEmi() {
        return defaultEmi;
    }

    /**
     * Prefixes the rupees string to the deposit formatted as a whole number with the English
     * format symbols.
     */
    public String getDeposit() {
        NumberFormat format = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());
        return AppController.getInstance().getString(R.string.rupees) + format.format(deposit);
    }

    public long getDepositLong() {
        return deposit;
    }

    /**
     * Removes the "-- generated by system (SIA)" marker wherever it appears, then shows "NA" for
     * null, empty or literal "null" text. Example: "Sunny flat -- generated by system (SIA)"
     * becomes "Sunny flat " with its trailing space kept.
     */
    public String getDescription() {
        String descStr = description != null ? description.replaceAll("-- generated by system \\(SIA\\)", "") : "";
        return (TextUtils.isEmpty(descStr) || descStr.equalsIgnoreCase("null") ? "NA" : descStr);
    }

    /**
     * Prefers combineDescription unless it is empty or the literal "null", and only then falls
     * back to the cleaned owner description.
     */
    public String getDescriptionForPropertyDetail() {
        if (!TextUtils.isEmpty(getCombineDescription()) && !getCombineDescription().equalsIgnoreCase("null")) {
            return getCombineDescription();
        }
        return getDescription();
    }

    public PropertyNudgeData getDetailNudge() {
        return detailNudge;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    /**
     * Only "yes" in any case counts as attached; every other value, including null, is shown as a
     * private bathroom.
     */
    public String getDisplayBathroom() {
        if ("yes".equalsIgnoreCase(getBathroomAttached()))
            return "Attached Bathroom";
        else
            return "Private Bathroom";
    }

    public PropertyNudgeData getDisplayNudge() {
        return listingNudge;
    }

    public String getDrinking() {
        return drinking;
    }

    public String getElectricityConnection() {
        return electricityConnection;
    }

    public String getEmi() {
        return emi;
    }

    public String getFacing() {
        return (TextUtils.isEmpty(facing) || facing.equalsIgnoreCase("null") ? "NA" : facing);
    }

    public int getFlats() {
        return flats;
    }

    public int getFloor() {
        return floor;
    }

    /**
     * Plain "Floor 3/10" style text; both values are unboxed, so both must be set.
     */
    public String getFloorDetail() {
        return "Floor " + getFloor() + "/" + getTotalFloors();
    }

    /**
     * Builds "<floor> of <total>" with named special floors: -2 and -1 are basements, 100 and -100
     * mean the full building, and 0 is ground. A total of 0 also prints "Ground", so floor 0 of 0
     * gives "Ground of Ground" and floor -2 of 5 gives "Lower Basement of 5".
     */
    public String getFloor_TotalFloor() {
        return (getFloor() == -2 ? "Lower Basement"
                : getFloor() == -1 ? "Upper Basement"
                : (getFloor() == -100 || getFloor() == 100) ? "Full Building"
                : getFloor() == 0 ? "Ground" : "" + getFloor())
                + " of " + (getTotalFloors() != 0 ? "" + getTotalFloors() : "Ground");
    }

    /**
     * Maps the stored flooring code to its label; null, empty or unknown codes give "NA".
     */
    public String getFlooring() {

        if (!TextUtils.isEmpty(flooring)) {
            switch (flooring) {

                case "VITRIFIED_TILES":
                    return "Vitrified Tiles";
                case "CEMENT":
                    return "Cement";
                case "MOSAIC":
                    return "Mosaic";
                case "MARBLE_GRANITE":
                    return "Marble/Granite";
                case "WOODEN":
                    return "Wooden";
            }
        }
        return "NA";

    }

    /**
     * Lists the meals that are flagged, joined by the list's comma separator after its brackets
     * are stripped, so breakfast and dinner give "Breakfast, Dinner". The foodIncluded flag is not
     * consulted.
     */
    public String getFoodFacility() {
        List<String> meals = new ArrayList<>();
        if (breakfast) {
            meals.add("Breakfast");
        }
        if (lunch) {
            meals.add("Lunch");
        }
        if (dinner) {
            meals.add("Dinner");
        }
        if (meals.size() > 0) {
            return meals.toString().replace("[", "").replace("]", "");
        }
        return "Food not provided";
    }

    /**
     * Uses the server's pre-formatted cost text after the rupees string; empty or literal "null"
     * text is shown as 0.
     */
    public String getFormattedCost() {
        return AppController.getInstance().getString(R.string.rupees) + (TextUtils.isEmpty(formattedCost) || "null".equals(formattedCost) ? "0" : formattedCost);
    }

    public String getFormattedDeposit() {
        return PriceFormatter.formatDouble(deposit);
    }

    public String getFormattedTitle() {
        return getPropertyTitle() + ", " + getSecondaryTitle();
    }

    /**
     * A managed listing is always shown as fully furnished, whatever the furnishing code says;
     * otherwise the code is mapped to its label or "NA".
     */
    public String getFurnishing() {

        if (isManaged()) {
            return "Fully Furnished";
        }

        if (!TextUtils.isEmpty(furnishing)) {
            switch (furnishing) {

                case "FULLY_FURNISHED":
                    return "Fully Furnished";
                case "SEMI_FURNISHED":
                    return "Semi Furnished";
                case "NOT_FURNISHED":
                    return "Unfurnished";
            }
        }
        return "NA";

    }

    public String getGateClosingTime() {
        return (TextUtils.isEmpty(gateClosingTime) || gateClosingTime.equalsIgnoreCase("null") ? "NA" : gateClosingTime);
    }

    public String getGatedSecurity() {
        return gatedSecurity;
    }

    /**
     * Falls back to "Male" when gender is empty or "null", which keeps the substring calls in
     * getTypeDesc and getTypeDescExtended from running on an empty string.
     */
    public String getGender() {
        return (TextUtils.isEmpty(gender) || "null".equals(gender)) ? "Male" : gender;
    }

    public Highlights getHighlights() {
        return highlights;
    }

    /**
     * Converts each ideal-for key to its display text; keys that AppPreferences.IdealForType maps
     * to NULL are passed through unchanged, so unknown keys are shown raw instead of being
     * dropped.
     */
    public List<String> getIdealFor() {
        List<String> idealForArray = new ArrayList<>();
        for (String current : this.getIdealForKeys()) {
            AppPreferences.IdealForType businessUsageType = AppPreferences.IdealForType.findByKey(current);
            if (businessUsageType == AppPreferences.IdealForType.NULL) {
                idealForArray.add(current);
            } else {
                idealForArray.add(businessUsageType.displayValue);
            }
        }
        return idealForArray;
    }

    /**
     * Splits idealFor on commas without trimming, so "A, B" gives "A" and " B" with a leading
     * space; empty or null input gives an empty array.
     */
    public String[] getIdealForKeys() {
        String[] idealFors = new String[0];
        if (!TextUtils.isEmpty(idealFor)) {
            idealFors = this.idealFor.split(",");
        }
        return idealFors;
    }

    public List<String> getImageList() {
        return imageList;
    }

    /**
     * A raw reason containing LETOUT or SOLDOUT (case-sensitive) shows "rented out" for RENT
     * listings and "sold out" for every other type; all other reasons show the generic inactive
     * text.
     */
    public String getInactiveReason() {
        if (!TextUtils.isEmpty(inactiveReason) && (inactiveReason.contains("LETOUT") || inactiveReason.contains("SOLDOUT"))) {
            return productType.equals(ProductType.RENT) ? "Property rented out" : "Property sold out";
        } else {
            return "Property Inactive";
        }
    }

    public String getInactiveReasonRaw() {
        return inactiveReason;
    }

    public boolean getIsFromPropertyMainPage() {
        return isFromPropertyMainPage;
    }

    public String getKhataCertificate() {
        return khataCertificate;
    }

    public String getKhataCertificateType() {
        return khataCertificateType;
    }

    public String getKitchen() {
        return kitchen;
    }

    /**
     * Delegates to AppUtilities2.formatKitchenType only for real values; empty or literal "null"
     * kitchen text gives "NA".
     */
    public String getKitchenString() {
        if (!TextUtils.isEmpty(kitchen) && !kitchen.equalsIgnoreCase("null")) {
            return AppUtilities2.formatKitchenType(kitchen);
        }
        return "NA";
    }

    public String getLandmark() {
        return landmark;
    }

    public long getLastActivationDate() {
        return lastActivationDate;
    }

    public long getLastUpdateDate() {
        return lastUpdateDate;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * Within this class only the commercial constructor assigns leaseDuration and lockInPeriod,
     * and both are unboxed here. Example: 3 and 1 give "3yrs & 1yrs"; a zero in either gives "NA".
     */
    public String getLeaseAndLockInDetail() {
        if (leaseDuration == 0 || lockInPeriod == 0)
            return "NA";
        return leaseDuration + "yrs & " + lockInPeriod + "yrs";
    }

    /**
     * Returns each element of the leaseTypeNew JSON array as a string; when that array cannot be
     * parsed the list is empty.
     */
    public List<String> getLeaseTypeAsList() {
        List<String> leaseTypes = new ArrayList<>();
        JSONArray leaseTypeNewJSON = getLeaseTypeNewJSON();
        if (leaseTypeNewJSON != null) {
            for (int i = 0; i < leaseTypeNewJSON.length(); i++) {
                leaseTypes.add(leaseTypeNewJSON.optString(i));
            }
        }
        return leaseTypes;
    }

    public String getLeaseTypeNew() {
        return leaseTypeNew;
    }

    /**
     * Parses leaseTypeNew on each call; any exception is sent to CrashLogger and null returned.
     */
    public JSONArray getLeaseTypeNewJSON() {
        JSONArray leaseTypeArray;
        try {
            leaseTypeArray = new JSONArray(getLeaseTypeNew());
        } catch (Exception exp) {
            CrashLogger.logException(exp);
            leaseTypeArray = null;
        }
        return leaseTypeArray;
    }

    public Integer getLeaseYears() {
        return leaseYears;
    }

    /**
     * Reads "lifestyle" only when scores is non-empty and has that key, so a missing key gives 0.0
     * rather than NaN; parse errors are logged through CrashLogger and also give 0.0.
     */
    public double getLivabilityScore() {
        double livabilityScore = 0.00;
        try {
            if (!TextUtils.isEmpty(getScores())) {
                JSONObject mScoreObj = new JSONObject(getScores());
                if (mScoreObj.has("lifestyle")) {
                    livabilityScore = mScoreObj.optDouble("lifestyle");
                }
            }

        } catch (JSONException e) {
            CrashLogger.logException(e);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
        return livabilityScore;
    }

    public String getLocality() {
        return TextUtils.isEmpty(locality) || locality.equalsIgnoreCase("null") ? "NA" : locality;
    }

    public String getLocalityID() {
        return TextUtils.isEmpty(localityID) ? "" : localityID;
    }

    public String getLocalityType() {
        return localityType == null ? "" : localityType;
    }

    public String getLocalityTypeDesc() {
        if (TextUtils.isEmpty(localityTypeDesc)) {
            return "NA";
        } else {
            return localityTypeDesc;
        }
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Appends the per-square-foot unit to the stored figure, for example "12 per Sq. Ft./m"; empty
     * or literal "null" text gives "NA".
     */
    public String getMaintenance() {
        if (TextUtils.isEmpty(maintenance) || maintenance == null || maintenance.equals("null")) {
            return "NA";
        } else {
            return maintenance + " per Sq. Ft./m";
        }
    }

    /**
     * Shows "Included In Rent" when there is no amount or when BooleanUtils2.isNotTrue holds for
     * hasMaintenance; otherwise the amount is formatted as a whole number into the
     * maintenance_totalCost string. isMaintenanceIncluded and getMaintenanceAmountRaw use the same
     * test.
     */
    public String getMaintenanceAmount() {
        if (maintenanceAmount == null || BooleanUtils2.isNotTrue(hasMaintenance())) {
            return "Included In Rent";
        } else {
            NumberFormat formatter = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());
            return AppController.getInstance().getString(R.string.maintenance_totalCost, formatter.format(maintenanceAmount));
        }
    }

    /**
     * Raw counterpart of getMaintenanceAmount: "" for the included case, otherwise Double's text
     * form, so 2500 gives "2500.0".
     */
    public String getMaintenanceAmountRaw() {
        if (maintenanceAmount == null || BooleanUtils2.isNotTrue(hasMaintenance())) {
            return "";
        } else {
            return String.valueOf(maintenanceAmount);
        }
    }

    public String getMaintenanceCost() {
        return AppUtilities2.formatRupeesWithDecimal(maintenanceCost);
    }

    /**
     * Follows maintenanceExtra rather than the hasMaintenance and maintenanceAmount pair used by
     * getMaintenanceAmount. If formatting throws, the exception is logged and the raw double is
     * shown after a fixed currency character.
     */
    public String getMaintenanceCostDisplay() {
        if (BooleanUtils2.isNotTrue(isMaintenanceExtra())) {
            return "Included In Rent";
        } else {
            try {
                NumberFormat format = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());
                return AppController.getInstance().getString(R.string.maintenance_totalCost, format.format(maintenanceCost));
            } catch (Exception exp) {
                CrashLogger.logException(exp);
                return "\u20b9" + String.valueOf(maintenanceCost);
            }
        }

    }

    public double getMaintenanceCostDouble() {
        return maintenanceCost;
    }

    public String getMarkedRentedReason() {
        return markedRentedReason;
    }

    public long getMinDeposit() {
        return minDeposit;
    }

    public long getMinRent() {
        return minRent;
    }

    public String getNbFlixVideoUrl() {
        return nbFlixVideoUrl;
    }

    public String getNbLocalityId() {
        return nbLocalityId;
    }

    public Double getNearByDistance() {
        return nearByDistance;
    }

    /**
     * Returns the live map itself, not a copy, so changes made by a caller show up in later calls.
     */
    public HashMap<String, JSONObject> getNearByPropertyList() {
        return nearByPropertyList;
    }

    public int getNoOfAvailableSlots() {
        return noOfAvailableSlots;
    }

    public String getNonVegAllowed() {
        return nonVegAllowed;
    }

    public String getOccupationCertificate() {
        return occupationCertificate;
    }

    /**
     * Only ON_MAIN_ROAD and CORNER_PROPERTY are turned into labels; any other key is dropped,
     * unlike getIdealFor which keeps unknown keys.
     */
    public List<String> getOtherFeatures() {
        List<String> features = new ArrayList<>();
        for (String key : getOtherFeaturesKeys()) {
            if (key.equals("ON_MAIN_ROAD")) {
                features.add("On Main Road");
            } else if (key.equals("CORNER_PROPERTY")) {
                features.add("Corner Property");
            }
        }
        return features;
    }

    /**
     * Splits the comma-separated features without trimming; empty text gives an empty array.
     */
    public String[] getOtherFeaturesKeys() {
        String[] featureKeys = new String[0];
        try {
            if (!TextUtils.isEmpty(otherFeatures)) {
                featureKeys = otherFeatures.split(",");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return featureKeys;
    }

    public String getOwnerId() {
        return ownerId;
    }

    /**
     * Commercial listings translate the code through AppPreferences.OwnershipType; others map
     * FREEHOLD to "Self Owned" and LEASEHOLD to "On Lease". Empty codes and unmatched residential
     * codes give "NA".
     */
    public String getOwnershipType() {
        if (!TextUtils.isEmpty(ownershipType)) {
            if (getProductType() == ProductType.COMMERCIAL_RENT || getProductType() == ProductType.COMMERCIAL_BUY) {
                return AppPreferences.OwnershipType.findByKey(ownershipType).displayValue;
            }
            switch (ownershipType) {
                case "FREEHOLD":
                    return "Self Owned";
                case "LEASEHOLD":
                    return "On Lease";
            }
        }
        return "NA";
    }

    /**
     * Takes the lowest deposit over every room object, inactive rooms included, and appends "+" to
     * show it is a starting figure. A room without "deposit" counts as 0 through optLong, and no
     * rooms gives 0. Example: deposits 10000 and 5000 give the rupees string followed by 5000
     * formatted and "+". roomTypes is parsed again on each access in the loop.
     */
    public String getPGDeposit() {
        NumberFormat format = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());
        long depositLong;
        ArrayList<Long> deposits = new ArrayList();

        if (getRoomTypes() != null && getRoomTypes().length() > 0) {
            for (int i = 0; i < getRoomTypes().length(); ++i) {
                JSONObject roomJsonObject = getRoomTypes().optJSONObject(i);
                if (roomJsonObject != null) {
                    long roomRent = roomJsonObject.optLong("deposit");
                    deposits.add(roomRent);
                }

            }

        }
        if (deposits.size() > 0) {
            depositLong = Collections.min(deposits);
        } else {
            depositLong = 0L;
        }
        return AppController.getInstance().getString(R.string.rupees) + format.format(depositLong) + "+";
    }

    /**
     * Lowest rent among rooms marked active; when no active room exists, for example when
     * roomTypes is null, minRent is shown. Example: rooms with rent 8000 (active) and 6000
     * (inactive) give 8000.
     */
    public String getPGRent() {
        NumberFormat format = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());
        long rentLong;
        ArrayList<Long> rents = new ArrayList();

        if (getRoomTypes() != null && getRoomTypes().length() > 0) {
            for (int i = 0; i < getRoomTypes().length(); ++i) {
                JSONObject roomJsonObject = getRoomTypes().optJSONObject(i);
                if (roomJsonObject != null && roomJsonObject.optBoolean("active")) {
                    long roomRent = roomJsonObject.optLong("rent");
                    rents.add(roomRent);
                }

            }

        }
        if (rents.size() > 0) {
            rentLong = Collections.min(rents);
        } else {
            rentLong = getMinRent();
        }
        return AppController.getInstance().getString(R.string.rupees) + format.format(rentLong);
    }

    /**
     * Same minimum over active rooms as getPGRent, but returns the bare number and falls back to 0
     * rather than minRent.
     */
    public long getPGRentWithoutFormatting() {
        NumberFormat format = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());
        long rentLong;
        ArrayList<Long> rents = new ArrayList();

        if (getRoomTypes() != null && getRoomTypes().length() > 0) {
            for (int i = 0; i < getRoomTypes().length(); ++i) {
                JSONObject roomJsonObject = getRoomTypes().optJSONObject(i);
                if (roomJsonObject != null && roomJsonObject.optBoolean("active")) {
                    long roomRent = roomJsonObject.optLong("rent");
                    rents.add(roomRent);
                }

            }

        }
        if (rents.size() > 0) {
            rentLong = Collections.min(rents);
        } else {
            rentLong = 0L;
        }
        return rentLong;
    }

    public int getPagenumber() {
        return pagenumber;
    }

    /**
     * Normalises parking text ignoring case: "Both" and "Bike and Car" become "Car & Bike", while
     * null or any other value gives "None". Both input and result are written to the debug log.
     */
    public String getParkingAvailable() {
        CrashLogger.logDebug("RAJABAHA", "getParkingAvailable parkingAvailable " + parkingAvailable);
        String result;
        if ("Car".equalsIgnoreCase(parkingAvailable)) {
            result = "Car";
        } else if ("Bike".equalsIgnoreCase(parkingAvailable)) {
            result = "Bike";
        } else if ("Both".equalsIgnoreCase(parkingAvailable) || "Bike and Car".equalsIgnoreCase(parkingAvailable)) {
            result = "Car & Bike";
        } else {
            result = "None";
        }

        CrashLogger.logDebug("RAJABAHA", "getParkingAvailable result " + result);
        return result;
    }

    /**
     * Divides the rent or sale amount by carpetArea. Example: rent 50000 over 1000 sq ft gives
     * 50.0, which AppUtilities2 formats. A zero area or a zero result gives "" so callers can hide
     * the figure; carpetArea is unboxed and must be non-null.
     */
    public String getPerSqFtPrice() {

        double perSqFtPrice;

        if (carpetArea != 0) {
            perSqFtPrice = getCommercialPriceAccordingToType() / carpetArea;
        } else {
            perSqFtPrice = 0.0;
        }

        if (perSqFtPrice != 0) {
            return AppUtilities2.formatRupeesWithDecimal(perSqFtPrice);
        }
        return "";

    }

    /**
     * Adds the unit only when a price exists; each getPerSqFtPrice call recomputes the division.
     */
    public String getPerSqFtPriceWithText() {
        if (TextUtils.isEmpty(getPerSqFtPrice())) {
            return getPerSqFtPrice();
        } else {
            return getPerSqFtPrice().concat("/Sq. Ft.");
        }
    }

    /**
     * Returns the stored "original" file names, not URLs. Unlike getPhotosAsList there is no null
     * check, so photos must parse as a JSON array.
     */
    public List<String> getPhotoIDsAsList() {
        List<String> imagesList = new ArrayList<>();
        JSONArray photosArray = getPhotos();
        for (int index = 0; index < photosArray.length(); index++) {
            JSONObject imgObj = photosArray.optJSONObject(index);
            if (imgObj != null) {
                JSONObject imageMap = imgObj.optJSONObject("imagesMap");
                if (imageMap != null) {
                    imagesList.add(imageMap.optString("original"));
                }
            }
        }
        return imagesList;
    }

    /**
     * optString returns "" rather than null for a missing title, so every object element adds an
     * entry and the lists stay index-aligned with the photos array.
     */
    public List<String> getPhotoTitleAsList() {
        List<String> titleList = new ArrayList<>();
        JSONArray photosArray = getPhotos();
        for (int index = 0; index < photosArray.length(); index++) {
            JSONObject imgObj = photosArray.optJSONObject(index);
            if (imgObj != null) {
                String title = imgObj.optString("title");
                if (title != null) {
                    titleList.add(title);
                }
            }
        }
        return titleList;
    }

    /**
     * Parses photos on each call; a JSONException is printed and null is returned.
     */
    public JSONArray getPhotos() {
        JSONArray photosArray = null;
        try {
            photosArray = new JSONArray(photos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return photosArray;
    }

    /**
     * Builds one URL per photo for the requested size, with THUMBNAIL taking the default branch.
     * The folder is the text before the first underscore, as in cookURL, but without its empty
     * check: a missing size key gives "", whose split yields [""], so the URL is imagesPathUrl
     * followed by "/". Null or unparseable photos give an empty list.
     */
    public List<String> getPhotosAsList(ImageType imageType) {
        List<String> imagesList = new ArrayList<>();
        JSONArray photosArray = photos == null ? null : getPhotos();
        if (photosArray == null) {
            return imagesList;
        }
        for (int index = 0; index < photosArray.length(); index++) {
            JSONObject imgObj = photosArray.optJSONObject(index);
            if (imgObj != null) {
                JSONObject imageMap = imgObj.optJSONObject("imagesMap");
                if (imageMap != null) {
                    String imageName;
                    switch (imageType) {
                        case ORIGINAL: {
                            imageName = imageMap.optString("original");
                            break;
                        }
                        case LARGE: {
                            imageName = imageMap.optString("large");
                            break;
                        }
                        case MEDIUM: {
                            imageName = imageMap.optString("medium");
                            break;
                        }
                        default:
                            imageName = imageMap.optString("thumbnail");
                            break;
                    }
                    String[] array = imageName.split("_");
                    String imageUrl = ApiUrls.imagesPathUrl + array[0] + "/" + imageName;
                    imagesList.add(imageUrl);
                }
            }
        }
        return imagesList;
    }

    /**
     * Builds Photos objects for every photo element, using cookURL so missing names become ""
     * rather than a bare path. Absent w and h default to 0, and absent flags to false. Like
     * getPhotoIDsAsList, it needs photos to parse.
     */
    public ArrayList<Photos> getPhotosObjectAsList() {
        ArrayList<Photos> photoArray = new ArrayList<>();
        JSONArray photosArray = getPhotos();
        for (int index = 0; index < photosArray.length(); index++) {
            JSONObject imgObj = photosArray.optJSONObject(index);
            if (imgObj != null) {
                int width = imgObj.optInt("w");
                int height = imgObj.optInt("h");
                String state = imgObj.optString("state");
                String title = imgObj.optString("title");
                Boolean display = imgObj.optBoolean("displayPic");
                Boolean landscape = imgObj.optBoolean("landscape");
                String thumbnail = "";
                String medium = "";
                String large = "";
                String original = "";
                JSONObject imageMap = imgObj.optJSONObject("imagesMap");
                if (imageMap != null) {
                    large = cookURL(imageMap.optString("large"));
                    medium = cookURL(imageMap.optString("medium"));
                    original = cookURL(imageMap.optString("original"));
                    thumbnail = cookURL(imageMap.optString("thumbnail"));
                }
                Photos photosPojo = new Photos(thumbnail, original, large, medium, state, title, landscape, display, width, height);
                photoArray.add(photosPojo);
            }
        }
        return photoArray;
    }

    public int getPinCode() {
        return pinCode;
    }

    public String getPlotArea() {
        return plotArea;
    }

    public int getPlotLength() {
        return plotLength;
    }

    public String getPlotOwnershipType() {
        return ownershipType;
    }

    public String getPlotProjectName() {
        return plotProjectName;
    }

    public int getPlotWidth() {
        return plotWidth;
    }

    @Override
    public LatLng getPosition() {
        // ClusterItem hook: the map clustering library reads this position for every marker.
        return (new LatLng(getLatitude(), getLongitude()));
    }

    /**
     * Active listings show their activation date and inactive ones their last update date; the
     * postedOn field is not used here.
     */
    public String getPostedOn() {
        if (isActive) {
            return AppUtilities2.formatDateDdMmYyyy(activationDate);
        }
        return AppUtilities2.formatDateDdMmYyyy(lastUpdateDate);
    }

    public String getPowerBackup() {
        // Upper-cases only the first character and keeps the rest as stored, so "full" becomes
        // "Full" and "FULL" stays "FULL".
        return (TextUtils.isEmpty(powerBackup) || powerBackup.equalsIgnoreCase("null") ? "NA" : powerBackup.substring(0, 1).toUpperCase() + powerBackup.substring(1));
    }

    /**
     * Shared listings use preferredTenant as stored; others title-case leaseType and write the
     * upper-cased form back into the field, so "family" returns "Family" and leaves leaseType as
     * "FAMILY". The field used must be non-null because trim is called on it.
     */
    public String getPreferredTenant() {
        if (isSharedAccommodation()) {
            return TextUtils.isEmpty(preferredTenant.trim()) ? "Anyone" : preferredTenant;
        } else {
            return TextUtils.isEmpty(leaseType.trim()) ? "Anyone" : (leaseType = leaseType.toUpperCase()).substring(0, 1) + leaseType.substring(1, leaseType.length()).toLowerCase();
        }
    }

    public AppPreferences.RentingHistoryType getPreviousOccupancy() {
        return AppPreferences.RentingHistoryType.findByKey(previousOccupancy);
    }

    public String getPreviousOccupancyDesc() {
        if (!TextUtils.isEmpty(previousOccupancyDesc) && !previousOccupancyDesc.equalsIgnoreCase("null")) {
            return previousOccupancyDesc;
        }
        return "NA";
    }

    /**
     * Picks the price text by type: BUY and PLOT use the server-formatted cost, PG the lowest
     * active room rent, the commercial types their .00-trimmed amounts without a rupees prefix,
     * and every other type, null included, the rupee-formatted rent, which reads leased out when
     * isForLease holds.
     */
    public String getPrice() {
        final ProductType productType = getProductType();
        if (ProductType.BUY.equals(productType) || ProductType.PLOT.equals(productType)) {
            return getFormattedCost();
        } else if (ProductType.PG.equals(productType)) {
            return getPGRent();
        } else if (productType == ProductType.COMMERCIAL_RENT) {
            return getCommercialRent();
        } else if (productType == ProductType.COMMERCIAL_BUY) {
            return getCommercialPrice();
        } else {
            return getRent();
        }
    }

    public double getPriceDouble() {
        return price;
    }

    /**
     * String.valueOf on the int always yields digits, so a zero price per unit is shown as the
     * rupees string followed by 0.
     */
    public String getPricePerUnit() {
        String formattedCost = String.valueOf(pricePerUnit);
        return AppController.getInstance().getString(R.string.rupees) +
                (TextUtils.isEmpty(formattedCost) || "null".equals(formattedCost) ? "0" : formattedCost);
    }

    public Integer getPricePerUnitInt() {
        return pricePerUnit;
    }

    /**
     * Rental listings flagged as shared accommodation are reported as FLATMATE; every other type
     * is returned unchanged.
     */
    public ProductType getProcessedProductType() {
        ProductType processedProductType = productType;
        if (productType == ProductType.RENT && isSharedAccommodation)
            processedProductType = ProductType.FLATMATE;

        return processedProductType;
    }

    public ProductType getProductType() {
        return productType;
    }

    public String getProductTypeInString() {
        if (productType == ProductType.RENT && isSharedAccommodation) {
            return ProductType.FLATMATE.getName();
        } else
            return productType.getName();
    }

    /**
     * Uses the enum's lower-case toString form, except shared rentals, which report "SHARED".
     */
    public String getProductTypeInStringForGa() {
        if (productType == ProductType.RENT && isSharedAccommodation) {
            return "SHARED";
        } else
            return productType.toString();
    }

    public String getPropertyApartmentTypeForGa() {
        try {
            // BUY listings report the propertyType code and all others the buildingType code,
            // matching the choice made by getPropertyType().
            return this.productType == ProductType.BUY ? propertyType : buildingType;
        } catch (Exception exp) {
            CrashLogger.logException(exp);
        }
        return "";
    }

    public String getPropertyID() {
        return propertyID;
    }

    /**
     * Uses only the first photo; when photos is null, unparseable, or has no imagesMap in its
     * first entry the result is "". The URL is built the same way as in getPhotosAsList.
     */
    public String getPropertyImage(ImageType imageType) {
        String imageUrl = "";
        if (photos != null) {
            JSONArray imgArray = getPhotos();
            if (imgArray != null) {
                JSONObject imgObj = imgArray.optJSONObject(0);
                if (imgObj != null) {
                    JSONObject imageMap = imgObj.optJSONObject("imagesMap");
                    if (imageMap != null) {
                        String imageName;
                        switch (imageType) {
                            case ORIGINAL: {
                                imageName = imageMap.optString("original");
                                break;
                            }
                            case LARGE: {
                                imageName = imageMap.optString("large");
                                break;
                            }
                            case MEDIUM: {
                                imageName = imageMap.optString("medium");
                                break;
                            }
                            default:
                                imageName = imageMap.optString("thumbnail");
                        }
                        String[] array = imageName.split("_");
                        imageUrl = ApiUrls.imagesPathUrl + array[0] + "/" + imageName;
                    }
                }
            }
        }
        return imageUrl;
    }

    public String getPropertyTax() {
        return propertyTax;
    }

    public String getPropertyTitle() {
        return propertyTitle;
    }

    /**
     * Returns the price as a plain number string for the current type: cost for BUY, the
     * active-room minimum for PG, and rent for the remaining types except COMMERCIAL_BUY, whose
     * double price is truncated, so 1234567.9 gives "1234567". Any exception gives "0".
     */
    public String getRawPrice() {
        try {
            if (ProductType.BUY.equals(getProductType())) {
                return String.valueOf(cost);
            } else if (ProductType.PG.equals(getProductType())) {
                return String.valueOf(getPGRentWithoutFormatting());
            } else if (getProductType() == ProductType.COMMERCIAL_RENT) {
                return String.valueOf(rent);
            } else if (getProductType() == ProductType.COMMERCIAL_BUY) {
                return String.valueOf(Double.valueOf(price).longValue());
            } else {
                return String.valueOf(rent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    /**
     * "1200" gives 1200 and null or empty gives 0; any other non-numeric text makes Long.parseLong
     * throw out of this method.
     */
    public long getRawSize() {
        if (size != null && !size.isEmpty()) {
            return Long.parseLong(size);
        }
        return 0L;
    }

    /**
     * Lease listings, including any with rent of 10 or less, show the leased-out string instead of
     * an amount.
     */
    public String getRent() {
        if (isForLease()) {
            return AppController.getInstance().getString(R.string.text_leased_out);
        } else {
            NumberFormat format = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());
            long rentAmount = rent;
            return AppController.getInstance().getString(R.string.rupees) + format.format(rentAmount).trim();
        }
    }

    public Long getRentLong() {
        return rent;
    }

    /**
     * Unformatted counterpart of getRent, which still returns the leased-out string in the lease
     * case.
     */
    public String getRentRaw() {
        if (isForLease()) {
            return AppController.getInstance().getString(R.string.text_leased_out);
        } else {
            long rentAmount = rent;
            return String.valueOf(rentAmount);
        }
    }

    public int getRoadFacingWidth() {
        return roadFacingWidth;
    }

    /**
     * Parses roomTypes on each call; null or empty text gives null without parsing, and a
     * JSONException is printed before null is returned.
     */
    public JSONArray getRoomTypes() {
        JSONArray roomObject = null;
        try {
            if (roomTypes != null && !roomTypes.isEmpty()) {
                roomObject = new JSONArray(roomTypes);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return roomObject;
    }

    /**
     * Summarises active room occupancies: only SINGLE gives "Single", any active set without
     * SINGLE gives "Shared", and SINGLE together with others, or no active known occupancy, keeps
     * "Single and Shared". Example: active SINGLE and DOUBLE give "Single and Shared".
     */
    public String getRoomTypesAvailable() {
        Set<String> occupancies = new HashSet<>();
        JSONArray roomTypesArray = getRoomTypes();
        String result = "Single and Shared";
        if (roomTypesArray != null && roomTypesArray.length() > 0) {
            for (int i = 0; i < getRoomTypes().length(); i++) {
                JSONObject roomJsonObject = getRoomTypes().optJSONObject(i);
                if (roomJsonObject != null) {
                    String occupancy = roomJsonObject.optString("occupancy");
                    boolean active = roomJsonObject.optBoolean("active");
                    if (occupancy.equalsIgnoreCase("SINGLE") && active) {
                        occupancies.add("SINGLE");
                    }
                    if (occupancy.equalsIgnoreCase("DOUBLE") && active) {
                        occupancies.add("DOUBLE");
                    }
                    if (occupancy.equalsIgnoreCase("THREE") && active) {
                        occupancies.add("THREE");
                    }
                    if (occupancy.equalsIgnoreCase("FOUR") && active) {
                        occupancies.add("FOUR");
                    }
                }
            }
            if (occupancies.size() == 1 && occupancies.contains("SINGLE")) {
                result = "Single";
            }
            if (occupancies.size() > 0 && !occupancies.contains("SINGLE")) {
                result = "Shared";
            }
        }
        return result;
    }

    /**
     * Parses rules on each call; any exception gives null.
     */
    public JSONObject getRules() {
        JSONObject rulesObject;
        try {
            rulesObject = new JSONObject(rules);
        } catch (Exception e) {
            e.printStackTrace();
            rulesObject = null;
        }
        return rulesObject;
    }

    /**
     * Keeps the rule keys whose value is true and maps each through AppUtilities2.getRuleItem;
     * rules is parsed again for every key checked.
     */
    public List<AppUtilities2.NamedInt> getRulesAsList() {
        List<AppUtilities2.NamedInt> rulesList = new ArrayList<>();
        if (getRules() != null) {
            Iterator<String> keys = getRules().keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (getRules().optBoolean(key)) {
                    rulesList.add(AppUtilities2.getRuleItem(key));
                }
            }
        }
        return rulesList;
    }

    public String getSaleDeed() {
        return saleDeed;
    }

    public String getScores() {
        return scores;
    }

    public String getSecondaryTitle() {
        return secondaryTitle;
    }

    public String getSeoDescription() {
        return seoDescription;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public int getServantRoom() {
        return servantRoom;
    }

    public String getSewageConnection() {
        return sewageConnection;
    }

    /**
     * Trims the cleaned description to its first 500 characters, so a 620-character text returns
     * characters 0 to 499.
     */
    public String getShortDescription() {
        if (getDescription().length() > 500) {
            return getDescription().substring(0, 500);
        }
        return getDescription();
    }

    public String getShortDescriptionForPropertyDetail() {
        if (getDescriptionForPropertyDetail().length() > 500) {
            return getDescriptionForPropertyDetail().substring(0, 500);
        }
        return getDescriptionForPropertyDetail();
    }

    public String getShortUrl() {
        return shortUrl;
    }

    /**
     * Appends the square-feet text to whatever size holds, so a null size prints as "null";
     * isSizeAvailable tells whether size holds a usable value.
     */
    public String getSize() {
        return size + " " + AppController.getInstance().getString(R.string.text_sq_ft);
    }

    public String getSmoking() {
        return smoking;
    }

    public String getSociety() {
        // Upper-cases only the first character of the society name; empty or literal "null" gives
        // "NA".
        return ((TextUtils.isEmpty(society) || society.equalsIgnoreCase("null")) ? "NA" : society.substring(0, 1).toUpperCase() + society.substring(1));
    }

    public String getSpt_impressions() {
        return spt_impressions;
    }

    public String getState() {
        return state;
    }

    public String getStreet() {
        return (TextUtils.isEmpty(street) || street.equalsIgnoreCase("null") ? "NA" : street);
    }

    /**
     * RENT and PG give "at <society>, <street>"; commercial types give "<street>,<locality>"
     * without a space; other types give "<street>, <locality>" when society is "NA", or
     * "<society>, <street>, <locality>" otherwise.
     */
    public String getSubTitle() {
        if (ProductType.RENT.equals(productType) || ProductType.PG.equals(productType)) {
            return "at " + getSociety() + ", " + getStreet();
        } else if (ProductType.COMMERCIAL_RENT == productType || ProductType.COMMERCIAL_BUY == productType) {
            return getStreet() + "," + getLocality();
        } else {
            return getSociety().equals("NA") ? getStreet() + ", " + getLocality()
                    : getSociety() + ", " + getStreet() + ", " + getLocality();
        }
    }

    public String getTenantType() {
        return tenantType;
    }

    /**
     * Same first-photo URL as getPropertyImage with the thumbnail size.
     */
    public String getThumbnail() {
        String imageUrl = "";
        if (photos != null) {
            JSONArray imgArray = getPhotos();
            if (imgArray != null) {
                JSONObject imgObj = imgArray.optJSONObject(0);
                if (imgObj != null) {
                    JSONObject imageMap = imgObj.optJSONObject("imagesMap");
                    if (imageMap != null) {
                        String imageName = imageMap.optString("thumbnail");
                        String[] array = imageName.split("_");
                        imageUrl = ApiUrls.imagesPathUrl + array[0] + "/" + imageName;
                    }
                }
            }
        }
        return imageUrl;
    }

    public String getThumbnailImage() {
        return thumbnailImage;
    }

    public List<String> getThumbnailList() {
        return thumbnailList;
    }

    /**
     * Checks run in order, so managed listings always use propertyTitle and shared listings always
     * build "<accommodation> for <tenant>, <locality>" before productType is consulted. The last
     * two branches are reached only for FLATMATE, COMMERCIAL_SALE or a null productType, choosing
     * between locality and society as the suffix.
     */
    public String getTitle() {
        if (isManaged()) {
            return getPropertyTitle();
        } else if (isSharedAccommodation()) {
            return getAccommodationType() + " for " + getTenantType() + ", " + getLocality();
        } else if (ProductType.RENT.equals(productType)) {
            return title + " in " + locality;
        } else if (ProductType.COMMERCIAL_RENT == productType) {
            return "in " + locality;
        } else if (ProductType.COMMERCIAL_BUY == productType) {
            return "in " + locality;
        } else if (ProductType.PG.equals(productType) || ProductType.PLOT.equals(productType)) {
            return propertyTitle;
        } else if (ProductType.BUY == productType) {
            return title + " in " + locality;
        } else if (getSociety().toUpperCase().equals("NA")) {
            return title + " in " + locality;
        } else {
            return title + " in " + getSociety();
        }
    }

    public String getTitlePlain() {
        return title;
    }

    public Integer getTotalFloors() {
        return totalFloors;
    }

    public String getType() {
        return type;
    }

    /**
     * PG listings read "PG for" plus the gender title-cased, so "FEMALE" gives "PG for Female";
     * other listings map the type code, and empty or unknown codes fall back to "1 BHK".
     */
    public String getTypeDesc() {
        String bhk;
        if (getProductType().equals(ProductType.PG)) {
            bhk = "PG for " + getGender().substring(0, 1).toUpperCase() + getGender().substring(1, getGender().length()).toLowerCase();
            return bhk;
        } else if (!TextUtils.isEmpty(getType())) {
            switch (getType()) {
                case "RK1":
                    bhk = "1 RK";
                    break;
                case "BHK1":
                    bhk = "1 BHK";
                    break;
                case "BHK2":
                    bhk = "2 BHK";
                    break;
                case "BHK3":
                    bhk = "3 BHK";
                    break;
                case "BHK4":
                    bhk = "4 BHK";
                    break;
                case "BHK4PLUS":
                    bhk = "4+ BHK";
                    break;
                default:
                    bhk = "1 BHK";
                    break;
            }
            return bhk;
        }
        return "1 BHK";
    }

    /**
     * Builds the long description and adds a purpose suffix only for the residential branch: RENT
     * with BHK2 gives "2 BHK for Rent" and BUY with BHK3 "3 BHK for Sale". Types reaching that
     * branch without a matching suffix, such as COMMERCIAL_SALE, keep the bare BHK text.
     * productType must be non-null because equals is called on it.
     */
    public String getTypeDescExtended() {

        String desc;
        boolean setPurpose = false;

        if (getProductType().equals(ProductType.PG)) {
            desc = "PG for " + getGender().substring(0, 1).toUpperCase() + getGender().substring(1, getGender().length()).toLowerCase();
            setPurpose = false;
        } else if (ProductType.FLATMATE.equals(getProductType())) {
            desc = "Shared Room for " + getGender().substring(0, 1).toUpperCase() + getGender().substring(1, getGender().length()).toLowerCase();
            setPurpose = false;
        } else if (getProductType() == ProductType.COMMERCIAL_RENT) {
            desc = "Commercial Property for Rent";
        } else if (getProductType() == ProductType.COMMERCIAL_BUY) {
            desc = "Commercial Property for Sale";
        } else if (getProductType() == ProductType.PLOT) {
            desc = "Plot for Sale";
        } else {
            if (TextUtils.isEmpty(getType())) {
                desc = "1 BHK";
            } else {
                switch (getType()) {
                    case "RK1":
                        desc = "1 RK";
                        break;
                    case "BHK1":
                        desc = "1 BHK";
                        break;
                    case "BHK2":
                        desc = "2 BHK";
                        break;
                    case "BHK3":
                        desc = "3 BHK";
                        break;
                    case "BHK4":
                        desc = "4 BHK";
                        break;
                    case "BHK4PLUS":
                        desc = "4+ BHK";
                        break;
                    default:
                        desc = "1 BHK";
                        break;
                }
            }
            setPurpose = true;
        }

        if (setPurpose) {
            if (ProductType.RENT.equals(productType)) desc += " for Rent";
            if (ProductType.BUY.equals(productType)) desc += " for Sale";
            if (ProductType.FLATMATE.equals(productType)) desc += " for Rent";
        }

        return desc;
    }

    /**
     * PLOT, flats (BUY or non-shared RENT), commercial, and room (shared RENT or PG) each get
     * their drawable; any other type, such as FLATMATE, COMMERCIAL_SALE or null, uses a fixed id.
     */
    public int getTypeImage() {
        int typeImage;
        if (getProductType() == ProductType.PLOT) {
            typeImage = R.drawable.plot_icon;
        } else if (getProductType() == ProductType.BUY || (getProductType() == ProductType.RENT && !isSharedAccommodation)) {
            typeImage = R.drawable.flat_icon;
        } else if (getProductType() == ProductType.COMMERCIAL_BUY || getProductType() == ProductType.COMMERCIAL_RENT) {
            typeImage = R.drawable.commercial_icon;
        } else if ((getProductType() == ProductType.RENT && isSharedAccommodation) || getProductType() == ProductType.PG) {
            typeImage = R.drawable.icon_room;
        } else {
            typeImage = 2131232755;
        }

        return typeImage;
    }

    public ArrayList<PropertyVideoData> getVideoDataList() {
        return videoDataList;
    }

    public String getViewingCount() {
        return viewingCount;
    }

    public Visit getVisit() {
        return visit;
    }

    public String getWaterSupply() {

        if (!TextUtils.isEmpty(waterSupply)) {
            // Matching is done on the upper-cased value, so "borewell" and "BOREWELL" both map;
            // unknown or empty values give "NA".
            switch (waterSupply.toUpperCase()) {
                case "BOREWELL":
                    return "Borewell";
                case "CORPORATION":
                    return "Corporation";
                case "CORP_BORE":
                    return "Corporation & Borewell";
                case "NONE":
                    return "None";
            }
        }
        return "NA";

    }

    public Boolean hasMaintenance() {
        return hasMaintenance;
    }

    public boolean hasNotes() {
        return hasNotes;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isBoundaryWall() {
        return boundaryWall;
    }

    /**
     * Only COMMERCIAL_BUY and COMMERCIAL_RENT count; COMMERCIAL_SALE returns false.
     */
    public boolean isCommercialProperty() {
        if (this.productType == ProductType.COMMERCIAL_BUY || this.productType == ProductType.COMMERCIAL_RENT) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isDepositNegotiable() {
        return depositNegotiable;
    }

    /**
     * Applies the same marker stripping and null rules as getDescription, so it is true when
     * getDescription falls back to "NA" because the text is empty.
     */
    public boolean isDescEmpty() {
        String descStr = description;
        if (descStr != null) {
            descStr = descStr.replaceAll("-- generated by system \\(SIA\\)", "");
        }
        return TextUtils.isEmpty(descStr) || descStr.equalsIgnoreCase("null");
    }

    // A rent of 10 or less marks the listing as a lease
    public boolean isForLease() {
        // rent defaults to 0, so listings built by the PG or card constructors, which never assign
        // rent, also report true here.
        return rent <= 10 || isForLease;
    }

    public boolean isGymVisibility() {
        return gymVisibility;
    }

    public boolean isIssponsored() {
        return issponsored;
    }

    public boolean isLive() {
        return isLive;
    }

    public boolean isLoanAvailable() {
        return loanAvailable;
    }

    public boolean isLoanVerified() {
        return isLoanVerified;
    }

    public boolean isMaintenanceExtra() {
        return maintenanceExtra;
    }

    public boolean isMaintenanceIncluded() {
        if (maintenanceAmount == null || BooleanUtils2.isNotTrue(hasMaintenance())) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isManaged() {
        return managed;
    }

    /**
     * Commercial rentals report rentNegotiable; every other type reports the general negotiable
     * flag.
     */
    public boolean isNegotiable() {
        if (productType == ProductType.COMMERCIAL_RENT) {
            return isRentNegotiable();
        }
        return negotiable;
    }

    public boolean isOwnerProperty() {
        // True only when both ids are non-empty and equal, so a logged-out user with an empty
        // userId never owns a listing.
        return !TextUtils.isEmpty(getOwnerId()) && !TextUtils.isEmpty(AppController.getInstance().userId)
                && getOwnerId().equals(AppController.getInstance().userId);
    }

    public boolean isPremium() {
        return isPremium;
    }

    public boolean isPriceNegotiable() {
        return priceNegotiable;
    }

    public boolean isPromotedB() {
        return promotedB;
    }

    public boolean isPropertyVerified() {
        return isPropertyVerified;
    }

    public boolean isRentNegotiable() {
        return rentNegotiable;
    }

    public boolean isRentedOut() {
        // LETOUT is matched case-sensitively while SOLDOUT is matched ignoring case through
        // AppUtilities2; a null reason gives false.
        return inactiveReason == null ? false : inactiveReason.contains("LETOUT") || AppUtilities2.containsIgnoreCase(inactiveReason, "SOLDOUT");
    }

    public boolean isSharedAccommodation() {
        return isSharedAccommodation;
    }

    public boolean isShortListed() {
        return isShortListed;
    }

    public boolean isShortlistedByLoggedInUser() {
        return shortlistedByLoggedInUser;
    }

    public boolean isShowActivate() {
        return showActivate;
    }

    public boolean isSizeAvailable() {
        // Rejects null, empty, the literal "null" and "0", so getSize and getRawSize give
        // meaningful output only when this returns true.
        return size != null && !size.isEmpty() && !size.equalsIgnoreCase("null") && !size.equals("0");
    }

    public boolean isSpotLight() {
        return spotLight;
    }

    public boolean isViewingVisibility() {
        return viewingVisibility;
    }

    public void setAc(String ac) {
        this.ac = ac;
    }

    public void setActivationDate(long activationDate) {
        this.activationDate = activationDate;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public void setActiveViewCount(int activeViewCount) {
        this.activeViewCount = activeViewCount;
    }

    public void setAea_(String aea_) {
        this.aea_ = aea_;
    }

    public void setBalcony(String balcony) {
        this.balcony = balcony;
    }

    public void setBathroom(String bathroom) {
        this.bathroom = bathroom;
    }

    public void setBathroomAttached(String bathroomAttached) {
        this.bathroomAttached = bathroomAttached;
    }

    public void setBoundaryWall(boolean boundaryWall) {
        this.boundaryWall = boundaryWall;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public void setCommute(String commute) {
        this.commute = commute;
    }

    public void setCommuteType(String commuteType) {
        this.commuteType = commuteType;
    }

    public void setCompletionCertificate(String completionCertificate) {
        this.completionCertificate = completionCertificate;
    }

    public void setContactedStatusDetails(boolean isContactedStatusDetails) {
        this.isContactedStatusDetails = isContactedStatusDetails;
    }

    public void setDetailNudge(PropertyNudgeData detailNudge) {
        this.detailNudge = detailNudge;
    }

    public void setDrinking(String drinking) {
        this.drinking = drinking;
    }

    public void setElectricityConnection(String electricityConnection) {
        this.electricityConnection = electricityConnection;
    }

    public void setGatedSecurity(String gatedSecurity) {
        this.gatedSecurity = gatedSecurity;
    }

    public void setGymVisibility(boolean gymVisibility) {
        this.gymVisibility = gymVisibility;
    }

    public void setHasNotes(boolean hasNotes) {
        this.hasNotes = hasNotes;
    }

    public void setHighlights(Highlights highlights) {
        this.highlights = highlights;
    }

    public void setInactiveReason(String inactiveReason) {
        this.inactiveReason = inactiveReason;
    }

    public void setIsFromPropertyMainPage(boolean isFromPropertyMainPage) {
        this.isFromPropertyMainPage = isFromPropertyMainPage;
    }

    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }

    public void setKhataCertificate(String khataCertificate) {
        this.khataCertificate = khataCertificate;
    }

    public void setKhataCertificateType(String khataCertificateType) {
        this.khataCertificateType = khataCertificateType;
    }

    public void setLastActivationDate(long lastActivationDate) {
        this.lastActivationDate = lastActivationDate;
    }

    public void setLastUpdateDate(long lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public void setLeaseTypeNew(String leaseTypeNew) {
        this.leaseTypeNew = leaseTypeNew;
    }

    public void setLeaseYears(Integer leaseYears) {
        this.leaseYears = leaseYears;
    }

    public void setListingNudge(PropertyNudgeData listingNudge) {
        this.listingNudge = listingNudge;
    }

    public void setMarkedRentedReason(String markedRentedReason) {
        this.markedRentedReason = markedRentedReason;
    }

    public void setMinDeposit(long minDeposit) {
        this.minDeposit = minDeposit;
    }

    public void setMinRent(long minRent) {
        this.minRent = minRent;
    }

    public void setNbFlixVideoUrl(String nbFlixVideoUrl) {
        this.nbFlixVideoUrl = nbFlixVideoUrl;
    }

    public void setNbLocalityId(String nbLocalityId) {
        this.nbLocalityId = nbLocalityId;
    }

    public void setNearByDistance(Double nearByDistance) {
        this.nearByDistance = nearByDistance;
    }

    /**
     * Replaces the map that getNearByProperty filled; nothing in this class rebuilds it after
     * construction.
     */
    public void setNearByPropertyList(HashMap<String, JSONObject> nearByPropertyList) {
        this.nearByPropertyList = nearByPropertyList;
    }

    public void setNonVegAllowed(String nonVegAllowed) {
        this.nonVegAllowed = nonVegAllowed;
    }

    public void setOccupationCertificate(String occupationCertificate) {
        this.occupationCertificate = occupationCertificate;
    }

    public void setPagenumber(int pagenumber) {
        this.pagenumber = pagenumber;
    }

    /**
     * Logs the new value and replaces the JSON string; photo getters that parse on each call see
     * it at once, but thumbnailList and imageList keep their constructor-time contents.
     */
    public void setPhotos(String photos) {
        CrashLogger.logDebug("delete_photo", "setPhoto:" + photos);
        this.photos = photos;
    }

    public void setPlotArea(String plotArea) {
        this.plotArea = plotArea;
    }

    public void setPlotLength(int plotLength) {
        this.plotLength = plotLength;
    }

    public void setPlotProjectName(String plotProjectName) {
        this.plotProjectName = plotProjectName;
    }

    public void setPlotWidth(int plotWidth) {
        this.plotWidth = plotWidth;
    }

    public void setPricePerUnit(int pricePerUnit) {
        this.pricePerUnit = pricePerUnit;
    }

    public void setPropertyTax(String propertyTax) {
        this.propertyTax = propertyTax;
    }

    public void setRoadFacingWidth(int roadFacingWidth) {
        this.roadFacingWidth = roadFacingWidth;
    }

    public void setSaleDeed(String saleDeed) {
        this.saleDeed = saleDeed;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setSewageConnection(String sewageConnection) {
        this.sewageConnection = sewageConnection;
    }

    public void setShortListed(boolean shortListed) {
        isShortListed = shortListed;
    }

    public void setShortlistedByLoggedInUser(boolean shortlistedByLoggedInUser) {
        this.shortlistedByLoggedInUser = shortlistedByLoggedInUser;
    }

    public void setShowActivate(boolean showActivate) {
        this.showActivate = showActivate;
    }

    public void setSmoking(String smoking) {
        this.smoking = smoking;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setThumbnailImage(String thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }

    public void setVideoDataList(ArrayList<PropertyVideoData> videoDataList) {
        this.videoDataList = videoDataList;
    }

    public void setViewingCount(String viewingCount) {
        this.viewingCount = viewingCount;
    }

    public void setViewingVisibility(boolean viewingVisibility) {
        this.viewingVisibility = viewingVisibility;
    }

    public void setVisit(Visit visit) {
        this.visit = visit;
    }

    public boolean showFurnishButton() {
        // Only non-managed listings that are semi or not furnished qualify; comparison ignores
        // case and a null furnishing gives false.
        return !isManaged() && ("SEMI_FURNISHED".equalsIgnoreCase(furnishing) || "NOT_FURNISHED".equalsIgnoreCase(furnishing));
    }

    public boolean showMaintenance() {
        // Any non-null hasMaintenance, including false, makes maintenance visible.
        if (hasMaintenance == null) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Combines the type-dependent title and subtitle with a hyphen, so it follows every branch
        // rule of those two getters.
        return getTitle() + "-" + getSubTitle();
    }

    /**
     * Instance overload that returns a readable label, unlike the static getPropertyType(String)
     * that returns the enum. It switches on propertyType for BUY and on buildingType otherwise;
     * unknown codes give "", and a null code throws inside the try and is logged, also giving "".
     */
    public String getPropertyType() {
        String propertyType = "";
        try {
            switch (this.productType == ProductType.BUY ? this.propertyType : this.buildingType) {
                case "AP":
                    propertyType = "Apartment";
                    break;
                case "IH":
                    propertyType = "Independent House/Villa";
                    break;
                case "IF":
                    propertyType = "Independent Floor/Builder Floor";
                    break;
                case "GC":
                    propertyType = "Gated Community Villa";
                    break;
                case "SB":
                    propertyType = "Standalone Building";
                    break;
            }
        } catch (Exception exp) {
            CrashLogger.logException(exp);
        }
        return propertyType;
    }

    /**
     * Constructor for general rent and sale listings; productType is taken as given rather than
     * derived from text.
     */
    public PropertyItem(String propertyID, String title, String society, String locality, String street, String city, String description, String formattedCost, long cost, String emi, String size, boolean isShortlisted, String photos, long postedOn, long availableFrom, int bathrooms, int balconies, String amenitiesMap, String propertyType, double latitude, double longitude, String type, boolean isPropertyVerified, boolean isLoanVerified, int carpetArea, String furnishing, String facing, int floor, int totalFloors, int age, String ownershipType, double maintenanceCost, String flooring, int flats, String parkingAvailable, String powerBackup, String waterSupply, ProductType productType, long rent, long deposit, String preferredTenant, String leaseType, String shortUrl, String detailUrl, boolean isSharedAccommodation, String tenantType, String accommodationType, String scores, boolean isActive, String inactiveReason, boolean managed, String propertyTitle, boolean loanAvailable, String secondaryTitle, boolean isForLease, String locality_id, boolean issponsored, boolean isPremium, String ownerId, Boolean hasMaintenance, Double maintenanceAmount, int servantRoom, String kitchen, int cupboard, String buildingType, boolean promotedB, String combineDescription, String ownerDescription, String seoDescription, boolean gym_visibility, long last_activation_time, long activationDateStrict, long lastUpdateDateLong, String plotArea, boolean negotiable, String state, boolean spotLight, String spt_impressions, String leaseTypeNew, Visit visit, int activeViewCount, boolean isShortlistedByMe, String nbLocalityId) {
        this.propertyID = propertyID;
        this.visit = visit;
        this.localityID = locality_id;
        this.title = title;
        this.society = society;
        this.city = city;
        this.locality = locality;
        this.street = street;
        this.description = description;
        this.formattedCost = formattedCost;
        this.cost = cost;
        this.emi = emi;
        this.size = size;
        this.isShortListed = isShortlisted;
        this.photos = photos;
        this.postedOn = postedOn;
        this.availableFrom = availableFrom;
        this.bathrooms = bathrooms;
        this.balconies = balconies;
        this.amenitiesMap = amenitiesMap;
        this.propertyType = propertyType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.type = type;
        this.isPropertyVerified = isPropertyVerified;
        this.isLoanVerified = isLoanVerified;
        this.carpetArea = carpetArea;
        this.furnishing = furnishing;
        this.facing = facing;
        this.floor = floor;
        this.totalFloors = totalFloors;
        this.age = age;
        this.ownershipType = ownershipType;
        this.maintenanceCost = maintenanceCost;
        this.flooring = flooring;
        this.flats = flats;
        this.parkingAvailable = parkingAvailable;
        this.powerBackup = powerBackup;
        this.waterSupply = waterSupply;
        this.productType = productType;
        this.rent = rent;
        this.deposit = deposit;
        this.preferredTenant = preferredTenant;
        this.leaseType = leaseType;
        this.leaseTypeNew = leaseTypeNew;
        this.shortUrl = shortUrl;
        this.detailUrl = detailUrl;
        this.isSharedAccommodation = isSharedAccommodation;
        this.tenantType = tenantType;
        this.accommodationType = accommodationType;
        this.scores = scores;
        this.inactiveReason = inactiveReason;
        this.isActive = isActive;
        this.managed = managed;
        this.state = state;
        this.spotLight = spotLight;
        this.spt_impressions = spt_impressions;
        this.propertyTitle = propertyTitle;
        this.loanAvailable = loanAvailable;
        this.secondaryTitle = secondaryTitle;
        this.isForLease = isForLease;
        this.issponsored = issponsored;
        this.hasMaintenance = hasMaintenance;
        this.maintenanceAmount = maintenanceAmount;
        this.isPremium = isPremium;
        this.ownerId = ownerId;
        this.servantRoom = servantRoom;
        this.kitchen = kitchen;
        this.cupboard = cupboard;
        this.buildingType = buildingType;
        this.promotedB = promotedB;
        this.combineDescription = combineDescription;
        this.ownerDescription = ownerDescription;
        this.gymVisibility = gym_visibility;
        this.lastActivationDate = last_activation_time;
        this.activationDate = activationDateStrict;
        this.lastUpdateDate = lastUpdateDateLong;
        this.seoDescription = seoDescription;
        this.plotArea = plotArea;
        // Must run after photos is assigned: both lists are built from that string, and null or
        // unparseable photos gives empty lists.
        this.thumbnailList = getPhotosAsList(ImageType.THUMBNAIL);
        this.imageList = getPhotosAsList(ImageType.MEDIUM);
        // Must run after seoDescription is assigned, because it rebuilds nearByPropertyList from
        // that field.
        getNearByProperty();
        this.negotiable = negotiable;
        this.activeViewCount = activeViewCount;
        this.shortlistedByLoggedInUser = isShortlistedByMe;
        this.nbLocalityId = nbLocalityId;

    }

    /**
     * Constructor for PG listings: productType is fixed to PG, and rent, deposit and type are left
     * at their defaults, so PG prices come from roomTypes with minRent as the rent fallback.
     */
    public PropertyItem(String propertyID, String title, String description, double latitude, double longitude, int pinCode, boolean isActive, String accommodation, String city, String locality, String street, String society, String gender, String availableFor, long availableFrom, boolean foodIncluded, boolean breakfast, boolean lunch, boolean dinner, String gateClosingTime, String rules, String customRules, String roomTypes, boolean laundry, boolean warden, boolean roomCleaning, String parkingAvailable, String amenitiesMap, String photos, long postedOn, boolean managed, String inactiveReason, String propertyTitle, String secondaryTitle, String shortUrl, String detailUrl, String locality_id, boolean issponsored, boolean isPremium, String ownerId, Boolean hasMaintenance, Double maintenanceAmount, boolean promotedB, String combineDescription, String ownerDescription, String seoDescription, boolean gym_visibility, long last_activation_time, long activationDateStrict, long lastUpdateDateLong, String plotArea, long minRent, long minDeposit, int carpetArea, boolean negotiable, String state, Visit visit, int activeViewCount, boolean isShortlistedByMe, String nbLocalityId) {

        this.postedOn = postedOn;
        this.visit = visit;
        this.localityID = locality_id;
        productType = ProductType.PG;

        this.propertyID = propertyID;

        this.title = title;

        this.description = description;
        this.latitude = latitude;
        this.longitude = longitude;
        this.pinCode = pinCode;
        this.isActive = isActive;
        this.accommodation = accommodation;
        this.city = city;
        this.locality = locality;
        this.street = street;
        this.society = society;
        this.gender = gender;
        this.availableFor = availableFor;
        this.availableFrom = availableFrom;
        this.foodIncluded = foodIncluded;
        this.breakfast = breakfast;
        this.lunch = lunch;
        this.dinner = dinner;
        this.gateClosingTime = gateClosingTime;
        this.state = state;
        this.rules = rules;
        this.customRules = customRules;
        this.roomTypes = roomTypes;
        this.laundry = laundry;
        this.warden = warden;
        this.roomCleaning = roomCleaning;
        this.parkingAvailable = parkingAvailable;
        this.amenitiesMap = amenitiesMap;
        this.photos = photos;
        this.managed = managed;
        this.propertyTitle = propertyTitle;
        this.inactiveReason = inactiveReason;
        this.secondaryTitle = secondaryTitle;
        this.shortUrl = shortUrl;
        this.detailUrl = detailUrl;
        this.issponsored = issponsored;
        this.hasMaintenance = hasMaintenance;
        this.maintenanceAmount = maintenanceAmount;
        this.isPremium = isPremium;
        this.ownerId = ownerId;
        this.promotedB = promotedB;
        this.combineDescription = combineDescription;
        this.ownerDescription = ownerDescription;
        this.gymVisibility = gym_visibility;
        this.lastActivationDate = last_activation_time;
        this.activationDate = activationDateStrict;
        this.lastUpdateDate = lastUpdateDateLong;
        this.seoDescription = seoDescription;
        this.plotArea = plotArea;
        this.minRent = minRent;
        this.minDeposit = minDeposit;
        this.carpetArea = carpetArea;
        // Derived photo lists and the nearby map are built here after photos and seoDescription
        // are set, in the same order as in the other long constructors.
        this.thumbnailList = getPhotosAsList(ImageType.THUMBNAIL);
        this.imageList = getPhotosAsList(ImageType.MEDIUM);
        getNearByProperty();
        this.negotiable = negotiable;
        this.activeViewCount = activeViewCount;
        this.shortlistedByLoggedInUser = isShortlistedByMe;
        this.nbLocalityId = nbLocalityId;


    }

    /**
     * Constructor for commercial listings; many description strings pass through filterNull so the
     * "NA" checks in their getters see "" rather than "null".
     */
    public PropertyItem(String propertyID, String title, String description, int floor, int totalFloors, double latitude, double longitude,
                        boolean isActive, String city, String locality, String street, String propertyType, String furnishing,
                        long availableFrom, String localityID, String commercialPropertyType, String commercialPropertyTypeDesc, String localityType,
                        String localityTypeDesc, String ageOfProperty, String ageOfPropertyDesc, String commercialPowerBackup, String commercialPowerBackupDesc, String commercialLift,
                        String commercialLiftDesc, String commercialParking, String commercialParkingDesc, String previousOccupancy, String previousOccupancyDesc, int carpetArea, int noOfAvailableSlots,
                        String otherFeatures, String idealFor, String landmark, long rent, long deposit, double maintenanceCost,
                        boolean rentNegotiable, boolean depositNegotiable, boolean maintenanceExtra, int leaseDuration, int lockInPeriod,
                        String detailUrl, String propertyTitle, String photos, long price, boolean priceNegotiable,
                        String ownershipType, ProductType productType, long postedOn, boolean isListingActive, boolean isShortListed,
                        String defaultEmi, String ownerId, boolean issponsored, boolean isPremium, boolean promotedB,
                        long activationDate, long lastUpdateDate, String combineDescription, String ownerDescription,
                        String secondaryTitle, String seoDescription, boolean gymVisibility, long lastActivationDate,
                        String inactiveReason, String plotArea, String commercialBuildingType, String commercialBuildingTypeDesc, String commercialAmenities,
                        Integer commercialBathroom, String size, boolean negotiable, String state, String shortUrl, Visit visit,
                        int activeViewCount, boolean shortlistedByLoggedInUser, String nbLocalityId) {
        this.propertyID = propertyID;
        this.visit = visit;
        this.title = title;
        this.description = filterNull(description);
        this.floor = floor;
        this.totalFloors = totalFloors;
        this.latitude = latitude;
        this.longitude = longitude;
        // isActive is assigned again from isListingActive further down, so the later value is the
        // one that stays.
        this.isActive = isActive;
        this.city = filterNull(city);
        this.locality = filterNull(locality);
        this.street = filterNull(street);
        this.propertyType = propertyType;
        this.furnishing = furnishing;
        this.availableFrom = availableFrom;
        this.localityID = localityID;
        this.commercialPropertyType = commercialPropertyType;
        this.commercialPropertyTypeDesc = filterNull(commercialPropertyTypeDesc);
        this.localityType = localityType;
        this.localityTypeDesc = filterNull(localityTypeDesc);
        this.ageOfProperty = ageOfProperty;
        this.ageOfPropertyDesc = filterNull(ageOfPropertyDesc);
        this.commercialPowerBackup = commercialPowerBackup;
        this.commercialPowerBackupDesc = filterNull(commercialPowerBackupDesc);
        this.commercialLift = commercialLift;
        this.commercialLiftDesc = filterNull(commercialLiftDesc);
        this.commercialParking = commercialParking;
        this.commercialParkingDesc = filterNull(commercialParkingDesc);
        this.previousOccupancy = previousOccupancy;
        this.previousOccupancyDesc = filterNull(previousOccupancyDesc);
        this.carpetArea = carpetArea;
        this.noOfAvailableSlots = noOfAvailableSlots;
        this.otherFeatures = filterNull(otherFeatures);
        this.idealFor = filterNull(idealFor);
        this.rent = rent;
        this.deposit = deposit;
        this.maintenanceCost = maintenanceCost;
        this.rentNegotiable = rentNegotiable;
        this.depositNegotiable = depositNegotiable;
        this.maintenanceExtra = maintenanceExtra;
        this.leaseDuration = leaseDuration;
        this.lockInPeriod = lockInPeriod;
        this.detailUrl = detailUrl;
        this.propertyTitle = propertyTitle;
        this.photos = photos;
        this.landmark = landmark;
        // The long price parameter is widened into the double price field.
        this.price = price;
        this.priceNegotiable = priceNegotiable;
        this.ownershipType = ownershipType;
        this.productType = productType;
        this.postedOn = postedOn;
        // Overwrites the earlier isActive assignment; this value is what isActive and getPostedOn
        // read.
        this.isActive = isListingActive;
        this.isShortListed = isShortListed;
        this.defaultEmi = defaultEmi;
        this.ownerId = ownerId;
        this.promotedB = promotedB;
        this.issponsored = issponsored;
        this.isPremium = isPremium;
        this.combineDescription = combineDescription;
        this.ownerDescription = ownerDescription;
        this.secondaryTitle = secondaryTitle;
        this.gymVisibility = gymVisibility;
        this.lastActivationDate = lastActivationDate;
        this.activationDate = activationDate;
        this.lastUpdateDate = lastUpdateDate;
        this.inactiveReason = inactiveReason;
        this.seoDescription = seoDescription;
        this.plotArea = plotArea;
        this.commercialBuildingType = filterNull(commercialBuildingType);
        this.commercialBuildingTypeDesc = filterNull(commercialBuildingTypeDesc);
        this.commercialAmenities = commercialAmenities;
        this.commercialBathroom = commercialBathroom;
        this.size = size;
        // Runs after photos and seoDescription are assigned, as the derived lists and nearby map
        // depend on them.
        this.thumbnailList = getPhotosAsList(ImageType.THUMBNAIL);
        this.imageList = getPhotosAsList(ImageType.MEDIUM);
        getNearByProperty();
        this.negotiable = negotiable;
        this.state = state;
        this.shortUrl = shortUrl;
        this.activeViewCount = activeViewCount;
        this.shortlistedByLoggedInUser = shortlistedByLoggedInUser;
        this.nbLocalityId = nbLocalityId;
    }

    /**
     * Listing categories that drive most branching in the class; FLATMATE is never produced by the
     * static getPropertyType(String) mapping and is derived from shared rentals by
     * getProcessedProductType.
     */
    public enum ProductType {
        RENT,
        BUY,
        PG,
        FLATMATE,
        PLOT,
        COMMERCIAL_RENT,
        COMMERCIAL_SALE,
        COMMERCIAL_BUY;

        /**
         * Display names: the two commercial types and PLOT get readable text and every other
         * constant returns its upper-case name, such as "RENT".
         */
        public final String getName() {
            if (this == COMMERCIAL_BUY) {
                return "Commercial Sale";
            }
            if (this == COMMERCIAL_RENT) {
                return "Commercial Rent";
            }
            if (this == PLOT) {
                return "Plot";
            }
            return name();
        }

        @Override
        public final String toString() {
            if (this == RENT) {
                return "rent";
            }
            if (this == BUY) {
                return "buy";
            }
            if (this == PG) {
                return "pg";
            }
            if (this == FLATMATE) {
                return "flatmate";
            }
            if (this == COMMERCIAL_RENT) {
                return "commercial_rent";
            }
            if (this == COMMERCIAL_BUY) {
                return "commercial_buy";
            }
            if (this == COMMERCIAL_SALE) {
                return "commercial_sale";
            }
            if (this == PLOT) {
                return "plot";
            }
            return "";
        }
    }

    /**
     * Image size used by the photo getters; THUMBNAIL is handled by their default branches.
     */
    public static enum ImageType {THUMBNAIL, ORIGINAL, LARGE, MEDIUM}
}
