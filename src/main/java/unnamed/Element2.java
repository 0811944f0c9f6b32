package unnamed;

/**
 * Something a list panel can offer to the user's choice: a file of an index, a configuration,
 * a kind of node. Its handler decides what choosing it does.
 */
public interface Element2 {

    /** The name the list shows. */
    default String getElementName() {
        return toString();
    }
}
