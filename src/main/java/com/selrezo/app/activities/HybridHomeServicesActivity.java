/*
 * Sets up a hybrid web screen for home services. Opening it sends a page-open analytics event. The
 * page URL comes from a "url" intent extra, or else from a stored preference with a fixed
 * fallback.
 */
package com.selrezo.app.activities;

import android.os.Bundle;

import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;

public class HybridHomeServicesActivity extends AdobeHybridWebActivity
{
    /**
     * Read once when the activity is constructed; the second argument is used when the preference
     * is absent.
     */
    private String homeServicesUrl = AppPreferences.getString2("home_service_url","http://www.homeservices.example/home-services");

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen,"HomeServices");
    }

    @Override
    public String getCurrentUrl()
    {
        if (getIntent().hasExtra("url"))
        {
            // Overwrites the field, so the extra replaces the preference value for this instance.
            homeServicesUrl = getIntent().getStringExtra("url");
        }
        return homeServicesUrl;
    }

    @Override
    public boolean shouldUseHardwareLayer()
    {
        return true;
    }

    @Override
    public String getAppName()
    {
        return "Home Services";
    }
}
