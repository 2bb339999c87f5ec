/*
 * Renders a collapsible pending-call carousel from a CarouselMapModel, in one of three modes: a
 * horizontal row of small cards, one wide card, or a thank-you message shown for a set time.
 * PendingCallCard picks the mode from its own remembered states and from each card's enabled flag.
 * The dislike buttons write both the card model and the MutableState objects handed down to them,
 * which makes PendingCallCard recompose into the next mode. Every tap is forwarded to the optional
 * NoteActionListener with the card's list index, an event and the card. The small-card dislike
 * handler counts enabled cards in the top-level lastCarouselMap, so PendingCallCard must have
 * recorded that carousel before any such tap.
 */
package app.listing.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.selrezo.app.R
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.CarouselCardModel
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.CarouselMapModel
import com.selrezo.app.utilities.AppUtilities
import app.enums.ListingCardEvent
import app.listing.handlers.NoteActionListener
import app.theme2.SourceSansFontFamily
import app.theme2.CardShadowColor
import kotlinx.coroutines.delay

// Carousel last laid out by PendingCallCard; the small-card dislike handler counts its enabled cards.
private var lastCarouselMap: CarouselMapModel? = null

/**
 * Action row for the wide card. showSuccess is the card's own visibility state, and successState
 * is the carousel's hide flag, which switches PendingCallCard to the thank-you message.
 */
@Composable
private fun BottomButtons(
    showSuccess: MutableState<Boolean?>,
    carouselCardModel: CarouselCardModel,
    successState: MutableState<Boolean>,
    actionListener: NoteActionListener<ListingCardEvent>?,
    index: Int
) {
    Row(
        Modifier
            .padding(start = 8.dp, top = 10.dp)
            .fillMaxWidth()
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_wrong_icon),
            contentDescription = "",
            modifier = Modifier.clickable {
                // All three writes happen before the listener call, so the next recomposition
                // drops this card, later enabled-card counts skip it, and the carousel switches to
                // SuccessCase. No remaining-card count is checked, because the wide card is only
                // shown when it is the sole card or the last enabled one.
                showSuccess.value = false
                carouselCardModel.enabled = false
                successState.value = true
                // The listener gets the card's index in the full carousel list, not its position
                // among the enabled cards.
                actionListener?.onUiAction(index, ListingCardEvent.PendingCardDislike, carouselCardModel)
            }
        )
        // Call button. It only forwards PendingCardCallClick; no state changes, so the card stays
        // visible.
        Row(
            modifier = Modifier
                .padding(start = 8.dp, end = 8.dp)
                .fillMaxWidth()
                .clickable {
                    actionListener?.onUiAction(index, ListingCardEvent.PendingCardCallClick, carouselCardModel)
                }
                .align(Alignment.CenterVertically)
                .height(32.dp)
                .background(Color(0xFF009087), RoundedCornerShape(8.dp)),
            horizontalArrangement = Arrangement.Center
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_call_button),
                contentDescription = "",
                modifier = Modifier.align(Alignment.CenterVertically)
            )
            Text(
                text = "Call Owner",
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(start = 4.dp),
                style = TextStyle(
                    color = colorResource(id = R.color.white),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = SourceSansFontFamily
                )
            )
        }
    }
}

/**
 * Action row for the small carousel cards. enableState hides this one card. successState is
 * PendingCallCard's flag that switches to single-card mode; it may be null, and then that switch
 * never happens.
 */
