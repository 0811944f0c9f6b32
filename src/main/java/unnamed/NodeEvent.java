package unnamed;

/**
 * Node-change notification of the timeline: a node that changed is handed, as the event, to
 * the other nodes and views that follow the changes. A node that takes part is itself a
 * NodeEvent.
 */
public interface NodeEvent {

    /** A node changed; the event is the node. */
    void onNodeChanged(NodeEvent event);
}
