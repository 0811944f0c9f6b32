package unnamed;

import java.util.List;

import org.jogamp.vecmath.Tuple3f;

/** The bounding boxes of point lists. */
public final class Bounds {

    private Bounds() {
    }

    /** The box of the points (see {@link Envelope#of}). */
    public static Envelope of(List<? extends Tuple3f> points) {
        return Envelope.of(points);
    }
}
