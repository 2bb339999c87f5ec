package checks;

import java.util.Arrays;
import java.util.Collection;

/**
 * Null-safe string checks and joins used across the app.
 */
public final class StringUtils2 {

    private StringUtils2() {
    }

    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence value) {
        return !isEmpty(value);
    }

    /** The parts with the separator between them; null parts are left out. */
    public static String join(Collection<?> parts, String separator) {
        StringBuilder joined = new StringBuilder();
        for (Object part : parts) {
            if (part == null) {
                continue;
            }
            if (joined.length() > 0) {
                joined.append(separator);
            }
            joined.append(part);
        }
        return joined.toString();
    }

    public static String join(Object[] parts, String separator) {
        return join(Arrays.asList(parts), separator);
    }

    /** The character count times, e.g. for masking ("XXXX"); nothing for a count below one. */
    public static String repeat(char c, int count) {
        StringBuilder repeated = new StringBuilder();
        for (int i = 0; i < count; i++) {
            repeated.append(c);
        }
        return repeated.toString();
    }
}
