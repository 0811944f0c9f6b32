package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import geometry.Point3;
import geometry.Vector3;

/** Builds profile shapes (see {@link ProfileShape}): polygons, rectangles and circles, and the lofts that join two of them. */
public final class ShapeBuilder {

    /** The number of points of a circle's outline. */
    public static final int CIRCLE_SEGMENTS = 32;

    private ShapeBuilder() {
    }

    /**
     * A flat profile with an outline and holes.
     *
     * @param outline the outline's points, in order
     * @param holes the outlines of holes in it, or null for none
     */
    public static ProfileShape polygon(List<Point3> outline, List<List<Point3>> holes) {
        List<List<Point3>> loops = new ArrayList<>();
        loops.add(outline);
        if (holes != null) {
            loops.addAll(holes);
        }
        return new ProfileShape(loops, false, false);
    }

    /** The rectangle of size (lengthU, lengthV) centred on a frame's origin in its xy plane. */
    public static ProfileShape rectangle(Measurements frame, double lengthU, double lengthV) {
        return polygon(frame.cornerPoints(0, 0, 0, lengthU, lengthV), null);
    }

    /** The circle of a radius around a frame's origin in its xy plane. */
    public static ProfileShape circle(Measurements frame, double radius) {
        return polygon(Arrays.asList(ShapeFactory.circlePoints(frame, radius, CIRCLE_SEGMENTS)), null);
    }

    /**
     * The loft that joins a rectangle on one frame to a rectangle on another (each centred on its
     * frame's origin).
     *
     * @param capped whether the loft's ends are closed
     */
    public static ProfileShape rectangleJoin(Measurements frameA, double lengthUA, double lengthVA,
            Measurements frameB, double lengthUB, double lengthVB, boolean capped) {
        List<Point3> first = frameA.cornerPoints(0, 0, 0, lengthUA, lengthVA);
        List<Point3> second = frameB.cornerPoints(0, 0, 0, lengthUB, lengthVB);
        return join(first, second, frameA.getNormal(), capped);
    }

    /**
     * The loft that joins a circle on one frame to a circle on another (each around its frame's
     * origin).
     *
     * @param capped whether the loft's ends are closed
     */
    public static ProfileShape circleJoin(Measurements frameA, double radiusA, Measurements frameB, double radiusB,
            boolean capped) {
        List<Point3> first = Arrays.asList(ShapeFactory.circlePoints(frameA, radiusA, CIRCLE_SEGMENTS));
        List<Point3> second = Arrays.asList(ShapeFactory.circlePoints(frameB, radiusB, CIRCLE_SEGMENTS));
        return join(first, second, frameA.getNormal(), capped);
    }

    /**
     * A loft from one loop to another: the second loop runs the same way round the first loop's
     * normal and starts at its point nearest the first loop's start, so that the sides do not twist.
     */
    private static ProfileShape join(List<Point3> first, List<Point3> second, Vector3 normal, boolean capped) {
        List<Point3> aligned = new ArrayList<>(second);
        Vector3 secondNormal = PlaneFit.normal(aligned);
        if (secondNormal != null && normal != null && secondNormal.dot(normal) < 0) {
            java.util.Collections.reverse(aligned);
        }
        int nearest = 0;
        double best = Double.POSITIVE_INFINITY;
        Point3 start = first.get(0);
        for (int i = 0; i < aligned.size(); i++) {
            double d = start.distance(aligned.get(i));
            if (d < best) {
                best = d;
                nearest = i;
            }
        }
        java.util.Collections.rotate(aligned, -nearest);
        List<List<Point3>> loops = new ArrayList<>();
        loops.add(first);
        loops.add(aligned);
        return new ProfileShape(loops, true, capped);
    }
}
