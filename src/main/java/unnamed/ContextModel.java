package unnamed;

/** The tab of the contexts of the session: the places and set-ups its data come from. */
public class ContextModel extends PartTreeModel {

    /** The kind of the entries this model shows. */
    public static final String KIND = "context";

    public ContextModel() {
        super(KIND);
    }
}
