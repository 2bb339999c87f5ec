/*
 * Shows a bottom sheet that collects a star rating and a required comment, then passes the stored
 * lead id, the comment and the rating to the host Context. The host Context is cast to
 * FloatListener. onViewCreated finds the views, wires the rating, submit and close handlers, then
 * loads popup texts from AppPreferences; of those texts only contentMessage is ever displayed.
 * Submitting with a non-empty comment calls the listener and dismisses. Closing through the icon
 * logs an analytics event and dismisses without notifying the listener.
 */
package app.feedback

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import callbacks2.FloatListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.selrezo.app.R
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities2

class FeedbackBottomSheet : BottomSheetDialogFragment() {

    private lateinit var listener: FloatListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host does not implement FloatListener, so the
        // sheet can only be attached to such a Context.
        listener = context as FloatListener
    }

    /**
     * Filled by readPopupConfig from preferences; leadId is the value later sent with the
     * feedback.
     */
    private var leadId: String = ""
    private var title: String = ""
    private var commentText: String = ""
    private var contentMessage: String = ""
    private var expandedMessage: String = ""
    private var collapsedMessage: String = ""

    lateinit var tvSubHeader: TextView
    lateinit var ratingBar: RatingBar
    lateinit var btnSubmit: Button
    lateinit var llComment: LinearLayout


    lateinit var imgClose: ImageView
    lateinit var etComment: EditText


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With cancel disabled, back presses and outside taps do not dismiss, leaving submit and
        // the close icon as the only exits.
        isCancelable = false
        return inflater.inflate(R.layout.popup_feedback, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvSubHeader = view.findViewById(R.id.tvDeliverableSubHeader)
        ratingBar = view.findViewById(R.id.ratingBar)
        btnSubmit = view.findViewById(R.id.btnSubmitFeedback)
        llComment = view.findViewById(R.id.llComment)

        imgClose = view.findViewById(R.id.iv_Close)
        etComment = view.findViewById(R.id.et_comment_input)

        // Both calls touch the lateinit views, so they must run after every findViewById above or
        // they throw UninitializedPropertyAccessException.
        bindListeners()
        readPopupConfig()

    }

    private fun submitFeedback() {
        commentText = etComment.text.toString()

        // An empty comment only shows an error on the field and keeps the sheet open;
        // whitespace-only text passes, since isEmpty checks length alone.
        if (TextUtils.isEmpty(commentText)) {
            etComment.error = "Please write a comment!"
        } else {
            // The rating is sent as a float, so a half-star step reaches the listener as a value
            // such as 3.5.
            listener.onValueChanged(
                leadId,
                etComment.text.toString(),
                ratingBar.rating
            )
            // The safe call makes dismissal a no-op when the fragment has no dialog.
            dialog?.dismiss()
        }
    }

    private fun readPopupConfig() {
        title = AppPreferences.getString2("feedback_popup_title", "")
        leadId = AppPreferences.getString2("feedback_popup_leadid", "")
        contentMessage =
            AppPreferences.getString2("feedback_popup_content_message", "")
        expandedMessage =
            AppPreferences.getString2("feedback_popup_expanded_message", "")
        collapsedMessage =
            AppPreferences.getString2("feedback_popup_collapsed_message", "")

        showSubHeader()
    }

    private fun showSubHeader() {
        // Show additional text if available
        if (!TextUtils.isEmpty(contentMessage)) {
            tvSubHeader.text = contentMessage
        }
    }

    private fun bindListeners() {
        // Progress 0 means no stars are selected. Any selection of at least one step enables
        // submit and reveals the comment box, and clearing back to 0 hides it again.
        ratingBar.setOnRatingBarChangeListener { ratingBar, rating, _ ->

            if (ratingBar.progress < 1) {
                btnSubmit.isEnabled = false
                // Dims the disabled button so it reads as inactive.
                btnSubmit.alpha = 0.3f
                llComment.visibility = View.GONE
            } else {
                btnSubmit.isEnabled = true
                btnSubmit.alpha = 1.0f
                llComment.visibility = View.VISIBLE
            }
        }
        btnSubmit.setOnClickListener {
            submitFeedback()
        }

        imgClose.setOnClickListener {
            // The event is logged before dismissing; the listener is not called on this path.
            AppUtilities2.getInstance().trackEvent(
                GoogleAnalyticsEventCategory.EC_HOME_SERVICES_PARTNER_RATING_FEEDBACK,
                "Partner_Feedback_Denied"
            )
            dialog?.dismiss()
        }
    }
}
