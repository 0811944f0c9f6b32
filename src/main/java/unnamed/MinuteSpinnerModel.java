package unnamed;

/** The spinner of the minutes (0 to 59) of a {@link DateTimeDialog}; it wraps around at both ends. */
class MinuteSpinnerModel extends WrappingSpinnerModel {

    private static final long serialVersionUID = 1L;

    MinuteSpinnerModel(DateTimeDialog owner, int value) {
        super(owner, value, 59);
    }
}
