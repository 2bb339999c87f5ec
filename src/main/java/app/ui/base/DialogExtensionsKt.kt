/*
 * Helpers that let a bottom sheet dialog resize for the soft keyboard and clear its sheet
 * background once it is shown.
 */
package app.ui.base

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.view.WindowManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import sheet.R

internal fun Dialog.setTransparentBackground(di: DialogInterface) {
  findViewById<View?>(R.id.bottom_sheet)?.setBackgroundResource(android.R.color.transparent)
}

internal fun BottomSheetDialogFragment.configureDialog() {
  dialog?.apply {
    window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    // This runs on show, when the bottom_sheet view can be found. If dialog is still null, nothing
    // is set.
    setOnShowListener { this.setTransparentBackground(it) }
  }
}
