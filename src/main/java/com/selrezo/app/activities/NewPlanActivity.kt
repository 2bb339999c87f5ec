/*
 * Shows a plan purchase page: it reads the plan type from the launching intent, asks
 * PlanPageViewModel for all plans, then renders what the view model's LiveData streams emit. Those
 * include plan cards, benefits, FAQ and how-it-works tabs, testimonials, a cashback banner and a
 * loading dialog. Card taps flow from onItemViewClick through onPlanPointerMoved, which moves the
 * details pointer, animates the highlight in moveHighlight and reports the index back to the view
 * model. Payment, browser and sign-up flows are started with request codes 4567, 1234 and 9876,
 * and onActivityResult routes each result back into the view model. The cached plans list decides
 * whether the three-card layout or the multi-plan recycler layout receives selection and benefit
 * updates.
 */
package com.selrezo.app.activities

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayoutMediator
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.adapters.BenefitsAdapter
import com.selrezo.app.adapters.PlanAdapter2
import com.selrezo.app.adapters.TestimonialAdapter
import com.selrezo.app.adapters.ViewPagerFragmentAdapter
import com.selrezo.app.fragments.FaqFragment
import com.selrezo.app.fragments.HowItWorksFragment
import com.selrezo.app.fragments.PlanSelectionSheet
import com.selrezo.app.generic_nudge.activities.BaseNudgeActivity
import com.selrezo.app.models.planPageModels.Faq
import com.selrezo.app.models.planPageModels.HowItWorksModel
import com.selrezo.app.models.planPageModels.PlanModel
import com.selrezo.app.models.planPageModels.TestimonialModel
import com.selrezo.app.newnobroker.planpages.PlanPageViewModel
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.calrador.NbPaySDK
import app.binding.views.ItemClickListener
import app.databinding.PlanPageBinding2
import app.databinding.ProgressBarLayoutBinding
import composables.MainBanner

class NewPlanActivity : BaseNudgeActivity(), ItemClickListener {
    private val viewModel by viewModels<PlanPageViewModel>()

    /**
     * Index order matches selection positions 0 to 2 used by selectedIndexLive; lazy, so binding
     * is read only on first use, after getContentView has assigned it.
     */
    private val planCardViews by lazy {
        listOf(
            binding.threePlansLayout.planOne.root,
            binding.threePlansLayout.planTwo.root,
            binding.threePlansLayout.planThree.root
        )
    }
    lateinit var binding: PlanPageBinding2

    private val dialogBinding by lazy {
        ProgressBarLayoutBinding.inflate(LayoutInflater.from(this))
    }
    private val loadingDialog by lazy {
        AlertDialog.Builder(
            this,
            R.style.LoadingDialogTheme
        ).create()
    }

    /**
     * Last plan list from planDataLive; empty until the first emission with plans, so selection
     * and benefit updates arriving before that do nothing.
     */
    private var plans: List<PlanModel> = emptyList()
    /**
     * Card currently wearing the selected background; null until the first moveHighlight, which
     * snaps the highlight instead of animating it.
     */
    private var selectedPlanView: View? = null
    /**
     * Kept so the previous mediator can be detached when plan data arrives again.
     */
    private var planTabsMediator: TabLayoutMediator? = null


    override fun getContentView(): View {
        // Assigns binding, which planCardViews, readIntentExtras and every observer read.
        binding = PlanPageBinding2.inflate(layoutInflater)
        return binding.root
    }

    override fun getLayoutResId(): Int? = R.layout.plan_page


