/*
 * Composable layouts for a home-services section: a full-width container with a background image
 * or animation, an optional title row, a header animation or image, two wide cards side by side, a
 * horizontally scrolling row of small cards, and a footer text strip. HomeServicesComponent is the
 * entry point; it hands the same HomeServicesWrapper and click callback down through HSCardLayout
 * to LargeCard and HSSmallItems. Every tap target reports a redirection URL, event name and event
 * type to that single callback. Images are shown from a decoded base64 bitmap when one decodes,
 * otherwise from a remote request. Animations are loaded by URL through AnimatedPreloader.
 */
package app.diwali.home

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
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import colors.accentColor
import colors.bottomTextColor
import colors.cardBorderColor
import colors.cardTextColor
import colors.gradientEndColor
import colors.titleTextColor
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.selrezo.app.features.diwali.composables.DoubleWidthCard
import com.selrezo.app.features.diwali.composables.HSCardItem
import com.selrezo.app.features.diwali.composables.HomeServicesWrapper
import com.selrezo.app.utilities.AppUtilities
import app.calllogs.ui.NBComposeImage
import app.calllogs.ui.NBComposeText
import fonts.FontStyles
import images.rememberImageRequest

/**
 * Renders the whole section from one HomeServicesWrapper. Children of the Box draw in order, so
 * the background image sits lowest, the optional background animation above it, and the Column of
 * content on top. Every clickable here uses indication = null, so taps give no ripple and only
 * invoke clicked with the (redirectionUrl, eventName, eventType) triple.
 */
@Composable
fun HomeServicesComponent(
    data: HomeServicesWrapper,
    clicked: (String?, String?, String?) -> Unit,
) {
    // The Box takes its height from the Column, because the background image below uses
    // matchParentSize and is measured after the other children to the Box's final size.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        // A decoded bitmap, when available, takes the place of the remote request.
        val bitmap = AppUtilities.decodeBase64Bitmap(data.backgroundImage ?: "")
        // The request is built on every composition, but it is only passed on when decoding gave
        // no bitmap; a null backgroundImage becomes an empty string for both calls.
        val request = rememberImageRequest(data.backgroundImage ?: "")
        // Either bitmap or imageRequest is set, never both: a decoded bitmap sends a null request
        // and empty text, otherwise the raw backgroundImage string goes in as text alongside the
        // request.
        NBComposeImage(
            imageRequest = if (bitmap != null) null else request,
            modifier = Modifier.matchParentSize(),
            text = if (bitmap == null) data.backgroundImage else "",
            bitmap = bitmap,
            contentDescription = "",
            useCoil = true,
            contentScale = ContentScale.Fit,
        )
        // The background animation is only composed for a non-null, non-empty URL;
        // AnimatedPreloader itself only guards against null.
        if (!data.backgroundLottie.isNullOrEmpty()) {
            AnimatedPreloader(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                    ) {
                        // Tapping the background animation sends the header's redirection and
                        // event fields, since the wrapper holds no separate target for the
                        // background.
                        clicked.invoke(
                            data.headerLottie?.redirectionUrl,
                            data.headerLottie?.eventName,
                            data.headerLottie?.eventType
                        )
                    },
                url = data.backgroundLottie,
                iterations = 1,
            )
        }

        // Content order from top to bottom: optional title row, header (animation, image or a 12dp
        // gap), the wide and small cards, then the footer text.
        Column(modifier = Modifier.fillMaxWidth()) {
            // The title row, including its "See All" link and icon, is skipped entirely when the
            // title is null or empty.
            if (!data.title.isNullOrEmpty()) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 22.dp, top = 20.dp, end = 24.dp, bottom = 2.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    NBComposeText(
                        modifier = Modifier,
                        text = data.title,
                        style = TextStyle(
                            color = titleTextColor,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = FontStyles.rBold,
                        ),
                    )
                    // The weighted spacer takes all leftover width, pushing "See All" and its icon
                    // to the end of the row.
                    Spacer(modifier = Modifier.weight(1f))
                    NBComposeText(
                        modifier = Modifier.clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                        ) {
                            clicked.invoke(
                                data.headerLottie?.redirectionUrl,
                                data.headerLottie?.eventName,
                                data.headerLottie?.eventType
                            )
                        },
                        text = "See All",
                        style = TextStyle(
                            color = accentColor,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = FontStyles.rBold,
                        ),
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    // Only the "See All" text is clickable; this trailing icon is drawn with the
                    // accent tint but has no click handler.
                    NBComposeImage(
                        modifier = Modifier.wrapContentSize(),
                        icon = 2131232284,
                        colorFilter = ColorFilter.tint(accentColor),
                        contentDescription = "",
                    )
                }
            }

            // Big New Layout
            if (data.headerLottie?.useLottie == true) {
                // This branch is only reached when headerLottie is non-null, since useLottie ==
                // true cannot hold on a null receiver, so its fields are read without safe calls.
                // The value passed as iterations picks the scale mode; with headerLottieScale null
                // it becomes 2, which maps to ContentScale.Inside.
                AnimatedPreloader(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(90.dp)
                        .padding(start = 44.dp, top = 0.dp, end = 44.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                        ) {
                            clicked.invoke(
                                data.headerLottie.redirectionUrl,
                                data.headerLottie.eventName,
                                data.headerLottie.eventType
                            )
                        },
                    url = data.headerLottie.lottie,
                    iterations = data.headerLottieScale ?: 2,
                )
            } else if (!data.headerLottie?.imageUrl.isNullOrEmpty()) {
                // Same bitmap-or-request choice as the background: a base64 string that decodes is
                // drawn directly, anything else is requested by URL.
                val headerBitmap = AppUtilities.decodeBase64Bitmap(data.headerLottie?.imageUrl ?: "")
                val headerRequest = rememberImageRequest(data.headerLottie?.imageUrl ?: "")
                NBComposeImage(
                    imageRequest = if (headerBitmap != null) null else headerRequest,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(100.dp)
                        .padding(horizontal = 24.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                        ) {
                            clicked.invoke(
                                data.headerLottie?.redirectionUrl,
                                data.headerLottie?.eventName,
                                data.headerLottie?.eventType
                            )
                        },
                    text = if (headerBitmap == null) data.headerLottie?.imageUrl else "",
                    painter = painterResource(2131231752),
                    bitmap = headerBitmap,
                    icon = 2131231752,
                    contentDescription = "",
                    useCoil = true,
                    contentScale = ContentScale.Fit,
                )
            } else {
                // With neither a header animation nor a header image, a 12dp gap stands in for the
                // header.
                Spacer(modifier = Modifier.height(12.dp))
            }

            // This 2dp gap is added in all three header cases, directly above the card layout.
            Spacer(modifier = Modifier.height(2.dp))
            HSCardLayout(data = data, clicked = clicked)

            // The first padding sits outside the background, so the 12dp top gap stays untinted;
            // the second padding is inside it. The gradient runs from transparent into
            // gradientEndColor behind right-aligned text, and a null bottomText shows as an empty
            // strip.
            NBComposeText(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp)
                    .background(Brush.linearGradient(listOf(Color.Transparent, gradientEndColor)))
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                text = data.bottomText ?: "",
                style = TextStyle(
                    color = bottomTextColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontStyles.rRegular,
                ),
                textAlign = TextAlign.End,
            )
        }
    }
}

