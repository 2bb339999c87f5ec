/*
 * Sends HTTP requests through the Volley queue held by AppController and routes each reply to
 * callbacks that subclasses implement. Each sending method builds its header map once with
 * buildHeaders, wraps it in a JsonObjectRequest or StringRequest, and sets a 20-second timeout
 * with no retries. All but the caller-headers method pass response cookies to storeResponseCookies
 * during parsing. Their successes reach handleSuccess or handleJsonSuccess, which clear the
 * server-down flag and call onStringResponse or onJsonResponse. Their failures reach
 * handleCommonError, which may raise that flag before logVolleyError calls onError and records the
 * failure. Some AppController flags read in buildHeaders are cleared there, so they shape only the
 * next request built.
 */
package com.selrezo.app.utilities;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selrezo.app.AppController;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import checks.StringUtils2;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiRequestHandler {


    /**
     * Used only as the log tag for the debug lines of the caller-headers request.
     */
    private final String tag = ApiRequestHandler.class.getSimpleName();

    /**
     * Receives parsed replies from postForm and postJson, and from handleSuccess after execute
     * when the text reply parses as a JSON object.
     */
    public abstract void onJsonResponse(JSONObject jsonObject);

    /**
     * Receives raw text from postFormForString, postJsonString, execute and the caller-headers
     * request.
     */
    public abstract void onStringResponse(String string);

    /**
     * Read several times per request (crash key, target URL, the "filter" check in buildHeaders,
     * error records), so it should return the same value for the whole request.
     */
    public abstract String getUrl();

    public Context getContext2() {
        return AppController.getInstance();
    }

    /**
     * Empty by default; logVolleyError calls it first, before any logging, including when the
     * error is null.
     */
    public void onError(VolleyError error) {

    }

    /**
     * Expects a JSON reply but sends buildParams form-encoded. Success goes to handleJsonSuccess,
     * failure to handleCommonError.
     */
    public void postForm(int method) {

        AppUtilities2.setCrashKey("ApiCallUrl", getUrl());

        // Built once and captured, so getHeaders and the error log see the same map, and flags
        // cleared inside buildHeaders are used up when the request is created, not each time
        // Volley asks for headers.
        final Map<String, String> headers = buildHeaders();

        com.android.volley.Request<JSONObject> request = new com.android.volley.toolbox.JsonObjectRequest(method, getUrl(),
                null, (Response.Listener<JSONObject>) response -> {
            ApiRequestHandler.this.forwardJsonSuccess(response);
        }, (Response.ErrorListener) error -> {
            ApiRequestHandler.this.handleJsonFailure(headers, error);
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Only the override below decides what is sent as the body.
                return buildParams();
            }

            @Override
            public byte[] getBody() {
                // JsonRequest's own getBody would send the null JSON body; this sends the form
                // pairs instead. buildParams is called again here, so an override should return
                // the same pairs each time.
                return encodeFormBody(buildParams());
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }

            @Override
            protected com.android.volley.Response<JSONObject> parseNetworkResponse(com.android.volley.NetworkResponse response) {
                // Runs before JSON parsing, so cookies are stored even when the body then fails to
                // parse.
                storeResponseCookies(response);
                return super.parseNetworkResponse(response);
            }


            @Override
            public String getBodyContentType() {
                // Matches the key=value&key=value encoding produced by encodeFormBody.
                return "application/x-www-form-urlencoded; charset=UTF-8";

            }


        };
        // 20000 ms timeout, zero retries, backoff multiplier 1.0: each request gets a single
        // attempt.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20 * 1000, 0, 1.0f));
        AppController.getInstance().addToRequestQueue(request);

    }

    /**
     * Sends param as the JSON body through JsonObjectRequest. Success goes to handleJsonSuccess,
     * failure to handleCommonError.
     */
    public void postJson(int method,JSONObject param) {
        AppUtilities2.setCrashKey("ApiCallUrl", getUrl());
        final Map<String, String> headers = buildHeaders();

        com.android.volley.Request<JSONObject> request = new com.android.volley.toolbox.JsonObjectRequest(method, getUrl(),
            param,
                (Response.Listener<JSONObject>) response -> {
            ApiRequestHandler.this.forwardJsonResponse(response);
        }, (Response.ErrorListener) error -> {
            ApiRequestHandler.this.handleJsonErrorResponse(headers, error);
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return buildParams();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }

            @Override
            protected com.android.volley.Response<JSONObject> parseNetworkResponse(com.android.volley.NetworkResponse response) {
                storeResponseCookies(response);
                return super.parseNetworkResponse(response);
            }


            @Override
            public String getBodyContentType() {
                return "application/json; charset=UTF-8";

            }


        };
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20 * 1000, 0, 1.0f));
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Set by execute, then read and cleared by handleSuccess or cleared by handleTextFailure.
     * Because it lives on the instance, it applies to the next text reply this object handles,
     * whichever method sent it.
     */
    private boolean deliverJson;

    /** A form request whose reply goes to onStringResponse and, when it is a JSON object, to onJsonResponse. */
    public void execute(int method) {
        // Must be set before sending so handleSuccess sees it when the reply arrives.
        deliverJson = true;
        postFormForString(method);
    }

    /**
     * StringRequest does not override getBody, so Volley's default body encodes getParams as a
     * form (no body if the map is empty). Success clears pendingRetry via succeedWithReset.
     */
    public void postFormForString(int method,final String... params){
        final Map<String, String> headers = buildHeaders();

        com.android.volley.Request<String> request = new com.android.volley.toolbox.StringRequest(method, getUrl(),
                (Response.Listener<String>) response -> {
                    ApiRequestHandler.this.succeedWithReset(response);
                }, (Response.ErrorListener) error -> {
                    // This path clears deliverJson, so a failed execute does not leave JSON
                    // delivery pending for a later reply.
                    ApiRequestHandler.this.handleTextFailure(headers, error);
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return buildParams();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }

            @Override
            protected com.android.volley.Response<String> parseNetworkResponse(com.android.volley.NetworkResponse response) {
                storeResponseCookies(response);
                return super.parseNetworkResponse(response);
            }


            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";

            }


        };
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20 * 1000, 0, 1.0f));
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Sends the caller's text verbatim as a JSON body. Success goes through handleSuccess without
     * clearing pendingRetry.
     */
    public void postJsonString(int method, final String body){

            final Map<String, String> headers = buildHeaders();

            com.android.volley.Request<String> request = new com.android.volley.toolbox.StringRequest(method, getUrl(),
                    (Response.Listener<String>) response -> {
                        ApiRequestHandler.this.succeedWithoutReset(response);
                    }, (Response.ErrorListener) error -> {
                        ApiRequestHandler.this.handleTextErrorResponse(headers, error);
                    }) {


                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return headers;
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // getBytes uses the platform default charset, which on Android is UTF-8,
                    // matching the declared content type.
                    return body.getBytes();
                }

                @Override
                protected com.android.volley.Response<String> parseNetworkResponse(com.android.volley.NetworkResponse response) {
                    storeResponseCookies(response);
                    return super.parseNetworkResponse(response);
                }
            };
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20 * 1000, 0, 1.0f));
        AppController.getInstance().addToRequestQueue(request);
        }

    /**
     * Uses the caller's headers instead of buildHeaders, falling back to Volley's default headers
     * when null. Sets no retry policy and stores no cookies. Success goes straight to
     * onStringResponse, skipping the pendingRetry, server-down and deliverJson handling in
     * handleSuccess. Failure skips the 502/503 check in handleCommonError.
     */
    public void requestTruecaller( int method, final Map<String, String> headers) {

            com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(method, getUrl(), new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response){
                    CrashLogger.logDebug(tag, "Truecaller onResponse: " + response);
                    ApiRequestHandler.this.onStringResponse(response);
                }
            }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    CrashLogger.logDebug(tag, "Truecaller onErrorResponse: " + error.networkResponse);
                    // An empty map, so the failure records list no headers and report a length of
                    // 2 bytes for "{}".
                    ApiRequestHandler.this.logVolleyError(error, new HashMap<>());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    return buildParams();
                }
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return headers != null? headers :super.getHeaders();
                }
            };
            AppController.getInstance().addToRequestQueue(stringRequest);

    }

    private void forwardJsonSuccess(JSONObject jsonObject) {
        handleJsonSuccess(jsonObject);

    }

    private void handleTextErrorResponse(Map<String, String> headers, VolleyError volleyError) {
        handleCommonError(volleyError, headers);
    }


    /**
     * Clearing here keeps a failed execute from turning a later, unrelated text reply into a JSON
     * callback.
     */
    private void handleTextFailure(Map<String, String> headers, VolleyError error) {
        deliverJson = false;
        handleCommonError(error, headers);
    }

    private void forwardJsonResponse(JSONObject jsonObject) {
        handleJsonSuccess(jsonObject);
    }

    private void handleJsonErrorResponse(Map<String, String> headers, VolleyError volleyError) {
        handleCommonError(volleyError, headers);
    }

    /**
     * true makes handleSuccess clear AppController's pendingRetry.
     */
    private void succeedWithReset(String response) {
        handleSuccess(response, true);
    }


    private void succeedWithoutReset(String response) {
        handleSuccess(response, false);
    }


    private void handleJsonFailure(Map<String, String> headers, VolleyError error) {
        handleCommonError(error, headers);
    }


    /**
     * Sends two analytics events: one carrying the URL's query parameters as a map, and one whose
     * label is "ve_" followed by the full URL.
     */
    private void trackVolleyError(String url) {
        Map<String, String> volleyParams = AppUtilities2.getQueryParams(url);
        AppUtilities2.getInstance().trackEventWithParams("volley_error", "volley_error_params", volleyParams);
        AppUtilities2.getInstance().trackEvent("volley_error", "ve_" + url);
    }


    /**
     * Order matters: onError runs first, then a status-code analytics event, crash logging, a text
     * record via addToPendingSearches, the URL analytics, and finally the 401 check. The headers
     * map must be non-null; otherwise building the record throws inside the try blocks and only
     * the fallback marker is recorded.
     */
    private void logVolleyError(VolleyError error, Map<String, String> headers) {
        onError(error);

        if (error != null) {
            if (error.networkResponse != null) {

                // The label carries the status, e.g. a 404 reply gives "volley_error_404".
                AppUtilities2.getInstance().trackEvent("volley_error", "volley_error_" + error.networkResponse.statusCode);
            } else {
                // Used when no HTTP reply exists, such as a timeout or lost connection.
                AppUtilities2.getInstance().trackEvent("volley_error", "volley_error_not_null");
            }
            CrashLogger.logException(error);
            // Stays empty if printing the trace fails, and the later records then carry an empty
            // trace.
            String exceptionAsString = "";
            try {
                StringWriter sw = new StringWriter();
                error.printStackTrace(new PrintWriter(sw));
                exceptionAsString = sw.toString();
            } catch (Exception e) {
                CrashLogger.logException(e);
                AppController.addToPendingSearches("exceptionAsString 1");
            }

            if (error.networkResponse != null) {

                try {
                    // Decodes the reply body with the default charset.
                    AppController.addToPendingSearches("networkResponsedata: " + new String((error.networkResponse.data)));
                } catch (Exception e) {
                    AppController.addToPendingSearches("networkResponsedata error");
                    CrashLogger.logException(e);
                }

                try {
                    if (error.networkResponse.allHeaders != null) {
                        // headersLength counts the UTF-8 bytes of the whole map's toString,
                        // credential values included, while the listed headers have those entries
                        // removed. For example, {a=b} gives 5.
                        AppController.addToPendingSearches("url: " + getUrl() + "\n\nstatuscode : "
                                + error.networkResponse.statusCode + "\n\nexceptionAsString: " + exceptionAsString + "\n\nallHeaders: "
                                + error.networkResponse.allHeaders.toString() + "\n\nheadersLength: " + headers.toString().getBytes(StandardCharsets.UTF_8).length
                                + "\n\nheaders: " + withoutCredentials(headers));
                    }else {
                        AppController.addToPendingSearches("url: " + getUrl() + "\n\nstatuscode : "
                                + error.networkResponse.statusCode + "\n\nexceptionAsString: " + exceptionAsString + "\n\nheadersLength: "
                                + headers.toString().getBytes(StandardCharsets.UTF_8).length + "\n\nheaders: " + withoutCredentials(headers));
                    }

                } catch (Exception e) {
                    CrashLogger.logException(e);
                    AppController.addToPendingSearches("exceptionAsString 2");
                }
            }else{

                try {
                AppController.addToPendingSearches("url: " + getUrl() + "\n\nexceptionAsString: " + exceptionAsString + "\n\nheadersLength: " + headers.toString().getBytes(StandardCharsets.UTF_8).length + "\n\nheaders: " + withoutCredentials(headers));
            } catch (Exception e) {
                CrashLogger.logException(e);
                AppController.addToPendingSearches("exceptionAsString 3");
            }
        }
        } else {
            // A null error leaves only the URL and a marker.
            AppController.addToPendingSearches("url: " + getUrl() +" handle error 1");
        }
        // TextUtils.isEmpty treats null as empty, so no URL analytics are sent without a URL.
        if (!TextUtils.isEmpty(getUrl())) {
            trackVolleyError(getUrl());
        }
        if (error != null) {
            // onAuthFailure needs all three conditions: a non-null error, "AuthFailure" in its
            // toString, and status 401. An AuthFailureError with status 403 does not trigger it.
            if (AppUtilities2.containsText(error.toString(), "AuthFailure")) {
                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode == 401) {
                        AppUtilities2.getInstance().onAuthFailure();
                    }
                }
            }
        }
    }

    /**
     * A 502 or 503 reply sets isServerDown and shows the server-down view on the current activity;
     * the next success through handleSuccess or handleJsonSuccess hides it again. logVolleyError
     * always runs afterwards, even for a null error or when the check throws.
     */
    public void handleCommonError(VolleyError error, Map<String, String> headers) {

        if (error != null && error.networkResponse != null) {
            try {
                int statusCode = error.networkResponse.statusCode;
                if (statusCode == 502 || statusCode == 503) {
                    AppController.getInstance().isServerDown = true;
                    if (AppUtilities2.getInstance().currentActivity != null) {
                        AppUtilities2.getInstance().currentActivity.showServerDown();
                    }
                }
            } catch (Exception e) {
                CrashLogger.logException(e);
                try {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    String exceptionAsString = sw.toString();
                    AppController.addToPendingSearches("commonErrorResponse exception: " + exceptionAsString);
                } catch (Exception e1) {
                    CrashLogger.logException(e1);
                    AppController.addToPendingSearches("exceptionAsString 4");
                }
            }

        }

        logVolleyError(error, headers);

    }

    /**
     * Returns an empty map by default; subclasses override it to supply form fields. With an empty
     * map, postForm sends no body, because encodeFormBody returns null.
     */
    public Map<String, String> buildParams() {
        return new HashMap<>();
    }

    /**
     * Joins URL-encoded pairs with '&' in HashMap iteration order. For example, {q="a b"} gives
     * "q=a+b", since URLEncoder turns spaces into '+'. Keys and values must be non-null, because
     * the encoder throws on null.
     */
    private static byte[] encodeFormBody(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this wrapper only satisfies the checked exception.
            throw new RuntimeException(e);
        }
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Copies the map and drops five credential entries by exact, case-sensitive key; every header
     * log and crash key goes through it. The input must be non-null.
     */
    private static Map<String, String> withoutCredentials(Map<String, String> headers) {
        Map<String, String> safe = new HashMap<>(headers);
        safe.remove("Cookie");
        safe.remove("authorization");
        safe.remove("suAuthKey");
        safe.remove("homeservices-auth-id");
        safe.remove("authkey");
        return safe;
    }


    /**
     * Builds the full header set from AppController state and AppPreferences, and logs a copy with
     * credentials removed. On any exception it logs and returns an empty map. Flags cleared before
     * the exception stay cleared.
     */
    public Map<String, String> buildHeaders(final String... values) {

        Map<String, String> headers;
        try {

            headers = new HashMap<>();

            // For example, appName "app" and androidVersion "13" give "app-android-13 7.6.67";
            // X-User-Agent copies it.
            headers.put("User-Agent", AppController.getInstance().appName + "-android-" + AppController.getInstance().androidVersion + " 7.6.67");
            headers.put("X-User-Agent", headers.get("User-Agent"));
            // Each optional pair starts with "; " so the whole builder can be appended directly
            // after the mbTrackID pair below.
            StringBuilder cookie = new StringBuilder();

            // Only empty strings are skipped. A null from any of these getters throws and ends in
            // the empty-map fallback.
            if (!AppPreferences.getGclid().equalsIgnoreCase("")) {
                cookie.append("; gclid=").append(AppPreferences.getGclid());
            }
            if (!AppPreferences.getNbCampaign().equalsIgnoreCase("")) {
                cookie.append("; nbCampaign=").append(AppPreferences.getNbCampaign());
            }
            if (!AppPreferences.getNbMedium().equalsIgnoreCase("")) {
                cookie.append("; nbMedium=").append(AppPreferences.getNbMedium());
            }
            if (!AppPreferences.getNbSource().equalsIgnoreCase("")) {
                cookie.append("; nbSource=").append(AppPreferences.getNbSource());
            }
            if (!AppPreferences.getReferralType().equalsIgnoreCase("")) {
                cookie.append("; referral_flow_type=").append(AppPreferences.getReferralType());
            }
            if (!AppPreferences.getReferralCode().equalsIgnoreCase("")) {
                cookie.append("; referrer_code=").append(AppPreferences.getReferralCode());
            }
            if (!AppPreferences.getNbParam().equalsIgnoreCase("")) {
                cookie.append("; nbParam=").append(AppPreferences.getNbParam());
            }

            // Added only when both coordinates are non-zero. For example, 12.9 and 77.6 give ";
            // userLocation=12.9,77.6"; a point with either coordinate exactly 0.0 is left out.
            if (AppController.getInstance().latitude != 0.0 && AppController.getInstance().longitude != 0.0) {
                cookie.append("; userLocation=").append(AppController.getInstance().latitude).append(",").append(AppController.getInstance().longitude);
            }

            // Always added, with the value true or false.
            cookie.append("; _ud_login=").append(AppPreferences.isUserLoginCookie());
            List<String> cookies = AppPreferences.getDummyCookieNames();
            for (int i = 0; i < cookies.size(); i++) {
                // Each name gets the value "abc" with no space after the separator; names [x, y]
                // give ";x=abc;y=abc".
                cookie.append(";").append(cookies.get(i)).append("=abc");
            }
            // Added only when the preference allows it and the URL contains "filter" anywhere
            // (case-sensitive).
            if (AppPreferences.shouldSendUserId() && getUrl().contains("filter")) {
                headers.put("userid", AppController.getInstance().userId);
            }

            headers.put("X-NB-DEVICE", "app");
            headers.put("X-Tenant-Id", "ACMEHOMES");
            // The flag is cleared only in this branch, so when it is set but the stored cookie is
            // empty, it stays set for a later request.
            if (AppController.getInstance().sendRememberMeCookie && !TextUtils.isEmpty(AppController.getInstance().rememberMeCookie)) {
                // Result shape:
                // "nbDevice=app;SPRING_SECURITY_REMEMBER_ME_COOKIE=<value>;nbcr=<city>;
                // mbTrackID=<id>" followed by the optional pairs. A selected city is required.
                headers.put("Cookie", "nbDevice=app;SPRING_SECURITY_REMEMBER_ME_COOKIE=" + (AppController.getInstance().rememberMeCookie) + ";nbcr=" + AppPreferences.getSelectedCity().getName() + "; mbTrackID=" + AppPreferences.getOrCreateTrackId() + cookie.toString());
                AppController.getInstance().sendRememberMeCookie = false;
            } else {

                headers.put("Cookie", "nbDevice=app;nbcr=" + AppPreferences.getSelectedCity().getName() + "; mbTrackID=" + AppPreferences.getOrCreateTrackId() + cookie.toString());
            }
            if (AppController.getInstance().latitude != 0.0 && AppController.getInstance().longitude != 0.0) {
                headers.put("userLocation", AppController.getInstance().latitude + "," +AppController.getInstance().longitude);
            }
            if (!TextUtils.isEmpty(AppController.getInstance().cityName)) {
                headers.put("cityName", AppController.getInstance().cityName);
            }
            if (!TextUtils.isEmpty(AppController.getInstance().country)) {
                headers.put("country", AppController.getInstance().country);
            }
            // Cleared before use, so only this request carries it. The value hashes today's date,
            // as yyyy-MM-dd in the device's default time zone, joined with a fixed suffix, so it
            // changes at local midnight.
            if (AppController.getInstance().sendAuthorizationHeader) {

                AppController.getInstance().sendAuthorizationHeader = false;
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                headers.put("authorization", HashUtil.md5(df.format(Calendar.getInstance().getTime()) + "acmehomes"));
            }
            // Reads the stored key, falling back to the Keys default. It is sent once, and then
            // the flag is cleared.
            if (AppController.getInstance().sendSuAuthKey) {
                headers.put("suAuthKey", AppPreferences.getString2("su_auth_key", Keys.getSUAuthKey()));
                AppController.getInstance().sendSuAuthKey = false;
            }

            if (!TextUtils.isEmpty(AppController.getInstance().referer)) {
                headers.put("Referer", AppController.getInstance().referer);
            }
            // This flag is not cleared here, so every request built while it is set carries these
            // two headers.
            if (AppController.getInstance().isHomeServicesRequest) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                headers.put("homeservices-auth-id", HashUtil.md5(sdf.format(Calendar.getInstance().getTime()) + "HOME_SERVICES_SALT"));
                headers.put("content-type", "application/json");
            }
            // Both this block and the next write "authkey". If both flags are set, the later one
            // wins and the secondary-id hash is sent.
            if (AppController.getInstance().sendUserAuthKey) {
                AppController.getInstance().sendUserAuthKey = false;
                headers.put("authkey", HashUtil.md5(AppController.getInstance().userId + "acmehomes"));
            }
            if (AppController.getInstance().sendSecondaryAuthKey) {
                AppController.getInstance().sendSecondaryAuthKey = false;
                headers.put("authkey", HashUtil.md5(AppController.getInstance().secondaryAuthId + "acmehomes"));
            }


            // The same credential-stripped string goes to two crash keys, plus one
            // addToPendingSearches line per header.
            Map<String, String> loggedHeaders = withoutCredentials(headers);
            AppUtilities2.setCrashKey("ApiCallHeaders", loggedHeaders.toString());
            AppUtilities2.setCrashKey("PartnerFeed", loggedHeaders.toString());
            try {
                for (Map.Entry<String, String> k : loggedHeaders.entrySet()) {

                    AppController.addToPendingSearches("finalheader:" + k.getKey() + " : " + k.getValue());
                }

            } catch (Exception e) {
                CrashLogger.logException(e);
                AppController.addToPendingSearches("finalheader exception");
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
            try {
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                AppController.addToPendingSearches("headers exception: " + exceptionAsString);
            } catch (Exception e1) {
                CrashLogger.logException(e1);
                AppController.addToPendingSearches("exceptionAsString 6");
            }
            if(!TextUtils.isEmpty(getUrl())){
                // The URL is logged as an exception message so failures can be grouped by
                // endpoint.
                CrashLogger.logException(new Exception(getUrl()));
            }
            headers = new HashMap<>();
        }
        return headers;
    }

    /**
     * Called from parseNetworkResponse on Volley's worker thread. The preference
     * enable_cookies_format, true by default, chooses between two modes. When true, it collects
     * name=value from each Set-Cookie, joins the pairs, and stores them in the WebView
     * CookieManager for the base URL only if the remember-me cookie is among them. When false, it
     * stores each raw Set-Cookie header that contains the remember-me cookie.
     */
    public void storeResponseCookies(final com.android.volley.NetworkResponse response) {

        List<com.android.volley.Header> headers = response.allHeaders;
        StringBuilder cookies = new StringBuilder();
        String cookieValue;
        Map<String, String> cookieValueMap = new HashMap<>();

        // A null header list returns before the loop below, so _ud_login and _f_au are also left
        // unread.
        if (headers == null) {
            return;
        }
        for (com.android.volley.Header header : headers) {
            if (header.getName().equalsIgnoreCase("Set-Cookie")) {
                cookieValue = header.getValue();
                if (!AppPreferences.getBoolean2("enable_cookies_format", true)) {
                    if (cookieValue.contains("SPRING_SECURITY_REMEMBER_ME_COOKIE")) {
                        android.webkit.CookieManager.getInstance().setCookie(ApiUrls.baseUrl, cookieValue);
                        continue;
                    } else {
                        continue;
                    }
                }
                String[] cookieSplit = cookieValue.split(";");
                if (cookieSplit.length > 0) {
                    // Limit 2 keeps any '=' in the value, e.g. "tok=a=b; Path=/" yields name "tok"
                    // and value "a=b". A first segment with no '=' is skipped, and a repeated name
                    // keeps its last value.
                    String[] cookieInfo = cookieSplit[0].split("=", 2);
                    if (cookieInfo.length == 2) {
                        cookieValueMap.put(cookieInfo[0], cookieInfo[1]);
                    }
                }
            }
        }
        for (Map.Entry<String, String> entry : cookieValueMap.entrySet()) {
            cookies.append(entry.getKey()).append("=").append(entry.getValue()).append(";");
        }
        if (AppPreferences.getBoolean2("enable_cookies_format", true) && cookies.toString().contains("SPRING_SECURITY_REMEMBER_ME_COOKIE")) {
            // The joined string has the form "n1=v1;n2=v2;" in HashMap order, passed whole to a
            // single setCookie call.
            android.webkit.CookieManager.getInstance().setCookie(ApiUrls.baseUrl, String.valueOf(cookies));
        }
        // Volley's map form of the headers keeps one value per name; names are compared ignoring
        // case.
        for (Map.Entry<String, String> entry : response.headers.entrySet()) {
            if (entry.getKey().equalsIgnoreCase("_ud_login")) {
                if (StringUtils2.isNotEmpty(entry.getValue())) {
                    // Boolean.parseBoolean stores false for anything other than "true" in any
                    // case.
                    AppPreferences.setUserLoginCookie(Boolean.parseBoolean(entry.getValue()));
                }
            }
            if (entry.getKey().equalsIgnoreCase("_f_au")) {
                if (StringUtils2.isNotEmpty(entry.getValue())) {
                    AppPreferences.saveFirebaseAuthToken((entry.getValue()));
                }
            }

        }
    }

    /**
     * Order: log, crash key, optional pendingRetry reset, onStringResponse, then onJsonResponse
     * only when execute asked for it, and finally server-down clearing. deliverJson is cleared
     * before parsing, so a reply that is not a JSON object silently skips the JSON callback and
     * leaves nothing pending.
     */
    public void handleSuccess(String response, Boolean reset) {
        AppController.addToPendingSearches("Successurl: " + getUrl());
        AppUtilities2.setCrashKey("ApiCallResponse", response);

        if (reset) {
            AppController.getInstance().pendingRetry = null;
        }
        onStringResponse(response);
        if (deliverJson) {
            deliverJson = false;
            try {
                onJsonResponse(new JSONObject(response));
            } catch (JSONException ignored) {
            }
        }

        if (AppController.getInstance().isServerDown) {

            if (AppUtilities2.getInstance().currentActivity != null) {
                AppUtilities2.getInstance().currentActivity.hideServerDown();
            }
            AppController.getInstance().isServerDown = false;
        }
    }

    /**
     * Unlike handleSuccess, this leaves pendingRetry alone and clears the server-down state
     * before, not after, the subclass callback.
     */
    public void handleJsonSuccess(JSONObject jsonObject) {

        AppController.addToPendingSearches("Successurl: " + getUrl());
        AppUtilities2.setCrashKey("ApiCallResponse", String.valueOf(jsonObject));

        if (AppController.getInstance().isServerDown) {

            if (AppUtilities2.getInstance().currentActivity != null) {
                AppUtilities2.getInstance().currentActivity.hideServerDown();
            }
            AppController.getInstance().isServerDown = false;
        }
        onJsonResponse(jsonObject);
    }
}
