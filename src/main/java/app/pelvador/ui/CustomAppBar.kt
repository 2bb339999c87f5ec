/*
 * Draws a full-width top bar with a back-arrow icon button followed by the title, on a fixed
 * background colour. Pressing the arrow calls the caller's callback.
 */
package app.pelvador.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The bar is stateless. Pressing back only invokes onBackButtonPressed, so any navigation is the
 * caller's job.
 */
@Composable
fun CustomAppBar(title:String, onBackButtonPressed: () -> Unit) {
    // The height wraps the children, so the bar is as tall as the taller of the icon button and
    // the padded title. Centring vertically keeps the two lined up.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Color(0xFF263681)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onBackButtonPressed) {
            // contentDescription is null, so accessibility services get no label for this button.
            Icon(Icons.Filled.ArrowBack, contentDescription = null)
        }
        // The 16dp top and bottom padding on the title is what mostly sets the bar's height.
        Text(
            title,
            modifier = Modifier.padding(top = 16.dp, bottom = 16.dp),
            style = MaterialTheme.typography.titleLarge
        )
    }

}
