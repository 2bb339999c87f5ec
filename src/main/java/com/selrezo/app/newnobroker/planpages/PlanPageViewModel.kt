/*
 * Drives a plan-purchase page. fetchAllPlans picks a plans URL from seekerType and propertyType,
 * keeps only visible plans sorted by sort_order, and then calls loadPlanDetails, which fills in
 * names, tags, FAQs, testimonials, the assistance URL and benefits from a second response and
 * posts a PlanDataForUi. selectPlan turns a chosen index into the button state, title, relax flag
 * and benefits, and startPaymentFlow sends a new-order or alternate-order request and posts a
 * redirect URL or an SDK token. Set seekerType and propertyType before fetching, because every
 * branch reads them. Most outputs use postValue, so they can be issued from IO coroutines.
 */
package com.selrezo.app.newnobroker.planpages

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import resource.ApiStatus
import resource.Resource
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.models.PlanPageConfig
import com.selrezo.app.models.planPageModels.AllPlansResponse
import com.selrezo.app.models.planPageModels.Benefit
import com.selrezo.app.models.planPageModels.CurrentPlan
import com.selrezo.app.models.planPageModels.CurrentRentPlan
import com.selrezo.app.models.planPageModels.Faq
import com.selrezo.app.models.planPageModels.HowItWorksModel
import com.selrezo.app.models.planPageModels.PaymentResponse
import com.selrezo.app.models.planPageModels.PlanDataForUi
import com.selrezo.app.models.planPageModels.PlanDetailsModel
import com.selrezo.app.models.planPageModels.PlanModel
import com.selrezo.app.models.planPageModels.TestimonialModel
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.LoginSignupEnum
import app.binding.views.PlansRepository
import retrofit2.Response
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Holds the page state in private fields and exposes it through read-only LiveData and Compose
 * State; setters and the network callbacks write those fields, and later calls read them.
 */
