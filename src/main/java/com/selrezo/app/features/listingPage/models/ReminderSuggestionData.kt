/*
 * Has the same fields and defaults as NoteSuggestionData, but its layoutId gives the reminder
 * suggestion layout instead.
 */
package com.selrezo.app.features.listingPage.models

import androidx.annotation.Keep
import app.net.safecall.LayoutProvider
import com.selrezo.app.R

@Keep
data class ReminderSuggestionData(
	var content: String = "",
	var enabled: Boolean = true
) : LayoutProvider {
	override val layoutId: Int
		get() = R.layout.item_reminder_suggestion
}
