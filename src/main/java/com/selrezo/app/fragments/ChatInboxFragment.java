/*
 * Shows the signed-in user's chat inbox and lets them start new chats from a bottom sheet. A
 * Firebase Realtime Database query over the user's chat_session node, ordered by each
 * conversation's latest message time, feeds a FirebaseRecyclerAdapter that turns each Conversation
 * into a tappable row that opens ChatActivity. Setup runs in onViewCreated in a fixed order: views
 * and the database reference first, then click listeners, then the list, which also starts two
 * form requests whose parsed results replace the contacts and enquiries fields. A button opens a
 * sheet that shows those two lists in tabs, and picking an entry opens a chat, reusing a loaded
 * conversation when its message reference matches. The adapter listens for changes only between
 * onResume and onPause.
 */
package com.selrezo.app.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.firebase.ui.common.ChangeEventType;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.firebase.ui.database.SnapshotParser;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.selrezo.app.R;
import com.selrezo.app.activities.ChatActivity;
import com.selrezo.app.activities.PropertyInDetailActivity;
import com.selrezo.app.adapters.ContactInterestAdapter2;
import com.selrezo.app.adapters.ContactListAdapter;
import com.selrezo.app.models.ChatMember;
import com.selrezo.app.models.ChatMessage;
import com.selrezo.app.models.ContactInterest;
import com.selrezo.app.models.Conversation;
import com.selrezo.app.models.ProfileContact;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.FirebaseHelper;
import com.selrezo.app.utilities.ApiUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the inbox views, the two lists fetched from the server and the live conversation adapter.
 * Both lists start empty, so the sheet can open before either request has returned.
 */
public class ChatInboxFragment extends Fragment {
    /**
     * Row holder for one conversation. The click listener is set once in the constructor and reads
     * the conversation field when tapped, so a recycled row opens whatever conversation was last
     * bound to it.
     */
    class ConversationViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView avatarText;
        private TextView nameText;
        private LinearLayout root;
        private TextView typeText;
        private TextView messageText;
        private TextView unreadText;
        /**
         * Assigned through setConversation only when onBindViewHolder shows the row. Rows that
         * onBindViewHolder collapses leave this value unchanged.
         */
        private Conversation conversation;

