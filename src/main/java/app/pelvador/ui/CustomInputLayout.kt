/*
 * Draws one labelled input row for a CellItem, either a numeric text field or a date chosen
 * through a DatePickerDialog limited to the range from now to a set number of months ahead. The
 * composable builds a Calendar and the dialog on every composition. It reads the dialog's starting
 * date from that Calendar before moving the Calendar forward to set the upper limit. Typed text
 * lives in saveable state and is passed on only after isValidNumber accepts it. The picked date
 * lives in plain remembered state and goes to the caller through onIconPressed.
 */
package app.pelvador.ui

import android.app.DatePickerDialog
import android.widget.DatePicker
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LiveData
import app.pelvador.CellItem
import app.theme2.ColorPalette
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * When cell is null, only the padded empty Column is emitted. The label is read through its
 * current value during composition and is not observed.
 */
@Composable
fun CustomInputLayout(
    cell: CellItem?,
    maxMonthOffset: Int = 3,
    validation: CustomValidationField?,
    label: LiveData<String>?,
    onTextChange: (String) -> Unit, // Callback for handling text input changes
    onIconPressed: (String) -> Unit, // Called with the date picked in the dialog
) {
    // Kept with rememberSaveable so it survives configuration changes. It only ever holds strings
    // that isValidNumber accepted.
    val inputText = rememberSaveable { mutableStateOf("") }
    // The placeholder literal is also the sentinel that the colour choice for the date text
    // compares against, so both must match. This state is not saveable and returns to the
    // placeholder when recreated.
    var pickedDate by remember { mutableStateOf("dd-mm-yyyy") } // Selected date shown on the UI
    // A new Calendar set to the current moment is created on each composition. The dialog's
    // starting values, the maxDate limit and the pick callback all share this one instance.
    val calendar = Calendar.getInstance()

    // DatePickerDialog setup
    val datePickerDialog = DatePickerDialog(
        LocalContext.current,
        { _: DatePicker, year: Int, month: Int, dayOfMonth: Int ->
            // Update the calendar with the selected date values
            calendar.set(Calendar.YEAR, year)
            // DatePicker gives a zero-based month, the same scale as Calendar.MONTH, so it is
            // stored unchanged.
            calendar.set(Calendar.MONTH, month)
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

            // Format the date and update pickedDate in state, triggering recomposition
            val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.US)
            // The pattern pads day and month to two digits, so day 5 of month index 2 becomes
            // "05-03-" followed by the four-digit year. Locale.US keeps the digits ASCII.
            pickedDate = dateFormat.format(calendar.time)
            // This fires whether the dialog was opened from the date text or from the end icon.
            onIconPressed(pickedDate)
        },
        calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH)
    )

