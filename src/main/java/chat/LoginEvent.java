package chat;

/**
 * Login outcomes and the data-sync jobs that a login starts; AppController.dispatch acts on them.
 */
public enum LoginEvent {
    AFTER_LOGIN,
    AFTER_PUBLIC_LOGIN,
    RUN_CALLER_ID_INFO_SYNC_SERVICE,
    RUN_UNKNOWN_CALLER_ID_INFO_SYNC_SERVICE,
    RUN_SMS_DATA_SYNC_SERVICE,
    RUN_GEO_DATA_SYNC_SERVICE,
    OWNER_RUN_GEO_DATA_SYNC_SERVICE,
    PROPERTY_FEEDBACK_DATA_SYNC_SERVICE,
    NOTIFICATION_DATA_SYNC_SERVICE
}
