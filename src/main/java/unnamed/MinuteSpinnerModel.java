package unnamed;

import javax.swing.SpinnerNumberModel;

/** The spinner of the minutes (0 to 59) of a {@link DateTimeDialog}; it wraps around at both ends. */
class MinuteSpinnerModel extends SpinnerNumberModel {

    private static final long serialVersionUID = 1L;

    private final DateTimeDialog owner;

    MinuteSpinnerModel(DateTimeDialog owner, int value) {
        super(Math.max(0, Math.min(59, value)), 0, 59, 1);
        this.owner = owner;
    }

    /** The dialog the spinner belongs to. */
    DateTimeDialog getOwner() {
        return owner;
    }

    @Override
    public Object getNextValue() {
        int value = ((Number) getValue()).intValue();
        return value >= 59 ? 0 : value + 1;
    }

    @Override
    public Object getPreviousValue() {
        int value = ((Number) getValue()).intValue();
        return value <= 0 ? 59 : value - 1;
    }
}
