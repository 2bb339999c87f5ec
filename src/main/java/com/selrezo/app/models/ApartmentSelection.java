package com.selrezo.app.models;

/**
 * One BHK option of the area selection: its key ("1", "2", ... or "Others"), how many
 * apartments it has and whether it is the selected one.
 */
public class ApartmentSelection {

    private boolean selected;
    private final int count;
    private final String key;

    public ApartmentSelection(boolean selected, int count, String key) {
        this.selected = selected;
        this.count = count;
        this.key = key;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getCount() {
        return count;
    }

    public String getKey() {
        return key;
    }
}
