/*
 * Builds a one-click payment bottom sheet in Jetpack Compose from the state held by
 * PaymentModeViewModel. oneClickSheetUi reads the view model's state properties and recomposes
 * when they change. It wraps each user action in a lambda that forwards to a view model method:
 * picking a saved instrument, typing a CVV, choosing a PayChannel, tapping the close image or the
 * other-methods row, and swiping. swipeThumb draws the draggable thumb passed to
 * composeSwipeButton and gives it a short one-time sideways nudge.
 */
package app.payment.ui

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.repeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.payment.model.PayChannel
import com.selrezo.calrador.data.models.PaymentModeUI
import app.payment.checkout.R
import payment.compose.composeSwipeButton
import app.payment.viewmodel.PaymentModeViewModel
import kotlin.math.roundToInt

@Composable
fun oneClickSheetUi(viewModel: PaymentModeViewModel) {
    // The three reads use property delegation on Compose state, so any change to savedInstruments,
    // serviceCharge or paymentModeItems recomposes this function. Each value may be null, and each
    // null case is handled below.
    val list by viewModel.savedInstruments
    val listUpi by viewModel.serviceCharge
    val paymentModeItemsState by viewModel.paymentModeItems

    // Taps that pass a null instrument are dropped here, so selectSavedInstrument only ever
    // receives a non-null instrument together with its row index.
    val onInstrumentSelected: (Int, PaymentModeUI.SavedInstrument?) -> Unit = { index, instrument ->
        if (instrument != null) {
            viewModel.selectSavedInstrument(index, instrument)
        }
    }
    val onCvvChanged: (String) -> Unit = { cvv ->
        viewModel.updateCvv(cvv)
    }
    val onUpiSelected: (Int) -> Unit = { index ->
        viewModel.selectUpiMethod(index)
    }
    // The swipe callbacks go to composeSwipeButton. Progress values are forwarded to
    // setDiscountAmount, and completion calls processPayment.
    val onSwipeComplete: () -> Unit = {
        viewModel.processPayment()
    }
    val onSwipeProgress: (Float) -> Unit = { progress ->
        viewModel.setDiscountAmount(progress)
    }

    // The whole sheet, including the close button, is drawn only once serviceCharge holds a
    // value. While it is null nothing is shown.
    if (listUpi != null) {
        Column(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
        ) {
            // The close image spans the full width, so a tap anywhere in that 20dp-padded strip
            // above the white panel calls showSheet.
            Image(
                painter = painterResource(R.drawable.close_sheet),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp)
                    .clickable {
                        viewModel.showSheet()
                    }
            )
            // The panel's top two corners are rounded by 24dp and its bottom corners are square,
            // so it reads as a sheet rising from the screen's bottom edge.
            Column(
                Modifier
                    .fillMaxWidth()
                    .background(
                        Color.White,
                        shape = RoundedCornerShape(24.dp, 24.dp, 0.dp, 0.dp)
                    )
                    .padding(horizontal = 16.dp)
            ) {
                Spacer(Modifier.height(24.dp))
                Text(
                    text = "Pay with",
                    color = Color.Black,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.height(20.dp))
                // When savedInstruments is null, the saved-instrument list is skipped completely,
                // but the divider and the rest of the panel still draw.
                list?.let {
                    LazyColumn(
                        modifier = Modifier.padding(
                            start = 12.dp,
                            end = 12.dp,
                            top = 0.dp,
                            bottom = 0.dp
                        )
                    ) {
                        // The value is cast unchecked to a list of nullable SavedInstrument, so
                        // each row may receive null. The item's index is passed through so the
                        // selection callback can report which row was tapped.
                        itemsIndexed(it as List<PaymentModeUI.SavedInstrument?>) { index, instrument ->
                            oneClickSavedInstrumentItem(
                                instrument,
                                index,
                                onItemClicked = onInstrumentSelected,
                                updateCvv = onCvvChanged
                            )
                        }
                    }
                }
                Spacer(
                    Modifier
                        .height(2.dp)
                )
                Divider(
                    thickness = 1.dp,
                    color = Color(0xFFE6E6E6)
                )
                // The horizontal channel row appears only when paymentModeItems is non-null. Each
                // item receives its index, and a tap reports only that index to selectUpiMethod.
                paymentModeItemsState?.let {
                    LazyRow(
                        modifier = Modifier.padding(
                            start = 12.dp,
                            end = 12.dp,
                            top = 12.dp,
                            bottom = 0.dp
                        )
                    ) {
                        itemsIndexed(it as List<PayChannel>) { index, channel ->
                            upiIntentComposeItem(channel, index, onItemClicked = onUpiSelected)
                        }
                    }
                }
                Spacer(modifier = Modifier.height(10.dp))
                // The entire row, including the trailing chevron, is clickable. The weighted
                // Spacer pushes the chevron to the right edge.
                Row(
                    modifier = Modifier
                        .padding(start = 12.dp, end = 12.dp, top = 4.dp, bottom = 24.dp)
                        .fillMaxWidth()
                        .clickable {
                            viewModel.viewAllPaymentMethods()
                        }
                ) {
                    Text(
                        text = "View other payment methods", color = Color(0xFF009587),
                        fontSize = 18.sp
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    Image(
                        painter = painterResource(R.drawable.chevron_right),
                        contentDescription = null,
                        colorFilter = ColorFilter.tint(Color(0xFF009587))
                    )
                }
                // The summary rows and the swipe button appear only when totalAmount is non-null.
                // Without a total, the sheet ends after the other-methods row.
                if (listUpi?.totalAmount != null) {
                    // Discount line is hidden when there is no discount or it is "0"
                    if (listUpi?.nbCash != null && !listUpi?.nbCash.equals("0")) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 8.dp, top = 10.dp, end = 8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Image(
                                painter = painterResource(R.drawable.ic_cash_discount),
                                contentDescription = null,
                                modifier = Modifier.size(16.dp)
                            )
                            Text(
                                text = "Acme Cash Discount",
                                modifier = Modifier.padding(start = 4.dp),
                                color = Color(0xFF707070),
                                fontSize = 14.sp
                            )
                            Spacer(modifier = Modifier.weight(1f))
                            // The value is inserted verbatim after a minus sign and the rupee
                            // symbol, so for nbCash "25" the row reads -₹25. The check above
                            // compares against the exact text "0", so a value such as "0.00" is
                            // not equal and still shows.
                            Text(
                                text = "-\u20b9${listUpi?.nbCash}",
                                modifier = Modifier.padding(start = 8.dp),
                                color = Color(0xFF707070),
                                fontSize = 14.sp
                            )
                        }
                    }
                    // Charges line is hidden when there are no charges or they are "0"
                    if (listUpi?.serviceCharge != null && !listUpi?.serviceCharge.equals("0")) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 10.dp, end = 8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Image(
                                painter = painterResource(R.drawable.ic_service_charge),
                                contentDescription = null,
                                modifier = Modifier.size(16.dp)
                            )
                            Text(
                                text = "Including GST and convenience charges",
                                modifier = Modifier.padding(start = 4.dp),
                                color = Color(0xFF707070),
                                fontSize = 14.sp
                            )
                            Spacer(modifier = Modifier.weight(1f))
                            // This is built the same way as the discount amount but with a plus
                            // sign. For serviceCharge "12" the row reads +₹12, and only a value
                            // equal to "0" hides the row.
                            Text(
                                text = "+\u20b9${listUpi?.serviceCharge}",
                                modifier = Modifier.padding(start = 8.dp),
                                color = Color(0xFF707070),
                                fontSize = 14.sp
                            )
                        }
                    }
                    Spacer(modifier = Modifier.height(14.dp))
                    // The swipe button's label is totalAmount turned into text. The view model's
                    // discountAmount and loading are passed along with the two swipe callbacks,
                    // and the trailing lambda supplies the thumb for each isAtEnd and showArrow
                    // pair the button reports.
                    composeSwipeButton(
                        100f,
                        0f,
                        "${listUpi?.totalAmount}",
                        70,
                        viewModel.discountAmount,
                        viewModel.loading,
                        onSwipeProgress,
                        onSwipeComplete
                    ) { isAtEnd, showArrow ->
                        swipeThumb(isAtEnd, showArrow)
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                }
            }
        }
    }
}

