package app.listing.adapter

import androidx.recyclerview.widget.DiffUtil
import com.selrezo.app.features.listingPage.models.NoteData

/**
 * Notes match by note id; any change inside the note rebinds its row.
 */
class NoteItemCallback : DiffUtil.ItemCallback<NoteData>() {

    override fun areItemsTheSame(oldItem: NoteData, newItem: NoteData): Boolean =
        oldItem.note?.noteId == newItem.note?.noteId

    override fun areContentsTheSame(oldItem: NoteData, newItem: NoteData): Boolean =
        oldItem == newItem
}
