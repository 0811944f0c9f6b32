package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The named values that come with a step of a state's life (see {@link StateListener}): the
 * session concerned, the item added or taken, the items read again, ...
 */
public class Attributes2 {

    private final Map<String, Object> values = new LinkedHashMap<>();

    /** The value of the name, or null. */
    public Object get(String name) {
        return values.get(name);
    }

    /** Sets the value of the name. */
    public void put(String name, Object value) {
        values.put(name, value);
    }

    /** Whether a value is set for the name. */
    public boolean contains(String name) {
        return values.containsKey(name);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