/**
 * Loads a Lottie animation from a URL and plays it in a continuous loop. Despite its name, the
 * iterations parameter never changes how many times it plays; it only picks the content scale.
 */
@Composable
fun AnimatedPreloader(
    modifier: Modifier = Modifier,
    url: String?,
    iterations: Int = 0,
) {
    // A null URL composes nothing, so callers get an empty slot rather than a placeholder.
    if (url == null) return

    // The composition is fetched from the network and stays null until loaded; LottieAnimation
    // draws nothing for a null composition, so the area is blank until then.
    val composition by rememberLottieComposition(LottieCompositionSpec.Url(url))
    // Int.MAX_VALUE is the value the Lottie library uses for looping forever, so with isPlaying
    // true the animation restarts at each end.
    val progress by animateLottieCompositionAsState(
        composition = composition,
        isPlaying = true,
        iterations = Int.MAX_VALUE
    )

    // Progress is passed as a lambda so it is read while drawing rather than during composition,
    // which avoids recomposing this function on every animation frame.
    LottieAnimation(
        composition = composition,
        progress = { progress },
        modifier = modifier,
        // iterations selects how the animation is scaled into its bounds
        contentScale = when (iterations) {
            // For example, the background animation passes 1 and gets Crop, the header defaults to
            // 2 and gets Inside, LargeCard uses the default 0 and gets Fit, and any other value
            // such as 5 also falls back to Fit.
            0 -> ContentScale.Fit
            1 -> ContentScale.Crop
            2 -> ContentScale.Inside
            else -> ContentScale.Fit
        },
    )
}

/**
 * Draws one small service card: an 86dp image above up to two lines of centred text. The card has
 * asymmetric rounded corners, 20dp at top-start and bottom-end and 8dp at the other two.
 */
