package com.selrezo.app.utilities;

/**
 * Endpoints that the call-log, chat and checkout screens name here; each is the ApiUrls address of the same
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
	// The checkout screen's order: its answer carries data.paymentData.orderId and the plan details.
	public static final String ORDER_CREATE_URL = ApiUrls.paymentParamsUrl;
	public static final String PAYMENT_STATUS_URL = ApiUrls.paymentStatusUrl;
	// The payment browser ends when it reaches the plan payment response page.
	public static final String[] PAYMENT_END_URL_REGEX = {ApiUrls.planPaymentResponseV3Url + ".*"};
}
