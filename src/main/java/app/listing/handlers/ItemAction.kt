package app.listing.handlers

/**
 * What a tap on a bound list row means. Each list names its own set as an enum (ListingCardEvent,
 * PendingCardEvent, NoteEvent, ViewEvent) and BindingListAdapter hands it to the listener.
 */
interface ItemAction
