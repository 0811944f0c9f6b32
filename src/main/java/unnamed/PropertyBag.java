package unnamed;

/**
 * A set of named (or numbered) values kept in insertion order, such as the settings read
 * from a file or the column flags of a list.
 */
public class PropertyBag extends Anchor {

    private static final long serialVersionUID = 1L;

    /**
     * The value under the key as a yes/no value: a Boolean as it is, a text read as
     * {@code true}/{@code false}; {@code defaultValue} when there is none.
     */
    public boolean getBoolean(Object key, boolean defaultValue) {
        Object value = get(key);
        if (value instanceof Boolean flag) {
            return flag;
        }
        if (value != null) {
            Boolean parsed = ColorParser.parseBoolean(value.toString());
            if (parsed != null) {
                return parsed;
            }
        }
        return defaultValue;
    }
}
