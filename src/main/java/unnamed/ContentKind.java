package unnamed;

/** The kind of content a record or document holds. */
public enum ContentKind {
    /** No particular kind. */
    NULL,
    /** Content the user follows (documents published to the project). */
    Subscriptions,
    /** Files imported into the project. */
    ImportedFiles,
    /** Content that was deleted and can still be restored. */
    RecycleBin,
    /** The objects shown in the viewport. */
    ViewportObjects,
    /** Files loaded automatically when the project opens. */
    AutoloadFiles,
    /** Elements of the data acquisition. */
    DacElements,
    /** Imports connected to a source that updates them. */
    ConnectedImports,
    /** Content waiting for validation. */
    ValidationProcess,
    /** Imports of planning data. */
    PlanningImports,
    /** Elements that carry tags. */
    TagElements;

    /** The kind's name as stored in the tables. */
    public String getName() {
        return name();
    }

    /** The kind's number in the tables (its place in this list). */
    public int getId() {
        return ordinal();
    }
}
