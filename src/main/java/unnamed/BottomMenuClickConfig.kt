package unnamed

import androidx.annotation.Keep
import com.selrezo.app.generic_nudge.promotions.data.PromotionData

/**
 * Click configuration of one bottom-menu tab: when enabled is 1 and data is set, a tap shows
 * that promotion instead of running the tab's own action.
 */
@Keep
data class BottomMenuClickConfig(var enabled: Int = 0, var data: PromotionData? = null)
