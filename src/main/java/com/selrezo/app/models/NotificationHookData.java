/*
 * Records one notification event: string identifiers, a type, an action name and an event kind
 * from the nested enum. The row ID is left null until setRowID assigns it.
 */
package com.selrezo.app.models;

public class NotificationHookData {
    public String id;
    public String gcm_id;
    public String user_id;
    public String type;
    public String action_name;
    public HookEventName event;
    /**
     * This is a boxed Long, so it stays null until setRowID is called, and the constructor never
     * touches it.
     */
    public Long rowID;

    /**
     * The constructor takes event before actionName, unlike the field order, so callers passing
     * both by position must follow this signature.
     */
    public NotificationHookData(String id, String gcm_id, String user_id, String type, HookEventName event,String actionName) {
        this.id = id;
        this.gcm_id = gcm_id;
        this.user_id = user_id;
        this.type = type;
        this.event = event;
        this.action_name = actionName;
    }

    public String getAction_name() {
        return action_name;
    }

    public HookEventName getEvent() {
        return event;
    }

    public String getGcm_id() {
        return gcm_id;
    }

    public String getId() {
        return id;
    }

    public Long getRowID() {
        return rowID;
    }

    public String getType() {
        return type;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setRowID(Long id) {
        this.rowID = id;
    }


    /**
     * Prints every field except rowID, with the string fields quoted.
     */
    @Override
    public String toString() {
        return "NotificationHookData{" +
                "id='" + id + '\'' +
                ", gcm_id='" + gcm_id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", type='" + type + '\'' +
                ", action_name='" + action_name + '\'' +
                ", event=" + event +
                '}';
    }

    /**
     * These are the kinds of events a hook can report, and they are stored as-is in the event
     * field.
     */
    public enum HookEventName{
       RECEIVED,RECEIVED_BLOCKED,OPENED,DISCARDED,ACTION_CLICKED
    }
}