@Composable
fun BottomButtonSmallCard(
    enableState: MutableState<Boolean?>,
    successState: MutableState<Boolean>?,
    card: CarouselCardModel,
    actionListener: NoteActionListener<ListingCardEvent>?,
    index: Int
) {
    Row(
        Modifier
            .padding(start = 8.dp, top = 12.dp)
            .fillMaxWidth()
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_wrong_icon),
            contentDescription = "",
            modifier = Modifier.clickable {
                // Setting the shared state to false makes CallCard return early and drop out of
                // the row. card.enabled is cleared so that counts and index lookups skip this
                // model.
                enableState.value = false
                card.enabled = false
                // Counts the enabled cards in the carousel last recorded by PendingCallCard, after
                // this card was cleared. Example: with three enabled cards, the first dislike
                // leaves 2 and nothing switches; the second leaves 1, the flag turns true, and the
                // remaining card is shown as a wide card. This works only if lastCarouselMap holds
                // the same models as the list this card came from.
                if (isEnabledCardCount(lastCarouselMap, 1))
                    successState?.value = true
                actionListener?.onUiAction(index, ListingCardEvent.PendingCardDislike, card)
            }
        )
        // The tap target is the 32dp-high row. Here clickable comes after height and before
        // background, so the click area and the colored shape share that size.
        Row(
            modifier = Modifier
                .padding(start = 8.dp, end = 8.dp)
                .fillMaxWidth()
                .align(Alignment.CenterVertically)
                .height(32.dp)
                .clickable {
                    actionListener?.onUiAction(index, ListingCardEvent.PendingCardCallClick, card)
                }
                .background(Color(0xFF009087), RoundedCornerShape(8.dp))
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_call_button),
                contentDescription = "",
                modifier = Modifier
                    .padding(start = 10.dp)
                    .align(Alignment.CenterVertically)
            )
            Text(
                text = "Call Owner",
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(start = 4.dp),
                style = TextStyle(
                    color = colorResource(id = R.color.white),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = SourceSansFontFamily
                )
            )
        }
    }
}

/**
 * Thank-you block, 250dp high. It shows an image and a string resource, then resets successState
 * after a delay; PendingCallCard uses that reset to move past the message.
 */
@Composable
fun SuccessCase(successState: MutableState<Boolean>) {
    val coroutineScope = rememberCoroutineScope()
    Column(
        Modifier.height(250.dp),
        verticalArrangement = Arrangement.Center
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_success),
            contentDescription = "expand",
            modifier = Modifier
                .fillMaxWidth()
                .width(52.dp)
                .height(52.dp)
        )
        Text(
            text = stringResource(id = R.string.thanks_for_feedback),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 12.dp),
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = colorResource(id = R.color.text_primary),
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = SourceSansFontFamily
            )
        )
    }
    // The key is a remembered scope that stays the same across recompositions, so the delay starts
    // once each time SuccessCase enters composition. It is cancelled if SuccessCase leaves
    // composition first.
    LaunchedEffect(coroutineScope) {
        delay(2500)
        // After 2500 ms the carousel's hide flag goes back to false. PendingCallCard then recounts
        // the enabled cards and renders nothing if none are left.
        successState.value = false
    }
}

/**
 * Small 170dp-wide carousel card: thumbnail, price and size details, title, a contacted-time strip
 * and the action row. showSuccess is handed on to the dislike handler so it can switch the
 * carousel to single-card mode.
 */
@Composable
fun CallCard(
    showSuccess: MutableState<Boolean>? = null,
    modifier: Modifier = Modifier,
    index: Int,
    card: CarouselCardModel,
    actionListener: NoteActionListener<ListingCardEvent>?
) {
    // The first card in the row gets a wider leading gap.
    val startPadding = if (index == 0) 16.dp else 8.dp

    // Seeded once from card.enabled. Later changes to the model do not update this state; only the
    // dislike handler, which shares it, can hide the card.
    val isEnabled = remember {
        mutableStateOf<Boolean?>(card.enabled)
    }
    // A card that starts disabled, or is dismissed later, emits no UI at all, not even its
    // padding.
    if (isEnabled.value == false) return

    // A tap on the card body reports PendingCardClick. The action row inside handles its own taps.
    Card(
        onClick = {
            actionListener?.onUiAction(index, ListingCardEvent.PendingCardClick, card)
        },
        modifier = modifier
            .padding(start = startPadding, top = 8.dp, end = 8.dp, bottom = 16.dp)
            .width(170.dp)
            .shadow(22.dp, RoundedCornerShape(10.dp), spotColor = CardShadowColor)
            .indication(remember { MutableInteractionSource() }, null),
        shape = RoundedCornerShape(10.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 22.dp)
    ) {
        Column(modifier = Modifier.padding(top = 8.dp, bottom = 8.dp)) {
            PropertyDetails(card)
            MainTitle(card.title)
            // A null registrationDate is passed as 0L. The result is only compared with zero and
            // printed, so its unit comes from AppUtilities.
            val timeStamp = AppUtilities.getTimeDifference(System.currentTimeMillis(), card.registrationDate ?: 0L)
            // Example: a result of 3 gives "Contacted 3 days ago"; 0 or any negative value gives
            // "Contacted Today".
            val text = if (timeStamp <= 0) "Contacted Today" else "Contacted $timeStamp days ago"
            GradientTimeText(text)
            // isEnabled is shared with the action row, so a dislike there hides this card on the
            // next recomposition.
            BottomButtonSmallCard(isEnabled, showSuccess, card, actionListener, index)
        }
    }
}

