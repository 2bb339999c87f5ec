/*
 * Shows a bottom sheet that the user cannot close by tapping outside or pressing back, with a
 * property's title and thumbnail, and reports one reaction to the hosting activity as LIKED,
 * DISLIKED or DENIED. onViewCreated binds the views, reads the arguments, fills in the content and
 * wires the buttons to onClick. onClick then reports the choice and schedules a dismiss for 200 ms
 * later. The dismissNotify flag is shared by onClick and onDismiss, so at most one result is sent
 * each time the sheet is shown.
 */
package app.property.feedback

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.selrezo.app.R
import com.selrezo.app.activities.NBCommercialDetailActivity
import com.selrezo.app.activities.PropertyInDetailActivity

import callbacks.FeedbackCallback

/**
 * Bottom sheet allowing users to like or dislike a property.
 * <p>
 * Communication is done via {@link FeedbackCallback} :-
 * <ul>
 * <li>{@code onFeedbackSelected} : User preference is returned to the callback</li>
 * </ul>
 */
class LikeDislikeSheet : BottomSheetDialogFragment(), View.OnClickListener {
    // ── Views ────────────────────────────────────────────────
    lateinit var ivPropThumbnail: ImageView
    lateinit var tvCommonPropTitle: TextView
    lateinit var iBtnCross : ImageView
    lateinit var iBtnPropDislike : ImageButton
    lateinit var iBtnPropLike : ImageButton

    // ── State ────────────────────────────────────────────────
    private var propTitle: String? = null
    private var propType: String? = null
    private var propThumbnailUrl: String? = null
    /**
     * Starts true and is cleared by the first button press. While it is true, onDismiss sends
     * DENIED as a fallback, and once it is false, onClick ignores any later taps.
     */
    private var dismissNotify: Boolean = true
    /**
     * Stays null unless onAttach finds one of the two known host activities, in which case every
     * callback call here is skipped.
     */
    private var listener: FeedbackCallback? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Because the sheet cannot be cancelled, a result comes only from a button or from a
        // dismissal started elsewhere, which onDismiss turns into DENIED.
        isCancelable = false
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The theme is applied to the inflater's context before inflating, so the layout's
        // attributes resolve against AppTheme.
        inflater.context.setTheme(R.style.AppTheme)
        return inflater.inflate(R.layout.like_unlike_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ── Bind views ───────────────────────────────────
        tvCommonPropTitle = view.findViewById(R.id.commonPropTitle)
        ivPropThumbnail = view.findViewById(R.id.propThumbnail)
        iBtnCross = view.findViewById(R.id.closeButton)
        iBtnPropDislike = view.findViewById(R.id.dislikeButton)
        iBtnPropLike = view.findViewById(R.id.likeButton)

        // ── Build layout ─────────────────────────────────
        readArguments()
        setupContent()
        setupClickListeners()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Reached for any dismissal after a button press too, but dismissNotify is false by then,
        // so only dismissals with no prior choice report DENIED.
        if (dismissNotify) listener?.onFeedbackSelected("DENIED")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other host leaves listener null.
        activity?.let {
            when (it) {
                is PropertyInDetailActivity -> listener = context as PropertyInDetailActivity
                is NBCommercialDetailActivity -> listener = context as NBCommercialDetailActivity
            }
        }
    }

    // ── Initialization steps ─────────────────────────────────

    /** Reads property arguments from the hosting bundle. */
    private fun readArguments() {
        arguments?.let {
            propThumbnailUrl = it.getString("PropThumbnail")
            propTitle = it.getString("PropTitle")
            propType = it.getString("PropType")
        }
    }

    /** Populates the property title and, when a thumbnail is given, loads it over the placeholder. */
    private fun setupContent() {
        // A null or empty title leaves the layout's default text in place.
        if (!propTitle.isNullOrEmpty()) tvCommonPropTitle.text = propTitle
        if (!propThumbnailUrl.isNullOrEmpty()) {
            // The placeholder shows until the image loads, and without a URL the view keeps
            // whatever the layout set.
            Glide.with(ivPropThumbnail).load(propThumbnailUrl)
                .placeholder(R.drawable.ph_grid_view).into(ivPropThumbnail)
        }
    }

    /** Registers click listeners. */
    private fun setupClickListeners() {
        iBtnCross.setOnClickListener(this)
        iBtnPropLike.setOnClickListener(this)
        iBtnPropDislike.setOnClickListener(this)
    }

    // ── Internal helpers ─────────────────────────────────────

    private fun handleReaction(isLike: Boolean) {
        // Cleared before anything else so that onDismiss does not add a DENIED after this result
        // and further taps are ignored.
        dismissNotify = false
        if (isLike) {
            Glide.with(iBtnPropLike).load(R.drawable.like_outline).into(iBtnPropLike)
            listener?.onFeedbackSelected("LIKED")
        } else {
            Glide.with(iBtnPropDislike).load(R.drawable.dislike_outline).into(iBtnPropDislike)
            listener?.onFeedbackSelected("DISLIKED")
        }
        dismissDelayed()
    }

    private fun dismissDelayed() {
        // Posted to the main looper, so the swapped outline icon stays visible for 200 ms before
        // the dialog closes.
        Handler(Looper.getMainLooper()).postDelayed({ dismissDialog(this@LikeDislikeSheet) }, 200)
    }

    private fun dismissDialog(fragment: LikeDislikeSheet) {
        // The dialog may already be gone or hidden when the delayed task runs, and in that case
        // nothing is dismissed.
        if (fragment.dialog != null && fragment.dialog?.isShowing == true) fragment.dialog?.dismiss()
    }

    // ── Callbacks ───────────────────────────────────────────

    override fun onClick(view: View?) {
        // Blocks repeated taps during the 200 ms before dismissal, so only the first press
        // produces a result.
        if (!dismissNotify) return
        when (view) {
            iBtnPropLike -> handleReaction(true)
            iBtnPropDislike -> handleReaction(false)
            // Close reports DENIED at once rather than leaving it to onDismiss, and it clears the
            // flag so that DENIED is not sent twice.
            iBtnCross -> {
                dismissNotify = false
                listener?.onFeedbackSelected("DENIED")
                dismissDelayed()
            }
        }
    }
}
