/*
 * Bottom sheet that shows one of several cards after a property is deactivated, picked by a card
 * number passed in its arguments together with the listing type held by AppController.
 * onCreateView inflates the layout, then onViewCreated binds every view field, fills texts and
 * visibilities through updateForSelectedCard and attaches listeners through bindListeners, in that
 * order. Submitting a price swaps the amount card for the thank-you card and posts the price with
 * ClosingPriceRequest, while the interested button swaps the services card for the thank-you card
 * and posts a service lead. Each button also sends an analytics event whose name depends on
 * listingType.
 */
package com.selrezo.app.fragments

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.utilities.ApiRequestHandler
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.PriceFormatter
import com.selrezo.app.utilities.ApiUrls

import org.json.JSONObject

/**
 * Bottom sheet shown when a property is deactivated. Card 1 asks for the closing amount, and cards
 * 2 to 4 offer a service. A listingType of 201 selects the rent texts and 202 the sale texts. Any
 * other value leaves the views as inflated.
 */
class PropertyDeactivationSheet : BottomSheetDialogFragment() {

    /**
     * All view fields are lateinit and assigned in onViewCreated, so touching one before that call
     * throws UninitializedPropertyAccessException.
     */
    lateinit var cardTitleView : TextView
    lateinit var servicesTitleView : TextView
    lateinit var thankYouView : TextView
    lateinit var servicesHeaderImage : ImageView
    lateinit var checkedFirstView : TextView
    lateinit var checkedSecondView : TextView
    lateinit var checkedThirdView : TextView
    lateinit var priceInput : EditText
    lateinit var enteredAmountView : TextView
    lateinit var submitButton : AppCompatButton
    lateinit var rentedOutCard : CardView
    lateinit var saleAmountLayout : LinearLayout
    lateinit var reachOutView : TextView
    lateinit var servicesLayout : ConstraintLayout
    lateinit var thankYouLayout : ConstraintLayout
    lateinit var saleAmountView : TextView
    lateinit var amountEditView : TextView
    lateinit var thankYouCard : CardView

    /**
     * Stays null until onViewCreated, where it becomes a non-null Int. The click handlers and
     * submitServiceLead unwrap it with !!, which holds because they can only run after the views
     * exist.
     */
    private var selectedCard: Int? = null

    lateinit var servicesCard : CardView

    lateinit var interestedButton: Button

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates without attaching to container. BottomSheetDialogFragment places the returned
        // view inside its dialog.
        return inflater.inflate(R.layout.fragment_property_deactivation_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to 1 only when arguments is null. A bundle without the "selected_card" key
        // yields 0 from getInt, and 0 matches no branch in updateForSelectedCard.
        selectedCard = arguments?.getInt("selected_card") ?:1

        priceInput  = view.findViewById(R.id.editTextPrice)
        enteredAmountView  = view.findViewById(R.id.tv_amount)
        submitButton  = view.findViewById(R.id.btn_submit)
        rentedOutCard  = view.findViewById(R.id.rentedOutCard)
        thankYouCard  = view.findViewById(R.id.thankYouCard)
        saleAmountView  = view.findViewById(R.id.tv_rentedAmount)
        interestedButton  = view.findViewById(R.id.btn_interested)
        servicesCard  = view.findViewById(R.id.servicesCard)
        saleAmountLayout  = view.findViewById(R.id.saleAmountLayout)
        amountEditView = view.findViewById(R.id.amount_edit)
        reachOutView  = view.findViewById(R.id.tv_reach_out)
        servicesLayout  = view.findViewById(R.id.servicesLayout)
        thankYouLayout  = view.findViewById(R.id.thankYouLayout)
        cardTitleView  = view.findViewById(R.id.cardTitle)
        servicesTitleView  = view.findViewById(R.id.servicesTitle)
        thankYouView  = view.findViewById(R.id.thankYouText)
        servicesHeaderImage  = view.findViewById(R.id.servicesHeaderImage)
        checkedFirstView  = view.findViewById(R.id.tv_checked_first)
        checkedSecondView  = view.findViewById(R.id.tv_checked_second)
        checkedThirdView  = view.findViewById(R.id.tv_checked_third)

        val cardValue = selectedCard ?: 1
        // Must follow the findViewById calls above, because every branch writes into those
        // lateinit fields.
        updateForSelectedCard(cardValue)

        // Listeners are attached last, so no text change or click can reach a handler before the
        // views are bound and configured.
        bindListeners()
    }

