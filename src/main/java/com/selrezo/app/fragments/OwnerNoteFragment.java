package com.selrezo.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.PropertyItem;

import app.notes.NoteEditorSheet;

/**
 * Detail-page card for the user's own note on the property. A tap opens the note sheet, which
 * shows the saved note or lets the user write one.
 */
public class OwnerNoteFragment extends Fragment {

    PropertyItem property;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_owner_note, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("property")) {
            property = (PropertyItem) getArguments().getSerializable("property");
        } else {
            property = AppController.getInstance().currentProperty;
        }
        if (property == null) {
            getView().setVisibility(View.GONE);
            return;
        }
        TextView noteText = getView().findViewById(R.id.note_text);
        noteText.setText(property.hasNotes() ? R.string.view_your_note : R.string.add_a_note);
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NoteEditorSheet.Companion.newInstanceWithNote(property.getPropertyID(), property.getTitle(),
                        property.getThumbnailImage(), property.hasNotes(), property.getProductType())
                        .show(getChildFragmentManager(), NoteEditorSheet.class.getName());
            }
        });
    }
}
