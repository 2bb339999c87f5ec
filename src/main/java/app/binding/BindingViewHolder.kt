package app.binding

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.listing.handlers.Counted
import app.listing.handlers.ItemAction
import app.listing.handlers.NoteActionListener
import com.selrezo.app.BR

/**
 * Base ViewHolder class. Will do data/action binding with provided action listener
 * and notifies the bindings.
 */
open class BindingViewHolder<T, A : ItemAction>(
    protected val binding: ViewDataBinding,
    protected val actionListener: NoteActionListener<A>
) : RecyclerView.ViewHolder(binding.root), Counted {

    companion object {

        const val DEFAULT_SPACING = 8

    }

    /**
     * Sets data/action into binding and executes pending bindings.
     *
     * @param viewData Data to be bound to the view. Data mapped to corresponding binding in
     * fragment layout takes care of updated UI. No communicate outside of provided binding is
     * required for Data.
     */
    open fun bind(viewData: T) {
        binding.setVariable(BR.viewData, viewData)
        binding.setVariable(BR.actionListener, actionListener)
        // The holder itself is exposed as "data", so layouts can read getCount(), the adapter
        // position, during binding.
        binding.setVariable(BR.data, this)
        // Applies the variables now instead of on the next frame, so the row is laid out with its
        // new data during this bind pass.
        binding.executePendingBindings()
    }

    /**
     * @return binding position.
     */
    override val count: Int get() = bindingAdapterPosition

    /**
     * To perform any operation on this view holder when it is recycled.
     *
     */
    open fun onRecycled() = Unit

}
