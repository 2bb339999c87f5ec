/*
 * Renders a horizontal strip of pending-call property cards with a title and a count of the
 * enabled cards. MainComposable counts the enabled models and passes that count into
 * TopTitleComposable and LazyRowComposable. The row builds one CallLogCard per list entry and then
 * a trailing "View all" card. Each card is laid out by CardContents, ImageWithRightPriceSizeViews
 * and IconWithPrice. Every click, whether on a card, its buttons or the trailing card, is reported
 * through the same onItemClicked callback as a position, a PendingCardEvent and the model.
 * NBComposeText and NBComposeImage are shared helpers that choose how text and images are drawn.
 */
package app.calllogs.ui

import android.graphics.Bitmap
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.compose.SubcomposeAsyncImage
import coil.compose.rememberAsyncImagePainter
import coil.decode.SvgDecoder
import coil.request.ImageRequest
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.selrezo.app.features.call_logs_list.model.NotContactedListModel
import app.enums.PendingCardEvent
import app.theme2.SourceSansFontFamily
import app.theme2.CardBorderColor
import app.theme2.CardShadowColor
import app.theme2.FilledButtonColor
import app.theme2.MessageTextColor
import app.theme2.OutlineButtonBorderColor
import app.theme2.PendingCountTextColor
import app.theme2.TitleTextColor
import app.utils.ComposeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * One fixed-size card for a single model; both a tap on the card and its Call button report
 * PendingCardCallClick with the same index and model.
 */
@Composable
fun CallLogCard(
    model: NotContactedListModel? = null,
    index: Int,
    onItemClicked: (Int, PendingCardEvent, NotContactedListModel?) -> Unit
) {
    // A model with enabled = false fades out over 500 ms, and a null model counts as visible, so a
    // null entry still shows as an empty card.
    AnimatedVisibility(
        visible = model?.enabled ?: true,
        enter = fadeIn(animationSpec = tween(durationMillis = 500)),
        exit = fadeOut(animationSpec = tween(durationMillis = 500))
    ) {
        // The trailing 12 dp spacer is inside the animated Row, so a hidden card also drops its
        // gap and the following cards close up.
        Row(modifier = Modifier.wrapContentSize()) {
            Card(
                modifier = Modifier
                    .width(170.dp)
                    .height(172.dp)
                    .shadow(elevation = 22.dp, shape = RoundedCornerShape(10.dp), spotColor = CardShadowColor)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) { onItemClicked(index, PendingCardEvent.PendingCardCallClick, model) },
                shape = RoundedCornerShape(10.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 22.dp),
                border = BorderStroke(0.4.dp, CardBorderColor)
            ) {
                // The message argument is empty, so NBComposeText draws the message text with
                // alpha 0 while the strip still keeps its height.
                CardContents(index, model, "", onItemClicked)
            }
            Spacer(modifier = Modifier.width(12.dp))
        }
    }
}

@Composable
fun CardContents(index: Int, model: NotContactedListModel?, message: String,
                 onItemClicked: (Int, PendingCardEvent, NotContactedListModel?) -> Unit) {
    // The column fills the card's fixed 172 dp height, and SpaceBetween spreads the leftover
    // height evenly between the four children.
    Column(
        modifier = Modifier.fillMaxWidth().fillMaxHeight(),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        ImageWithRightPriceSizeViews(
            model?.thumbnailImage,
            model?.price,
            model?.propertyType,
            model?.area,
            model?.accommodationType
        )
        // The title uses NBComposeText's default maxLines of 1, so long titles are cut off with an
        // ellipsis.
        NBComposeText(
            modifier = Modifier.padding(start = 10.dp, end = 10.dp, bottom = 8.dp),
            text = model?.propertyTitle.orEmpty(),
            style = TextStyle(
                color = colorResource(2131099776),
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = SourceSansFontFamily
            ),
            overflow = TextOverflow.Ellipsis
        )
        NBComposeText(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(brush = Brush.horizontalGradient(listOf(Color(0x80DFE9DC), Color(0x00CAD1C7))))
                .padding(horizontal = 10.dp, vertical = 4.dp),
            text = message,
            style = TextStyle(
                color = MessageTextColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = SourceSansFontFamily
            ),
            textAlign = TextAlign.Start
        )
        // The dislike button has a fixed 40 dp width and the Call button takes weight 1f, so the
        // Call button fills the rest of the row.
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 10.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            HoodGrayOutlineButton(index, model, onItemClicked)
            Spacer(modifier = Modifier.width(8.dp))
            HoodGenericFilledButtonWithTextAndIcon(modifier = Modifier.weight(1f), index, model, onItemClicked)
        }
    }
}

