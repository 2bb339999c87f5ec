/*
 * Shows the custom top toast in a BaseActivity, otherwise a short system toast.
 */
package app.ui.base

import android.widget.Toast
import androidx.fragment.app.FragmentActivity

fun FragmentActivity.showToast(msg: String) {
    if (this is BaseActivity) {
        (this as BaseActivity).showMessage(msg)
    } else Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}
