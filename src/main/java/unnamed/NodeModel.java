package unnamed;

/** The tab of the nodes of the session: the points of the scene the objects pass. */
public class NodeModel extends PartTreeModel {

    /** The kind of the entries this model shows. */
    public static final String KIND = "node";

    public NodeModel() {
        super(KIND);
    }
}
