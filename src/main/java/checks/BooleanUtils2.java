package checks;

/**
 * Null-safe checks of Boolean values read from maps and JSON.
 */
public final class BooleanUtils2 {

    private BooleanUtils2() {
    }

    public static boolean isTrue(Boolean value) {
        return Boolean.TRUE.equals(value);
    }

    public static boolean isNotTrue(Boolean value) {
        return !isTrue(value);
    }

    /** The value, with null read as false. */
    public static boolean valueOrFalse(Boolean value) {
        return isTrue(value);
    }
}
