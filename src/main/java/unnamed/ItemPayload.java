package unnamed;

/** A drawable item that only carries a value (e.g. the place holder of a property sheet). */
public class ItemPayload implements DrawableItem {

    private final Object value;

    /** @param value the value, or null */
    public ItemPayload(Object value) {
        this.value = value;
    }

    @Override
    public Object getRawValue(Object key) {
        return value;
    }

    @Override
    public String getDisplayName() {
        return String.valueOf(value);
    }
}
