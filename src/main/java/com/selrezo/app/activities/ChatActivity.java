/*
 * Shows one chat thread between the signed-in user and a partner, read from and written to a
 * realtime database. onCreate reads the intent extras, builds the views and then gets a
 * Conversation in one of four ways: from the intent, from the user's chat_session node, from a
 * backend request, or built locally for an RM partner. bindConversation fills the header and the
 * sponsored property list, then starts a FirebaseRecyclerAdapter over every chat_message entry
 * that shares one reference string. Sending pushes a new entry under the same node. The adapter's
 * change events mark the partner's messages as delivered and read, and store link metadata for the
 * user's own messages. onStart and onStop start and stop the adapter, and a 2-second timer
 * re-enables input when no messages arrive.
 */
package com.selrezo.app.activities;


import com.selrezo.app.utilities.AppUtilities;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.firebase.ui.database.SnapshotParser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.gson.Gson;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.PropertyChatAdapter;
import com.selrezo.app.models.ChatMember;
import com.selrezo.app.models.ChatMessage;
import com.selrezo.app.models.Conversation;
import com.selrezo.app.models.PropertyDetailForChat;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AnalyticsActivity;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.FirebaseHelper;
import com.selrezo.app.utilities.RelativeTimeFormatter;
import com.selrezo.app.utilities.ApiUrls;
import com.zendesk.util.BooleanUtils;

import java.text.SimpleDateFormat;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.nodes.Element;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import org.jsoup.Jsoup;
import com.firebase.ui.common.ChangeEventType;

/**
 * Fields are filled in stages: intent extras in onCreate, views and databaseRef in initViews, then
 * conversation and messageAdapter in bindConversation. bindConversation may only run after an
 * asynchronous lookup finishes, so code that reads conversation or messageAdapter must allow them
 * to be null for a while.
 */
public class ChatActivity extends AnalyticsActivity {

    private TextView avatarText, partnerNameView, ownerLabel, propertyTitleView;
    private RecyclerView messagesList;
    private ImageView backButton;
    private EditText messageInput;
    private ImageView sendButton;
    /**
     * Null until bindConversation builds it, which can happen after onStart has already run;
     * onStart and onStop check for null for that reason.
     */
    private FirebaseRecyclerAdapter<ChatMessage, MessageViewHolder> messageAdapter;
    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference databaseRef;
    /**
     * Set from the intent extra, the chat_session snapshot, the backend response or
     * AppUtilities2.createConversation. It stays null while the lookup in onCreate is pending, and
     * the send button ignores clicks until then.
     */
    private Conversation conversation;
    /**
     * Both default to empty. With no conversation extra, an empty partnerId closes the activity in
     * onCreate, and an empty propertyId closes it in fetchConversationFromServer.
     */
    private String partnerId = "", propertyId = "";
    /**
     * nbfrSource is copied into each sent message through setNbfr. Every launcher puts an nbfr
     * extra, so hasExtra is true even when the value passed in was null, and that null then
     * replaces the default app value.
     */
    private String nbfrSource = "app", initialMessage = "";
    /**
     * Intent values for partnerName and partnerType take priority over the conversation's own
     * partner name and type in bindConversation. In onCreate, partnerType also decides whether a
     * missing conversation is fetched from the backend or built locally as an RM chat.
     */
    private String partnerName = "";
    private String partnerType = "";
    private ProgressBar progressBar;
    /**
     * Assigned at the end of onCreate, after bindConversation may already have run. It is only
     * read in showLinkPreview, when rows are bound during layout, and that happens after onCreate
     * returns.
     */
    private RequestOptions glideOptions;
    private TextView rmLabel, viewAllButton;
    private ImageView expandArrow;
    private RecyclerView propertiesList;
    private View sponsoredContainer, propertiesSeparator;
    /**
     * propertiesExpanded records whether the sponsored list shows all entries or only the first
     * one. The view-all button flips it, and the arrow rotation follows it.
     */
    private boolean firstTime, propertiesExpanded;

