package unnamed;

/**
 * A named value of an object: one of the items an object offers to the editors (a part, a
 * pose, a parameter), listed by name in their choosers and tables.
 */
public class NamedItem implements ColumnRow {

    private String name;
    private String value;
    private boolean editable = true;
    private ItemType type = ItemType.USER_DEFINED;
    private int id;
    private double x;
    private double y;
    private double z;
    private Attributes attributes = new Attributes(true, false, false, "");

    /**
     * The flags and comment of an item, which the user may change even on an item made by the
     * program: whether it is active, public (shared with others) and given in the data system.
     */
    public record Attributes(boolean active, boolean shared, boolean inDataSystem, String comment) {
    }

    /** A new item without name, which the user names in a table. */
    public NamedItem() {
        this("", "");
    }

    public NamedItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** Whether the user may change the item. */
    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /** Who made the item. */
    public ItemType getType() {
        return type;
    }

    public void setType(ItemType type) {
        this.type = type;
    }

    /** The item's number in its document. */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** The item's position (for an item that is a point). */
    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPosition(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }

    /** Takes the name, value, position and attributes of another item (not its id or type). */
    public void setFrom(NamedItem other) {
        this.name = other.name;
        this.value = other.value;
        setPosition(other.x, other.y, other.z);
        this.attributes = other.attributes;
    }

    /** A new item equal to this one. */
    public NamedItem copy() {
        NamedItem copy = new NamedItem(name, value);
        copy.setFrom(this);
        copy.editable = editable;
        copy.type = type;
        copy.id = id;
        return copy;
    }

    @Override
    public String toString() {
        return name;
    }
}
