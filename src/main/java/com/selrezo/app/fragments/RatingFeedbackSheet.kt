/*
 * Asks for a star rating in a bottom sheet and routes it. Ratings above 3 lead to a review
 * request, and lower ones open a FeedbackDialogFragment that carries the rating and the event
 * suffix. Open, close and positive-submit events are logged under a category built from the
 * optional eventCategorySuffix argument. onCloseCallback goes to whichever follow-up runs, or is
 * invoked directly after the close icon dismisses the sheet.
 */
package com.selrezo.app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.selrezo.app.R
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.ReviewUtils

class RatingFeedbackSheet : BottomSheetDialogFragment() {

    lateinit var ratingBar: RatingBar
    lateinit var btnSubmit: Button
    lateinit var imgClose: ImageView
    /**
     * Defaults to a no-op and is read when submit or close is tapped, so it must be set before
     * then.
     */
    var onCloseCallback: () -> Unit = {}

    private val eventSuffix by lazy {
        arguments?.getString("eventCategorySuffix") ?: ""
    }

    companion object {
        /**
         * Kept in the companion object, so all instances share it for the life of the process. It
         * is 0 until a positive rating is submitted.
         */
        private var lastSubmitTime: Long = 0

        fun getLastSubmitTime() = lastSubmitTime
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.fragment_rating_feedback, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ratingBar = view.findViewById(R.id.rating_bar)
        btnSubmit = view.findViewById(R.id.btn_submit)
        imgClose = view.findViewById(R.id.img_rating_feedback_close)

        AppUtilities2.getInstance().trackEvent("cne_custom_event$eventSuffix", "APP_FEEDBACK_OPEN")
        AppUtilities.logCustomEvent(
            "cne_custom_event$eventSuffix",
            ReviewUtils.buildReviewEventJson("APP_FEEDBACK_OPEN"),
        )

        // Submit is enabled only when progress is at least 1. The listener runs only on rating
        // changes, so the button's starting state comes from the layout.
        ratingBar.setOnRatingBarChangeListener { bar, rating, fromUser ->
            if (bar.progress < 1) {
                btnSubmit.isEnabled = false
                btnSubmit.alpha = 0.3f
            } else {
                btnSubmit.isEnabled = true
                btnSubmit.alpha = 1f
            }
        }

        btnSubmit.setOnClickListener {
            // Progress above 3 (4 or 5) counts as positive; 0 to 3 opens the feedback dialog
            // instead.
            if (ratingBar.progress > 3) {
                AppUtilities.sendFeedbackEvent(
                    "", "", ratingBar.progress, eventSuffix, false,
                )
                ReviewUtils.requestReview(
                    requireActivity(),
                    onCloseCallback,
                    ratingBar.progress,
                    System.currentTimeMillis(),
                    "cne_custom_event$eventSuffix",
                )
                AppUtilities.logCustomEvent(
                    "cne_custom_event$eventSuffix",
                    ReviewUtils.buildReviewEventJson(
                        "POSITIVE_RATING_SUBMIT", ratingBar.progress, "", "", System.currentTimeMillis(),
                    ),
                )
                lastSubmitTime = System.currentTimeMillis()
            } else {
                val feedbackDialog = FeedbackDialogFragment().apply {
                    arguments = Bundle().apply {
                        putInt("rating", ratingBar.progress)
                        putString("eventCategorySuffix", eventSuffix)
                    }
                    onDismissCallback = onCloseCallback
                }
                // The dialog is shown on this sheet's fragment manager before this sheet
                // dismisses.
                feedbackDialog.show(requireFragmentManager(), "NbWhatWentWrongFragment")
            }
            dismiss()
        }

        imgClose.setOnClickListener {
            AppUtilities2.getInstance().trackEvent("cne_custom_event$eventSuffix", "APP_FEEDBACK_CLOSE")
            AppUtilities.logCustomEvent(
                "cne_custom_event$eventSuffix",
                ReviewUtils.buildReviewEventJson("APP_FEEDBACK_CLOSE"),
            )
            // Dismiss runs before the callback, so the sheet is already closing when the host
            // reacts.
            dismiss()
            onCloseCallback()
        }
    }
}
