package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeListener;

/**
 * One labelled slider row: the name on the left, the slider in the middle and its current value
 * on the right.
 */
public class SliderField extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JSlider slider;
    private final JLabel valueLabel;
    /** The names of the steps when the slider picks one of them, else null. */
    private final String[] stepNames;

    /**
     * @param name the text shown before the slider
     * @param min the smallest value
     * @param max the largest value
     * @param value the value shown first (kept within min and max)
     */
    public SliderField(String name, int min, int max, int value) {
        this(name, min, max, value, null);
    }

    /**
     * A slider that picks one of the named steps; its value is the index of the step, and
     * the name of the step is shown beside it.
     *
     * @param name the text shown before the slider
     * @param stepNames the names of the steps, in order
     * @param selected the index of the step shown first
     */
    public SliderField(String name, String[] stepNames, int selected) {
        this(name, 0, stepNames.length - 1, selected, stepNames);
        slider.setSnapToTicks(true);
        slider.setMajorTickSpacing(1);
        slider.setPaintTicks(true);
    }

    private SliderField(String name, int min, int max, int value, String[] stepNames) {
        super(new BorderLayout(5, 0));
        this.stepNames = stepNames;
        setBorder(new EmptyBorder(0, 5, 0, 5));
        slider = new JSlider(min, Math.max(min, max), Math.max(min, Math.min(Math.max(min, max), value)));
        valueLabel = new JLabel();
        valueLabel.setHorizontalAlignment(JLabel.RIGHT);
        slider.addChangeListener(e -> showValue());
        showValue();
        valueLabel.setPreferredSize(new Dimension(40, valueLabel.getPreferredSize().height));
        add(new JLabel(name), BorderLayout.WEST);
        add(slider, BorderLayout.CENTER);
        add(valueLabel, BorderLayout.EAST);
    }

    private void showValue() {
        int value = slider.getValue();
        if (stepNames != null && value >= 0 && value < stepNames.length) {
            valueLabel.setText(stepNames[value]);
        } else {
            valueLabel.setText(Integer.toString(value));
        }
    }

    /** Adds a listener that is told each time the value changes. */
    public void addValueListener(ChangeListener listener) {
        slider.addChangeListener(listener);
    }

    /** Sets the value (kept within the slider's range). */
    public void setValue(int value) {
        slider.setValue(value);
    }

    /** Sets the largest value; a larger current value is lowered to it. */
    public void setMaximum(int max) {
        slider.setMaximum(Math.max(slider.getMinimum(), max));
    }

    /** The value the slider is set to. */
    public int getValue() {
        return slider.getValue();
    }
}
