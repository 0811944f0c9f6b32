package unnamed;

/** How the layer items of a property sheet are offered: the transparency slider and the propagate check box. */
public class LayerFlags {

    public final ItemState transparencyState;
    public final ItemState propagateState;

    public LayerFlags(ItemState transparencyState, ItemState propagateState) {
        this.transparencyState = transparencyState;
        this.propagateState = propagateState;
    }
}
