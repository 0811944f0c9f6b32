package unnamed;

/** Where a {@link Record} belongs: the project and the document it records. */
public final class RecordContext {

    private final ConnectionConfig project;
    private final Document3 document;

    public RecordContext(ConnectionConfig project, Document3 document) {
        this.project = project;
        this.document = document;
    }

    public ConnectionConfig getProject() {
        return project;
    }

    public Document3 getDocument() {
        return document;
    }
}
