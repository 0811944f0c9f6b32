package unnamed;

/**
 * A solid that may show the shape of another item (its source), as the cylinder
 * ({@link RangeMeasurementBase}) and the box ({@link SegmentBase}) that show a surface's outline.
 */
public abstract class OutlineSolid extends BaseSolid {

    private Item source;

    protected OutlineSolid() {
    }

    protected OutlineSolid(App2 app, AppConfig2 config) {
        super(app, config);
    }

    /**
     * A solid that shows the shape of another item.
     *
     * @param owner the item the solid belongs to (it takes the owner's name), or null
     * @param group the group the solid hangs under, or null
     * @param config the project's configuration
     * @param source the item whose values the solid shows, or null
     */
    protected OutlineSolid(Item owner, Bone group, AppConfig2 config, Item source) {
        super(null, config);
        if (owner != null) {
            setName(owner.getName());
        }
        if (group != null) {
            group.add(this);
        }
        this.source = source;
    }

    /** The item whose values the solid shows, or null. */
    public Item getSource() {
        return source;
    }
}
