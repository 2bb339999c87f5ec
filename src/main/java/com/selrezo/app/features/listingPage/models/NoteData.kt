/*
 * Wraps an optional Note as a LayoutProvider item, and note defaults to null, so readers must
 * handle a wrapper that holds no note.
 */
package com.selrezo.app.features.listingPage.models

import androidx.annotation.Keep
import app.net.safecall.LayoutProvider
import com.selrezo.app.R
import com.selrezo.app.addnotes.data.model.Note

@Keep
data class NoteData(
	var note: Note? = null,
) : LayoutProvider {
	override val layoutId: Int
		get() = R.layout.item_add_notes
}
