/*
 * Holds a serializable video record: an id, original, low and high URLs, a thumbnail and a state.
 * Every field has a setter. The nested State enum lists the known states, but the field itself is
 * a plain String.
 */
package com.selrezo.app.models;

import java.io.Serializable;

public class PropertyVideoData implements Serializable {

    private String id;
    private String original;
    private String low;
    private String high;
    private String thumbnail;
    /**
     * Because this is a String, comparing it with the enum goes through toString. For example,
     * State.APPROVED.toString() gives "APPROVED".
     */
    private String state;


    public String getHigh() {
        return high;
    }

    public String getId() {
        return id;
    }

    public String getLow() {
        return low;
    }

    public String getOriginal() {
        return original;
    }

    public String getState() {
        return state;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }



    /**
     * toString returns stateStr, which here matches each constant's name(). Changing a stateStr
     * would change the text without changing name().
     */
    public enum State {
        RECEIVED("RECEIVED"), APPROVED("APPROVED");

        String stateStr;

        State(String stateStr) {
            this.stateStr = stateStr;
        }

        @Override
        public String toString() {
            return stateStr;
        }
    }
}
