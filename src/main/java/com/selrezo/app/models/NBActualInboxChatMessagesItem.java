/*
 * Holds one inbox chat entry: message and ids, user name and type, chat title, sent and read
 * flags, rent, email, phone, and a public drawable resource id in readImage. The full constructor
 * sets all of these and points readImage at R.drawable.hash_icon. The no-argument constructor
 * leaves the strings null except rent, which stays "", leaves the flags false and leaves readImage
 * at 0.
 */
package com.selrezo.app.models;

import com.selrezo.app.R;

public class NBActualInboxChatMessagesItem {

    String messageId;
    String message;
    String userId;
    String propId;
    String userName;
    String userType;
    String chatTitle;
    String id;
    boolean sent;
    boolean readMsg;
    /**
     * Both constructors leave this false, and only setNewMessage turns it on.
     */
    boolean newMessage=false;
    String rent="";

    String email;
    String phone;

    /**
     * Public with no setter, so other code assigns it directly. It is set only in the full
     * constructor.
     */
    public int readImage;

    public String getChatTitle() {
        return chatTitle;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getPhone() {
        return phone;
    }

    public String getPropId() {
        return propId;
    }

    /**
     * The primitive is boxed into a Boolean, so this never returns null; getSent works the same
     * way.
     */
    public Boolean getReadMsg() {
        return readMsg;
    }
    public String getRent() {
        return rent;
    }


    public Boolean getSent() {
        return sent;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserType() {
        return userType;
    }

    public boolean isNewMessage() {
        return newMessage;
    }

    public void setChatTitle(String chatTitle) {
        this.chatTitle = chatTitle;
    }

    public void setNewMessage(boolean newMessage) {
        this.newMessage = newMessage;
    }

    public void setReadMsg(boolean readMsg) {
        this.readMsg = readMsg;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    @Override
    public String toString() {
        // Joins messageId, message, userId, userName and chatTitle with commas. A null field
        // prints as "null".
        return (messageId+", "+message+", "+userId+", "+userName+", "+chatTitle);
    }
    public NBActualInboxChatMessagesItem(String messageId, String message, String userId, String propId, String userName, String userType, String chatTitle,String id,boolean sent,boolean readMsg,String rent,String email,String phone) {

        this.messageId = messageId;
        this.message = message;
        this.userId = userId;
        this.propId=propId;
        this.userName = userName;
        this.userType=userType;
        this.chatTitle=chatTitle;
        this.id=id;
        this.sent=sent;
        this.readMsg=readMsg;
        this.newMessage=false;
        this.readImage=R.drawable.hash_icon;
        this.rent=rent;
        this.email=email;
        this.phone=phone;

    }

    public NBActualInboxChatMessagesItem() {

    }

}
