package unnamed;

import java.nio.ByteBuffer;

import geometry.Transform;
import geometry.Vector3;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;

/**
 * A point cloud of the scene: points that a source item gives, shown in the views at a point
 * size, placed by the transform of its layer, with a box of their own. A cloud has no mesh and
 * no surface; items bound to it (see {@link Binding}) cut regions out of it.
 */
public abstract class BasePointCloud extends Item {

    /** The property that says the cloud changed (see {@link #notifyChanged(LinkTarget, Object)}). */
    protected static final LinkTarget MODIFIED = CloudState.MODIFIED;

    /** The states of a cloud that its listeners are told of. */
    private enum CloudState implements LinkTarget {
        MODIFIED
    }

    /** The project configuration the cloud reads its sources in. */
    protected AppConfig2 appContext;
    /** The item whose points the cloud shows (its source), or null. */
    protected Item source;
    /** The box of the cloud's points. */
    protected Envelope bounds = new Envelope();

    private float pointSize = 1.0F;
    private String root;

    protected BasePointCloud() {
        super();
    }

    protected BasePointCloud(App2 app, AppConfig2 config) {
        super(app, config);
        this.appContext = config;
    }

    @Override
    public void setup(App2 app, AppConfig2 config) {
        super.setup(app, config);
        this.appContext = config;
    }

    /** Takes the name and the placement values of the document the cloud is made for (nothing without one). */
    protected void loadFromXml(Document2 document) {
        if (document == null) {
            return;
        }
        setName(document.getName());
        getPlacement().putAll(document.getPlacement());
    }

    /** Moves the cloud's files under another root folder; whether they could be moved. */
    public boolean relocate(String root, boolean sharedAssets) {
        this.root = root;
        return true;
    }

    /** The root folder the cloud's files lie under, or null. */
    public String getRoot() {
        return root;
    }

    @Override
    public boolean isPointCloud() {
        return true;
    }

    /** The diagonal of the box of the cloud's points (0 without points). */
    @Override
    public double getExtent() {
        return Math.sqrt(bounds.getSizeX() * bounds.getSizeX() + bounds.getSizeY() * bounds.getSizeY()
                + bounds.getSizeZ() * bounds.getSizeZ());
    }

    @Override
    public Envelope getBounds() {
        Envelope copy = new Envelope();
        copy.include(bounds);
        return copy;
    }

    /** The size the views draw the points in, in pixels. */
    public float getPointSize() {
        return pointSize;
    }

    public void setPointSize(float size, boolean notify) {
        this.pointSize = Math.max(1.0F, size);
        if (notify) {
            notifyChanged();
        }
    }

    /** The name of the file an import of the cloud proposes: its name as an XYZ file. */
    public String getDefaultFileName() {
        return getName() + PointFormat.XYZ.getFileType().getSuffix();
    }

    /** The layer transform of the cloud changed: what it shows is worked out again. */
    protected void onCategoryChanged() {
        invalidate(true);
    }

    /** A bound item and the transform from the cloud into its frame, or null without an item. */
    protected Pair<Document2, Transform> toPair(Binding binding) {
        if (binding == null || binding.getNode() == null) {
            return null;
        }
        return new Pair<>(binding.getNode(), binding.getTransform());
    }

    /** Marks the cloud's shapes as out of date; the views are told when the change comes from outside. */
    public void invalidate(boolean external) {
        invalidate();
        if (external) {
            notifyChanged();
        }
    }

    /** Takes the cloud out of the scene; the views are told when the change comes from outside. */
    public void remove(boolean external) {
        if (getOwner() != null) {
            getOwner().remove(this);
        }
        else if (getBone() != null) {
            getBone().remove(this);
        }
        if (external) {
            notifyChanged();
        }
    }

    /** Has the views draw the cloud again. */
    public void repaint() {
        notifyChanged();
    }

    /** Tells the program a change of the cloud (see {@link SceneEvents}); {@code ongoing} while more follow. */
    public void fireEvent(ItemEventType type, boolean ongoing) {
        ChangeType change = type == ItemEventType.RECALCULATE_SHAPE ? ChangeType.RECALCULATE_SHAPE
                : ChangeType.SPECIFIC_DATA_MODIFIED;
        new SceneEvents().fire(change, getOwner(), ongoing, this);
    }

    /** A property changed from {@code oldValue}: the change is counted and the views are told. */
    public void notifyChanged(LinkTarget key, Object oldValue) {
        firePropertyChange(key, oldValue, true, true, false);
    }

    /** Whether the cloud keeps a cache of its own points next to the project. */
    protected boolean usesLocalCache() {
        return true;
    }

    /** Whether regions of the scene may clip the cloud. */
    public boolean isClippable() {
        return true;
    }

    /** Whether the cloud is written out by the exports. */
    public boolean isExportable() {
        return true;
    }

    /** Whether the cloud is shared with other users of the project. */
    public boolean isShared() {
        return false;
    }

    /** Whether the cloud may be merged with others. */
    public boolean isMergeable() {
        return true;
    }

    /** The number of the cloud's dimensions (x, y, z). */
    public int getDimensionCount() {
        return 3;
    }

    /** Puts half the sizes of the cloud's box (x, y, z, as floats) into a buffer; whether it did. */
    public boolean writeHalfExtents(ByteBuffer buffer) {
        buffer.putFloat((float) bounds.getSizeX() / 2f);
        buffer.putFloat((float) bounds.getSizeY() / 2f);
        buffer.putFloat((float) bounds.getSizeZ() / 2f);
        return true;
    }

    /** The cloud's branch of a view (see {@link #buildScene}). */
    public BranchGroup createBranch(ViewContext view) {
        BranchGroup group = new BranchGroup();
        buildScene(group, view != null ? view.getView() : new Selection(), null);
        return group;
    }

    /** Whether the cloud has a mesh (a cloud is points only). */
    public boolean hasMesh() {
        return false;
    }

    public int getFaceCount() {
        return 0;
    }

    public int getEdgeCount() {
        return 0;
    }

    public int getTriangleCount() {
        return 0;
    }

    public int getQuadCount() {
        return 0;
    }

    /** The cloud's mesh for a purpose (see {@link BaseSolid#buildMesh}); a cloud has none. */
    public ShapeMesh buildMesh(boolean inner, boolean add, double inset, int divisions, double threshold,
            boolean smoothNormals, boolean outer) {
        return null;
    }

    /** Whether the cloud's points have normals. */
    public boolean hasNormals() {
        return false;
    }

    /** Takes over settings of a view; whether the cloud changed. A cloud takes none by default. */
    public boolean applySettings(Settings2 settings, ViewContext view) {
        return false;
    }

    /** A point of the cloud as a vector from the scene's origin, or null when the cloud does not hold it. */
    public Vector3 getPoint(int index, boolean uncached) {
        return null;
    }

    /** The level of detail the cloud is shown at (0: all points). */
    public int getDetailLevel() {
        return 0;
    }

    /** Whether points may be extracted from the cloud: when it has a source. */
    protected ItemState getExtractState() {
        if (source == null) {
            return ItemState.DISABLED;
        }
        return isLocked() ? ItemState.READ_ONLY : ItemState.ENABLED;
    }
}
