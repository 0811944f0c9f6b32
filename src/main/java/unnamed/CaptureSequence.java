package unnamed;

import java.io.IOException;

import org.jogamp.vecmath.Matrix3d;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import geometry.Transform;
import geometry.Vector3;

/**
 * One sequence (entry) of a capture file ({@link ProjectFile}): the stream of its points, laid out
 * as a grid of {@link #width()} by {@link #height()} records, and where the scanner stood: its
 * position and orientation in the project.
 * <p>
 * The stream is described as for {@link Layout} (plus the attributes {@code width} and
 * {@code height}); the entry holds a {@code position} element (attributes {@code x}, {@code y},
 * {@code z}) and an {@code orientation} element (nine numbers, row by row).
 */
public class CaptureSequence extends Layout {

    static final String POSITION_TAG = "position";
    static final String ORIENTATION_TAG = "orientation";

    /** The fields a point of an exportable sequence has. */
    public final String xField = "x";
    public final String yField = "y";
    public final String zField = "z";
    public final String intensityField = "intensity";
    public final String redField = "red";
    public final String greenField = "green";
    public final String blueField = "blue";
    public final String rowField = "row";
    public final String columnField = "column";

    /** The entry's number as written in the file (zero-padded), or empty. */
    public final String number;

    /** Where the scanner stood. */
    public final Vector3 position = new Vector3();

    /** How the scanner was turned (identity when the entry does not say). */
    public final Matrix3d orientation = new Matrix3d();

    private final int width;
    private final int height;

    /** @throws IOException if the stream's description is not valid (see {@link Layout}) */
    public CaptureSequence(ProjectFile owner, Element stream, Element entry, String name, String number)
            throws IOException {
        super(owner, stream, name);
        this.number = number;
        this.width = ProjectFile.parseIntOr(stream.getAttribute("width"), name, false);
        this.height = ProjectFile.parseIntOr(stream.getAttribute("height"), name, false);
        orientation.setIdentity();
        Element positionNode = child(entry, POSITION_TAG);
        if (positionNode != null) {
            readPosition(positionNode, name, position);
        }
        Element orientationNode = child(entry, ORIENTATION_TAG);
        if (orientationNode != null) {
            readOrientation(orientationNode, name, orientation);
        }
    }

    /** Reads a {@code position} element (attributes {@code x}, {@code y}, {@code z}) of the named owner into the vector. */
    static void readPosition(Element node, String name, Vector3 position) {
        position.x = ProjectFile.parseDoubleOr(node.getAttribute("x"), name, true);
        position.y = ProjectFile.parseDoubleOr(node.getAttribute("y"), name, true);
        position.z = ProjectFile.parseDoubleOr(node.getAttribute("z"), name, true);
    }

    /** Reads an {@code orientation} element (nine numbers, row by row) of the named owner into the matrix; other counts leave it. */
    static void readOrientation(Element node, String name, Matrix3d orientation) {
        String[] parts = node.getTextContent().trim().split("[\\s,;]+");
        if (parts.length == 9) {
            for (int i = 0; i < 9; i++) {
                orientation.setElement(i / 3, i % 3, ProjectFile.parseDoubleOr(parts[i], name, true));
            }
        }
    }

    private static Element child(Element parent, String tag) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element element && tag.equals(element.getNodeName())) {
                return element;
            }
        }
        return null;
    }

    /** Columns of the grid of points. */
    public int width() {
        return width;
    }

    /** Rows of the grid of points. */
    public int height() {
        return height;
    }

    /** The scanner's pose: its orientation, then its position. */
    public Transform transform() {
        Transform transform = new Transform();
        transform.set(orientation, position, 1.0);
        return transform;
    }

    /** Whether the points can be written as a point file and images: a grid with coordinates, intensity, colour and grid places. */
    public boolean isExportable() {
        if (width <= 0 || height <= 0) {
            return false;
        }
        for (String field : new String[] { xField, yField, zField, intensityField, redField, greenField, blueField,
                rowField, columnField }) {
            if (!hasField(field)) {
                return false;
            }
        }
        return true;
    }
}