/**
 * Filled Call button; zero content padding lets the icon and label fit inside the narrow card.
 */
@Composable
fun HoodGenericFilledButtonWithTextAndIcon(modifier: Modifier, index: Int, model: NotContactedListModel?, onItemClicked: (Int, PendingCardEvent, NotContactedListModel?) -> Unit) {
    Button(
        onClick = { onItemClicked(index, PendingCardEvent.PendingCardCallClick, model) },
        modifier = modifier,
        shape = RoundedCornerShape(6.dp),
        colors = ButtonDefaults.buttonColors(containerColor = FilledButtonColor),
        contentPadding = PaddingValues(horizontal = 0.dp, vertical = 0.dp)
    ) {
        Icon(imageVector = Icons.Default.Call, contentDescription = null, modifier = Modifier.size(16.dp))
        Spacer(modifier = Modifier.width(4.dp))
        Text(text = "Call")
    }
}

/**
 * Square close button that reports PendingCardDislike for this card's index and model.
 */
@Composable
fun HoodGrayOutlineButton(
    index: Int,
    model: NotContactedListModel?,
    onItemClicked: (Int, PendingCardEvent, NotContactedListModel?) -> Unit
) {
    OutlinedButton(
        onClick = { onItemClicked(index, PendingCardEvent.PendingCardDislike, model) },
        modifier = Modifier.width(40.dp),
        shape = RoundedCornerShape(6.dp),
        border = BorderStroke(1.dp, OutlineButtonBorderColor),
        contentPadding = PaddingValues(4.dp)
    ) {
        Icon(imageVector = Icons.Default.Close, contentDescription = null)
    }
}

/**
 * Draws the drawable whose resource id is passed as index inside a shadowed, bordered circle; the
 * modifier argument sizes only the inner Image, not the circle.
 */
@Composable
fun HoodImageWithBackground(
    modifier: Modifier = Modifier, index: Int, text: String? = null,
    colorFilter: ColorFilter? = null
) {
    Box(
        modifier = Modifier
            .shadow(
                elevation = 2.dp,
                shape = CircleShape,
                clip = true,
                spotColor = ComposeUtils.parseColor("#000000")
            )
            .background(color = ComposeUtils.parseColor("#F7F7F7"), shape = CircleShape)
            .border(BorderStroke(1.dp, ComposeUtils.parseColor("#F5F8F7")), CircleShape),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(id = index),
            contentDescription = text,
            modifier = modifier,
            contentScale = ContentScale.FillBounds,
            colorFilter = colorFilter
        )
    }
}

/**
 * Small icon next to one line of text; index is a drawable resource id and is drawn through
 * NBComposeImage's non-Coil path.
 */
