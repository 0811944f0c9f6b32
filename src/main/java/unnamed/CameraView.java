package unnamed;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import geometry.Point3d;
import geometry.Vector3;

/**
 * The 3D view of a view state (see {@link AppState#view()}): its cameras, in world coordinates,
 * and the list of the items it shows. Moving a camera tells the view's listeners (its canvas draws
 * again).
 */
public class CameraView {

    /** How far from its target a new camera stands (along the world's z axis). */
    public static final double DEFAULT_DISTANCE = 100.0;

    private final Map<String, Camera> cameras = new ConcurrentHashMap<>();
    private final LayerView layerView = new LayerView();
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

    /** A camera of the view: where it stands (its eye), the point it looks at and its up direction. */
    public static final class Camera {

        private final String name;
        private final Point3d eye = new Point3d(0, 0, DEFAULT_DISTANCE);
        private final Point3d target = new Point3d();
        private final Vector3 up = new Vector3(0, 1, 0);

        Camera(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /** Where the camera stands, in world coordinates (a copy). */
        public Point3d getEye() {
            return new Point3d(eye);
        }

        /** The point the camera looks at, in world coordinates (a copy). */
        public Point3d getTarget() {
            return new Point3d(target);
        }

        /** The camera's up direction (a copy). */
        public Vector3 getUp() {
            return new Vector3(up);
        }
    }

    /**
     * A camera of the view, made when first asked for.
     *
     * @param name the camera's name, or null for the view's main camera
     */
    public Camera getCamera(String name) {
        final String key = name == null ? "" : name;
        return cameras.computeIfAbsent(key, Camera::new);
    }

    /** The list of the items the view shows. */
    public LayerView getLayerView() {
        return layerView;
    }

    /** Runs the listener after each move of a camera. */
    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    public void removeListener(Runnable listener) {
        listeners.remove(listener);
    }

    /**
     * Moves a camera to look at a point.
     *
     * @param camera the camera (see {@link #getCamera})
     * @param eye where the camera stands then, or null to choose (see {@code keepDistance})
     * @param target the point it looks at
     * @param project the project whose coordinates the points are given in, or null for world
     *                coordinates (see {@link Context#getTransform})
     * @param keepDistance without an eye: whether the camera keeps its offset from its target
     *                     (else it stands {@link #DEFAULT_DISTANCE} above the point)
     * @param notify whether the view's listeners are told
     */
    public void moveTo(Camera camera, Point3d eye, Point3d target, Context project, boolean keepDistance,
            boolean notify) {
        final Point3d newTarget = toWorld(target, project);
        final Point3d newEye;
        if (eye != null) {
            newEye = toWorld(eye, project);
        } else if (keepDistance) {
            newEye = new Point3d(camera.eye);
            newEye.sub(camera.target);
            newEye.add(newTarget);
        } else {
            newEye = new Point3d(newTarget.x, newTarget.y, newTarget.z + DEFAULT_DISTANCE);
        }
        synchronized (camera) {
            camera.target.set(newTarget);
            camera.eye.set(newEye);
        }
        if (notify) {
            for (final Runnable listener : listeners) {
                listener.run();
            }
        }
    }

    private static Point3d toWorld(Point3d point, Context project) {
        return DefaultRoot.toWorld(point, project == null ? null : project.getTransform(false));
    }
}
