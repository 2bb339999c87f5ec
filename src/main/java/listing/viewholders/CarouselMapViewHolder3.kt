/*
 * Binds a horizontal carousel of cards inside a list row. Each bind records the row's layout
 * position in the bundle the nested adapter was built with, styles the title, and attaches the
 * nested adapter and pager indicator. It then swaps in a fresh scroll listener that wraps the
 * carousel back to its start, and submits the card list last. The nested adapter is created on
 * first use and reused across binds.
 */
package listing.viewholders

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.BindingListAdapter
import app.binding.BindingViewHolder
import app.enums.ListingCardEvent
import app.listing.adapter.CarouselCardDelegate
import app.listing.handlers.NoteActionListener
import com.selrezo.app.R
import app.databinding.PropertyCarouselBinding
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed

class CarouselMapViewHolder3(
    binding: ViewDataBinding, uiAction: NoteActionListener<ListingCardEvent>
) : BindingViewHolder<PropertyListItemSealed.CarouselMapModel, ListingCardEvent>(
    binding, uiAction
) {
    /**
     * Created once per holder and given to the nested adapter. Each bind writes the row position
     * into it under "parent_adapter_position" before the cards are submitted.
     */
    private val cardExtras = Bundle()

    /**
     * Lazy for the holder's lifetime; the parent position in its extras is refreshed on each bind.
     */
    private val adapter: BindingListAdapter<PropertyListItemSealed.CarouselCardModel, ListingCardEvent> by lazy {
        BindingListAdapter(
            CarouselCardDelegate(),
            actionListener,
            cardExtras)
    }

    /**
     * Kept so the next bind can remove this listener before adding its own; otherwise rebinding
     * would stack listeners that each capture an older item.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null

    override fun bind(viewData: PropertyListItemSealed.CarouselMapModel) {
        super.bind(viewData)
        if (binding !is PropertyCarouselBinding) return
        binding.executePendingBindings()
        cardExtras.putInt("parent_adapter_position", layoutPosition)
        // textLength holds the title string itself. The part from its first " R" (the space
        // included) to the end is made bold and red; for example, with " R" at index 12 of a
        // 20-character string, indices 12 to 19 are styled.
        val textLength = (binding as PropertyCarouselBinding ).titleView.context.getString(R.string.show_rented_carousel)
        val titleText: Spannable = SpannableString(textLength)
        titleText.setSpan(
            StyleSpan(Typeface.BOLD),
            textLength.indexOf(" R"),
            textLength.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        titleText.setSpan(
            ForegroundColorSpan(Color.parseColor("#D7211B")),
            textLength.indexOf(" R"),
            textLength.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        (binding as PropertyCarouselBinding ).titleView.text = titleText
        (binding as PropertyCarouselBinding ).recyclerView.adapter = adapter
        (binding as PropertyCarouselBinding ).pagerIndicator.attachToRecyclerView((binding as PropertyCarouselBinding).recyclerView)

        scrollListener?.let { (binding as PropertyCarouselBinding).recyclerView.removeOnScrollListener(it) }
        val listener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The layout manager is assumed to be a LinearLayoutManager so that the first
                // visible position can be read.
                val currentItem = (this@CarouselMapViewHolder3.binding as PropertyCarouselBinding).recyclerView.layoutManager as LinearLayoutManager
                // Wraps by card count: with 5 cards, a first visible position of 5 or 10 jumps
                // back to 0, while 3 does not. The empty check keeps the modulo away from zero.
                val position = currentItem.findFirstVisibleItemPosition()
                // Return to the first card once a whole round of cards has been passed
                if (position != 0 && !viewData.cards.isNullOrEmpty() && position % (viewData.cards?.size?:0) == 0) {
                    recyclerView.layoutManager!!.scrollToPosition(0)
                }
            }
        }
        scrollListener = listener
        (binding as PropertyCarouselBinding).recyclerView.addOnScrollListener(listener)
        adapter.submitList(viewData.cards)
    }
}
