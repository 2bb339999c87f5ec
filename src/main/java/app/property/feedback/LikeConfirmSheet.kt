/*
 * Shows a non-cancelable confirmation bottom sheet that closes itself about two seconds after its
 * view is created, or at once when the cross is tapped. The PropLiked argument decides whether the
 * subtitle appears: true hides it, while false or no arguments show it.
 */
package app.property.feedback

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.selrezo.app.R

class LikeConfirmSheet : BottomSheetDialogFragment(), View.OnClickListener {
    lateinit var iBtnCross: ImageView
    lateinit var tvSubTitle: TextView
    private var liked: Boolean = false

    override fun onClick(view: View?) {
        if (view == iBtnCross) {
            dialog?.dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        inflater.context.setTheme(R.style.AppTheme)
        return inflater.inflate(
            R.layout.like_confirmed_layout,
            container, false
        )
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        iBtnCross = view.findViewById(R.id.crossButton)
        tvSubTitle = view.findViewById(R.id.subTitle)
        iBtnCross.setOnClickListener(this)
        if (arguments != null) {
            // When arguments exist, PropLiked is read as a Boolean; with no arguments, liked stays
            // false and the subtitle is shown.
            liked = arguments?.get("PropLiked") as Boolean
        }
        if (liked) {
            tvSubTitle.visibility = View.GONE
        } else {
            tvSubTitle.visibility = View.VISIBLE
        }
        // The 2000 ms timer starts here, each time the view is created.
        scheduleDismiss()
    }

    private fun scheduleDismiss() {
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(Runnable {
            // If the cross already closed the dialog, the showing check turns this delayed call
            // into a no-op.
            if (dialog != null && dialog?.isShowing == true) {
                dialog?.dismiss()
            }
        }, 2000)
    }
}
