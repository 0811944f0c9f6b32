package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.EventListenerList;

/**
 * A slider with its title above and its value beside it. Its value listeners are told when
 * the user lets the knob go (not while it is dragged).
 */
public class LabeledSlider extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JSlider slider;
    private final JLabel valueLabel = new JLabel();
    private final EventListenerList valueListeners = new EventListenerList();

    public LabeledSlider(String title, int min, int max, int value) {
        super(new BorderLayout(4, 0));
        slider = new JSlider(min, max, Math.max(min, Math.min(max, value)));
        add(new JLabel(title), BorderLayout.NORTH);
        add(slider, BorderLayout.CENTER);
        add(valueLabel, BorderLayout.EAST);
        valueLabel.setText(String.valueOf(slider.getValue()));
        slider.addChangeListener(e -> {
            valueLabel.setText(String.valueOf(slider.getValue()));
            if (!slider.getValueIsAdjusting()) {
                fireValueChanged();
            }
        });
    }

    public int getSliderValue() {
        return slider.getValue();
    }

    /** Moves the knob (the value listeners are told). */
    public void setSliderValue(int value) {
        slider.setValue(value);
    }

    /** Tells {@code listener} of each value the user settles on. */
    public void addValueListener(ActionListener listener) {
        valueListeners.add(ActionListener.class, listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        slider.setEnabled(enabled);
        valueLabel.setEnabled(enabled);
    }

    private void fireValueChanged() {
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, String.valueOf(slider.getValue()));
        for (ActionListener listener : valueListeners.getListeners(ActionListener.class)) {
            listener.actionPerformed(event);
        }
    }
}