// Initialize minDate and maxDate
    datePickerDialog.datePicker.minDate = System.currentTimeMillis()
    // This must run after the dialog constructor has read today's fields. Otherwise the dialog
    // would open at the offset date. With the default offset of 3, a current day of 31 that lands
    // in a shorter month is clamped by Calendar to that month's last day.
    calendar.add(Calendar.MONTH, maxMonthOffset)
    datePickerDialog.datePicker.maxDate = calendar.timeInMillis

    Column(
        Modifier
            .padding(top = 16.dp)
            .wrapContentSize()
    ) {

        // Render the input only if cell is not null
        cell?.let { cellItem ->
            Text(
                text = cellItem.title.toString(),
                style = MaterialTheme.typography.bodyLarge
            )
            Row(
                Modifier
                    .padding(top = 8.dp)
                    .border(
                        1.dp,
                        when {
                            // An empty-field error and a non-empty field with a message both use
                            // swatch13. A null validation falls through to swatch08.
                            validation?.empty == true -> ColorPalette.swatch13
                            validation?.empty == false && !validation?.message.isNullOrEmpty() -> ColorPalette.swatch13 // Show error color if message is not null or empty
                            else -> ColorPalette.swatch08
                        },
                        RoundedCornerShape(2.dp)
                    )
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The 0.7 and 0.3 weights split the row between the input area and the trailing
                // area.
                Row(
                    Modifier
                        .weight(.7f),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // An icon id of 0 means no start icon is drawn.
                    if (cellItem.startIcon != 0) {

                        Icon(
                            painter = painterResource(id = cellItem.startIcon!!),
                            contentDescription = "Start Icon",
                            modifier = Modifier
                                .padding(start = 12.dp, top = 12.dp, bottom = 12.dp)
                                .size(18.dp)
                            , // Set desired size
                            tint = Color.Black
                        )
                    }
                    // When isClickable is true the row shows an editable numeric field. When it is
                    // false it shows the date text that opens the picker.
                    when (cellItem.isClickable) {
                        true -> {
                            BasicTextField(
                                value = inputText.value,
                                onValueChange = {
                                    if (isValidNumber(it)) { // Check for valid input as a number
                                        // Edits that fail isValidNumber are dropped. The field
                                        // keeps its previous text and onTextChange is not called,
                                        // so typing "12a" over "12" leaves "12".
                                        inputText.value = it
                                        onTextChange(it) // Call the provided callback
                                    }
                                },
                                modifier = Modifier
                                    .padding(start = 8.dp, top = 12.dp, bottom = 12.dp)
                                    .fillMaxWidth(),
                                singleLine = true,
                                textStyle = MaterialTheme.typography.labelSmall,
                                keyboardOptions = KeyboardOptions(
                                    keyboardType = KeyboardType.Number
                                ),
                                keyboardActions = KeyboardActions.Default
                                ,
                                decorationBox = { innerTextField ->
                                    if (inputText.value.isEmpty()) {
                                        // The hint is drawn only while the field is empty, placed
                                        // before the inner text field.
                                        Text(
                                            text = cellItem.hintText.toString(),
                                            color = Color.Gray,
                                            style = TextStyle.Default
                                        )
                                    }
                                    innerTextField()
                                }
                            )
                        }

                        false -> {
                            // The whole fixed-size text area is clickable and opens the date
                            // dialog.
                            Text(
                                text = pickedDate,
                                modifier = Modifier
                                    .padding(start = 12.dp)
                                    .size (width = 200.dp, height = 280.dp)
                                    .clickable { datePickerDialog.show() },
                                style = MaterialTheme.typography.labelSmall,
                                color = when(pickedDate == "dd-mm-yyyy") {
                                    // The placeholder is shown in swatch08 until a date has been
                                    // picked. After that it switches to black.
                                    true -> ColorPalette.swatch08
                                    false -> Color.Black
                                }
                            )

                        }
                    }

                }
                Row(
                    Modifier.weight(.3f),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // If endText is not null or empty, show it; else, show icon button if available
                    if (!cellItem.endText.isNullOrEmpty()) {
                        // A non-empty endText takes precedence, so the end icon is shown only when
                        // endText is null or empty and endIcon is not 0.
                        Text(
                            text = cellItem.endText.toString(),
                            modifier = Modifier.padding(end = 12.dp),
                            style = MaterialTheme.typography.labelSmall
                        )
                    } else if (cellItem.endIcon != 0) {
                        // The end icon always opens the same date dialog, whichever input mode the
                        // cell uses.
                        IconButton(
                            onClick = {
                                datePickerDialog.show()
                            }
                        ) {
                            Icon(
                                painterResource(id = cellItem.endIcon!!),
                                contentDescription = "Icon End",
                                modifier = Modifier.size(20.dp),
                                tint = Color.Black
                            )
                        }
                    }
                }
            }
            // Render label if provided
            label?.value?.takeIf { it.isNotEmpty() }?.let {
                // The label is shown only for a non-empty current value, centred under the input
                // row in swatch09.
                Text(
                    text = label.value.toString(),
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    style = MaterialTheme.typography.labelSmall,
                    color = ColorPalette.swatch09
                )
            }

        }

    }

}

/**
 * The empty string passes so the field can be cleared. Otherwise the text must be an optional
 * leading minus followed by one or more digits, so "42" and "-7" pass while "-", "4.2" and " 3"
 * fail. There is no length limit.
 */
fun isValidNumber(input: String): Boolean {
    return input.isEmpty() || input.matches("^-?\\d+$".toRegex())
}
