package unnamed;

/**
 * A kind of file that a folder listing selects.
 */
public interface Location extends FileMatcher {
}
