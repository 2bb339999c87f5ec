/*
 * Shows a titled web page on top of AdobeHybridWebActivity and acts as the V2 counterpart that
 * HybridGenericActivity routes matching addresses to. It reads the title, address and optional
 * request code from the launching intent. A request code of 987 makes a back press report
 * RESULT_OK.
 */
package com.selrezo.app.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

class HybridGenericActivityV2 : AdobeHybridWebActivity() {

    private var hasRequestCode = false
    private var url = ""

    override fun getActivityTitle(): String {
        // An absent or empty "title" extra uses the base class title instead.
        return if (intent.hasExtra("title") && !TextUtils.isEmpty(
                intent.getStringExtra(
                    "title"
                )
            )
        ) intent.getStringExtra("title").toString() else super.getActivityTitle()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Launched for a result with request code 987: report RESULT_OK when going back
        if (intent?.hasExtra("requestCode") == true && intent.getIntExtra(
                "requestCode",
                0
            ) == 987
        ) {
            hasRequestCode = true
        }
    }

    override fun shouldUseHardwareLayer(): Boolean {
        return true
    }

    /**
     * The value is re-read from the intent on each call. If the extra is absent, the previous
     * value, initially empty, is kept.
     */
    override fun getCurrentUrl(): String {
        if (intent != null && intent.hasExtra("url")) {
            url = intent.getStringExtra("url") ?: ""
        }
        return url
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This runs after the base back handling, so it applies only once the base class has had
        // its turn.
        if (hasRequestCode) {
            setResult(RESULT_OK)
            finish()
        }
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun startWithTitle(activity: Activity, url: String, title: String = "Acme Homes") {
            activity.startActivity(
                Intent(activity, HybridGenericActivityV2::class.java)
                    .putExtra("url", url)
                    .putExtra("title", title)
            )
        }

        fun startForResultWithTitle(
            activity: Activity,
            requestCode: Int,
            url: String,
            title: String = "Acme Homes"
        ) {
            activity.startActivityForResult(
                Intent(activity, HybridGenericActivityV2::class.java)
                    .putExtra("url", url)
                    .putExtra("requestCode", requestCode)
                    .putExtra("title", title), requestCode
            )
        }
    }
}
