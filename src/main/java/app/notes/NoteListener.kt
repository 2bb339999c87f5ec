package app.notes

import com.selrezo.app.addnotes.data.model.Note

/**
 * Told when the note editor closes: the saved note, or null when nothing was saved.
 */
interface NoteListener {
    fun onNoteSaved(note: Note?)
}
