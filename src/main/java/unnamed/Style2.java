package unnamed;

/**
 * An overlay style that a {@link ContentSource} offers (how content is drawn over the views).
 * Its members come with the code that uses them.
 */
public interface Style2 {
}
