package unnamed;

/** The columns of a scan's row in the scan tables (see {@link ScanWrapper#getValue}). */
public enum FieldKey implements ImportStep {
    /** Whether the scan is oriented, placed or neither. */
    TYPE,
    FILENAME,
    PATH,
    EXTENSION,
    LEVEL,
    X(Unit.LENGTH),
    Y(Unit.LENGTH),
    Z(Unit.LENGTH),
    NORTH_ANGLE,
    LINKED_LOCATOR,
    COLOR,
    /** Whether the anchor point was picked in the image's pixels. */
    HANDPICKED,
    PIXEL_X,
    PIXEL_Y,
    PRODUCER_NAME;

    private final ItemDefinition definition;

    FieldKey() {
        this(null);
    }

    FieldKey(Unit unit) {
        this.definition = new ItemDefinition(name(), unit);
    }

    @Override
    public ItemDefinition getDefinition() {
        return definition;
    }
}
