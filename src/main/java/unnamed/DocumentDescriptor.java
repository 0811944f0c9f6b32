package unnamed;

/** What kind of record a document is (see {@link Document3#getDescriptor()}). */
public class DocumentDescriptor {

    private final ContentKind kind;

    public DocumentDescriptor(ContentKind kind) {
        this.kind = kind;
    }

    public ContentKind getKind() {
        return kind;
    }

    /** The id of the kind ({@link ContentKind#getId()}), -1 for a document of no kind. */
    public int getKindId() {
        return kind == null ? -1 : kind.getId();
    }
}
