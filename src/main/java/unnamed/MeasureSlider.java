package unnamed;

import java.awt.BorderLayout;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * The input of an amount in a unit: a field with the amount and the unit's symbol beside it.
 * The change listeners hear of each amount the user commits.
 */
public class MeasureSlider extends JPanel {

    private static final long serialVersionUID = 1L;

    private final TypeInfo unit;
    private final JFormattedTextField field = new JFormattedTextField();
    private final EventListenerList changeListeners = new EventListenerList();

    public MeasureSlider(TypeInfo unit, double amount) {
        super(new BorderLayout(2, 0));
        this.unit = unit;
        field.setColumns(5);
        field.setValue(amount);
        field.addPropertyChangeListener("value", e -> fireChanged());
        field.addActionListener(e -> {
            try {
                field.commitEdit();
            } catch (ParseException ex) {
                field.setValue(field.getValue());
            }
        });
        add(field, BorderLayout.CENTER);
        add(new JLabel(unit.getSymbol()), BorderLayout.EAST);
    }

    /** The amount in the field, in the input's unit. */
    public Measure<Double> getMeasure() {
        Object value = field.getValue();
        double amount = value instanceof Number ? ((Number) value).doubleValue() : 0.0;
        return new Measure<>(unit, amount);
    }

    public void addChangeListener(ChangeListener listener) {
        changeListeners.add(ChangeListener.class, listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        changeListeners.remove(ChangeListener.class, listener);
    }

    private void fireChanged() {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : changeListeners.getListeners(ChangeListener.class)) {
            listener.stateChanged(event);
        }
    }
}
