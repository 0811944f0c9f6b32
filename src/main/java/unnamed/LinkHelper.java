package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import geometry.Matrix;
import geometry.Transform;

/**
 * A link of a timeline slot ({@link Booking}) to an object of the scene: for how long the
 * object takes part, in which folder (group) it is filed, where it starts (position) and how far
 * that is from the object's own place (offset), and which other objects are shown with it
 * (overlays). The static helpers attach a scene object to a group's placement.
 */
public class LinkHelper implements NodeEvent, Node2 {

    /** The live attachments of objects to placements made by {@link #link}. */
    private static final Map<FileOptions, Transform> links = new HashMap<>();

    private final Booking tree;
    private String label = "";
    private SceneObject object;
    private Document4 folder;
    private long duration;
    private String linkedName;
    private final List<Object> children = new ArrayList<>();
    private final Matrix positionMatrix = new Matrix();
    private final Matrix offsetMatrix = new Matrix();

    /** @param tree the slot the link belongs to */
    public LinkHelper(Booking tree) {
        this.tree = tree;
        positionMatrix.setIdentity();
        offsetMatrix.setIdentity();
    }

    /** The slot the link belongs to. */
    public Booking getTreeNode() {
        return tree;
    }

    /** The label of the link. */
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
    }

    /** The linked object, or null. */
    public SceneObject getObject() {
        return object;
    }

    /** The linked object, or null (the same as {@link #getObject()}). */
    public SceneObject getSceneObject() {
        return object;
    }

    /** The folder the link is filed in, or null. */
    public Document4 getFolder() {
        return folder;
    }

    /** The folder the link is filed in, as the document that shows it (the same folder). */
    public Document4 getDocument() {
        return folder;
    }

    /** How long the object takes part, in milliseconds. */
    public long getDuration() {
        return duration;
    }

    /** Whether the link names one of the object's items. */
    public boolean isLinked() {
        return linkedName != null;
    }

    /** The name of the linked item of the object, or null. */
    public String getLinkedName() {
        return linkedName;
    }

    /** The objects shown with the linked one (overlays). */
    public List<Object> getChildren() {
        return children;
    }

    /** Where the object starts. */
    public Matrix getPositionMatrix() {
        return positionMatrix;
    }

    /** How far the start is from the object's own place. */
    public Matrix getOffsetMatrix() {
        return offsetMatrix;
    }

    /**
     * Sets everything the link holds at once.
     *
     * @param duration how long the object takes part, in milliseconds
     * @param label the label of the link
     * @param folder the folder to file it in, or null
     * @param object the linked object, or null
     * @param placement the placement the object is placed by, or null for its own
     * @param transform the transform applied to it on top of the placement
     * @param overlays the objects shown with it, or null for none
     */
    public void write(long duration, String label, Document4 folder, SceneObject object, Placement placement,
            Transform transform, List<?> overlays) {
        this.duration = Math.max(0L, duration);
        setLabel(label);
        this.folder = folder;
        this.object = object;
        children.clear();
        if (overlays != null) {
            children.addAll(overlays);
        }
        Transform position = SceneObject.transformOf(placement != null ? placement
                : object != null ? object.getPlacement() : null);
        if (transform != null) {
            position.mul(transform);
        }
        positionMatrix.set(position);
        Transform offset = object == null ? new Transform() : object.getTransform();
        if (object == null) {
            offset.setIdentity();
        }
        offset.invert();
        offset.mul(position);
        offsetMatrix.set(offset);
        if (tree != null) {
            tree.refresh(this, false);
        }
    }

    /** Brings the link up to date after a change of its object. */
    public void refresh() {
        if (object != null) {
            Transform offset = object.getTransform();
            offset.invert();
            offset.mul(new Transform(positionMatrix));
            offsetMatrix.set(offset);
        }
    }

    @Override
    public void onNodeChanged(NodeEvent event) {
        if (event == tree) {
            refresh();
        }
    }

    /**
     * The transform an object is placed by: the one stored in the placement, or, without one,
     * the object's own.
     */
    public static Matrix resolveTransform(Placement placement, SceneObject object) {
        if (placement != null && placement.get(SceneObject.TRANSFORM) != null) {
            return new Matrix(SceneObject.transformOf(placement));
        }
        return object == null ? identity() : object.getMatrix();
    }

    /**
     * Attaches an item to a group's placement: from now on the item stands at the given
     * transform relative to the group. A null transform detaches it.
     *
     * @param item the item to attach
     * @param relative the item's transform relative to the group, or null to detach
     * @param group the group's placement
     */
    public static void link(FileOptions item, Transform relative, Placement group) {
        if (item == null) {
            return;
        }
        synchronized (links) {
            if (relative == null) {
                links.remove(item);
                return;
            }
            links.put(item, new Transform(relative));
        }
        Transform placed = SceneObject.transformOf(group);
        placed.mul(relative);
        item.applyTransform(placed, null, true, true);
    }

    @Override
    public String toString() {
        return label;
    }

    private static Matrix identity() {
        Matrix matrix = new Matrix();
        matrix.setIdentity();
        return matrix;
    }
}
