/*
 * Parcelable record of one apartment or project: identifiers, city, locality, builder, address,
 * optional coordinates, a nested Amenities object and a list of FloorPlan entries. writeToParcel
 * and the Parcel constructor handle the fields in one shared order, with `address` last, and any
 * change must be made in both.
 */
package com.selrezo.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ApartmentData implements Parcelable {
    /**
     * May be null: writeParcelable writes a null marker and readParcelable then returns null.
     */
    private Amenities amenities;
    private String id_master;
    private String city;
    private String builderName;
    private String locality;
    private String name;
    private String id;
    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    private String place_id;
    private String address;


    /**
     * Boxed so that missing coordinates stay null; writeValue and readValue carry a type tag, so
     * null survives the round trip, whereas writeDouble would need a value.
     */
    private Double latitude;
    private Double longitude;
    private boolean googleverified;
    /**
     * Starts as an empty list, but after unparcelling it is whatever createTypedArrayList returns,
     * which is null if a null list was written.
     */
    private List<FloorPlan> floor_plan = new ArrayList<>();

    public String getAddress() {
        return address;
    }

    public ApartmentData() {
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public List<FloorPlan> getFloor_plan() {
        return floor_plan;
    }

    public String getLocality() {
        return locality;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getPlace_id() {
        return place_id;
    }

    public void setPlace_id(String place_id) {
        this.place_id = place_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // `address` is written after `floor_plan`, not next to the other strings; the reader
        // matches this by reading it last.
        dest.writeParcelable(this.amenities, flags);
        dest.writeString(this.id_master);
        dest.writeString(this.city);
        dest.writeString(this.builderName);
        dest.writeString(this.locality);
        dest.writeString(this.name);
        dest.writeString(this.id);
        dest.writeString(this.place_id);
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
        dest.writeByte(this.googleverified ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.floor_plan);
        dest.writeString(this.address);
    }

    protected ApartmentData(Parcel in) {
        // Uses the Amenities class loader so the nested object can be resolved when the Parcel is
        // read.
        this.amenities = in.readParcelable(Amenities.class.getClassLoader());
        this.id_master = in.readString();
        this.city = in.readString();
        this.builderName = in.readString();
        this.locality = in.readString();
        this.name = in.readString();
        this.id = in.readString();
        this.place_id = in.readString();
        this.latitude = (Double) in.readValue(Double.class.getClassLoader());
        this.longitude = (Double) in.readValue(Double.class.getClassLoader());
        this.googleverified = in.readByte() != 0;
        // FloorPlan.CREATOR rebuilds each element of the typed list.
        this.floor_plan = in.createTypedArrayList(FloorPlan.CREATOR);
        this.address = in.readString();
    }

    public static final Creator<ApartmentData> CREATOR = new Creator<ApartmentData>() {
        @Override
        public ApartmentData createFromParcel(Parcel source) {
            return new ApartmentData(source);
        }

        @Override
        public ApartmentData[] newArray(int size) {
            return new ApartmentData[size];
        }
    };
}
