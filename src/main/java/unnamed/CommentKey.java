package unnamed;

/** Text items that describe a group of settings rather than set a value. */
public enum CommentKey implements ImportStep {
    /** The name of the group. */
    NAME;

    private final ItemDefinition definition = new ItemDefinition(name(), null);

    @Override
    public ItemDefinition getDefinition() {
        return definition;
    }
}
