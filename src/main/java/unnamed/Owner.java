package unnamed;

/** What a {@link SerialRecord} belongs to: it is written out by its path and its label. */
public interface Owner {

    /** Where the owner stands (e.g. its path in the project tree). */
    String getPath();

    /** The owner's name as shown to the user. */
    String getLabel();
}
