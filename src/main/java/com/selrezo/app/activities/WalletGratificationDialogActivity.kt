/*
 * Shows a reward dialog built from a JSON string passed in the launch intent, and stores the
 * wallet balance and active flag from the same string. `launch` adds `FLAG_ACTIVITY_NEW_TASK` so a
 * non-activity context can start it. `onCreate` closes the dialog when the string is blank, cannot
 * be parsed, or lacks a non-null "content". Otherwise it fills each text view from "content",
 * hides those with empty text, loads the icon and sets the button's action. Any exception while
 * filling views is logged and closes the dialog.
 */
package com.selrezo.app.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView

import base.BaseActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selrezo.app.R
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.optStringOrFallback

import org.json.JSONObject

class WalletGratificationDialogActivity : BaseActivity() {

    companion object Launcher {

        fun launch(context: Context, response: String) {
            context.startActivity(Intent(context, WalletGratificationDialogActivity::class.java)
                    .putExtra("response", response)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    lateinit var imgClose: AppCompatImageView
    lateinit var tvCongrats: TextView
    lateinit var tvTitle: TextView
    lateinit var imgRewardIcon: AppCompatImageView
    lateinit var tvSubTitle: TextView
    lateinit var tvOffer: TextView
    lateinit var btnContinue: AppCompatButton
    /**
     * Read on first access; a missing extra becomes "", which `onCreate` treats as blank and
     * closes on.
     */
    val response by
            lazy { intent.extras?.getString("response") ?: "" }

    override fun getScreenName(): String {
        return "WalletGratificationDialogActivity"
    }

    fun closeDialog() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_gratification_wallet)
        imgClose = findViewById(R.id.imgClose)
        tvCongrats = findViewById(R.id.tvCongrats)
        tvTitle = findViewById(R.id.tvTitle)
        imgRewardIcon = findViewById(R.id.imgRewardIcon)
        tvSubTitle = findViewById(R.id.tvSubTitle)
        tvOffer = findViewById(R.id.tvOffer)
        btnContinue = findViewById(R.id.btnContinue)
        if (response.isBlank()){
            closeDialog()
            return
        }
        // The catch branch returns from `onCreate`, so `jsonObj` is only bound to a parsed object.
        val jsonObj = try {
            JSONObject(response)
        } catch (e: Exception) {
            CrashLogger.logException(e)
            closeDialog()
            return
        }
        // `has` is true for a key whose value is JSON null, so `isNull` is also needed to reject
        // {"content": null}.
        if (!jsonObj.has("content") || jsonObj.isNull("content")){
            closeDialog()
            return
        }

        // This listener is replaced once "content" parses as an object, so it stays in effect only
        // if an exception is thrown before that.
        btnContinue.setOnClickListener {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_WALLET_GRATIFICATION_DIALOG, "CTA-clicked")
            closeDialog()
        }

        imgClose.setOnClickListener {
            AppUtilities2.getInstance().trackEvent("WalletGratificationDialog", "close-clicked")
            closeDialog()
        }

        // Shows the local star image until the icon from "content" is loaded into the same view.
        Glide.with(this).load(R.drawable.img_nb_star).apply(RequestOptions().placeholder(2131233082).error(2131233082)).into(imgRewardIcon)

        try {
            val contentObj = jsonObj.optJSONObject("content")
            if (contentObj!=null) {
                var congratsText = contentObj.optStringOrFallback("congratsText")
                var mainText = contentObj.optStringOrFallback("mainText")
                var iconImage = ""
                var subText = contentObj.optStringOrFallback("subText")
                var offerText = contentObj.optStringOrFallback("offerText")
                var btnText = contentObj.optStringOrFallback("buttonText")
                var cashbackIconImage = contentObj.optStringOrFallback("cashbackIconImage")
                val buttonActionTypeAndroid =
                        contentObj.optStringOrFallback("buttonActionTypeAndroid")
                val buttonActionAndroid = contentObj.optStringOrFallback("buttonActionAndroid")

                // Each text view gets a spannable built with its own size in pixels (dp 14 here,
                // 12 for subtitle and offer, 20 for title), or is hidden when its text is empty.
                if (congratsText.isNotEmpty()) {
                    tvCongrats.text = AppUtilities.buildSpannableWithIcon(this,
                            AppUtilities2.getInstance().dpToPx(14), congratsText);
                } else {
                    tvCongrats.visibility = View.GONE
                }

                if (subText.isNotEmpty()) {
                    tvSubTitle.text = AppUtilities.buildSpannableWithIcon(this,
                            AppUtilities2.getInstance().dpToPx(12), subText);
                } else {
                    tvSubTitle.visibility = View.GONE
                }


                if (offerText.isNotEmpty()) {
                    tvOffer.text = AppUtilities.buildSpannableWithIcon(this,
                            AppUtilities2.getInstance().dpToPx(12), offerText);
                } else {
                    tvOffer.visibility = View.GONE
                }

                if (mainText.isNotEmpty()) {
                    tvTitle.text = AppUtilities.buildSpannableWithIcon(this,
                            AppUtilities2.getInstance().dpToPx(20), mainText);
                } else {
                    tvTitle.visibility = View.GONE
                }

                btnContinue.text = btnText
                iconImage = cashbackIconImage

                // The star drawable is shown while loading and again if the icon URL fails.
                Glide.with(this).load(iconImage).apply(RequestOptions().placeholder(R.drawable.img_nb_star).error(R.drawable.img_nb_star)).into(imgRewardIcon)

                btnContinue.setOnClickListener {
                    AppUtilities2.getInstance()
                            .trackEvent("WalletGratificationDialog", "CTA-clicked")
                    // Opens the link only for the exact, case-sensitive type "URL" with a
                    // non-blank action; the dialog closes either way.
                    if (buttonActionTypeAndroid == "URL" && buttonActionAndroid.isNotBlank()) {
                        HybridGenericActivity.start(this, buttonActionAndroid)
                    }
                    closeDialog()
                }
            }else{
                // Reached when "content" is present but not an object, such as a string or array.
                // `finish` does not end this method, so wallet values below are still stored.
                closeDialog()
            }

            // Read independently of "content", so the stored wallet values update even when the
            // dialog is closing.
            val walletObj = jsonObj.optJSONObject("wallet")
            if (walletObj!=null){
                // A missing "balance" stores -1.0 and a missing "active" stores false, so
                // {"wallet":{}} writes both defaults.
                AppPreferences.putDouble("wallet_amount", walletObj.optDouble("balance",-1.0))
                AppPreferences.putBoolean2("is_wallet_active_for_user", walletObj.optBoolean("active", false))
            }

        } catch (e: Exception) {
            // Also covers failures from view updates and preference writes, and closes the dialog
            // after logging.
            CrashLogger.logException(e)
            closeDialog()
        }
    }

}
