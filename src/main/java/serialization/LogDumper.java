package serialization;

import com.google.gson.Gson;

/**
 * Writes objects as JSON text, e.g. the metro stations a filter screen hands back in an intent.
 */
public final class LogDumper {

    private static final Gson GSON = new Gson();

    private LogDumper() {
    }

    public static String serialize(Object value) {
        return GSON.toJson(value);
    }
}
