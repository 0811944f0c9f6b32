package unnamed;

/**
 * A thing of the scene that tools and views act on: a sampled point, a node of a view, the
 * model of an editor row. Its members come with the code that uses them.
 */
public interface Entity {
}