    /**
     * Fills the header from the conversation, builds the sponsored list, then creates the message
     * adapter for the chat reference and starts it. One outer try wraps the whole body, so an
     * exception at any step (for example, a malformed sponsored JSON array) skips every later
     * step, including the adapter setup, and is only logged.
     */
    private void bindConversation(Conversation conversation) {
        try {
            // The name comes from the partner_name extra first, then from the conversation's
            // partner. If neither is present the name stays empty: the header and avatar keep
            // their layout text and the gap is logged.
            String name = "";
            if (!TextUtils.isEmpty(partnerName)) {
                name = partnerName.trim();
            } else if (conversation.getPartner() != null && !TextUtils.isEmpty(conversation.getPartner().getName())) {
                name = conversation.getPartner().getName().trim();
            } else {
                CrashLogger.logException(new Exception("Partner name send as null from backend"));
            }
            if (!TextUtils.isEmpty(name)) {
                partnerNameView.setText(name);
            }
            // For a group chat only the owner label is hidden; the RM label keeps whatever
            // visibility it already had.
            if (BooleanUtils.isTrue(conversation.isGroupChat())) {
                ownerLabel.setVisibility(View.GONE);
            } else {
                // When the partner has a type, that type picks the label: the RM label for RM and
                // the owner label for any other type. partnerType, if given, only supplies the
                // text shown in the label.
                if (conversation.getPartner() != null && conversation.getPartner().getType() != null) {
                    if (conversation.getPartner().getType() == ChatMember.MemberType.RM) {
                        if (!TextUtils.isEmpty(partnerType)) {
                            showRoleLabel(rmLabel, ownerLabel, partnerType);
                        } else {
                            showRoleLabel(rmLabel, ownerLabel, conversation.getPartner().getTypeInString());
                        }
                    } else {
                        if (!TextUtils.isEmpty(partnerType)) {
                            showRoleLabel(ownerLabel, rmLabel, partnerType);
                        } else {
                            showRoleLabel(ownerLabel, rmLabel, conversation.getPartner().getTypeInString());
                        }
                    }
                } else {
                    // When the partner has no type, partnerType text picks the label: only
                    // "Relationship Manager", in any case, gets the RM label. With no partnerType
                    // either, both labels keep their current visibility.
                    if (!TextUtils.isEmpty(partnerType)) {
                        if (partnerType.equalsIgnoreCase("Relationship Manager")) {
                            showRoleLabel(rmLabel, ownerLabel, partnerType);
                        } else {
                            showRoleLabel(ownerLabel, rmLabel, partnerType);
                        }
                    }
                }
            }
            // With no property, the title view keeps its layout text, and a click on it later
            // fails inside its handler and is only logged.
            if (conversation.getProperty() != null)
                propertyTitleView.setText(conversation.getProperty().getPropertyTitle());

            if (!TextUtils.isEmpty(name)) {
                // The avatar shows the first character of the trimmed name in upper case, e.g.
                // "abc " becomes "A".
                avatarText.setText(String.valueOf(name.charAt(0)).toUpperCase());
            }


            // getSponsoredProperties holds a JSON array as a string. Each element is turned into
            // text with getString and parsed by Gson into a PropertyDetailForChat. An empty or
            // missing string hides the whole sponsored block.
            if (!TextUtils.isEmpty(conversation.getSponsoredProperties())) {
                JSONArray array = new JSONArray(conversation.getSponsoredProperties());
                List<PropertyDetailForChat> sponsoredProperties = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    sponsoredProperties.add(new Gson().fromJson(array.getString(i), PropertyDetailForChat.class));
                }
                bindSponsoredProperties(sponsoredProperties);
            } else {
                setSponsoredVisibility(View.GONE);
            }

            // The spinner stays visible until onDataChanged, the first child event or the onStart
            // fallback hides it.
            progressBar.setVisibility(View.VISIBLE);
            // Input stays disabled until the message query reports an event or finishes its
            // initial load, or until the 2000 ms fallback in onStart finds the list empty.
            messageInput.setEnabled(false);
            // A reference already stored on the latest message is reused as it is; otherwise the
            // reference is computed from the two ids. compareTo is lexicographic, so ids "10" and
            // "9" give "10_9", not "9_10". sendMessage and onCreate build the same string the same
            // way, and all three must stay in step or sent messages will not match this query.
            String ref = null;
            if (conversation.getLatestMessage() != null && conversation.getLatestMessage().getReference() != null) {
                ref = conversation.getLatestMessage().getReference();
            } else {
                // The chat reference is made of both user ids, the smaller one first
                if (AppPreferences.getUserId().compareTo(partnerId) < 0) {
                    ref = AppPreferences.getUserId() + "_" + partnerId;
                } else {
                    ref = partnerId + "_" + AppPreferences.getUserId();
                }
            }

            // Selects every chat_message whose reference field equals ref. Rows with equal sort
            // values are ordered by key, and push keys such as those from sendMessage sort by
            // creation time, so the list runs oldest first. keepSynced keeps this query's data
            // cached and refreshed on the device.
            Query query = databaseRef.child("chat_message").orderByChild("reference").equalTo(ref);
            query.keepSynced(true);
            try {
                // Each snapshot is mapped straight to ChatMessage. onBindViewHolder and
                // onChildChanged then read its sender, message and flags.
                SnapshotParser<ChatMessage> snapshotParser = new SnapshotParser<ChatMessage>() {
                    @Override
                    public ChatMessage parseSnapshot(@NonNull DataSnapshot snapshot) {
                        ChatMessage chatMessage = snapshot.getValue(ChatMessage.class);
                        return chatMessage;
                    }
                };
                FirebaseRecyclerOptions<ChatMessage> options = new FirebaseRecyclerOptions.Builder<ChatMessage>().setQuery(query, snapshotParser).build();
                // The formatters below are created once per adapter and shared by every row it
                // binds.
                messageAdapter = new FirebaseRecyclerAdapter<ChatMessage, MessageViewHolder>(options) {

                    // dateFormat writes a two-digit day, the full month name and a four-digit
                    // year; timeFormat writes a 12-hour clock time with an AM/PM marker. Both use
                    // the device locale.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
                    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
                    RelativeTimeFormatter relativeTimeFormatter = new RelativeTimeFormatter();

                    // Builds a preview card from stored og: metadata JSON and adds it to the
                    // incoming or outgoing frame. The card is shown only when title, description
                    // and url are all non-empty. holder.linkUrl is set before that check, so it
                    // always holds the url of the last row bound to this holder. A JSON parse
                    // error is only logged.
                    private void showLinkPreview(MessageViewHolder holder, String metaData, boolean isOutgoing) {
                        try {
                            JSONObject metaDataObj = new JSONObject(metaData);
                            String title = metaDataObj.optString("og:title");
                            String description = metaDataObj.optString("og:description");
                            String url = metaDataObj.optString("og:url");
                            String image = metaDataObj.optString("og:image");
                            holder.linkUrl = url;
                            if (!TextUtils.isEmpty(title) && (!TextUtils.isEmpty(description)) && (!TextUtils.isEmpty(url))) {
                                // Inflated without a parent, so root layout params from the XML
                                // are not applied before the view is added to the frame.
                                View linkPreview = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.link_preview_layout, null);
                                TextView titleTv = linkPreview.findViewById(R.id.title);
                                TextView descriptionTv = linkPreview.findViewById(R.id.description);
                                TextView urlTv = linkPreview.findViewById(R.id.url);
                                ImageView linkImage = linkPreview.findViewById(R.id.linkImage);

                                titleTv.setText(title);
                                descriptionTv.setText(description);
                                urlTv.setText(url);

                                if (!TextUtils.isEmpty(image)) {
                                    linkImage.setVisibility(View.VISIBLE);
                                    // If the image fails to load, the image view is hidden and the
                                    // card shows only text. Both callbacks return false, so Glide
                                    // still does its own handling afterwards.
                                    Glide.with(linkImage)
                                            .load(image)
                                            .apply(glideOptions)
                                            .listener(new RequestListener<Drawable>() {
                                                @Override
                                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                    linkImage.setVisibility(View.GONE);
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                    return false;
                                                }
                                            })
                                            .into(linkImage);
                                } else {
                                    linkImage.setVisibility(View.GONE);
                                }

                                // bindLinkPreview has already emptied both frames, so each bind
                                // adds at most one card.
                                if (isOutgoing) {
                                    holder.outgoingLinkPreview.setVisibility(View.VISIBLE);
                                    holder.outgoingLinkPreview.addView(linkPreview);
                                } else {
                                    holder.incomingLinkPreview.setVisibility(View.VISIBLE);
                                    holder.incomingLinkPreview.addView(linkPreview);
                                }
                            }
                        } catch (Exception e) {
                            CrashLogger.logException(e);
                        }
                    }

                    // Downloads the page behind the last link in the message and collects
                    // og:title, og:image, og:url and og:description from its meta tags. It stores
                    // them as JSON on the message and calls back only when title, description and
                    // url were all found. An empty response, a missing tag, a request error or a
                    // parse error never reaches the callback.
                    private void fetchLinkMetaData(ChatMessage message, MetaDataCallback callback) {
                        if (message.getMessage().contains("http")) {
                            String url = "";
                            Matcher matcher = Patterns.WEB_URL.matcher(message.getMessage());
                            // The last link in the message is used for the preview
                            while (matcher.find()) {
                                url = message.getMessage().substring(matcher.start(), matcher.end());
                            }
                            String scheme = TextUtils.isEmpty(url) ? null : Uri.parse(url).getScheme();
                            if (!TextUtils.isEmpty(url) && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
                                final String fUrl = url;
                                try {
                                    new ApiRequestHandler() {

                                        @Override
                                        public void onJsonResponse(JSONObject jsonResponse) {

                                        }

                                        @Override
                                        public String getUrl() {
                                            return Uri.parse(fUrl).toString();
                                        }

                                        @Override
                                        public void onStringResponse(String response) {
                                            try {
                                                if (!TextUtils.isEmpty(response)) {
                                                    // When several meta tags share one property, later
                                                    // tags overwrite earlier ones through put.
                                                    AbstractCollection<Element> metaData = Jsoup.parse(response).select("meta");
                                                    JSONObject metaDataObject = new JSONObject();
                                                    Iterator<Element> metaDataIterator = metaData.iterator();
                                                    while (metaDataIterator.hasNext()) {
                                                        Element meta = metaDataIterator.next();
                                                        String property = meta.attr("property");
                                                        String content = meta.attr("content");
                                                        // Jsoup's attr returns an empty string when the
                                                        // attribute is missing, so tags without a property
                                                        // attribute fall through the switch and are ignored.
                                                        switch (property) {
                                                            case "og:title":
                                                            case "og:image":
                                                            case "og:url":
                                                            case "og:description":
                                                                metaDataObject.put(property, content);
                                                                break;
                                                        }
                                                    }
                                                    // og:image is optional; the other three are
                                                    // required, just as showLinkPreview requires them to
                                                    // be non-empty.
                                                    if (metaDataObject.has("og:title") && metaDataObject.has("og:description") && metaDataObject.has("og:url")) {
                                                        message.setLinkMetaData(metaDataObject.toString());
                                                        callback.onLinkMetaDataReady(message);
                                                    }
                                                }
                                            } catch (Exception e) {
                                                CrashLogger.logException(e);
                                            }
                                        }

                                        @Override
                                        public void onError(VolleyError error) {
                                            super.onError(error);
                                        }
                                    }.postFormForString(Request.Method.GET);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    // A recycled holder may still carry a card from an earlier row, so both frames
                    // are hidden and emptied before anything is added. Stored metadata equal to
                    // "{}", compared ignoring case, counts as no metadata.
                    private void bindLinkPreview(MessageViewHolder holder, ChatMessage message, boolean isOutgoing) {
                        holder.incomingLinkPreview.setVisibility(View.GONE);
                        holder.outgoingLinkPreview.setVisibility(View.GONE);
                        holder.outgoingLinkPreview.removeAllViews();
                        holder.incomingLinkPreview.removeAllViews();
                        if (!TextUtils.isEmpty(message.getLinkMetaData()) && (!message.getLinkMetaData().equalsIgnoreCase("{}"))) {
                            showLinkPreview(holder, message.getLinkMetaData(), isOutgoing);
                        }
                    }

                    // The header reads Today when sentAt falls on today's date, and Yesterday when
                    // sentAt plus one day falls on today; otherwise it shows the full date. For
                    // example, a message sent at 23:00 yesterday plus 24 hours lands at 23:00
                    // today, so it reads Yesterday. DateUtils.isToday uses the device time zone.
                    private void bindDateHeader(ChatMessage message, MessageViewHolder holder) {
                        String date;
                        if (DateUtils.isToday(message.getSentAt())) {
                            date = "Today";
                        } else if (DateUtils.isToday(message.getSentAt() + DateUtils.DAY_IN_MILLIS)) {
                            date = "Yesterday";
                        } else {
                            date = dateFormat.format(new Date(message.getSentAt()));
                        }
                        holder.dateHeader.setText(date);
                    }

                    // Compares calendar year and day of year in the device time zone. So 23:59 and
                    // 00:01 the next morning count as different days even though they are two
                    // minutes apart, and the same day of year in two different years also differs.
                    private boolean isDifferentDay(ChatMessage message, ChatMessage previousMessage) {
                        Calendar messageCalendar = Calendar.getInstance();
                        messageCalendar.setTimeInMillis(message.getSentAt());
                        Calendar previousMessageCalendar = Calendar.getInstance();
                        previousMessageCalendar.setTimeInMillis(previousMessage.getSentAt());
                        return previousMessageCalendar.get(Calendar.YEAR) != messageCalendar.get(Calendar.YEAR)
                                || previousMessageCalendar.get(Calendar.DAY_OF_YEAR) != messageCalendar.get(Calendar.DAY_OF_YEAR);
                    }

                    // FirebaseUI calls this after the initial results load, even when there are
                    // none, and after each later batch of changes. This is where the spinner is
                    // hidden and typing is allowed.
                    @Override
                    public void onDataChanged() {
                        super.onDataChanged();
                        progressBar.setVisibility(View.GONE);
                        messageInput.setEnabled(true);
                    }

                    // Runs for every added, changed, moved or removed row. Only ADDED triggers
                    // read receipts and link fetches, but every event scrolls the list and
                    // re-enables input.
                    @Override
                    public void onChildChanged(@NonNull ChangeEventType type, @NonNull DataSnapshot snapshot, int newIndex, int oldIndex) {
                        super.onChildChanged(type, snapshot, newIndex, oldIndex);
                        switch (type) {
                            // ADDED also fires once for each message already present when
                            // listening starts. Opening the chat therefore marks all of the
                            // partner's unread history as delivered and read, and retries link
                            // fetches for the user's own messages.
                            case ADDED:
                                try {
                                    ChatMessage message = snapshot.getValue(ChatMessage.class);
                                    String sender = snapshot.child("sender").getValue(String.class);
                                    // Messages from the partner are marked as delivered and read
                                    if (sender != null && (!sender.equals(AppPreferences.getUserId()))) {
                                        String key = snapshot.getKey();
                                        // Writes go to the message's own node by key. Each write
                                        // comes back to this adapter as a CHANGED event for that
                                        // row, which rebinds it.
                                        DatabaseReference draft = databaseRef.child("chat_message").child(key).getRef();
                                        if (message != null) {
                                            // Each flag is written only while it is still false,
                                            // so messages that are already marked cause no new
                                            // writes when listening restarts.
                                            if (!message.isDelivered()) {
                                                draft.child("delivered").setValue(true);
                                                draft.child("lastUpdated").setValue(System.currentTimeMillis());
                                            }
                                            if (!message.isRead()) {
                                                draft.child("read").setValue(true);
                                                draft.child("lastUpdated").setValue(System.currentTimeMillis());
                                            }
                                        }
                                    }
                                    // The link preview of a message is built by the device of its sender
                                    if (message != null && sender != null && sender.equals(AppPreferences.getUserId())
                                            && message.getMessage().contains("http") && TextUtils.isEmpty(message.getLinkMetaData())) {
                                        // A fetch runs only while linkMetaData is empty. The
                                        // result is written to the same node, which fires CHANGED
                                        // and rebinds the row with its card. A failed fetch leaves
                                        // the field empty, so the next ADDED event for this
                                        // message, for example after reopening the chat, tries
                                        // again.
                                        fetchLinkMetaData(message, new MetaDataCallback() {
                                            @Override
                                            public void onLinkMetaDataReady(ChatMessage message) {
                                                // snapshot.getRef() is the message's own node, the
                                                // same node draft points to above.
                                                snapshot.getRef().child("linkMetaData").setValue(message.getLinkMetaData());
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    CrashLogger.logException(e);
                                }
                                break;
                        }
                        // The scroll runs after every event, including changes to older rows such
                        // as read flags, so the list moves toward the end each time.
                        messagesList.smoothScrollToPosition(getItemCount());
                        progressBar.setVisibility(View.GONE);
                        messageInput.setEnabled(true);
                    }

                    @Override
                    protected void onBindViewHolder(@NonNull MessageViewHolder holder, int position, @NonNull final ChatMessage message) {
                        try {
                            holder.dateHeader.setVisibility(View.GONE);
                            if (position > 0) {
                                ChatMessage previousMessage = getItem(position - 1);
                                if (previousMessage != null) {
                                    if (isDifferentDay(message, previousMessage)) {
                                        holder.dateHeader.setVisibility(View.VISIBLE);
                                        bindDateHeader(message, holder);
                                    }
                                }
                            } else {
                                holder.dateHeader.setVisibility(View.VISIBLE);
                                bindDateHeader(message, holder);
                            }
                            // A row is outgoing when its sender equals the stored user id; every
                            // other row, including other group members' messages, is incoming.
                            if (message.getSender().equals(AppPreferences.getUserId())) {
                                holder.outgoingContainer.setVisibility(View.VISIBLE);
                                holder.incomingContainer.setVisibility(View.GONE);

                                holder.outgoingSenderName.setText("You");
                                // TEXT rows get a link preview. IMAGE rows treat the message text
                                // as an image URL for Glide. Any other type is shown as plain text
                                // with no preview.
                                if (message.getMessageTypeObj() == ChatMessage.MessageType.TEXT) {
                                    holder.outgoingText.setVisibility(View.VISIBLE);
                                    holder.outgoingImage.setVisibility(View.GONE);

                                    holder.outgoingText.setText(message.getMessageWithPadding());
                                    bindLinkPreview(holder, message, true);
                                } else if (message.getMessageTypeObj() == ChatMessage.MessageType.IMAGE) {
                                    // INVISIBLE, unlike GONE, keeps the empty text view's space in
                                    // the bubble layout.
                                    holder.outgoingText.setText("");
                                    holder.outgoingText.setVisibility(View.INVISIBLE);
                                    holder.outgoingImage.setVisibility(View.VISIBLE);

                                    Glide.with(holder.itemView.getContext()).load(message.getMessage()).into(holder.outgoingImage);
                                } else {
                                    holder.outgoingText.setVisibility(View.VISIBLE);
                                    holder.outgoingImage.setVisibility(View.GONE);

                                    holder.outgoingText.setText(message.getMessageWithPadding());
                                }

                                holder.outgoingTime.setText(timeFormat.format(new Date(message.getSentAt())));
                                // The status icon ranks read above delivered above sent. A message
                                // that is read but not delivered still shows the read icon.
                                if (message.isRead())
                                    holder.statusIcon.setImageResource(R.drawable.ic_done_all_black_24dp);
                                else if (message.isDelivered())
                                    holder.statusIcon.setImageResource(R.drawable.ic_done_all_grey_24dp);
                                else
                                    holder.statusIcon.setImageResource(R.drawable.ic_done_black_24dp);
                            } else {
                                holder.incomingContainer.setVisibility(View.VISIBLE);
                                holder.outgoingContainer.setVisibility(View.GONE);

                                // A sender name stored on the message wins; otherwise the
                                // partner's name is used. If the conversation has no partner, the
                                // view keeps whatever text the recycled holder had.
                                if (TextUtils.isEmpty(message.getSenderName())) {
                                    if (conversation.getPartner() != null)
                                        holder.incomingSenderName.setText(conversation.getPartner().getName());
                                } else {
                                    holder.incomingSenderName.setText(message.getSenderName());
                                }

                                if ((message.getMessageTypeObj() == ChatMessage.MessageType.TEXT)) {
                                    holder.incomingText.setVisibility(View.VISIBLE);
                                    holder.incomingImage.setVisibility(View.GONE);

                                    holder.incomingText.setText(message.getMessageWithPadding());
                                    bindLinkPreview(holder, message, false);
                                } else if (message.getMessageTypeObj() == ChatMessage.MessageType.IMAGE) {
                                    holder.incomingText.setText("");
                                    holder.incomingText.setVisibility(View.INVISIBLE);
                                    holder.incomingImage.setVisibility(View.VISIBLE);

                                    Glide.with(holder.itemView.getContext()).load(message.getMessage()).into(holder.incomingImage);
                                } else {
                                    holder.incomingText.setVisibility(View.VISIBLE);
                                    holder.incomingImage.setVisibility(View.GONE);

                                    holder.incomingText.setText(message.getMessageWithPadding());
                                }
                                holder.incomingTime.setText(timeFormat.format(new Date(message.getSentAt())));
                            }
                        } catch (Exception e) {
                            CrashLogger.logException(e);
                        }
                    }

                    @Override
                    public MessageViewHolder onCreateViewHolder(ViewGroup group, int i) {
                        View view = LayoutInflater.from(ChatActivity.this)
                                .inflate(R.layout.list_item_message, group, false);

                        return new MessageViewHolder(view);
                    }
                };
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
            // Stacking from the end anchors the list at the bottom, so the newest messages are in
            // view when the chat opens.
            final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            mLayoutManager.setStackFromEnd(true);
            messagesList.setLayoutManager(mLayoutManager);
            messagesList.setAdapter(messageAdapter);
            // Listening starts here because the conversation can arrive after onStart has already
            // run. When bindConversation runs inside onCreate, onStart calls startListening on the
            // same adapter again.
            messageAdapter.startListening();
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Asks the backend for partner and property details for this propertyId and partnerId, builds
     * a Conversation tied to the given chat reference and binds it. A status other than 200 binds
     * nothing and leaves conversation null, so sending stays ignored. A missing data, partner or
     * property object throws and is only printed.
     */
    private void fetchConversationFromServer(String ref) {
        if (TextUtils.isEmpty(propertyId)) {
            AppUtilities2.getInstance().showToastAtOffset("Cannot open Chat. Please try again", this, 112);
            finish();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonResponse) {

            }

            @Override
            public void onStringResponse(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonResponse = new JSONObject(response);
                        int status = jsonResponse.optInt("status");
                        if (status == 200) {
                            JSONObject data = jsonResponse.optJSONObject("data");
                            JSONObject partner = data.optJSONObject("partner");
                            JSONObject property = data.optJSONObject("property");
                            conversation = AppUtilities2.createConversation(partner.optString("id")
                                    , partner.optString("name")
                                    , partner.optString("type")
                                    , property.optString("propertyId")
                                    , property.optString("propertyLink")
                                    , property.optString("propertyTitle")
                                    , property.optString("propertyType"), ref);
                            if (conversation != null) {
                                bindConversation(conversation);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // This runs after bindConversation has turned the spinner on, so the spinner
                    // is hidden again while input stays disabled until the adapter reports.
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public String getUrl() {
                // The format string is filled with propertyId first and partnerId second.
                return String.format(ApiUrls.chatPartnerFormatUrl, propertyId, partnerId);
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                progressBar.setVisibility(View.GONE);
            }
        }.postFormForString(Request.Method.GET);
    }


    /**
     * Must run before bindConversation, because it assigns the view fields and databaseRef that
     * bindConversation reads. Two ids differ from the field names: the partner name sits in
     * R.id.message and the property title in R.id.status_time.
     */
    private void initViews() {
        avatarText = findViewById(R.id.avatar_text);
        partnerNameView = findViewById(R.id.message);
        ownerLabel = findViewById(R.id.owner_label);
        propertyTitleView = findViewById(R.id.status_time);
        messagesList = findViewById(R.id.chat_list);
        backButton = findViewById(R.id.back_button);
        messageInput = findViewById(R.id.messageEdit);
        sendButton = findViewById(R.id.chatSendButton);
        // The send button starts disabled; the text watcher and a prefilled message are the only
        // things that enable it.
        sendButton.setEnabled(false);
        progressBar = findViewById(R.id.progress_bar);
        rmLabel = findViewById(R.id.rm_label);

        viewAllButton = findViewById(R.id.view_all_button);
        expandArrow = findViewById(R.id.expand_arrow);
        propertiesList = findViewById(R.id.properties_list);
        sponsoredContainer = findViewById(R.id.sponsored_container);
        propertiesSeparator = findViewById(R.id.properties_separator);

        // A prefilled message enables sending straight away. onStart later puts the cursor at its
        // end and opens the keyboard.
        if (!TextUtils.isEmpty(initialMessage)) {
            messageInput.setText(initialMessage);
            sendButton.setEnabled(true);
        }
        // The database comes from the app instance FirebaseHelper returns; every path in this
        // class starts from its root reference.
        firebaseDatabase = FirebaseDatabase.getInstance(FirebaseHelper.getFirebaseInstance());
        databaseRef = firebaseDatabase.getReference();
    }


    /**
     * Static wrapper so the delayed Runnable in onCreate holds no reference to the activity.
     */
    private static void triggerRmCheck() {
        AppUtilities2.getInstance().startRmCheck();
    }

    /**
     * Builds a ChatMessage from the input text and pushes it under a new generated key in
     * chat_message. The adapter's query shows it once its reference matches ref. The input is not
     * cleared here; the click handler clears it after this returns. Any exception while building
     * the message means nothing is written, and it is only logged.
     */
    private void sendMessage() {
        try {
            ChatMessage message = new ChatMessage();
            message.setMessage(messageInput.getText().toString());
            message.setDevice("androidApp");
            message.setDeviceId(AppUtilities2.getInstance().getDeviceId2(AppController.getInstance()));
            if (conversation.getProperty() != null)
                message.setPropertyId(conversation.getProperty().getPropertyId());
            if (conversation.getLatestMessage() != null && conversation.getLatestMessage().getReference() != null) {
                message.setReference(conversation.getLatestMessage().getReference());
            } else {
                // Same reference rule as in bindConversation and onCreate; it must produce the
                // same string, or the sent message won't appear in this chat's list.
                String reference = AppPreferences.getUserId().compareTo(partnerId) < 0 ? AppPreferences.getUserId() + "_" + partnerId : partnerId + "_" + AppPreferences.getUserId();
                message.setReference(reference);
            }
            message.setSender(AppPreferences.getUserId());
            message.setSenderName(AppPreferences.getUserName());
            message.setSentAt(System.currentTimeMillis());
            message.setMessageType(ChatMessage.MessageType.TEXT.key);
            message.setNbfr(nbfrSource);
            message.setDelivered(false);
            message.setRead(false);
            // lastUpdated starts equal to sentAt; onChildChanged changes it when the receiver
            // marks the message as delivered or read.
            message.setLastUpdated(message.getSentAt());
            // For a group chat the groupId is taken from the latest message, so a group
            // conversation is expected to have one. A direct chat uses the partner id from the
            // conversation and falls back to the partner_id extra.
            if (BooleanUtils.isTrue(conversation.isGroupChat())) {
                message.setGroupChat(true);
                message.setGroupId(conversation.getLatestMessage().getGroupId());
            } else {
                message.setGroupChat(false);
                if (conversation.getPartner() != null && !TextUtils.isEmpty(conversation.getPartner().getId())) {
                    message.setReceiver(conversation.getPartner().getId());
                } else {
                    message.setReceiver(partnerId);
                }
            }
            // For a group created from CometChat, the receiver is set to the partner id regardless
            // of what the branch above did, and the CometChat group id and flags are added.
            if (conversation.isGroupCreatedFromCometChat()) {
                message.setCometChatgroupId(conversation.getCometChatgroupId());
                message.setFromFireBase(true);
                message.setGroupCreatedFromCometChat(true);
                message.setReceiver(conversation.getPartner().getId());
            }
            // push() creates a fresh key, and the write shows up in the local listener before the
            // server confirms it.
            databaseRef.child("chat_message").push().setValue(message);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // A click is dropped while the input is empty or while the conversation lookup
                    // is still pending. The text watcher below already keeps the button disabled
                    // for blank text.
                    if (messageInput.getText().toString().isEmpty() || conversation == null) {
                        return;
                    } else {
                        sendMessage();
                        // Clearing the input fires onTextChanged, which disables the button again.
                        messageInput.setText("");
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }

            }
        });

        messageInput.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence text, int start, int before, int count) {
                        try {
                            // Blank text, such as "   ", disables sending; one non-space character
                            // enables it.
                            if (text.toString().trim().length() == 0) {
                                sendButton.setEnabled(false);
                            } else {
                                sendButton.setEnabled(true);
                            }
                        } catch (Exception e) {
                            CrashLogger.logException(e);
                        }
                    }


                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                }

        );

        // Opens the property screen. Any partner type other than OWNER, including a null type,
        // adds view_mode 1. If the conversation has no property or no partner, the handler throws
        // and the error is only logged.
        propertyTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(ChatActivity.this, PropertyInDetailActivity.class)
                            .putExtra("propertyId", conversation.getProperty().getPropertyId())
                            .putExtra("baseType", conversation.getProperty().getPropertyType());
                    if (conversation.getPartner().getType() != ChatMember.MemberType.OWNER) {
                        intent.putExtra("view_mode", 1);
                    }
                    startActivity(intent);
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        });
    }

    /**
     * Shows one role label with the given text and hides the other.
     */
    private void showRoleLabel(TextView roleToShow, TextView roleToHide, String role) {
        roleToShow.setVisibility(View.VISIBLE);
        roleToHide.setVisibility(View.GONE);
        roleToShow.setText(role);
    }

    /**
     * Starts by showing only the first property. With more than one, the view-all button swaps the
     * adapter between the one-item list and the full list. For example, three properties show
     * "View all 3 properties", and after one tap "View less properties". The arrow turns by 180
     * degrees relative to where it is, so each tap flips it.
     */
    private void bindSponsoredProperties(final List<PropertyDetailForChat> sponsoredProperties) {
        if (sponsoredProperties != null && sponsoredProperties.size() > 0) {
            setSponsoredVisibility(View.VISIBLE);
            final List<PropertyDetailForChat> collapsedList = new ArrayList<>();
            collapsedList.add(sponsoredProperties.get(0));

            propertiesList.setLayoutManager(new LinearLayoutManager(this));
            final PropertyChatAdapter adapter = new PropertyChatAdapter(collapsedList);
            adapter.setListener(new PropertyChatAdapter.OnPropertyClickListener() {
                @Override
                public void onPropertyClick(PropertyDetailForChat property) {
                    startActivity(new Intent(ChatActivity.this, PropertyInDetailActivity.class)
                            .putExtra("propertyId", property.getId())
                            .putExtra("baseType", property.getType()));
                }
            });
            propertiesList.setAdapter(adapter);

            // With exactly one property the container and list stay visible, and only the button,
            // separator and arrow are hidden.
            if (sponsoredProperties.size() > 1) {
                viewAllButton.setVisibility(View.VISIBLE);
                viewAllButton.setText("View all " + sponsoredProperties.size() + " properties");
                viewAllButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (propertiesExpanded) {
                            propertiesExpanded = false;
                            viewAllButton.setText("View all " + sponsoredProperties.size() + " properties");
                            expandArrow.animate().rotationBy(180);
                            adapter.setChats(collapsedList);
                        } else {
                            propertiesExpanded = true;
                            viewAllButton.setText("View less properties");
                            expandArrow.animate().rotationBy(-180);
                            adapter.setChats(sponsoredProperties);
                        }
                    }
                });
            } else {
                viewAllButton.setVisibility(View.GONE);
                propertiesSeparator.setVisibility(View.GONE);
                expandArrow.setVisibility(View.GONE);
            }

        } else {
            setSponsoredVisibility(View.GONE);
        }
    }

