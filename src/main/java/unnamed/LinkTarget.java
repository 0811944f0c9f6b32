package unnamed;

/**
 * The key of a property of a scene item (an area, a volume, an axis direction ...). The keys of
 * one kind are the constants of one enum.
 */
public interface LinkTarget {

    /** The property that holds the images of an item. */
    LinkTarget IMAGES = ItemKind.IMAGES;

    /** The property's name (the name of its enum constant). */
    String name();

    /** The property's label in a property sheet. */
    default Messages getLabel() {
        return new Messages(name());
    }

    /** The kind of value the property holds ({@link AxisPosition#HYPERPATH} for a link), or null when none is known. */
    default AxisPosition getPosition() {
        return null;
    }


    /** This key as a key of the given kind, or null when it is of another kind. */
    default <T> T asType(Class<T> type) {
        return type.isInstance(this) ? type.cast(this) : null;
    }
}
