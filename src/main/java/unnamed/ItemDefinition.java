package unnamed;

/** What an editor needs to know of a settings item: its label and the kind of its value. */
public final class ItemDefinition {

    private final String label;
    private final Unit unit;

    /**
     * @param label the message key of the item's label
     * @param unit  the kind of quantity of a numeric item, or null for items that hold no
     *              number (yes/no values, texts)
     */
    public ItemDefinition(String label, Unit unit) {
        this.label = label;
        this.unit = unit;
    }

    /** The message key of the item's label. */
    public String getLabel() {
        return label;
    }

    /** The kind of quantity of a numeric item, or null for items that hold no number. */
    public Unit getUnit() {
        return unit;
    }
}
