package unnamed;

/** The orientation of a view, and the frame an item is edited in there. */
public class ViewOrientation {

    /** The view's orientation (see {@link Selection#getOrientation()}). */
    public final int view;

    public ViewOrientation(Selection selection) {
        this.view = selection == null ? Selection.FREE : selection.getOrientation();
    }

    /** Whether the view looks along an axis (plan or elevation). */
    public boolean isAligned() {
        return view != Selection.FREE;
    }

    /**
     * The frame the item is edited in in this view: at the origin of the item's base frame, with
     * its xy plane the view's plane (world xy in plan, world xz in elevation).
     */
    public Measurements frameFor(Item item) {
        Measurements frame = new Measurements();
        frame.setOrigin(item.getBaseFrame().getOrigin());
        if (view == Selection.ELEVATION) {
            frame.setAxes(new geometry.Vector3(1, 0, 0), new geometry.Vector3(0, 0, 1), false, false);
        }
        return frame;
    }
}
