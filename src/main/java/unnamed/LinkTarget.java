package unnamed;

/**
 * The key of a property of a scene item (an area, a volume, an axis direction ...). The keys of
 * one kind are the constants of one enum.
 */
public interface LinkTarget {

    /** This key as a key of the given kind, or null when it is of another kind. */
    default <T> T asType(Class<T> type) {
        return type.isInstance(this) ? type.cast(this) : null;
    }
}
