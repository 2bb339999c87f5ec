/*
 * Activity that shows the packers and movers terms layout, with its action bar titled Terms And
 * Conditions.
 */
package com.selrezo.app.activities;

import android.os.Bundle;

import com.selrezo.app.R;
import com.selrezo.app.utilities.AnalyticsActivity;

public class PackerMoverTermsConditionsActivity extends AnalyticsActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packer_mover_terms_conditions);
        setActionBarTitle("Terms And Conditions");
    }
}
