package unnamed;

import javax.swing.JComponent;

/**
 * An editor of a quantity: its input ({@link MeasureSlider}, which is also the editor's panel)
 * and the measure the user entered.
 */
public class QuantityEditor {

    private final AxisPosition kind;
    private final String name;
    private final MeasureSlider input;

    /**
     * @param kind   the kind of quantity (a length, an angle, ...)
     * @param unit   the unit of the amount
     * @param amount the amount shown first
     * @param name   the name of the quantity (the input's name)
     */
    public QuantityEditor(AxisPosition kind, TypeInfo unit, double amount, String name) {
        this.kind = kind;
        this.name = name;
        this.input = new MeasureSlider(unit, amount);
        input.setName(name);
    }

    /** The amount the user entered, in the editor's unit. */
    public Measure<Double> getMeasure() {
        return input.getMeasure();
    }

    /** The input component. */
    public JComponent getInput() {
        return input;
    }

    /** The editor's component: its input. */
    public JComponent getPanel() {
        return input;
    }

    @Override
    public String toString() {
        return name + " (" + kind + ")";
    }
}
