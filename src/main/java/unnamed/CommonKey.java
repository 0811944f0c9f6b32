package unnamed;

/** The columns every document's row has. */
public enum CommonKey implements ImportStep {
    NAME,
    COMMENT;

    private final ItemDefinition definition = new ItemDefinition(name(), null);

    @Override
    public ItemDefinition getDefinition() {
        return definition;
    }
}
