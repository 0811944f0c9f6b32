package unnamed;

/** The tab of the documents of the session. */
public class DocumentModel extends PartTreeModel {

    /** The kind of the entries this model shows. */
    public static final String KIND = "document";

    public DocumentModel() {
        super(KIND);
    }
}
