package unnamed;

/**
 * A group node of the scene's layer tree: the items of a layer hang under it. As an object of
 * the scene it has a placement (its transform) and can be selected.
 */
public class Bone implements FileOptions {

    private final long id;
    private String name;
    private final Placement placement = new Placement();
    private boolean selected;
    private boolean readOnly;
    private boolean visible = true;
    private boolean expanded;

    public Bone(long id, String name) {
        this.id = id;
        this.name = name;
    }

    /** The node's id in the project. */
    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Placement getPlacement() {
        return placement;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /** Shows or hides the group and opens or closes it in the layer tree. */
    public void setFlags(boolean visible, boolean expanded) {
        this.visible = visible;
        this.expanded = expanded;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Has the views lay the group out again after a change of its flags or transform. */
    public void updateLayout() {
        Session.getInstance().refresh();
    }

    /** The group's transform as sixteen numbers, row by row. */
    public double[] getTransformArray() {
        double[] values = new double[16];
        geometry.Transform transform = getTransform();
        for (int i = 0; i < 16; i++) {
            values[i] = transform.getElement(i / 4, i % 4);
        }
        return values;
    }
}
