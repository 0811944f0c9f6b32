package unnamed;

/** The tab of the scripts of the session: the actions run at given times. */
public class ScriptModel extends PartTreeModel {

    /** The kind of the entries this model shows. */
    public static final String KIND = "script";

    public ScriptModel() {
        super(KIND);
    }
}
