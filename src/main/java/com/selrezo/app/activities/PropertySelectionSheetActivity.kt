/*
 * Shows a non-cancelable LocalitySearchSheet as soon as the activity is created, without setting a
 * layout of its own.
 */
package com.selrezo.app.activities

import android.os.Bundle
import base.BaseActivity
import com.selrezo.app.fragments.LocalitySearchSheet

class PropertySelectionSheetActivity : BaseActivity() {

    override fun getScreenName(): String {
        return "PropertySelectionSheetActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the existing sheet, so returning here avoids
        // showing a second one.
        if (savedInstanceState != null) return
        val bottomSheetFragment = LocalitySearchSheet()
        bottomSheetFragment.setCancelable(false)
        bottomSheetFragment.show(
            supportFragmentManager,
            "PropertySelectionSheetFragment"
        )
    }
}
