package app.notes

/**
 * The sections of the note editor sheet that can be shown.
 */
enum class SheetView {
    PRIORITY_VIEW,
    REMINDER_VIEW,
    SHARE_VIEW
}
