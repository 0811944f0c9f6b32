package unnamed;

/**
 * The kinds of files the controller downloads (see {@link MediaLoader}): a source whose name has
 * no extension is taken for a file of the default kind.
 */
public enum FileTypes {
    /** The models the import reads (see {@link ImportItem}). */
    DEFAULT(FileFormat.OBJ);

    private final FileFormat format;

    FileTypes(FileFormat format) {
        this.format = format;
    }

    /** The format of the kind's files. */
    public FileFormat getFormat() {
        return format;
    }

    /** The extension of the kind's files, with its dot. */
    public String extension() {
        return "." + format.getExtension();
    }
}
