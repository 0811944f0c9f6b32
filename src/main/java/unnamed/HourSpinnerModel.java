package unnamed;

import javax.swing.SpinnerNumberModel;

/** The spinner of the hours (0 to 23) of a {@link DateTimeDialog}; it wraps around at both ends. */
class HourSpinnerModel extends SpinnerNumberModel {

    private static final long serialVersionUID = 1L;

    private final DateTimeDialog owner;

    HourSpinnerModel(DateTimeDialog owner, int value) {
        super(Math.max(0, Math.min(23, value)), 0, 23, 1);
        this.owner = owner;
    }

    /** The dialog the spinner belongs to. */
    DateTimeDialog getOwner() {
        return owner;
    }

    @Override
    public Object getNextValue() {
        int value = ((Number) getValue()).intValue();
        return value >= 23 ? 0 : value + 1;
    }

    @Override
    public Object getPreviousValue() {
        int value = ((Number) getValue()).intValue();
        return value <= 0 ? 23 : value - 1;
    }
}
