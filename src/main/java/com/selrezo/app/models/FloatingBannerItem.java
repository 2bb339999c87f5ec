package com.selrezo.app.models;

/**
 * A floating banner from the app configuration: the screens it belongs to and whether it is shown.
 */
public class FloatingBannerItem {
    private String belongsTo = "";
    private boolean showStatus;

    public String getBelongsTo() {
        return belongsTo;
    }

    public boolean isShowStatus() {
        return showStatus;
    }
}
