/*
 * Builds the wallet-related price UI for a subscription plan: a reward banner, a styled price
 * label in a TextView, a price breakup dialog and a bottom-sheet info dialog. The label and the
 * breakup dialog both take the first CLAIM-type claim whose targetService lists the plan id,
 * ignoring case. Both subtract any upgrade discount first and ask
 * WalletManager.calculateRedeemAmount for the wallet deduction on what remains. Tapping the info
 * icon in the label opens the breakup dialog with the same arguments, so both show figures from
 * the same inputs, while the banner uses a REWARD-type claim and opens the bottom sheet. Text
 * templates come from AppPreferences with built-in defaults, and GST parts depend on
 * AppController's gstApplicable flag.
 */
package wallet

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.models.WalletBestClaim
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.RoundedTagSpan
import com.selrezo.app.utilities.parseRupeeAmount

@Suppress("UNUSED_ANONYMOUS_PARAMETER", "UNUSED_VARIABLE")
class WalletPlanDialogs {
    /**
     * Named companion, so Kotlin callers reach these functions through the class name and Java
     * callers through WalletPlanDialogs.Helper.
     */
    companion object Helper {

        @JvmOverloads
        fun addClaimBanner(container: ViewGroup, amount: String, upgradeDiscount: Double = 0.0, claims: List<WalletBestClaim>, planId: String) {
            // Clearing first makes repeated calls replace the banner instead of stacking banners,
            // and every early return below leaves the container empty.
            container.removeAllViews()
            if (claims.isEmpty()) return

            // Only REWARD-type claims for this plan qualify here, and the first one in list order
            // wins; CLAIM-type entries, which drive the price text, are ignored.
            val match = claims.firstOrNull { claim ->
                claim.targetService.any { it.equals(planId, true) } && claim.type.equals("REWARD", true)
            } ?: return

            // attachToRoot is false so the container's layout params apply while adding stays
            // conditional on the description below.
            val view = LayoutInflater.from(container.context).inflate(R.layout.layout_wallet_claim_banner, container, false)
            val txtDescription = view.findViewById<TextView>(R.id.txtClaimDescription)
            if (!match.description.isNullOrBlank()) {
                // The description is parsed as legacy-mode HTML, so markup such as bold tags
                // renders instead of showing as text.
                txtDescription.text = HtmlCompat.fromHtml(match.description, HtmlCompat.FROM_HTML_MODE_LEGACY)
                // The banner enters the container only when the description has text; with a blank
                // description the container stays empty.
                container.addView(view)
            }

            val ivInfo = view.findViewById<ImageView>(R.id.ivClaimInfo)
            // The info icon is shown only when the claim carries terms text.
            if (!match.termsAndConditions.isNullOrBlank()) {
                ivInfo.visibility = View.VISIBLE
            } else {
                ivInfo.visibility = View.GONE
            }

            // Tapping anywhere on the banner opens the bottom sheet for this matched claim.
            view.setOnClickListener { showWalletInfoDialog(view.context, match) }
        }

        /**
         * Styles textView and returns the same SpannableString, with three outcomes: wallet
         * discount applied, plain price breakup, or a bare label that is not set on textView.
         */
        @JvmOverloads
        fun styleBreakupTextWithDiscount(
            textView: TextView,
            amount: String,
            upgradeDiscount: Double = 0.0,
            claims: List<WalletBestClaim>,
            planId: String
        ): SpannableString {
            val claim = claims.firstOrNull { claim ->
                claim.targetService.any { it.equals(planId, true) } && claim.type.equals("CLAIM", true)
            }

            // Example: if amount parses to 1000 and upgradeDiscount is 100, afterUpgradeDiscount
            // is 900, and the redeem amount is computed on that 900, not on 1000.
            val price = amount.parseRupeeAmount()
            val afterUpgradeDiscount = price - upgradeDiscount
            // With no matching claim the deduction is 0.0, which sends control to the else branch.
            val discount = claim?.let { WalletManager.calculateRedeemAmount(afterUpgradeDiscount, it) } ?: 0.0

            // A matched claim whose redeem amount comes out as zero or less also falls through to
            // the else branch.
            if (claim != null && discount > 0.0) {
                // Continuing the example, a deduction of 50 gives finalPrice 850, shown before the
                // struck 900.
                val finalPrice = afterUpgradeDiscount - discount
                val orgAmount = AppUtilities2.formatAmountWithCommaSeparatorAndSymbol(afterUpgradeDiscount)
                val discountedAmount = AppUtilities2.formatAmountWithCommaSeparatorAndSymbol(finalPrice)
                val walletApplied = AppUtilities2.formatAmountWithCommaSeparatorAndSymbol(discount)
                // The template may hold @discount, @orgAmount, @discountedAmount, @walletAmount
                // and @b; each is replaced below only if present, and the default holds just @b
                // and @discount.
                val template = AppPreferences.getString2(
                    "discount_info_text_in_plans",
                    "@b " + "   " +
                            " @discount NBcash Applied " +
                            "   "
                )
                val withWallet = template.replace("@discount", walletApplied)
                val withOrgAmount = withWallet.replace("@orgAmount", orgAmount)
                val withDiscountedAmount = withOrgAmount.replace("@discountedAmount", discountedAmount)
                // The wallet balance is read from the stored "wallet_amount" value, default 0.0,
                // turned into a string and formatted through the String overload.
                val walletBalAmount = AppPreferences.getDouble("wallet_amount", 0.0).toString()
                val walletBal = AppUtilities2.formatAmountWithCommaSeparatorAndSymbol(walletBalAmount)
                val discountInfo = withDiscountedAmount.replace("@walletAmount", walletBal)

                val gstText = AppPreferences.getString2("gst_text_in_summary_text", "+ 18% GST")
                // Three lines: final price, struck original amount and the "@i" icon slot; then
                // the GST text; then the filled template, whose "@b" becomes the badge image.
                val text = "${discountedAmount} ${orgAmount}  @i\n${gstText}\n${discountInfo}"
                val spannable = SpannableString(text)
                // Every searched piece was put into text just above, so these indexOf calls find
                // it; each returns the first occurrence.
                val orgStart = text.indexOf(orgAmount)
                val orgEnd = orgStart + orgAmount.length
                val startAddedToast = text.indexOf("@i")
                val endAddedToast = startAddedToast + "@i".length

                val infoStart = text.indexOf(discountInfo)
                val infoEnd = infoStart + discountInfo.length

                // badgeStart is -1 when the template has no "@b", which is why the badge span
                // below is guarded.
                val badgeStart = text.indexOf("@b")
                val badgeEnd = badgeStart + "@b".length

                val gstStart = text.indexOf(gstText)
                val gstEnd = gstStart + gstText.length
                // The original amount is struck through, greyed and sized 14dp, since the true
                // flag makes AbsoluteSizeSpan read the size as dp.
                spannable.setSpan(StrikethroughSpan(), orgStart, orgEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(ForegroundColorSpan(Color.parseColor("#99464646")), orgStart, orgEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(AbsoluteSizeSpan(14, true), orgStart, orgEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The filled template text is set at 12dp in bold, separate from the price line.
                spannable.setSpan(ForegroundColorSpan(Color.parseColor("#cc464646")), infoStart, infoEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(AbsoluteSizeSpan(12, true), infoStart, infoEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(StyleSpan(android.graphics.Typeface.BOLD), infoStart, infoEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The rounded tag background wraps the whole substituted template text.
                spannable.setSpan(RoundedTagSpan(textView.context), infoStart, infoEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(AbsoluteSizeSpan(12, true), gstStart, gstEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                // A second colour span on the same range as the one above; both stay attached to
                // the text.
                spannable.setSpan(ForegroundColorSpan(Color.parseColor("#99464646")), infoStart, infoEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Drawables are loaded through the application instance rather than the TextView's
                // context.
                val startToastDrawable = ContextCompat.getDrawable(AppController.getInstance(), R.drawable.information)
                val discountBottomDrawable = ContextCompat.getDrawable(AppController.getInstance(), R.drawable.discount_info_bottom)
                if (startToastDrawable != null) {
                    // The ClickableSpan receives taps only because LinkMovementMethod is set on
                    // textView further down.
                    val clickSpan = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            showBreakupDialogWithDiscount(textView.context, amount, claims, planId, upgradeDiscount)
                        }
                    }
                    // A drawable needs bounds before ImageSpan can draw it; both icons are 18dp
                    // squares.
                    startToastDrawable.setBounds(0, 0, AppUtilities2.getInstance().dpToPx(18),
                        AppUtilities2.getInstance().dpToPx(18))
                    // The image and the click span cover the same "@i" range, so the icon is drawn
                    // in place of those two characters and is tappable.
                    spannable.setSpan(ImageSpan(startToastDrawable, DynamicDrawableSpan.ALIGN_BOTTOM), startAddedToast, endAddedToast, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannable.setSpan(clickSpan, startAddedToast, endAddedToast, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
               if (discountBottomDrawable != null && badgeStart >= 0) {
                   discountBottomDrawable.setBounds(0, 0, AppUtilities2.getInstance().dpToPx(18),
                       AppUtilities2.getInstance().dpToPx(18))
                   spannable.setSpan(ImageSpan(discountBottomDrawable, DynamicDrawableSpan.ALIGN_BOTTOM), badgeStart, badgeEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                   }
               // Without this movement method taps on the ClickableSpan are not dispatched.
               textView.movementMethod = LinkMovementMethod.getInstance()
               textView.text = spannable
               // A 0.95 multiplier slightly tightens the three stacked lines.
               textView.setLineSpacing(0f, 0.95f)
               return spannable

            } else {
                // Reached with no matching claim or a zero deduction; the breakup layout needs the
                // flag, otherwise a bare label is returned.
                if(WalletManager.isPriceBreakupEnabled()) {
                    val originalPrice = amount.parseRupeeAmount()
                    // The displayed original comes from the raw amount string, the reduced price
                    // from the parsed value minus upgradeDiscount.
                    val text = AppUtilities2.formatAmountWithCommaSeparatorAndSymbol(amount)
                    val afterDiscountPrice = AppUtilities2.formatAmountWithCommaSeparatorAndSymbol(originalPrice - upgradeDiscount)
                    var toasterStr = ""
                    val showsFinalNumber = AppController.getInstance().gstApplicable
                    if(showsFinalNumber) {
                        // A null GST note becomes an empty string, and with gstApplicable false
                        // the note is always empty.
                        toasterStr = AppController.getInstance().gstNoteText ?: ""
                    }
                    var spannable : SpannableString? = null
                    // With an upgrade discount the reduced price precedes the original, which is
                    // struck through below; without it only the original is shown.
                    if (upgradeDiscount > 0.0) {
                        spannable = SpannableString("${afterDiscountPrice} ${text}  @i\n${toasterStr}")
                    } else {
                        spannable = SpannableString("${text}  @i\n${toasterStr}")
                    }
                    // Both text forms contain "@i", so the icon range is always found.
                    val startAddedToast = spannable.indexOf("@i")
                    val endAddedToast = startAddedToast + "@i".length
                    if(AppController.getInstance().gstApplicable) {
                        // The note is sized 10dp and greyed only when GST applies.
                        if (spannable.contains(toasterStr)) {
                            val noteStart = spannable.indexOf(toasterStr)
                            val noteEnd = noteStart + toasterStr.length
                            spannable.setSpan(AbsoluteSizeSpan(10, true), noteStart, noteEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                            spannable.setSpan(
                                ForegroundColorSpan(Color.parseColor("#989898")),
                                noteStart, noteEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                    if (upgradeDiscount > 0.0) {
                        // indexOf finds the first match; the reduced price comes first, but it is
                        // a different amount, so the match lands on the original.
                        val edStart = spannable.indexOf(text)
                        val edEnd = edStart + text.length
                        spannable.setSpan(StrikethroughSpan(), edStart, edEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spannable.setSpan(ForegroundColorSpan(Color.parseColor("#99464646")), edStart, edEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spannable.setSpan(AbsoluteSizeSpan(14, true), edStart, edEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    val startToastDrawable = ContextCompat.getDrawable(AppController.getInstance(), R.drawable.information)

                    if (startToastDrawable != null) {
                        val clickSpan = object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                showBreakupDialogWithDiscount(textView.context, amount, claims, planId, upgradeDiscount)
                            }
                        }
                        startToastDrawable.setBounds(0, 0, AppUtilities2.getInstance().dpToPx(18),
                            AppUtilities2.getInstance().dpToPx(18))
                        spannable.setSpan(ImageSpan(startToastDrawable, DynamicDrawableSpan.ALIGN_BOTTOM), startAddedToast, endAddedToast, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spannable.setSpan(clickSpan, startAddedToast, endAddedToast, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    textView.movementMethod = LinkMovementMethod.getInstance()
                    textView.text = spannable
                    return spannable
                }
                // textView is left unchanged here; the caller receives "<prize_label> <amount>"
                // and must display it itself.
                val baseLabel = "${textView.context.getString(R.string.prize_label)} ${amount}"
                return SpannableString(baseLabel)
            }
        }

        @JvmOverloads
        fun showBreakupDialogWithDiscount(context: Context, amount: String, claims: List<WalletBestClaim>, planId: String, upgradeDiscount: Double = 0.0) {
            // As in the price text, only CLAIM-type entries for the plan count; the first match
            // wins.
            val claim = claims.firstOrNull { claim ->
                claim.targetService.any { it.equals(planId, true) } && claim.type.equals("CLAIM", true)
            }
            // Window.FEATURE_NO_TITLE must be requested before setContentView, or the window
            // rejects the request once content exists.
            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.layout_wallet_breakup_dialog)

            val tvBasePlanPrice = dialog.findViewById<TextView>(R.id.tvBasePlanPrice)
            val tvUpgradeTitle = dialog.findViewById<TextView>(R.id.tvUpgradeTitle)
            val tvUpgradeValue = dialog.findViewById<TextView>(R.id.tvUpgradeValue)
            val tvWalletTitle = dialog.findViewById<TextView>(R.id.tvWalletTitle)
            val tvWalletValue = dialog.findViewById<TextView>(R.id.tvWalletValue)
            val iconWalletClaim = dialog.findViewById<ImageView>(R.id.iconWalletClaim)
            val layoutWalletValue = dialog.findViewById<LinearLayout>(R.id.layoutWalletValue)
            val tvWalletDeductedBody = dialog.findViewById<TextView>(R.id.tvWalletDeductedBody)
            val tvTaxTitle = dialog.findViewById<TextView>(R.id.tvTaxTitle)
            val tvTaxValue = dialog.findViewById<TextView>(R.id.tvTaxValue)
            val tvTotalPriceBreakup = dialog.findViewById<TextView>(R.id.tvTotalPriceBreakup)

            // The base price line is formatted from the raw amount string, before any discount.
            tvBasePlanPrice.text = AppUtilities2.formatAmountWithCommaSeparatorAndSymbol(amount)

            val baseAmount = amount.replace(",", "").toDouble()

            // Show upgrade discount if applicable
            if (upgradeDiscount > 0.0) {
                tvUpgradeTitle.visibility = View.VISIBLE
                tvUpgradeValue.visibility = View.VISIBLE
                tvUpgradeTitle.text = AppPreferences.getString2("upgrade_text_in_break_up_dialog", "Upgrade Discount")
                tvUpgradeValue.text = "- ${AppUtilities2.formatAmountWithCommaSeparatorAndSymbol(upgradeDiscount)}"
            } else {
                tvUpgradeTitle.visibility = View.GONE
                tvUpgradeValue.visibility = View.GONE
            }

            // Calculate wallet deduction
            val deducted = claim?.let { WalletManager.calculateRedeemAmount(baseAmount - upgradeDiscount, it) } ?: 0.0
            // All four wallet views switch together, so the deduction row and its explanation
            // never show apart.
            if (deducted > 0.0) {
                tvWalletTitle.visibility = View.VISIBLE
                tvWalletValue.visibility = View.VISIBLE
                iconWalletClaim.visibility = View.VISIBLE
                layoutWalletValue.visibility = View.VISIBLE

                // "@title" in the stored header is replaced with the claim's title, or removed
                // when there is no title.
                tvWalletTitle.text = AppPreferences.getString2(
                    "wallet_header_in_break_up_dialog",
                    "NBcash Applied"
                ).replace("@title", claim?.title ?: "")
                tvWalletValue.text = "- ${AppUtilities2.formatAmountWithCommaSeparatorAndSymbol(deducted)}"

                // The formatted deduction replaces "@amount", then the text is parsed as HTML so
                // the bold markup renders.
                val rich = HtmlCompat.fromHtml(
                    AppPreferences.getString2(
                        "info_text_in_break_up_dialog",
                        "You will be burning <b>@amount NBcash</b> with this Subscription"
                    ).replace("@amount", AppUtilities2.formatAmountWithCommaSeparatorAndSymbol(deducted)),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
                tvWalletDeductedBody.text = rich
            } else {
                tvWalletTitle.visibility = View.GONE
                tvWalletValue.visibility = View.GONE
                iconWalletClaim.visibility = View.GONE
                layoutWalletValue.visibility = View.GONE
            }

            // Example: baseAmount 1000, upgradeDiscount 100 and a deduction of 50 give reducedBase
            // 950 and taxablePrice 850.
            val reducedBase = baseAmount - deducted
            val taxablePrice = reducedBase - upgradeDiscount
            var tax = 0.0

            // Calculate tax if enabled
            if (AppController.getInstance().gstApplicable) {
                tvTaxTitle.visibility = View.VISIBLE
                tvTaxValue.visibility = View.VISIBLE
                val taxTitle = AppPreferences.getString2("gst_text_in_break_up_dialog", "GST @18%")
                tvTaxTitle.text = taxTitle
                // Tax is taken on taxablePrice, after the upgrade discount is removed; with the
                // numbers above it is 153, so the total is 850 + 153 = 1,003.
                tax = taxablePrice * 18 / 100
                tvTaxValue.text = AppUtilities2.formatAmountWithCommaSeparatorAndSymbol(tax)
            } else {
                tvTaxTitle.visibility = View.GONE
                tvTaxValue.visibility = View.GONE
            }

            // The total subtracts both the wallet deduction and the upgrade discount from the base
            // before adding tax.
            val total = taxablePrice + tax
            tvTotalPriceBreakup.text = AppUtilities2.formatAmountWithCommaSeparatorAndSymbol(total)

            dialog.show()
            dialog.setCancelable(true)
            // The open event is tagged with the plan id after the dialog is shown.
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_WALLET_PLAN_BREAKUP_DIALOG_OPEN, planId)
        }

        fun showWalletInfoDialog(context: Context, reward: WalletBestClaim) {
            // No parent is passed because the bottom sheet supplies the container when the view is
            // set as its content.
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_wallet_claim_details, null)

            val bottomSheetDialog = BottomSheetDialog(context)
            bottomSheetDialog.setContentView(view)
            // The close button is found on the dialog with a safe call, so a layout without it
            // still opens, just with no close handler.
            val ivclose = bottomSheetDialog.findViewById<ImageView>(R.id.close)
            ivclose?.setOnClickListener {
                bottomSheetDialog.dismiss()
            }
            bottomSheetDialog.show()
            // Unlike the breakup dialog, this event carries a fixed label instead of a plan id.
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_WALLET_INFO_DIALOG_OPEN, "Wallet_InfoDialog_Open")
        }

    }

}
