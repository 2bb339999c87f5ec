/*
 * Turns a list of ORMLead records into RecyclerView cards whose layout depends on a lead type
 * fixed at construction and on a role string. The constructor stores the extra views it is given
 * and passes the list to setLeads, which replaces null with an empty list and shows those views
 * only while the list is empty; removeLead keeps them in step afterwards. Each LeadViewHolder sets
 * its base visibility for the lead type once, when it is created, and wires its controls to the
 * adapter's shared LeadActionListener. onBindViewHolder fills in per-lead text, avatar, status and
 * contact controls, and stores the lead so the holder's clicks report the right one.
 */
package com.selrezo.app.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selrezo.app.R;
import com.selrezo.app.models.ORMLead;
import com.selrezo.app.utilities.AppUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LeadAdapter3 extends RecyclerView.Adapter<LeadAdapter3.LeadViewHolder> {
    private final int version = 1;
    private List<ORMLead> leads;
    /**
     * Views passed as constructor varargs; if no views are passed this is an empty array, so
     * updateEmptyViews has nothing to toggle.
     */
    private View[] actionViews;
    private LeadActionListener listener;
    /**
     * Used both as display text (the "<role> Type" label and the accept/reject button captions)
     * and, compared with "tenant" ignoring case, to choose which action rows show; bind calls
     * equalsIgnoreCase on it, so it must not be null.
     */
    private String role;
    /**
     * Read when each holder is created, to set its base visibility, and on every bind, for
     * per-lead content; 1, 2 and 3 each have their own branch, and any other value hides most of
     * the card.
     */
    private int leadType;

    /**
     * Fields are assigned before setLeads because setLeads calls updateEmptyViews, which reads
     * actionViews.
     */
    public LeadAdapter3(List<ORMLead> leads, int leadType, String role, View... views) {
        this.leadType = leadType;
        this.actionViews = views;
        this.role = role;
        this.setLeads(leads);
    }

    /**
     * An empty list makes every action view VISIBLE, and one or more leads makes them all GONE, so
     * these views act as the list's empty state.
     */
    private void updateEmptyViews() {
        if (actionViews != null) {
            if (leads.size() > 0) {
                for (View view : actionViews) {
                    view.setVisibility(View.GONE);
                }
            } else {
                for (View view : actionViews) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return leads.size();
    }

    /**
     * Returns the adapter's own list, not a copy, so a caller that changes it must notify the
     * adapter itself.
     */
    public List<ORMLead> getLeads() {
        return leads;
    }

    /**
     * Finds the row with List.indexOf, so matching follows ORMLead.equals, and rebinds only that
     * row.
     */
    public void refreshLead(ORMLead lead) {
        if (lead != null) {
            int position = leads.indexOf(lead);
            this.notifyItemChanged(position);
        }
    }

    @Override
    public void onBindViewHolder(LeadViewHolder holder, int position) {
        // The lead is stored on the holder first so its click listeners report the lead now shown,
        // not the one this recycled holder showed before.
        ORMLead lead = leads.get(position);
        holder.setLead(lead);
        // Trimming first means leading or trailing spaces never count as a word break when
        // initials are built; getTenant and getName must not return null here.
        String tenantName = lead.getTenant().getName().trim();
        holder.typeLabelText.setText(role + " Type");

        // Set name and initials
        if (!TextUtils.isEmpty(tenantName)) {
            // Only the first character is upper-cased, e.g. "abc def" becomes "Abc def".
            tenantName = tenantName.substring(0, 1).toUpperCase() + tenantName.substring(1, tenantName.length());
            holder.nameText.setText(tenantName);
            String initials = "";
            // Initials come from the first letters of the first two space-separated parts, e.g.
            // "Abc def ghi" gives "AD"; an empty part from doubled spaces is skipped, so "Abc
            // def" gives just "A".
            if (tenantName.contains(" ")) {
                String[] nameParts = tenantName.split(" ");
                if (!nameParts[0].trim().isEmpty()) {
                    initials = String.valueOf(nameParts[0].charAt(0)).toUpperCase();
                }
                if (!nameParts[1].trim().isEmpty()) {
                    initials = initials.concat(String.valueOf(nameParts[1].charAt(0)).toUpperCase());
                }
            } else {
                // A single word gives one initial, e.g. "Abc" gives "A".
                initials = String.valueOf(tenantName.charAt(0)).toUpperCase();
            }
            holder.initialsText.setText(initials);
        } else {
            // Both texts are cleared explicitly because a recycled holder may still show the
            // previous lead's name.
            holder.nameText.setText("");
            holder.initialsText.setText("");
        }

        // Glide loads the tenant image with a circular crop. With no URL, any pending request is
        // cleared and the drawable removed so a recycled row does not keep another lead's picture.
        if (!TextUtils.isEmpty(lead.getTenant().getImageUrl())) {
            Glide.with(holder.itemView.getContext()).load(lead.getTenant().getImageUrl()).apply(RequestOptions.circleCropTransform()).into(holder.avatarImage);
        } else {
            Glide.with(holder.itemView.getContext()).clear(holder.avatarImage);
            holder.avatarImage.setImageDrawable(null);
        }

        holder.foodTypeText.setText(lead.getFoodTypeAsString());
        holder.petText.setText(lead.hasPet());
        holder.tenantTypeText.setText(lead.getTenantTypeString());

        // INVISIBLE rather than GONE keeps the badge's space, so the row does not shift between
        // seen and unseen leads.
        if (lead.isSeen()) {
            holder.unreadBadge.setVisibility(View.INVISIBLE);
        } else {
            holder.unreadBadge.setVisibility(View.VISIBLE);
        }

        // The visit time goes to Date as milliseconds and is shown as day-month-year with a
        // 12-hour clock in the device locale. Acceptance chooses the status icon and text and
        // whether meetingLayout shows; both branches set every view they touch because holders are
        // reused.
        if (leadType == 1) {
            String date = new SimpleDateFormat("dd-MM-yyyy , hh:mm a", Locale.getDefault())
                    .format(new Date(lead.getVisitTime()));
            if (lead.isLeadAccepted()) {
                holder.meetingLayout.setVisibility(View.GONE);
                holder.meetingTimeText.setText(date);
                holder.meetingLabelText.setText("Meeting");
                holder.statusIcon.setImageResource(2131232386);
                holder.statusText.setText("Confirmed");
            } else {
                holder.meetingLayout.setVisibility(View.VISIBLE);
                holder.meetingTimeText.setText(date);
                holder.meetingLabelText.setText("Meeting");
                holder.statusIcon.setImageResource(2131232571);
                holder.statusText.setText("Awaiting Your Confirmation");
            }
            // Set in both branches because a recycled holder may still carry GONE from an earlier
            // lead, even though the constructor made these icons VISIBLE for this type.
            if (lead.canContact()) {
                holder.phoneIcon.setVisibility(View.VISIBLE);
                holder.chatIcon.setVisibility(View.VISIBLE);
            } else {
                holder.phoneIcon.setVisibility(View.GONE);
                holder.chatIcon.setVisibility(View.GONE);
            }
        } else if (leadType == 2) {
            // This type shows a fixed prompt in place of a meeting time; contact icons still
            // follow canContact.
            holder.meetingTimeText.setText("How was your meeting?");
            if (lead.canContact()) {
                holder.phoneIcon.setVisibility(View.VISIBLE);
                holder.chatIcon.setVisibility(View.VISIBLE);
            } else {
                holder.phoneIcon.setVisibility(View.GONE);
                holder.chatIcon.setVisibility(View.GONE);
            }
        } else if (leadType == 3) {
            // Only the first rejection reason is shown, and an empty list hides the reason text;
            // getRejectionReasons must not return null.
            holder.meetingTimeText.setText("Rejected Reason : ");
            List<String> reasons = lead.getRejectionReasons();
            if (reasons.size() != 0) {
                holder.rejectedReasonText.setVisibility(View.VISIBLE);
                holder.rejectedReasonText.setText("Rejected Reason : " + reasons.get(0));
            } else {
                holder.rejectedReasonText.setVisibility(View.GONE);
            }
        }

        // Any role other than "tenant" (case ignored) gets the owner call and chat rows plus the
        // tenant's phone and email, both passed through AppUtilities masking first.
        if (role.equalsIgnoreCase("tenant")) {
            holder.tenantCallLayout.setVisibility(View.VISIBLE);
            holder.tenantChatLayout.setVisibility(View.VISIBLE);
            holder.tenantMoreLayout.setVisibility(View.VISIBLE);
            holder.ownerCallLayout.setVisibility(View.GONE);
            holder.ownerChatLayout.setVisibility(View.GONE);
        } else {
            holder.tenantCallLayout.setVisibility(View.GONE);
            holder.tenantChatLayout.setVisibility(View.GONE);
            holder.tenantMoreLayout.setVisibility(View.GONE);
            holder.ownerCallLayout.setVisibility(View.VISIBLE);
            holder.ownerChatLayout.setVisibility(View.VISIBLE);

            holder.phoneText.setText(AppUtilities.maskPhone(lead.getTenant().getPhone()));
            holder.emailText.setText(AppUtilities.maskEmail(lead.getTenant().getEmail()));
        }
    }

    /**
     * Every row uses the same layout whatever the view type; the holder's constructor then adapts
     * it to leadType.
     */
    @Override
    public LeadViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(2131559306, viewGroup, false);
        return new LeadViewHolder(view);
    }

    /**
     * The index is taken before removal because afterwards the lead can no longer be found. The
     * empty views are refreshed so removing the last lead reveals them.
     */
    public void removeLead(ORMLead lead) {
        if (lead != null) {
            int position = leads.indexOf(lead);
            leads.remove(lead);
            this.notifyItemRemoved(position);
            updateEmptyViews();
        }
    }

    /**
     * Can be called at any time, since each click reads this field when it fires.
     */
    public void setListener(LeadActionListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the given list itself, not a copy, and replaces null with an empty list so
     * getItemCount and bind never see null. It then updates the empty views and redraws every row.
     */
    public void setLeads(List<ORMLead> leads) {
        this.leads = leads == null ? new ArrayList<>() : leads;
        updateEmptyViews();
        notifyDataSetChanged();
    }

    /**
     * Callbacks fired by a row's controls, each given the lead bound to the row that was tapped.
     */
    public interface LeadActionListener {
        void onAccept(ORMLead lead);

        void onReject(ORMLead lead);

        void onView(ORMLead lead);

        void onProfile(ORMLead lead);

        void onChat(ORMLead lead);

        void onCall(ORMLead lead);

        void onTenantAction(ORMLead lead);
    }

    /**
     * An inner, non-static class, so it reads the adapter's listener, role and leadType directly.
     */
    class LeadViewHolder extends RecyclerView.ViewHolder {

        TextView initialsText, nameText, foodTypeText, meetingTimeText, rejectedReasonText, emailText, phoneText, petText,
                tenantTypeText, meetingLabelText, statusText, typeLabelText,unreadBadge;
        ImageView menuIcon, viewProfileIcon, messageIcon, phoneIcon, chatIcon, statusIcon, infoIcon, contactIcon,avatarImage;
        private View separatorView;
        private Button acceptButton, rejectButton, acceptLabelButton, rejectLabelButton, viewButton;
        private ConstraintLayout detailsLayout;
        private PopupMenu optionsMenu;
        /**
         * Set on each bind and null until the first one; getLead returns it to the click handlers.
         */
        private ORMLead lead;
        private RelativeLayout meetingLayout,rejectedLayout, ownerActionLayout, tenantActionLayout,confirmedLayout;
        private LinearLayout tenantCallLayout,tenantChatLayout,tenantMoreLayout,ownerCallLayout,ownerChatLayout;

        public LeadViewHolder(View itemView) {
            super(itemView);
            initialsText = itemView.findViewById(R.id.tenantInitialText);
            nameText = itemView.findViewById(R.id.tenantNameText);
            menuIcon = itemView.findViewById(R.id.menuIcon);
            viewButton = itemView.findViewById(R.id.viewButton);
            acceptButton = itemView.findViewById(R.id.acceptButton);
            rejectButton = itemView.findViewById(R.id.rejectButton);
            foodTypeText = itemView.findViewById(R.id.tenantFoodPrefText);
            meetingTimeText = itemView.findViewById(R.id.meetingTimeText);
            viewProfileIcon = itemView.findViewById(R.id.tenantProfileIcon);
            messageIcon = itemView.findViewById(R.id.tenantMessageIcon);
            phoneIcon = itemView.findViewById(R.id.tenantPhoneIcon);
            chatIcon = itemView.findViewById(R.id.tenantChatIcon);
            rejectedReasonText = itemView.findViewById(R.id.rejectedReasonText);
            petText = itemView.findViewById(R.id.tenantPetPrefText);
            tenantTypeText = itemView.findViewById(R.id.tenantTypeText);
            meetingLayout = itemView.findViewById(R.id.meetingLayout);
            rejectedLayout = itemView.findViewById(R.id.rejectedLayout);
            detailsLayout = itemView.findViewById(R.id.tenantDetailsLayout);
            meetingLabelText = itemView.findViewById(R.id.meetingLabelText);
            separatorView = itemView.findViewById(R.id.separator_view);
            infoIcon = itemView.findViewById(R.id.infoIcon);
            contactIcon = itemView.findViewById(R.id.contactIcon);
            statusIcon = itemView.findViewById(R.id.statusIcon);
            acceptLabelButton = itemView.findViewById(R.id.acceptLabelButton);
            rejectLabelButton = itemView.findViewById(R.id.rejectLabelButton);
            statusText = itemView.findViewById(R.id.statusText);
            typeLabelText = itemView.findViewById(R.id.tenantTypeLabel);
            tenantActionLayout = itemView.findViewById(R.id.tenantActionLayout);
            ownerActionLayout = itemView.findViewById(R.id.ownerActionLayout);
            confirmedLayout = itemView.findViewById(R.id.confirmedLayout);
            tenantCallLayout = itemView.findViewById(R.id.tenantCallLayout);
            tenantChatLayout = itemView.findViewById(R.id.tenantChatLayout);
            tenantMoreLayout = itemView.findViewById(R.id.tenantMoreLayout);
            ownerCallLayout = itemView.findViewById(R.id.ownerCallLayout);
            ownerChatLayout = itemView.findViewById(R.id.ownerChatLayout);
            emailText = itemView.findViewById(R.id.tenantEmailText);
            phoneText = itemView.findViewById(R.id.tenantMobileText);
            avatarImage = itemView.findViewById(R.id.tenantImage);
            unreadBadge = itemView.findViewById(R.id.tenantBadgeText);


            // The popup is anchored to menuIcon and holds one item with id 1, which fires
            // onAccept; any other id, or no listener, returns false so the click is not treated as
            // handled.
            optionsMenu = new PopupMenu(itemView.getContext(), menuIcon);
            menuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    optionsMenu.show();
                }
            });
            optionsMenu.getMenu().add(0, 1, 0, "Accept");
            optionsMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (listener != null) {
                        switch (item.getItemId()) {
                            case 1:
                                listener.onAccept(getLead());
                                return true;
                            default:
                                break;
                        }
                    }
                    return false;
                }
            });

            // These handlers read the listener at click time, so one set after the holders exist
            // still gets events, and a null listener makes the click do nothing.
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAccept(getLead());
                    }
                }
            });

            rejectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onReject(getLead());
                    }
                }
            });

            viewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onView(getLead());
                    }
                }
            });

            // The phone and chat handlers call the listener without a null check, so a listener
            // must be set before these icons can be tapped.
            phoneIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCall(getLead());
                }
            });

            chatIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onChat(getLead());
                }
            });

            // Pairing to keep in mind: the profile icon and tenantActionLayout both go to
            // onTenantAction, while the message icon and ownerActionLayout go to onProfile.
            viewProfileIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTenantAction(getLead());
                    }
                }
            });

            messageIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onProfile(getLead());
                    }
                }
            });

            tenantActionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onTenantAction(getLead());
                    }
                }
            });

            ownerActionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onProfile(getLead());
                    }
                }
            });

        // Base visibility for the holder's whole life, chosen once from leadType. Binding later
        // changes visibility only of the unread badge, meetingLayout, the phone and chat icons,
        // the reason text and the role rows. In this branch separatorView keeps its layout
        // default, while every other branch hides it.
        if(leadType == 1){
            rejectedReasonText.setVisibility(View.GONE);
            detailsLayout.setVisibility(View.VISIBLE);
            viewProfileIcon.setVisibility(View.GONE);
            messageIcon.setVisibility(View.GONE);
            meetingTimeText.setVisibility(View.VISIBLE);
            confirmedLayout.setVisibility(View.VISIBLE);
            meetingLayout.setVisibility(View.VISIBLE);
            rejectedLayout.setVisibility(View.GONE);
            menuIcon.setVisibility(View.GONE);
            meetingLabelText.setVisibility(View.VISIBLE);
            infoIcon.setVisibility(View.VISIBLE);
            contactIcon.setVisibility(View.VISIBLE);
            tenantActionLayout.setVisibility(View.GONE);
            ownerActionLayout.setVisibility(View.GONE);
            statusIcon.setVisibility(View.VISIBLE);
            phoneIcon.setVisibility(View.VISIBLE);
            chatIcon.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.VISIBLE);
        } else if(leadType == 2){
            rejectedReasonText.setVisibility(View.GONE);
            detailsLayout.setVisibility(View.VISIBLE);
            viewProfileIcon.setVisibility(View.GONE);
            messageIcon.setVisibility(View.GONE);
            meetingTimeText.setVisibility(View.VISIBLE);
            confirmedLayout.setVisibility(View.GONE);
            meetingLayout.setVisibility(View.GONE);
            rejectedLayout.setVisibility(View.GONE);
            menuIcon.setVisibility(View.GONE);
            meetingLabelText.setVisibility(View.GONE);
            separatorView.setVisibility(View.GONE);
            infoIcon.setVisibility(View.VISIBLE);
            contactIcon.setVisibility(View.GONE);
            tenantActionLayout.setVisibility(View.VISIBLE);
            ownerActionLayout.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.GONE);
            phoneIcon.setVisibility(View.VISIBLE);
            chatIcon.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);
        } else if(leadType == 3){
            rejectedReasonText.setVisibility(View.VISIBLE);
            detailsLayout.setVisibility(View.VISIBLE);
            viewProfileIcon.setVisibility(View.GONE);
            messageIcon.setVisibility(View.GONE);
            meetingTimeText.setVisibility(View.GONE);
            confirmedLayout.setVisibility(View.GONE);
            meetingLayout.setVisibility(View.GONE);
            rejectedLayout.setVisibility(View.GONE);
            menuIcon.setVisibility(View.GONE);
            meetingLabelText.setVisibility(View.GONE);
            separatorView.setVisibility(View.GONE);
            infoIcon.setVisibility(View.GONE);
            contactIcon.setVisibility(View.GONE);
            tenantActionLayout.setVisibility(View.GONE);
            ownerActionLayout.setVisibility(View.GONE);
            statusIcon.setVisibility(View.GONE);
            phoneIcon.setVisibility(View.GONE);
            chatIcon.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
        } else {
            rejectedReasonText.setVisibility(View.GONE);
            detailsLayout.setVisibility(View.GONE);
            meetingTimeText.setVisibility(View.GONE);
            confirmedLayout.setVisibility(View.GONE);
            meetingLayout.setVisibility(View.GONE);
            rejectedLayout.setVisibility(View.GONE);
            menuIcon.setVisibility(View.GONE);
            meetingLabelText.setVisibility(View.GONE);
            separatorView.setVisibility(View.GONE);
            infoIcon.setVisibility(View.GONE);
            contactIcon.setVisibility(View.GONE);
            tenantActionLayout.setVisibility(View.GONE);
            ownerActionLayout.setVisibility(View.GONE);
            statusIcon.setVisibility(View.GONE);
            phoneIcon.setVisibility(View.GONE);
            chatIcon.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
        }

            // The captions add the role string, e.g. role "X" gives "Accept X" and "Reject X".
            acceptLabelButton.setText("Accept " + role);
            rejectLabelButton.setText("Reject " + role);
        }

        public ORMLead getLead() {
            return lead;
        }

        /**
         * Private, but called from onBindViewHolder, which as the outer class can reach it.
         */
        private void setLead(ORMLead lead) {
            this.lead = lead;
        }

    }
}
