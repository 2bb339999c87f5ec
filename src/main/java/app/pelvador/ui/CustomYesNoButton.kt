/*
 * Draws a yes/no confirmation row in Compose: a label with an optional icon on the left and two
 * pill buttons on the right. CustomConfirmationView remembers which AnswerChoice was picked. Each
 * button click stores its choice through selectChoice and then calls the caller's callback. The
 * state change recomposes the row so only the matching button gets its colored styling. The outer
 * border color comes from the optional validation field.
 */
package app.pelvador.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.pelvador.CellItem
import app.theme2.ColorPalette

/**
 * The enabled flag only picks colors, because clickable is applied either way, so a button drawn
 * as disabled still runs onClick. Any text other than the exact strings "No" and "Yes" gets the
 * neutral colors.
 */
@Composable
fun ConfirmationButton(text: String, onClick: () -> Unit, enabled: Boolean) {
    val borderColor = if (!enabled) {
        ColorPalette.swatch10
    } else when (text) {
        "No" -> ColorPalette.swatch13
        "Yes" -> ColorPalette.swatch07
        else -> Color.LightGray
    }
    val backgroundColor = if (!enabled) {
        Color(0x01FFFFFF)
    } else when (text) {
        "No" -> ColorPalette.swatch14
        "Yes" -> ColorPalette.swatch16
        else -> ColorPalette.swatch09
    }
    // Padding comes after clickable, so the whole padded pill takes touches, not just the glyphs.
    // Border and background share the same 4dp rounded shape.
    Text(
        text = text,
        modifier = Modifier
            .border(
                1.dp,
                borderColor,
                RoundedCornerShape(4.dp)
            )
            .wrapContentWidth()
            .wrapContentHeight()
            .background(
                backgroundColor,
                RoundedCornerShape(4.dp)
            )
            .clickable { onClick() }
            .padding(20.dp, 4.dp, 20.dp, 4.dp),
        color = if (!enabled) {
            ColorPalette.swatch09
        } else when (text) {
            "No" -> ColorPalette.swatch15
            "Yes" -> ColorPalette.swatch17
            else -> ColorPalette.swatch09
        },
        style = MaterialTheme.typography.button
    )
}

@Composable
fun CustomConfirmationView(
    cellItem: CellItem?,
    onNoClick: () -> Unit,
    onYesClick: () -> Unit,
    validation: CustomValidationField?
) {
    // remember keeps the choice across recompositions at this call site. It starts as null, so
    // both buttons show their disabled colors until one is tapped. No path sets it back to null.
    val selectedAnswerChoice = remember { mutableStateOf<AnswerChoice?>(null) }
    // Error border when the field is flagged, or when it is not flagged but carries a message
    val borderColor = if (validation?.empty == true) ColorPalette.swatch13
    else if (validation?.empty != false) ColorPalette.swatch08
    else if ((validation.message?.length ?: 0) > 0) ColorPalette.swatch13 else ColorPalette.swatch08
    // Worked cases: with validation null, or its empty flag null, the second branch gives
    // swatch08. With empty false and message "x", the length 1 is above 0, so it gives swatch13.
    Row(
        modifier = Modifier
            .padding(top = 16.dp)
            .fillMaxWidth()
            .wrapContentHeight()
            .border(
                1.dp,
                borderColor,
                RoundedCornerShape(2.dp)
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // When cellItem is null this inner row stays empty, but SpaceBetween still pushes the
        // buttons to the end.
        Row(modifier = Modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            if (cellItem != null) {
                // A startIcon of 0 means no icon, so painterResource is only called with a nonzero
                // id.
                if (cellItem.startIcon != 0) {
                    Icon(
                        painterResource(cellItem.startIcon), "Start Icon",
                        modifier = Modifier
                            .padding(start = 12.dp, top = 12.dp, bottom = 12.dp)
                            .size(24.dp),
                        tint = Color.Unspecified
                    )
                }
                Text(
                    text = cellItem.text.toString(),
                    modifier = Modifier.padding(start = 12.dp, top = 12.dp, bottom = 12.dp),
                    style = MaterialTheme.typography.body1
                )
            }
        }
        Row(
            modifier = Modifier.padding(
                0.dp, 0.dp, 8.dp, 0.dp
            ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The choice is written before onNoClick runs, so the next recomposition shows No
            // highlighted. Tapping No again keeps NO.
            ConfirmationButton(
                text = "No",
                onClick = {
                    selectedAnswerChoice.selectChoice(AnswerChoice.NO)
                    onNoClick()
                },
                enabled = selectedAnswerChoice.getChoice() == AnswerChoice.NO
            )
            Spacer(modifier = Modifier.width(8.dp))
            ConfirmationButton(
                text = "Yes",
                onClick = {
                    selectedAnswerChoice.selectChoice(AnswerChoice.YES)
                    onYesClick()
                },
                enabled = selectedAnswerChoice.getChoice() == AnswerChoice.YES
            )
        }
    }
}

/**
 * Reading value here during composition is what makes the buttons' enabled flags follow later
 * selectChoice writes.
 */
private fun MutableState<AnswerChoice?>.getChoice(): AnswerChoice? = value
private fun MutableState<AnswerChoice?>.selectChoice(answerChoice: AnswerChoice) {
    value = answerChoice
}
