/*
 * Parcelable record of three ints (max area, bhk, min area), written and read in the same order.
 * All three default to 0 when the no-argument constructor is used.
 */
package com.selrezo.app.models;

import android.os.Parcel;
import android.os.Parcelable;

public class BriefFloorPlan implements Parcelable {
    private int max_area;
    private int bhk;
    private int min_area;

    public BriefFloorPlan() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.max_area);
        dest.writeInt(this.bhk);
        dest.writeInt(this.min_area);
    }

    /**
     * Reads max_area, bhk, min_area in the same order writeToParcel wrote them; reordering either
     * side silently swaps the areas.
     */
    protected BriefFloorPlan(Parcel in) {
        this.max_area = in.readInt();
        this.bhk = in.readInt();
        this.min_area = in.readInt();
    }

    public static final Creator<BriefFloorPlan> CREATOR = new Creator<BriefFloorPlan>() {
        @Override
        public BriefFloorPlan createFromParcel(Parcel source) {
            return new BriefFloorPlan(source);
        }

        @Override
        public BriefFloorPlan[] newArray(int size) {
            return new BriefFloorPlan[size];
        }
    };
}