/**
 * Full-width card used when only one card is shown. successState is the carousel's hide flag,
 * passed through to BottomButtons so a dislike here brings up the thank-you message.
 */
@Composable
fun SingleCallCard(
    successState: MutableState<Boolean>,
    modifier: Modifier = Modifier,
    index: Int,
    card: CarouselCardModel,
    actionListener: NoteActionListener<ListingCardEvent>?,
) {
    // Same one-time seeding from card.enabled as in CallCard. Returning early hides the card once
    // BottomButtons clears the shared state.
    val isEnabled = remember { mutableStateOf<Boolean?>(card.enabled) }
    if (isEnabled.value == false) return

    Card(
        onClick = { actionListener?.onUiAction(index, ListingCardEvent.PendingCardClick, card) },
        modifier = modifier
            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp)
            .fillMaxWidth()
            .shadow(22.dp, RoundedCornerShape(10.dp), spotColor = CardShadowColor)
            .indication(remember { MutableInteractionSource() }, null),
        shape = RoundedCornerShape(10.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 22.dp)
    ) {
        Column(modifier = Modifier.padding(top = 8.dp, bottom = 8.dp)) {
            Row(modifier = Modifier.fillMaxWidth()) {
                // Coil loads imageUrl with a crossfade. The light-gray rounded background is
                // visible until the image fills the 160x150 box, and around it when
                // ContentScale.Fit letterboxes.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(card.imageUrl)
                        .crossfade(true)
                        .build(),
                    contentDescription = "",
                    modifier = Modifier
                        .width(160.dp)
                        .padding(start = 8.dp)
                        .height(150.dp)
                        .background(Color.LightGray, RoundedCornerShape(8.dp))
                        .clip(RoundedCornerShape(6.dp)),
                    contentScale = ContentScale.Fit
                )
                Column(modifier = Modifier.padding(end = 8.dp)) {
                    SingleCardTitle(card.title)
                    SingleCardPropertyDetails(card)
                    SingleCardContactedTime(card.registrationDate ?: 0L)
                    // isEnabled goes in as BottomButtons' showSuccess parameter and successState
                    // as its hide flag, so one dislike hides the card and triggers the message.
                    BottomButtons(isEnabled, card, successState, actionListener, index)
                }
            }
        }
    }
}

/**
 * Contacted-time strip for the wide card, using the same zero-or-less rule as CallCard: for
 * example 0 becomes "Contacted Today" and 5 becomes "Contacted 5 days ago". Null is treated as 0L
 * before the difference is taken.
 */
@Composable
fun SingleCardContactedTime(registrationDate: Long?) {
    val timeStamp = AppUtilities.getTimeDifference(System.currentTimeMillis(), registrationDate ?: 0L)
    val text = if (timeStamp <= 0) "Contacted Today" else "Contacted $timeStamp days ago"
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 10.dp)
            .background(
                brush = Brush.horizontalGradient(
                    colors = listOf(Color(0x80DFE9DC), Color(0xCAD1C7))
                )
            )
            .padding(start = 8.dp, top = 4.dp, bottom = 4.dp),
        style = TextStyle(
            color = colorResource(id = R.color.text_contacted_time),
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = SourceSansFontFamily
        )
    )
}