class PlanPageViewModel @Inject constructor(private val plansRepository: PlansRepository) :
    ViewModel() {
    private val logTag = "PlanPageViewModel"
    private var _loadingLiveDt: MutableLiveData<Boolean> = MutableLiveData()
    val loadingLive: LiveData<Boolean> = _loadingLiveDt
    /**
     * Plan details keyed by plan id. loadPlanDetails replaces this map with the response's
     * RESIDENTIAL or COMMERCIAL map. loadBenefits posts nothing until that has happened.
     */
    private var planDetails: HashMap<String, PlanDetailsModel> = HashMap()
    private var _benefitsLiveDt: MutableLiveData<List<Benefit>> = MutableLiveData()
    val benefitsLive: LiveData<List<Benefit>> = _benefitsLiveDt
    /**
     * Written only by selectPlan, which enables or disables the buy button for the chosen plan.
     */
    private var _buttonEnabledLiveDr: MutableLiveData<Boolean> = MutableLiveData()
    val buttonEnabledLive: LiveData<Boolean> = _buttonEnabledLiveDr

    private var _titleLiveDt: MutableLiveData<String> = MutableLiveData()
    val titleLive: LiveData<String> = _titleLiveDt

    private var _paymentUrlLiveDt: MutableLiveData<String> = MutableLiveData()
    val paymentUrlLive: LiveData<String> = _paymentUrlLiveDt

    private var _planDataLiveDt: MutableLiveData<PlanDataForUi> = MutableLiveData()
    val planDataLive: LiveData<PlanDataForUi> = _planDataLiveDt

    private var _webUrlLiveDt: MutableLiveData<String> = MutableLiveData()
    val webUrlLive: LiveData<String> = _webUrlLiveDt

    private var _errorVisibleLiveDt: MutableLiveData<Boolean> = MutableLiveData()
    val errorVisibleLive: LiveData<Boolean> = _errorVisibleLiveDt

    private var _selectedIndexLiveDt: MutableLiveData<Int> = MutableLiveData()
    val selectedIndexLive: LiveData<Int> = _selectedIndexLiveDt

    private var _progressingLiveDt: MutableLiveData<Boolean> = MutableLiveData()
    val progressingLive: LiveData<Boolean> = _progressingLiveDt

    private var _planSelectedLiveDt: MutableLiveData<Boolean> = MutableLiveData()
    val planSelectedLive: LiveData<Boolean> = _planSelectedLiveDt

    private var _assistanceUrlLiveDt: MutableLiveData<String> = MutableLiveData()
    val assistanceUrlLive: LiveData<String> = _assistanceUrlLiveDt

    private var _relaxFlagLiveDt: MutableLiveData<Boolean> = MutableLiveData()
    val relaxFlagLive: LiveData<Boolean> = _relaxFlagLiveDt

    private var _selectedFlagLiveDt: MutableLiveData<Boolean> = MutableLiveData()
    val selectedFlagLive: LiveData<Boolean> = _selectedFlagLiveDt

    private var _navigateSignalLiveDt: MutableLiveData<Boolean> = MutableLiveData()
    val navigateSignalLive: LiveData<Boolean> = _navigateSignalLiveDt

    /**
     * Countdown text in HH:mm:ss form, written by startExpiryCountdown; it stays empty until that
     * is called.
     */
    private var _stateStringFlow: MutableState<String> = mutableStateOf("")
    val stateStringFlow: State<String> = _stateStringFlow

    /**
     * Starts false. refreshSelectedFlag copies its current value into selectedFlagLive.
     * getDefaultFlagState hands out the mutable state itself, so callers can change it.
     */
    private var _defaultFlagStateFlow: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Starts true and is exposed mutable through getEnabledFlagState; nothing else in this class
     * writes it.
     */
    private var _enabledFlagStateFlow: MutableState<Boolean> = mutableStateOf(true)



    /**
     * Set only by selectPlan; the title, tracking, description and payment requests all read it.
     */
    private var selectedPlan: PlanModel? = null
    /**
     * Replaced by fetchAllPlans from otherParams.current_plan; null means the user has no plan,
     * which changes the button rules, the title and the payment route.
     */
    private var currentPlan: CurrentPlan? = null
    /**
     * Derived again in loadPlanDetails from currentPlan by seeker type, which overwrites any value
     * given through setCurrentRentPlan.
     */
    private var currentRentPlan: CurrentRentPlan? = null
    private var propertyType: String? = null
    private var seekerType: String? = null
    private var assistanceUrl: String? = null
    private var plans: List<PlanModel>? = null
    /**
     * These three are set by handlePaymentResponse from the last payment reply; they stay false or
     * null until a payment has started.
     */
    private var sdkEnabled = false
    private var oneClickAllowed = false
    private var experimentName: String? = null

    /**
     * Initialised once, on first access, by PlanPageConfigLoader. When it or its URL fields are
     * null, openSuccessPage and openTermsPage fall back to built-in URLs.
     */
    val config: PlanPageConfig? by lazy(PlanPageConfigLoader)


    /**
     * Runs on IO and needs plans to be non-null, since it iterates plans.indices with !!;
     * fetchAllPlans sets plans before calling it. The result goes to planDataLive and a benefits
     * list.
     */
    private fun loadPlanDetails() {
        viewModelScope.launch(Dispatchers.IO) {
            // A thrown exception shows the error, is logged, and yields null, so control then
            // reaches the else branch at the end.
            val response = try {
                plansRepository.getPlanDetails()
            } catch (ex: Exception) {
                showError()
                CrashLogger.logException(ex)
                null
            }
            if (response != null && response.isSuccessful && response.body() != null) {
                // Loading is hidden as soon as a usable body arrives, before any of the mapping
                // runs.
                postLoading(false)
                var oldFlowPlanList: HashMap<String, PlanDetailsModel>? = null
                var faqList: List<Faq>? = null
                var howItWorksList: List<HowItWorksModel>? = null
                var headerText: String? = null
                var footerText: String? = null
                var testimonials: TestimonialModel? = null
                // The seeker type picks header, footer, how-it-works and testimonials; inside it,
                // the property type picks the plan map, FAQs and assistance URL. For example,
                // TENANT with COMMERCIAL yields the COMMERCIAL map and the COMMERCIAL_TENANT FAQs.
                // Any other value leaves those fields null and keeps the old assistance URL.
                when (seekerType) {
                    "SELLER" -> {
                        howItWorksList = response.body()!!.HOW_IT_WORKS?.SELLER
                        headerText = response.body()!!.HEADER?.SELLER
                        footerText = response.body()!!.FOOTER?.SELLER
                        testimonials = response.body()!!.TESTIMONIALS?.NOBROKER_SELLER_TESTIMONIALS
                        when (propertyType) {
                            "RESIDENTIAL" -> {
                                oldFlowPlanList = response.body()!!.RESIDENTIAL
                                faqList = response.body()!!.FAQS?.RESIDENTIAL_SELLER
                                setAssistanceUrl(response.body()!!.Call_ASSISTANCE?.RESIDENTIAL_SELLER)
                            }

                            "COMMERCIAL" -> {
                                oldFlowPlanList = response.body()!!.COMMERCIAL
                                faqList = response.body()!!.FAQS?.COMMERCIAL_SELLER
                                setAssistanceUrl(response.body()!!.Call_ASSISTANCE?.COMMERCIAL_SELLER)
                            }
                        }
                    }

                    "TENANT" -> {
                        howItWorksList = response.body()!!.HOW_IT_WORKS?.TENANT
                        headerText = response.body()!!.HEADER?.TENANT
                        footerText = response.body()!!.FOOTER?.TENANT
                        testimonials = response.body()!!.TESTIMONIALS?.NOBROKER_TENANT_TESTIMONIALS
                        when (propertyType) {
                            "RESIDENTIAL" -> {
                                oldFlowPlanList = response.body()!!.RESIDENTIAL
                                faqList = response.body()!!.FAQS?.RESIDENTIAL_TENANT
                                setAssistanceUrl(response.body()!!.Call_ASSISTANCE?.RESIDENTIAL_TENANT)
                            }

                            "COMMERCIAL" -> {
                                oldFlowPlanList = response.body()!!.COMMERCIAL
                                faqList = response.body()!!.FAQS?.COMMERCIAL_TENANT
                                setAssistanceUrl(response.body()!!.Call_ASSISTANCE?.COMMERCIAL_TENANT)
                            }
                        }
                    }

                    "BUYER" -> {
                        howItWorksList = response.body()!!.HOW_IT_WORKS?.BUYER
                        headerText = response.body()!!.HEADER?.BUYER
                        footerText = response.body()!!.FOOTER?.BUYER
                        testimonials = response.body()!!.TESTIMONIALS?.NOBROKER_BUYER_TESTIMONIALS
                        when (propertyType) {
                            "RESIDENTIAL" -> {
                                oldFlowPlanList = response.body()!!.RESIDENTIAL
                                faqList = response.body()!!.FAQS?.RESIDENTIAL_BUYER
                                setAssistanceUrl(response.body()!!.Call_ASSISTANCE?.RESIDENTIAL_BUYER)
                            }

                            "COMMERCIAL" -> {
                                oldFlowPlanList = response.body()!!.COMMERCIAL
                                faqList = response.body()!!.FAQS?.COMMERCIAL_BUYER
                                setAssistanceUrl(response.body()!!.Call_ASSISTANCE?.COMMERCIAL_BUYER)
                            }
                        }
                    }

                    "OWNER" -> {
                        howItWorksList = response.body()!!.HOW_IT_WORKS?.OWNER
                        headerText = response.body()!!.HEADER?.OWNER
                        footerText = response.body()!!.FOOTER?.OWNER
                        testimonials = response.body()!!.TESTIMONIALS?.NOBROKER_OWNER_TESTIMONIALS
                        when (propertyType) {
                            "RESIDENTIAL" -> {
                                oldFlowPlanList = response.body()!!.RESIDENTIAL
                                faqList = response.body()!!.FAQS?.RESIDENTIAL_OWNER
                                setAssistanceUrl(response.body()!!.Call_ASSISTANCE?.RESIDENTIAL_OWNER)
                            }

                            "COMMERCIAL" -> {
                                oldFlowPlanList = response.body()!!.COMMERCIAL
                                faqList = response.body()!!.FAQS?.COMMERCIAL_OWNER
                                setAssistanceUrl(response.body()!!.Call_ASSISTANCE?.COMMERCIAL_OWNER)
                            }
                        }
                    }
                }
                // isNewFlow carries currentPlan only when the user's plan for this seeker type is
                // a key in the detail map. For example, a current id "X" with "X" in the map gives
                // currentPlan, and anything else gives null.
                val isNewFlow: CurrentPlan?
                if (oldFlowPlanList != null && oldFlowPlanList.isNotEmpty()) {
                    planDetails = oldFlowPlanList
                    currentRentPlan = when (seekerType) {
                        "SELLER" -> currentPlan?.current_seller_plan
                        "TENANT" -> currentPlan?.current_rent_plan
                        "BUYER" -> currentPlan?.current_buy_plan
                        "OWNER" -> {
                            currentPlan?.current_owner_plan
                        }

                        else -> null
                    }
                    // A commercial owner who has no owner plan falls back to current_rent_plan.
                    if (currentRentPlan == null) {
                        if (seekerType == "OWNER" && propertyType == "COMMERCIAL") {
                            currentRentPlan = currentPlan?.current_rent_plan
                        }
                    }
                    isNewFlow =
                        if (currentPlan != null && currentRentPlan != null && oldFlowPlanList.containsKey(
                                currentRentPlan!!.plan?.id
                            )
                        )
                            currentPlan
                        else
                            null
                } else {
                    isNewFlow = null
                }
                // Copies the display name, tag and tagline from the details onto each matching
                // PlanModel in place. Plans with no entry keep their own values.
                for (index in plans?.indices!!) {
                    if (oldFlowPlanList?.get(plans!![index].plan_id) != null) {
                        plans!![index].plan_name = oldFlowPlanList[plans!![index].plan_id]!!.name
                        plans!![index].tag = oldFlowPlanList[plans!![index].plan_id]!!.tag
                        plans!![index].tagLine =
                            oldFlowPlanList[plans!![index].plan_id]!!.tagLine
                    }
                }
                // assistanceUrl here is whatever the seeker and property branch above stored, or
                // the earlier value if no branch matched.
                val planData = PlanDataForUi(
                    plans,
                    headerText,
                    footerText,
                    testimonials,
                    faqList,
                    howItWorksList,
                    isNewFlow,
                    currentRentPlan,
                    assistanceUrl
                )

                _planDataLiveDt.postValue(planData)

                // When the user has a current plan, loads benefits for that plan. Otherwise it
                // loads them for every plan whose id contains "RELAX" (case-sensitive). If several
                // are posted before the main thread runs, postValue delivers only the last one.
                if (currentRentPlan != null && plans != null) {
                    plans!!.indices.forEach { index ->
                        if (plans!![index].plan_id == currentRentPlan!!.plan?.id) {
                            loadBenefits(plans!![index].plan_id)
                        }
                    }
                } else if (plans != null) {
                    plans!!.indices.forEach { index ->
                        if (plans!![index].plan_id.contains("RELAX")) {
                            loadBenefits(plans!![index].plan_id)
                        }
                    }
                }

            } else {
                showError()
            }
        }
    }


    fun getAssistanceUrl(): String? {
        return assistanceUrl
    }

    /**
     * loadPlanDetails also calls this, so a value set from outside is replaced once details load
     * for a known seeker and property type.
     */
    fun setAssistanceUrl(assistanceUrl: String?) {
        this.assistanceUrl = assistanceUrl
    }

    fun setCurrentPlan(currentPlan: CurrentPlan?) {
        this.currentPlan = currentPlan
    }

    fun setCurrentRentPlan(currentRentPlan: CurrentRentPlan?) {
        this.currentRentPlan = currentRentPlan
    }

    fun setPropertyType(propertyType: String?) {
        this.propertyType = propertyType
    }

    fun setSeekerType(seekerType: String?) {
        this.seekerType = seekerType
    }

    fun setPlans(plans: List<PlanModel>?) {
        this.plans = plans
    }


    /**
     * Posts the benefit list for planKey only when planDetails has an entry with non-null
     * benefits. Otherwise nothing is posted and observers keep the previous list.
     */
    fun loadBenefits(planKey: String) {
        if (planDetails.isNotEmpty() && planDetails[planKey] != null) {
            if (planDetails[planKey]!!.benefits != null) {
               _benefitsLiveDt.postValue(planDetails[planKey]!!.benefits!!)
            }
        }
    }

    /**
     * The position must be non-negative and plans must be set. A position at or past the end only
     * disables the button and leaves the other outputs unchanged.
     */
    fun selectPlan(position: Int) {
        if (position < plans!!.size) {
            selectedPlan = plans!![position]
            plans?.get(position)?.plan_id?.let { loadBenefits(it) }

            // The relax flag is true only for residential buyers whose chosen plan id contains
            // BUYER_RELAX in any letter case.
            if (propertyType == "RESIDENTIAL" && seekerType == "BUYER") {
                if (plans!![position].plan_id.contains("BUYER_RELAX", true)) {
                    _relaxFlagLiveDt.postValue(true)
                } else {
                    _relaxFlagLiveDt.postValue(false)
                }
            } else {
                _relaxFlagLiveDt.postValue(false)

            }
            // planSelected reports whether the chosen plan is the user's current plan.
            if (currentRentPlan?.plan?.id == plans!![position].plan_id) {
                postPlanSelected(true)
            } else {
                postPlanSelected(false)
            }

            // Another plan that is not a downgrade can always be bought; otherwise only an inactive current plan allows it
            if (!selectedPlan?.plan_id.equals(currentRentPlan?.plan?.id) && currentRentPlan?.plan?.id?.contains("relax",true) != true &&
                (selectedPlan?.amount == null ||
                (currentRentPlan?.plan?.amount == null) || ((selectedPlan!!.amount!!) >= (currentRentPlan!!.plan!!.amount!!)))
            ) {
                // Worked case: current plan "A" at 500. Choosing "B" at 800 enables the button;
                // choosing "B" at 300 enables it only if currentPlan is inactive. A current id
                // containing "relax" in any case skips this branch entirely.
                _buttonEnabledLiveDr.postValue(true)
            } else if (currentPlan != null && currentPlan!!.inactive) {
                _buttonEnabledLiveDr.postValue(true)
            } else {
                _buttonEnabledLiveDr.postValue(false)

            }

            // With no current plan the title is btn_text. An inactive plan gives btn_text_renew
            // for the same plan and btn_text otherwise. An active plan gives btn_text_upgrade only
            // for a strictly higher amount, so 500 against 500 yields btn_text.
            if (currentPlan == null) {
                _titleLiveDt.postValue(
                    AppController.getInstance()
                        .getString(R.string.btn_text, selectedPlan?.plan_name)
                )
            } else {
                if (currentPlan!!.inactive) {
                    _titleLiveDt.postValue(
                        AppController.getInstance().getString(
                            if (selectedPlan?.plan_id.equals(currentRentPlan?.plan?.id))
                                R.string.btn_text_renew
                            else
                                R.string.btn_text,
                            selectedPlan?.plan_name
                        )
                    )
                } else {
                    if (currentRentPlan?.plan?.amount != null && (selectedPlan?.amount != null && (selectedPlan!!.amount!! > currentRentPlan!!.plan!!.amount!!)))
                        _titleLiveDt.postValue(
                            AppController.getInstance()
                                .getString(R.string.btn_text_upgrade, selectedPlan?.plan_name)
                        )
                    else
                        _titleLiveDt.postValue(
                            AppController.getInstance()
                                .getString(R.string.btn_text, selectedPlan?.plan_name)
                        )
                }
            }
        } else {
            // An out-of-range index disables the button without touching the selection.
            _buttonEnabledLiveDr.postValue(false)
        }

    }

    private fun postPlanSelected(status: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _planSelectedLiveDt.postValue(status)
        }
    }

    fun postSelectedIndex(value: Int) {
        viewModelScope.launch {
            _selectedIndexLiveDt.postValue(value)
        }
    }

    /**
     * Posts true; nothing in this class posts false afterwards, so any reset is left to the
     * observer.
     */
    fun postNavigateSignal() {
        _navigateSignalLiveDt.postValue(true)
    }

    fun postLoading(loading: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _loadingLiveDt.postValue(loading)
        }
    }

    fun postProgressing(state: Boolean) {
        viewModelScope.launch {
            _progressingLiveDt.postValue(state)
        }
    }

    /**
     * Shows the error and hides loading. errorVisibleLive is only ever posted true here, and
     * progressingLive is left as it was.
     */
    private fun showError() {
        viewModelScope.launch(Dispatchers.IO) {
            _errorVisibleLiveDt.postValue(true)
            postLoading(false)
        }
    }

    /**
     * Posts the stored assistance URL, which is null until loadPlanDetails has set one.
     */
    fun emitAssistanceUrl() {
        viewModelScope.launch(Dispatchers.IO) {
            _assistanceUrlLiveDt.postValue(assistanceUrl)
        }
    }

    fun refreshSelectedFlag() {
        _selectedFlagLiveDt.postValue(_defaultFlagStateFlow.value)
    }

    /**
     * Removes every rupee sign from the URL and requests it, ignoring the result and logging
     * failures. openSuccessPage runs afterwards whether or not the request succeeded.
     */
    fun completePayment(url: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                postLoading(true)
                plansRepository.getJson(url.replace("\u20b9", ""))
            } catch (ex: Exception) {
                CrashLogger.logException(ex)
            }
            openSuccessPage()
        }
    }

    /**
     * Refetches the plans so the current plan reflects the purchase, then posts the success page
     * URL. seekerType and propertyType must be non-null, since both are dereferenced with !!. For
     * example, TENANT and RESIDENTIAL give the query seekerType=tenant&planType=residential
     * followed by the fixed hybrid flags.
     */
    fun openSuccessPage() {
        postLoading(false)
        fetchAllPlans()
        viewModelScope.launch(Dispatchers.IO) {
            if (config?.SUCCESSPAGEURL != null) {
                _webUrlLiveDt.postValue(
                    (config?.SUCCESSPAGEURL) + "?seekerType=" + seekerType!!.lowercase(
                        Locale.ROOT
                    ) + "&planType=" + propertyType!!.lowercase(
                        Locale.ROOT
                    ) + "&hybridActionBar=false&headerFalse=true&isHybrid=true"
                )
            } else {
                _webUrlLiveDt.postValue(
                    "https://www.homeplans.example/plan/success?seekerType=" + seekerType!!.lowercase(
                        Locale.ROOT
                    ) + "&planType=" + propertyType!!.lowercase(
                        Locale.ROOT
                    ) + "&hybridActionBar=false&headerFalse=true&isHybrid=true"
                )

            }
        }
    }

    /**
     * The configured terms URL gets the lowercased seekerType. The built-in fallback always
     * carries seekerType=tenant, whatever the current value.
     */
    fun openTermsPage() {
        viewModelScope.launch(Dispatchers.IO) {
            if (config?.TNCURL != null) {
                _webUrlLiveDt.postValue(
                    (config?.TNCURL) + "?seekerType=" + seekerType!!.lowercase(
                        Locale.ROOT
                    ) + "&hybridActionBar=false&isHybrid=true"
                )
            } else {
                _webUrlLiveDt.postValue("https://www.homeplans.example/plans/terms-conditions?seekerType=tenant&hybridActionBar=false&isHybrid=true")

            }
        }
    }

    /**
     * user_type is "repeat" when the chosen amount is strictly above the current plan's amount or
     * the ids match, and "new" otherwise. For example, a current plan at 500 gives "repeat" for
     * 800 and "new" for a different plan at 300. Kotlin's nullable String.equals treats two nulls
     * as equal, so a missing selection and a missing current plan also give "repeat".
     */
    fun trackEvent(eventName: String, eventCat: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val pageMapping: MutableMap<String, String> = HashMap()
            // A missing plan id is sent as an empty string; city, user_id and amount are added
            // only when present.
            pageMapping["plan_id"]=selectedPlan?.plan_id?.lowercase() ?: ""

            if (AppController.getInstance().cityForTracking != null) {
                pageMapping["city"] = AppController.getInstance().cityForTracking.lowercase()
            }

            if(selectedPlan?.amount!=null && currentRentPlan?.plan?.amount!=null && (selectedPlan!!.amount!! > currentRentPlan!!.plan!!.amount!!)) {
                pageMapping["user_type"] = "repeat"
            } else {
                if (selectedPlan?.plan_id.equals(currentRentPlan?.plan?.id)) {
                    pageMapping["user_type"] = "repeat"
                } else {
                    pageMapping["user_type"] = "new"
                }

            }
            pageMapping["page_type"] = "native"
            if (AppPreferences.getUserId() != null) {
                pageMapping["user_id"] = AppPreferences.getUserId()
            }
            if (selectedPlan?.amount != null) {
                pageMapping["amount"] = selectedPlan?.amount.toString()
            }
            AppUtilities2.getInstance().sendAnalyticsEvent(eventCat, eventName, pageMapping)

        }
    }


    fun getCurrentRentPlan(): CurrentRentPlan? {
        return currentRentPlan
    }

    /**
     * Builds, for example, "Upto 10 Owner Contacts." for a contacts value of 10, followed directly
     * by the alert value and display text with no separator. Returns an empty string when neither
     * detail is set.
     */
    fun buildPlanDescription(): String {
        val sb = StringBuilder("")
        if (selectedPlan?.details?.contacts != null) {
            sb.append("Upto ")
                .append(selectedPlan?.details?.contacts?.value)
                .append(" Owner Contacts.")
        }
        if (selectedPlan?.details?.alerts != null) {
            sb.append(selectedPlan?.details?.alerts?.value)
                .append(selectedPlan?.details?.alerts?.display)
        }
        return sb.toString()
    }


    /**
     * Returns the MutableState itself, so writes by the caller change this view model's state.
     */
    fun getEnabledFlagState(): MutableState<Boolean> {

        return _enabledFlagStateFlow
    }

    /**
     * Both flags reflect only the most recent handlePaymentResponse and are false before any
     * payment.
     */
    fun isSdkEnabled() = sdkEnabled
    fun getSelectedPlan(): PlanModel? {
        return selectedPlan
    }

    fun getDefaultFlagState(): MutableState<Boolean> {
        return _defaultFlagStateFlow
    }
    fun isOneClickPaymentAllowed()= oneClickAllowed
    fun getSeekerType(): String? {
        return seekerType
    }
    fun getPropertyType(): String? {
        return propertyType
    }
    fun getPlans(): List<PlanModel>? {
        return plans
    }

    fun getCurrentPlan(): CurrentPlan? {
        return currentPlan
    }

    /**
     * Taken from the last payment token reply; null until the SDK route has run.
     */
    fun getExperimentName(): String? {
        return experimentName
    }

    /**
     * Sets the heading on the shared enum constant TENANT_PLAN whatever the seeker type. Enum
     * constants are single instances, so every other user of TENANT_PLAN sees this heading
     * afterwards.
     */
    fun getPlanWithHeading(): LoginSignupEnum? {
        return if (selectedPlan != null) {
            val planEnum = LoginSignupEnum.TENANT_PLAN
            planEnum.setHeading(selectedPlan?.plan_name)
            planEnum
        } else null
    }

    /**
     * An unknown seeker or property type yields an empty URL, which is still passed to
     * getAllPlans. Loading stays on until loadPlanDetails or showError turns it off.
     */
    fun fetchAllPlans() {
        viewModelScope.launch(Dispatchers.IO) {
            postLoading(true)

            val url = when (seekerType) {
                "SELLER" ->
                    when (propertyType) {
                        "RESIDENTIAL" -> {
                            PlanPageUrls.getSellerPlansUrl()
                        }

                        "COMMERCIAL" -> {
                            PlanPageUrls.getCommercialSellerPlansUrl()
                        }

                        else -> ""
                    }

                "TENANT" ->
                    when (propertyType) {
                        "RESIDENTIAL" -> {
                            PlanPageUrls.getTenantPlansUrl()
                        }

                        "COMMERCIAL" -> {
                            PlanPageUrls.getCommercialTenantPlansUrl()
                        }

                        else -> ""
                    }

                "BUYER" ->
                    when (propertyType) {
                        "RESIDENTIAL" -> {
                            PlanPageUrls.getBuyerPlansUrl()
                        }

                        "COMMERCIAL" -> {
                            PlanPageUrls.getCommercialBuyerPlansUrl()
                        }

                        else -> ""
                    }

                "OWNER" ->
                    when (propertyType) {
                        "RESIDENTIAL" -> {
                            PlanPageUrls.getOwnerPlansUrl()
                        }

                        "COMMERCIAL" -> {
                            PlanPageUrls.getCommercialOwnerPlansUrl()
                        }

                        else -> ""
                    }

                else -> ""
            }

            try {
                val apiResponse = plansRepository.getAllPlans(url)
                // Converts the raw response so that a null, failed or body-less reply all become
                // an error status.
                val response = apiResponse.toPlansResult()
                if (response.status == ApiStatus.SUCCESS && response.data?.data != null) {
                    plans = response.data!!.data!!
                    currentPlan = response.data!!.otherParams?.current_plan
                    // Keeps only plans with show_plan set and sort_order of zero or more. For
                    // example, orders [2, -1, 0] all shown leave [2, 0], which is then sorted to
                    // [0, 2].
                    val plansFiltered: MutableList<PlanModel> = ArrayList()
                    for (model in plans!!) {
                        if (model.show_plan && model.sort_order >= 0) {
                            plansFiltered.add(model)
                        }
                    }
                    plans = plansFiltered
                    // plans already refers to this list, so sorting it in place also sorts plans;
                    // sortWith is stable, so equal orders keep the server's sequence.
                    if (plansFiltered.size > 1) plansFiltered.sortWith(compareBy<PlanModel> { it.sort_order })
                    loadPlanDetails()
                } else {
                    showError()
                }
            } catch (ex: Exception) {
                showError()
                CrashLogger.logException(ex)
            }
        }
    }

    /**
     * Turns progressing on first. With no selected plan it returns and leaves progressing on. A
     * missing or inactive current plan uses the new-order request; an active one uses the
     * alternate request.
     */
    fun startPaymentFlow() {
        viewModelScope.launch(Dispatchers.IO) {
            postProgressing(true)
            if (selectedPlan == null) return@launch

            trackEvent("subscribe", "choose_plan")
            val response =
                if (currentPlan == null || currentRentPlan == null || currentPlan!!.inactive) {
                    requestPaymentOrder()
                } else {
                    requestPaymentOrderAlt()
                }
            handlePaymentResponse(response)
        }
    }

    /**
     * For residential, formats the initiate URL template with the lowercased seekerType. For other
     * property types, posts form data instead, where a null seekerType becomes the text "null".
     * selectedPlan must have a plan id, since it is dereferenced with !!.
     */
    private suspend fun requestPaymentOrder(): Response<PaymentResponse>? {
        return if (propertyType == "RESIDENTIAL" && seekerType != null) {
            val endpoint = String.format(
                PlanPageUrls.getInitiatePlanUrl(),
                seekerType!!.lowercase(Locale.ROOT)
            )
            plansRepository.startPayment(endpoint, selectedPlan?.plan_id!!, "/androidApp/nativePage")
        } else {
            val formData =
                hashMapOf(
                    "planId" to selectedPlan?.plan_id!!,
                    "returnURL" to "/androidApp/nativePage",
                    "seekerType" to seekerType.toString().lowercase(Locale.ROOT),
                )

            plansRepository.createPayment(formData)
        }
    }

    /**
     * Same shape as requestPaymentOrder, but it uses the upgrade URL and the upgrade repository
     * calls.
     */
    private suspend fun requestPaymentOrderAlt(): Response<PaymentResponse>? {
        return if (propertyType == "RESIDENTIAL" && seekerType != null) {
            val endpoint = String.format(
                PlanPageUrls.getUpgradePlanUrl(),
                seekerType!!.lowercase(Locale.ROOT)
            )
            plansRepository.startUpgradePayment(endpoint, selectedPlan?.plan_id!!, "/androidApp/nativePage")
        } else {
            val formData = hashMapOf(
                "planId" to selectedPlan?.plan_id!!,
                "returnURL" to "/androidApp/nativePage",
                "seekerType" to seekerType.toString().lowercase(Locale.ROOT)
            )
            val resp= plansRepository.createUpgradePayment(formData)
            resp
        }
    }

    /**
     * Failures and a missing or empty redirect_uri show the error. An nbPaySdkEnabled other than
     * "true" (ignoring case, and including null) takes the web route: the redirect URL is stored
     * on AppController and posted. Otherwise the redirect URL is exchanged for a payment token,
     * which is posted instead.
     */
    private suspend fun handlePaymentResponse(response: Response<PaymentResponse>?) {
        when {
            response == null || !response.isSuccessful -> {
                showError()
            }

            response.body()
                ?.data?.redirect_uri == null || response.body()?.data?.redirect_uri!!.isEmpty() -> {
                showError()
            }

            else -> {

                if (!response.body()?.data?.nbPaySdkEnabled.equals(
                        "true",
                        ignoreCase = true
                    )
                ) {
                    sdkEnabled = false
                    postProgressing(false)
                    AppController.getInstance().paymentRedirectUrl =
                        response.body()!!.data!!.redirect_uri
                    _paymentUrlLiveDt.postValue(response.body()!!.data!!.redirect_uri)
                } else {
                    sdkEnabled = true
                    val resultToken =
                        plansRepository.getPaymentToken(response.body()!!.data!!.redirect_uri,true,true)
                    if (resultToken?.token != null) {
                        // One-click is allowed only for the exact lowercase string "true".
                        oneClickAllowed = resultToken.oneClickPaymentAllowed=="true"
                        experimentName = resultToken.experimentName
                        postLoading(false)
                        _paymentUrlLiveDt.postValue(resultToken.token!!)
                    }
                    else
                        showError()

                }
            }
        }
    }

    /**
     * Success requires a successful response with a non-null body. For a null response, the error
     * message is the text "null".
     */
    private fun Response<AllPlansResponse>?.toPlansResult(): Resource<AllPlansResponse> {
        if (this != null && isSuccessful) {
            this.body()?.let {
                return Resource.success(it)
            }
        }
        return Resource.error(null, this?.errorBody().toString())
    }

    /**
     * remainingTotal comes from two clock readings taken a moment apart, so it is five hours minus
     * a few milliseconds. The first text can therefore read 04:59:59 instead of 05:00:00. Each
     * call starts another independent loop writing the same state.
     */
    fun startExpiryCountdown() {

        val now: Calendar = Calendar.getInstance()
        now.add(Calendar.HOUR, 5)
        val expiryMillis =  now.timeInMillis
        val currentMillis=Calendar.getInstance().timeInMillis
        val remainingTotal = expiryMillis - currentMillis

        viewModelScope.launch(Dispatchers.IO) {
            var remainingMillis = remainingTotal
            // Shows the time left as HH:mm:ss, once a second
            while (remainingMillis > 0) {
                // Worked example: 18,000,000 ms gives 18000 s, which formats as 05:00:00; one pass
                // later the text is 04:59:59. The count drops by a fixed 1000 ms rather than
                // rereading the clock, so any lag in delay accumulates.
                val totalSeconds = remainingMillis / 1000
                _stateStringFlow.value = String.format(
                    Locale.ROOT,
                    "%02d:%02d:%02d",
                    totalSeconds / 3600,
                    (totalSeconds % 3600) / 60,
                    totalSeconds % 60
                )
                delay(1000)
                remainingMillis -= 1000
            }
        }
    }

}
