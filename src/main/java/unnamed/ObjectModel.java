package unnamed;

/** The tab of the objects of the session: the things of the scene the timeline moves. */
public class ObjectModel extends PartTreeModel {

    /** The kind of the entries this model shows. */
    public static final String KIND = "object";

    public ObjectModel() {
        super(KIND);
    }
}
