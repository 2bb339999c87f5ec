/*
 * Lists contact interests in a RecyclerView, one row per entry showing name, phone, time since
 * contact, and a one-letter avatar on a random background colour. Row clicks go to the
 * ViewIndexListener given at construction, with the clicked view and the holder's adapter position
 * read at click time.
 */
package com.selrezo.app.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrezo.app.R;
import com.selrezo.app.models.ContactInterest;
import com.selrezo.app.utilities.AppUtilities2;

import callbacks2.ViewIndexListener;

import java.util.ArrayList;

public class ContactInterestAdapter extends RecyclerView.Adapter<ContactInterestAdapter.ContactViewHolder> {
    Context context;
    /**
     * The empty default is always overwritten by the constructor argument.
     */
    ArrayList<ContactInterest> contacts = new ArrayList<>();
    ViewIndexListener listener;

    public ContactInterestAdapter(Context context, ArrayList<ContactInterest> contacts, ViewIndexListener listener){
        this.context = context;
        this.contacts = contacts;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        holder.nameText.setText(contacts.get(position).getPersonName());
        // An empty phone number or the literal text "null" shows the fallback text instead.
        holder.phoneText.setText(TextUtils.isEmpty(contacts.get(position).getPhoneNumber()) || "null".equals(contacts.get(position).getPhoneNumber()) ? "Phone Not Available" : contacts.get(position).getPhoneNumber());
        // substring(0,1) needs a non-empty name, and the avatar background must be a
        // GradientDrawable for the cast below; a new random colour is applied on every bind, so a
        // row's colour can change when it scrolls back into view.
        holder.avatarText.setText(contacts.get(position).getPersonName().substring(0,1).toUpperCase());
        ((GradientDrawable)holder.avatarText.getBackground()).setColor(AppUtilities2.randomColor());
        // The presence check uses the raw contactedOn value, while the text shown is the elapsed
        // form; a missing value sets an empty string so a recycled row loses its old text.
        holder.elapsedText.setText(TextUtils.isEmpty(contacts.get(position).getContactedOn()) || "null".equals(contacts.get(position).getContactedOn()) ? "" : contacts.get(position).getContactedElapsed());
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_interest,parent,false);
        final ContactViewHolder holder = new ContactViewHolder(v);
        // The listener is attached once per created view, and the position comes from the holder
        // at click time, so it stays correct after the holder is rebound to another row.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v,holder.getAdapterPosition());
            }
        });
        return holder;
    }

    public static class ContactViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText, phoneText, elapsedText, avatarText;

        ContactViewHolder(View v) {
            super(v);
            nameText = (TextView) v.findViewById(R.id.name_text);
            phoneText = (TextView) v.findViewById(R.id.phone_text);
            elapsedText = (TextView) v.findViewById(R.id.elapsed_text);
            avatarText = (TextView) v.findViewById(R.id.avatar_text);
        }
    }
}