/**
 * Two detail rows for the wide card: price with the rupee string prefix, then either the property
 * size or the accommodation type, each with its own icon.
 */
@Composable
fun SingleCardPropertyDetails(card: CarouselCardModel) {
    Row(
        modifier = Modifier.padding(start = 12.dp, top = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_supee_icon),
            contentDescription = "",
            modifier = Modifier
                .width(14.dp)
                .height(14.dp)
        )
        // The rupee string resource is joined directly to card.price. The text is kept to one
        // ellipsized line so long values cannot push the layout.
        Text(
            text = stringResource(id = R.string.rupee_symbol) + card.price,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 4.dp),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TextStyle(
                color = colorResource(id = R.color.text_primary),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = SourceSansFontFamily
            )
        )
    }
    // Size is shown only for a property type that does not equal "PG" ignoring case, and a size
    // that is not null, empty or "0". Example: type "Flat" with size "1200" shows "1200" with the
    // size icon. Type "pg", or size "0", shows the accommodation type with the sharing icon
    // instead.
    val showPropertySize = !card.propertyType.equals(
        "PG",
        ignoreCase = true
    ) && !card.propertySize.isNullOrEmpty() && card.propertySize != "0"
    val icon = if (showPropertySize) R.drawable.ic_property_size else R.drawable.ic_sharing
    // Either value may be null, and then it falls back to an empty string; the icon still appears.
    val text = if (showPropertySize) card.propertySize?:"" else card.accommodationType?:""

    Row(
        modifier = Modifier.padding(start = 12.dp, top = 4.dp),
        verticalAlignment = Alignment.Bottom
    ) {
        Image(
            painter = painterResource(id = icon),
            contentDescription = "",
            modifier = Modifier
                .width(14.dp)
                .height(14.dp)
        )
        Text(
            text = text,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 4.dp),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TextStyle(
                color = colorResource(id = R.color.text_primary),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = SourceSansFontFamily
            )
        )
    }
}

/**
 * Wide-card title: one semibold line, ellipsized, with null shown as empty text.
 */
@Composable
fun SingleCardTitle(title: String?) {
    Text(
        text = title?:"",
        modifier = Modifier
            .padding(start = 12.dp, top = 8.dp)
            .fillMaxWidth(),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = TextStyle(
            color = colorResource(id = R.color.text_primary),
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = SourceSansFontFamily
        )
    )
}

/**
 * Entry point for the carousel. It decides between nothing, the thank-you message, one wide card
 * and the scrolling row, and it records mainCard in lastCarouselMap for the small-card dislike
 * handler.
 */
