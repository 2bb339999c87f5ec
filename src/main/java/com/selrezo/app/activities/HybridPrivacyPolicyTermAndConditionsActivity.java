/*
 * Shows a web page whose URL comes from the "term_and_privacy" intent extra, or loads an empty URL
 * when that extra is absent. Pressing back always finishes the screen.
 */
package com.selrezo.app.activities;

import android.content.Intent;
import android.os.Bundle;

public class HybridPrivacyPolicyTermAndConditionsActivity extends AdobeHybridWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes the screen whatever super.onBackPressed did.
        finish();
    }

    @Override
    public String getCurrentUrl() {
        String urlToLoad ="";
        Intent i = getIntent();
        if (i != null && i.hasExtra("term_and_privacy"))
        {
            urlToLoad = i.getStringExtra("term_and_privacy");
        }
        return urlToLoad;
    }

    @Override
    public boolean shouldUseHardwareLayer() {
        return true;
    }
}
