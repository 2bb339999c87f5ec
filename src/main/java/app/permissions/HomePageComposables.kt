/*
 * Draws a switchable home-page pill that shows either a home-services strip or a property-search
 * strip, both filled from a nullable HomePagePillConfig. ServicesComposable holds the Boolean that
 * picks the strip, and a tap on either strip flips it and reports the new value. Each strip is a
 * fixed-height rounded Box with a background image and a Row of content on top. Where a strip
 * checks AppUtilities for a cached bitmap under an image URL, the bitmap is drawn directly;
 * otherwise buildImageRequest loads the URL with Coil, and its default listener saves the result
 * as Base64 under that same URL.
 */
package app.permissions

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.MarqueeAnimationMode
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.selrezo.app.R
import com.selrezo.app.models.HomePagePillConfig
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.CrashLogger
import app.theme2.ColorPalette
import app.theme2.Fonts
import app.components.NBComposeImage
import app.components.NBComposeText

/**
 * Box height is fixed at 32dp. Children are drawn in order, so the background image is painted
 * first and HomeServicesDataComponent is layered over it.
 */
@Composable
fun HomeServicesComposable(
    config: HomePagePillConfig?,
    initialSwitchState: Boolean,
    onSwitchStateChanged: (Boolean) -> Unit,
) {
    // The click has no ripple (indication = null). It sends the inverse of initialSwitchState
    // rather than setting a value, so the caller decides what to do with the toggle.
    Box(modifier = Modifier.fillMaxWidth().height(32.dp)
        .background(Color.White, RoundedCornerShape(20.dp))
        .border(0.5.dp, ColorPalette.homeServicesBorderColor(), RoundedCornerShape(20.dp))
        .clickable(interactionSource = remember {
            MutableInteractionSource()
        }, indication = null) { onSwitchStateChanged(!initialSwitchState) }) {
        // A null config or URL falls back to an empty string, and that string is also used as the
        // cache lookup key.
        val cachedBitmap = AppUtilities.Instance.getCachedBitmap(config?.homeServicesData?.backgroundImageUrl ?: "")
        // The request is built on every composition, but it is passed to NBComposeImage only when
        // no cached bitmap was found.
        val imageRequest = buildImageRequest(config?.homeServicesData?.backgroundImageUrl ?: "")
        // Either the cached bitmap or the request-plus-URL pair is handed over, never both. With a
        // cache hit, imageRequest is null and imageUrl is empty.
        NBComposeImage(
            imageRequest = if (cachedBitmap != null) null else imageRequest,
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(20.dp)),
            imageUrl = if (cachedBitmap != null) {
                ""
            } else {
                config?.homeServicesData?.backgroundImageUrl ?: ""
            },
            bitmapFromCache = cachedBitmap,
            contentDescription = "",
            isCrossFade = true,
            contentScale = ContentScale.FillBounds
        )
        HomeServicesDataComponent(config)
    }
}

/**
 * Lays out the home-services content in a row: the logo image, a centred divider and an endlessly
 * scrolling text.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun HomeServicesDataComponent(config: HomePagePillConfig?) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 8.dp, end = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Uses the same cache-or-network choice as the background, here keyed on mainImageUrl.
        val imageBitmap = AppUtilities.Instance.getCachedBitmap(config?.homeServicesData?.mainImageUrl ?: "")
        NBComposeImage(
            imageRequest = if (imageBitmap == null) buildImageRequest(config?.homeServicesData?.mainImageUrl ?: "") else null,
            modifier = Modifier
                .height(18.dp)
                .width(80.dp)
                .padding(start = 4.dp, end = 4.dp),
            imageUrl = if (imageBitmap == null) {
                config?.homeServicesData?.mainImageUrl ?: ""
            } else {
                ""
            },
            bitmapFromCache = imageBitmap,
            contentDescription = "",
            isCrossFade = true,
            contentScale = ContentScale.Fit
        )
        // The two equal-weight spacers share the leftover width, so the divider sits midway
        // between the logo and the text.
        Spacer(Modifier.weight(1f))
        NBComposeImage(
            resourceId = R.drawable.servicesdivider,
            contentDescription = ""
        )
        Spacer(Modifier.weight(1f))
        // With iterations set to Int.MAX_VALUE, Immediately mode and zero delay, the text scrolls
        // from the first frame without stopping, and only when it is wider than its space.
        NBComposeText(
            textModifier = Modifier
                .fillMaxWidth()
                .padding(start = 4.dp, end = 4.dp)
                .basicMarquee(
                    iterations = Int.MAX_VALUE,
                    animationMode = MarqueeAnimationMode.Immediately,
                    delayMillis = 0
                ),
            text = config?.homeServicesData?.marqueeText ?: "",
            textStyles = TextStyle(
                fontSize = 14.sp,
                color = Color(0xFF000000),
                fontFamily = Fonts.setupCustomFont(),
                fontWeight = FontWeight.Normal
            )
        )
    }
}

/**
 * Same structure as HomeServicesComposable, but with the property-search border and data. Its tap
 * likewise reports the inverted state.
 */