/**
 * The thumb is a small elevated card. isAtEnd decides whether the nudge offset applies, and
 * showArrow fades the arrow icon in or out.
 */
@Composable
fun swipeThumb(
    isAtEnd: Boolean,
    showArrow: Boolean,
) {
    // The Animatable is remembered, so its value survives recomposition and the offset is read on
    // every frame while it animates.
    val arrowTargetOffset = remember { Animatable(0f) }
    // The state starts at 1 and nothing in this function changes it, so it multiplies the targets
    // below by 1 and the first target is 30.
    val arrowAlphaAnim = remember { mutableStateOf(1) }
    // Nudges the thumb forward and then back once
    LaunchedEffect(Unit) {
        // LaunchedEffect keyed on Unit runs once each time swipeThumb enters composition. It does
        // not restart when isAtEnd or showArrow change. With iterations = 1, repeatable plays a
        // single 500 ms pass to the target, so this call moves the value from 0 to 30.
        arrowTargetOffset.animateTo(
            30f * arrowAlphaAnim.value,
            animationSpec = repeatable(
                iterations = 1,
                animation = tween(500, easing = FastOutSlowInEasing),
                repeatMode = RepeatMode.Reverse
            )
        )
        // This runs only after the first animateTo returns and takes the value from 30 back to 0
        // over another 500 ms. The whole nudge lasts about one second, after which the value rests
        // at 0.
        arrowTargetOffset.animateTo(
            0f * arrowAlphaAnim.value,
            animationSpec = repeatable(
                iterations = 1,
                animation = tween(500, easing = FastOutSlowInEasing),
                repeatMode = RepeatMode.Reverse
            )
        )
    }
    // The animated value reaches the card only while isAtEnd is true. Otherwise the offset is
    // pinned at 0. Because IntOffset is in pixels, a value of 29.6 rounds to a 30 px shift to the
    // right. If isAtEnd becomes true only after the roughly one-second nudge has finished, the
    // thumb stays at 0.
    val thumbOffset = if (isAtEnd) arrowTargetOffset.value.roundToInt() else 0
    Card(
        modifier = Modifier
            .offset { IntOffset(thumbOffset, 0) },
        shape = RoundedCornerShape(6.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        // Crossfade blends between the two showArrow states over 500 ms. When visible is false
        // nothing is drawn, so the card appears empty apart from its shape and elevation.
        // Color.Unspecified keeps the drawable's own colours instead of tinting it.
        Crossfade(
            targetState = showArrow,
            animationSpec = tween(500),
            label = ""
        ) { visible ->
            if (visible) {
                Icon(
                    painter = painterResource(R.drawable.mimimal_arrow),
                    contentDescription = "",
                    tint = Color.Unspecified
                )
            }
        }
    }
}
