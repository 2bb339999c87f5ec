/*
 * Map marker item for the maps clustering utility. Its LatLng position is fixed at construction
 * and comes back from getPosition, which the clusterer reads. It also carries the bhk type, rent
 * and property id as strings, set once in the constructor.
 */
package com.selrezo.app.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class MyItem implements ClusterItem {
    private final LatLng mPosition;

    private String bhktype;
    private String rent;
    private String propertyId;

    public MyItem(LatLng position,String bhktype, String rent,String propertyId) {
        mPosition=position;
        this.bhktype=bhktype;
        this.rent=rent;
        this.propertyId=propertyId;

    }

    public String getBhk() {
        return bhktype;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    public String getPropertyId() {
        return propertyId;
    }

    public String getRent() {
        return rent;
    }
}
