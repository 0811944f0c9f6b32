package unnamed;

import java.util.function.Function;

import javax.swing.JSlider;

/**
 * A slider over decimal values: {@code min} to {@code max} in steps of {@code step}. The
 * underlying int value counts the steps from {@code min}.
 */
public class DoubleSlider extends JSlider {

    private static final long serialVersionUID = 1L;

    private final double min;
    private final double step;

    public DoubleSlider(double min, double max, double step) {
        super(0, (int) Math.round((max - min) / step));
        this.min = min;
        this.step = step;
    }

    /** Turns an int value of the slider into the decimal value it stands for. */
    public Function<Integer, Double> valueMapper() {
        return steps -> min + steps * step;
    }

    public double getDoubleValue() {
        return valueMapper().apply(getValue());
    }

    /** Moves the knob to the step nearest to {@code value}. */
    public void setDoubleValue(double value) {
        setValue((int) Math.round((value - min) / step));
    }
}
