/*
 * Small Compose building blocks for listing cards: a horizontal pager of fixed-width pages, a row
 * of bar-shaped page indicators, and thin wrappers over Coil's AsyncImage and Material3 Text with
 * preset defaults. The pager and the indicator share no state, so a caller that wants them in step
 * passes the pager's current page as selectedIndex and its page count as count.
 */
package listing.viewholders

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import kotlin.math.min

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun AutoSlidingCarousel(
    pagerState: PagerState,
    itemCount: Int,
    itemContent: @Composable (Int) -> Unit,
) {
    // Every page is 110dp wide with 10dp gaps whatever the screen width, so several pages can be
    // visible at once. The number of pages comes from pagerState, since none is passed here, and
    // itemContent receives each page index.
    HorizontalPager(
        state = pagerState,
        modifier = Modifier.wrapContentSize(),
        pageSize = PageSize.Fixed(110.dp),
        pageSpacing = 10.dp
    ) { idx ->
        itemContent(idx)
    }
}
@Composable
fun DotsIndicator(
    modifier: Modifier = Modifier, count: Int, selectedIndex: Int
) = LazyRow(modifier = modifier.wrapContentWidth().wrapContentHeight()) {
    // Clamps the highlight to the last dot, so an index past the end still marks one: for count 3
    // and selectedIndex 5, dot 2 is selected. A negative index matches no dot, and count 0 draws
    // nothing.
    val _selectedIndex = min(selectedIndex, count - 1)
    items(count) { index ->
        // Only the outer corners of the first and last dot are rounded.
        val topStartSize = if (index == 0) 2.dp else 0.dp
        val bottomStartSize = if (index == 0) 2.dp else 0.dp
        // For count 1 the single dot is both first and last, so all four corners get the 2dp
        // radius.
        val topEndSize = if (index == count - 1) 2.dp else 0.dp
        val bottomEndSize = if (index == count - 1) 2.dp else 0.dp
        // Each dot is a 30dp by 2dp bar. The selected one is drawn fully opaque and the rest in a
        // translucent colour.
        IndicatorDot(
            modifier = Modifier.width(30.dp).height(2.dp),
            color = Color(if (index == _selectedIndex) 0xFFAEB3C0 else 0x99BCC1CE),
            shape = RoundedCornerShape(
                topStart = topStartSize,
                bottomStart = bottomStartSize,
                topEnd = topEndSize,
                bottomEnd = bottomEndSize
            )
        )
    }
}
@Composable
fun IndicatorDot(modifier: Modifier = Modifier, color: Color, shape: Shape) {
    // Clipping before background makes the colour fill only the shape, so the rounded corners
    // show.
    Box(modifier = modifier.clip(shape).background(color))
}
@Composable
fun NBComposeImage(
    modifier: Modifier = Modifier,
    url: String? = null,
    painter: Painter? = null,
    contentScale: ContentScale = ContentScale.Crop
) {
    // The url is the load model, and the painter is used only as the placeholder while loading.
    // The image is given an empty content description.
    AsyncImage(
        model = url, contentDescription = "", modifier = modifier, placeholder = painter,
        contentScale = contentScale
    )
}
@Composable
fun NBComposeText(
    modifier: Modifier = Modifier,
    text: String,
    style: TextStyle = TextStyle(),
    textAlign: TextAlign = TextAlign.Start,
    maxLines: Int = 1,
    overflow: TextOverflow = TextOverflow.Ellipsis
) {
    // Empty text is made fully transparent through alpha. With softWrap off, a default of one line
    // and ellipsis overflow, long text is cut to a single ellipsized line.
    Text(
        text = text,
        modifier = modifier.alpha(if (text.isEmpty()) 0f else 1f),
        textAlign = textAlign,
        overflow = overflow,
        softWrap = false,
        maxLines = maxLines,
        style = style
    )
}
