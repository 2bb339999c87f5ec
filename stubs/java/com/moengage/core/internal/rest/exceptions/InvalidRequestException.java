/* Stand-in for the MoEngage SDK (com.moengage:moe-android-sdk), which no registry serves: only the members this
   app calls. */
package com.moengage.core.internal.rest.exceptions;

/** Thrown when a request is not valid, e.g. a GET with a body. */
public class InvalidRequestException extends Exception {
    public InvalidRequestException(String detailMessage) {
        super(detailMessage);
    }
}
