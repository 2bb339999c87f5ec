/*
 * Task item for the note task layout, where taskId may be null but defaults to empty, and editable
 * has a transient JVM field.
 */
package com.selrezo.app.features.listingPage.models

import androidx.annotation.Keep
import app.net.safecall.LayoutProvider
import com.selrezo.app.R

@Keep
data class NoteTaskData(
	var taskId: String? = "",
	var content: String = "",
	var done: Boolean = false,
	@Transient var editable: Boolean = true
) : LayoutProvider {
	override val layoutId: Int
		get() = R.layout.item_note_task
}
