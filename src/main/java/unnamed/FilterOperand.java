package unnamed;

import java.util.Locale;

/** The comparison a {@link Condition} makes between a column value and the searched value. */
public enum FilterOperand {
    CONTAINS, EQUALS, STARTS_WITH, ENDS_WITH, GREATER, LESS, MATCHES;

    /**
     * The operator of the given name (any case; '-' and ' ' stand for '_'), or {@link #CONTAINS}
     * when no operator has that name.
     */
    public static FilterOperand parse(String name) {
        if (name != null) {
            String key = name.trim().toUpperCase(Locale.ROOT).replace('-', '_').replace(' ', '_');
            for (FilterOperand op : values()) {
                if (op.name().equals(key)) {
                    return op;
                }
            }
        }
        return CONTAINS;
    }
}
