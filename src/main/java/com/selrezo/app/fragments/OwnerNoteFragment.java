package com.selrezo.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.UserProfileLiteResponse;
import com.selrezo.app.newnobroker.propertydetails.PropertyInDetailViewModel;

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
        // The flat's noted state, as the listing cards take it: the noted ids of the user's profile/lite.
        PropertyInDetailViewModel details = new ViewModelProvider(requireActivity()).get(PropertyInDetailViewModel.class);
        details.getDetails().observe(getViewLifecycleOwner(), loaded -> {
            UserProfileLiteResponse lite = loaded.getUserProfileLiteResponse();
            if (lite == null || lite.getResponseBody() == null || lite.getResponseBody().getNotes() == null) return;
            property.setHasNotes(lite.getResponseBody().getNotes().contains(property.getPropertyID()));
            noteText.setText(property.hasNotes() ? R.string.view_your_note : R.string.add_a_note);
        });
        details.loadPropertyDetails();
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NoteEditorSheet sheet = NoteEditorSheet.Companion.newInstanceWithNote(property.getPropertyID(), property.getTitle(),
                        property.getThumbnailImage(), property.hasNotes(), property.getProductType());
                // once saved, the card follows the note: with tasks a later tap opens that note
                sheet.setSaveListener(note -> {
                    // a dismiss without saving reports null and leaves the state as it was
                    if (note == null) return;
                    boolean hasTasks = note.getTasksMap() != null && note.getTasksMap().values().stream().anyMatch(tasks -> !tasks.isEmpty());
                    property.setHasNotes(hasTasks);
                    noteText.setText(hasTasks ? R.string.view_your_note : R.string.add_a_note);
                });
                sheet.show(getChildFragmentManager(), NoteEditorSheet.class.getName());
            }
        });
    }
}
