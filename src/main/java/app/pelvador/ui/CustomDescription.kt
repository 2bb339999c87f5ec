/*
 * Shows a labelled, bordered, multi-line text box for a property description. The typed text is
 * kept in remembered local state, and each accepted edit is forwarded to the caller through
 * onTextChange. A grey hint is stacked over the field in the same Box and shows only while the
 * text is empty.
 */
package app.pelvador.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import app.theme2.ColorPalette

@Composable
fun CustomDescription(prop:String?, onTextChange: (String) -> Unit) {
    // This local state is the field's source of truth and starts as an empty string. It survives
    // recomposition but is lost when the composable leaves the composition.
    val description = remember { mutableStateOf("") }
    Column(
        modifier = Modifier.padding(top = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text("Description", style = MaterialTheme.typography.titleMedium)
        // Box stacks its children, so the hint Text below is drawn over the text field. Both are
        // aligned to the top-start corner.
        Box(
            modifier = Modifier.padding(top = 8.dp)
                .fillMaxWidth()
                .wrapContentHeight()
                .border(1.dp, ColorPalette.swatch08, RoundedCornerShape(2.dp)),
            contentAlignment = Alignment.TopStart
        ) {
            // maxLines = 3 caps the visible height, while singleLine = false still allows line
            // breaks. Text beyond three lines scrolls inside the field instead of growing the box.
            BasicTextField(
                value = description.value,
                onValueChange = {
                    // input longer than 400 characters is ignored
                    if (it.length <= 400) {
                        // Local state is updated before the caller is notified, so the field shows
                        // the new text whatever the callback does. A paste that would make the
                        // text 401 characters leaves both the field and the caller with the
                        // previous value.
                        description.value = it
                        onTextChange(it)
                    }},
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp, vertical = 8.dp),
                textStyle = MaterialTheme.typography.bodyLarge,
                keyboardOptions = KeyboardOptions.Default.copy(
                    capitalization = KeyboardCapitalization.Sentences
                ),
                keyboardActions = KeyboardActions.Default,
                singleLine = false,
                maxLines = 3,
            )
            // The hint disappears as soon as one character is accepted and comes back when the
            // text is cleared.
            if (description.value.isNullOrEmpty())
                // The hint uses the same 8dp padding as the field, so it lines up with where typed
                // text begins.
                Text(
                    "Write a few lines about your property" +
                            " something which is special and makes your " +
                            "property stand out. Please do not mention your contact details " +
                            "in any format.",
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
                    color = Color.Gray,
                    style = TextStyle.Default
                )
        }
    }
    }
