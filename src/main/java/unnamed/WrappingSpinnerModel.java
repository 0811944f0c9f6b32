package unnamed;

import javax.swing.SpinnerNumberModel;

/** A spinner of a {@link DateTimeDialog} for a time field from 0 to a maximum; it wraps around at both ends. */
class WrappingSpinnerModel extends SpinnerNumberModel {

    private static final long serialVersionUID = 1L;

    private final DateTimeDialog owner;
    private final int max;

    WrappingSpinnerModel(DateTimeDialog owner, int value, int max) {
        super(Math.max(0, Math.min(max, value)), 0, max, 1);
        this.owner = owner;
        this.max = max;
    }

    /** The dialog the spinner belongs to. */
    DateTimeDialog getOwner() {
        return owner;
    }

    @Override
    public Object getNextValue() {
        int value = ((Number) getValue()).intValue();
        return value >= max ? 0 : value + 1;
    }

    @Override
    public Object getPreviousValue() {
        int value = ((Number) getValue()).intValue();
        return value <= 0 ? max : value - 1;
    }
}
