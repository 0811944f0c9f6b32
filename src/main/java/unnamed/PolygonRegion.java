package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Point3;

/** The area inside a polygon of points that lie in a plane (a circle's points, say), as a region. */
public class PolygonRegion extends Region {

    /**
     * @param points the polygon's corners, in order
     * @param closed whether the list ends with its first point once more (that copy is left out)
     */
    public PolygonRegion(List<Point3> points, boolean closed) {
        this(corners(points, closed));
    }

    private PolygonRegion(List<Point3> corners) {
        super(corners, corners.size() < 3 ? null : PlaneFit.normal(corners));
    }

    private static List<Point3> corners(List<Point3> points, boolean closed) {
        List<Point3> corners = new ArrayList<>();
        if (points != null) {
            for (Point3 p : points) {
                corners.add(new Point3(p));
            }
        }
        if (closed && corners.size() > 1 && corners.get(0).equals(corners.get(corners.size() - 1))) {
            corners.remove(corners.size() - 1);
        }
        return corners;
    }
}