@Composable
fun PropertySearchComposable(
    config: HomePagePillConfig?,
    initialSwitchState: Boolean,
    onSwitchStateChanged: (Boolean) -> Unit,
) {
    Box(modifier = Modifier.fillMaxWidth().height(32.dp)
        .background(Color.White, RoundedCornerShape(20.dp))
        .border(0.5.dp, ColorPalette.propertySearchBorderColor(), RoundedCornerShape(20.dp))
        .clickable(interactionSource = remember {
            MutableInteractionSource()
        }, indication = null) { onSwitchStateChanged(!initialSwitchState) })
    {
        val cachedBitmap = AppUtilities.Instance.getCachedBitmap(config?.propertySearchData?.backgroundImageUrl ?: "")
        val imageRequest = buildImageRequest(config?.propertySearchData?.backgroundImageUrl ?: "")
        // matchParentSize makes the background take the Box's final size (full width × 32dp)
        // without changing how the Box measures itself.
        NBComposeImage(
            imageRequest = if (cachedBitmap == null) imageRequest else null,
            modifier = Modifier
                .matchParentSize()
                .clip(RoundedCornerShape(20.dp)),
            imageUrl = if (cachedBitmap != null) {
                ""
            } else {
                config?.propertySearchData?.backgroundImageUrl ?: ""
            },
            bitmapFromCache = cachedBitmap,
            contentDescription = "",
            isCrossFade = true,
            contentScale = ContentScale.FillBounds
        )
        PropertySearchDataComponent(config)
    }
}

/**
 * Lays out the property-search content: a small icon, a fixed-width marquee, a centred divider and
 * a search-button image.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun PropertySearchDataComponent(config: HomePagePillConfig?) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 12.dp, end = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // This icon and the search image below are loaded straight from their URLs. No
        // cached-bitmap check and no buildImageRequest are used, so the Base64 saving listener
        // does not run for them.
        NBComposeImage(
            modifier = Modifier.size(14.dp),
            imageUrl = config?.propertySearchData?.sideIconUrl ?: "",
            contentDescription = "",
            isCrossFade = true,
        )
        // The width is fixed at 120dp, so longer text scrolls inside that box instead of pushing
        // the divider to the side.
        NBComposeText(
            textModifier = Modifier
                .width(120.dp)
                .padding(start = 4.dp, end = 4.dp)
                .basicMarquee(
                    iterations = Int.MAX_VALUE,
                    animationMode = MarqueeAnimationMode.Immediately,
                    delayMillis = 0
                ),
            text =  config?.propertySearchData?.marqueeText ?: "",
            textStyles = TextStyle(
                fontSize = 14.sp,
                color = ColorPalette.propertySearchTextColor(),
                fontFamily = Fonts.setupCustomFont(),
                fontWeight = FontWeight.Normal
            )
        )
        Spacer(Modifier.weight(1f))
        NBComposeImage(
            resourceId = R.drawable.servicesdivider,
            contentDescription = ""
        )
        Spacer(Modifier.weight(1f))
        // The searchbutton_bg drawable shows as a placeholder until mainImageUrl loads. Crop fills
        // the 105×16dp area and trims any overflow.
        NBComposeImage(
            contentDescription = "",
            modifier = Modifier
                .height(16.dp)
                .width(105.dp)
                .padding(start = 4.dp, top = 1.dp),
            placeholder = painterResource(R.drawable.searchbutton_bg),
            imageUrl = config?.propertySearchData?.mainImageUrl ?: "",
            contentScale = ContentScale.Crop,
        )
    }
}

/**
 * Shows PropertySearchComposable when the state is true and HomeServicesComposable otherwise. Both
 * get the same config and a callback that updates the state, then notifies clickListener.
 */
@Composable
fun ServicesComposable(
    clickListener: (Boolean) -> Unit,
    config: HomePagePillConfig?,
    state: MutableState<Boolean>,
) {
    // remember keeps the MutableState passed on first composition, and the delegate reads and
    // writes that object. Changing it therefore recomposes this function and is also visible to
    // the caller holding the same state.
    var newSwitchState by remember { state }
    when (newSwitchState) {
        true -> {
            PropertySearchComposable(
                config = config,
                initialSwitchState = newSwitchState,
            ) { checked ->
                newSwitchState = checked
                // The state is written before clickListener runs, so the listener gets the new
                // value. For example, a tap while false sets true, calls clickListener(true) and
                // swaps in the property-search strip.
                clickListener(newSwitchState)
            }
        }

        else -> {
            HomeServicesComposable(
                config = config,
                initialSwitchState = newSwitchState,
            ) { checked ->
                newSwitchState = checked
                clickListener(newSwitchState)
            }
        }
    }
}

@Composable
fun buildImageRequest(link: String, listener: ImageRequest.Listener?= null): ImageRequest {
    // link serves as the data source and as both the memory and disk cache keys. Two requests with
    // the same link therefore share Coil cache entries, and that same link is also the key used
    // with getCachedBitmap and saveImageCache.
    return ImageRequest.Builder(LocalContext.current).data(link).listener(
        listener ?: object : ImageRequest.Listener {
            // Stores the loaded image as Base64 under its link
            override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                // The default listener runs only after a successful load. Failed loads call
                // nothing here, so no Base64 entry is written for them.
                super.onSuccess(request, result)
                CrashLogger.log("image_Cache", "image load onSuccess")
                val bitmapDrawable = result.drawable
                val base64String = AppUtilities.Instance.drawableToBase64(bitmapDrawable)
                AppPreferences.saveImageCache(link, base64String)
            }
        }
    ).memoryCacheKey(link).diskCacheKey(link).diskCachePolicy(CachePolicy.ENABLED)
        .networkCachePolicy(CachePolicy.ENABLED).build()
}
