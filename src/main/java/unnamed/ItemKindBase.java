package unnamed;

/** A kind of the scripts and links that the program registers for drawable items (see {@link Environment}). */
public interface ItemKindBase {

    /** The kind's name. */
    String name();
}
