package unnamed;

/** Values of a record document that the validation dialog reads (see {@link Document3#getValue}). */
public enum DocumentKeys implements ImportStep {
    /** The path of the document's file. */
    FILE_PATH,
    /** The hash of the document's file content (SHA-256, hexadecimal). */
    HASH;

    private final ItemDefinition definition = new ItemDefinition(name(), null);

    @Override
    public ItemDefinition getDefinition() {
        return definition;
    }
}
