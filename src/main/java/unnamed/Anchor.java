package unnamed;

import java.util.Map;
import java.util.Set;

/** Another name of {@link Placement} (an ordered map, e.g. one table row by column name). */
public class Anchor extends Placement {

    private static final long serialVersionUID = 1L;

    /** The entries in insertion order. */
    public Set<Map.Entry<Object, Object>> entries() {
        return entrySet();
    }

    /** Whether the map holds the key. */
    public boolean hasKey(Object key) {
        return containsKey(key);
    }

    /** The value stored under the key, or null. */
    public Object getValue(Object key) {
        return get(key);
    }

    /** The value stored under the key as text, or null if there is none (as in a settings file). */
    public String getProperty(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    /** The value stored under the key as text, or {@code defaultValue} if there is none. */
    public String getString(Object key, String defaultValue) {
        Object value = get(key);
        return value == null ? defaultValue : value.toString();
    }

    /** The keys in insertion order. */
    public Object[] keys() {
        return keySet().toArray();
    }
}
