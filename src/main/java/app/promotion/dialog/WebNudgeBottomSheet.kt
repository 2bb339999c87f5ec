/*
 * Shows a web page in a bottom-sheet dialog, using either a HybridWebView handed in through
 * setWebView or setNbWebView, or a new one that loads a URL from setUrl or the "web_url" argument.
 * The setters must run before the view and dialog are built, because onViewCreated and the
 * dialog's show listener read the fields only then. onViewCreated places the web view in the
 * container, registers this fragment as its nudge listener and sends the jacket id or metadata to
 * the page. When the dialog shows, onDialogShow applies cancelability, background, expansion, card
 * height and close-button visibility, then adds keyboard handling. Cancelling and the close button
 * notify the NudgeListener, while onClose from the web view and empty-view taps dismiss without
 * notifying it.
 */
package app.promotion.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.selrezo.app.R
import com.selrezo.app.models.WebViewEvents
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.HybridWebView

class WebNudgeBottomSheet : BottomSheetDialogFragment(), HybridWebView.NudgeListener {
    /**
     * When null, onDialogShow passes 0.5f to AppUtilities2.setCardHeight instead.
     */
    private var dimFactor: Float? = null
    private var jacketId: String? = null
    private var topCornerRadius: Int = 0
    private var bottomCornerRadius: Int = 0
    private var dynamicHeight: Boolean = true
    private var webView: HybridWebView? = null
    private var url: String? = ""
    /**
     * onAttach sets this to true, so a value set before attach is replaced.
     */
    private var fullHeight: Boolean = true
    private var showCloseButton: Boolean = false
    private lateinit var closeButton: AppCompatImageView
    /**
     * Read only by onDialogShow for outside-touch cancelling and by onEmptyViewClick.
     */
    private var cancelable: Boolean = true
    /**
     * Sent to the page only when jacketId is null.
     */
    private var metaData: String? = null
    private lateinit var emptyView: View
    private var webContainer: FrameLayout? = null
    private var transparentBackground = false
    /**
     * Kept in a field so that LayoutListenerCleaner can remove the same instance later.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var listener: NudgeListener? = null

    companion object {
        private val className = javaClass.name
        /**
         * onViewCreated reads the "web_url" argument only when no URL was set through setUrl.
         */
        fun newInstance(webUrl: String): WebNudgeBottomSheet {
            val bundle = Bundle()

            bundle.putString("web_url", webUrl)

            val forumNudgeBottomSheet = WebNudgeBottomSheet()
            forumNudgeBottomSheet.arguments = bundle

            return forumNudgeBottomSheet
        }
    }

    fun setEventListener(forumNudgeEventListener: NudgeListener) {
        this.listener = forumNudgeEventListener
    }

    fun setDimFactor(factor: Float) {
        this.dimFactor = factor
    }

    fun setTopCornerRadius(factor: Int) {
        this.topCornerRadius = factor
    }

    fun setBottomCornerRadius(factor: Int) {
        this.bottomCornerRadius = factor
    }

    fun setDynamicHeight(isDynamic: Boolean) {
        this.dynamicHeight = isDynamic
    }

    fun setJacketId(jid: String) {
        this.jacketId = jid
    }

    fun setWebView(webView: HybridWebView?) {
        this.webView = webView
    }

    fun setFullHeight(fullHeight: Boolean) {
        this.fullHeight = fullHeight
    }

    fun setUrl(url: String) {
        this.url = url
    }

    fun setShowCloseButton(show: Boolean) {
        showCloseButton = show
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The dialog exists at this point, so its window attributes can receive the animation
        // style.
        val attributes = dialog?.window?.attributes
        attributes?.windowAnimations = 2132017565
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setFullHeight(true)
    }

    /**
     * The listener is notified before dismiss, and any exception from dismiss is logged to
     * CrashLogger instead of being thrown.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onNudgeDismissed()
        try {
            dismiss()
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    private fun adjustForKeyboard(sheetView: View?) {
        // Matching ignores case, so a URL such as "…?requireInput=TRUE" qualifies; a null or blank
        // URL returns early.
        if (url.isNullOrBlank() || url?.contains("requireInput=true", true) != true) {
            // Case Applicable for the WebViews which has input field
            return
        }
        sheetView ?: return
        if (activity?.isFinishing == true) {
            return
        }
        // Every global layout pass, such as the keyboard opening or closing, runs
        // adjustSheetForKeyboard again, with the container as both the measured root and the moved
        // view.
        layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            adjustSheetForKeyboard(sheetView, sheetView)
        }
        sheetView.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)

        // A detached view gets its listener removed straight away, so it is never adjusted.
        if (!sheetView.isAttachedToWindow) {
            // Clean up the listener right away if view is already detached
            if (layoutListener != null
                && sheetView.viewTreeObserver.isAlive
            ) {
                sheetView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            }
        } else {
            // Otherwise we don't know when the view will be detached from window
            // So we attach a listener to the view itself
            sheetView.addOnAttachStateChangeListener(
                LayoutListenerCleaner(
                    sheetView,
                    this@WebNudgeBottomSheet
                )
            )
        }
    }

    /**
     * On detach, removes itself and the sheet's layout listener; the isAlive check matters because
     * ViewTreeObserver throws IllegalStateException when used after it dies.
     */
    private class LayoutListenerCleaner(
        private val sheetView: View,
        private val sheet: WebNudgeBottomSheet
    ) :
        View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(view: View) {
        }

        override fun onViewDetachedFromWindow(view: View) {
            sheetView.removeOnAttachStateChangeListener(this)

            val listener = sheet.layoutListener ?: return

            // Explicitly check if the viewTreeObserver is alive or not, before cleaning up
            if (view.viewTreeObserver.isAlive) {
                view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
            }
        }
    }

    /**
     * For example, with a root height of 2000 and a visible frame bottom of 1200, heightDiff is
     * 800. A view whose bottom is 1900 moves up 800 and the close button hides. Translation does
     * not change view.bottom, so the same layout bottom is compared again once the keyboard
     * closes.
     */
    private fun adjustSheetForKeyboard(rootView: View, view: View) {
        val r = Rect()
        rootView.getWindowVisibleDisplayFrame(r)
        val heightDiff = rootView.rootView.height - r.bottom

        if (view.bottom > r.bottom) {
            view.translationY = -heightDiff.toFloat()
            closeButton.visibility = View.GONE
        } else {
            view.translationY = 0f
            closeButton.visibility = View.VISIBLE
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The show listener is attached only to this first dialog, which is returned when
        // fullHeight is true.
        dialog.setOnShowListener {
            this.onDialogShow(it)
        }
        return if (fullHeight) {
            dialog
        } else {
            super.onCreateDialog(savedInstanceState)
        }
    }

    private fun onDialogShow(di: DialogInterface) {
        // The cast relies on BottomSheetDialogFragment creating a BottomSheetDialog.
        if (cancelable) {
            (di as BottomSheetDialog).setCanceledOnTouchOutside(true)
        } else {
            (di as BottomSheetDialog).setCanceledOnTouchOutside(false)
        }
        // The behavior belongs to the sheet container that holds the fragment's view; it is null
        // when that view has no View parent.
        val behavior =
            (view?.parent as? View)?.let { BottomSheetBehavior.from(it) }
        val bottomSheet =  (view?.parent as? View)
        if(transparentBackground){
            bottomSheet?.setBackground(ColorDrawable(Color.TRANSPARENT));
        }
        if (behavior != null) {
            behavior.setDraggable(true)
            behavior.setState(3)
        }
        // Requires the fragment's context to be an Activity, or the cast throws.
        AppUtilities2.setCardHeight(
            view?.findViewById(R.id.web_container),
            (this.context as Activity),
            dimFactor ?: 0.5f, topCornerRadius, bottomCornerRadius
        )
        closeButton.visibility = if (showCloseButton) View.VISIBLE else View.GONE
        // Runs from the show listener, after the container has been placed in the dialog's window.
        adjustForKeyboard(view?.findViewById(R.id.web_container))
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.layout_bottom_sheet_web_nudge, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emptyView = view.findViewById(R.id.empty_view)
        closeButton = view.findViewById(R.id.closeBtn)
        // setUrl takes precedence, and the argument is only a fallback.
        if (url.isNullOrEmpty()) {
            url = arguments?.getString("web_url")
        }
        // A supplied web view with its own URL is enough to continue. When neither that nor a URL
        // is present, the sheet closes before any click handlers are bound.
        if (url.isNullOrEmpty() && webView?.url.isNullOrEmpty()) {
            dismiss()
            return
        }
        webContainer = view.findViewById(R.id.web_container)
        emptyView.setOnClickListener { onEmptyViewClick(it) }
        webContainer?.removeAllViews()
        // A supplied web view is shown as it is, without loading url, and only a newly created one
        // loads it.
        if (webView != null) {
            (view.parent as? View)?.setBackgroundColor(Color.TRANSPARENT)
            webContainer?.addView(webView)
        } else {
            webView = context?.let { ctx -> HybridWebView(ctx) }
            url?.let { webView?.loadUrl(it) }
            webContainer?.addView(webView)
        }
        // Routes the page's close request to onClose.
        webView?.setNudgeListener(this)
        // jacketId takes precedence, and at most one of the two events is sent.
        if (jacketId != null) {
            webView?.sendEventToWeb(
                WebViewEvents.JACKET_ID_STRING, jacketId!!
            )
        } else if (metaData != null) {
            webView?.sendEventToWeb(
                WebViewEvents.FORUM_NUDGE_META_DATA, metaData!!
            )
        }
        closeButton.setOnClickListener { onCloseClick(it) }
    }

    /**
     * Unlike the close button, this does not notify the NudgeListener.
     */
    private fun onEmptyViewClick(view: View) {
        if (cancelable) {
            dismiss()
        }
    }

    private fun onCloseClick(view: View) {
        listener?.onNudgeDismissed()
        dismiss()
    }

    /**
     * Dismisses only a dialog that is still showing and does not notify the NudgeListener.
     */
    override fun onClose() {
        val dialog = dialog
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    fun setNbWebView(nbWebView: HybridWebView) {
        webView = nbWebView
    }

    /**
     * Sets only this fragment's flag and does not call DialogFragment.setCancelable.
     */
    fun setCancelable2(isCancelable: Boolean) {
        this.cancelable = isCancelable
    }

    override fun onDestroy() {
        super.onDestroy()
        // The web view is removed from its container only in transparent mode.
        if (transparentBackground) {
            webContainer?.removeAllViews()
        }
    }


    fun setTransparentBackground(transparent: kotlin.Boolean) {
        transparentBackground = transparent
    }

    interface NudgeListener {
        fun onNudgeDismissed()
    }

}
