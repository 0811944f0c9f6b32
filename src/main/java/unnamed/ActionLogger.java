package unnamed;

/**
 * A node of options: an ordered map from option names to typed values (Boolean, Integer,
 * Double, String, or a nested node). Text is read into it line by line as {@code name = value}.
 */
public class ActionLogger extends Anchor {

    private static final long serialVersionUID = 1L;

    /** Whether the node holds the option. */
    public boolean contains(Object key) {
        return containsKey(key);
    }

    /** Stores the value under the key. */
    public void putValue(Object key, Object value) {
        put(key, value);
    }

    /** Stores the value under the key (the same as {@link #putValue}). */
    public void setValue(Object key, Object value) {
        put(key, value);
    }

    /** The option as a boolean, or the default when it is missing or not a boolean. */
    public boolean getBoolean(Object key, boolean defaultValue) {
        Object value = get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    /** The option as a double, or the default when it is missing or not a number. */
    public double getDouble(Object key, double defaultValue) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : defaultValue;
    }

    /** The option as the given type, or the default when it is missing or of another type. */
    public <T> T getAs(Object key, Class<T> type, T defaultValue) {
        Object value = get(key);
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }

    /**
     * Reads {@code name = value} lines into this node; blank lines and lines starting with
     * {@code #} are skipped. A value is stored as a Boolean, an Integer or a Double when it reads
     * as one, else as the trimmed text.
     */
    public void load(String text) {
        if (text == null) {
            return;
        }
        for (String line : text.split("\\R")) {
            String trimmed = line.trim();
            int eq = trimmed.indexOf('=');
            if (trimmed.isEmpty() || trimmed.startsWith("#") || eq <= 0) {
                continue;
            }
            put(trimmed.substring(0, eq).trim(), parseValue(trimmed.substring(eq + 1).trim()));
        }
    }

    /** The typed value of an option's text. */
    static Object parseValue(String text) {
        if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false")) {
            return Boolean.valueOf(text);
        }
        try {
            return Integer.valueOf(text);
        }
        catch (NumberFormatException notInt) {
            try {
                return Double.valueOf(text);
            }
            catch (NumberFormatException notNumber) {
                return text;
            }
        }
    }
}
