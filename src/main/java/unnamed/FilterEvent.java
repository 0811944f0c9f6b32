package unnamed;

import java.util.EventObject;

/**
 * Sent by a filter bar to its listeners: when a filter is applied it carries the filter's
 * properties, among them the {@link ConditionGroup} to apply; when the filter is cleared it
 * carries none.
 */
public class FilterEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private static final Object NONE = new Object();

    private final transient Placement properties;

    public FilterEvent(Placement properties) {
        super(properties == null ? NONE : properties);
        this.properties = properties;
    }

    /** The filter's properties, or null when the filter was cleared. */
    public Placement getProperties() {
        return properties;
    }

    /** The conditions to apply, or null when there are none (the filter was cleared or is empty). */
    public ConditionGroup getConditions() {
        if (properties == null) {
            return null;
        }
        for (Object value : properties.values()) {
            if (value instanceof ConditionGroup) {
                return (ConditionGroup) value;
            }
        }
        return null;
    }
}
