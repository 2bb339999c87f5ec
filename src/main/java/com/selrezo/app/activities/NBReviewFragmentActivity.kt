/*
 * Shows the rating feedback sheet as a dialog over this activity. The sheet gets every extra of
 * the launching intent as its arguments, and the activity finishes when the sheet's close callback
 * runs; each onCreate also updates the review last-shown timestamp.
 */
package com.selrezo.app.activities

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import base.BaseActivity
import com.selrezo.app.fragments.RatingFeedbackSheet
import com.selrezo.app.utilities.ReviewUtils

class NBReviewFragmentActivity : BaseActivity() {
    override fun getScreenName(): String = "NBReviewFragmentActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Looking up the sheet by the tag it is shown with means that after recreation the
        // restored sheet is reused, given the new callback, and not shown a second time.
        val reviewFragment = supportFragmentManager.findFragmentByTag("NbReviewFragment") as? RatingFeedbackSheet
            ?: RatingFeedbackSheet()
        reviewFragment.onCloseCallback = { this.finish() }
        val bundle = Bundle()
        bundle.putAll(intent.extras)
        reviewFragment.arguments = bundle
        reviewFragment.isCancelable = false
        if (!reviewFragment.isAdded) {
            reviewFragment.show(supportFragmentManager, "NbReviewFragment")
        }
        ReviewUtils.updateLastShownTimestamp()

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
