/*
 * Shows the landing screen for posting a property, and requires its host to implement
 * PostingHostListener: attaching to any other context throws. On view creation it binds the views,
 * adds an optional web banner and, when the host reports listed properties, a list of them. It
 * then wires the back, home and start-posting taps, runs the optional miss-call callback and sets
 * a white status bar. The banner is driven by JSON cached in preferences and is shown only when it
 * is enabled and the stored source matches. Each time the fragment is shown again it restores the
 * white status bar and scrolls back to the top.
 */
package com.selrezo.app.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.activities.NBSearchPropertyActivity
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.models.PypBannerData
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger

class PostYourPropertyLandingFragment : Fragment() {

    /**
     * Run once in each onViewCreated, after the views are bound, so it has to be set before the
     * view is created to take effect.
     */
    private var missCallListener: (() -> Unit)? = null

    fun setMissCallListener(listener: () -> Unit) {
        this.missCallListener = listener
    }
    /**
     * Assigned in onAttach, which throws for any other host, so the later uses never meet it
     * uninitialised.
     */
    private lateinit var listener: PostingHostListener

    private lateinit var imgBack: ImageView
    private lateinit var btnStartPosting: AppCompatButton
    private lateinit var nsvRoot: NestedScrollView
    private lateinit var tvClickHere: TextView

    private lateinit var hybridContainer: FrameLayout
    /**
     * Assigned only when the banner passes every check in loadPypBanner.
     */
    private lateinit var baseHybridFragment: HybridWebFragment

    interface PostingHostListener {
        val propertyCount: Int
        fun openNewPosting()
        fun goBack()
        fun setStatusBarColor2(color:Int)
    }

    companion object {
        @JvmStatic
        fun newInstance() = PostYourPropertyLandingFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is PostingHostListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pyp_banner, container, false)
    }

    /**
     * Called when the host shows or hides this fragment; on show, the status bar and scroll
     * position are reset as on first creation.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            listener.setStatusBarColor2(ContextCompat.getColor(context!!, R.color.white))
            nsvRoot.scrollTo(0, 0)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindViews(view)
        setupClickListeners()
        missCallListener?.invoke()

        listener.setStatusBarColor2(ContextCompat.getColor(context!!, R.color.white))
    }

    private fun bindViews(view: View) {
        imgBack = view.findViewById(R.id.imgBack)
        btnStartPosting = view.findViewById(R.id.btnStartPosting)
        nsvRoot = view.findViewById(R.id.nsvRoot)
        tvClickHere = view.findViewById(R.id.tvClickHere)

        hybridContainer = view.findViewById(R.id.hybrid_container)
        loadPypBanner()

        // Adds the list to the fragment's own fragmentManager, whereas the banner below goes to
        // childFragmentManager.
        if (listener.propertyCount > 0) {
            fragmentManager?.beginTransaction()?.add(R.id.fra_container, MyListedPropertiesFragment())?.commit()
        }
    }

    /**
     *  dynamic hybrid banner
     */
    private fun loadPypBanner() {
        try {
            // An empty default means that with nothing cached, the container is simply hidden.
            val jsonString = AppPreferences.getString2("androidPypBannerData", "")
            if (!TextUtils.isEmpty(jsonString)) {
                val data = Gson().fromJson(jsonString, PypBannerData::class.java)
                val pyp = data.pypLandingPage

                val currentSource = AppPreferences.getNbSource()
                val sourceValidationPass =
                    AppUtilities2.containsIgnoreCase(currentSource, data.pypSource)

                // enabled must be exactly 1, the source check must pass and a URL must exist; any
                // failure hides the container.
                if (pyp?.enabled == 1 && sourceValidationPass && pyp?.url != null) {
                    // The stored source is cleared once it has matched, before the banner is
                    // attached.
                    AppPreferences.setNbSource("")
                    hybridContainer.visibility = View.VISIBLE

                    // A viewHeight query value sets the banner height: "40" parses to 40f and is
                    // passed on; 0 or a negative value keeps the layout height. A non-numeric
                    // value throws, and the catch below logs it, leaving the container visible but
                    // empty.
                    val params = AppUtilities2.getInstance().extractQueryParams(pyp.url!!, "viewHeight")
                    if(params.containsKey("viewHeight") && params["viewHeight"] != null) {
                        val viewHeightPercent = params["viewHeight"]!!.toFloat()
                        if(viewHeightPercent > 0) applyHybridHeight(viewHeightPercent)
                    }
                    val urlWithQueryParam =
                        AppUtilities2.getInstance().addQueryParameter(pyp.url!!, "disableScroll", "true")
                    // If adding disableScroll yields null, no web fragment is attached.
                    if (urlWithQueryParam != null) {
                        baseHybridFragment = HybridWebFragment.newInstance(urlWithQueryParam)
                        val ft = childFragmentManager.beginTransaction()
                        ft.replace(R.id.hybrid_container, baseHybridFragment)
                        if (!isDetached) {
                            ft.commitAllowingStateLoss()
                        }
                    }
                } else {
                    hybridContainer.visibility = View.GONE
                }
            } else {
                hybridContainer.visibility = View.GONE
            }
        } catch (ex: Exception) {
            CrashLogger.logException(ex)
        }
    }

    private fun applyHybridHeight(viewHeightPercent: Float) {
        // The cast requires the container's parent to be a ConstraintLayout; otherwise the
        // ClassCastException reaches the catch in loadPypBanner.
        val layoutParams = hybridContainer.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.height = AppUtilities2.getInstance().heightPercentToPixels(viewHeightPercent)
        hybridContainer.layoutParams = layoutParams
        hybridContainer.requestLayout()
    }

    private fun setupClickListeners() {
        imgBack.setOnClickListener {
            notifyBack()
        }

        tvClickHere.setOnClickListener {
            // Clears the global syncing flag, logs the event, then opens search and finishes the
            // host; with no activity, nothing is started.
            AppController.isSyncing = false
            AppUtilities2.getInstance().trackEvent(
                GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                "Tenant_back_to_home_page"
            )
            activity?.let {
                startActivity(Intent(it, NBSearchPropertyActivity::class.java))
                it.finish()
            }
        }
        btnStartPosting.setOnClickListener {
            AppUtilities2.getInstance().trackEvent(
                GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                "begin posting-android"
            )
            // The event is logged first, and the host then opens a new posting.
            listener.openNewPosting()
        }
    }

    /**
     * Public, so code outside the fragment can take the same back path as the back arrow.
     */
    fun notifyBack() {
        listener.goBack();
    }

}
