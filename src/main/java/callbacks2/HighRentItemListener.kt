/*
 * Property item callbacks: a tap with its view, a selection flagged by whether it came from the
 * recommendation carousel, and an action.
 */
package callbacks2

import android.view.View
import com.selrezo.app.models.HighRentPropertyItem

interface HighRentItemListener {
    fun onItemClick(view: View, propertyItem: HighRentPropertyItem)
    fun onItemSelected(propertyItem: HighRentPropertyItem, fromRecoCarousel: Boolean)
    fun onItemAction(propertyItem: HighRentPropertyItem)
}
