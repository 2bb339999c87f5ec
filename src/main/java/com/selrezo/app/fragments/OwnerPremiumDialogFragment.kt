/*
 * Shows a premium upsell popup whose wording, analytics events and destination URL depend on which
 * screen opened it. A single "from" argument, read in onCreate, selects the creation flow when it
 * equals "SCREEN_CREATION" and the reactivation flow otherwise. An open event is recorded when the
 * view is created. Go Premium opens a web page built from the configured plan URL and dismisses
 * the popup. Close records its own event and dismisses.
 */
package com.selrezo.app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.selrezo.app.R
import com.selrezo.app.activities.HybridGenericActivity
import com.selrezo.app.models.GoogleAnalyticsEventAction
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities2
import java.util.HashMap

class OwnerPremiumDialogFragment : DialogFragment() {
    /**
     * Null when no arguments were supplied. Null and any value other than "SCREEN_CREATION" both
     * take the reactivation branch in every event and URL choice.
     */
    private var from: String? = null
    private lateinit var mBtnGoPremium: Button
    private lateinit var mIvClose: ImageView
    private lateinit var mTvTitle: TextView
    private lateinit var mTvContent: TextView
    private lateinit var mTvFooter: TextView

    private fun onGoPremiumClicked(v: View) {
        // The page is launched before dismissing, while the fragment still has the activity that
        // requireActivity needs.
        openPremiumPage()
        dismiss()
    }

    private fun onCloseClicked(v: View) {
        AppUtilities2.getInstance().trackEventWithParams(
            GoogleAnalyticsEventCategory.EC_OWNER_PREMIUM,
            if (from == "SCREEN_CREATION") GoogleAnalyticsEventAction.EA_OWNER_CREATE_POPUP_CLOSE else GoogleAnalyticsEventAction.EA_OWNER_REACTIVATE_POPUP_CLOSE,
            HashMap<String, Any>()
        )
        dismiss()
    }

    private fun openPremiumPage() {
        // The flow tag is appended as a query parameter. For example, from "SCREEN_CREATION" gives
        // nb_residential_owner_url + "&nbFr=Multiple_Activation". The base URL is assumed to
        // already contain a query, since the tag starts with "&".
        val url =
            AppPreferences.getPlanUrls().nb_residential_owner_url + "&nbFr=" + (if (from == "SCREEN_CREATION") "Multiple_Activation" else "owner_premium_reactivation")
        HybridGenericActivity.start(requireActivity(), url)
        AppUtilities2.getInstance().trackEventWithParams(
            GoogleAnalyticsEventCategory.EC_OWNER_PREMIUM,
            if (from == "SCREEN_CREATION") GoogleAnalyticsEventAction.EA_OWNER_CREATE_GO_PREMIUM else GoogleAnalyticsEventAction.EA_OWNER_REACTIVATE_GO_PREMIUM,
            HashMap<String, Any>()
        )
    }

    /**
     * Only the creation flow overrides the three texts. For any other flow, the texts defined in
     * the layout remain as shown.
     */
    private fun setupPopupTexts(buyPlanFlow: String) {
        if (buyPlanFlow == "SCREEN_CREATION") {
            mTvTitle.text = getString(R.string.owner_premium_creation_popup_title)
            mTvContent.text = getString(R.string.owner_premium_creation_popup_content)
            mTvFooter.text = getString(R.string.owner_premium_creation_popup_footer)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            from = requireArguments().getString(ARG_FROM)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val fragment = inflater.inflate(R.layout.fragment_owner_premium_dialog, container, false)
        mBtnGoPremium = fragment.findViewById(R.id.btnGoPremium)
        mIvClose = fragment.findViewById(R.id.ivClose)
        mTvTitle = fragment.findViewById(R.id.tvTitle)
        mTvContent = fragment.findViewById(R.id.tvContent)
        mTvFooter = fragment.findViewById(R.id.tvFooter)
        mBtnGoPremium.setOnClickListener { v: View -> onGoPremiumClicked(v) }
        mIvClose.setOnClickListener { v: View -> onCloseClicked(v) }
        // The open event is recorded each time the view is created, so a recreated view records it
        // again.
        AppUtilities2.getInstance().trackEventWithParams(
            GoogleAnalyticsEventCategory.EC_OWNER_PREMIUM,
            if (from == "SCREEN_CREATION") GoogleAnalyticsEventAction.EA_OWNER_CREATE_POPUP_OPEN else GoogleAnalyticsEventAction.EA_OWNER_REACTIVATE_POPUP_OPEN,
            HashMap<String, Any>()
        )
        return fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Text setup is skipped entirely when no flow was passed, leaving the layout's defaults.
        from?.let {
            setupPopupTexts(it)
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param from The screen that opens the dialog, e.g. "SCREEN_CREATION".
         * @return A new instance of fragment OwnerPremiumDialogFragment.
         */

        @JvmStatic
        @JvmOverloads
        fun newInstance(from: String): OwnerPremiumDialogFragment {
            val fragment = OwnerPremiumDialogFragment()
            val args = Bundle()
            args.putString(ARG_FROM, from)
            fragment.arguments = args
            return fragment
        }

        private const val ARG_FROM = "from"
    }
}
