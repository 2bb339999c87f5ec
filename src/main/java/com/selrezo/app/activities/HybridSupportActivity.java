/*
 * Sets up a web screen with support mode turned on and the title "Support". The page address is
 * the launching Intent's "url" extra when one is present. Otherwise it is the stored
 * "support_web_url" preference, which defaults to the base API URL with "support/" appended.
 */
package com.selrezo.app.activities;

import android.content.Intent;
import android.os.Bundle;

import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.AppPreferences;

public class HybridSupportActivity extends CacheModeWebActivity {
    @Override
    public boolean isSupportEnabled() {
        return true;
    }

    @Override
    public String getToolbarTitle() {
        return "Support";
    }

    @Override
    public String getWebUrl() {
        String webUrl = AppPreferences.getString2("support_web_url", ApiUrls.baseUrl + "support/");
        Intent intent = getIntent();
        // The presence of the extra alone decides which address is used, and its value is returned
        // as given.
        if (intent != null && intent.hasExtra("url")) {
            webUrl = getIntent().getStringExtra("url");
        }
        return webUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