@Composable
fun PendingCallCard(
    mainCard: CarouselMapModel?,
    actionListener: NoteActionListener<ListingCardEvent>?
) {
    val cardList = mainCard?.cards
    // A null model, null card list or empty list renders nothing, and lastCarouselMap is not
    // updated.
    if (cardList.isNullOrEmpty()) {
        return
    }

    // Starts from the model's isExpanded, with null meaning expanded. MainTopTitle flips both the
    // model and this state, so a later first composition picks up the last choice.
    val expandState = remember { mutableStateOf(mainCard?.isExpanded ?: true) }
    // True while the thank-you message is shown. SingleCallCard's dislike sets it, and SuccessCase
    // clears it after its delay.
    val hideCarouselState = remember { mutableStateOf(false) }
    // Set by the small-card dislike handler once exactly one enabled card is left. It forces
    // single-card mode even though the list holds more entries.
    val showSuccess = remember { mutableStateOf(false) }

    // This check runs before the enabled-card count, so the message still shows after the last
    // card has been disabled.
    if (hideCarouselState.value) {
        AnimatedVisibility(
            visible = hideCarouselState.value,
            enter = fadeIn(animationSpec = tween(500)),
            exit = fadeOut(animationSpec = tween(500))
        ) {
            SuccessCase(hideCarouselState)
        }
        // The header and cards are skipped while the message is up.
        return
    }

    // Nothing left to show once every card has been dismissed.
    if (isEnabledCardCount(mainCard)) return

    // Recorded only after the empty and all-dismissed checks, so the dislike handler counts
    // against a carousel that still has at least one enabled card.
    lastCarouselMap = mainCard

    Column(
        modifier = Modifier.background(
            brush = Brush.verticalGradient(colors = listOf(Color.White, Color(0xFFE7EAEE)))
        )
    ) {
        MainTopTitle(expandState, mainCard)

        // With zero-length fade specs, collapsing and expanding happen immediately.
        AnimatedVisibility(
            visible = expandState.value,
            enter = fadeIn(animationSpec = tween(0)),
            exit = fadeOut(animationSpec = tween(0))
        ) {
            val list = mainCard?.cards
            // Example: a one-entry list always uses the wide card. A three-entry list uses the row
            // until showSuccess is set, then the wide card for the one card still enabled.
            if ((list != null && list.size == 1) || showSuccess.value) {
                // At least one card is enabled here, because of the earlier count check. Enabled
                // requires a non-null model, so the index found points at a real entry and the
                // null assertion below holds.
                val itemIndex = firstEnabledCardIndex(mainCard)
                val cardItem = mainCard?.cards!![itemIndex]!!
                SingleCallCard(hideCarouselState, index = itemIndex, card = cardItem, actionListener = actionListener)
            } else {
                LazyRow(modifier = Modifier.padding(top = 4.dp)) {
                    // The index passed on is the position in the full list, including disabled and
                    // null entries. Null entries render nothing.
                    itemsIndexed(list?: emptyList()) { i, it ->
                        if (it != null) CallCard(showSuccess, modifier = Modifier, i, it, actionListener)
                    }
                }
            }
        }
    }
}

/**
 * Gradient strip with caller-supplied text, used by CallCard. It matches SingleCardContactedTime
 * but has a smaller top gap and does not compute the text itself.
 */
@Composable
fun GradientTimeText(message: String) {
    Text(
        text = message,
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp)
            .background(
                brush = Brush.horizontalGradient(
                    colors = listOf(Color(0x80DFE9DC), Color(0xCAD1C7))
                )
            )
            .padding(start = 8.dp, top = 4.dp, bottom = 4.dp),
        style = TextStyle(
            color = colorResource(id = R.color.text_contacted_time),
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = SourceSansFontFamily
        )
    )
}

/**
 * Returns whether the number of non-null cards with enabled == true equals count. Example:
 * [enabled, null, disabled] gives a sum of 1, so count 1 returns true and the default 0 returns
 * false. A null model or null list sums to 0.
 */
private fun isEnabledCardCount(mainCard: CarouselMapModel?, count: Int = 0): Boolean {
    var sum = 0
    val cards = mainCard?.cards
    if (cards != null) {
        for (model in cards) {
            if (model?.enabled == true) sum++
        }
    }
    return sum == count
}

/**
 * Index of the first non-null card whose enabled is true. Example: [null, disabled, enabled] gives
 * 2.
 */
private fun firstEnabledCardIndex(mainCard: CarouselMapModel?): Int {
    val cards = mainCard?.cards ?: return 0
    cards.forEachIndexed { index, model ->
        if (model?.enabled == true) return index
    }
    // Returns 0 both for a null model or list and when no card is enabled, so a result of 0 alone
    // does not prove card 0 is enabled.
    return 0
}

/**
 * Header row: banner icon, one-line title and subtitle from resources, and a chevron that
 * collapses or expands the cards.
 */
