/*
 * Lists the note, reminder-note and collaborator events as ItemAction values, so a
 * NoteActionListener<NoteEvent> can dispatch on them exhaustively.
 */
package app.listing.handlers

enum class NoteEvent: ItemAction {
    NOTE_STATUS_CHANGED,
    NOTE_SELECTED,
    NOTE_UNSELECTED,
    NOTE_SUGGESTION,
    NOTE_UPDATED,
    NOTE_REMOVED,
    NOTE_CLICKED,
    REMINDER_NOTE_SELECTED,
    REMINDER_NOTE_SUGGESTION,
    REMINDER_NOTE_UPDATED,
    REMINDER_NOTE_SUGGESTION_REMOVED,
    NOTE_SUGGESTION_REMOVED,
    NOTE_COMPLETED,
    COLLABORATOR_SELECTED
}
