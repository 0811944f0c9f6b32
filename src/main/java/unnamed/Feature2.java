package unnamed;

/**
 * A source of content that a {@link ContentSource} offers (a data set shown in the views). Its
 * members come with the code that uses them.
 */
public interface Feature2 {
}
