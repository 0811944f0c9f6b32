package unnamed;

import java.util.function.Function;

import javax.swing.JSlider;

/** Helpers for sliders. */
public final class SliderUtil {

    private SliderUtil() {
    }

    /**
     * Shows the slider's value, written by {@code formatter}, in its tool tip (after the
     * tool tip the slider has now), and keeps it up to date while the value changes.
     */
    public static void installFormatter(JSlider slider, Function<Integer, String> formatter) {
        final String description = slider.getToolTipText();
        Runnable update = () -> {
            String value = formatter.apply(slider.getValue());
            slider.setToolTipText(description == null || description.isEmpty() ? value : description + ": " + value);
        };
        slider.addChangeListener(e -> update.run());
        update.run();
    }
}
