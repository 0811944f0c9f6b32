package unnamed;

/** A page of a sequence: one of its steps, in order. */
public interface PageNode {

    /** The name of the page. */
    String getName();
}
