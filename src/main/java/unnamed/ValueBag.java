/*
 * Holder for a byte type tag plus a string-keyed map of values of any type.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class ValueBag {
    public byte type;
    public Map<String, Object> values;

    public ValueBag(final byte type) {
        this.type = type;
        this.values = new HashMap<>();
    }

    public final <T> T getValue(final String key, final Class<T> type) {
        Object v = values.get(key);
        // Gives null if the key is absent, maps to null, or holds another class, such as a String
        // requested as Integer.
        return type.isInstance(v) ? type.cast(v) : null;
    }
}