    /**
     * Applies one visibility to every view in the sponsored block.
     */
    private void setSponsoredVisibility(int visibility) {
        viewAllButton.setVisibility(visibility);
        expandArrow.setVisibility(visibility);
        propertiesSeparator.setVisibility(visibility);
        sponsoredContainer.setVisibility(visibility);
        propertiesList.setVisibility(visibility);
    }

    /**
     * Order matters: extras are read first, then initViews, then the conversation is bound or
     * looked up, and finally the Glide options and listeners are set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_chat);

        // A partner_name or partner_type extra may arrive with a conversation extra as well, and
        // still takes priority in bindConversation.
        if (getIntent().hasExtra("conversation"))
            conversation = (Conversation) getIntent().getSerializableExtra("conversation");
        if (getIntent().hasExtra("first_time"))
            firstTime = getIntent().getBooleanExtra("first_time", false);
        if (getIntent().hasExtra("partner_id"))
            partnerId = getIntent().getStringExtra("partner_id");
        if (getIntent().hasExtra("property_id"))
            propertyId = getIntent().getStringExtra("property_id");
        if (getIntent().hasExtra("nbfr"))
            nbfrSource = getIntent().getStringExtra("nbfr");
        if (getIntent().hasExtra("message"))
            initialMessage = getIntent().getStringExtra("message");
        if (getIntent().hasExtra("partner_name"))
            partnerName = getIntent().getStringExtra("partner_name");
        if (getIntent().hasExtra("partner_type"))
            partnerType = getIntent().getStringExtra("partner_type");
        // The RM check runs once now and again 10 seconds later (2000 * 5 ms) through
        // triggerRmCheck.
        if (getIntent() != null && getIntent().hasExtra("initRmCheckApi") && getIntent().getBooleanExtra("initRmCheckApi", false)) {
            AppUtilities2.getInstance().startRmCheck();
            new Handler().postDelayed(() -> triggerRmCheck(), 2000 * 5);
        }

        initViews();

        // Without a conversation extra, the user's stored session for this reference is read once.
        // Until it answers, conversation is null and sending is ignored.
        if (conversation == null) {
            if (TextUtils.isEmpty(partnerId)) {
                AppUtilities2.getInstance().showToastAtOffset("Cannot open chat. Please try again", this, 112);
                finish();
                return;
            }
            final String chatSessionReference;
            if (AppPreferences.getUserId().compareTo(partnerId) < 0) {
                chatSessionReference = AppPreferences.getUserId() + "_" + partnerId;
            } else {
                chatSessionReference = partnerId + "_" + AppPreferences.getUserId();
            }
            progressBar.setVisibility(View.VISIBLE);
            // Session entries live under users/<userId>/chat_session/<reference>, keyed by the
            // same reference rule as the messages.
            databaseRef.child("users").child(AppPreferences.getUserId()).child("chat_session").child(chatSessionReference).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot xSnapshot) {
                    progressBar.setVisibility(View.GONE);
                    conversation = xSnapshot.getValue(Conversation.class);
                    if (conversation != null) {
                        bindConversation(conversation);
                    } else {
                        // There is no stored session. Seller, tenant, buyer and owner partner
                        // types, in any case, and a missing partnerType all go to the backend. Any
                        // other partnerType is treated as an RM, and the conversation is built
                        // locally with empty property link, title and type.
                        firstTime = true;

                        if (!TextUtils.isEmpty(partnerType)) {
                            switch (partnerType.toLowerCase()) {
                                case "seller":
                                case "tenant":
                                case "buyer":
                                case "owner":
                                    fetchConversationFromServer(chatSessionReference);
                                    break;

                                default:
                                    conversation = AppUtilities2.createConversation(partnerId, partnerName, ChatMember.MemberType.RM.key, propertyId, "", "", "", chatSessionReference);
                                    bindConversation(conversation);
                                    break;
                            }
                        } else {
                            fetchConversationFromServer(chatSessionReference);
                        }
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError xDatabaseError) {
                    progressBar.setVisibility(View.GONE);
                    CrashLogger.logException(xDatabaseError.toException());
                    AppUtilities2.getInstance().showToastAtOffset("Cannot open chat. Please try again", ChatActivity.this, 112);
                    finish();
                }
            });
        } else {
            bindConversation(conversation);
        }
        glideOptions = new RequestOptions();
        // Link preview images are centre-cropped with rounded corners of radius 5.
        glideOptions = glideOptions.transform(new CenterCrop(), new RoundedCorners(5));
        setListeners();
    }

    /**
     * If the adapter already exists it is started. After 2 seconds, if it exists and still has no
     * rows, the spinner is hidden and input enabled, which covers a new chat with no messages. If
     * the adapter is still null at that point, nothing is re-enabled by this timer.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            if (messageAdapter != null)
                messageAdapter.startListening();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (messageAdapter != null && messageAdapter.getItemCount() == 0) {
                        progressBar.setVisibility(View.GONE);
                        messageInput.setEnabled(true);
                        firstTime = true;
                    }
                    // For a prefilled message, the cursor goes to the end of the text and the
                    // keyboard opens after the same 2-second delay.
                    if (!TextUtils.isEmpty(initialMessage)) {
                        messageInput.setSelection(messageInput.getText().length());
                        messageInput.requestFocus();
                        AppUtilities.showKeyboard(ChatActivity.this, messageInput);
                    }
                }
            }, 2000);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    @Override
    public void onStop() {
        // Stopping here pairs with startListening in onStart and bindConversation, so no database
        // events reach the list while the activity is stopped.
        try {
            if (messageAdapter != null)
                messageAdapter.stopListening();
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        super.onStop();
    }


    /**
     * Each launcher logs its own content event name, then starts the chat with the extras onCreate
     * reads. The conversation-based launchers bind at once and skip the session lookup.
     */
    public static void startChat(Activity activity, Conversation conversation, String nbfr) {
        AppUtilities2.getInstance().sendFirebaseContentEvent("old_chat_4");
        activity.startActivity(new Intent(activity, ChatActivity.class)
                .putExtra("conversation", conversation)
                .putExtra("nbfr", nbfr));
    }

