package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * The widgets of one check row of a form (see {@link FormUtil#addCheckRow}): a box that enables
 * the row, a box that enables its three value fields, and the fields.
 */
public class CheckRow {
    /** The name of the row (also the text of its enable box). */
    public String name;
    public JCheckBox enableBox;
    public JCheckBox fieldsBox;
    public JTextField fieldOne;
    public JTextField fieldTwo;
    public JTextField fieldThree;
}
