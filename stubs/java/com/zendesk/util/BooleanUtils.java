/* Stand-in for Zendesk java-common (com.zendesk:java-common), which no registry serves: only the members this
   app calls. */
package com.zendesk.util;

/** Null-safe Boolean checks. */
public final class BooleanUtils {
    private BooleanUtils() {
    }

    /** True only for a non-null TRUE. */
    public static boolean isTrue(Boolean value) {
        return value != null && value;
    }
}
