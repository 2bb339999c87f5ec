/*
 * Collects request settings through chained setters and produces a Request once build has checked
 * two rules. Defaults are the JSON content type, an empty header map, a timeout of 10, retry on,
 * no body and no encryption. Each setter returns this, so calls can be chained before build.
 */
package request;

import android.net.Uri;

import com.moengage.core.internal.rest.exceptions.InvalidRequestException;
import com.moengage.core.internal.rest.exceptions.UTF8EncodingException;

import util.PushInitializer;

import java.security.InvalidKeyException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestBuilder {

    private RequestMethod method;
    private Uri uri;
    private Map<String, String> headers;
    private JSONObject body;
    private String contentType;
    private int timeout;
    private String encryptionKey;
    private boolean encrypted;
    /**
     * Retry stays on unless disableRetry is called.
     */
    private boolean retry = true;

    public RequestBuilder(Uri uri, RequestMethod method) {
        this.uri = uri;
        this.method = method;
        headers = new HashMap<String, String>();
        contentType = "application/json";
        // No setter changes the timeout or content type, so every built request keeps these
        // defaults.
        timeout = 10;
    }

    public RequestBuilder setBody(JSONObject body) {
        this.body = body;
        return this;
    }

    /**
     * A repeated key replaces the earlier value, because the headers are a HashMap.
     */
    public RequestBuilder addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }


    /**
     * Fails if a GET has a non-null body, or if encryption is on and PushInitializer.isNullOrEmpty
     * flags the key. Both checks happen only here, not in the setters.
     */
    public Request build() throws UTF8EncodingException, InvalidRequestException, InvalidKeyException {

        if (method == RequestMethod.GET && body != null) {
            throw new InvalidRequestException("GET request cannot have a body.");
        }
        if (encrypted && PushInitializer.isNullOrEmpty(encryptionKey)) {
            throw new InvalidKeyException("Encryption key cannot be null.");
        }

        // The builder's own header map goes into the Request, so addHeader calls after build also
        // change requests already built.
        return new Request(uri, method, headers, body, contentType, timeout,
                encryptionKey, encrypted, retry);

    }

    public RequestBuilder disableRetry() {
        retry = false;
        return this;
    }

    /**
     * Any key, even null, turns encryption on, so build then rejects a null or empty key.
     */
    public RequestBuilder setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
        this.encrypted = true;
        return this;
    }
}
