package unnamed;

/** Where a session of a document stands: its main node and the node the user is on now. */
public class SessionState {

    private SceneNode mainNode;
    private SceneNode currentNode;

    public SessionState(SceneNode mainNode) {
        this.mainNode = mainNode;
        this.currentNode = mainNode;
    }

    /** The node the session started on. */
    public SceneNode getMainNode() {
        return mainNode;
    }

    /** The node the user is on now. */
    public SceneNode getCurrentNode() {
        return currentNode;
    }
}
