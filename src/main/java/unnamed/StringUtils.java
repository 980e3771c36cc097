/*
 * Small helpers for building strings and a one-entry HashMap.
 */
package unnamed;

import java.util.HashMap;

public final class StringUtils {
    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    /**
     * String concatenation turns a null value into "null".
     */
    public static String concat(String start, Object value) {
        return start + value;
    }

    /**
     * Returns a new, mutable map on each call.
     */
    public static HashMap<String, String> mapOf(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
