/*
 * Sets up a hybrid web screen for paying rent. It loads a "url" extra when one is given. Otherwise
 * it uses the stored "pay_rent_url" preference, falling back to the API base URL plus a fixed
 * path.
 */
package com.selrezo.app.activities;

import android.content.Intent;
import android.os.Bundle;

import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.ApiUrls;

public class HybridPayRentActivity extends AdobeHybridWebActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getCurrentUrl()
    {
        Intent i = getIntent();
        if (i != null && i.hasExtra("url"))
        {
            return i.getStringExtra("url");
        }

        // Looked up on each call, so a changed preference applies the next time the URL is
        // requested.
        return AppPreferences.getString2("pay_rent_url", ApiUrls.baseUrl + "pay-property-rent-online");
    }

    @Override
    public boolean shouldUseHardwareLayer()
    {
        return true;
    }

    @Override
    public String getAppName()
    {
        return "Pay Rent";
    }

}
