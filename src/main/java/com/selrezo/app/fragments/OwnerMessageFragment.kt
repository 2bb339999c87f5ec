/*
 * Shows an owner's message, parsed as HTML, in a layout that may first have to be inflated from a
 * ViewStub inside the given view.
 */
package com.selrezo.app.fragments

import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import com.selrezo.app.R
import com.selrezo.app.utilities.CrashLogger

open class OwnerMessageFragment : LiveActivityFragment() {

    fun showOwnerMessage(
        view: View?,
        ownerMessage: String?,
    ) {
        // A null view or a null or empty message returns without touching the layout.
        if (view == null || ownerMessage == null || ownerMessage.length == 0) return
        val viewStub = view.findViewById<ViewStub>(R.id.owner_message_viewstub)
        // The stub is found only until it is first inflated, because inflation replaces it in the
        // hierarchy; later calls go straight to the inflated views.
        if (viewStub != null) {
            viewStub.inflate()
        }
        val ownerMessageLayout = view.findViewById<ConstraintLayout>(R.id.owner_message_layout)
        val ownerMessageTextView = view.findViewById<TextView>(R.id.owner_message_textView)
        if (ownerMessageTextView != null) {
            // A parse failure is logged, and the layout is still made visible with whatever text
            // the view already held.
            try {
                ownerMessageTextView.text =
                    HtmlCompat.fromHtml(ownerMessage, HtmlCompat.FROM_HTML_MODE_LEGACY)
            } catch (e: Exception) {
                CrashLogger.logException(e)
            }
        }
        if (ownerMessageLayout != null) {
            ownerMessageLayout.visibility = View.VISIBLE
        }
    }
}
