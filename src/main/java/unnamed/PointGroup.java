/*
 * Draws a set of points in a Java 3D scene through one Shape3D whose shader appearance comes from
 * a shared static factory, with per-instance shader properties written through that factory. The
 * static initializer decodes the class's string table, from which every property name and key is
 * taken, builds the point attributes, registers for scene updates and assigns the factory. It must
 * finish before any instance exists, because each instance's appearance field is created from that
 * factory. Constructors define the typed properties, attach the shape and optionally load geometry
 * from a PointSet or a list of points. Later setters push origin, material, highlight and lighting
 * values into the appearance, while point size and antialiasing live on one static PointAttributes
 * shared by every instance.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.function.Consumer;

import math.Material2;
import math.Point3;
import math.Point4;
import org.apache.poi.util.NotImplemented;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Shape3D;

public class PointGroup extends BranchGroup {

    private static final float pointSizeFactor = 1;

    /**
     * Debug flag
     */
    private static final boolean debugEnabled = false;

    /**
     * The static block builds each of these attribute objects with size 1 and antialiasing off.
     */
    protected static final PointAttributes pickPointAttributes;

    protected static final PointAttributes appearancePointAttributes;

    protected static final PointAttributes outlinePointAttributes;

    protected static final PointAttributes pointAttributes;

    /**
     * 1/π, rounded to float precision and then widened to double.
     */
    protected static final double INV_PI = 0.31830987334251404;

    private static final String ownerKey;
    private static final String dataKey;

    public static final String userDataKey;
    @NotImplemented
    @Deprecated
    public static final String legacyKeyA;
    @NotImplemented
    @Deprecated
    public static final String legacyKeyB;
    public static final String colorKey;
    public static final String sizeKey;
    public static final String alphaKey;

    /**
     * Decoded string table of this class
     */
    private static final String[] strings;

    static {
        // Sized for 38 entries; the highest index read below is 37.
        String[] decoded = new String[38];
        int decodedCount = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        // Only the first chunk's length comes from this literal; each later length is read from
        // the character that follows the previous chunk.
        char chunkLength = '\r';
        int seed = 26;
        boolean lastPart = false;

        int pos = -1;
        while (true) {
            // pos starts at -1, so this increment makes the first chunk begin at 0; after a chunk,
            // pos rests on its length character and the next increment steps past it.
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            char[] buffer = chunk.toCharArray();

            // Decode the current chunk
            for (int i = 0, length = buffer.length; i < length; i++) {
                // The key cycles by position modulo 7 and restarts with each chunk, since i begins
                // at 0 every time; the block's seed is XORed in as well.
                int key = switch (i % 7) {
                    case 0 -> 9;
                    case 1 -> 88;
                    case 2 -> 33;
                    case 3 -> 94;
                    case 4 -> 27;
                    case 5 -> 14;
                    default -> 61;
                };
                buffer[i] = (char) (buffer[i] ^ key ^ seed);
            }

            // Interning makes equal decoded strings share one instance.
            String interned = new String(buffer).intern();
            decoded[decodedCount++] = interned;
            pos += chunkLength;
            // Reading goes on while a length character lies inside the block; past the end, it
            // switches once to the second block with its own first length and seed, and stops when
            // that block ends too.
            if (pos < encodedLength) {
                chunkLength = encoded.charAt(pos);
            } else if (!lastPart) {
                // continue with the second encoded block
                encoded = "";
                encodedLength = encoded.length();
                chunkLength = 22;
                pos = -1;
                seed = 48;
                lastPart = true;
            } else {
                break;
            }
        }

        strings = decoded;

        // Each key is picked from the table by a fixed index.
        ownerKey = strings[21];
        dataKey = strings[32];
        userDataKey = strings[30];
        legacyKeyA = strings[28];
        legacyKeyB = strings[2];
        colorKey = strings[31];
        alphaKey = strings[15];
        sizeKey = strings[23];

        pickPointAttributes = new PointAttributes(1f, false);
        appearancePointAttributes = new PointAttributes(1f, false);
        outlinePointAttributes = new PointAttributes(1f, false);

        pointAttributes = new PointAttributes(1f, false);
        // These capabilities let size and antialiasing be written after the attributes are part of
        // a live scene.
        pointAttributes.setCapability(PointAttributes.ALLOW_SIZE_WRITE);
        pointAttributes.setCapability(PointAttributes.ALLOW_ANTIALIASING_WRITE);

        // keep the point size and antialias state of points in sync with the scene settings
        Scene2.register((Consumer<Scene2>) PointGroup::applyPointStyle, new ImageRef(strings[7]));

        // Must be assigned here, before any instance is built, because the instance field
        // initializer calls createAppearance, which uses this factory.
        appearanceFactory = Tracker.create(strings[27]);
    }

    /**
     * Instance initializers run before the constructor body, so every property the constructor
     * defines is attached to this appearance.
     */
    private ShaderAppearance appearance = createAppearance();

    /**
     * Source index
     */
    private int sourceIndex = 0;

    public int getSourceIndex() {
        return sourceIndex;
    }

    /**
     * If selected
     */
    private boolean highlighted;

    /**
     * The flag reaches the shader as a float, 1 when highlighted and 0 otherwise.
     */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        // set the properties
        float highlightVal = this.highlighted ? 1 : 0;
        appearanceFactory.setProperty(appearance, strings[13], highlightVal);
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * Point data
     */
    private IndexResult pointData = null;

    public IndexResult getPointData() {
        return pointData;
    }

    /**
     * The shape3d holding the points
     */
    private Shape3D shape;

    /**
     * Pending background task, cancelled on detach
     */
    private ScheduledFuture<?> pendingTask;

    private AppearanceProperty sizeProperty;
    private AppearanceProperty positionProperty;
    private AppearanceProperty alphaProperty;
    private AppearanceProperty pointSizeProperty;
    private AppearanceProperty depthProperty;
    private AppearanceProperty weightProperty;
    private AppearanceProperty countProperty;
    private AppearanceProperty scaleProperty;

    @Override
    public void detach() {
        super.detach();
        if (pendingTask != null) {
            // cancel(false) does not interrupt a task that is already running; it only keeps one
            // that has not started from running.
            pendingTask.cancel(false);
        }
    }

    private static Tracker appearanceFactory;

    private static ShaderAppearance createAppearance() {
        ShaderAppearance res = appearanceFactory.createShader((Canvas3D) null);
        // Every appearance shares this one attributes object, so a size or antialias change
        // reaches all point groups at once.
        res.setPointAttributes(pointAttributes);
        return res;
    }

    public PointGroup() {
        setPickable(false);
        setCapability(17);
        setUserData(strings[33]);
        sizeProperty = appearanceFactory.defineProperty(appearance, strings[18], Float.class);
        positionProperty = appearanceFactory.defineProperty(appearance, strings[14], Material2.class);
        alphaProperty = appearanceFactory.defineProperty(appearance, strings[26], Float.class);

        AppState2[] cache = NodeCacheStore.getCache();

        pointSizeProperty = appearanceFactory.defineProperty(appearance, strings[36], Float.class);
        depthProperty = appearanceFactory.defineProperty(appearance, strings[34], Float.class);
        weightProperty = appearanceFactory.defineProperty(appearance, strings[12], Float.class);
        countProperty = appearanceFactory.defineProperty(appearance, strings[25], Integer.class);

        AppState2[] cacheCopy = cache;
        scaleProperty = appearanceFactory.defineProperty(appearance, strings[37], Float.class);
        // Three shader properties start at 1 before any setter runs.
        appearanceFactory.setProperty(appearance, strings[5], 1f);
        appearanceFactory.setProperty(appearance, strings[22], 1f);
        appearanceFactory.setProperty(appearance, strings[4], 1f);
        this.shape = new Shape3D();
        this.shape.setCapability(13);
        this.shape.setCapability(15);

        this.shape.setAppearance(appearance);
        addChild(shape);

        // A new five-slot cache is installed only when AppState2.current() returns null.
        if (AppState2.current() == null) {
            NodeCacheStore.setCache(new AppState2[5]);
        }
    }

    private Point4 origin;

    /**
     * Returns true only for a non-null origin that is higher than the stored one. With a stored y
     * of 2, y=5 is written and returns true, while y=1 writes nothing and returns false. A null
     * origin writes a zero point with flag 0, clears the stored origin and returns false.
     */
    public boolean updateOrigin(Point3 newOrigin) {
        boolean res = isNewOrigin(newOrigin, origin);
        if (newOrigin == null || res) {

            // The w component is always 0; a null origin becomes a default Point4.
            Point4 newPoint4 = newOrigin != null ? new Point4(newOrigin.x, newOrigin.y, newOrigin.z, 0f) : new Point4();
            boolean canSetAlpha = newOrigin != null;
            // flag whether an origin is set; 0 if null
            appearanceFactory.setProperty(appearance, strings[35], canSetAlpha ? 1f : 0f);

            appearanceFactory.setProperty(appearance, strings[11], newPoint4);
            origin = canSetAlpha ? newPoint4 : null;
        }
        return res;
    }

    private static boolean isNewOrigin(Point3 newOrigin, Point4 point4) {
        // Only the Y components are compared, so a point that moves in X or Z at the same height
        // does not count as new.
        return newOrigin != null && (point4 == null || newOrigin.getY() > point4.getY());
    }

    /**
     * Creates a node with points from the {@link PointSet}
     */
    public PointGroup(PointSet pointSet, boolean filled) {
        this();
        // The field is set directly rather than through setHighlighted, so no highlight property
        // is written to the shader here.
        this.highlighted = filled;
        pointData = new IndexResult();
        if (pointSet != null)
            pointData.setIndices(pointSet.indices);

        setPointSet(pointSet);

        // Points built from a PointSet start unlit.
        setLit(false);
    }

    /**
     * A null source sets the index to 0 and re-attaches the appearance but keeps the current
     * geometry and user data.
     */
    public void setPointSet(PointSet source) {
        String label = source != null ? source.getLabel() : null;
        sourceIndex = source != null ? source.sourceIndex : 0;
        shape.setAppearance(appearance);

        // get the requested geometry
        Geometry geometry = source != null ? source.geometry : null;

        // Geometry is replaced only when it is a different object, and the label is stored as user
        // data only when geometry exists.
        if (geometry != null) {

            // add geometry to shape
            if (shape.getGeometry() != geometry)
                shape.setGeometry(geometry);

            shape.setUserData(label);
        }
    }

    /**
     * Creates a node with the given points
     */
    public PointGroup(List<Point2> selectedPoints, DocumentFile file) {
        this();
        pointData = new IndexResult();
        if (selectedPoints != null && !selectedPoints.isEmpty()) {
            pointData.setPoints(selectedPoints);
            // set the points in geometries
            setPoints(selectedPoints, file);
        }
    }

    private void setPoints(List<Point2> selectedPoints, DocumentFile file) {
        if (Checks.isEmpty(selectedPoints))
            return;


        // The built set is applied only if it reports itself valid; otherwise the shape keeps what
        // it had.
        PointSet pointSet = new PointSet(selectedPoints.stream(), selectedPoints.size(), new float[0], false, false, 10);
        if (pointSet.isValid())
            setPointSet(pointSet);
    }

    /**
     * Replacing the shape's appearance means later property writes to this group's own appearance
     * do not reach the shape until setPointSet attaches it again.
     */
    public void setAppearance(Appearance appearance) {

        if (this.shape != null)
            this.shape.setAppearance(appearance);
    }

    /*
     * Adjust pointsize and antialias
     */
    public static void applyPointStyle(Scene2 state) {

        // set the pointsize and anti-aliasing
        boolean antialias = pointAttributes.getPointAntialiasingEnable();
        // Only the point size comes from the scene; antialiasing is written back with the value it
        // already has.
        setPointSizeAndAntialias(state.getPointSize(), antialias);
    }

    public static void setPointSizeAndAntialias(float pointSize, boolean antialias) {
        setPointSize(pointSize);
        setPointAntialias(antialias);
    }

    public static void setPointSize(float pointSize) {
        pointAttributes.setPointSize(pointSize);
    }

    public static void setPointAntialias(boolean antialias) {
        pointAttributes.setPointAntialiasingEnable(antialias);
    }

    public void apply(float s, boolean spline, double scale, Point3 origin, PropertyBag properties) {


    }

    /**
     * The antialias state
     */
    public static boolean isPointAntialias() {
        return pointAttributes.getPointAntialiasingEnable();
    }

    /**
     * The returned object is the shared instance, so changes made to it affect every group.
     */
    public static PointAttributes getPointAttributes() {
        return pointAttributes;
    }

    /**
     * The size argument is written through alphaProperty, and pointSize through pointSizeProperty.
     */
    public void setValues(Material2 position, float pointSize, float size, float depth, float weight, int count) {
        positionProperty.set(position);
        pointSizeProperty.set(pointSize);
        alphaProperty.set(size);
        depthProperty.set(depth);
        weightProperty.set(weight);
        countProperty.set(count);
    }

    public void setWeight(double weight) {
        // The double is narrowed to float before it is stored.
        scaleProperty.set((float) weight);
    }

    public void setSize(float pointSize) {
        // The property is defined on demand when the field is null, under a different key from the
        // one the constructor uses.
        if (sizeProperty == null)
            sizeProperty = appearanceFactory.defineProperty(appearance, strings[1], Float.class);
        // set the point pointSize
        sizeProperty.set(pointSize);
    }

    public void setMaterial(boolean lit, MaterialSettings material) {
        AppState2[] cache = NodeCacheStore.getCache();

        // When lit and a cache exists, only the lit group is written. In every other case the
        // second group of properties is written, including after the lit group when no cache is
        // present.
        if (lit) {
            appearanceFactory.setProperty(appearance, strings[8], 1f);
            appearanceFactory.setProperty(appearance, strings[20], material.getAmbient());
            appearanceFactory.setProperty(appearance, strings[0], material.getDiffuse());
            appearanceFactory.setProperty(appearance, strings[24], Tracker.wrap(material.getSpecular()));
            appearanceFactory.setProperty(appearance, strings[6], material.getShininess());
            if (cache != null) {
                return;
            }
        }
        appearanceFactory.setProperty(appearance, strings[9], 0f);
        appearanceFactory.setProperty(appearance, strings[3], MaterialSettings.DEFAULT_DIFFUSE);
        appearanceFactory.setProperty(appearance, strings[16], MaterialSettings.DEFAULT_SPECULAR);
        appearanceFactory.setProperty(appearance, strings[19], Tracker.DEFAULT_VALUE);
        appearanceFactory.setProperty(appearance, strings[29], 0);
    }

    public void reset() {
        appearanceFactory.resetAppearance(appearance);
    }

    public void setFilled(boolean filled) {
        // The flag is sent as 1f or 0f.
        appearanceFactory.setProperty(appearance, strings[17], filled ? 1f : 0f);
    }

    public void setLit(boolean lit) {
        // Unlike the other flags, this one is passed to the factory as a boolean.
        appearanceFactory.setProperty(appearance, strings[10], lit);
    }


}
