package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import geometry.Point3d;
import geometry.Transform;

import scene.ItemSource;

/**
 * Keeps what the views show of a point cloud up to date: the source whose points are shown and
 * the other sources it gathers, the frame and origin they are placed by, the items whose
 * regions isolate or hide points, and the items bound to the cloud.
 */
public class Refresher {

    /** The regions of all clouds that decide which points the views show. */
    private static final scene.Selection SELECTION = new scene.Selection();

    private final String name;
    private final boolean active;
    private PointSource source;
    private Measurements frame;
    private Transform frameTransform;
    private Point3d origin;
    private String root;
    private Object owner;
    private final List<PointSource> sources = new ArrayList<>();
    private List<ItemSource> items = new ArrayList<>();
    private final List<Binding> bindings = new ArrayList<>();

    /**
     * @param source the source whose points are shown, or null
     * @param frame the frame the points are placed by, or null
     * @param active whether the views show the cloud
     * @param name the name the views know the cloud by
     */
    public Refresher(PointSource source, Measurements frame, boolean active, String name) {
        this.name = name;
        this.active = active;
        this.frame = frame;
        setSource(source);
    }

    /** The regions of all clouds that decide which points the views show. */
    public static scene.Selection getSelection() {
        return SELECTION;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }

    /** Shows another source (null: none); the source learns it is shown here. */
    public void setSource(PointSource source) {
        this.source = source;
        if (source != null) {
            source.setRefresher(this);
        }
    }

    /** The source whose points are shown, or null. */
    public PointSource getActiveSource() {
        return source;
    }

    /** Gathers a source (in place of those gathered before when {@code replace}). */
    public void addSource(PointSource source, boolean replace) {
        if (replace) {
            sources.clear();
        }
        if (source != null && !sources.contains(source)) {
            sources.add(source);
        }
    }

    public List<PointSource> getSources() {
        return Collections.unmodifiableList(sources);
    }

    /** The folder the cloud's files lie under. */
    public void setRoot(String root) {
        this.root = root;
    }

    public String getRoot() {
        return root;
    }

    /** The item the cloud belongs to. */
    public void setOwner(Object owner) {
        this.owner = owner;
    }

    public Object getOwner() {
        return owner;
    }

    public void setOrigin(Point3d origin) {
        this.origin = origin == null ? null : new Point3d(origin);
    }

    public Point3d getOrigin() {
        return origin == null ? null : new Point3d(origin);
    }

    /** Places the points by a frame and, after it, a transform (null: none). */
    public void setFrame(Measurements frame, Transform transform) {
        this.frame = frame == null ? null : new Measurements(frame);
        this.frameTransform = transform == null ? null : new Transform(transform);
    }

    public Measurements getFrame() {
        return frame;
    }

    /** The items whose regions isolate or hide points. */
    public void setItems(List<ItemSource> items) {
        this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
    }

    public List<ItemSource> getItems() {
        return Collections.unmodifiableList(items);
    }

    /** The items bound to the cloud (the list itself: items are bound by adding to it). */
    public List<Binding> getBindings() {
        return bindings;
    }
}
