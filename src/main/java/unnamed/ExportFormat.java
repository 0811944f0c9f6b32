package unnamed;

/** How {@link ModelExporter} lays out the metadata of an index. */
public enum ExportFormat {
    /** One {@code key=value} line per value. */
    FLAT
}