@Composable
fun IconWithPrice(index: Int, text: String? = null, appendRs: Boolean = false) {
    Row(
        modifier = Modifier.wrapContentSize(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With appendRs, a null text still yields the resource string alone; without it, a null
        // text becomes an empty string below.
        val priceText = if (appendRs) stringResource(2131953061) + text.orEmpty() else text
        NBComposeImage(
            modifier = Modifier.size(14.dp),
            icon = index,
            contentDescription = "image"
        )
        Spacer(modifier = Modifier.width(4.dp))
        NBComposeText(
            text = priceText ?: "",
            style = TextStyle(
                color = colorResource(2131099776),
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = SourceSansFontFamily
            ),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * Thumbnail on the left with a price line and a size line stacked on the right.
 */
@Composable
fun ImageWithRightPriceSizeViews(thumbnail: String? = null, price: String? = null, propertyType: String? = null, area: String? = null, accommodationType: String? = null) {
    Row(
        modifier = Modifier.wrapContentSize().padding(start = 10.dp, top = 10.dp, end = 10.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        val areaText = area ?: ""
        // PG listings and listings without a usable area show the accommodation type instead
        val sizeText = if (!propertyType.equals("PG", ignoreCase = true) && !area.isNullOrEmpty() && area != "0") {
            // Example: propertyType "Flat" with area "1200" shows "1200"; "PG" with area "1200",
            // or "Flat" with area "0", shows accommodationType, and a null propertyType is treated
            // as not PG.
            areaText
        } else {
            accommodationType ?: ""
        }
        // useCoil = true routes an http thumbnail to Coil; if the thumbnail is null or empty and
        // no icon or bitmap is given, NBComposeImage draws nothing here.
        NBComposeImage(
            modifier = Modifier
                .width(74.dp)
                .height(54.dp)
                .background(Color.Transparent, RoundedCornerShape(8.dp))
                .clip(RoundedCornerShape(8.dp)),
            text = thumbnail,
            contentDescription = "image",
            useCoil = true
        )
        Spacer(modifier = Modifier.width(8.dp))
        Column(
            modifier = Modifier.wrapContentSize(),
            verticalArrangement = Arrangement.SpaceAround,
            horizontalAlignment = Alignment.Start
        ) {
            // The price line adds the resource string prefix, while the size line shows sizeText
            // as it is.
            IconWithPrice(2131232357, price, true)
            Spacer(modifier = Modifier.height(8.dp))
            IconWithPrice(2131231435, sizeText, false)
        }
    }
}

/**
 * index is the enabled-card count from MainComposable and is used only to decide whether the "View
 * all" card is added.
 */
@Composable
fun LazyRowComposable(
    data: List<NotContactedListModel?>,
    index: Int,
    onItemClicked: (Int, PendingCardEvent, NotContactedListModel?) -> Unit
) {
    val listState = rememberLazyListState()
    LazyRow(
        modifier = Modifier.wrapContentWidth().wrapContentHeight(),
        state = listState,
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start
    ) {
        // position is the index in the full list, including null and disabled entries, so it
        // matches the caller's list and not the visible order.
        itemsIndexed(data) { position, model ->
            CallLogCard(model, position, onItemClicked)
        }
        // trailing "view all" card
        if (index > 0) {
            item {
                // The trailing card reports -1 with a null model so the handler can tell it apart
                // from a real card.
                DefaultLastCard(onItemClicked)
            }
        }
    }
}

/**
 * Shows nothing when the list is null or empty, or when no entry is both non-null and enabled.
 */
@Composable
fun MainComposable(
    list: List<NotContactedListModel?>? = null,
    onItemClicked: (Int, PendingCardEvent, NotContactedListModel?) -> Unit
) {
    val scope = rememberCoroutineScope()
    // Example: [A enabled, null, B disabled] gives 1; the row still gets all three entries, with
    // null drawn as an empty card and B hidden.
    val countOfEnabledCards = list?.count { it != null && it.enabled } ?: 0

    if (!list.isNullOrEmpty()) {
        if (countOfEnabledCards > 0) {
            LaunchedEffect(Unit) {
                scope.launch(Dispatchers.IO) {
                }
            }
            // Titles and cards stack vertically, and only the title block is indented by 16 dp
            // with 30 dp above it.
            Column {
                Column(modifier = Modifier.wrapContentSize().padding(start = 16.dp, top = 30.dp)) {
                    TopTitleComposable(countOfEnabledCards)
                }
                // The count is passed as index, so with the guard above it is always at least 1
                // and the "View all" card is always added.
                LazyRowComposable(
                    data = list,
                    index = countOfEnabledCards,
                    onItemClicked = onItemClicked
                )
            }
        }
    }
}

/**
 * Emits the title row and then the count line with no container of its own, so the caller's Column
 * stacks them.
 */
@Composable
fun TopTitleComposable(index: Int) {
    TitleText()
    if (index > 0) {
        Text(
            text = buildAnnotatedString {
                withStyle(SpanStyle(color = PendingCountTextColor, fontSize = 14.sp, fontWeight = FontWeight.Bold)) {
                    append(index.toString())
                }
                withStyle(SpanStyle(color = PendingCountTextColor, fontSize = 14.sp, fontWeight = FontWeight.Normal)) {
                    append(" calls pending")
                }
            }
        )
    }
}

@Composable
fun TitleText() {
    // Title text followed by a small icon, aligned to each other's vertical centre.
    Row(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        NBComposeText(
            text = "Owners yet to be called",
            style = TextStyle(
                color = TitleTextColor,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = SourceSansFontFamily
            )
        )
        Spacer(modifier = Modifier.width(10.dp))
        // No text is given and useCoil is false, so NBComposeImage loads the icon id with
        // painterResource.
        NBComposeImage(
            modifier = Modifier.wrapContentSize(),
            icon = 2131232356,
            contentDescription = "",
            useCoil = false
        )
    }
}

/**
 * The trailing "View all" card has the same shadow and border as a CallLogCard but no fixed size;
 * its size comes only from the modifier passed in.
 */
@Composable
fun DefaultLastCard(onItemClicked: (Int, PendingCardEvent, NotContactedListModel?) -> Unit, modifier: Modifier = Modifier) {
    Card(
        modifier = modifier
            .shadow(elevation = 22.dp, shape = RoundedCornerShape(10.dp), spotColor = CardShadowColor)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                onItemClicked(-1, PendingCardEvent.ViewAllButtonClick, null)
            },
        shape = RoundedCornerShape(10.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 22.dp),
        border = BorderStroke(0.4.dp, CardBorderColor)
    ) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text(text = "View all")
        }
    }
}

/**
 * Rounded, white-bordered box whose whole area is filled by the moving shimmer.
 */
@Composable
fun LoadingState(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .border(1.dp, Color.White, RoundedCornerShape(14.dp))
            .background(Color.Transparent, RoundedCornerShape(14.dp))
    ) {
        Box(modifier = Modifier.fillMaxSize().loadingShimmer())
    }
}

// Animated diagonal gradient used as a loading placeholder
fun Modifier.loadingShimmer(): Modifier = composed {
    // Grey and transparent colours alternate, so the band shows two grey stripes.
    val shimmerColors = listOf(
        Color(0xFFE0E0E0),
        Color.Transparent,
        Color(0xFFE0E0E0),
        Color.Transparent
    )
    // composed gives each element that uses this modifier its own remembered transition.
    val transition = rememberInfiniteTransition()
    // The offset moves from 0 to 1000 px in one second and then jumps back to 0, so the sweep
    // always runs in one direction.
    val translate by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1000f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1000),
            repeatMode = RepeatMode.Restart
        )
    )
    // The gradient runs 500 px along the diagonal; at translate = 0 it spans (-500,-500) to (0,0),
    // and at 1000 it spans (500,500) to (1000,1000).
    background(
        brush = Brush.linearGradient(
            colors = shimmerColors,
            start = Offset(translate - 500f, translate - 500f),
            end = Offset(translate, translate)
        )
    )
}

