/*
 * Holds one photo's thumbnail, original, large and medium strings, plus a state, a title, two
 * Boolean flags and the integers w and h. Only w and h have setters, so everything else is fixed
 * by the constructor.
 */
package com.selrezo.app.models;

public class Photos {
    private String thumbnail;
    private String original;
    private String large;
    private String medium;
    private String state;
    private String title;
    /**
     * Boxed Boolean values can be null and are returned as is. Unboxing a null into a boolean
     * would throw a NullPointerException.
     */
    private Boolean landscape;
    private Boolean displayPic;
    private int w;
    private int h;

    /**
     * Sets all ten fields in one call, with w and h as the last two arguments.
     */
    public Photos(String thumbnail, String original, String large, String medium, String state, String title, Boolean landscape, Boolean displayPic, int w, int h) {
        this.thumbnail = thumbnail;
        this.original = original;
        this.large = large;
        this.medium = medium;
        this.state = state;
        this.title = title;
        this.landscape = landscape;
        this.displayPic = displayPic;
        this.w = w;
        this.h = h;
    }

    public Boolean getDisplayPic() {
        return displayPic;
    }

    public int getH() {
        return h;
    }

    public Boolean getLandscape() {
        return landscape;
    }

    public String getLarge() {
        return large;
    }

    public String getMedium() {
        return medium;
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

    public String getTitle() {
        return title;
    }

    public int getW() {
        return w;
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setW(int w) {
        this.w = w;
    }
}
