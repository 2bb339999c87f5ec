/*
 * Sets up a hybrid web screen for packers and movers. It sends a page-open analytics event on
 * create. It loads either a "url" intent extra or a URL built by
 * AppUtilities2.openPackersMoversPage.
 */
package com.selrezo.app.activities;

import android.content.Intent;
import android.os.Bundle;

import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.AppUtilities2;

public class HybridPackersMoversActivity extends AdobeHybridWebActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen,"PackersAndMovers");
    }

    @Override
    public String getCurrentUrl()
    {

        Intent i = getIntent();
        // The default URL is built on every call, even when the extra then replaces it.
        String urlToLoad = AppUtilities2.openPackersMoversPage("hybrid","hybrid");
        if (i != null && i.hasExtra("url"))
        {
            urlToLoad = i.getStringExtra("url");
        }
        return urlToLoad;
    }

    @Override
    public boolean shouldUseHardwareLayer()
    {
        return true;
    }

    @Override
    public String getAppName()
    {
        return "Packers and Movers";
    }
}
