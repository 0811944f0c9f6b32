package unnamed;

/** The tab of the layers of the session: the groups the scene is drawn in. */
public class LayerModel extends PartTreeModel {

    /** The kind of the entries this model shows. */
    public static final String KIND = "layer";

    public LayerModel() {
        super(KIND);
    }
}
