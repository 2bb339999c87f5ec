package unnamed

import androidx.annotation.Keep
import com.selrezo.app.generic_nudge.promotions.data.PromotionData

/**
 * Click configuration of the post-your-property button: when enabled is 1 and data is set, a tap
 * shows that promotion.
 */
@Keep
data class PypClickConfig(var enabled: Int = 0, var data: PromotionData? = null)
