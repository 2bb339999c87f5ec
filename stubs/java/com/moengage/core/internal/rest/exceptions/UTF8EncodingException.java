/* Stand-in for the MoEngage SDK (com.moengage:moe-android-sdk), which no registry serves: only the members this
   app calls. */
package com.moengage.core.internal.rest.exceptions;

/** Thrown when the request body cannot be encoded as UTF-8. */
public class UTF8EncodingException extends Exception {
    public UTF8EncodingException(String detailMessage) {
        super(detailMessage);
    }
}
