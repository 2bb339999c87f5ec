/*
 * Hosts a web fragment inside a bottom sheet dialog. onCreateDialog sets a show listener,
 * onCreateView supplies the container, and onActivityCreated adds a HybridWebFragment there, or
 * reuses one restored after recreation. This sheet becomes the child's host listener, so the child
 * can close it through onEvent2. Each time the dialog is shown, the sheet is expanded over a
 * transparent parent.
 */
package com.selrezo.app.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.selrezo.app.R
import callbacks2.VoidListener

class HybridBottomSheetFragment : BottomSheetDialogFragment(), VoidListener {
    lateinit var hybridContainer: FrameLayout
    /**
     * Only assigned in onShowDialog, so reading it before the dialog has been shown throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    lateinit var bottomSheetDialog: BottomSheetDialog
    /**
     * Stays uninitialized when the arguments lack a non-null "bottomSheetUrl" string.
     */
    lateinit var baseHybridFragment: HybridWebFragment

    // Makes the sheet's parent transparent and opens the sheet fully expanded
    private fun onShowDialog(fragment: HybridBottomSheetFragment, dialogInterface: DialogInterface) {
        ((fragment.view?.parent as ViewGroup)).background =
            ColorDrawable(Color.TRANSPARENT)
        // BottomSheetBehavior.from is applied to the view's parent, the sheet container, not to
        // the fragment's root view.
        fragment.bottomSheetBehavior =
            BottomSheetBehavior.from(fragment.view?.parent as View)
        fragment.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    /**
     * Called back by the child web fragment through hostListener, which lets the web content close
     * the whole sheet.
     */
    override fun onEvent2() {
        dismiss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super<BottomSheetDialogFragment>.onActivityCreated(savedInstanceState)
        val window = dialog?.window
        window?.attributes?.windowAnimations = R.style.DialogAnimation

        val bundle = arguments
        if (bundle != null && bundle.containsKey("bottomSheetUrl")) {
            bundle.getString("bottomSheetUrl")?.let {
                // After recreation the child manager already holds the fragment in the container,
                // so it is reused instead of stacking a second copy on top.
                val restored = childFragmentManager.findFragmentById(R.id.hybrid_bottom_sheet_container) as? HybridWebFragment
                baseHybridFragment = restored ?: HybridWebFragment.newInstance(it)
                // Set on both paths because a restored child is a new instance and does not carry
                // this reference.
                baseHybridFragment.hostListener = this
                if (restored == null) childFragmentManager.beginTransaction()
                    .add(R.id.hybrid_bottom_sheet_container, baseHybridFragment)
                    .commit()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast holds because the default onCreateDialog of BottomSheetDialogFragment builds a
        // BottomSheetDialog.
        bottomSheetDialog = super<BottomSheetDialogFragment>.onCreateDialog(savedInstanceState) as BottomSheetDialog
        bottomSheetDialog.setOnShowListener { dialogInterface: DialogInterface ->
            onShowDialog(
                this,
                dialogInterface
            )
        }
        return bottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.bottom_sheet_layout, container, false)
        // onActivityCreated adds the child fragment into this container id, so the layout must
        // keep it.
        hybridContainer = view.findViewById(R.id.hybrid_bottom_sheet_container)
        return view
    }
}
