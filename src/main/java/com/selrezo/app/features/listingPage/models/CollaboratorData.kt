/*
 * Collaborator row model that gives R.layout.selected_collaborator as its LayoutProvider layoutId,
 * and id and isSelected have transient JVM fields that serializers honoring transient skip.
 */
package com.selrezo.app.features.listingPage.models

import androidx.annotation.Keep
import app.net.safecall.LayoutProvider
import com.selrezo.app.R

@Keep
data class CollaboratorData(
	@Transient var id: String,
	var name: String,
	var phone: String,
	@Transient var isSelected: Boolean = false,
) : LayoutProvider {
	override val layoutId: Int
		get() = R.layout.selected_collaborator
}
