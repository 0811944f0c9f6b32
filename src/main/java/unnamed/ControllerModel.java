package unnamed;

/** The tab of the controllers of the session: the devices that drive the timeline. */
public class ControllerModel extends PartTreeModel {

    /** The kind of the entries this model shows. */
    public static final String KIND = "controller";

    public ControllerModel() {
        super(KIND);
    }
}
