package unnamed;

/**
 * The {@link FrameBuilder} of a view under the names the quad surface calls: the view's frame
 * kind, and the frame an item is edited in there.
 */
public class ViewOrientation extends FrameBuilder {

    /** The view's primary frame kind ({@link FrameBuilder#primaryType}). */
    public final int view;

    public ViewOrientation(Selection selection) {
        super(selection);
        this.view = primaryType;
    }

    /** Whether the view gives the frame items are edited in ({@link #isOrbitAvailable()}). */
    public boolean isAligned() {
        return isOrbitAvailable();
    }

    /** The frame the item is edited in in this view ({@link #createFrame}), or null. */
    public Measurements frameFor(Item item) {
        return createFrame(item);
    }
}
