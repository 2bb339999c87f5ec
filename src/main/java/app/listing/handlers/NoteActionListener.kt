/*
 * Receives a list position, an action of type A and its view data. onUiAction forwards to
 * onUiActionWithState with a null Bundle, so implementers only have to write the stateful method.
 */
package app.listing.handlers

import android.os.Bundle
import app.net.safecall.LayoutProvider

interface NoteActionListener<A: ItemAction> {
    fun onUiAction(position: Int, uiAction: A, viewData: LayoutProvider) {
        onUiActionWithState(position, uiAction, viewData, null)
    }
    fun onUiActionWithState(position: Int, uiAction: A, viewData: LayoutProvider, uiStateData: Bundle?)
}
