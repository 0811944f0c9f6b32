package unnamed;

/** The data an element of the user interface stands for (the content of a tree node, a form's item). */
public class Payload {

    private final Object value;

    public Payload(Object value) {
        this.value = value;
    }

    /** The data, or null for a placeholder. */
    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value == null ? "" : value.toString();
    }
}
