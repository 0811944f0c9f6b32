package unnamed;

import geometry.AngleRange;
import geometry.Point3d;
import geometry.Vector3;

/** A drag in a view, from one pixel to another, as world points on the view's plane. */
public class DragSegment {

    private final Point3d start;
    private final Point3d end;
    /** The view's ray direction at the pixel where the drag started. */
    public final Vector3 startOffset;
    /** The view's ray direction at the pixel the pointer is at. */
    public final Vector3 endOffset;

    /**
     * @param start the pixel where the drag started (x, y)
     * @param end the pixel the pointer is at (x, y)
     * @param config the project's configuration
     */
    public DragSegment(Selection view, AngleRange start, AngleRange end, AppConfig2 config) {
        this.start = view.toWorld(start.x, start.y);
        this.end = view.toWorld(end.x, end.y);
        this.startOffset = view.getRayDirection((int) start.x, (int) start.y, null);
        this.endOffset = view.getRayDirection((int) end.x, (int) end.y, null);
    }

    public Point3d getStart() {
        return new Point3d(start);
    }

    public Point3d getEnd() {
        return new Point3d(end);
    }
}
