package promo

import androidx.databinding.ViewDataBinding
import app.binding.BindingViewHolder
import app.listing.handlers.ItemAction
import app.listing.handlers.NoteActionListener
import app.net.safecall.LayoutProvider

/**
 * Holder of the promo row: its layout takes the standard variables that the base bind sets.
 */
class PromoHolder<A : ItemAction>(
    binding: ViewDataBinding, uiAction: NoteActionListener<A>
) : BindingViewHolder<LayoutProvider, A>(binding, uiAction)
