/*
 * Holds one floor-plan option: area and bhk as text, balcony and toilet counts, and a selection
 * flag. It implements Parcelable so Android can pass it between components. writeToParcel and the
 * Parcel constructor must handle the same fields in the same order and with the same types.
 * CREATOR rebuilds each instance through that constructor.
 */
package com.selrezo.app.models;

import android.os.Parcel;
import android.os.Parcelable;

public class FloorPlan implements Parcelable{


    private String area;
    private String bhk;

    private  int  balconies;
    private int toilets;

    /**
     * Parcels as one byte, so the selection state survives being passed along with the plan.
     */
    private boolean selected;


    public FloorPlan() {
    }

    public String getArea() {
        return area;
    }

    public int getBalconies() {
        return balconies;
    }

    public String getBhk() {
        return bhk;
    }

    public int getToilets() {
        return toilets;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBalconies(int balconies) {
        this.balconies = balconies;
    }

    public void setBhk(String bhk) {
        this.bhk = bhk;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setToilets(int toilets) {
        this.toilets = toilets;
    }


    @Override
    public int describeContents() {
        // Only strings, ints and one byte are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.area);
        dest.writeString(this.bhk);
        dest.writeInt(this.balconies);
        dest.writeInt(this.toilets);
        // True goes out as 1 and false as 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads area, bhk, balconies, toilets and selected in exactly the order writeToParcel wrote
     * them. A new field must be added at the same position in both methods, or every later value
     * is read from the wrong bytes.
     */
    protected FloorPlan(Parcel in) {
        this.area = in.readString();
        this.bhk = in.readString();
        this.balconies = in.readInt();
        this.toilets = in.readInt();
        this.selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<FloorPlan> CREATOR = new Parcelable.Creator<FloorPlan>() {
        @Override
        public FloorPlan createFromParcel(Parcel source) {
            return new FloorPlan(source);
        }

        @Override
        public FloorPlan[] newArray(int size) {
            return new FloorPlan[size];
        }
    };
}
