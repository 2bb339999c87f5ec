/*
 * Activity that shows the packers and movers FAQ layout under an action bar titled Frequently
 * Asked Questions.
 */
package com.selrezo.app.activities;

import android.os.Bundle;

import com.selrezo.app.R;
import com.selrezo.app.utilities.AnalyticsActivity;

public class PackerMoverFaqActivity extends AnalyticsActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packer_mover_faq);
        setActionBarTitle("Frequently Asked Questions");
    }
}