@Composable
fun MainTopTitle(
    expandState: MutableState<Boolean>,
    mainCard: CarouselMapModel?,
) {
    Row(
        modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_call_banner),
            contentDescription = "Pending Call",
            modifier = Modifier
                .width(56.dp)
                .height(56.dp)
        )
        Column(
            modifier = Modifier
                .padding(start = 8.dp, end = 8.dp)
                .weight(1f)
        ) {
            Text(
                text = stringResource(id = R.string.pending_call_title),
                modifier = Modifier,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyle(
                    color = colorResource(id = R.color.text_primary),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = SourceSansFontFamily
                )
            )
            Text(
                text = stringResource(id = R.string.pending_call_subtitle),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyle(
                    color = colorResource(id = R.color.text_primary),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = SourceSansFontFamily
                )
            )
        }
        // The chevron is upright while expanded and turned 180 degrees while collapsed, following
        // expandState.
        Image(
            painter = painterResource(id = R.drawable.chevron_up),
            contentDescription = "expand",
            modifier = Modifier
                .size(24.dp)
                .rotate(if (expandState.value) 0f else 180f)
                .clickable {
                    // The model flag is flipped with null read as expanded, which matches how
                    // PendingCallCard seeds expandState. Both values therefore stay in step as
                    // long as they started equal.
                    mainCard?.isExpanded = !(mainCard?.isExpanded ?: true)
                    expandState.value = !expandState.value
                }
        )
    }
}

/**
 * Small-card title: one normal-weight line, ellipsized, with null shown as empty text.
 */
@Composable
fun MainTitle(title: String?) {
    Text(
        text = title?:"",
        modifier = Modifier
            .padding(start = 8.dp, top = 8.dp, end = 8.dp)
            .fillMaxWidth(),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = TextStyle(
            color = colorResource(id = R.color.text_primary),
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = SourceSansFontFamily
        )
    )
}

/**
 * Compact detail block for CallCard: a 74x54 thumbnail beside price and size-or-sharing rows in
 * 12sp text.
 */
@Composable
fun PropertyDetails(card: CarouselCardModel) {
    Row(
        modifier = Modifier.fillMaxWidth()
    ) {
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(card.imageUrl)
                .crossfade(true)
                .build(),
            contentDescription = "",
            modifier = Modifier
                .width(74.dp)
                .padding(start = 8.dp)
                .height(54.dp)
                .background(Color.LightGray, RoundedCornerShape(8.dp))
                .clip(RoundedCornerShape(8.dp)),
            contentScale = ContentScale.Fit
        )
        Column(modifier = Modifier.padding(end = 8.dp)) {
            Row(
                modifier = Modifier.padding(start = 8.dp, top = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_supee_icon),
                    contentDescription = "",
                    modifier = Modifier
                        .width(14.dp)
                        .height(14.dp)
                )
                Text(
                    text = stringResource(id = R.string.rupee_symbol) + card.price,
                    modifier = Modifier.fillMaxWidth(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyle(
                        color = colorResource(id = R.color.text_primary),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = SourceSansFontFamily
                    )
                )
            }
            // Same rule as the wide card: size appears only for a non-"PG" type with a size that
            // is non-empty and not "0", otherwise the accommodation type with the sharing icon.
            val showPropertySize = !card.propertyType.equals(
                "PG",
                ignoreCase = true
            ) && !card.propertySize.isNullOrEmpty() && card.propertySize != "0"
            val icon = if (showPropertySize) R.drawable.ic_property_size else R.drawable.ic_sharing
            val text = if (showPropertySize) card.propertySize?:"" else card.accommodationType?:""
            Row(
                modifier = Modifier.padding(start = 8.dp, top = 8.dp),
                verticalAlignment = Alignment.Bottom
            ) {
                Image(
                    painter = painterResource(id = icon),
                    contentDescription = "",
                    modifier = Modifier
                        .width(14.dp)
                        .height(14.dp)
                )
                Text(
                    text = text,
                    modifier = Modifier.fillMaxWidth(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyle(
                        color = colorResource(id = R.color.text_primary),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = SourceSansFontFamily
                    )
                )
            }
        }
    }
}
