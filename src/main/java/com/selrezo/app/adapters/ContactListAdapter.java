/*
 * Feeds a RecyclerView with contact cards, one per ProfileContact in a list that setContacts
 * replaces in one step before redrawing every row. onCreateViewHolder inflates the card, and the
 * holder looks up its views once and wires two click handlers. onBindViewHolder stores the row's
 * contact in the holder, then fills the text and images. Clicks read both the holder's stored
 * contact and the adapter's listener at click time, so setListener works whether it is called
 * before or after rows exist, and a null listener makes taps do nothing.
 */
package com.selrezo.app.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selrezo.app.R;
import com.selrezo.app.models.ProfileContact;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.RelativeTimeFormatter;
import com.selrezo.app.utilities.ApiUrls;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ContactViewHolder>{

    /**
     * Starts empty, so getItemCount returns 0 before setContacts is called; setContacts keeps the
     * caller's list reference, so later changes to that list show only after the next notify.
     */
    private List<ProfileContact> contacts = new ArrayList<>();
    private ContactActionListener listener;
    private RelativeTimeFormatter dateFormatter = new RelativeTimeFormatter();

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {

        // Any exception is printed and swallowed, and the row's fields are cleared so no previous
        // contact's data remains.
        try {

            ProfileContact contact = contacts.get(position);

            // Stored before any view is filled, so that if a later step throws, the buttons act on
            // this row's contact and not on the one the recycled holder showed before.
            holder.bind(contact);

            // A null name counts as empty, and trimming comes first, so "  ann " gives the initial
            // "A" and the name "ann".
            String userNameTrimmed = contact.getName() == null ? "" : contact.getName().trim();

            // For a blank name the initial and name views are cleared.
            if (!TextUtils.isEmpty(userNameTrimmed)) {
                holder.initial.setText(String.valueOf(userNameTrimmed.charAt(0)).toUpperCase());
                holder.nameText.setText(userNameTrimmed);
            } else {
                holder.initial.setText("");
                holder.nameText.setText("");
            }

            holder.sentTime.setText("Contacted " + dateFormatter.formatTimeSince(contact.getSentTime()));
            holder.email.setText(contact.getEmail());
            holder.phone.setText(contact.getPhone());

            holder.propertyTitle.setText(contact.getPropertyTitle());
            holder.propertyRent.setText(AppUtilities2.formatRupeesWithDecimal(contact.getPropertyRent()));

            String propertyImage = "https:" + contact.getPropertyImage();
            // Loading into the holder's ImageView through Glide replaces any earlier request on
            // that view, so a recycled row does not end up showing the previous contact's image.
            Glide.with(holder.itemView.getContext()).load(propertyImage).into(holder.propertyImage);

            // The owner picture path is relative to ApiUrls.baseUrl. An empty path clears the
            // avatar.
            if (!TextUtils.isEmpty(contact.getOwnerProfilePic())) {
                Glide.with(holder.itemView.getContext())
                        .load(ApiUrls.baseUrl + contact.getOwnerProfilePic())
                        .apply(RequestOptions.circleCropTransform())
                        .into(holder.ownerImage);
            } else {
                Glide.with(holder.itemView.getContext()).clear(holder.ownerImage);
            }

        } catch (Exception e) {
            e.printStackTrace();
            holder.initial.setText("");
            holder.nameText.setText("");
            holder.sentTime.setText("");
            holder.email.setText("");
            holder.phone.setText("");
            holder.propertyTitle.setText("");
            holder.propertyRent.setText("");
            Glide.with(holder.itemView.getContext()).clear(holder.propertyImage);
            Glide.with(holder.itemView.getContext()).clear(holder.ownerImage);
        }
    }

    @NonNull
    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView adds the view itself, while the parent still
        // supplies the layout params.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_info_card, parent, false);
        return new ContactViewHolder(root);
    }

    /**
     * Can be set or replaced at any time, because the holders read this field on each click
     * instead of capturing it.
     */
    public void setListener(ContactActionListener listener) {
        this.listener = listener;
    }

    /**
     * notifyDataSetChanged rebinds every visible row, because no per-item difference is worked
     * out.
     */
    public void setContacts(List<ProfileContact> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    /**
     * An inner (non-static) class, so its click handlers can reach the adapter's listener field.
     */
    class ContactViewHolder extends RecyclerView.ViewHolder {

        TextView initial;
        TextView nameText;
        TextView sentTime;
        TextView email;
        TextView phone;
        TextView propertyTitle;
        TextView propertyRent;
        Button actionButton;
        ImageView propertyImage;
        ImageView ownerImage;
        /**
         * Set by bind on every onBindViewHolder; until the first bind it is null, and a click then
         * passes null to the listener.
         */
        ProfileContact contact;

        public ContactViewHolder(@NonNull View itemView) {
            super(itemView);

            initial = itemView.findViewById(R.id.initial_text);
            nameText = itemView.findViewById(R.id.name_text);
            sentTime = itemView.findViewById(R.id.contacted_text);
            email = itemView.findViewById(R.id.email_text);
            phone = itemView.findViewById(R.id.phone_number_text);
            propertyTitle = itemView.findViewById(R.id.add_title);
            propertyRent = itemView.findViewById(R.id.price);
            actionButton = itemView.findViewById(R.id.unlock_my_feed_btn);
            propertyImage = itemView.findViewById(R.id.property_image);
            ownerImage = itemView.findViewById(R.id.profile_avatar);

            // Registered once per holder, not once per bind; it reads contact when clicked, so
            // recycled holders need no new registration.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onActionClicked(contact);
                    }
                }
            });

            propertyTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPropertyClicked(contact);
                    }
                }
            });

        }

        /**
         * Called from onBindViewHolder on every bind, so this field always matches the row most
         * recently shown.
         */
        public void bind(ProfileContact contact) {
            this.contact = contact;
        }
    }

    /**
     * Both callbacks receive the contact that was last bound to the tapped row.
     */
    public interface ContactActionListener {
        void onActionClicked(ProfileContact contact);
        void onPropertyClicked(ProfileContact contact);
    }
}
