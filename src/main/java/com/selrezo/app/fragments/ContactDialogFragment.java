/*
 * Shows a contact dialog whose contact section is visible only when the "show_free_contact"
 * argument is true. onAttach picks the host activity as the close listener when it is one of three
 * detail or edit screens. The close button notifies that listener and then dismisses. onStart
 * wraps dismissal so the fragment's own dismiss handling runs first and the optional callback runs
 * after, whichever way the dialog closes.
 */
package com.selrezo.app.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;

import callbacks2.ActivityCallbacks;

import com.selrezo.app.R;
import com.selrezo.app.activities.PlotInDetailActivity;
import com.selrezo.app.activities.PropertyInDetailActivity;
import com.selrezo.app.activities.SuggestEditActivity;

public class ContactDialogFragment extends DialogFragment {

    public static final String TAG = ContactDialogFragment.class.getSimpleName();
    private AppCompatImageView closeButton;
    private ActivityCallbacks listener;
    private boolean showFreeContact = false;
    private LinearLayout contactLayout;
    /**
     * Held only in this field and not in the arguments, so it must be set again on any new
     * instance; null means nothing extra runs after dismissal.
     */
    private Runnable dismissCallback;

    public void setDismissCallback(Runnable callback) {
        this.dismissCallback = callback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The check uses getActivity() while the cast uses context; any other host leaves listener
        // null, and closing then only dismisses.
        if (getActivity() instanceof PlotInDetailActivity) {
            listener = (PlotInDetailActivity) context;
        } else if (getActivity() instanceof PropertyInDetailActivity) {
            listener = (PropertyInDetailActivity) context;
        } else if (getActivity() instanceof SuggestEditActivity) {
            listener = (SuggestEditActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            showFreeContact = getArguments().getBoolean("show_free_contact", false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            // Set in onStart, once the dialog exists. This replaces the dismiss listener
            // DialogFragment registers, so the forwarding call below keeps its dismissal handling.
            getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ContactDialogFragment.this.onDismiss(dialog);
                    if (dismissCallback != null) {
                        dismissCallback.run();
                    }
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupCloseButton();
    }

    private void bindViews(View view) {
        closeButton = view.findViewById(R.id.close);
        contactLayout = view.findViewById(R.id.contact_layout);
        if (showFreeContact) {
            contactLayout.setVisibility(View.VISIBLE);
        } else {
            contactLayout.setVisibility(View.GONE);
        }
    }

    private void setupCloseButton() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onClose is sent before dismiss(), so the host hears of the close before the
                // dismiss callback runs.
                if (listener != null) {
                    listener.onClose();
                }
                dismiss();
            }
        });
    }
}
