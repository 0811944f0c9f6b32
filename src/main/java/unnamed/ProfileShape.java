package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Point3;

/**
 * A shape made from closed outlines in space (loops of points). It is either a flat profile (its
 * first loop is the outline, the others are holes in it) or a loft: a solid that joins its loops
 * one after the other, with its two ends closed when it is capped.
 */
public class ProfileShape {

    private final List<List<Point3>> loops = new ArrayList<>();
    private final boolean lofted;
    private final boolean capped;

    /**
     * @param loops the outlines (copied)
     * @param lofted whether the shape joins its loops (a loft) rather than cutting holes in the first
     * @param capped whether a loft's two ends are closed
     */
    public ProfileShape(List<List<Point3>> loops, boolean lofted, boolean capped) {
        for (List<Point3> loop : loops) {
            List<Point3> copy = new ArrayList<>();
            for (Point3 p : loop) {
                copy.add(new Point3(p));
            }
            this.loops.add(copy);
        }
        this.lofted = lofted;
        this.capped = capped;
    }
}
