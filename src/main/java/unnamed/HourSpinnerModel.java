package unnamed;

/** The spinner of the hours (0 to 23) of a {@link DateTimeDialog}; it wraps around at both ends. */
class HourSpinnerModel extends WrappingSpinnerModel {

    private static final long serialVersionUID = 1L;

    HourSpinnerModel(DateTimeDialog owner, int value) {
        super(owner, value, 23);
    }
}
