/*
 * Holds an amenity's int value, its text and a checked flag. The two-argument constructor starts
 * unchecked, and the three-argument one takes the flag from its caller.
 */
package com.selrezo.app.models;

public class NBAmenityItem {
    /**
     * Its accessors are named AmenityCheck, but it holds an int that is separate from the boolean
     * checked.
     */
    private int amenitycheck;
    private String amenityText;
    private boolean checked = false;

    public int getAmenityCheck() {
        return amenitycheck;
    }

    public String getAmenityText() {
        return amenityText;
    }
    public boolean getChecked() {
        return checked;
    }

    public void setAmenityCheck(int amenitycheck) {
        this.amenitycheck = amenitycheck;
    }

    public void setAmenityText(String amenityText) {
        this.amenityText = amenityText;
    }
    public void setChecked(boolean checked) {
        this.checked = checked;
    }



    public NBAmenityItem(int amenitycheck, String amenityText) {
        this.checked = false;
        this.amenitycheck = amenitycheck;
        this.amenityText = amenityText;
    }


    public NBAmenityItem(int amenitycheck,String amenityText,boolean checked){
        this.amenitycheck=amenitycheck;
        this.amenityText=amenityText;
        this.checked=checked;
    }
}
