/*
 * Describes a supported city: name, optional key, centre point, search radius, a
 * south-west/north-east box, the categories it offers and a rental agreement flag. Static helpers
 * find a city in the AppPreferences list by name or key, ignoring case, and map any input to that
 * city's key. getOriginBounds uses a stored flag to choose between the stored box and one built
 * around the centre from the radius. Equality and hashing use only name, centre and radius.
 */
package com.selrezo.app.models;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.SphericalUtil;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.AppPreferences;

import java.io.Serializable;
import java.util.Set;

public class City implements Serializable {
    private static final String TAG = City.class.getSimpleName();

    /**
     * Walks the supported cities in list order and returns the first whose name or key matches,
     * ignoring case; the key falls back to the name when empty. A null argument matches nothing.
     * Any exception, such as a null list or a city without a name, is logged and null is returned.
     */
    public static City findCity(final String nameOrKey) {
        try {
            for (City city : AppPreferences.getSupportedCities()) {
                if (city.getName().equalsIgnoreCase(nameOrKey) || city.getKeyWithNullCheck().equalsIgnoreCase(nameOrKey)) {
                    return city;
                }
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        return null;
    }

    /**
     * Returns the matched city's key, or its name when that key is empty. When nothing matches,
     * the input comes back unchanged, so "X" with no matching city returns "X".
     */
    public static String getKeyForCity(final String nameOrKey) {
        try {
            City city = findCity(nameOrKey);
            if (city != null) return city.getKeyWithNullCheck();
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        return nameOrKey;
    }

    public String key;
    public String name;
    public double latitude, longitude, distance, swLatitude, swLongitude, neLatitude, neLongitude;
    public boolean rental_agreement;
    public Set<Category> category;

    public City(String name, double latitude, double longitude, double distance, Set<Category> category, boolean rental_agreement, double swLatitude, double swLongitude, double neLatitude, double neLongitude, String key) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.distance = distance;
        this.category = category;
        this.rental_agreement = rental_agreement;
        this.swLatitude = swLatitude;
        this.swLongitude = swLongitude;
        this.neLatitude = neLatitude;
        this.neLongitude = neLongitude;
        this.key = key;
    }

    public double getDistance() {
        return distance;
    }

    private LatLng getOrigin() {
        return new LatLng(latitude, longitude);
    }

    private String getOriginString() {
        return "" + getOrigin();
    }

    private String getDistanceString() {
        return "" + distance;
    }

    /**
     * With the flag on, which is its default, the stored corners are used as is. LatLngBounds
     * rejects a south-west latitude above the north-east one.
     */
    public LatLngBounds getOriginBounds() {
        if (AppPreferences.getBoolean2("use_new_latlng_bounds", true)) {
            return new LatLngBounds(
                    new LatLng(swLatitude, swLongitude),
                    new LatLng(neLatitude, neLongitude));
        }
        // Otherwise the centre is moved distance metres north, east, south and west (headings 0,
        // 90, 180 and 270). The builder then takes the smallest box holding those four points, so
        // a distance of 5000 gives a box about 10 km tall and wide.
        return new LatLngBounds.Builder().include(SphericalUtil.computeOffset(getOrigin(), getDistance(), 0)).include(SphericalUtil.computeOffset(getOrigin(), getDistance(), 90)).include(SphericalUtil.computeOffset(getOrigin(), getDistance(), 180)).include(SphericalUtil.computeOffset(getOrigin(), getDistance(), 270)).build();
    }

    /**
     * Two cities are equal when name, latitude, longitude and distance all match. Key, categories,
     * corners and the rental flag are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj.getClass() != this.getClass()) {
            return false;
        }
        final City other = (City) obj;
        if (!name.equals(other.getName()) || latitude != other.latitude || longitude != other.longitude || distance != other.getDistance())
            return false;
        return true;
    }

    /**
     * Hashes the same facts equals compares: name, the centre's LatLng text and the distance text,
     * combined with the usual 17 and 31 multipliers.
     */
    @Override
    public int hashCode() {
        int result = 17;

        result = 31 * result + name.hashCode();
        result = 31 * result + getOriginString().hashCode();
        result = 31 * result + getDistanceString().hashCode();

        return result;
    }

    public Set<Category> getCategory() {
        return category;
    }

    public String getKey() {
        return key;
    }

    /**
     * Lets a city without a key be matched and keyed by its name: a null or empty key returns the
     * name.
     */
    public String getKeyWithNullCheck() {
        return TextUtils.isEmpty(key) ? name : key;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public boolean isRental_agreement() {
        return rental_agreement;
    }

    public void setCategory(final Set<Category> category) {
        this.category = category;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRental_agreement(boolean rental_agreement) {
        this.rental_agreement = rental_agreement;
    }

    @Override
    public String toString() {
        return "City{" +
                "name='" + name + '\'' +
                ", key='" + key + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", rental_agreement=" + rental_agreement +
                ", distance=" + distance +
                ", category=" + category +
                ", swLatitude=" + swLatitude +
                ", swLongitude=" + swLongitude +
                ", neLatitude=" + neLatitude +
                ", neLongitude=" + neLongitude +
                '}';
    }

    /**
     * The kinds of service a city can offer, held in its category set.
     */
    public enum Category {
        SEARCH_RENT,              //Residential Rental
        SEARCH_BUY,               //Residential Buy
        POST_PROPERTY_RENT,       //Residential Post Rent
        POST_PROPERTY_BUY,        //Residential Post Buy
        PACKERS_MOVERS,           //Residential Packers and Movers

        COMMERCIAL,
        SEARCH_COMMERCIAL_RENT,   //Commercial Rental
        SEARCH_COMMERCIAL_BUY,    //Commercial Buy
        POST_PROPERTY_COMMERCIAL_RENT,    //Commercial Post Rent
        POST_PROPERTY_COMMERCIAL_BUY,    //Commercial Post Buy

        POST_PROPERTY_FOR_RESIDENTIAL_PLOT,
        CLICK_EARN
    }
}