    override fun getScreenName(): String? {
        return "NewOwnerResidentialPlanActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The dialog gets the progress layout once; setCancelable(false) stops back presses from
        // dismissing it, so only loadingLive hides it.
        loadingDialog.setView(dialogBinding.root)
        loadingDialog.setCancelable(false)
        readIntentExtras()
        // Observers are registered afterwards; LiveData hands a newly active observer its latest
        // value, so values set before observeViewModel runs still reach it.
        viewModel.fetchAllPlans()
        binding.setLifecycleOwner(this)
        binding.planPageViewModel = viewModel
        binding.clickListener = this
        binding.callback = this
        observeViewModel()

        setupClickListeners()

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A payment completion needs result_data, request 4567, a non-null redirectUrl and a
        // status containing "success" ignoring case, so "SUCCESS" and "payment_success" both pass;
        // resultCode is not consulted.
        if (data?.getParcelableExtra<NbPaySDK.ResultData>("result_data") != null) {
            if (requestCode == 4567) {
                val resultData =
                    data.getParcelableExtra<NbPaySDK.ResultData>("result_data")!!
                if (resultData.redirectUrl != null) {
                    val status = resultData.status
                    if (status != null && status.contains("success", true)) {
                        viewModel.completePayment(resultData.redirectUrl!!)
                    }
                }
            }
        }
        // Missing data and a missing extra both yield false, so the success page opens only when
        // shouldOpenSuccessPage is explicitly true.
        if (requestCode == 1234) {
            val openSuccessPage =
                data?.getBooleanExtra("shouldOpenSuccessPage", false) ?: false
            if (data != null && openSuccessPage) {
                viewModel.openSuccessPage()
            }
        }

        // Returning from the sign-up flow refetches plans whatever the result; when planDataLive
        // emits again, tabs and testimonials are rebuilt.
        if (requestCode == 9876) {
            viewModel.fetchAllPlans()
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears the progress state on every return to the screen, including after the payment or
        // sign-up screens close.
        viewModel.postProgressing(false)
    }


    private fun observeViewModel() {

        viewModel.selectedFlagLive.observe(this) {
            if (it) {
                binding.flagOverlay.visibility = View.VISIBLE
            } else
                binding.flagOverlay.visibility = View.GONE
        }

        // With exactly three plans the selection replays a tap through performClick, so it follows
        // the same path as a user tap; with more, the recycler adapter is told directly; with
        // fewer than three nothing happens.
        viewModel.selectedIndexLive.observe(this) { it ->

            if (plans.size == 3 && it < planCardViews.size) {
                planCardViews[it].performClick()
            } else if (plans.size > 3) {
                val itemCount = binding.multiPlansLayout.plansRecyclerView.adapter?.itemCount
                // The cast assumes the recycler's adapter is a PlanAdapter2 whenever there
                // are more than three plans.
                if (itemCount != null && itemCount >= it) {
                    (binding.multiPlansLayout.plansRecyclerView.adapter as PlanAdapter2).selectPlan(it)
                }

            }

        }

        // A true value shows the banner and starts its countdown, false hides it.
        viewModel.relaxFlagLive.observe(this) {
            if (it) initCashbackBanner(false) else initCashbackBanner(true)
        }
        viewModel.navigateSignalLive.observe(this) { shouldNavigate ->
            if (shouldNavigate) {
                binding.lottieView.playAnimation()
            }
        }
        // Shows the generic error toast for every emission, whatever the emitted value.
        viewModel.errorVisibleLive.observe(this) {
            AppUtilities2.getInstance().showToast(
                AppController.getInstance().getString(R.string.something_went_wrong),
                AppController.getInstance()
            )
        }
        viewModel.webUrlLive.observe(this) {
            HybridGenericActivity.start(this, it)
        }
        // There are three payment routes: an SDK one-tap sheet, an SDK activity returning on 4567,
        // or a URL returning on 1234. The one-tap sheet is shown on the fragment manager rather
        // than started for a result, so progress is cleared right after showing it.
        viewModel.paymentUrlLive.observe(this) {
            val url = it
            if (viewModel.isSdkEnabled()) {
                if (viewModel.isOneClickPaymentAllowed()) {
                    NbPaySDK.openOneTapPayment(
                        viewModel.getExperimentName(), url, R.style.CustomPersonalAccountAlert,
                        AppPreferences.getBoolean2(
                            "showPayByUpi",
                            false
                        )
                    ).show(getSupportFragmentManager(), "")
                    viewModel.postProgressing(false)
                } else {
                    startActivityForResult(
                        NbPaySDK.createIntent(
                            viewModel.getExperimentName(),
                            this,
                            url,
                            getString(R.string.pay),
                            R.style.CustomPersonalAccountAlert,
                            AppPreferences.getBoolean2(
                                "showPayByUpi",
                                false
                            )
                        ),
                        4567
                    )
                }
            } else
                AppUtilities.openUrlForResult(
                    this,
                    url,
                    "",
                    1234
                )

        }
        // Responses without plans are ignored entirely, leaving the previous plans, tabs and
        // testimonials in place.
        viewModel.planDataLive.observe(this) {
            if (it.plans != null) {
                this.plans = it.plans
                setupPlanTabs(it.faq, it.howItWorks)
                setupTestimonials(it.testimonial)
            }

        }
        // The target adapter is chosen by the cached plan count, so this depends on planDataLive
        // having set plans first; null lists and counts below three are ignored.
        viewModel.benefitsLive.observe(this) {
            if (plans.size > 3 && binding.multiPlansLayout.benefitsRecyclerView.adapter != null) {
                if (it != null) {
                    (binding.multiPlansLayout.benefitsRecyclerView.adapter as BenefitsAdapter).setBenefits(it)
                }

            } else if (plans.size == 3 && binding.threePlansLayout.benefitsRecyclerView.adapter != null) {
                if (it != null) {
                    (binding.threePlansLayout.benefitsRecyclerView.adapter as BenefitsAdapter).setBenefits(it)
                }
            }
        }

        // The isShowing guards make repeated true or false values harmless.
        viewModel.loadingLive.observe(this) {
            if (it) {
                if (!loadingDialog.isShowing)
                    loadingDialog.show()
            } else {
                if (loadingDialog.isShowing)
                    loadingDialog.dismiss()
            }
        }

        // Without a ready SIM, or with a null number, nothing happens; ACTION_DIAL only fills in
        // the dialer and does not place the call.
        viewModel.assistanceUrlLive.observe(this) { url ->
            if (!AppUtilities2.isSimReady(applicationContext)) {
                return@observe
            }
            url?.let {
                val call = Intent(Intent.ACTION_DIAL)
                call.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                call.data = Uri.parse("tel:$it")
                startActivity(call)
            }
        }
    }

    private fun setupClickListeners() {
        // Clears the default flag first, then refreshes the selected flag, whose LiveData drives
        // the overlay's visibility.
        binding.flagOverlay.setOnClickListener {
            viewModel.getDefaultFlagState().value = false
            viewModel.refreshSelectedFlag()
        }

        // When AppController's sectionD is set the payment flow starts at once. Otherwise the plan
        // description is stored as subHeading on the heading object, which is passed to the
        // sign-up activity; its return on 9876 triggers a plan refetch.
        binding.rootLayout.setOnClickListener {
            if (AppController.getInstance().sectionD) {
                viewModel.startPaymentFlow()
            } else {
                val subHeading = viewModel.buildPlanDescription()
                val tenantPlanWithHeading = viewModel.getPlanWithHeading()
                tenantPlanWithHeading?.let { it.subHeading = subHeading }
                val intent =
                    Intent(this@NewPlanActivity, NBSingleSignUpFlowActivity::class.java).apply {
                        tenantPlanWithHeading?.let {
                            putExtra("NBLoginSignupEnum", it)
                        }
                    }
                startActivityForResult(intent, 9876)
            }
        }

        binding.toolbar.planSwitcher.setOnClickListener {
            PlanSelectionSheet().show(supportFragmentManager, "NBPlanBottomSheet")
        }

        //Back Button
        binding.toolbar.backButton.setOnClickListener {
            finish()
        }

    }

    /**
     * Passing true removes both banner views. Passing false shows them, replays the lottie
     * animation, re-sets the compose content and starts the expiry countdown on every call.
     */
    private fun initCashbackBanner(hide: Boolean) {
        if (hide) {
            binding.composeView.visibility = View.GONE
            binding.lottieView.visibility = View.GONE
        } else {
            binding.composeView.visibility = View.VISIBLE
            binding.lottieView.visibility = View.VISIBLE
            binding.lottieView.playAnimation()
            binding.composeView.setContent {
                MainBanner(viewModel = viewModel)
            }
            viewModel.startExpiryCountdown() // <-- Start countdown here

        }
    }

    override fun onItemClick(position: Int) {

    }

    /**
     * Computes the pointer's x at the centre of the tapped card, measured from the details
     * container's edge. With cards 300 wide, card margins 16 and container margins 8, position 0
     * gives 150+16-8 = 158 and position 1 gives 300+16+16+150-8 = 474. On a 1080 root, position 2
     * gives 1080-150-16-8 = 906; any other position gives 0.
     */
    override fun onItemViewClick(currentCL: View, position: Int) {
        val x: Int

        if (position == 0) {

            x = binding.threePlansLayout.planOne.root.width / 2 + binding.threePlansLayout.planOne.root.marginStart - binding.threePlansLayout.plansDetailsCl.marginStart

        } else if (position == 1) {
            x =
                (binding.threePlansLayout.planOne.root.width + binding.threePlansLayout.planOne.root.marginStart + binding.threePlansLayout.planOne.root.marginEnd + binding.threePlansLayout.planTwo.root.width / 2) - binding.threePlansLayout.plansDetailsCl.marginStart


        } else if (position == 2) {
            x =
                (binding.root.width - binding.threePlansLayout.planThree.root.width / 2) - (binding.threePlansLayout.planThree.root.marginEnd) - binding.threePlansLayout.plansDetailsCl.marginEnd

        } else {
            x = 0
        }

        onPlanPointerMoved(x, position, currentCL)

    }

    /**
     * All three steps run on every tap, including a tap on the card that is already selected.
     */
    private fun onPlanPointerMoved(x: Int, position: Int, currentCL: View) {
        binding.threePlansLayout.plansDetailsCl.setPointer1(x)
        moveHighlight(currentCL)
        viewModel.selectPlan(position)

    }


    /**
     * A tab is built only for each list that is present, and titles are added in the same order as
     * fragments so titles[position] matches its page. The old mediator is detached before the
     * adapter is replaced, because this runs again on every emission with plans.
     */
    private fun setupPlanTabs(faq: List<Faq>?, howItWorks: List<HowItWorksModel>?) {
        val fragments = mutableListOf<Fragment>()
        val titles = mutableListOf<String>()
        faq?.let {
            fragments.add(FaqFragment.newInstance(it))
            titles.add("FAQs")
        }
        howItWorks?.let {
            fragments.add(HowItWorksFragment.newInstance(it))
            titles.add("How it works")
        }

        val adapter = ViewPagerFragmentAdapter(
            supportFragmentManager,
            lifecycle,
            fragments
        )
        binding.pager.visibility = View.VISIBLE
        binding.tabLayout.visibility = View.VISIBLE
        planTabsMediator?.detach()
        binding.pager.adapter = adapter

        planTabsMediator = TabLayoutMediator(binding.tabLayout, binding.pager) { tab, position ->
            tab.text = titles[position]
        }.also { it.attach() }
    }

    /**
     * When testimonialData is null, the recycler's visibility and adapter are left untouched.
     */
    private fun setupTestimonials(testimonial: TestimonialModel?) {
        if (testimonial?.testimonialData != null) {
            binding.recyclerView.visibility = View.VISIBLE
            val testimonialsAdapter = TestimonialAdapter(testimonial.testimonialData)
            binding.recyclerView.adapter = testimonialsAdapter
        }
    }


    /**
     * Any planType value sets the subtitle and seeker type; only the four known values also set a
     * title, and others leave the title as it was.
     */
    private fun readIntentExtras() {

        if (intent?.getStringExtra("planType") != null) {
            when (intent?.getStringExtra("planType")) {
                "TENANT" -> binding.title = "Tenant Plans"
                "SELLER" -> binding.title = "Seller Plans"
                "BUYER" -> binding.title = "Buyer Plans"
                "OWNER" -> binding.title = "Owner Plans"
            }
            binding.subtitle = intent?.getStringExtra("planType")!!
            viewModel.setSeekerType(intent?.getStringExtra("planType")!!)
        }

        if (intent?.getStringExtra("planSubType") != null) {
            viewModel.setPropertyType(intent?.getStringExtra("planSubType")!!)
        }
    }

    /**
     * The first call snaps planOneBg to the card's position and size; later calls animate it from
     * the previous card to the new one over 150 ms.
     */
    private fun moveHighlight(card: View) {
        if (selectedPlanView != null) {
            binding.threePlansLayout.planOneBg.visibility = View.VISIBLE

            // Reset the previous highlight
            selectedPlanView!!.background = resources.getDrawable(R.drawable.unselected_plan_card)

            // Calculate scale factor based on card and highlight heights
            val scaleFactor = card.height.toFloat() / binding.threePlansLayout.planOneBg.height

            // Create the animations
            val translationXAnimator = ObjectAnimator.ofFloat(
                binding.threePlansLayout.planOneBg, "translationX",
                selectedPlanView!!.x - binding.threePlansLayout.planOneBg.marginStart,
                card.x - binding.threePlansLayout.planOneBg.marginStart
            ).apply {
                duration = 150
            }

            val translationYAnimator = ObjectAnimator.ofFloat(
                binding.threePlansLayout.planOneBg, "translationY",
                selectedPlanView!!.y,
                card.y
            ).apply {
                duration = 150
            }

            // scaleY is relative to planOneBg's unscaled height, so a 400 px card over a 320 px
            // highlight gives 1.25; with pivotY at 0 the top edge stays put and the highlight
            // stretches downward to match translationY.
            val scaleYAnimator = ObjectAnimator.ofFloat(binding.threePlansLayout.planOneBg, "scaleY", scaleFactor).apply {
                duration = 150
            }

            val animatorSet = AnimatorSet()
            binding.threePlansLayout.planOneBg.pivotY = 0.0f

            animatorSet.playTogether(
                scaleYAnimator,
                translationXAnimator,
                translationYAnimator
            )
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                // selectedPlanView changes only when the animation ends, so a second tap within
                // the 150 ms still animates from the earlier card.
                override fun onAnimationEnd(animation: Animator) {
                    selectedPlanView = card
                    card.background = resources.getDrawable(R.drawable.selected_plan_card)
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }
            })
            animatorSet.start()
        } else {
            // Initial setup when no card is selected
            binding.threePlansLayout.planOneBg.visibility = View.VISIBLE
            binding.threePlansLayout.planOneBg.x = card.x
            binding.threePlansLayout.planOneBg.y = card.y
            binding.threePlansLayout.planOneBg.left = card.left

            // Sizes the highlight to the first card exactly, so later scaleY factors are relative
            // to that card's height.
            val layoutParams = ConstraintLayout.LayoutParams(card.width, card.height)
            binding.threePlansLayout.planOneBg.layoutParams = layoutParams

            card.background = resources.getDrawable(R.drawable.selected_plan_card)
            selectedPlanView = card
        }
    }




}
