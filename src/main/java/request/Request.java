/*
 * Holds one HTTP request's settings in public final fields: method, URI, headers, JSON body,
 * content type, timeout, encryption key, encryption flag and retry flag.
 */
package request;

import android.net.Uri;

import java.util.Map;

import org.json.JSONObject;

public class Request {
    public final RequestMethod method;
    public final Uri uri;
    public final Map<String, String> headers;
    public final JSONObject body;
    public final String contentType;
    public final int timeout;
    public final String encryptionKey;
    public final boolean encrypted;
    public final boolean retry;

    /**
     * The constructor is package-private, so instances are created by code in this package, such
     * as RequestBuilder.
     */
    Request(Uri uri, RequestMethod method, Map<String, String> headers, JSONObject body, String contentType, int timeout,
            String encryptionKey, boolean encrypted, final boolean retry) {
        this.uri = uri;
        this.method = method;
        // The map is stored as given, not copied, so later changes to the caller's map show
        // through here.
        this.headers = headers;
        this.body = body;
        this.contentType = contentType;
        this.timeout = timeout;
        this.encryptionKey = encryptionKey;
        this.encrypted = encrypted;
        this.retry = retry;
    }
}