@Composable
fun HSCardItemCompose(
    item: HSCardItem,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first, so the padding and click added by HSSmallItems lie
    // outside the shadow. The shadow is applied before the white background and border so it is
    // drawn beneath them, all with the same corner shape.
    Column(
        modifier = modifier
            .shadow(
                elevation = 6.dp,
                shape = RoundedCornerShape(topStart = 20.dp, topEnd = 8.dp, bottomEnd = 20.dp, bottomStart = 8.dp),
                ambientColor = Color(0xFFBDB0B0),
                spotColor = Color(0xFFBDB0B0),
            )
            .wrapContentWidth()
            .wrapContentHeight()
            .background(
                Color.White,
                RoundedCornerShape(topStart = 20.dp, topEnd = 8.dp, bottomEnd = 20.dp, bottomStart = 8.dp)
            )
            .border(
                1.dp,
                cardBorderColor,
                RoundedCornerShape(topStart = 20.dp, topEnd = 8.dp, bottomEnd = 20.dp, bottomStart = 8.dp)
            )
    ) {
        // Same bitmap-or-request choice as above; a null image is treated as an empty string.
        val bitmap = AppUtilities.decodeBase64Bitmap(item.image ?: "")
        val request = rememberImageRequest(item.image ?: "")
        // The 8dp padding comes before the white background, so the drawn image area inside the
        // 86dp box is 70dp square.
        NBComposeImage(
            imageRequest = if (bitmap == null) request else null,
            modifier = Modifier
                .size(86.dp)
                .padding(8.dp)
                .background(
                    Color.White,
                    RoundedCornerShape(topStart = 20.dp, topEnd = 8.dp, bottomEnd = 20.dp, bottomStart = 8.dp)
                ),
            text = if (bitmap == null) item.image else "",
            bitmap = bitmap,
            contentDescription = "",
            useCoil = true,
            contentScale = ContentScale.Fit,
        )
        // The text width equals the 86dp image size, which fixes the card's width; longer labels
        // are cut to two lines and ending in an ellipsis.
        NBComposeText(
            modifier = Modifier
                .width(86.dp)
                .wrapContentHeight()
                .padding(start = 2.dp, end = 2.dp, bottom = 8.dp),
            text = item.text ?: "",
            style = TextStyle(
                color = cardTextColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = FontStyles.rRegular,
            ),
            textAlign = TextAlign.Center,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Lays out the small cards in a LazyRow whose scroll state is owned by the caller. Cards get 16dp
 * of content padding at the row ends and 8dp of horizontal padding each, so neighbouring cards sit
 * 16dp apart.
 */
@Composable
fun HSSmallItems(
    listState: LazyListState,
    data: HomeServicesWrapper,
    clicked: (String?, String?, String?) -> Unit,
) {
    // SMALL ITEMS LAYOUT
    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        state = listState,
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
    ) {
        // A null hsCardList shows an empty row; no items are emitted, so no click handler below
        // can run.
        val list = data.hsCardList ?: emptyList()
        // The index is kept because the click handler looks the card up again in data.hsCardList
        // instead of using item.
        itemsIndexed(list) { index, item ->
            HSCardItemCompose(
                item = item,
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                    ) {
                        // The non-null assertion relies on this lambda only existing for an index
                        // of a non-null hsCardList, as established by the empty-list fallback
                        // above.
                        clicked.invoke(
                            data.hsCardList!![index].redirectionUrl,
                            data.hsCardList[index].eventName,
                            data.hsCardList[index].eventType
                        )
                    },
            )
        }
    }
}

/**
 * Places the two wide cards side by side, then the small-card row beneath them. Each wide card
 * reports its own doubleWidthCard fields when tapped, whether it shows an animation or an image.
 */
@Composable
fun HSCardLayout(
    data: HomeServicesWrapper,
    clicked: (String?, String?, String?) -> Unit,
) {
    // The scroll state is remembered here and passed down, so the small-card row keeps its scroll
    // position when HSSmallItems recomposes.
    val listState = rememberLazyListState()

    Column(modifier = Modifier.wrapContentHeight()) {
        // Both cards' modifiers are built inside this Row's scope so that weight(1f) applies; each
        // card gets half of the width left after the 16dp spacer and 24dp side padding.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = 24.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            // BIG CARD
            LargeCard(
                doubleWidthCard = data.doubleWidthCard1,
                lottieModifier = Modifier
                    .shadow(
                        elevation = 6.dp,
                        shape = RoundedCornerShape(topStart = 20.dp, topEnd = 8.dp, bottomEnd = 20.dp, bottomStart = 8.dp),
                        ambientColor = Color(0xFFBDB0B0),
                        spotColor = Color(0xFFBDB0B0),
                    )
                    .fillMaxWidth()
                    .weight(1f)
                    .height(86.dp)
                    .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 8.dp, bottomEnd = 20.dp, bottomStart = 8.dp))
                    .background(Color.LightGray)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                    ) {
                        // The first card's animation variant has a fixed 86dp height and a light
                        // grey fill behind the animation; its image variant sets no height and
                        // takes it from the image content.
                        clicked.invoke(
                            data.doubleWidthCard1?.redirectionUrl,
                            data.doubleWidthCard1?.eventName,
                            data.doubleWidthCard1?.eventType
                        )
                    },
                imageModifier = Modifier
                    .shadow(
                        elevation = 6.dp,
                        shape = RoundedCornerShape(topStart = 20.dp, topEnd = 8.dp, bottomEnd = 20.dp, bottomStart = 8.dp),
                        ambientColor = Color(0xFFBDB0B0),
                        spotColor = Color(0xFFBDB0B0),
                    )
                    .weight(1f)
                    .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 8.dp, bottomEnd = 20.dp, bottomStart = 8.dp))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                    ) {
                        clicked.invoke(
                            data.doubleWidthCard1?.redirectionUrl,
                            data.doubleWidthCard1?.eventName,
                            data.doubleWidthCard1?.eventType
                        )
                    },
            )
            // Fixed 16dp gap between the two wide cards.
            Spacer(modifier = Modifier.width(16.dp))
            // The second card uses the same shadow, shape and click wiring as the first, but its
            // animation variant has a white rounded background and its image variant also asks for
            // full width before the weight.
            LargeCard(
                doubleWidthCard = data.doubleWidthCard2,
                lottieModifier = Modifier
                    .shadow(
                        elevation = 6.dp,
                        shape = RoundedCornerShape(topStart = 20.dp, topEnd = 8.dp, bottomEnd = 20.dp, bottomStart = 8.dp),
                        ambientColor = Color(0xFFBDB0B0),
                        spotColor = Color(0xFFBDB0B0),
                    )
                    .fillMaxWidth()
                    .weight(1f)
                    .height(86.dp)
                    .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 8.dp, bottomEnd = 20.dp, bottomStart = 8.dp))
                    .background(
                        Color.White,
                        RoundedCornerShape(topStart = 20.dp, topEnd = 8.dp, bottomEnd = 20.dp, bottomStart = 8.dp)
                    )
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                    ) {
                        clicked.invoke(
                            data.doubleWidthCard2?.redirectionUrl,
                            data.doubleWidthCard2?.eventName,
                            data.doubleWidthCard2?.eventType
                        )
                    },
                imageModifier = Modifier
                    .shadow(
                        elevation = 6.dp,
                        shape = RoundedCornerShape(topStart = 20.dp, topEnd = 8.dp, bottomEnd = 20.dp, bottomStart = 8.dp),
                        ambientColor = Color(0xFFBDB0B0),
                        spotColor = Color(0xFFBDB0B0),
                    )
                    .fillMaxWidth()
                    .weight(1f)
                    .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 8.dp, bottomEnd = 20.dp, bottomStart = 8.dp))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                    ) {
                        clicked.invoke(
                            data.doubleWidthCard2?.redirectionUrl,
                            data.doubleWidthCard2?.eventName,
                            data.doubleWidthCard2?.eventType
                        )
                    },
            )
        }
        // 16dp separates the wide cards from the small-card row.
        Spacer(modifier = Modifier.height(16.dp))
        HSSmallItems(
            listState = listState,
            data = data,
            clicked = clicked,
        )
    }
}

