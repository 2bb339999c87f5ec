/*
 * Enumerates the ten kinds of action an item can trigger.
 */
package app.action

enum class ActionType {

    DISMISS, TRACK_DATA, NAVIGATE, SHARE,
    COPY_TEXT, CALL, SMS, CUSTOM_ACTION, CONDITION_ACTION, USER_INPUT;

}
