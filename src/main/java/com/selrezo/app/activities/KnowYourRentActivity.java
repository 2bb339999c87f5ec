package com.selrezo.app.activities;

import android.os.Bundle;
import android.text.TextUtils;

import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;

/**
 * WebView activity that loads the KnowYourRent web page.
 */
public class KnowYourRentActivity extends AdobeHybridWebActivity {
    /**
     * KnowYourRent web page url, read from preferences with a built-in default
     */
    private String rentUrl = AppPreferences.getString2("know_your_rent_url", ApiUrls.knowYourRentUrl);

    /**
     * @return tool bar title string
     */
    @Override
    public String getToolbarTitle() {
        return "Know Your Rent";
    }

    /**
     * @return the url passed as Intent extra if present and non-empty, otherwise the stored url
     */
    @Override
    public String getWebUrl() {
        if (getIntent().hasExtra("url") && !TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
            rentUrl = getIntent().getStringExtra("url");
        }
        return rentUrl;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "KnowYourRent");
    }
}
