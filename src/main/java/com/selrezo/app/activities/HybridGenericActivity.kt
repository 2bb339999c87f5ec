/*
 * Shows a titled web page on top of CacheModeWebActivity, with the address and title taken from
 * intent extras. The companion launchers first ask WebResourceCache.isHybridV2Url whether the
 * address belongs to the V2 screen and hand it to HybridGenericActivityV2 if so. Otherwise they
 * start this class. A result launch stores its request code as an extra, which onCreate checks
 * before back handling uses it.
 */
package com.selrezo.app.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.selrezo.app.utilities.WebResourceCache
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

class HybridGenericActivity : CacheModeWebActivity() {

    private var hasRequestCode = false
    private var url = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Launched for a result with request code 987: report RESULT_OK when going back
        if (intent != null && intent.hasExtra("requestCode") && intent.getIntExtra("requestCode", 0) == 987) {
            hasRequestCode = true
        }
    }

    override fun getActivityTitle(): String {
        // A missing or empty "title" extra falls back to the base class title.
        return if (intent.hasExtra("title") && !TextUtils.isEmpty(intent.getStringExtra("title"))) {
            intent.getStringExtra("title").toString()
        } else {
            super.getActivityTitle()
        }
    }

    override fun getCurrentUrl(): String {
        if (intent != null && intent.hasExtra("url")) {
            url = intent.getStringExtra("url") ?: ""
        }
        return url
    }

    override fun onBackPressed() {
        // The base back handling runs first. Only launches flagged in onCreate then also set
        // RESULT_OK and finish.
        super.onBackPressed()
        if (hasRequestCode) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun shouldUseHardwareLayer(): Boolean {
        return true
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun start(activity: Activity, url: String, title: String = "Acme Homes") {
            // The same address always lands on the same screen class, whichever launcher is used.
            if (WebResourceCache.isHybridV2Url(url)) {
                HybridGenericActivityV2.startWithTitle(activity, url, title)
            } else {
                activity.startActivity(
                    Intent(activity, HybridGenericActivity::class.java)
                        .putExtra("url", url)
                        .putExtra("title", title)
                )
            }
        }

        @JvmStatic
        @JvmOverloads
        fun startForResult(activity: Activity, requestCode: Int, url: String, title: String = "Acme Homes") {
            if (WebResourceCache.isHybridV2Url(url)) {
                HybridGenericActivityV2.startForResultWithTitle(activity, requestCode, url, title)
            } else {
                activity.startActivityForResult(
                    Intent(activity, HybridGenericActivity::class.java)
                        .putExtra("url", url)
                        .putExtra("requestCode", requestCode)
                        .putExtra("title", title),
                    requestCode
                )
            }
        }
    }
}
