package unnamed;

import java.util.function.Function;

import javax.swing.JSlider;

/** {@link SliderUtil} under the name some panels use. */
public final class SliderUtils {

    private SliderUtils() {
    }

    /** Same as {@link SliderUtil#installFormatter(JSlider, Function)}. */
    public static void setValueFormatter(JSlider slider, Function<Integer, String> formatter) {
        SliderUtil.installFormatter(slider, formatter);
    }
}
