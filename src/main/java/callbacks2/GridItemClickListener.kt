/*
 * Callback for grid item clicks, passing the tapped view and its item.
 */
package callbacks2

import android.view.View
import com.selrezo.app.models.HomeGridItem

interface GridItemClickListener {
    fun onGridItemClick(view: View, gridItem: HomeGridItem)
}
