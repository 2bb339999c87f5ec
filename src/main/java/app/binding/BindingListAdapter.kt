package app.binding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.listing.handlers.ItemAction
import app.listing.handlers.NoteActionListener
import app.net.safecall.LayoutProvider

/**
 * Base ListAdapter class. Will create view holder of each item type. Also, diffUtil item
 * callbacks required to improve recycler view performance.
 * It takes action handler which is responsible for handling operation action.
 *
 */
open class BindingListAdapter<T : LayoutProvider, A : ItemAction>(
    diffUtil: DiffUtil.ItemCallback<T>,
    private val actionListener: NoteActionListener<A>,
    private val extras: Bundle? = null
) : ListAdapter<T, BindingViewHolder<T, A>>(diffUtil) {

    /**
     * @return corresponding view type.
     *
     * @param position list item position.
     */
    override fun getItemViewType(position: Int): Int = getItem(position).layoutId

    /**
     * Binds view holder.
     *
     * @param holder       Instance of view holder.
     * @param position item position of tht view holder.
     */
    override fun onBindViewHolder(holder: BindingViewHolder<T, A>, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * Inflates and creates tht view holder of provided layout.
     *
     * @param parent   view group.
     * @param viewType layout resource id.
     * @return view holder instance.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        @LayoutRes viewType: Int
    ): BindingViewHolder<T, A> {
        // viewType is the item's layout id, as returned by getItemViewType, so it is inflated
        // directly. attachToParent is false because RecyclerView attaches the view itself.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(parent.context),
            viewType,
            parent,
            false
        )
        // The same layout id picks the holder class. extras is passed through unchanged and only
        // some holders use it.
        return ViewHolderFactory.createViewHolder(viewType, binding, actionListener, extras)
    }

    /**
     * Gives each holder a chance to drop per-row state before it is reused for another item.
     */
    override fun onViewRecycled(holder: BindingViewHolder<T, A>) = holder.onRecycled()

}
