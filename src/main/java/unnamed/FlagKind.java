package unnamed;

/** The kinds of items a project keeps in a layer group of their own (see {@link LayerFactory#getLayer}). */
public enum FlagKind {
    /** The models read from files by an import. */
    ImportedFiles
}
