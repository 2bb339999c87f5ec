/*
 * Shows the signed-in user's chat conversations as a live list backed by the Realtime Database,
 * and offers a bottom sheet of contacted owners and interested tenants from which chats can be
 * started. onViewCreated binds the views and the database root, wires the sheet button, then
 * builds a Firebase adapter over users/<id>/chat_session ordered by latest message time, and fires
 * two REST requests that fill the owner and tenant lists. onResume and onPause start and stop the
 * adapter's listening. The sheet reads whatever the two lists hold when it opens, and its owner
 * action searches the adapter's snapshots to reuse an existing conversation before opening
 * ChatActivity.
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
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.selrezo.app.R;
import com.selrezo.app.activities.ChatActivity;
import com.selrezo.app.activities.PropertyInDetailActivity;
import com.selrezo.app.adapters.ContactListAdapter;
import com.selrezo.app.adapters.ContactInterestAdapter2;
import com.selrezo.app.models.ChatMember;
import com.selrezo.app.models.ChatMessage;
import com.selrezo.app.models.ContactInterest;
import com.selrezo.app.models.Conversation;
import com.selrezo.app.models.ProfileContact;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.ApiEndpoints;
import com.selrezo.app.utilities.ApiRequest;
import com.selrezo.app.utilities.FirebaseHelper;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConversationListFragment extends Fragment {

    private RecyclerView recyclerView;
    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference databaseReference;
    /**
     * Created in setUpConversationList; the lifecycle callbacks and the owner-contact action all
     * reach it through this field, so they rely on onViewCreated having run first.
     */
    private FirebaseRecyclerAdapter<Conversation, ConversationViewHolder> adapter;

    private TextView welcomeText;
    private ProgressBar progressBar;
    private Button sheetButton;

    /**
     * Both lists start empty and are replaced wholesale, never appended to, when the matching
     * request in loadContacts returns status 200; showContactSheet uses whatever they hold at the
     * moment it opens.
     */
    private List<ProfileContact> ownerContacts = new ArrayList<>();
    private List<ContactInterest> tenantInterests = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_conversation_list, container, false);
    }

    @Override
    public void onPause() {
        // Stops the Firebase listeners while the fragment is not in front; any exception from the
        // call is logged through CrashLogger instead of being propagated, and super.onPause still
        // runs.
        try {
            adapter.stopListening();
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Listening restarts each time the fragment comes back, so the list resyncs with the
            // database after a pause.
            adapter.startListening();
            // if still loading stop loading if no data is found
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapter.getItemCount() == 0) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }
            }, 2000);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The order matters: bindViews must fill the view fields and databaseReference before
        // setUpListeners uses sheetButton and setUpConversationList builds its query from the root
        // reference.
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setUpListeners();
        setUpConversationList();
    }

    private void setUpConversationList() {

        welcomeText.setText("Welcome back," + "\n" + AppPreferences.getUserName());
        progressBar.setVisibility(View.VISIBLE);

        // Ordering by the nested latest_message/sentAt child delivers conversations oldest first;
        // the reversed layout set below turns that into newest at the top. keepSynced keeps this
        // path cached locally.
        Query query = databaseReference.child("users").child(AppPreferences.getUserId())
                .child("chat_session")
                .orderByChild("latest_message/sentAt");
        query.keepSynced(true);
        SnapshotParser<Conversation> parser = new SnapshotParser<Conversation>() {
            @NonNull
            @Override
            public Conversation parseSnapshot(@NonNull DataSnapshot snapshot) {
                // A snapshot that fails to map to Conversation yields a placeholder object instead
                // of an exception inside the adapter's parsing, so one malformed entry does not
                // break the whole list.
                try {
                    return snapshot.getValue(Conversation.class);
                } catch (Exception e) {
                    return new Conversation(null, null, null);
                }
            }
        };

        FirebaseRecyclerOptions<Conversation> options =
                new FirebaseRecyclerOptions.Builder<Conversation>().setQuery(query, parser).build();

        adapter = new FirebaseRecyclerAdapter<Conversation, ConversationViewHolder>(options) {

            @Override
            public void onChildChanged(@NonNull ChangeEventType type, @NonNull DataSnapshot snapshot, int newIndex, int oldIndex) {
                // super applies the change to the adapter's snapshot list first, so getItemCount
                // already counts the added or removed entry. Because the layout is reversed, the
                // last position is drawn at the top, which is the conversation with the newest
                // message.
                super.onChildChanged(type, snapshot, newIndex, oldIndex);
                // scroll to last message
                recyclerView.scrollToPosition(getItemCount() - 1);
                // Any child event means data has arrived, so the spinner is hidden here without
                // waiting for the timer posted in onResume.
                progressBar.setVisibility(View.GONE);
                switch (type) {
                    case ADDED:
                        break;
                    case CHANGED:
                        break;
                    case REMOVED:
                    case MOVED:
                        break;
                }
            }

            @Override
            protected void onBindViewHolder(@NonNull ConversationViewHolder viewHolder, int position, @NonNull Conversation item) {
                // Stays empty when no usable name is found, so the name view is cleared rather
                // than keeping a recycled row's text.
                String conversationName = "";

                try {
                    // Incomplete entries are collapsed to zero height instead of removed, which
                    // keeps adapter positions matching the query's snapshots; the WRAP_CONTENT
                    // reset just after is needed because a recycled holder may have been collapsed
                    // for an earlier item.
                    if (item == null || item.getLatestMessage() == null || item.getPartner() == null) {
                        viewHolder.container.getLayoutParams().height = 0;
                        return;
                    }
                    // Stores the item so the row's click listener opens this conversation when
                    // tapped.
                    viewHolder.setConversation(item);
                    viewHolder.container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    // Group chats take their label and avatar letter from the group name and show
                    // no member type; one-to-one chats use the partner's name and type. The avatar
                    // is the first character of the trimmed name upper-cased, so "  beach flat"
                    // gives "B".
                    if (item.isGroupChat()) {
                        if (!TextUtils.isEmpty(item.getGroupName())) {
                            conversationName = item.getGroupName().trim();
                            viewHolder.avatarText.setText(String.valueOf(conversationName.charAt(0)).toUpperCase());
                        } else {
                            viewHolder.avatarText.setText("");
                            CrashLogger.logException(new Exception("Group name sent as null from backend"));
                        }
                        viewHolder.typeText.setText("");
                    } else {
                        try {
                            if (!TextUtils.isEmpty(item.getPartner().getName())) {
                                conversationName = item.getPartner().getName().trim();

                                viewHolder.avatarText.setText(String.valueOf(conversationName.charAt(0)).toUpperCase());
                            } else {
                                CrashLogger.logException(new Exception("Partner name sent as null from backend"));
                            }
                            viewHolder.typeText.setText(item.getPartner().getTypeInString());
                        } catch (Exception e) {
                            CrashLogger.logException(e);
                        }

                    }

                    viewHolder.nameText.setText(conversationName);

                    // Only IMAGE and TEXT have a preview: an image shows the fixed word Image
                    // instead of content, and any other type clears the line.
                    if (item.getLatestMessage().getMessageTypeObj() == ChatMessage.MessageType.IMAGE) {
                        viewHolder.messageText.setText("Image");
                    } else if (item.getLatestMessage().getMessageTypeObj() == ChatMessage.MessageType.TEXT) {
                        viewHolder.messageText.setText(item.getLatestMessage().getMessage());
                    } else {
                        viewHolder.messageText.setText("");
                    }

                    // The badge is hidden for zero or below, so a recycled row never keeps a count
                    // belonging to another conversation.
                    if (item.getUnreadCount() > 0) {
                        viewHolder.unreadText.setVisibility(View.VISIBLE);
                        viewHolder.unreadText.setText(String.valueOf(item.getUnreadCount()));
                    } else {
                        viewHolder.unreadText.setVisibility(View.GONE);
                    }

                    // Applied last, so for these conversations it overrides whatever name was set
                    // above with the partner's untrimmed name.
                    if (item.isGroupCreatedFromCometChat()) {
                        viewHolder.nameText.setText(item.getPartner().getName());
                    }

                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            @NonNull
            @Override
            public ConversationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation, parent, false);
                return new ConversationViewHolder(itemView);
            }
        };

        // The query delivers ascending sentAt order; reversing the layout shows the highest
        // position, the most recent conversation, at the top of the screen.
        LinearLayoutManager mManager = new LinearLayoutManager(getContext());
        mManager.setStackFromEnd(true);
        mManager.setReverseLayout(true);
        recyclerView.setLayoutManager(mManager);
        recyclerView.setAdapter(adapter);

        // Contacts are fetched once per view creation, alongside the conversation query rather
        // than after it.
        loadContacts();

    }

    /**
     * Issues two independent requests, one for owner contacts and one for tenant interests. Each
     * parses a JSON envelope with a status and a data array, builds a fresh list, and assigns the
     * field only when status equals 200; another status, a parse failure or an error response
     * leaves the earlier list in place.
     */
    private void loadContacts() {
        new ApiRequest() {
            @Override
            public String getUrl() {
                return ApiEndpoints.OWNER_CONTACTS;
            }

            @Override
            public void onStringResponse(String message) {
                if (message != null) {
                    try {
                        JSONObject obj = new JSONObject(message);
                        int status = obj.optInt("status");
                        if (status == 200) {
                            JSONArray data = obj.optJSONArray("data");
                            // Built locally and assigned in one step, so the sheet never sees a
                            // partly filled list; this local shadows the field, hence the
                            // qualified assignment after the loop.
                            List<ProfileContact> ownerContacts = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                // Each array element is handed to fromJson in its string form
                                // rather than as a JSONObject.
                                ownerContacts.add(ProfileContact.fromJson(data.optString(i)));
                            }
                            ConversationListFragment.this.ownerContacts = ownerContacts;
                        }
                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    }
                }
            }

            @Override
            public void onJsonResponse(JSONObject message) {

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }.execute(0);

        new ApiRequest() {
            @Override
            public String getUrl() {
                return ApiEndpoints.TENANT_INTERESTS;
            }

            @Override
            public void onStringResponse(String message) {
                try {
                    if (!TextUtils.isEmpty(message)) {
                        JSONObject obj = new JSONObject(message);
                        int status = obj.optInt("status");
                        // Every entry is tagged PersonType.TENANT, and keys missing from an entry
                        // become empty strings through optString.
                        List<ContactInterest> interests = new ArrayList<>();
                        if (status == 200) {
                            JSONArray arr = obj.optJSONArray("data");
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject interestObject = arr.optJSONObject(i);
                                ContactInterest contactInterest = new ContactInterest(interestObject.optString("property_id"),
                                        interestObject.optString("property_title"),
                                        interestObject.optString("tenant_id"),
                                        interestObject.optString("tenant_name"),
                                        interestObject.optString("tenant_phone"),
                                        interestObject.optString("tenant_email"), ContactInterest.PersonType.TENANT,
                                        interestObject.optString("contacted_on"));
                                interests.add(contactInterest);
                            }
                            tenantInterests = interests;
                        }
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            @Override
            public void onJsonResponse(JSONObject message) {

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }.execute(0);
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        welcomeText = view.findViewById(R.id.welcomeText);
        progressBar = view.findViewById(R.id.progressBar);
        sheetButton = view.findViewById(R.id.sheet_button);
        // Resolves the database through the app instance returned by FirebaseHelper and keeps its
        // root reference, from which setUpConversationList builds its query.
        firebaseDatabase = FirebaseDatabase.getInstance(FirebaseHelper.getFirebaseInstance());
        databaseReference = firebaseDatabase.getReference();

    }


    /**
     * Holds one row's views and the conversation it was last bound to; the click listener reads
     * that field at tap time, so it follows the latest setConversation call on this holder.
     */
    class ConversationViewHolder extends RecyclerView.ViewHolder {

        private Conversation conversation;

        private LinearLayout container;
        private AppCompatTextView avatarText;
        private TextView nameText;
        private TextView typeText;
        private TextView messageText;
        private TextView unreadText;


        public ConversationViewHolder(@NonNull View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.container);
            avatarText = itemView.findViewById(R.id.avatar_text);
            nameText = itemView.findViewById(R.id.name_text);
            typeText = itemView.findViewById(R.id.type_text);
            messageText = itemView.findViewById(R.id.message_text);
            unreadText = itemView.findViewById(R.id.unread_text);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatActivity.startChat(getActivity(), conversation, "home");
                }
            });
        }

        public void setConversation(Conversation conversation) {
            this.conversation = conversation;
        }
    }

    private void setUpListeners() {
        // Opening the sheet is the only action wired here; the list rows get their click handling
        // in ConversationViewHolder.
        sheetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showContactSheet();
            }
        });
    }

    /**
     * Builds a new bottom sheet on every call, chooses which list and tab to show, binds both
     * lists to fresh adapters, and wires the tab switch, the cancel icon, the owner actions and
     * the tenant action. Any exception while building it is logged and no sheet appears.
     */
    private void showContactSheet() {
        try {

            View bottomSheet = LayoutInflater.from(getContext()).inflate(R.layout.fragment_contacted_with_sheet, null);
            BottomSheetDialog bsd = new BottomSheetDialog(getContext());
            bsd.setContentView(bottomSheet);
            // Not cancelable by back press or outside touch, so the sheet closes only through the
            // cancel icon or an owner action.
            bsd.setCancelable(false);
            TabLayout tabLayout = bottomSheet.findViewById(R.id.tab_layout);
            RecyclerView ownerContainer = bottomSheet.findViewById(R.id.owner_container);
            RecyclerView tenantContainer = bottomSheet.findViewById(R.id.tenant_container);

            ownerContainer.setVisibility(View.VISIBLE);
            tenantContainer.setVisibility(View.GONE);

            // Traced by case: no owners removes the tabs and shows tenants; no tenants removes the
            // tabs and shows owners, and since this check runs second, both empty ends with the
            // owner list visible.
            if (ownerContacts.size() == 0) {
                tabLayout.removeAllTabs();
                ownerContainer.setVisibility(View.GONE);
                tenantContainer.setVisibility(View.VISIBLE);
            }

            if (tenantInterests.size() == 0) {
                tabLayout.removeAllTabs();
                ownerContainer.setVisibility(View.VISIBLE);
                tenantContainer.setVisibility(View.GONE);
            }

            // Tabs remain only when both lists have entries; then the user mode picks the first
            // tab: SEEKER or TENANT open tab 0 with owners, any other mode opens tab 1 with
            // tenants.
            if (tabLayout.getTabCount() == 0) {
                tabLayout.setVisibility(View.GONE);
            } else {
                try {
                    if (AppPreferences.getUserMode().equalsIgnoreCase("SEEKER") ||
                            AppPreferences.getUserMode().equalsIgnoreCase("TENANT")) {
                        // Visibility is set by hand because the tab listener is attached only
                        // further down, so these select calls do not reach it.
                        tabLayout.getTabAt(0).select();
                        ownerContainer.setVisibility(View.VISIBLE);
                        tenantContainer.setVisibility(View.GONE);
                    } else {
                        tabLayout.getTabAt(1).select();
                        ownerContainer.setVisibility(View.GONE);
                        tenantContainer.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // Each adapter receives the field's list as it stands now; results arriving after the
            // sheet is shown are not pushed into it.
            ContactListAdapter ownerContactAdapter = new ContactListAdapter();
            ownerContainer.setLayoutManager(new LinearLayoutManager(getContext()));
            ownerContainer.setAdapter(ownerContactAdapter);
            ownerContactAdapter.setContacts(ownerContacts);

            ContactInterestAdapter2 tenantInterestAdapter = new ContactInterestAdapter2();
            tenantContainer.setLayoutManager(new LinearLayoutManager(getContext()));
            tenantContainer.setAdapter(tenantInterestAdapter);
            tenantInterestAdapter.setContacts(tenantInterests);

            bottomSheet.findViewById(R.id.cancel_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bsd.dismiss();
                }
            });

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Position 0 is the owner tab and any other position the tenant tab, matching
                    // the choice made by user mode above.
                    if (tab.getPosition() == 0) {
                        ownerContainer.setVisibility(View.VISIBLE);
                        tenantContainer.setVisibility(View.GONE);
                    } else {
                        tenantContainer.setVisibility(View.VISIBLE);
                        ownerContainer.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            // handle contact select/start chat
            ownerContactAdapter.setListener(new ContactListAdapter.ContactActionListener() {
                @Override
                public void onPropertyClicked(ProfileContact contact) {
                    // Opens the property screen with the contact's property id and type as extras,
                    // leaving the sheet open.
                    Intent i = new Intent(getActivity(), PropertyInDetailActivity.class)
                            .putExtra("propertyId", contact.getPropertyId())
                            .putExtra("baseType", contact.getPropertyType());
                    startActivity(i);
                }

                @Override
                public void onActionClicked(ProfileContact contact) {
                    // The sheet is closed before the lookup so it does not remain over the chat
                    // screen.
                    bsd.dismiss();

                    Conversation toBeShown = createConversation(contact);
                    boolean newChat = true;

                    // if conversation already started/exists, load that conversation
                    if (adapter.getItemCount() != 0) {
                        // Entries lacking a message, partner or property are skipped. A match on
                        // the latest message's reference swaps the freshly built conversation for
                        // the stored one and marks newChat false, so the chat screen opens the
                        // existing thread.
                        for (Conversation conversation : adapter.getSnapshots()) {
                            if (conversation.getLatestMessage() == null ||
                                    conversation.getPartner() == null ||
                                    conversation.getProperty() == null) {
                                continue;
                            }
                            // the conversation already exists when both latest messages share the same reference
                            if (toBeShown != null && toBeShown.getLatestMessage().getReference().equals(conversation.getLatestMessage().getReference())) {
                                newChat = false;
                                toBeShown = conversation;
                                break;
                            }
                        }
                    }

                    // A null from createConversation means building failed, so no chat is opened.
                    if (toBeShown != null) {
                        ChatActivity.startChatFirstTime(getActivity(), toBeShown, newChat, "startChatOwner");
                    }
                }
            });

            // handle interest listeners
            tenantInterestAdapter.setListener(new ContactInterestAdapter2.ContactClickListener() {
                @Override
                public void onContactClicked(ContactInterest contactInterest) {
                    // Tenant chats start from the person and property ids alone, with no lookup
                    // among existing conversations.
                    if (contactInterest != null) {
                        ChatActivity.startChatWithProperty(getActivity(),
                                contactInterest.getPersonID(), contactInterest.getPropertyID(), "startChatTenant");
                    }
                }
            });

            bsd.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // On show, the sheet's frame is found by the Material library's
                    // design_bottom_sheet id to adjust its behavior.
                    BottomSheetDialog d = (BottomSheetDialog) dialog;

                    FrameLayout bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                    if (bottomSheet != null) {
                        BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
                        behavior.setHideable(true);
                        // Peek height is the full display height in pixels, so even the collapsed
                        // state shows the whole sheet, and the state is then forced to expanded.
                        behavior.setPeekHeight(recyclerView.getRootView().getResources().getDisplayMetrics().heightPixels);
                        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                    }

                }
            });
            bsd.show();

        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Delegates to AppUtilities2 with the owner's id and name, the OWNER member type key and the
     * property's id, link, title and type; any exception is printed and turned into null, which
     * onActionClicked treats as nothing to open.
     */
    private Conversation createConversation(ProfileContact contact) {
        try {
            return AppUtilities2.getOrCreateConversation(contact.getOwnerId(), contact.getName(), ChatMember.MemberType.OWNER.key,
                    contact.getPropertyId(), contact.getPropertyLink(), contact.getPropertyTitle(),
                    contact.getPropertyType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
