package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An ordered property map (keys keep the order in which they were first put). Besides the plain
 * map methods, every entry can carry a use count, which reference-counting callers
 * ({@link ImageCache}) read and update through the count accessors below.
 */
public class Placement extends LinkedHashMap<Object, Object> {

    private static final long serialVersionUID = 1L;

    /** Use count per key; a key without an entry here has the count 0. */
    private final Map<Object, Integer> counts = new LinkedHashMap<>();

    public Placement() {
        super();
    }

    /** The use count of the key (an {@link Integer}, 0 for an unknown key). */
    public Object getCount(Object key) {
        Integer count = counts.get(key);
        return count == null ? Integer.valueOf(0) : count;
    }

    /** Stores the value under the key with the given use count. */
    public void putWithCount(Object key, Object value, int count) {
        put(key, value);
        counts.put(key, count);
    }

    /** Sets the use count of a key that the map holds. */
    public void setCount(Object key, int count) {
        if (containsKey(key)) {
            counts.put(key, count);
        }
    }

    /** The key at the given position, in insertion order. */
    public Object keyAt(int index) {
        if (index < 0 || index >= size()) {
            throw new IndexOutOfBoundsException(index);
        }
        Iterator<Object> it = keySet().iterator();
        for (int i = 0; i < index; i++) {
            it.next();
        }
        return it.next();
    }

    /** Stores the value under the key (another name of {@link #put}). */
    public void set(Object key, Object value) {
        put(key, value);
    }

    @Override
    public Object remove(Object key) {
        counts.remove(key);
        return super.remove(key);
    }

    @Override
    public void clear() {
        counts.clear();
        super.clear();
    }

    /** The value under the key as a number (a number or its text), or the fallback when there is none. */
    public float getFloat(String key, float fallback) {
        Object value = get(key);
        if (value instanceof Number number) {
            return number.floatValue();
        }
        try {
            return value == null ? fallback : Float.parseFloat(value.toString().trim());
        }
        catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The value under the key as a whole number (a number or its text), or the fallback when there is none. */
    public int getInt(String key, int fallback) {
        Object value = get(key);
        if (value instanceof Number number) {
            return number.intValue();
        }
        try {
            return value == null ? fallback : Integer.parseInt(value.toString().trim());
        }
        catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The entries in insertion order (the same as {@link #entrySet()}). */
    public Set<Map.Entry<Object, Object>> getEntries() {
        return entrySet();
    }

    /** The value stored under the key, or null (the same as {@link #get(Object)}). */
    public Object lookup(Object key) {
        return get(key);
    }

    /** Empties the map: every key, value and use count goes. */
    public void reset() {
        clear();
    }

    /** Whether the map holds the key (the same as {@link #containsKey(Object)}). */
    public boolean has(String key) {
        return containsKey(key);
    }

    /** The value under the key as text, or the fallback when there is none. */
    public String getString(String key, String fallback) {
        Object value = get(key);
        return value == null ? fallback : value.toString();
    }

    /** The value under the key as a flag (a flag or its text), or the fallback when there is none. */
    public boolean getBoolean(String key, boolean fallback) {
        Object value = get(key);
        if (value == null) {
            return fallback;
        }
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(value.toString().trim());
    }

    /**
     * The list stored under the key. When the key holds no list, a list is stored there (holding
     * the key's former value if it is of the element type), so what is added to it stays.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getList(String key, Class<T> type) {
        Object value = get(key);
        if (value instanceof List) {
            return (List<T>) value;
        }
        List<T> list = new ArrayList<>();
        if (type.isInstance(value)) {
            list.add(type.cast(value));
        }
        put(key, list);
        return list;
    }

    /** The value under the key as text, or the fallback when there is none. */
    public String getOrDefault(String key, String fallback) {
        return getString(key, fallback);
    }

    /** The value under the key as a number (a number or its text), or the fallback when there is none or it is no number. */
    public double getOrDefault(String key, double fallback) {
        Number number = number(key);
        return number == null ? fallback : number.doubleValue();
    }

    /** The value under the key as a number (a number or its text), or the fallback when there is none or it is no number. */
    public float getOrDefault(String key, float fallback) {
        Number number = number(key);
        return number == null ? fallback : number.floatValue();
    }

    /** The value under the key as a whole number (a number or its text), or the fallback when there is none or it is no number. */
    public int getOrDefault(String key, int fallback) {
        Number number = number(key);
        return number == null ? fallback : number.intValue();
    }

    /** The value under the key as a flag (the same as {@link #getBoolean(String, boolean)}). */
    public boolean getOrDefault(String key, boolean fallback) {
        return getBoolean(key, fallback);
    }

    /** The value under the key as text, or null when there is none. */
    public String getText(String key) {
        return getString(key, null);
    }

    /** The keys, in insertion order. */
    public Object[] keys() {
        return keySet().toArray();
    }

    private Number number(String key) {
        Object value = get(key);
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value == null) {
            return null;
        }
        try {
            return Double.valueOf(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The entries of the map, in insertion order. */
    public Set<Map.Entry<Object, Object>> entries() {
        return entrySet();
    }

    /** The placement as text: its keys and values as strings (entries without a value are left out). */
    public Map<String, String> toMap() {
        Map<String, String> map = new java.util.LinkedHashMap<>();
        for (Map.Entry<Object, Object> entry : entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                map.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        return map;
    }
}
