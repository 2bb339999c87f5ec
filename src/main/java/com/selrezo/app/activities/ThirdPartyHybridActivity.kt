/*
 * Hosts a ThirdPartyHybridFragment in the container, built from the URL passed under the "url"
 * extra, usually through launch(). BaseNudgeActivity receives the layout through getLayoutResId
 * and getContentView. The action bar is hidden unless the URL asks for it.
 */
package com.selrezo.app.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.databinding.FrameContainerBinding
import com.selrezo.app.R
import com.selrezo.app.fragments.ThirdPartyHybridFragment
import com.selrezo.app.generic_nudge.activities.BaseNudgeActivity
import com.selrezo.app.utilities.AppUtilities2

class ThirdPartyHybridActivity : BaseNudgeActivity() {

    private var fragment: ThirdPartyHybridFragment? = null
    private lateinit var binding: FrameContainerBinding

    override fun getLayoutResId(): Int? {
        return R.layout.frame_container
    }

    override fun getContentView(): View {
        binding = FrameContainerBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun getLogTag(): String {
        return "ThirdPartyHybridActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = this.intent

        val key = URL_KEY
        // Without a non-null url extra, no fragment is added and the container stays empty.
        if (intent.hasExtra(key) && intent.getStringExtra(key) != null) {
            val url = intent.getStringExtra(key)
            fragment = ThirdPartyHybridFragment.newInstance(url!!)
            // The fragment was just created, so isAdded is false here and the replace always runs.
            if (!fragment!!.isAdded) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, fragment!!)
                    .commit()
            }

            // action bar requirements
            supportActionBar?.let { actionBar ->
                actionBar.hide()
                // For example, a URL containing "hybridActionBar=true" makes the bar visible again
                // after the hide above.
                if (AppUtilities2.containsIgnoreCase(
                        intent.getStringExtra(key),
                        "hybridActionBar=true"
                    )
                ) {
                    supportActionBar?.show()
                }
            }
        }
    }

    companion object {
        private const val URL_KEY = "url"

        /**
         * Puts the url under the same key that onCreate reads.
         */
        fun launch(activity: Activity, url: String) {
            val intent = Intent(activity, ThirdPartyHybridActivity::class.java)
            intent.putExtra(URL_KEY, url)
            activity.startActivity(intent)
        }

        /**
         * Exposes the private key so other code can build or read this activity's intent.
         */
        val urlKey: String
            get() = URL_KEY
    }
}
