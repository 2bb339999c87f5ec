/*
 * Draws one UPI app tile: a 90dp bordered square with the app icon above its name. Both the
 * selection state and the install status come from the PayChannel passed in, and a tap hands back
 * only the tile's index.
 */
package app.payment.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import app.payment.model.PayChannel

@Composable
fun upiIntentComposeItem(
    payChannel: PayChannel?, index: Int, onItemClicked: (Int) -> Unit
) {
    // A null channel renders nothing.
    payChannel?.let {
        // Selected tiles get the colored border and others the light gray one; the flag is only
        // read here, never changed.
        val strokeColor = Color(if (it.selected) 0xFF018786 else 0xFFE6E6E6)

        // Channels whose app is not installed are drawn at half opacity.
        val alpha: Float = if (payChannel.isInstalled) 1f else 0.5f

        val modifier =
            Modifier.size(90.dp).border(1.dp, strokeColor, RoundedCornerShape(6.dp))
                .background(Color.White, RoundedCornerShape(6.dp)).alpha(alpha).clickable {
                    // The tile stays clickable for every channel, but the callback runs only for
                    // installed ones, so a tap on a dimmed tile never reaches the caller.
                    if (payChannel.isInstalled) {
                        onItemClicked(index)
                    }
                }

        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            AsyncImage(
                modifier = Modifier.size(32.dp),
                model = payChannel.iconUrl,
                contentDescription = null,
            )
            Spacer(modifier = Modifier.height(4.dp))
            // Names wrap to at most two lines, centred under the icon.
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = payChannel.name,
                textAlign = TextAlign.Center,
                fontSize = 14.sp,
                color = Color.Black,
                maxLines = 2,
            )
        }
    }
}
