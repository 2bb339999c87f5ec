/*
 * Bottom sheet that asks the user to confirm leaving the current search mode for another one. A
 * single boolean argument, read in onCreate, picks which mode name goes into the subtitle. Views
 * are bound and the subtitle is filled in onCreateView. Click handlers are attached in
 * onViewCreated. Proceed calls the optional SearchListener's onConfirm before dismissing. Keep
 * exploring only dismisses.
 */
package com.selrezo.app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.selrezo.app.R

class SearchSwitchBottomSheet : BottomSheetDialogFragment() {
    /**
     * Null when no arguments exist, in which case updateSubtitle leaves the layout's subtitle
     * unchanged.
     */
    private var switchToMetro: Boolean? = null
    private lateinit var animationView: LottieAnimationView
    private lateinit var tvKeepExploring: TextView
    private lateinit var tvProceedAndExit: TextView
    private lateinit var tvSubTitle: TextView
    var askSearchListener: SearchListener? = null

    interface SearchListener {
        fun onConfirm()
    }

    private fun onKeepExploringClicked(v: View?) {
        dismiss()
    }

    private fun onProceedAndExitClicked(v: View?) {
        // The listener is optional. With none set, Proceed behaves like Keep exploring and only
        // dismisses.
        if (askSearchListener != null) askSearchListener!!.onConfirm()
        dismiss()
    }

    private fun updateSubtitle() {
        switchToMetro?.let {
            // True fills the subtitle format with "Locality Search", and false fills it with
            // "search along Metro". The same string resource is used for both.
            val text = if (it) {
                resources.getString(R.string.ask_search_subtitle, "Locality Search")
            } else {
                resources.getString(R.string.ask_search_subtitle, "search along Metro")
            }
            tvSubTitle.text = text
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            switchToMetro = requireArguments().getBoolean(ARG_PARAM1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        inflater.context.setTheme(R.style.Theme_NoBroker_M3_BottomSheetDialog)
        val fragment = inflater.inflate(R.layout.fragment_search_switch_bottom_sheet, container, false)
        animationView = fragment.findViewById(R.id.animationView)
        tvKeepExploring = fragment.findViewById(R.id.tvKeepExploring)
        tvProceedAndExit = fragment.findViewById(R.id.tvProceedAndExit)
        tvSubTitle = fragment.findViewById(R.id.tvSubTitle)
        // This must run after tvSubTitle is bound just above. It relies on switchToMetro having
        // been read earlier in onCreate.
        updateSubtitle()
        return fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        animationView.animate()
        tvKeepExploring.setOnClickListener { v -> onKeepExploringClicked(v) }
        tvProceedAndExit.setOnClickListener { v -> onProceedAndExitClicked(v) }
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {
        private const val ARG_PARAM1 = "switchToMetro"

        @JvmStatic
        @JvmOverloads
        fun createInstance(switchToMetro: Boolean): SearchSwitchBottomSheet {
            val fragment = SearchSwitchBottomSheet()
            val args = Bundle()
            args.putBoolean(ARG_PARAM1, switchToMetro)
            fragment.arguments = args
            return fragment
        }
    }
}
