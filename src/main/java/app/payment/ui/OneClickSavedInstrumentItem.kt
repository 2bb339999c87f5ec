/*
 * Draws one row for a saved payment instrument, either a card or a VPA, in a one-click checkout
 * list. A tap on the row reports its index and instrument to onItemClicked. Selection comes back
 * in through instrument.selected, which switches the trailing icon, shows a CVV field for selected
 * cards and reveals the card's offer message. The CVV field keeps its own text and passes it up
 * through updateCvv only at set lengths.
 */
package app.payment.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.payment.checkout.CardIconRes
import coil.compose.AsyncImage
import com.selrezo.calrador.data.models.PaymentModeUI.SavedInstrument

@Composable
fun oneClickSavedInstrumentItem(
    savedInstrument: SavedInstrument?,
    index: Int,
    onItemClicked: (Int, SavedInstrument) -> Unit,
    updateCvv: (String) -> Unit
) {
    // A null instrument renders nothing at all, so a null list entry takes no space.
    savedInstrument?.let { instrument ->
        val cardDetails = instrument.cardDetails
        // This is null when there are no card details or no icon URL, and then the row uses the
        // local placeholder image below.
        val iconUrl = cardDetails?.fullIconUrl
        Column(
            Modifier
                .fillMaxWidth()
                .padding(top = 4.dp, bottom = 4.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Cards show a masked number built from the last four digits, so "1234" gives
            // "xxxx-xxxx-xxxx-1234". Other instruments show the VPA, or an empty string when it is
            // null.
            val cardMask: String = if (cardDetails != null) {
                "xxxx-xxxx-xxxx-${cardDetails.lastFourDigit}"
            } else {
                instrument.vpa ?: ""
            }

            // The trailing icon follows only the selected flag passed in. This composable never
            // changes that flag, so the row looks selected only after the caller updates the
            // instrument and recomposes.
            val cardIcon =
                if (instrument.selected) CardIconRes.icSelected else CardIconRes.icUnselected

            // Only this row is clickable, so a tap on the offer message underneath does not reach
            // onItemClicked.
            Row(
                modifier = Modifier
                    .clickable {
                        onItemClicked(index, instrument)
                    },
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (iconUrl != null) {
                    AsyncImage(
                        model = iconUrl,
                        contentDescription = null,
                        modifier = Modifier
                            .size(32.dp)
                            .padding(6.dp)
                    )
                } else {
                    // No remote icon: fall back to a local placeholder for VPA or card instruments
                    Image(
                        painter = painterResource(
                            id = if (cardDetails == null) CardIconRes.icVpa else CardIconRes.icCard
                        ),
                        contentDescription = null,
                        modifier = Modifier.size(32.dp)
                    )
                }
                Spacer(modifier = Modifier.width(8.dp))

                // The label decides whether any number text appears: the last four digits for a
                // card, the VPA otherwise. When it is null the Text is skipped; when it is
                // present, the text drawn is cardMask.
                val instrumentLabel = if (cardDetails != null) cardDetails.lastFourDigit else instrument.vpa
                if (instrumentLabel != null) {
                    Text(
                        text = cardMask,
                        color = Color(0xFF363636),
                        fontSize = 18.sp
                    )
                }

                Spacer(modifier = Modifier.width(10.dp))
                // The CVV field appears only for a selected card, never for a VPA. Its remembered
                // state lives inside this branch, so deselecting the card drops it from
                // composition and reselecting starts from an empty field.
                if (instrument.selected && cardDetails != null) {
                    val cvvText = remember { mutableStateOf("") }
                    val cvvColor = remember { mutableStateOf(Color(0xFFE6E6E6)) }
                    var cvvIcon = CardIconRes.icCvv
                    BasicTextField(
                        value = cvvText.value,
                        onValueChange = {
                            if (it.length < 4) {
                                // Input of four or more characters is dropped, which caps the CVV
                                // at three characters; only the length is checked here.
                                cvvText.value = it
                                // updateCvv fires only for complete or cleared input. Typing "1",
                                // "12", "123" reports just "123", and backspacing to "12" reports
                                // nothing until the field is empty, when "" is sent.
                                if (cvvText.value.length == 3 || cvvText.value.length == 0) {
                                    updateCvv(cvvText.value)
                                }
                            }
                        },
                        modifier = Modifier
                            .width(70.dp)
                            .height(32.dp)
                            .border(1.dp, cvvColor.value, RoundedCornerShape(6.dp))
                            .background(Color.White, RoundedCornerShape(6.dp))
                            .padding(4.dp)
                            .fillMaxWidth()
                            .onFocusChanged {
                                // While focused the border takes the focus color, and it returns
                                // to the idle gray when focus leaves.
                                cvvColor.value =
                                    if (it.isFocused) Color(0xFF009587) else Color(0xFFE6E6E6)
                            },
                        textStyle = TextStyle.Default.copy(
                            fontSize = 14.sp,
                            textAlign = TextAlign.Center
                        ),
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.NumberPassword,
                            imeAction = ImeAction.Default
                        ),
                        singleLine = true,
                        visualTransformation = PasswordVisualTransformation(),
                        decorationBox = {
                            if (cvvText.value.length == 0) {
                                // The placeholder, a CVV icon and label, shows only while the
                                // field is empty. The inner field it() is still drawn after it in
                                // every case, so the cursor and input stay available.
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceEvenly,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Image(
                                        painter = painterResource(id = cvvIcon),
                                        contentDescription = null,
                                        Modifier.size(20.dp)
                                    )
                                    Spacer(modifier = Modifier.width(4.dp))
                                    Text(
                                        text = "CVV",
                                        color = Color(0xFF838383),
                                        fontSize = 14.sp,
                                        textAlign = TextAlign.Center,
                                        style = TextStyle.Default
                                    )
                                }
                            }
                            it()
                        },
                    )
                }
                // The weighted spacer pushes the selection icon to the row's right end, whether or
                // not the CVV field is present.
                Spacer(modifier = Modifier.weight(1f))
                Image(
                    painter = painterResource(id = cardIcon),
                    contentDescription = null
                )
            }
            Spacer(modifier = Modifier.height(6.dp))
            // Offer text appears only for cards, only while selected and only when non-empty. Its
            // 40dp indent lines it up past the 32dp icon and the 8dp spacer.
            cardDetails?.offerMessage?.let {
                if (it.isNotEmpty() && instrument.selected) {
                    Text(
                        text = it,
                        modifier = Modifier.padding(start = 40.dp),
                        fontSize = 14.sp
                    )
                }
            }
        }
    }
}
