package com.selrezo.app.utilities;

/**
 * Endpoints that the call-log and chat screens name here; each is the ApiUrls address of the same
 * request.
 */
public class ApiEndpoints {
	public static final String CALL_LOGS_URL = ApiUrls.callLogsUrl;
	// Same query as the call-log list's card details: referenceId, didNumber, userId, callStatus.
	public static final String CALLING_CARD_DETAILS_URL = ApiUrls.alertCardDetailsUrl;
	// The owners this user contacted.
	public static final String OWNER_CONTACTS = ApiUrls.userProfileContactsUrl;
	// The tenants who enquired about this user's properties.
	public static final String TENANT_INTERESTS = ApiUrls.userProfileEnquiriesUrl;
}
