/*
 * Shows the calling card in Compose and turns the view model's LiveData flags into actions:
 * opening the dialer, following a deep link, or finishing. Each observer acts only on true, and
 * the dialer and redirect observers reset their flag to false, because LiveData re-delivers its
 * last value to observers after the activity is recreated.
 */
package com.selrezo.app.features.calling_card_compose

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import app.calling.card.CallerScreen
import com.selrezo.app.R
import com.selrezo.app.utilities.DeeplinkHandler

class ComposeCallerActivity: ComposeCallerActivityBase() {
    private val viewModel: CallerViewModel by viewModels()

    override fun getScreenName(): String {
        return "ComposeCallerActivity"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.dialogOpenLive.observe(this){open ->
            if (open) {
                val intentValue = Intent(Intent.ACTION_DIAL).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    // The number is the didNumber from the latest posted CallingData, appended to
                    // a fixed prefix.
                    data = Uri.parse("tel:080" + viewModel.callingDataLive.value?.didNumber)
                    viewModel.setDialogOpen(false)
                }
                startActivity(intentValue)
            }
        }
        viewModel.redirectingLive.observe(this){ open ->
            if (open){
                // The redirect URL is put as the "deeplink" extra on this activity's own intent,
                // and that intent is passed to DeeplinkHandler.
                DeeplinkHandler.getInstance().processDeepLink(intent.putExtra("deeplink", viewModel.callingDataLive.value?.redirectUrl), this)
                viewModel.setRedirecting(false)
            }
        }
        viewModel.viewShownLive.observe(this){ show ->
            if (!show){
                finish()
            } else {
                // Each true value sets the content again, with the window background dimmed behind
                // the card.
                setContent {
                    window.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.dim_window)))
                    CallerScreen(viewModel)
                }
            }

        }
    }
}
