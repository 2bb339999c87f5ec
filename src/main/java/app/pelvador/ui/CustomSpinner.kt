/*
 * Draws a titled dropdown field for a CellItem and reports the chosen option through
 * onSelectedChange. Two remembered states drive it: expanded controls whether the menu is visible,
 * and selectedText holds the string shown in the row. Tapping the text area or the end icon opens
 * the menu. Choosing any option other than "Select" calls the callback, updates the shown text and
 * closes the menu. The validation argument only affects the border colour, and only the top
 * padding is drawn when item is null.
 */
package app.pelvador.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.pelvador.CellItem
import app.theme2.ColorPalette

/**
 * Dropdown spinner with a title and optional start and end icons.
 */
@Composable
fun DropdownAdapter(
    item: CellItem?,
    validation: CustomValidationField?,
    options: Array<String>,
    onSelectedChange: (String) -> Unit
) {
    // This state is not keyed, so it survives recomposition, and it becomes false only through
    // dismissal or a valid pick.
    var expanded by remember { mutableStateOf(false) }
    // Throws on first composition if options is empty. Keyed on the option contents, so the
    // selection survives recomposition but resets to the first option when the list changes.
    var selectedText = remember(options.toList()) { mutableStateOf(options[0]) }
    Column(modifier = Modifier.padding(top = 16.dp)) {
        // With a null item the column holds nothing, so no menu can open and the callback never
        // fires.
        item?.let {
            Text(text = item.title.toString(), style = MaterialTheme.typography.bodyLarge)
            // The border is swatch13 only when validation.empty is exactly true and the title is
            // not "Monthly Maintenance" in any letter case; a null validation or a null empty
            // gives swatch08. For example, empty = true with the title "monthly maintenance" still
            // gives swatch08.
            Row(
                modifier = Modifier
                    .padding(top = 8.dp)
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .border(
                        width = 1.dp,
                        color = if (validation?.empty == true && !(it.title).equals("Monthly Maintenance", true))
                            ColorPalette.swatch13 else ColorPalette.swatch08,
                        shape = RoundedCornerShape(2.dp)
                    ),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A zero id means no icon is drawn; any other value goes to painterResource as a
                // resource id, and Color.Unspecified keeps the drawable's own colours.
                if (item.startIcon != 0) {
                    Icon(
                        painter = painterResource(id = item.startIcon),
                        contentDescription = "Icon",
                        Modifier.padding(start = 12.dp, top = 12.dp, bottom = 12.dp),
                        tint = Color.Unspecified
                    )
                }
                // The weight makes the text area fill the width the icons leave, so the whole
                // middle region is the tap target.
                Box(modifier = Modifier
                    .weight(1f)
                    .clickable(
                        onClick = {
                            expanded = true
                        }
                    )) {
                    // A "Select" value can only appear here as the initial first option, because
                    // picking it from the menu is ignored.
                    Text(
                        text = selectedText.value,
                        modifier = Modifier.padding(start = 12.dp, top = 12.dp, bottom = 12.dp),
                        color = if (selectedText.value == "Select" )ColorPalette.swatch08 else Color.Unspecified,
                        style = MaterialTheme.typography.labelSmall
                    )
                    DropdownMenu(
                        expanded = expanded,
                        onDismissRequest = {
                            expanded = false
                        },
                        modifier = Modifier
                            .background(Color.White)
                            .fillMaxWidth(0.8f)
                    ) {
                        // Every option is listed, including "Select", which stays enabled but
                        // whose click changes nothing and leaves the menu open.
                        for (s in options) {
                            DropdownMenuItem(
                                text = {
                                    Text(
                                        text = s, color = if (s == "Select")
                                            ColorPalette.swatch10 else Color.Unspecified,
                                        style = MaterialTheme.typography.labelSmall
                                    )
                                },
                                onClick = {
                                    if (!s.equals("Select")) {
                                        // The callback runs before the local state changes, and it
                                        // fires again even when the same option is picked twice.
                                        onSelectedChange(s)
                                        selectedText.value = s
                                        expanded = false
                                    }
                                },
                                modifier = Modifier.fillMaxWidth(),
                                enabled = true
                            )

                        }
                    }
                }
                // The end icon opens the same menu as the text area, while the start icon has no
                // click handler.
                if (item.endIcon != 0) {
                    Icon(
                        painter = painterResource(id = item.endIcon),
                        contentDescription = "Icon",
                        Modifier
                            .padding(end = 12.dp)
                            .clickable(
                                onClick = {
                                    expanded = true
                                }
                            ),
                        tint = Color.Unspecified
                    )
                }

            }
        }
    }
}
