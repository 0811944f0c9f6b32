package unnamed;

/** How the drawing items of a property sheet are offered: shown, greyed, read-only or hidden. */
public class DrawingFlags {

    public final ItemState drawnState;
    public final ItemState colorState;
    public final ItemState opacityState;
    public final ItemState drawnIn3dState;
    public final ItemState drawnInMapState;
    public final ItemState visibilityState;

    /** The localize button: hidden unless set. */
    public ItemState localizeState = ItemState.HIDDEN;

    public DrawingFlags(ItemState drawnState, ItemState colorState, ItemState opacityState, ItemState drawnIn3dState,
                        ItemState drawnInMapState, ItemState visibilityState) {
        this.drawnState = drawnState;
        this.colorState = colorState;
        this.opacityState = opacityState;
        this.drawnIn3dState = drawnIn3dState;
        this.drawnInMapState = drawnInMapState;
        this.visibilityState = visibilityState;
    }
}
