/*
 * Three ItemAction values; its NOTE_CLICKED is a different constant from NoteEvent's.
 */
package app.listing.handlers

enum class ViewEvent: ItemAction {
    NOTE_CLICKED,
    VIEW_PROPERTY,
    NOTE_TASK_STATUS_CHANGED;
}
