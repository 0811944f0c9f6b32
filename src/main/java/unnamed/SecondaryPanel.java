package unnamed;

import java.util.function.DoubleConsumer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

import net.miginfocom.swing.MigLayout;

/**
 * The navigation tab of the display settings dialog: the zoom and pan speeds with which the
 * user moves through the document's views, horizontally (primary) and vertically (secondary).
 * The speeds belong to the application ({@link App2#getPreferences()}) and are shared by all
 * views; a speed is saved to the user's settings file once its slider is let go.
 */
public class SecondaryPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /** Pan speeds are shown in hundredths. */
    private static final double PAN_SCALE = 100.0;

    /** @param document the document whose views are navigated */
    public SecondaryPanel(DocumentView2 document) {
        setLayout(new MigLayout("", "[right][grow,fill]", ""));
        App2 app = App2.getInstance();
        if (app == null) {
            add(new JLabel(Messages.get("The navigation speeds can be set once the program has started.")), "span 2");
            return;
        }
        addSlider("Zoom speed (horizontal)", 1, 100, app.getPrimaryZoom(), 1.0, v -> app.setPrimaryZoom(v, true));
        addSlider("Zoom speed (vertical)", 1, 100, app.getSecondaryZoom(), 1.0, v -> app.setSecondaryZoom(v, true));
        addSlider("Pan speed (horizontal)", 1, 100, app.getPrimaryPanSpeed(), PAN_SCALE, v -> app.setPrimaryPanSpeed(v, true));
        addSlider("Pan speed (vertical)", 1, 100, app.getSecondaryPanSpeed(), PAN_SCALE, v -> app.setSecondaryPanSpeed(v, true));
    }

    private void addSlider(String label, int min, int max, double value, double scale, DoubleConsumer apply) {
        add(new JLabel(Messages.get(label)));
        int position = (int) Math.round(value * scale);
        JSlider slider = new JSlider(min, max, Math.max(min, Math.min(max, position)));
        slider.setMajorTickSpacing((max - min + 1) / 4);
        slider.setPaintTicks(true);
        slider.addChangeListener(e -> {
            if (!slider.getValueIsAdjusting()) {
                apply.accept(slider.getValue() / scale);
            }
        });
        add(slider, "wrap");
    }
}