    /**
     * Every branch sets the same four visibilities. Card 1 shows the amount entry and hides the
     * services card. Cards 2 to 4 do the reverse and make saleAmountLayout INVISIBLE rather than
     * GONE, so it keeps its space in the layout. Each card number uses the same background colour
     * in the rent and sale branches, but the title, checklist, thank-you text and header image
     * differ.
     */
    private fun updateForSelectedCard(selectedCard: Int) {
        // listingType is read from the AppController singleton on each call rather than cached,
        // and the click handlers and submitServiceLead read it again the same way.
        if(AppController.getInstance().listingType==201) {
            // The hint is set before the when, so it is applied even when the card number matches
            // no branch.
            priceInput.hint = getString(R.string.amount_pm)
            when (selectedCard) {
                1 -> {
                    rentedOutCard.visibility = View.VISIBLE
                    servicesCard.visibility = View.GONE
                    saleAmountLayout.visibility = View.VISIBLE
                    reachOutView.visibility = View.GONE
                    cardTitleView.text = getString(R.string.rented_out)
                }

                2 -> {
                    rentedOutCard.visibility = View.GONE
                    servicesCard.visibility = View.VISIBLE
                    saleAmountLayout.visibility = View.INVISIBLE
                    reachOutView.visibility = View.VISIBLE

                    servicesLayout.setBackgroundColor(Color.parseColor("#F1FAFE"))
                    thankYouLayout.setBackgroundColor(Color.parseColor("#F1FAFE"))
                    servicesTitleView.text = getString(R.string.get_expertise_advice_rent)
                    val surveyStrings = arrayListOf(
                        getString(R.string.add_video),
                        getString(R.string.manage_updates),
                        getString(R.string.live_support)
                    )
                    thankYouView.text = getString(R.string.reach_out_advice_rent)
                    servicesHeaderImage.setBackgroundResource(R.drawable.two)
                    // setCheckedTexts reads exactly indices 0 to 2, so each branch builds a list
                    // of three strings.
                    setCheckedTexts(surveyStrings)
                }

                3 -> {
                    rentedOutCard.visibility = View.GONE
                    servicesCard.visibility = View.VISIBLE
                    saleAmountLayout.visibility = View.INVISIBLE
                    reachOutView.visibility = View.VISIBLE
                    servicesLayout.setBackgroundColor(Color.parseColor("#FFF2F4"))
                    thankYouLayout.setBackgroundColor(Color.parseColor("#FFF2F4"))
                    servicesTitleView.text = getString(R.string.expert_matchmaking_rent)
                    val surveyStrings = arrayListOf(
                        getString(R.string.expert_title),
                        getString(R.string.advanced_updates),
                        getString(R.string.dedicated_advisor)
                    )
                    thankYouView.text = getString(R.string.advisor_expert_advice_rent)
                    servicesHeaderImage.setBackgroundResource(R.drawable.hand_card_rent)
                    setCheckedTexts(surveyStrings)
                }

                4 -> {
                    rentedOutCard.visibility = View.GONE
                    servicesCard.visibility = View.VISIBLE
                    saleAmountLayout.visibility = View.INVISIBLE
                    reachOutView.visibility = View.VISIBLE

                    servicesLayout.setBackgroundColor(Color.parseColor("#FFF6E5"))
                    thankYouLayout.setBackgroundColor(Color.parseColor("#FFF6E5"))
                    servicesTitleView.text = getString(R.string.ready_move_rent)
                    val surveyStrings = arrayListOf(
                        getString(R.string.zero_brokerage),
                        getString(R.string.premium_support),
                        getString(R.string.full_support_customised)

                    )
                    thankYouView.text = getString(R.string.reach_out_advisor_rent)
                    servicesHeaderImage.setBackgroundResource(R.drawable.three)
                    setCheckedTexts(surveyStrings)
                }
            }
        }else if(AppController.getInstance().listingType == 202){
            // Same layout as the rent branch, with sale strings and images. Card 1 titles the card
            // as sold rather than rented.
            priceInput.hint = getString(R.string.amount_sale)
            when(selectedCard){
                1 -> {
                    rentedOutCard.visibility = View.VISIBLE
                    servicesCard.visibility = View.GONE
                    saleAmountLayout.visibility = View.VISIBLE
                    reachOutView.visibility = View.GONE
                    cardTitleView.text = getString(R.string.sold_out)
                }

                2 -> {
                    rentedOutCard.visibility = View.GONE
                    servicesCard.visibility = View.VISIBLE
                    saleAmountLayout.visibility = View.INVISIBLE
                    reachOutView.visibility = View.VISIBLE

                    servicesLayout.setBackgroundColor(Color.parseColor("#F1FAFE"))
                    thankYouLayout.setBackgroundColor(Color.parseColor("#F1FAFE"))
                    servicesTitleView.text = getString(R.string.best_deal)
                    val surveyStrings = arrayListOf(
                        getString(R.string.monthly_insights),
                        getString(R.string.expert_advisors),
                        getString(R.string.premium_support)

                    )
                    thankYouView.text = getString(R.string.fill_advice_sale)
                    servicesHeaderImage.setBackgroundResource(R.drawable.hand_card)
                    setCheckedTexts(surveyStrings)
                }

                3 -> {
                    rentedOutCard.visibility = View.GONE
                    servicesCard.visibility = View.VISIBLE
                    saleAmountLayout.visibility = View.INVISIBLE
                    reachOutView.visibility = View.VISIBLE
                    servicesLayout.setBackgroundColor(Color.parseColor("#FFF2F4"))
                    thankYouLayout.setBackgroundColor(Color.parseColor("#FFF2F4"))
                    servicesTitleView.text = getString(R.string.advisor_matchmaking)
                    val surveyStrings = arrayListOf(
                        getString(R.string.expert_title_sale),
                        getString(R.string.quarterly_updates),
                        getString(R.string.client_handling)
                    )
                    thankYouView.text = getString(R.string.expert_advice_sale)
                    servicesHeaderImage.setBackgroundResource(R.drawable.two)
                    setCheckedTexts(surveyStrings)
                }

                4 -> {
                    rentedOutCard.visibility = View.GONE
                    servicesCard.visibility = View.VISIBLE
                    saleAmountLayout.visibility = View.INVISIBLE
                    reachOutView.visibility = View.VISIBLE

                    servicesLayout.setBackgroundColor(Color.parseColor("#FFF6E5"))
                    thankYouLayout.setBackgroundColor(Color.parseColor("#FFF6E5"))
                    servicesTitleView.text = getString(R.string.advisor_deals)
                    val surveyStrings = arrayListOf(
                        getString(R.string.custom_offers),
                        getString(R.string.diverse_opportunity),
                        getString(R.string.personalised_support)

                    )
                    thankYouView.text = getString(R.string.fill_advisor_sale)
                    servicesHeaderImage.setBackgroundResource(R.drawable.three_sale)
                    setCheckedTexts(surveyStrings)
                }
            }
        }
    }

