/*
 * Renders personalized recommendation images with Compose inside a data-binding row, under a fixed
 * heading. On each bind, bind sets the composition strategy and replaces the content with a lambda
 * that captures the new wrapper. RenderContent chooses a layout by list size. Exactly three items
 * go in an equal-width row with a small bar below. Any other list, including an empty one, goes in
 * a paged auto-sliding carousel followed by a dot indicator, and a null list shows only the
 * heading and spacer. Every image tap reports PersonalizedRecommendationItemClicked with the
 * tapped item through the inherited action listener and the holder's position.
 */
package listing.viewholders

import android.os.Bundle
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.databinding.ViewDataBinding
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.PersonalizedRecommendationsData
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.PersonalizedRecommendationsDataWrapper
import app.enums.ListingCardEvent
import app.listing.handlers.NoteActionListener
import app.theme2.ColorPalette4
import app.theme.bodyFontFamily
import app.databinding.ComposeViewBinding
import app.binding.BindingViewHolder

class PersonalizedRecommendationsViewHolder(
    binding: ViewDataBinding,
    uiAction: NoteActionListener<ListingCardEvent>,
    private val bundle: Bundle? = null,
): BindingViewHolder<PersonalizedRecommendationsDataWrapper, ListingCardEvent>(binding, uiAction) {

    override fun bind(viewData: PersonalizedRecommendationsDataWrapper) {
        super.bind(viewData)
        // If the binding is not a ComposeViewBinding, bind returns before any content is set, so
        // the row shows nothing from this model.
        val itemView = binding as? ComposeViewBinding ?: return
         itemView.composeView.apply {
             // Set before setContent so the new composition follows it: inside RecyclerView's pool
             // it is disposed when the holder is released from the pool, not on every detach,
             // which lets a recycled holder reuse it.
             setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool)
             setContent {
                 RenderContent(viewData)
             }

        }
    }

    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    private fun RenderContent(wrapper: PersonalizedRecommendationsDataWrapper) {
        Column(
            modifier = Modifier
                .background(ColorPalette4.Swatch01)
                .padding(10.dp)
                .fillMaxWidth()
        ) {
            // Traced cases: null goes to the else branch with a page count of 0 and renders
            // nothing after the spacer; an empty list also goes to the else branch, giving a
            // zero-item carousel and DotsIndicator with 0 and 0.
            val dataList: List<PersonalizedRecommendationsData>? =
                wrapper.personalizedRecommendationsDataList

            Text(
                text = "Curated Collections for you",
                style = TextStyle(
                    color = ColorPalette4.Swatch05,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Thin,
                    fontFamily = bodyFontFamily
                )
            )
            Spacer(modifier = Modifier.height(8.dp))
            // Exactly three items are laid out side by side; anything else goes into a carousel
            if(!dataList.isNullOrEmpty() && dataList.size == 3){
                Row(
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                )
                {
                        // Each remember here is tied to its call position in the loop, so each of
                        // the three fixed items keeps its own interaction source; indication =
                        // null turns off the press ripple.
                        dataList.forEach { data ->
                            val interactionSource = remember { MutableInteractionSource() }
                            // weight(1f) splits what is left of the row width after the two 6dp
                            // gaps into three equal shares, and each image is 126dp tall.
                            NBComposeImage(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .weight(1f)
                                    .height(126.dp)
                                    .clickable(
                                        interactionSource = interactionSource,
                                        indication = null,
                                        onClick = {
                                            actionListener.onUiAction(
                                                position,
                                                ListingCardEvent.PersonalizedRecommendationItemClicked,
                                                data
                                            )
                                        }),
                                url = data.componentData?.url
                            )
                        }
                }
                Spacer(modifier = Modifier.height(10.dp))
                // Draws an empty 40 by 2dp rounded bar centred under the row.
                Surface(
                    modifier = Modifier
                        .width(40.dp)
                        .height(2.dp)
                        .align(Alignment.CenterHorizontally),
                    shape = RoundedCornerShape(2.dp),
                    color = Color(0xFFAEB3C0),
                    content = {}
                )
            }else {
                // The page count lambda falls back to 0 for a null list, and the remembered state
                // keeps currentPage across recompositions of this content.
                val pagerState = rememberPagerState(initialPage = 0) { dataList?.size ?: 0 }
                if (dataList != null) {
                    // itemContent receives the page index as it, and that index picks the item for
                    // both the image URL and the click payload.
                    AutoSlidingCarousel(
                        pagerState = pagerState,
                        itemCount = dataList.size,
                        itemContent = {
                            val interactionSource = remember { MutableInteractionSource() }
                            NBComposeImage(
                                modifier = Modifier
                                    .width(110.dp)
                                    .height(126.dp)
                                    .clickable(
                                        interactionSource = interactionSource,
                                        indication = null,
                                        onClick = {
                                            actionListener.onUiAction(
                                                position,
                                                ListingCardEvent.PersonalizedRecommendationItemClicked,
                                                dataList[it]
                                            )
                                        }),
                                url = dataList[it].componentData?.url
                            )
                        })
                    Spacer(modifier = Modifier.height(10.dp))
                    // Both values come from integer division of the size. With 7 items the second
                    // argument is 3, and the third is currentPage capped at 3, so pages 3 to 6 all
                    // pass 3. With one item both arguments are 0.
                    DotsIndicator(
                        Modifier
                            .padding(horizontal = 8.dp, vertical = 6.dp)
                            .align(Alignment.CenterHorizontally),
                        dataList.size/2,
                        minOf(dataList.size/2, pagerState.currentPage)
                    )
                }
            }
        }
    }
}
