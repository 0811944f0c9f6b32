package unnamed;

/** The columns of a document's row that describe it as a locator (the picture that places a scan). */
public enum LocatorKey implements ImportStep {
    /** The locator's id: the base name of its stored file. */
    LOC_ID,
    /** Where it is on its way into the project ({@link ScanState}). */
    LOC_STATUS;

    private final ItemDefinition definition = new ItemDefinition(name(), null);

    @Override
    public ItemDefinition getDefinition() {
        return definition;
    }
}
