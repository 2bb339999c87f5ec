/*
 * Shows a non-cancelable bottom sheet asking whether the user closed the deal on a property. The
 * header is built from the title and thumbnail passed in its arguments, and below it is a
 * two-choice list. onViewCreated looks up the views, reads the arguments, fills the header, wires
 * the cross button and builds the list, in that order. Picking a choice or tapping the cross
 * reports once to the host activity through FeedbackCallback and schedules a short delayed
 * dismiss. The sendLikeOnDismiss flag makes the first of these win, and if neither happened,
 * onDismiss reports the default like instead.
 */
package app.property.feedback

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.selrezo.app.R
import com.selrezo.app.activities.NBCommercialDetailActivity
import com.selrezo.app.activities.PropertyInDetailActivity

import callbacks.FeedbackCallback
import listeners.QuestionFeedbackListener

import models.FeedbackQuestion

import app.feedback.adapters.QuestionFeedbackAdapter

class DealStatusSheet : BottomSheetDialogFragment(), View.OnClickListener, QuestionFeedbackListener {

    lateinit var tvCommonTitle: TextView
    lateinit var tvCommonPropTitle: TextView
    lateinit var ivPropThumbnail: ImageView
    lateinit var iBtnCross: ImageView
    lateinit var rvFeedbackQuestions: RecyclerView
    private var propTitle: String? = null
    private var thumbnailUrl: String? = null
    private var listener: FeedbackCallback? = null
    /**
     * Once-only guard: the first pick or cross tap clears it, after which further taps are ignored
     * and onDismiss stays silent; while it stays true, dismissal reports "LIKED".
     */
    private var sendLikeOnDismiss = true

    private val options = ArrayList<FeedbackQuestion>()
    /**
     * Because of the guard in onQuestionSelected, this list holds at most one reason per shown
     * sheet; for example, picking the second option sends position 1 with ["NOT_SURE"].
     */
    private var selectedReasons = ArrayList<String>()

    override fun onQuestionClicked(isClicked: Boolean, position: Int, reasonENUM: String) {
        //  DO NOTHING
    }

    override fun onQuestionSelected(position: Int, reasonENUM: String) {
        if (!sendLikeOnDismiss) return
        // Cleared before the callback and the delayed dismiss so that the onDismiss that follows
        // does not also send the default like.
        sendLikeOnDismiss = false
        selectedReasons.add(reasonENUM)
        listener?.onReasonSelected(position, selectedReasons)
        scheduleDismiss()
    }

    /**
     * The host becomes the callback only when it is one of the two detail activities; with any
     * other host, listener stays null and each report is skipped by the ?. calls.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (activity != null) {
            if (activity is PropertyInDetailActivity) {
                listener = context as PropertyInDetailActivity
            } else if (activity is NBCommercialDetailActivity) {
                listener = context as NBCommercialDetailActivity
            }
        }
    }

    override fun onClick(view: View?) {
        if (!sendLikeOnDismiss) return
        if (view == iBtnCross) {
            sendLikeOnDismiss = false
            listener?.onLikeChanged("LIKED", true)
            scheduleDismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back press and outside taps do not close the sheet; the choices and the cross close it
        // through scheduleDismiss.
        isCancelable = false
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Applies the app theme to the inflater's context before inflating, so the layout's views
        // pick up its attributes.
        inflater.context.setTheme(R.style.AppTheme)
        return inflater.inflate(
            R.layout.deal_status_layout,
            container, false
        )
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Closed without a choice: report the default like
        if (sendLikeOnDismiss) {
            listener?.onLikeChanged("LIKED", true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvCommonTitle = view.findViewById(R.id.commonTitle)
        tvCommonPropTitle = view.findViewById(R.id.commonPropTitle)
        ivPropThumbnail = view.findViewById(R.id.propThumbnail)
        iBtnCross = view.findViewById(R.id.crossButton)
        rvFeedbackQuestions = view.findViewById(R.id.feedbackList)
        readArguments()
        bindHeader()
        bindCrossButton()
        setupList()
    }

    private fun setupList() {
        addOptions()
        rvFeedbackQuestions.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // false puts the adapter in single-pick mode, so taps arrive through onQuestionSelected, and
        // onQuestionClicked does nothing here.
        rvFeedbackQuestions.adapter = context?.let { QuestionFeedbackAdapter(options, it, this, false) }
    }

    /**
     * Waits 200 ms on the main thread before dismissing, and dismisses only if the dialog still
     * exists and is showing, so a sheet already closed in the meantime is left alone.
     */
    private fun scheduleDismiss() {
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(Runnable {
            if (dialog != null && dialog?.isShowing == true) {
                dialog?.dismiss()
            }
        }, 200)
    }

    private fun readArguments() {
        if (arguments != null) {
            thumbnailUrl = arguments?.getString("PropThumbnail")
            propTitle = arguments?.getString("PropTitle")
        }
    }

    private fun bindCrossButton() {
        iBtnCross.setOnClickListener(this)
    }

    private fun bindHeader() {
        tvCommonTitle.text = getString(R.string.did_you_close_the_deal)
        // A null or empty title or thumbnail URL leaves whatever the layout shows by default;
        // Glide shows the placeholder drawable until the image loads.
        if (!TextUtils.isEmpty(propTitle)) {
            tvCommonPropTitle.text = propTitle
        }
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            (Glide.with(ivPropThumbnail)
                .load(thumbnailUrl)
                .placeholder(R.drawable.sq_broker_photo) as RequestBuilder<*>).into(ivPropThumbnail)
        }
    }

    /**
     * List order sets the positions reported to the callback: DEAL_CLOSE is 0 and NOT_SURE is 1.
     */
    private fun addOptions() {
        options.add(
            FeedbackQuestion(
                "Yes, I will close the deal",
                R.drawable.yes_option_unselected,
                R.drawable.yes_option_selected,
                "DEAL_CLOSE"
            )
        )
        options.add(
            FeedbackQuestion(
                "It’s in my shortlist but not fully sure right now",
                R.drawable.not_sure_option_unselected,
                R.drawable.not_sure_selected,
                "NOT_SURE"
            )
        )
    }
}