    private fun bindListeners() {
        // Reformats on every keystroke. Clearing the field hides enteredAmountView, because
        // formatAndShowAmount makes the view INVISIBLE for empty text.
        priceInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                formatAndShowAmount(enteredAmountView,s.toString())
            }
        })

        // Each handler receives the clicked view but does not use it.
        submitButton.setOnClickListener { onSubmitClicked(it) }
        interestedButton.setOnClickListener { onInterestedClicked(it) }
        amountEditView.setOnClickListener { onEditClicked(it) }

    }

    /**
     * The analytics event is chosen by listingType. Any other value sends no event, but validation
     * and submission still run.
     */
    private fun onSubmitClicked(view: View) {

        if(AppController.getInstance().listingType == 201) {
            AppUtilities2.getInstance().trackEvent(
                GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                "your-properties_deactivation_rent_submit"
            )
        }else if(AppController.getInstance().listingType == 202){
            AppUtilities2.getInstance().trackEvent(
                GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                "your-properties_deactivation_price_submit"
            )
        }
        // Empty or whitespace-only text is rejected. Otherwise the untrimmed text is sent as the
        // closing price.
        if(priceInput.text.isBlank()){
            AppUtilities2.getInstance().showToast("Please enter rented out amount",context)
        }else {
            // The card swap and the request both happen without waiting for a response, so the
            // thank-you card appears whether or not the post succeeds.
            rentedOutCard.visibility = View.GONE
            thankYouCard.visibility = View.VISIBLE
            formatAndShowAmount(saleAmountView, priceInput.text.toString())
            submitClosingPrice(priceInput.text.toString())
        }
    }

    /**
     * The rent and sale branches use different AppPreferences lookups for the lead type, and the
     * result is lowercased into the event name. For example, a lookup returning "ABC" gives
     * "your-properties_deactivation_rent_abc_interest".
     */
    private  fun onInterestedClicked(view:View){
        if(AppController.getInstance().listingType == 201) {
            AppUtilities2.getInstance().trackEvent(
                GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                "your-properties_deactivation_rent_${AppPreferences.getHomeServiceLeadType(selectedCard!!).lowercase()}_interest")
        }
        else if(AppController.getInstance().listingType == 202){
            AppUtilities2.getInstance().trackEvent(
                GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                "your-properties_deactivation_buy_${AppPreferences.getServiceLeadType(selectedCard!!).lowercase()}_interest")
        }
        // Hides the services card and shows the thank-you card before the lead request is built,
        // with no check on its result.
        servicesCard.visibility = View.GONE
        thankYouCard.visibility = View.VISIBLE
        submitServiceLead()
    }

    /**
     * Reverses the swap done by onSubmitClicked. priceInput keeps its text, so the previous amount
     * is ready to edit, and nothing is sent to the server here.
     */
    private fun onEditClicked(view: View){
        if(AppController.getInstance().listingType == 201) {
            AppUtilities2.getInstance().trackEvent(
                GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                "your-properties_deactivation_rent_edit"
            )
        }else if(AppController.getInstance().listingType == 202){
            AppUtilities2.getInstance().trackEvent(
                GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                "your-properties_deactivation_buy_edit"
            )
        }
        thankYouCard.visibility = View.GONE
        rentedOutCard.visibility = View.VISIBLE
    }

    /**
     * Needs at least three entries, because a shorter list throws IndexOutOfBoundsException.
     * Entries after the third are ignored.
     */
    private fun setCheckedTexts(checkedText: ArrayList<String>) {
        checkedFirstView.text = checkedText[0]
        checkedSecondView.text = checkedText[1]
        checkedThirdView.text = checkedText[2]
    }

    /**
     * Trims the input, formats it with PriceFormatter and shows the result in textView, or makes
     * textView INVISIBLE (keeping its space) when the input or the formatted result is empty.
     */
    fun formatAndShowAmount(textView: TextView, amount: String) {
        if (amount.isNotEmpty()) {
            // trim leading and trailing whitespace
            var start = 0
            // start scans forward past leading characters until it finds a non-whitespace one.
            // After that, end scans backward past trailing ones.
            var end = amount.length - 1
            var startPadFound = false
            while (start <= end) {
                val c = amount[if (!startPadFound) start else end]
                // Any character with a code of 32 or less counts as whitespace, so control
                // characters are trimmed as well as spaces.
                val isWhiteSpace = c.code <= 32
                if (!startPadFound) {
                    if (!isWhiteSpace) startPadFound = true else start++
                } else {
                    if (isWhiteSpace) end-- else break
                }
            }
            // Example: "  5000 " ends with start=2 and end=5, so "5000" is formatted. For an
            // all-whitespace input such as "   ", start passes end (3 and 2), and subSequence(3,
            // 3) passes an empty string.
            var formattedAmount = PriceFormatter.formatStringAmount(
                amount.subSequence(start, end + 1).toString(), true
            )
            if (!TextUtils.isEmpty(formattedAmount)) {
                textView.visibility = View.VISIBLE
                // Remove decimals ".00"
                if (formattedAmount.contains(".00")) {
                    // replace removes every occurrence of ".00", not just a trailing one. For
                    // example, a result of "1,000.00" is shown as "1,000".
                    formattedAmount = formattedAmount.replace(".00", "")
                }
                textView.text = formattedAmount
            } else {
                textView.visibility = View.INVISIBLE
            }
        } else {
            textView.visibility = View.INVISIBLE
        }
    }

    /**
     * Declared on the instance rather than in the companion object, so a caller needs an existing
     * instance. It returns a new fragment whose arguments carry the card under the key read in
     * onViewCreated.
     */
    fun newInstance(card: Int): PropertyDeactivationSheet {
        val args = Bundle()
        args.putInt("selected_card", card)
        val fragment = PropertyDeactivationSheet()
        fragment.arguments = args
        return fragment
    }

    /**
     * The companion object declares no members. The functions below belong to the fragment
     * instance.
     */
    companion object

    /**
     * Builds a new request for each call and posts it. The amount string is sent exactly as given,
     * including any surrounding whitespace.
     */
    fun submitClosingPrice(amount:String){
        val closingPriceRequest = ClosingPriceRequest(amount)
        closingPriceRequest.postFormForString(1)
    }

    /**
     * A nested (not inner) class, so it cannot read fragment fields. The price comes in through
     * the constructor, while propertyId is read from AppController when the params are built.
     */
    class ClosingPriceRequest(private val closingPrice : String):ApiRequestHandler(){
        /**
         * JSON responses are ignored. String responses are only logged by onStringResponse.
         */
        override fun onJsonResponse(response: JSONObject?) {

        }

        override fun onStringResponse(response: String?) {
           CrashLogger.logInfo("rushi",response)
        }

        override fun getUrl(): String? {
            return ApiUrls.closurePriceUrl
        }

        override fun buildParams(): MutableMap<String, String> {
            // Starts from the base handler's params, then adds propertyId and closingPrice. These
            // overwrite any base entries with the same keys.
            val params = super.buildParams()
            params["propertyId"] = AppController.getInstance().propertyId
            params["closingPrice"] = closingPrice
            return params
        }
    }

     /**
      * The anonymous handler captures the fragment, so selectedCard and listingType are read when
      * buildParams runs rather than when this method is called.
      */
     fun submitServiceLead(){
         val csrlr = object : ApiRequestHandler() {
             override fun getUrl(): String? {
                 return ApiUrls.hsCreateServicesLeadUrl
             }

             override fun onJsonResponse(response: JSONObject?) {

             }

             override fun onStringResponse(response: String?) {
                 CrashLogger.logInfo("rushi",response)
             }

             override fun buildParams(): MutableMap<String,String>{
                 val params = super.buildParams()
                 params["userId"] = AppController.getInstance().userId
                 // The city is the name of the city currently selected in AppPreferences, looked
                 // up while the params are built.
                 params["city"] = AppPreferences.getSelectedCity().name

                 // For any other listingType, neither source nor leadType is sent.
                 if(AppController.getInstance().listingType == 201) {
                     params["source"] = "RENTED_PYP_INTEREST"
                     params["leadType"] = AppPreferences.getHomeServiceLeadType(selectedCard!!)
                 }else if(AppController.getInstance().listingType == 202){
                     params["source"] = "SOLD_PYP_INTEREST"
                     params["leadType"] = AppPreferences.getServiceLeadType(selectedCard!!)
                 }
                 return params
             }
         }
         // Posts the form as soon as the handler is built. As with the closing price, a string
         // response is only logged.
         csrlr.postFormForString(1)
     }


}
