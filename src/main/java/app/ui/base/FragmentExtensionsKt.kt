/*
 * Shows a toast through the host activity and throws when the fragment is not attached.
 */
package app.ui.base

import androidx.fragment.app.Fragment

fun Fragment.showToast(msg: String) = requireActivity().showToast(msg)
