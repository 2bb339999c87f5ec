/*
 * These objects hold plain resource-id properties for checkout code. R resolves in
 * app.payment.checkout because no R is imported, and each object reads its ids when it is first
 * used.
 */
package app.payment.checkout

/*
 * Resource ids used by the checkout screens, gathered under names that say what each is for.
 */

object CardIconRes {
    val amountFailureBackground = R.drawable.bg_amount_failure
    val collapsedIcon = R.drawable.ic_arrow_collapsed
    val expandedIcon = R.drawable.ic_arrow_expanded
    val defaultCardIcon = R.drawable.ic_card_default
    val icCard = R.drawable.ic_card
    val icCvv = R.drawable.ic_cvv
    val icSelected = R.drawable.ic_radio_selected
    val icUnselected = R.drawable.ic_radio_unselected
    /**
     * selected and unselected name the same drawables as icSelected and icUnselected. Pointing one
     * name at a new resource leaves its twin unchanged.
     */
    val selected = R.drawable.ic_radio_selected
    val unselected = R.drawable.ic_radio_unselected
    val icVpa = R.drawable.ic_vpa
    val itemBackground = R.drawable.bg_payment_item
    val selectedItemBackground = R.drawable.bg_payment_item_selected
    val upiItemBackground = R.drawable.bg_upi_item
    val navigationBarStripe = R.drawable.bg_navigation_bar_stripe
}

object StringIds {
    val ENTER_YOUR_VPA = R.string.enter_your_vpa
    val NO_NETWORK = R.string.no_network
    val VERIFY = R.string.verify
    val VERIFYING = R.string.verifying
    val cardNotEligible = R.string.card_not_eligible
    val knowMoreDescription = R.string.know_more_description
    val viewTnc = R.string.view_tnc
}

object LayoutIds {
    val OFFERS_SHEET = R.layout.sheet_offers
    val activityKnowMore = R.layout.activity_know_more
    val fragmentPaymentStatus = R.layout.fragment_payment_status
    /**
     * The VPA sheet is the upi layout.
     */
    val vpaSheet = R.layout.upi
}

object ThemeIds {
    val THEME = R.style.CheckoutBottomSheetTheme
    /**
     * Both theme names hold the same style, but changing one does not change the other.
     */
    val BOTTOM_SHEET_THEME = R.style.CheckoutBottomSheetTheme
}

object AnimationRes {
    val paymentSuccess = R.raw.payment_success
    val paymentFailure = R.raw.payment_failure
}

/**
 * Colours of checkout messages and amounts.
 */
object MessageType {
    val ERROR = R.color.payment_error
    val INFO = R.color.payment_info
    /**
     * amountFailureText and ERROR share one colour, but changing one does not change the other.
     */
    val amountFailureText = R.color.payment_error
    val primaryReserved = R.color.payment_primary
}