    /**
     * Same as startChat, but started for a result under the caller's request code.
     */
    public static void startChatForResult(Activity activity, Conversation conversation, String nbfr, int requestCode) {
        AppUtilities2.getInstance().sendFirebaseContentEvent("old_chat_3");
        activity.startActivityForResult(new Intent(activity, ChatActivity.class)
                .putExtra("conversation", conversation)
                .putExtra("nbfr", nbfr), requestCode);
    }

    /**
     * Adds the first_time extra; onCreate stores it in firstTime.
     */
    public static void startChatFirstTime(Activity activity, Conversation conversation, boolean firstTime, String nbfr) {
        AppUtilities2.getInstance().sendFirebaseContentEvent("old_chat_1");
        activity.startActivity(new Intent(activity, ChatActivity.class)
                .putExtra("conversation", conversation)
                .putExtra("first_time", firstTime)
                .putExtra("nbfr", nbfr));
    }

    /**
     * No conversation and no partner_type, so onCreate looks up the stored session and, if none
     * exists, asks the backend.
     */
    public static void startChatWithProperty(Activity activity, String partnerId, String propertyId, String nbfr) {
        AppUtilities2.getInstance().sendFirebaseContentEvent("old_chat_5");
        activity.startActivity(new Intent(activity, ChatActivity.class)
                .putExtra("property_id", propertyId)
                .putExtra("partner_id", partnerId)
                .putExtra("nbfr", nbfr));
    }

