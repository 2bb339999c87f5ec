/*
 * Shows a full-width dialog with a close icon plus confirm and cancel buttons, and reports taps to
 * an optional ActionListener. onCreateView inflates the layout. onViewCreated then looks up the
 * views and registers this fragment as their single click handler, and onClick routes each tap by
 * view id. Every handled tap dismisses the dialog, whether or not a listener has been set.
 */
package com.selrezo.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selrezo.app.R;

/**
 * A dialog with a close icon and two action buttons.
 */
public class ActionDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Implement in calling code to receive button-tap events.
     */
    public interface ActionListener {
        void onConfirm();

        void onCancel();
    }

    private ImageView closeIcon;
    private Button confirmButton;
    private Button cancelButton;

    /**
     * Optional; it stays null until setActionListener is called, and in that case taps only
     * dismiss the dialog.
     */
    private ActionListener actionListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.custom_action_dialog_fragment, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs in onStart, after the dialog and its window exist, so the window can be
        // stretched to the full screen width while its height follows the content.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // Binding must come first because setUpListeners dereferences the three view fields.
        setUpListeners();
    }

    // ── View binding ───────────────────────────────────────────────────────────

    private void bindViews(View view) {
        closeIcon = view.findViewById(R.id.close);
        confirmButton = view.findViewById(R.id.btn_yes);
        cancelButton = view.findViewById(R.id.btn_cancel);
    }

    // ── Listeners ──────────────────────────────────────────────────────────────

    private void setUpListeners() {
        closeIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    // ── Public API ─────────────────────────────────────────────────────────────

    /**
     * Registers the action callback.
     */
    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    // ── Click handling ─────────────────────────────────────────────────────────

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_yes:
            // The close icon falls through to the confirm branch, so closing the dialog reports
            // onConfirm, not onCancel.
            case R.id.close:
                if (actionListener != null) {
                    actionListener.onConfirm();
                }
                this.dismiss();
                break;

            case R.id.btn_cancel:
                if (actionListener != null) {
                    actionListener.onCancel();
                }
                this.dismiss();
                break;
        }
    }
}