        public ConversationViewHolder(View itemView) {
            super(itemView);

            root = itemView.findViewById(R.id.root);
            avatarText = itemView.findViewById(R.id.tv_chat_avatar);
            nameText = itemView.findViewById(R.id.tv_chat_name);
            typeText = itemView.findViewById(R.id.tv_chat_type);
            messageText = itemView.findViewById(R.id.tv_message);
            unreadText = itemView.findViewById(R.id.tv_unread);

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getActivity() comes from the enclosing fragment, because this holder is an
                    // inner class. "home" is passed as the source tag.
                    ChatActivity.startChat(getActivity(), conversation, "home");
                }
            });
        }

        LinearLayout getRoot() {
            return root;
        }

        AppCompatTextView getAvatarText() {
            return avatarText;
        }

        TextView getMessageText() {
            return messageText;
        }

        TextView getNameText() {
            return nameText;
        }

        TextView getTypeText() {
            return typeText;
        }

        TextView getUnreadText() {
            return unreadText;
        }

        /**
         * Called by onBindViewHolder after its null checks pass and before it fills in the row's
         * text.
         */
        public void setConversation(Conversation result) {
            conversation = result;
        }
    }

    private RecyclerView conversationList;
    private TextView welcomeText;
    private ProgressBar progressBar;
    private Button openSheetButton;

    /**
     * Replaced as a whole by setContacts when the contacts request succeeds. The sheet reads
     * whatever list is held at the moment it is opened.
     */
    private List<ProfileContact> contacts = new ArrayList<>();
    /**
     * Replaced as a whole by setCallbacks when the enquiries request succeeds. It is read in the
     * same way as contacts.
     */
    private List<ContactInterest> enquiries = new ArrayList<>();

    /**
     * Created in setupConversationList. onPause and onResume call into it inside try blocks and
     * log any failure instead of throwing it.
     */
    private FirebaseRecyclerAdapter<Conversation, ConversationViewHolder> conversationAdapter;

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_chat_inbox, container, false);
    }

    @Override
    public void onPause() {
        try {
            // Detaches the adapter from the query while the fragment is paused, so rows stop
            // updating until onResume attaches it again.
            conversationAdapter.stopListening();
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Attaches the adapter to the query. Rows and later changes then arrive through
            // onChildChanged.
            conversationAdapter.startListening();
            // After 2 * 1000 = 2000 ms, hides the spinner if no rows have arrived, so an empty
            // inbox does not spin forever. When rows do exist, onChildChanged has already hidden
            // it.
            new Handler()
                .postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (
                                conversationAdapter.getItemCount() ==
                                0 &&
                                progressBar !=
                                null
                            ) {
                                progressBar.setVisibility(
                                    View.GONE
                                );
                            }
                        }
                    },
                    2 *
                    1000
                );
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first, because it finds the views and creates rootRef, and
        // setupConversationList reads both.
        bindViews(view);
        bindClickListeners();
        setupConversationList();
    }

    private void setupConversationList() {
        // The greeting uses the stored user name, and the spinner stays visible until a row
        // arrives or the delayed check in onResume hides it.
        welcomeText.setText("Welcome back,\n" + AppPreferences.getUserName());
        progressBar.setVisibility(View.VISIBLE);

        // Reads users/<userId>/chat_session and orders the children by latest_message/sentAt. The
        // adapter's positions therefore run from the oldest latest message to the newest.
        Query query = rootRef
            .child("users")
            .child(AppPreferences.getUserId())
            .child("chat_session")
            .orderByChild("latest_message/sentAt");
        // keepSynced keeps a local copy of this path up to date even while the adapter is not
        // listening.
        query.keepSynced(true);

        // A child that cannot be mapped to Conversation becomes a Conversation built from three
        // nulls, so one bad record does not break the whole list. onBindViewHolder collapses any
        // row whose conversation, latest message or partner is null.
        SnapshotParser<Conversation> parser = new SnapshotParser<Conversation>() {
            @NonNull
            @Override
            public Conversation parseSnapshot(@NonNull DataSnapshot snapshot) {
                try {
                    return snapshot.getValue(Conversation.class);
                } catch (Exception ex) {
                    return new Conversation(null, null, null);
                }
            }
        };

        FirebaseRecyclerOptions<Conversation> options = new FirebaseRecyclerOptions.Builder<Conversation>()
            .setQuery(query, parser)
            .build();
        conversationAdapter =
            new FirebaseRecyclerAdapter<Conversation, ConversationViewHolder>(options) {
                @Override
                public void onChildChanged(
                    @NonNull ChangeEventType type,
                    @NonNull DataSnapshot snapshot,
                    int newIndex,
                    int oldIndex
                ) {
                    // super applies the change to the snapshot list before the scroll, so
                    // getItemCount() already counts the change. With 5 conversations it scrolls to
                    // position 4, the newest by sentAt, which the reversed layout below draws at
                    // the top. Any change event also hides the spinner.
                    super.onChildChanged(type, snapshot, newIndex, oldIndex);
                    conversationList.scrollToPosition(getItemCount() - 1);
                    progressBar.setVisibility(View.GONE);
                    switch (type) {
                        case ADDED:
                            break;
                        case CHANGED:
                            break;
                        case REMOVED:
                            break;
                        case MOVED:
                            break;
                    }
                }

                @Override
                protected void onBindViewHolder(
                    @NonNull ConversationViewHolder viewHolder,
                    int position,
                    @NonNull Conversation conversation
                ) {
                    try {
                        // A row missing its conversation, latest message or partner is shrunk to
                        // zero height and left unbound rather than removed. This keeps adapter
                        // positions aligned with the query's snapshots.
                        if (
                            conversation == null ||
                            conversation.getLatestMessage() == null ||
                            conversation.getPartner() == null
                        ) {
                            viewHolder.getRoot().getLayoutParams().height = 0;
                            return;
                        }
                        viewHolder.setConversation(conversation);
                        // Resets the height, because a recycled view may have been collapsed to
                        // zero height for an earlier item.
                        viewHolder.getRoot().getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        String name = "";
                        // For a group, the name is the trimmed group name and the avatar is its
                        // first character in upper case: " flat share " gives "flat share" and
                        // "F". A group name that is empty or only spaces leaves name as "", leaves
                        // the avatar text untouched and logs an exception instead. The type line
                        // is cleared for groups.
                        if (conversation.isGroupChat()) {
                            if (
                                !TextUtils.isEmpty(conversation.getGroupName()) &&
                                !conversation.getGroupName().trim().isEmpty()
                            ) {
                                name = conversation.getGroupName().trim();
                                viewHolder
                                    .getAvatarText()
                                    .setText((name.charAt(0) + "").toUpperCase());
                            } else {
                                CrashLogger.logException(
                                    new Exception("Group name sent as null from backend")
                                );
                            }
                            viewHolder.getTypeText().setText("");
                        } else {
                            try {
                                // For a one-to-one chat, the name and avatar letter come from the
                                // partner's trimmed name, worked out the same way as for groups.
                                // Any exception in this block is logged and skips the rest of the
                                // block, including the type line.
                                if (!TextUtils.isEmpty(conversation.getPartner().getName())) {
                                    name = conversation.getPartner().getName().trim();
                                    viewHolder
                                        .getAvatarText()
                                        .setText((name.charAt(0) + "").toUpperCase());
                                } else {
                                    CrashLogger.logException(
                                        new Exception("Partner name sent as null from backend")
                                    );
                                }
                                // Shows the partner's type text as returned by getTypeInString.
                                viewHolder
                                    .getTypeText()
                                    .setText(conversation.getPartner().getTypeInString());
                            } catch (Exception ex) {
                                CrashLogger.logException(ex);
                            }
                        }
                        // name can still be "" here when one of the branches above logged an
                        // exception instead of setting a name.
                        viewHolder.getNameText().setText(name);
                        // The preview shows the word "Image" for image messages and the message
                        // body for text messages. Any other message type clears the preview, so a
                        // recycled row does not show stale text.
                        if (
                            conversation.getLatestMessage().getMessageTypeObj() ==
                            ChatMessage.MessageType.IMAGE
                        ) {
                            viewHolder.getMessageText().setText("Image");
                        } else if (
                            conversation.getLatestMessage().getMessageTypeObj() ==
                            ChatMessage.MessageType.TEXT
                        ) {
                            viewHolder
                                .getMessageText()
                                .setText(conversation.getLatestMessage().getMessage());
                        } else {
                            viewHolder.getMessageText().setText("");
                        }
                        // The unread badge is shown only for counts above zero. For example, 3
                        // shows "3", and 0 hides the badge.
                        if (conversation.getUnreadCount() > 0) {
                            viewHolder.getUnreadText().setVisibility(View.VISIBLE);
                            viewHolder
                                .getUnreadText()
                                .setText(String.valueOf(conversation.getUnreadCount()));
                        } else {
                            viewHolder.getUnreadText().setVisibility(View.GONE);
                        }
                        // When this flag is set, the name line shows the partner's name exactly as
                        // stored, untrimmed, and replaces the name set above.
                        if (conversation.isGroupCreatedFromCometChat()) {
                            viewHolder.getNameText().setText(conversation.getPartner().getName());
                        }
                    } catch (Exception ex) {
                        // Any other failure while binding is logged, and the row keeps whatever it
                        // had been filled with so far.
                        CrashLogger.logException(ex);
                    }
                }

                @NonNull
                @Override
                public ConversationViewHolder onCreateViewHolder(
                    @NonNull ViewGroup parent,
                    int viewType
                ) {
                    View view = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.list_item_chat_conversation, parent, false);
                    return new ConversationViewHolder(view);
                }
            };
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        // Reverse layout draws adapter positions from the bottom upward, so the highest position,
        // the latest sentAt, ends up at the top of the list.
        mLayoutManager.setReverseLayout(true);
        mLayoutManager.setStackFromEnd(true);
        conversationList.setLayoutManager(mLayoutManager);
        conversationList.setAdapter(conversationAdapter);
        // Starts loading the sheet's two lists once the conversation list is set up. The two
        // requests run independently and may finish in either order.
        fetchContacts();
    }

    /**
     * Sends two form posts through ApiRequestHandler with the argument 0. Only the string
     * callbacks do any work, and onError defers to the base handler.
     */
    private void fetchContacts() {
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {}

            @Override
            public void onStringResponse(String response) {
                // Expects a body such as {"status":200,"data":[...]}. Each entry in data is read
                // as a string and parsed with ProfileContact.fromJson. Any other status, or a
                // parsing exception, leaves the current contacts list in place and logs the error.
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.optInt("status");
                        if (status == 200) {
                            JSONArray data = jsonObject.optJSONArray("data");
                            // This local list shadows the field. It is handed to setContacts only
                            // after every entry has parsed, so a failure partway through never
                            // leaves a partial list in the field.
                            List<ProfileContact> contacts = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                String contactJson = data.optString(i);
                                ProfileContact contact = ProfileContact.fromJson(contactJson);
                                contacts.add(contact);
                            }
                            setContacts(contacts);
                        }
                    } catch (Exception ex) {
                        CrashLogger.logException(ex);
                    }
                }
            }

            @Override
            public String getUrl() {
                return ApiUrls.userProfileContactsV3Url;
            }

            @Override
            public void onError(VolleyError e) {
                super.onError(e);
            }
        }.postFormForString(0);

        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {}

            @Override
            public void onStringResponse(String response) {
                try {
                    // An empty response or a status other than 200 leaves the current enquiries
                    // list in place.
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject object = new JSONObject(response);
                        int status = object.optInt("status");
                        // Each entry becomes a ContactInterest typed as TENANT. optString returns
                        // "" for any missing key, so an entry without tenant_email gets "" for the
                        // email.
                        List<ContactInterest> enquiries = new ArrayList<>();
                        if (status == 200) {
                            JSONArray data = object.optJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject one = data.optJSONObject(i);
                                enquiries.add(
                                    new ContactInterest(
                                        one.optString("property_id"),
                                        one.optString("property_title"),
                                        one.optString("tenant_id"),
                                        one.optString("tenant_name"),
                                        one.optString("tenant_phone"),
                                        one.optString("tenant_email"),
                                        ContactInterest.PersonType.TENANT,
                                        one.optString("contacted_on")
                                    )
                                );
                            }
                            // Replaces the whole enquiries list, but only after every entry has
                            // been read.
                            setCallbacks(enquiries);
                        }
                    }
                } catch (Exception ex) {
                    CrashLogger.logException(ex);
                }
            }

            @Override
            public String getUrl() {
                return ApiUrls.enquiriesUrl;
            }

            @Override
            public void onError(VolleyError e) {
                super.onError(e);
            }
        }.postFormForString(0);
    }

    /**
     * Keeps the given list itself, not a copy. The sheet reads it the next time it opens.
     */
    private void setContacts(List<ProfileContact> contacts) {
        this.contacts = contacts;
    }

    /**
     * Stores enquiry results. The sheet hands this list to ContactInterestAdapter2.
     */
    private void setCallbacks(List<ContactInterest> callbacks) {
        this.enquiries = callbacks;
    }

    private void bindViews(View view) {
        conversationList = view.findViewById(R.id.rv_conversations);
        welcomeText = view.findViewById(R.id.tv_welcome_name);
        progressBar = view.findViewById(R.id.pb_conversations);
        openSheetButton = view.findViewById(R.id.open_bottom_sheet);
        // Uses the Firebase app that FirebaseHelper returns, and keeps the database root that
        // setupConversationList builds its query from.
        database = FirebaseDatabase.getInstance(FirebaseHelper.getFirebaseInstance());
        rootRef = database.getReference();
    }

    /**
     * Both fields are set in bindViews, which onViewCreated calls before anything reads them.
     */
    private com.google.firebase.database.DatabaseReference rootRef;
    private FirebaseDatabase database;

    /**
     * Builds a conversation with the contact's owner: it passes the owner's id and name, the OWNER
     * member type, and the property's id, link, title and type to AppUtilities2. It returns null
     * when any exception occurs, and the caller then opens no chat.
     */
    private Conversation createConversation(ProfileContact contact) {
        try {
            return AppUtilities2.createConversation(
                contact.getOwnerId(),
                contact.getName(),
                ChatMember.MemberType.OWNER.key,
                contact.getPropertyId(),
                contact.getPropertyLink(),
                contact.getPropertyTitle(),
                contact.getPropertyType()
            );
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The only listener bound here opens the sheet. Each tap builds a fresh sheet from the lists
     * held at that moment.
     */
    private void bindClickListeners() {
        openSheetButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showContactsSheet();
                }
            }
        );
    }

    /**
     * The sheet cannot be dismissed by tapping outside it or pressing back; only the close button
     * dismisses it. Any exception while it is being built is logged, and the sheet is not shown.
     */
    private void showContactsSheet() {
        try {
            View view = LayoutInflater
                .from(getContext())
                .inflate(R.layout.recipient_bottom_sheet_layout, null);
            final BottomSheetDialog dialog = new BottomSheetDialog(getContext());
            dialog.setContentView(view);
            dialog.setCancelable(false);
            TabLayout contactTabLayout = view.findViewById(R.id.tabLayoutPerson);
            RecyclerView enquiries = view.findViewById(R.id.callbacks);
            RecyclerView contactsView = view.findViewById(R.id.contacts);

            // By default the RecyclerView named enquiries is shown and contactsView is hidden.
            enquiries.setVisibility(View.VISIBLE);
            contactsView.setVisibility(View.GONE);

            // If either list is empty, every tab is removed, and the tab bar is then hidden below.
            // With no contacts but some enquiries, contactsView is shown. With no enquiries the
            // second check runs last, so the enquiries view is shown, including when both lists
            // are empty.
            if (contacts.size() == 0) {
                contactTabLayout.removeAllTabs();
                enquiries.setVisibility(View.GONE);
                contactsView.setVisibility(View.VISIBLE);
            }
            if (this.enquiries.size() == 0) {
                contactTabLayout.removeAllTabs();
                enquiries.setVisibility(View.VISIBLE);
                contactsView.setVisibility(View.GONE);
            }

            if (contactTabLayout.getTabCount() == 0) {
                contactTabLayout.setVisibility(View.GONE);
            } else {
                try {
                    // With the tabs still present, SEEKER or TENANT mode (any letter case) selects
                    // tab 0 and the enquiries view, and any other mode selects tab 1 and
                    // contactsView. The visibility is set directly here, because the tab listener
                    // is not added until later.
                    if (
                        AppPreferences
                            .getUserMode()
                            .equalsIgnoreCase("SEEKER") ||
                        AppPreferences
                            .getUserMode()
                            .equalsIgnoreCase("TENANT")
                    ) {
                        contactTabLayout.getTabAt(0).select();
                        enquiries.setVisibility(View.VISIBLE);
                        contactsView.setVisibility(View.GONE);
                    } else {
                        contactTabLayout.getTabAt(1).select();
                        contactsView.setVisibility(View.VISIBLE);
                        enquiries.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // A null user mode or a missing tab lands here, and the visibility set above
                    // stays as it was.
                    e.printStackTrace();
                }
            }

            // The RecyclerView named enquiries shows the profile contacts through
            // ContactListAdapter, and contactsView shows the enquiries through
            // ContactInterestAdapter2.
            ContactListAdapter adapter = new ContactListAdapter();
            enquiries.setLayoutManager(new LinearLayoutManager(getContext()));
            enquiries.setAdapter(adapter);
            adapter.setContacts(contacts);

            ContactInterestAdapter2 contactInterestAdapter2 = new ContactInterestAdapter2();
            contactsView.setLayoutManager(new LinearLayoutManager(getContext()));
            contactsView.setAdapter(contactInterestAdapter2);
            contactInterestAdapter2.setContacts(this.enquiries);

            view
                .findViewById(R.id.close_enquiry)
                .setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }
                );

            // Tab 0 shows the view holding profile contacts. Any other tab shows the view holding
            // enquiries.
            contactTabLayout.addOnTabSelectedListener(
                new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        if (tab.getPosition() == 0) {
                            enquiries.setVisibility(View.VISIBLE);
                            contactsView.setVisibility(View.GONE);
                        } else {
                            contactsView.setVisibility(View.VISIBLE);
                            enquiries.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {}

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {}
                }
            );

            adapter.setListener(
                new ContactListAdapter.ContactActionListener() {
                    @Override
                    public void onActionClicked(ProfileContact contact) {
                        // Closes the sheet before building the conversation, so it is dismissed
                        // even when no chat opens.
                        dialog.dismiss();
                        Conversation newConversation = createConversation(contact);
                        boolean isNewMessage = true;
                        // Reuse an existing conversation with the same message reference
                        if (conversationAdapter.getItemCount() != 0) {
                            for (
                                Conversation eachConversation : conversationAdapter.getSnapshots()
                            ) {
                                // A loaded conversation is reused only when it has a latest
                                // message, a partner and a property, and its latest message
                                // reference equals the new one. A match opens that conversation
                                // with isNewMessage false; otherwise the newly built conversation
                                // opens with isNewMessage true.
                                if (
                                    eachConversation.getLatestMessage() !=
                                    null &&
                                    eachConversation.getPartner() !=
                                    null &&
                                    eachConversation.getProperty() !=
                                    null &&
                                    newConversation != null &&
                                    newConversation
                                        .getLatestMessage()
                                        .getReference()
                                        .equals(
                                            eachConversation
                                                .getLatestMessage()
                                                .getReference()
                                        )
                                ) {
                                    isNewMessage = false;
                                    newConversation = eachConversation;
                                    break;
                                }
                            }
                        }
                        // A null conversation here means createConversation failed, and no chat is
                        // opened.
                        if (newConversation != null) {
                            ChatActivity.startChatFirstTime(
                                getActivity(),
                                newConversation,
                                isNewMessage,
                                "startChatOwner"
                            );
                        }
                    }

                    @Override
                    public void onPropertyClicked(ProfileContact contact) {
                        // Opens the property's detail screen, passing its id and type as the
                        // propertyId and baseType extras.
                        Intent intent = new Intent(
                            getActivity(),
                            PropertyInDetailActivity.class
                        )
                            .putExtra("propertyId", contact.getPropertyId())
                            .putExtra("baseType", contact.getPropertyType());
                        startActivity(intent);
                    }
                }
            );

            contactInterestAdapter2.setListener(
                new ContactInterestAdapter2.ContactClickListener() {
                    @Override
                    public void onContactClicked(ContactInterest contactInterest) {
                        // Opens a chat keyed by the person's id and the property's id, with the
                        // source tag "startChatTenant".
                        if (contactInterest != null) {
                            ChatActivity.startChatWithProperty(
                                getActivity(),
                                contactInterest.getPersonID(),
                                contactInterest.getPropertyID(),
                                "startChatTenant"
                            );
                        }
                    }
                }
            );

            dialog.setOnShowListener(
                new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        // Looks up the sheet's frame through the Material design_bottom_sheet id
                        // and sets the peek height to the full display height in pixels, so a
                        // 2400-pixel-tall screen gets a 2400-pixel peek. The sheet is then set to
                        // expanded so it opens at full height. setHideable lets the user drag it
                        // down out of view.
                        BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
                        FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                        if (bottomSheet != null) {
                            BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(
                                bottomSheet
                            );
                            behavior.setHideable(true);
                            behavior.setPeekHeight(
                                conversationList
                                    .getRootView()
                                    .getResources()
                                    .getDisplayMetrics()
                                    .heightPixels
                            );
                            BottomSheetBehavior
                                .from(bottomSheet)
                                .setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    }
                }
            );
            // Shows the sheet only after the show listener is attached, so onShow runs for this
            // showing and expands it.
            dialog.show();
        } catch (Exception ex) {
            CrashLogger.logException(ex);
        }
    }
}
