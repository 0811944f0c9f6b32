package unnamed;

/** The sets of transform handles an item offers in a view (see {@link Item#getHandles}). */
public final class HandleSets {

    /** No handles: the item is not moved or turned with a transform tool. */
    public static final TransformKind[] NONE = new TransformKind[0];

    /** Handles to move the item. */
    public static final TransformKind[] MOVE = {TransformKind.TRANSLATE};

    /** Handles to move and to turn the item. */
    public static final TransformKind[] ALL = {TransformKind.TRANSLATE, TransformKind.ROTATE};

    private HandleSets() {
    }
}
