package unnamed;

import geometry.Transform;

/**
 * A segment of a scene object: a named part of it with its own transform (its position is the
 * transform's translation), the flags and comment the user gives it, and who made it. Segments
 * the user added ({@link ItemType#USER_DEFINED}) are custom: the user may change all of them;
 * of the segments the program made only the transform.
 */
public class Segment implements ColumnRow {

    private int id;
    private String name = "";
    private ItemType type = ItemType.USER_DEFINED;
    private NamedItem.Attributes attributes = new NamedItem.Attributes(true, false, false, "");
    private final Transform transform = new Transform();

    /** A new custom segment without name, at the origin, which the user names in a table. */
    public Segment() {
        transform.setIdentity();
    }

    /** The segment's number in its object. */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    /** Who made the segment. */
    public ItemType getType() {
        return type;
    }

    public void setType(ItemType type) {
        this.type = type;
    }

    /** Whether the user made the segment (and may change all of it). */
    public boolean isCustom() {
        return type == ItemType.USER_DEFINED;
    }

    /** Whether the segment is active, public (shared with others), given in the data system, and its comment. */
    public NamedItem.Attributes getAttributes() {
        return attributes;
    }

    public void setAttributes(NamedItem.Attributes attributes) {
        this.attributes = attributes;
    }

    /** The segment's transform (a copy). */
    public Transform getTransform() {
        return new Transform(transform);
    }

    public void setTransform(Transform transform) {
        this.transform.set(transform);
    }

    /** The segment's position: the translation of its transform. */
    public double getX() {
        return transform.m03;
    }

    public double getY() {
        return transform.m13;
    }

    public double getZ() {
        return transform.m23;
    }

    /** Moves the segment to a position, keeping its rotation. */
    public void setPosition(double x, double y, double z) {
        transform.m03 = x;
        transform.m13 = y;
        transform.m23 = z;
    }

    /** Takes the name, flags, comment and transform of another segment (not its id or type). */
    public void copyFrom(Segment other) {
        this.name = other.name;
        this.attributes = other.attributes;
        this.transform.set(other.transform);
    }

    /** A new segment equal to this one. */
    public Segment copy() {
        Segment copy = new Segment();
        copy.copyFrom(this);
        copy.id = id;
        copy.type = type;
        return copy;
    }

    @Override
    public String toString() {
        return name;
    }
}
