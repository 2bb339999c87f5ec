/*
 * Supplies a map of string keys to string values when asked.
 */
package callbacks2;

import java.util.Map;

public interface ParamsProvider {
    Map<String, String> getParams();
}
