/*
 * Shows a two-button dialog, inflated from its layout, and reports the user's choice through an
 * optional callback. The host creates it with newInstance and registers a listener with
 * setListener. Each button click passes true or false to that listener and then dismisses the
 * dialog.
 */
package com.selrezo.app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.selrezo.app.R
import kotlin.jvm.JvmStatic

class AgreeDialogFragment : DialogFragment() {
    companion object {
        @JvmStatic
        fun newInstance(): AgreeDialogFragment {
            return AgreeDialogFragment()
        }
    }

    interface AgreeListener {
        fun onAgreeResult(isAgree: Boolean)
    }

    private var listener: AgreeListener? = null

    /**
     * With no listener set, the result is dropped but the dialog still closes.
     */
    private fun onAgreeClicked(view: View) {
        listener?.onAgreeResult(true)
        dismiss()
    }

    private fun onDisagreeClicked(view: View) {
        listener?.onAgreeResult(false)
        dismiss()
    }

    fun setListener(listener: AgreeListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_agree_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The method references must match the View.OnClickListener shape, which is why both
        // handlers take a View they never use.
        view.findViewById<Button>(R.id.agreeBtn).setOnClickListener(this::onAgreeClicked)
        view.findViewById<Button>(R.id.disagreeBtn).setOnClickListener(this::onDisagreeClicked)
    }
}
