/*
 * Holds one property listing for display: bhk and furnishing text, locality, rent, coordinates,
 * thumbnail, flags for shortlist, negotiability and photo availability, a gradient drawable, plus
 * public lists and strings that callers fill in. Only two setters derive a value: setThumbnailUrl
 * updates the photo flag and setViewedTxt maps a boolean to an int. The six-argument constructor
 * sets the core listing fields and blanks the two text labels.
 */
package com.selrezo.app.models;

import android.graphics.drawable.BitmapDrawable;

import com.selrezo.app.R;

import java.util.LinkedList;
import java.util.List;

public class NBPropertyDetail {
    private String bhk_furnished;
    public String bhk;
    private boolean isShortListed = false;
    private String photoAvailableTxt;
    private String thumbnailUrl;
    private String negotiableTxt;
    private double lat;
    private BitmapDrawable gradient;
    private double lon;
    private String locality;
    /**
     * Drawable resource id for listings without an image; no setter changes it.
     */
    private int noImageDrawable = R.drawable.ic_no_image_bg;
    private String rent;
    private boolean isPhotoAvailable;
    private boolean negotiable;
    String baseType;
    private String propertyId;
    /**
     * Starts at 4, the same value setViewedTxt(false) stores, so a fresh object and an unviewed
     * listing read the same from getViewed.
     */
    int viewedTxt = 4;
    /**
     * Public and initialised to an empty LinkedList, so callers can add enquiries without a null
     * check.
     */
    public List<NBEnquiries> enquiriesListOnProperty = new LinkedList<>();
    public String inactiveReason = "";
    public String distanceForSimilarProperty = "";
    public int visibleList = 8;

    public NBPropertyDetail() {
    }

    public String getBaseType() {
        return this.baseType;
    }

    public String getBhk() {
        return this.bhk;
    }

    public String getBhkFurnished() {
        return this.bhk_furnished;
    }

    public BitmapDrawable getGradient() {
        return this.gradient;
    }

    public double getLat() {
        return this.lat;
    }

    public String getLocality() {
        return this.locality;
    }

    public double getLon() {
        return this.lon;
    }

    public String getNegotiableTxt() {
        return this.negotiableTxt;
    }

    public int getNoImageDrawable() {
        return this.noImageDrawable;
    }

    public String getPhotoAvailableTxt() {
        return this.photoAvailableTxt;
    }

    public String getPropertyId() {
        return this.propertyId;
    }

    public String getRent() {
        return this.rent;
    }

    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public int getViewed() {
        return this.viewedTxt;
    }

    public boolean isNegotiable() {
        return this.negotiable;
    }

    public boolean isPhotoAvailable() {
        return this.isPhotoAvailable;
    }

    /**
     * Reads isShortListed, which starts false and changes only through setShortListed.
     */
    public boolean isShortlested() {
        return this.isShortListed;
    }

    public void setBaseType(String baseType) {
        this.baseType = baseType;
    }

    public void setBhk(String bhk) {
        this.bhk = bhk;
    }

    public void setBhkFurnished(String bhkFurniished) {
        this.bhk_furnished = bhkFurniished;
    }

    public void setGradient(BitmapDrawable gradient) {
        this.gradient = gradient;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setNegotiable(boolean negotiable) {
        this.negotiable = negotiable;
    }

    public void setNegotiableTxt(String negotiableTxt) {
        this.negotiableTxt = negotiableTxt;
    }

    public void setPhotoAvailable(boolean photoAvailable) {
        this.isPhotoAvailable = photoAvailable;
    }

    public void setPhotoAvailableTxt(String photoAvailableTxt) {
        this.photoAvailableTxt = photoAvailableTxt;
    }

    public void setPropertyId(String propertyId) {
        this.propertyId = propertyId;
    }

    public void setRent(String rentTxt) {
        this.rent = rentTxt;
    }

    public void setShortListed(boolean shortListed) {
        this.isShortListed = shortListed;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
        // true ^ x equals !x: "NotAvailable" makes isPhotoAvailable false and any other string
        // makes it true. A null url throws NullPointerException from equals.
        this.isPhotoAvailable = true ^ thumbnailUrl.equals("NotAvailable");
    }

    /**
     * Stores 0 when viewed and 4 when not; getViewed returns this int as it is.
     */
    public void setViewedTxt(boolean isViewed) {
        if (isViewed) {
            this.viewedTxt = 0;
        } else {
            this.viewedTxt = 4;
        }
    }

    /**
     * Only setter for lon.
     */
    public void setlon(double lon) {
        this.lon = lon;
    }

    /**
     * Assigns thumbnailUrl directly rather than through setThumbnailUrl, so isPhotoAvailable stays
     * false until setPhotoAvailable or setThumbnailUrl runs. negotiableTxt and photoAvailableTxt
     * become empty strings instead of null.
     */
    public NBPropertyDetail(String bhk_furniished, String thumbnailUrl, String locality, String rent, double lat, double lon) {
        this.bhk_furnished = bhk_furniished;
        this.thumbnailUrl = thumbnailUrl;
        this.locality = locality;
        this.rent = rent;
        this.lat = lat;
        this.lon = lon;
        this.isShortListed = false;
        this.negotiableTxt = "";
        this.photoAvailableTxt = "";
    }
}
