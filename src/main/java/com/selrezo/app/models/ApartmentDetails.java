/*
 * Parcelable price and size range for a bhk value, with every figure kept as a String, so nothing
 * is parsed or checked as a number here. The five strings are written and read in the same order.
 */
package com.selrezo.app.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ApartmentDetails implements Parcelable {
    private String bhk;
    private String minPrice;
    private String maxPrice;
    private String minSize;
    private String maxSize;

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getMinSize() {
        return minSize;
    }

    public void setMinSize(String minSize) {
        this.minSize = minSize;
    }

    public String getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(String maxSize) {
        this.maxSize = maxSize;
    }

    public ApartmentDetails() {

    }

    public String getBhk() {
        return bhk;
    }

    public void setBhk(String bhk) {
        this.bhk = bhk;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order (bhk, minPrice, maxPrice, minSize, maxSize) must match the Parcel constructor
        // one for one. Swapping two lines in only one place swaps those values without any error.
        dest.writeString(this.bhk);
        dest.writeString(this.minPrice);
        dest.writeString(this.maxPrice);
        dest.writeString(this.minSize);
        dest.writeString(this.maxSize);
    }

    protected ApartmentDetails(Parcel in) {
        this.bhk = in.readString();
        this.minPrice = in.readString();
        this.maxPrice = in.readString();
        this.minSize = in.readString();
        this.maxSize = in.readString();
    }

    @Override
    public String toString() {
        return "ApartmentDetails{" +
                "bhk='" + bhk + '\'' +
                ", minPrice='" + minPrice + '\'' +
                ", minSize='" + minSize + '\'' +
                '}';
    }

    public static final Parcelable.Creator<ApartmentDetails> CREATOR = new Parcelable.Creator<ApartmentDetails>() {
        @Override
        public ApartmentDetails createFromParcel(Parcel source) {
            return new ApartmentDetails(source);
        }

        @Override
        public ApartmentDetails[] newArray(int size) {
            return new ApartmentDetails[size];
        }
    };
}
