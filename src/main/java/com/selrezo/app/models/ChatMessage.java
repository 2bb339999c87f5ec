/*
 * Holds one chat message as a mutable bean: sender and receiver, text and type, delivery and read
 * flags, timestamps, and group and property links. A public no-argument constructor with getters
 * and setters suits Firebase Realtime Database mapping. The two @Exclude getters return derived
 * values that stay out of that mapping. The type is stored as its string key and turned back into
 * the MessageType enum on demand, falling back to TEXT for any key it does not know.
 */
package com.selrezo.app.models;

import com.google.firebase.database.Exclude;

import android.text.TextUtils;

import java.io.Serializable;

public class ChatMessage implements Serializable {

    private String reference;
    private String sender;
    private String senderName;
    private String receiver;
    private String deviceId;
    private String device;
    private String message;
    /**
     * Defaults to the TEXT key, so an instance built by the empty constructor, or from data
     * without a type, still reads as a text message. The long constructor overwrites this default,
     * even with null.
     */
    private String messageType = MessageType.TEXT.key;
    private boolean delivered;
    private String linkMetaData;
    private boolean read;
    private long sentAt;
    private String nbfr;
    private String propertyId;
    private boolean groupChat;
    private String groupId;
    private long lastUpdated;
    private boolean fromFireBase;
    private String cometChatgroupId;
    private boolean groupCreatedFromCometChat;

    public String getCometChatgroupId() {
        return cometChatgroupId;
    }

    public void setCometChatgroupId(String cometChatgroupId) {
        this.cometChatgroupId = cometChatgroupId;
    }

    public boolean isGroupCreatedFromCometChat() {
        return groupCreatedFromCometChat;
    }

    public void setGroupCreatedFromCometChat(boolean groupCreatedFromCometChat) {
        this.groupCreatedFromCometChat = groupCreatedFromCometChat;
    }

    public boolean isFromFireBase() {
        return fromFireBase;
    }

    public void setFromFireBase(boolean fromFireBase) {
        this.fromFireBase = fromFireBase;
    }

    /**
     * Firebase's object mapping needs a public no-argument constructor. Every field keeps its
     * default until the setters run.
     */
    public ChatMessage() {
    }

    public String getLinkMetaData() {
        return linkMetaData;
    }

    public void setLinkMetaData(String linkMetaData) {
        this.linkMetaData = linkMetaData;
    }

    /**
     * Fills every field except linkMetaData, fromFireBase, cometChatgroupId and
     * groupCreatedFromCometChat, which stay null or false until their setters are called.
     */
    public ChatMessage(String reference, String sender, String senderName, String receiver, String deviceId, String device, String message, String messageType, boolean delivered, boolean read, long sentAt, String nbfr, String propertyId, boolean groupChat, String groupId, long lastUpdated) {
        this.reference = reference;
        this.sender = sender;
        this.senderName = senderName;
        this.receiver = receiver;
        this.deviceId = deviceId;
        this.device = device;
        this.message = message;
        this.messageType = messageType;
        this.delivered = delivered;
        this.read = read;
        this.sentAt = sentAt;
        this.nbfr = nbfr;
        this.propertyId = propertyId;
        this.groupChat = groupChat;
        this.groupId = groupId;
        this.lastUpdated = lastUpdated;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public boolean isGroupChat() {
        return groupChat;
    }

    public void setGroupChat(boolean groupChat) {
        this.groupChat = groupChat;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public long getSentAt() {
        return sentAt;
    }

    public void setSentAt(long sentAt) {
        this.sentAt = sentAt;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    /**
     * Excluded from Firebase mapping so the enum is not stored beside the messageType string it is
     * derived from.
     */
    @Exclude
    public MessageType getMessageTypeObj() {
        return MessageType.find(messageType);
    }

    public boolean isDelivered() {
        return delivered;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getNbfr() {
        return nbfr;
    }

    public void setNbfr(String nbfr) {
        this.nbfr = nbfr;
    }

    public String getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(String propertyId) {
        this.propertyId = propertyId;
    }

    public enum MessageType {
        TEXT("TEXT"),
        IMAGE("IMAGE"),
        FILE("FILE");
        /**
         * Each constant's key equals its own name, and that key string is what messageType holds.
         */
        public String key;

        MessageType(final String messageTypeKey) {
            this.key = messageTypeKey;
        }

        /**
         * Matches keys exactly and with case. Null, unknown or differently cased input such as
         * "image" falls through to TEXT, so the result is never null.
         */
        public static MessageType find(String key) {
            for (MessageType messageType : values()) {
                if (messageType.key != null && messageType.key.equals(key)) {
                    return messageType;
                }
            }
            return MessageType.TEXT;
        }
    }

    /**
     * Returns a fixed run of no-break spaces, which text layout neither collapses nor breaks a
     * line at.
     */
    private String getPadding() {
        return "\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0";
    }

    /**
     * Appends the padding after the text. A null or empty message yields an empty string rather
     * than padding alone. Excluded from Firebase, so the padded text is never stored.
     */
    @Exclude
    public String getMessageWithPadding() {
        return TextUtils.isEmpty(message) ? "" : (message + getPadding());
    }
}
