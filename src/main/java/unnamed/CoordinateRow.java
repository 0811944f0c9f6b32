package unnamed;

import javax.swing.JLabel;
import javax.swing.JTextField;

import geometry.Matrix;

/**
 * The widgets of one coordinate row of a form (see {@link FormUtil#addCoordinateRow}): the x, y
 * and z fields of a transform's translation and, when asked for, labels with the difference of
 * each field from the transform.
 */
public class CoordinateRow {
    /** The name shown before the differences. */
    public String name;
    public JLabel label;
    /** Whether the row shows the difference labels. */
    public boolean withDeltas;
    /** The transform whose translation the row started from; may be null. */
    public Matrix transform;
    public JTextField xField;
    public JTextField yField;
    public JTextField zField;
    public JLabel xDeltaLabel;
    public JLabel yDeltaLabel;
    public JLabel zDeltaLabel;
}
