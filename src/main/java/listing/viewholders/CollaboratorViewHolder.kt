package listing.viewholders

import android.graphics.Color
import androidx.databinding.ViewDataBinding
import app.binding.BindingViewHolder
import app.databinding.CollaboratorViewItemBinding
import app.listing.handlers.NoteActionListener
import app.listing.handlers.NoteEvent
import com.selrezo.app.R
import com.selrezo.app.features.listingPage.models.CollaboratorData

class CollaboratorViewHolder(
    binding: ViewDataBinding,
    private val uiAction: NoteActionListener<NoteEvent>,
) : BindingViewHolder<CollaboratorData, NoteEvent>(binding, uiAction) {

    override fun bind(viewData: CollaboratorData) {
        super.bind(viewData)
        (binding as CollaboratorViewItemBinding).run {
            if (viewData.isSelected) {
                nameView.setBackgroundResource(R.drawable.note_border_fill_blue)
                nameView.setTextColor(Color.WHITE)
            } else {
                nameView.setBackgroundResource(R.drawable.note_border_stroke_blue)
                // A six-digit hex string with no alpha part parses to a fully opaque colour.
                nameView.setTextColor(Color.parseColor("#363636"))
            }

        }

    }
}
