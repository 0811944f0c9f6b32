package unnamed;

/**
 * The key of one settings item (a parameter an {@link ItemBuilder} shows in an editor). The
 * keys of one source are usually the constants of one enum.
 */
public interface ImportStep {

    /** The label and the kind of value of this item. */
    ItemDefinition getDefinition();

    /**
     * This key as a key of the given type (e.g. one enum of keys), or null if it is of
     * another type.
     */
    default <K> K getKey(Class<K> type) {
        return type.isInstance(this) ? type.cast(this) : null;
    }
}
