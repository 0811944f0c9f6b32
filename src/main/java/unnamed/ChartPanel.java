package unnamed;

import geometry.Point3d;
import geometry.Tuple3Base;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.function.Consumer;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A field for a position in space: a label and one number field for each of x, y and z.
 */
public class ChartPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JFormattedTextField[] fields = new JFormattedTextField[3];
    private final Consumer<Tuple3Base> listener;
    private boolean settingPosition;

    /**
     * @param label    the label in front of the fields
     * @param editable whether the user may type a position (else it is only shown)
     * @param type     the kind of value; only {@link AxisPosition#POSITION3} is a position
     * @param state    how the field is shown
     * @param listener told of each position the user enters; may be null
     */
    public ChartPanel(Messages label, boolean editable, AxisPosition type, ItemState state,
            Consumer<Tuple3Base> listener) {
        super(new MigLayout("insets 0", "[][grow,fill][grow,fill][grow,fill]", "[]"));
        if (type != AxisPosition.POSITION3) {
            throw new IllegalArgumentException("not a position: " + type);
        }
        this.listener = listener;
        String text = label.toString();
        if (!text.isEmpty()) {
            add(new JLabel(text));
        }
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(3);
        format.setMinimumFractionDigits(3);
        for (int i = 0; i < fields.length; i++) {
            JFormattedTextField field = new JFormattedTextField(format);
            field.setColumns(10);
            field.setValue(0.0);
            field.setEditable(editable && state == ItemState.ENABLED);
            field.addPropertyChangeListener("value", e -> fireChanged());
            fields[i] = field;
            add(field);
        }
        setEnabled(state != ItemState.DISABLED);
        setVisible(state != ItemState.HIDDEN);
    }

    /** Shows the position. */
    public void setPosition(Tuple3Base position) {
        Point3d p = position.toPoint3d();
        settingPosition = true;
        try {
            fields[0].setValue(p.x);
            fields[1].setValue(p.y);
            fields[2].setValue(p.z);
        } finally {
            settingPosition = false;
        }
    }

    /** The position in the fields (text typed but not yet committed is read as well). */
    public Point3d getPosition() {
        double[] values = new double[3];
        for (int i = 0; i < fields.length; i++) {
            try {
                fields[i].commitEdit();
            } catch (ParseException e) {
                // keeps the last valid value
            }
            Object value = fields[i].getValue();
            values[i] = value instanceof Number n ? n.doubleValue() : 0.0;
        }
        return new Point3d(values[0], values[1], values[2]);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (JFormattedTextField field : fields) {
            if (field != null) {
                field.setEnabled(enabled);
            }
        }
    }

    private void fireChanged() {
        if (listener != null && fields[2] != null && !settingPosition) {
            listener.accept(getPosition());
        }
    }
}
