package b;

import unnamed.BaseSolid;

/** A solid of a clipped lookup with the way it takes part: a shell it fills, or a cut it removes. */
public class Entry {

    private final BaseSolid solid;
    private final ClipMode mode;

    /** A solid whose inside is filled ({@link ClipMode#INCLUDE}). */
    public Entry(BaseSolid solid) {
        this(solid, ClipMode.INCLUDE);
    }

    public Entry(BaseSolid solid, ClipMode mode) {
        this.solid = solid;
        this.mode = mode == null ? ClipMode.INCLUDE : mode;
    }

    public ClipMode getMode() {
        return mode;
    }

    /** Whether the solid holds the point (a solid that is not valid holds none). */
    public boolean contains(double x, double y, double z) {
        return solid != null && solid.isValid() && solid.containsPoint(x, y, z);
    }
}
