/*
 * Shows a list of contact-interest records as cards in a RecyclerView. setContacts swaps in the
 * list and redraws every row, and onBindViewHolder fills each card with initials, name, email,
 * phone and a "Contacted …" relative time. Each holder keeps the record it was last bound to, so
 * its action button can pass that record to the listener set through setListener. The listener
 * field is read at click time, so it can be set or changed after the rows exist.
 */
package com.selrezo.app.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrezo.app.R;
import com.selrezo.app.models.ContactInterest;
import com.selrezo.app.utilities.RelativeTimeFormatter;

import java.util.ArrayList;
import java.util.List;

public class ContactInterestAdapter2 extends RecyclerView.Adapter<ContactInterestAdapter2.ContactViewHolder> {

    private List<ContactInterest> contacts = new ArrayList<>();
    private ContactClickListener listener;
    private RelativeTimeFormatter dateFormatter;

    public ContactInterestAdapter2() {
        dateFormatter = new RelativeTimeFormatter();
    }

    @Override
    public ContactViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {

        // Inflating against the parent with attachToRoot false applies the parent's layout params,
        // and leaves attaching the view to RecyclerView.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.med_card_contact, parent, false);
        return new ContactViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        // Any failure here, such as a null name or an unparseable contacted-on value, is caught
        // and printed. The fields after the failing step then keep the text the recycled card
        // showed before.
        try {
            ContactInterest contactInterest = contacts.get(position);
            // Binding comes first, so the button reports the right record even if a later step in
            // this method throws.
            holder.bind(contactInterest);
            String name = contactInterest.getPersonName().trim();
            // A blank name clears the initials and name views.
            if (!TextUtils.isEmpty(name)) {
                // Initials come from the trimmed name, so " alice " gives "A" and the name shown
                // is "alice".
                String firstChar = String.valueOf(name.charAt(0));
                holder.initialsText.setText(firstChar.toUpperCase());
                holder.nameText.setText(name);
            } else {
                holder.initialsText.setText("");
                holder.nameText.setText("");
            }
            holder.emailText.setText(contactInterest.getEmail());
            holder.phoneText.setText(contactInterest.getPhoneNumber());

            // The contacted-on value is a string parsed as a long; a non-numeric value throws
            // NumberFormatException and leaves the old text.
            holder.contactedOnText.setText(
                    "Contacted " +
                    dateFormatter.formatTimeSince(
                            Long.parseLong(contactInterest.getContactedOn())
                    )
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(ContactClickListener listener) {
        this.listener = listener;
    }

    public void setContacts(List<ContactInterest> contacts) {
        // Stores the caller's list itself rather than a copy, then rebinds every visible row.
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    /**
     * A non-static inner class, so the click handler can read the adapter's current listener.
     */
    class ContactViewHolder extends RecyclerView.ViewHolder {

        ContactInterest contact;
        TextView titleText, subtitleText;
        TextView initialsText, nameText, contactedOnText, emailText, phoneText;
        Button actionButton;
        ImageView imageView;

        public ContactViewHolder(View itemView) {
            super(itemView);

            initialsText = itemView.findViewById(R.id.initials_text);
            nameText = itemView.findViewById(R.id.name_text);
            contactedOnText = itemView.findViewById(R.id.contacted_on_text);
            emailText = itemView.findViewById(R.id.email);
            phoneText = itemView.findViewById(R.id.phone);

            titleText = itemView.findViewById(R.id.title_text);
            subtitleText = itemView.findViewById(R.id.subtitle_text);
            actionButton = itemView.findViewById(R.id.action_button);
            imageView = itemView.findViewById(R.id.image_view);

            // The handler is set once per holder and reads `contact` only when clicked, so a
            // recycled holder reports its newest record. It does nothing while no listener is set.
            actionButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onContactClicked(contact);
                            }
                        }
                    }
            );
        }

        public void bind(ContactInterest contact) {
            this.contact = contact;
        }

    }

    public interface ContactClickListener {
        void onContactClicked(ContactInterest contactInterest);
    }
}
