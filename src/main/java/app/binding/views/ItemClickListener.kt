package app.binding.views

import android.view.View

/**
 * Callbacks for clicks on an item, identified by its position.
 */
interface ItemClickListener {
    fun onItemClick(position: Int)
    /**
     * Also passes the clicked view along with the item position.
     */
    fun onItemViewClick(view: View, position: Int)
}
