/*
 * ItemAction events raised from pending and call-log cards.
 */
package app.enums

import app.listing.handlers.ItemAction

enum class PendingCardEvent : ItemAction {
    PendingCardDislike,
    PendingCardCallClick,
    ViewAllButtonClick,
    CallLogCardClick
}
