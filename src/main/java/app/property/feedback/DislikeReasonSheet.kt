/*
 * Shows a non-cancelable bottom sheet that collects reasons for disliking a property. It has a
 * header from the passed title and thumbnail, a multi-select list of reasons chosen by the
 * property type, an optional free-text comment and a submit button. Each tap on a reason toggles
 * it in selectedReasons and re-derives which of the submit button, comment box and character
 * counter are visible. Submit sends the reasons and comment through FeedbackCallback, the cross
 * sends a plain dislike, and either one closes the sheet after a short delay. The
 * sendDislikeOnDismiss flag lets only the first of these report, and if neither happened,
 * onDismiss reports the plain dislike.
 */
package app.property.feedback

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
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

class DislikeReasonSheet : BottomSheetDialogFragment(), View.OnClickListener,
    QuestionFeedbackListener {
    lateinit var tvCommonTitle: TextView
    lateinit var tvCommonPropTitle: TextView
    lateinit var ivPropThumbnail: ImageView
    lateinit var iBtnCross: ImageView
    lateinit var tvSubmit: TextView
    lateinit var etComment: EditText
    lateinit var tvTextCount: TextView
    lateinit var rvFeedbackQuestions: RecyclerView
    private var propTitle: String? = null
    private var propType: String? = null
    private var thumbnailUrl: String? = null
    private var listener: FeedbackCallback? = null
    /**
     * Once-only guard: the first submit or cross tap clears it, so later taps do nothing and
     * onDismiss does not report again; while it stays true, dismissal sends "DISLIKED".
     */
    private var sendDislikeOnDismiss = true

    private val options = ArrayList<FeedbackQuestion>()
    /**
     * Holds reason codes in the order they were ticked and is passed directly to
     * onFeedbackSubmitted; a code leaves the list when its option is unticked.
     */
    private var selectedReasons = ArrayList<String>()

    override fun onQuestionClicked(isClicked: Boolean, position: Int, reasonENUM: String) {
        if (isClicked) {
            selectedReasons.add(reasonENUM)
        } else if (selectedReasons.contains(reasonENUM)) {
            selectedReasons.remove(reasonENUM)
        }
        // Visibility is recomputed from the whole selection each time rather than from the single
        // tap. For example, ticking HIGH_PRICE shows only submit; ticking OTHER as well also shows
        // the comment box and counter; unticking both hides all three.
        if (selectedReasons.size == 0) {
            etComment.visibility = View.GONE
            tvSubmit.visibility = View.GONE
            tvTextCount.visibility = View.GONE
        } else {
            tvSubmit.visibility = View.VISIBLE
            if (selectedReasons.contains("OTHER")) {
                etComment.visibility = View.VISIBLE
                tvTextCount.visibility = View.VISIBLE
            } else {
                etComment.visibility = View.GONE
                tvTextCount.visibility = View.GONE
            }
        }
    }

    override fun onQuestionSelected(position: Int, reasonENUM: String) {
        //  DO NOTHING
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only the two detail activities become the callback; any other host leaves listener null,
        // so submit, cross and dismiss still close the sheet but report nothing.
        if (activity != null) {
            if (activity is PropertyInDetailActivity) {
                listener = context as PropertyInDetailActivity
            } else if (activity is NBCommercialDetailActivity) {
                listener = context as NBCommercialDetailActivity
            }
        }
    }

    override fun onClick(view: View?) {
        // Once a report has gone out, further taps on either button are ignored until the delayed
        // dismiss runs.
        if (!sendDislikeOnDismiss) return
        if (view == iBtnCross) {
            sendDislikeOnDismiss = false
            listener?.onLikeChanged("DISLIKED", false)
            scheduleDismiss()
        } else if (view == tvSubmit) {
            sendDislikeOnDismiss = false
            // onQuestionClicked shows the submit button only while at least one reason is ticked,
            // so the list sent here normally holds one or more codes; the comment is whatever text
            // the box holds.
            listener?.onFeedbackSubmitted(selectedReasons, etComment.text.toString(), false)
            scheduleDismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back press and outside taps do not close the sheet; submit and the cross close it
        // through scheduleDismiss.
        isCancelable = false
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        inflater.context.setTheme(R.style.AppTheme)
        return inflater.inflate(
            R.layout.dislike_reason_layout,
            container, false
        )
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Closed without submitting: report the plain dislike
        if (sendDislikeOnDismiss) {
            listener?.onLikeChanged("DISLIKED", false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvCommonTitle = view.findViewById(R.id.commonTitle)
        tvCommonPropTitle = view.findViewById(R.id.commonPropTitle)
        ivPropThumbnail = view.findViewById(R.id.propThumbnail)
        iBtnCross = view.findViewById(R.id.crossButton)
        tvSubmit = view.findViewById(R.id.submitButton)
        etComment = view.findViewById(R.id.commentBox)
        tvTextCount = view.findViewById(R.id.textCount)
        rvFeedbackQuestions = view.findViewById(R.id.feedbackList)
        // The views must be looked up before these steps, since each step uses the lateinit fields
        // set just above. readArguments must also run before bindHeader and setupList, which read
        // the title, thumbnail and type it stores.
        readArguments()
        bindHeader()
        bindListeners()
        setupList()
    }

    private fun bindHeader() {
        tvCommonTitle.text = getString(R.string.sorry_for_that)
        if (!TextUtils.isEmpty(propTitle)) {
            tvCommonPropTitle.text = propTitle
        }
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            (Glide.with(ivPropThumbnail)
                .load(thumbnailUrl)
                .placeholder(R.drawable.sq_broker_photo) as RequestBuilder<*>).into(ivPropThumbnail)
        }
    }

    private fun addOptions() {
        // The property type picks the reason set: buy and commercial_buy get the sale reasons, and
        // rent, commercial_rent and flatmate get the rental ones. A missing, empty or other type
        // adds none, leaving the list empty.
        if (!TextUtils.isEmpty(propType)) {
            when (propType) {
                "buy", "commercial_buy" -> {
                    // Positions follow insertion order, so here HIGH_PRICE is 0 and OTHER is 3.
                    options.add(
                        FeedbackQuestion(
                            "High Price",
                            R.drawable.high_prize_deselected,
                            R.drawable.high_prize_selected,
                            "HIGH_PRICE"
                        )
                    )
                    options.add(
                        FeedbackQuestion(
                            "Property not in good condition",
                            R.drawable.property_condition_deselected,
                            R.drawable.property_condition_selected,
                            "PROPERTY_CONDITION"
                        )
                    )
                    options.add(
                        FeedbackQuestion(
                            "It was sold out",
                            R.drawable.sold_out_deselected,
                            R.drawable.sold_out_selected,
                            "SOLD_OUT"
                        )
                    )
                    // OTHER must match the string onQuestionClicked checks, or the comment box never
                    // appears.
                    options.add(
                        FeedbackQuestion(
                            "Other",
                            R.drawable.other_deselected,
                            R.drawable.other_selected,
                            "OTHER"
                        )
                    )
                }
                "rent", "commercial_rent", "flatmate" -> {
                    // The rental set has the same layout as the sale set, with rent and rented-out
                    // codes in place of price and sold-out, and OTHER again last at position 3.
                    options.add(
                        FeedbackQuestion(
                            "Rent/Deposit High",
                            R.drawable.high_prize_deselected,
                            R.drawable.high_prize_selected,
                            "HIGH_RENT_DEPOSIT"
                        )
                    )
                    options.add(
                        FeedbackQuestion(
                            "Property not in good condition",
                            R.drawable.property_condition_deselected,
                            R.drawable.property_condition_selected,
                            "PROPERTY_CONDITION"
                        )
                    )
                    options.add(
                        FeedbackQuestion(
                            "It was rented out",
                            R.drawable.sold_out_deselected,
                            R.drawable.sold_out_selected,
                            "RENTED_OUT"
                        )
                    )
                    options.add(
                        FeedbackQuestion(
                            "Other",
                            R.drawable.other_deselected,
                            R.drawable.other_selected,
                            "OTHER"
                        )
                    )
                }
            }
        }
    }

    private fun setupList() {
        // addOptions fills options before the adapter is created over it.
        addOptions()
        rvFeedbackQuestions.layoutManager = LinearLayoutManager(rvFeedbackQuestions.context, LinearLayoutManager.VERTICAL, false)
        // true puts the adapter in multi-select mode, so taps arrive through onQuestionClicked, and
        // onQuestionSelected does nothing here.
        rvFeedbackQuestions.adapter = rvFeedbackQuestions.context?.let { QuestionFeedbackAdapter(options, it, this, true) }
    }

    private fun scheduleDismiss() {
        val handler = Handler(Looper.getMainLooper())
        // Waits 200 ms on the main thread, then dismisses only if the dialog still exists and is
        // showing.
        handler.postDelayed(Runnable {
            if (dialog != null && dialog?.isShowing == true) {
                dialog?.dismiss()
            }
        }, 200)
    }

    /**
     * Missing keys leave the fields null, and a null propType then yields an empty reason list.
     */
    private fun readArguments() {
        if (arguments != null) {
            thumbnailUrl = arguments?.getString("PropThumbnail")
            propTitle = arguments?.getString("PropTitle")
            propType = arguments?.getString("PropType")
        }
    }

    private fun bindListeners() {
        // Both buttons share this fragment's onClick, which tells them apart by reference.
        iBtnCross.setOnClickListener(this)
        tvSubmit.setOnClickListener(this)
        etComment.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (!TextUtils.isEmpty(p0)) {
                    // The counter shows the trimmed length over 200; for example, typing "  good
                    // view " displays "9/200".
                    tvTextCount.text = "${p0.toString().trim().length}/200"
                }
            }
        })
    }
}
