package unnamed;

import java.util.EventObject;

/** Sent by a timeline session to its {@link ModelListener}s: what changed, as named properties. */
public class PropertyEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /** Property: the session that sends the event. */
    public static final String SESSION = "session";
    /** Property: the object, booking or folder concerned. */
    public static final String SUBJECT = "subject";

    private final transient Placement properties = new Placement();

    public PropertyEvent(Session2 source) {
        super(source);
        properties.put(SESSION, source);
    }

    /** Adds a property; returns the event. */
    public PropertyEvent with(String key, Object value) {
        properties.put(key, value);
        return this;
    }

    /** The value of a property, or null. */
    public Object getProperty(String key) {
        return properties.get(key);
    }
}