/**
 * Shared text wrapper whose defaults are centred text and a single line.
 */
@Composable
fun NBComposeText(
    modifier: Modifier = Modifier,
    text: String,
    style: TextStyle = TextStyle(),
    textAlign: TextAlign = TextAlign.Center,
    maxLines: Int = 1,
    minLines: Int = 1,
    overflow: TextOverflow = TextOverflow.Visible,
    letterSpacing: TextUnit = TextUnit.Unspecified
) {
    // empty text keeps its place in the layout but is not drawn
    Text(
        text = text,
        modifier = modifier.alpha(if (text.isEmpty()) 0f else 1f),
        letterSpacing = letterSpacing,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
        minLines = minLines,
        style = style
    )
}

/**
 * Chooses an image source in a fixed order, first by useCoil and then by which of text, icon or
 * bitmap is set; only the first match is drawn.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun NBComposeImage(
    imageRequest: ImageRequest? = null,
    modifier: Modifier = Modifier,
    text: String? = null,
    painter: Painter? = null,
    bitmap: Bitmap? = null,
    icon: Int? = null,
    colorFilter: ColorFilter? = null,
    contentDescription: String,
    useCoil: Boolean = false,
    contentScale: ContentScale = ContentScale.FillBounds
) {
    if (useCoil) {
        // A text containing "http" is treated as a URL and any other non-empty text as a drawable
        // name; a match anywhere in the string counts.
        if (!text.isNullOrEmpty()) {
            if (!text.contains("http")) {
                // not a url: treat the text as the name of a local drawable
                Image(
                    painter = painterResource(id = ComposeUtils.getDrawableId(text, LocalContext.current)),
                    contentDescription = "Gradient background",
                    modifier = modifier
                )
            } else if (text.contains("svg")) {
                // Any URL that contains "svg" gets a loader with SvgDecoder; this loader is built
                // during composition rather than remembered.
                val imageLoader = ImageLoader.Builder(LocalContext.current)
                    .components { add(SvgDecoder.Factory()) }
                    .build()
                Image(
                    painter = rememberAsyncImagePainter(text, imageLoader),
                    contentDescription = "SVG Image",
                    modifier = modifier,
                    contentScale = contentScale
                )
            } else if (painter != null) {
                // imageRequest replaces the URL as the model when given, but it is used only here
                // and in the branch below, so it needs a non-empty http text that does not contain
                // "svg".
                AsyncImage(
                    model = imageRequest ?: text,
                    contentDescription = "",
                    modifier = modifier,
                    placeholder = painter,
                    contentScale = contentScale
                )
            } else {
                // Without a placeholder painter, the shimmer LoadingState is shown with the same
                // modifier until the image loads.
                SubcomposeAsyncImage(
                    model = imageRequest ?: text,
                    contentDescription = "",
                    modifier = modifier,
                    loading = { LoadingState(modifier) },
                    contentScale = contentScale
                )
            }
        } else if (icon != null) {
            // When no text is given, Coil loads the drawable resource id, and painter is used only
            // as the placeholder.
            AsyncImage(
                model = icon,
                contentDescription = "Gradient background",
                modifier = modifier,
                placeholder = painter,
                contentScale = contentScale,
                colorFilter = colorFilter
            )
        } else if (bitmap != null) {
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = "",
                modifier = modifier,
                contentScale = contentScale
            )
        }
    } else {
        // The non-Coil path always scales with FillBounds and ignores the contentScale argument.
        if (!text.isNullOrEmpty()) {
            if (text.contains("http")) {
                // Glide loads http URLs, with no svg special case on this path.
                GlideImage(
                    model = text,
                    contentDescription = contentDescription,
                    modifier = modifier,
                    contentScale = ContentScale.FillBounds
                )
            } else if (icon != null) {
                // A non-empty text that is not a URL uses the icon only when one is given; without
                // an icon nothing is drawn.
                Image(
                    painter = painterResource(id = icon),
                    contentDescription = contentDescription,
                    modifier = modifier,
                    contentScale = ContentScale.FillBounds,
                    colorFilter = colorFilter
                )
            }
        } else if (icon != null) {
            Image(
                painter = painterResource(id = icon),
                contentDescription = contentDescription,
                modifier = modifier,
                contentScale = ContentScale.FillBounds,
                colorFilter = colorFilter
            )
        } else {
            // With no text and no icon, a drawable resource inside a circular background is drawn;
            // the bitmap argument is never used on this path.
            HoodImageWithBackground(modifier, 2131232995, null)
        }
    }
}