    /**
     * As startChatWithProperty, plus a message that prefills the input and enables sending.
     */
    public static void startChatWithMessage(Activity activity, String partnerId, String propertyId, String nbfr, String message) {
        AppUtilities2.getInstance().sendFirebaseContentEvent("old_chat_6");
        activity.startActivity(new Intent(activity, ChatActivity.class)
                .putExtra("property_id", propertyId)
                .putExtra("partner_id", partnerId)
                .putExtra("nbfr", nbfr)
                .putExtra("message", message));
    }

    /**
     * Passing partner name and type lets the header show them before any lookup, and a non-owner
     * type lets a new chat be built locally without the backend.
     */
    public static void startChatWithPartnerInfo(Activity activity, String partnerId, String propertyId, String partnerName, String partnerType, String nbfr) {
        AppUtilities2.getInstance().sendFirebaseContentEvent("old_chat_8");
        activity.startActivity(new Intent(activity, ChatActivity.class)
                .putExtra("partner_id", partnerId)
                .putExtra("property_id", propertyId)
                .putExtra("partner_name", partnerName)
                .putExtra("partner_type", partnerType)
                .putExtra("nbfr", nbfr));
    }

    public static void startChatWithPartnerInfoAndMessage(Activity activity, String partnerId, String propertyId, String partnerName, String partnerType, String message, String nbfr) {
        AppUtilities2.getInstance().sendFirebaseContentEvent("old_chat_7");
        activity.startActivity(new Intent(activity, ChatActivity.class)
                .putExtra("partner_id", partnerId)
                .putExtra("property_id", propertyId)
                .putExtra("partner_name", partnerName)
                .putExtra("partner_type", partnerType)
                .putExtra("message", message)
                .putExtra("nbfr", nbfr));
    }

