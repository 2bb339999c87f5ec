/*
 * Reads one ContactInterest from the arguments in onCreate and binds it to the views in
 * onCreateView. With no argument, the dialog dismisses itself straight away. Each text field
 * passes through shown(), so missing values display blank. The dial and mail buttons are hidden
 * for those same missing values. Either button hands off to the system dialer or a mail app, then
 * closes the dialog.
 */
package com.selrezo.app.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selrezo.app.R;
import com.selrezo.app.models.ContactInterest;

/**
 * Shows one person who contacted about a property (the "contactInterest" argument): name,
 * property, phone, email and when, with buttons to dial or mail them.
 */
public class ContactInterestDialogFragment extends DialogFragment {

    private ContactInterest contactInterest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            contactInterest = (ContactInterest) getArguments().getSerializable("contactInterest");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_contact_interest_details, container, false);
        // onCreateView must still return a view, so the inflated but unbound layout is handed back
        // along with the dismiss.
        if (contactInterest == null) {
            dismiss();
            return view;
        }
        ((TextView) view.findViewById(R.id.contact_name)).setText(contactInterest.getPersonName());
        ((TextView) view.findViewById(R.id.contact_property)).setText(contactInterest.getPropertyTitle());
        ((TextView) view.findViewById(R.id.contact_phone)).setText(shown(contactInterest.getPhoneNumber()));
        ((TextView) view.findViewById(R.id.contact_email)).setText(shown(contactInterest.getEmail()));
        ((TextView) view.findViewById(R.id.contact_time)).setText(shown(contactInterest.getContactedElapsed()));

        View call = view.findViewById(R.id.contact_call);
        // Visibility and the URI both use the raw value. A hidden button takes no taps, so an
        // empty or "null" number is never dialled.
        call.setVisibility(isEmpty(contactInterest.getPhoneNumber()) ? View.GONE : View.VISIBLE);
        call.setOnClickListener(v -> {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contactInterest.getPhoneNumber())));
            dismiss();
        });
        View mail = view.findViewById(R.id.contact_mail);
        mail.setVisibility(isEmpty(contactInterest.getEmail()) ? View.GONE : View.VISIBLE);
        mail.setOnClickListener(v -> {
            // ACTION_SENDTO with a mailto: URI is matched by mail apps rather than by every app
            // that can share text.
            startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + contactInterest.getEmail())));
            dismiss();
        });
        return view;
    }

    // The server sends missing values as empty or as the text "null".
    private static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value) || "null".equals(value);
    }

    private static String shown(String value) {
        return isEmpty(value) ? "" : value;
    }
}