/**
 * Shows one wide card either as an animation or as an image, using the modifier that matches the
 * chosen variant. A null card goes to the image branch with an empty string, since useLottie ==
 * true fails on null.
 */
@Composable
fun LargeCard(
    doubleWidthCard: DoubleWidthCard?,
    lottieModifier: Modifier,
    imageModifier: Modifier,
) {
    // Only an explicit true selects the animation; false or null falls through to the image.
    if (doubleWidthCard?.useLottie == true) {
        // iterations is left at its default 0, so the animation is scaled with Fit; a null lottie
        // URL makes AnimatedPreloader return and the card area stays empty.
        AnimatedPreloader(
            modifier = lottieModifier,
            url = doubleWidthCard?.lottie,
        )
    } else {
        // Same base64-first choice as the other images, with a null card or imageUrl becoming an
        // empty string.
        val bitmap = AppUtilities.decodeBase64Bitmap(doubleWidthCard?.imageUrl ?: "")
        val request = rememberImageRequest(doubleWidthCard?.imageUrl ?: "")
        // Unlike the other images here, the wide card uses Crop, filling its clipped rounded
        // bounds and trimming any overflow.
        NBComposeImage(
            imageRequest = if (bitmap == null) request else null,
            modifier = imageModifier,
            text = if (bitmap == null) doubleWidthCard?.imageUrl else "",
            bitmap = bitmap,
            contentDescription = "",
            useCoil = true,
            contentScale = ContentScale.Crop,
        )
    }
}
