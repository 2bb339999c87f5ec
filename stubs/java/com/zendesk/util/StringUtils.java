/* Stand-in for Zendesk java-common (com.zendesk:java-common), which no registry serves: only the members this
   app calls. */
package com.zendesk.util;

/** String helpers. */
public final class StringUtils {
    private StringUtils() {
    }

    /** The string with its first character in upper case; null and "" are returned as they are. */
    public static String capitalize(String value) {
        if (value == null || value.isEmpty()) {
            return value;
        }
        return Character.toUpperCase(value.charAt(0)) + value.substring(1);
    }
}
