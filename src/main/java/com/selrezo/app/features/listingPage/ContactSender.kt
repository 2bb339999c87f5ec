/*
 * Routes a message to one of two AppUtilities2 calls by status: GREEN uses showToast, RED uses
 * showToastAtOffset, and any other status does nothing.
 */
package com.selrezo.app.features.listingPage

import app.listing.format.StatusColor
import com.selrezo.app.AppController
import com.selrezo.app.utilities.AppUtilities2

internal suspend fun ContactSender(status: StatusColor, sender: String,_length: Int) {
    when(status) {
        StatusColor.GREEN -> AppUtilities2.getInstance().showToast(sender, AppController.getInstance(), _length)
        StatusColor.RED -> AppUtilities2.getInstance().showToastAtOffset(sender, AppController.getInstance(), _length)
        else -> {}
    }
}
