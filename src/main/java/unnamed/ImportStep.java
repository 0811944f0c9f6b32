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

    /** This key as a key of the given type, or null (the same as {@link #getKey}). */
    default <K> K asType(Class<K> type) {
        return getKey(type);
    }

    /** The name of a key: its constant's name for a key of an enum, else its label. */
    static String nameOf(ImportStep key) {
        return key instanceof Enum<?> constant ? constant.name() : key.getDefinition().getLabel();
    }

    /**
     * The key of a document that a column of a table names (by the key's name or label, in any
     * case), or null if the document has none of that name.
     */
    static ImportStep forName(String name, Document2 document) {
        if (name == null) {
            return null;
        }
        String wanted = name.trim();
        return document.getProperties()
                .filter(key -> wanted.equalsIgnoreCase(nameOf(key)) || wanted.equalsIgnoreCase(key.getDefinition().getLabel()))
                .findFirst().orElse(null);
    }

    /**
     * Prepares a document for the value of a table's column: the cell's text is kept as the
     * document's metadata under the column's name (see {@link Document2#getMetadata}), so that
     * columns the document has no key for are not lost. Empty cells are skipped.
     */
    static void prepare(Document2 document, String name, String value) {
        if (name != null && value != null && !value.isEmpty()) {
            document.setProperty(name.trim(), value, false);
        }
    }
}