    /**
     * Uses a plain Context, so FLAG_ACTIVITY_NEW_TASK is added, as Android requires when starting
     * an activity from outside an activity.
     */
    public static void startChatFromContext(Context context, Conversation conversation, String nbfr) {
        AppUtilities2.getInstance().sendFirebaseContentEvent("old_chat_2");
        context.startActivity(new Intent(context, ChatActivity.class)
                .putExtra("conversation", conversation)
                .putExtra("nbfr", nbfr)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Holds both bubble directions of one row. linkUrl is set by showLinkPreview and read when a
     * preview frame is tapped.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView incomingText, incomingSenderName, incomingTime, outgoingText, outgoingSenderName, outgoingTime, dateHeader;
        ImageView statusIcon;
        ImageView incomingImage, outgoingImage;
        LinearLayout incomingContainer, outgoingContainer;
        FrameLayout outgoingLinkPreview, incomingLinkPreview;
        String linkUrl = "";

        MessageViewHolder(View v) {
            super(v);
            incomingContainer = v.findViewById(R.id.incoming_message_container);
            outgoingContainer = v.findViewById(R.id.outgoing_message_container);
            incomingSenderName = v.findViewById(R.id.incoming_sender_name_tv);
            outgoingSenderName = v.findViewById(R.id.outgoing_sender_name_tv);
            incomingText = v.findViewById(R.id.incoming_message);
            outgoingText = v.findViewById(R.id.outgoing_message);
            incomingTime = v.findViewById(R.id.incoming_time);
            outgoingTime = v.findViewById(R.id.outgoing_time);
            statusIcon = v.findViewById(R.id.status_icon);
            incomingImage = v.findViewById(R.id.incoming_image);
            outgoingImage = v.findViewById(R.id.outgoing_image);
            dateHeader = v.findViewById(R.id.date_header);
            outgoingLinkPreview = v.findViewById(R.id.outgoing_link_preview);
            incomingLinkPreview = v.findViewById(R.id.incoming_link_preview);

            // One listener serves both frames and reads linkUrl at click time, so it follows
            // whichever message the holder is currently bound to.
            View.OnClickListener linkPreviewListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!TextUtils.isEmpty(linkUrl)) {
                            // ACTION_VIEW with no app able to open the link throws, and the catch
                            // only prints the error.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            outgoingLinkPreview.setOnClickListener(linkPreviewListener);
            incomingLinkPreview.setOnClickListener(linkPreviewListener);
        }
    }

    /**
     * Called only after a fetch has found title, description and url and stored them on the
     * message.
     */
    interface MetaDataCallback {
        void onLinkMetaDataReady(ChatMessage chatMessage);
    }
}
