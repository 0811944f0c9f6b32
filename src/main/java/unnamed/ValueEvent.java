package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** Tells {@link SelectionListener2}s the values an editor changed, by name. */
public class ValueEvent {

    private final Map<String, Object> values = new LinkedHashMap<>();

    /** Adds a value to the event. */
    public void put(String key, Object value) {
        values.put(key, value);
    }

    /** The value of the key, or null. */
    public Object getValue(String key) {
        return values.get(key);
    }
}
