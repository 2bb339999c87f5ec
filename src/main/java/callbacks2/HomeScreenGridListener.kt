/*
 * A fun interface, so a lambda can handle home grid taps.
 */
package callbacks2

import android.view.View
import com.selrezo.app.models.HomeScreenGridItemV2

fun interface HomeScreenGridListener {
    fun onHomeGridItemTap(view: View, gridItem: HomeScreenGridItemV2)
}
