package sheets;

import app.notes.NoteEditorSheet;

import tenantdetail.AskTenentDetailBottomSheet;

/**
 * Members-injection entry point for the bottom sheets.
 */
public interface SheetFragmentInjector {
    void injectNoteEditorSheet(NoteEditorSheet sheet);

    void injectAskTenentDetailBottomSheet(AskTenentDetailBottomSheet sheet);
}
