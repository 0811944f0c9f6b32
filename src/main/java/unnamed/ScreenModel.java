package unnamed;

/** The tab of the screens of the session: the views the timeline is shown in. */
public class ScreenModel extends PartTreeModel {

    /** The kind of the entries this model shows. */
    public static final String KIND = "screen";

    public ScreenModel() {
        super(KIND);
    }
}
