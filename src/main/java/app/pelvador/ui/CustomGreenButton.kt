/*
 * Renders a full-width, square-cornered Material 3 button with a title-sized label. It calls the
 * supplied callback on click.
 */
package app.pelvador.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.theme2.ColorPalette

/**
 * The color parameter defaults to ColorPalette.swatch07 and sets only the container colour. The
 * label's colour still comes from ButtonDefaults.
 */
@Composable
fun CustomGreenButton(
    text: String,
    color: Color = ColorPalette.swatch07,
    onButtonPressed: () -> Unit
) {
    // CornerSize(0.dp) gives sharp corners. wrapContentHeight lets the label's padding plus the
    // button's own padding decide the height.
    Button(
        onClick = onButtonPressed,
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        shape = RoundedCornerShape(CornerSize(0.dp)),
        colors = ButtonDefaults.buttonColors(
            containerColor = color,
        )
    ) {
        // The 6dp top and bottom padding makes the button taller than the text alone.
        Text(
            text = text,
            modifier = Modifier.padding(top = 6.dp, bottom = 6.dp),
            style = MaterialTheme.typography.titleLarge,
        )

    }
}
