package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Point3;
import geometry.Transform;

/**
 * A measurement along a polyline of the scene (open or closed), with a radius: a run of pipe
 * or cable, for example. Its points are in the document's own coordinates.
 */
public class ScalarMeasurement extends Document2 {

    private final List<Point3> points = new ArrayList<>();
    private boolean closed;
    private boolean enabled = true;
    private float radius;
    private String comment = "";

    public ScalarMeasurement() {
        super();
    }

    @Override
    public int getTypeId() {
        return 3424;
    }

    /** Whether the measurement is taken into account (exports skip disabled ones). */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isClosed() {
        return closed;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment == null ? "" : comment;
    }

    /** The points of the polyline; in world coordinates (moved by the document's transform) when {@code world}. */
    public List<Point3> getPoints(boolean world) {
        List<Point3> result = new ArrayList<>(points.size());
        Transform transform = world ? getTransform() : null;
        for (Point3 point : points) {
            Point3 copy = new Point3(point);
            if (transform != null) {
                transform.transform(copy);
            }
            result.add(copy);
        }
        return result;
    }

    /** The radius; scaled by the document's transform when {@code world}. */
    public float getRadius(boolean world) {
        return world ? (float) (radius * getTransform().getScale()) : radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /** The project the measurement belongs to: the one open in this run. */
    public Context getContext() {
        return Session.getInstance().getProject();
    }
}
