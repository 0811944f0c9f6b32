package unnamed;

import java.util.function.Function;

import javax.swing.JSlider;

/** Shows the value of a slider while it changes (in its tool tip). */
public final class ComponentBinder {

    private ComponentBinder() {
    }

    /** Shows the slider's value as it is. */
    public static void bind(JSlider slider) {
        SliderUtil.installFormatter(slider, String::valueOf);
    }

    /** Shows the slider's value as {@code display} gives it (e.g. a quantity with its unit). */
    public static void bind(JSlider slider, Function<Integer, ?> display) {
        SliderUtil.installFormatter(slider, value -> String.valueOf(display.apply(value)));
    }
}
