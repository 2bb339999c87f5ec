/*
 * Full-screen information screen that hides the action bar, shows an HTML-formatted string
 * resource as its description, and closes when the close button is tapped. IntentBuilder gives
 * callers the explicit Intent that opens it.
 */
package com.selrezo.calrador.cardPayments

import android.content.Intent
import android.os.Bundle
import android.text.Html
import androidx.fragment.app.FragmentActivity
import app.ui.base.BaseActivity
import databinding.ActivityKnowMoreBinding
import app.payment.checkout.LayoutIds
import app.payment.checkout.StringIds

class KnowMoreActivity : BaseActivity(LayoutIds.activityKnowMore) {

    /**
     * The binding is created from rootView on first access, which happens only after
     * super.onCreate has run.
     */
    private val binding by lazy {
        ActivityKnowMoreBinding.bind(rootView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()

        binding.closeButton.setOnClickListener {
            finish()
        }

        binding.descriptionText.text = Html.fromHtml(getString(StringIds.knowMoreDescription))

    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    object IntentBuilder {
        fun build(context: FragmentActivity): Intent {
            return Intent(context, KnowMoreActivity::class.java)
        }
    }
}
