package com.selrezo.app.models;

import java.io.Serializable;

/**
 * One floating banner: its image, where it opens ("app" or "web") and the deeplink it carries.
 */
public class FloatingBannerPagerItem implements Serializable {

    private String bannerImage;
    private String openIn;
    private String deeplinkToOpen;

    public String getBannerImage() {
        return bannerImage;
    }

    public String getOpenIn() {
        return openIn;
    }

    public String getDeeplinkToOpen() {
        return deeplinkToOpen;
    }
}
