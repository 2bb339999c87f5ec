/*
 * Binds a wrapper of dynamic ad entries into a nested horizontal list. Each bind installs a fresh
 * DynamicAdAdapter, a page indicator sized to the entry count, and a scroll listener that jumps
 * back to position 0 after every full cycle. When the wrapper asks for it, the bind also starts an
 * AutoScroller. The three nullable fields hold what the last bind attached, so the next bind can
 * detach it first, and onRecycled stops the running auto-scroll.
 */
package listing.viewholders

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.BindingViewHolder
import app.databinding.AbstractRecyclerBinding
import app.enums.ListingCardEvent
import app.listing.adapter.DynamicAdAdapter
import app.listing.handlers.NoteActionListener
import com.selrezo.app.R
import com.selrezo.app.adapters.AutoScroller
import com.selrezo.app.adapters.PageIndicatorDecoration
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed

public class DynamicAdServiceViewHolder2(
    binding: ViewDataBinding,
    uiAction: NoteActionListener<ListingCardEvent>
) : BindingViewHolder<PropertyListItemSealed.DynamicAdServiceViewDataWrapper, ListingCardEvent>(binding, uiAction) {

    /**
     * Kept so that a rebind or a recycle can stop the previous auto-scroll before a new one
     * starts.
     */
    private var autoScroller: AutoScroller? = null
    private var indicatorDecoration: RecyclerView.ItemDecoration? = null
    private var wrapScrollListener: RecyclerView.OnScrollListener? = null

    /**
     * Only the auto-scroller is torn down here; the decoration and scroll listener stay attached
     * until the next bind removes them.
     */
    override fun onRecycled() {
        autoScroller?.stopAutoScroll()
        autoScroller = null
        super.onRecycled()
    }

    override fun bind(viewData: PropertyListItemSealed.DynamicAdServiceViewDataWrapper) {
        super.bind(viewData)
        (binding as? AbstractRecyclerBinding)?.run {
            executePendingBindings()
            dynamicServiceAdRv.adapter =
                DynamicAdAdapter(viewData.dynamicAdServiceViewDataList, actionListener)
            // Add ItemDecoration
            indicatorDecoration?.let { dynamicServiceAdRv.removeItemDecoration(it) }
            // The previous bind's decoration is removed just above, so only one indicator is drawn
            // after a rebind; the indicator's count is the entry list size.
            dynamicServiceAdRv.addItemDecoration(
                PageIndicatorDecoration(
                    dynamicServiceAdRv.context,viewData.dynamicAdServiceViewDataList.size,R.color.cyan,R.color.black
                ).also { indicatorDecoration = it }
            )
            // Uses the same remove-then-add pattern as the decoration, so scroll listeners do not
            // pile up across rebinds.
            wrapScrollListener?.let { dynamicServiceAdRv.removeOnScrollListener(it) }
            dynamicServiceAdRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // The cast assumes the nested list uses a LinearLayoutManager; any other
                    // manager throws here.
                    val layoutManager = dynamicServiceAdRv.layoutManager as LinearLayoutManager
                    val scrollX = layoutManager.findFirstVisibleItemPosition()
                    // Jump back to the start once a full cycle of ads has been passed
                    if(scrollX != 0 && viewData.dynamicAdServiceViewDataList.isNotEmpty() && scrollX%viewData.dynamicAdServiceViewDataList.size == 0) {
                        // Example with 4 entries: first visible position 4 gives 4 % 4 == 0, so
                        // the list jumps to 0. The isNotEmpty check keeps the modulo from running
                        // with a zero size.
                        recyclerView.layoutManager?.scrollToPosition(0)
                    }
                }
            }.also { wrapScrollListener = it })
            if (viewData.autoPlay) {
                autoScroller?.stopAutoScroll()
                autoScroller = AutoScroller(dynamicServiceAdRv)
                // autoScrollDuration is multiplied by 1000 before it is passed, so a value of 3
                // becomes 3000.
                autoScroller?.startAutoScroll(viewData.autoScrollDuration*1000)
            }
        }

    }
}
