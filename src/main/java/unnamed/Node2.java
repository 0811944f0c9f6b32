package unnamed;

/** A node of the timeline that the user can select: a booking or a link of one. */
public interface Node2 {

    /** The name of the node as the selection shows it. */
    default String getNodeName() {
        return toString();
    }
}
