/*
 * Holds shared composable lambdas for the one-tap payment screen. One draws the swipe thumb by
 * forwarding its two flags to swipeThumb. The other draws a selection icon whose image and
 * background depend on whether it is selected.
 */
package app.payment.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.payment.checkout.CardIconRes

internal object OneTapPaymentSingletons {
    /**
     * As object fields, these lambdas are built once and reused at every call site. The two
     * Booleans go to swipeThumb in the same order they arrive.
     */
    val swipeThumbContent: @Composable() (Boolean, Boolean) -> Unit = { config, show ->
        swipeThumb(config, show)
    }
    /**
     * When selected, it shows CardIconRes.selected on a teal square with 6dp rounded corners.
     * Otherwise it shows the unselected icon on a transparent background. The box is 44dp with 8dp
     * padding on each side, leaving a 28dp icon area.
     */
    val selectionIcon: @Composable() (Boolean) -> Unit = { selected ->
        Image(
            painter = painterResource(if (selected) CardIconRes.selected else CardIconRes.unselected),
            contentDescription = "contentDescription",
            modifier = Modifier.background(if (selected) Color(0xFF009587) else Color.Transparent, RoundedCornerShape(6.dp)).width(44.dp).height(44.dp).padding(8.dp)
        )
    }
}
