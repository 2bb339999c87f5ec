/*
 * Binds one note task row and turns focus, typing, the keyboard Next action, checkbox changes and
 * remove-icon taps into NoteEvent callbacks, each passed the base class's count. Events that carry
 * data send a new NoteTaskData built from the task id, the field's current text and a done flag,
 * rather than the bound item. Bind order matters: text and checked state are set while their
 * listeners are guarded or detached. The icon, editability and strike-through are reset on every
 * bind, so recycled rows never show an earlier item.
 */
package listing.viewholders

import android.graphics.Paint
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import app.binding.BindingViewHolder
import app.listing.handlers.NoteActionListener
import app.listing.handlers.NoteEvent
import app.databinding.NotesViewItemBinding
import com.selrezo.app.features.listingPage.models.NoteTaskData
import com.selrezo.app.utilities.setOnTextChangedListener

class NoteTaskViewHolder(binding: ViewDataBinding, private val uiAction: NoteActionListener<NoteEvent>) :
    BindingViewHolder<NoteTaskData, NoteEvent>(binding, uiAction) {

    override fun bind(viewData: NoteTaskData) {
        super.bind(viewData)
        val binding = binding as NotesViewItemBinding
        // The remove icon is visible only while the field has focus. Gaining and losing focus
        // report NOTE_SELECTED and NOTE_UNSELECTED with the bound item itself.
        binding.taskName.setOnFocusChangeListener { _, focus ->
            if (focus) {
                binding.iconView.visibility = View.VISIBLE
                uiAction.onUiAction(count, NoteEvent.NOTE_SELECTED, viewData)
            } else {
                binding.iconView.visibility = View.GONE
                uiAction.onUiAction(count, NoteEvent.NOTE_UNSELECTED, viewData)

            }
        }
        // Returning false leaves the action unconsumed, so the keyboard's default Next handling
        // still runs after NOTE_COMPLETED is reported.
        binding.taskName.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    uiAction.onUiAction(
                        count,
                        NoteEvent.NOTE_COMPLETED,
                        NoteTaskData(
                            viewData.taskId,
                            binding.taskName.text.toString(),
                            viewData.done
                        )
                    )
                }
                return false
            }
        })
        binding.taskName.setText(viewData.content)
        binding.taskName.setOnTextChangedListener {
            // Only edits made while the field has focus are reported, so text set from code while
            // it is unfocused sends no NOTE_UPDATED.
            if (binding.taskName.hasFocus()) {
                uiAction.onUiAction(
                    count,
                    NoteEvent.NOTE_UPDATED,
                    NoteTaskData(
                        viewData.taskId,
                        binding.taskName.text.toString(),
                        viewData.done
                    )
                )
            }
        }
        binding.iconView.visibility = View.GONE
        binding.iconView.setOnClickListener {
            uiAction.onUiAction(
                count,
                NoteEvent.NOTE_REMOVED,
                NoteTaskData(
                    viewData.taskId,
                    binding.taskName.text.toString(),
                    viewData.done
                )
            )
        }
        // Detaching first stops the next line from firing a listener left by an earlier bind,
        // which would report an update for the wrong item.
        binding.checkBox.setOnCheckedChangeListener(null)
        binding.checkBox.isChecked = viewData.done
        binding.checkBox.setOnCheckedChangeListener { _, isChecked ->
            uiAction.onUiAction(
                count, NoteEvent.NOTE_UPDATED, NoteTaskData(
                    viewData.taskId, binding.taskName.text.toString(), isChecked
                )
            )
            if (isChecked) {
                // Checking adds strike-through and anti-aliasing; unchecking clears only the
                // strike-through bit.
                binding.taskName.paintFlags = binding.taskName.paintFlags or (Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG)
            } else {
                binding.taskName.paintFlags = binding.taskName.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            }
        }
        if (viewData.editable) {
            (this.binding as NotesViewItemBinding).taskName.isEnabled = true
            (this.binding as NotesViewItemBinding).taskName.isFocusable = true
            (this.binding as NotesViewItemBinding).taskName.isFocusableInTouchMode = true
        } else {
            (this.binding as NotesViewItemBinding).taskName.isEnabled = false
            (this.binding as NotesViewItemBinding).taskName.isFocusable = false
            (this.binding as NotesViewItemBinding).taskName.isFocusableInTouchMode = false
        }
        // Reapplies strike-through from the stored done flag, because the checkbox listener was
        // detached when isChecked was set and only reacts to later changes.
        if (viewData.done) {
            binding.taskName.paintFlags = binding.taskName.paintFlags or (Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG)
        } else {
            binding.taskName.paintFlags = binding.taskName.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }
    }
}
