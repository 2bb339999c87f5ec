/*
 * Holds a serializable tag for a property, with an icon and a start and end colour, all set in the
 * constructor and replaceable through setters.
 */
package com.selrezo.app.models;

import java.io.Serializable;

public class PropertyNudgeData implements Serializable {

    private String tag;
    private String icon;
    /**
     * The colours are stored exactly as given, with no format check; any parsing happens in
     * whatever code reads them.
     */
    private String startColor;
    private String endColor;

    public PropertyNudgeData(String tag, String icon, String startColor, String endColor) {
        this.tag = tag;
        this.icon = icon;
        this.startColor = startColor;
        this.endColor = endColor;
    }

    public String getEndColor() {
        return endColor;
    }

    public String getIcon() {
        return icon;
    }

    public String getStartColor() {
        return startColor;
    }

    public String getTag() {
        return tag;
    }

    public void setEndColor(String endColor) {
        this.endColor = endColor;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setStartColor(String startColor) {
        this.startColor = startColor;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
