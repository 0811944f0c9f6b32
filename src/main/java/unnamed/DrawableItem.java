package unnamed;

/**
 * An item of the project that its menus act on: a document, a group of files, a project
 * configuration. The menus ({@link DocumentMenu}, {@link GroupMenu}, {@link ConfigMenu}) are
 * made for one such item; their actions cast it to the kind they handle.
 */
public interface DrawableItem {

    /** The key of an empty element of a property sheet (a place holder that shows nothing). */
    Object EMPTY_KEY = new Object();

    /** The item's name as the windows show it. */
    default String getDisplayName() {
        return toString();
    }

    /** A value of the item that its property sheet shows (its name; the others are unknown by default). */
    default Object getValue(ValueKey key) {
        return key == ValueKey.NAME ? getDisplayName() : null;
    }

    /** The value the item holds under a property or link, or null when it holds none. */
    default Object getRawValue(Object key) {
        return null;
    }

    /**
     * How the item offers a link property in its property sheet: enabled when it holds a value
     * for it, else hidden.
     *
     * @param link    the link property
     * @param context what the sheet is made for, or null
     */
    default ItemState getState(LinkTarget link, Object context) {
        return Environment.isSet(getRawValue(link)) ? ItemState.ENABLED : ItemState.HIDDEN;
    }
}
