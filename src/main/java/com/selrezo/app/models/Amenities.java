/*
 * Parcelable set of 31 amenity flags for a property. Each flag travels as one byte, 1 for true and
 * 0 for false. writeToParcel and the Parcel constructor list the flags in the same order, and that
 * order is the only thing that lines values up, because a Parcel carries no field names.
 */
package com.selrezo.app.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Amenities implements Parcelable {
    private boolean children_play_area;
    private boolean power_backup;
    private boolean indoor_games;
    private boolean skating_rink;
    private boolean car_parking;
    private boolean cctv;
    private boolean aerobics_room;
    private boolean common_garden;
    private boolean party_area;
    private boolean security;
    private boolean library;
    private boolean basketball_court;
    private boolean vaastu_compliant;
    private boolean club;
    private boolean badminton_court;
    private boolean intercom;
    private boolean atm;
    private boolean tennis_court;
    private boolean maintenance_staff;
    private boolean swimming_pool;
    private boolean wifi;
    private boolean spa;
    private boolean jogging_track;
    private boolean community_hall;
    private boolean amphitheater;
    private boolean sewage_treatment_plant;
    private boolean rain_water_harvesting;
    private boolean fire_safety;
    private boolean lift;
    private boolean gym;
    private boolean golf_course;

    /**
     * All flags start false.
     */
    public Amenities() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: adding, removing or moving a flag here needs the same
        // change at the same position in the Parcel constructor.
        dest.writeByte(this.children_play_area ? (byte) 1 : (byte) 0);
        dest.writeByte(this.power_backup ? (byte) 1 : (byte) 0);
        dest.writeByte(this.indoor_games ? (byte) 1 : (byte) 0);
        dest.writeByte(this.skating_rink ? (byte) 1 : (byte) 0);
        dest.writeByte(this.car_parking ? (byte) 1 : (byte) 0);
        dest.writeByte(this.cctv ? (byte) 1 : (byte) 0);
        dest.writeByte(this.aerobics_room ? (byte) 1 : (byte) 0);
        dest.writeByte(this.common_garden ? (byte) 1 : (byte) 0);
        dest.writeByte(this.party_area ? (byte) 1 : (byte) 0);
        dest.writeByte(this.security ? (byte) 1 : (byte) 0);
        dest.writeByte(this.library ? (byte) 1 : (byte) 0);
        dest.writeByte(this.basketball_court ? (byte) 1 : (byte) 0);
        dest.writeByte(this.vaastu_compliant ? (byte) 1 : (byte) 0);
        dest.writeByte(this.club ? (byte) 1 : (byte) 0);
        dest.writeByte(this.badminton_court ? (byte) 1 : (byte) 0);
        dest.writeByte(this.intercom ? (byte) 1 : (byte) 0);
        dest.writeByte(this.atm ? (byte) 1 : (byte) 0);
        dest.writeByte(this.tennis_court ? (byte) 1 : (byte) 0);
        dest.writeByte(this.maintenance_staff ? (byte) 1 : (byte) 0);
        dest.writeByte(this.swimming_pool ? (byte) 1 : (byte) 0);
        dest.writeByte(this.wifi ? (byte) 1 : (byte) 0);
        dest.writeByte(this.spa ? (byte) 1 : (byte) 0);
        dest.writeByte(this.jogging_track ? (byte) 1 : (byte) 0);
        dest.writeByte(this.community_hall ? (byte) 1 : (byte) 0);
        dest.writeByte(this.amphitheater ? (byte) 1 : (byte) 0);
        dest.writeByte(this.sewage_treatment_plant ? (byte) 1 : (byte) 0);
        dest.writeByte(this.rain_water_harvesting ? (byte) 1 : (byte) 0);
        dest.writeByte(this.fire_safety ? (byte) 1 : (byte) 0);
        dest.writeByte(this.lift ? (byte) 1 : (byte) 0);
        dest.writeByte(this.gym ? (byte) 1 : (byte) 0);
        dest.writeByte(this.golf_course ? (byte) 1 : (byte) 0);
    }

    protected Amenities(Parcel in) {
        // Any nonzero byte reads as true. Reads must follow the write order exactly. If one flag
        // were added only to the writer, every later read would shift by one; for example, the
        // `library` byte would land in `basketball_court`.
        this.children_play_area = in.readByte() != 0;
        this.power_backup = in.readByte() != 0;
        this.indoor_games = in.readByte() != 0;
        this.skating_rink = in.readByte() != 0;
        this.car_parking = in.readByte() != 0;
        this.cctv = in.readByte() != 0;
        this.aerobics_room = in.readByte() != 0;
        this.common_garden = in.readByte() != 0;
        this.party_area = in.readByte() != 0;
        this.security = in.readByte() != 0;
        this.library = in.readByte() != 0;
        this.basketball_court = in.readByte() != 0;
        this.vaastu_compliant = in.readByte() != 0;
        this.club = in.readByte() != 0;
        this.badminton_court = in.readByte() != 0;
        this.intercom = in.readByte() != 0;
        this.atm = in.readByte() != 0;
        this.tennis_court = in.readByte() != 0;
        this.maintenance_staff = in.readByte() != 0;
        this.swimming_pool = in.readByte() != 0;
        this.wifi = in.readByte() != 0;
        this.spa = in.readByte() != 0;
        this.jogging_track = in.readByte() != 0;
        this.community_hall = in.readByte() != 0;
        this.amphitheater = in.readByte() != 0;
        this.sewage_treatment_plant = in.readByte() != 0;
        this.rain_water_harvesting = in.readByte() != 0;
        this.fire_safety = in.readByte() != 0;
        this.lift = in.readByte() != 0;
        this.gym = in.readByte() != 0;
        this.golf_course = in.readByte() != 0;
    }

    /**
     * The Parcelable framework uses CREATOR to rebuild instances; newArray returns an array of
     * nulls of the requested size.
     */
    public static final Creator<Amenities> CREATOR = new Creator<Amenities>() {
        @Override
        public Amenities createFromParcel(Parcel source) {
            return new Amenities(source);
        }

        @Override
        public Amenities[] newArray(int size) {
            return new Amenities[size];
        }
    };
}
