package unnamed;

/** The spinner of the seconds (0 to 59) of a {@link DateTimeDialog}; it wraps around at both ends. */
class SecondSpinnerModel extends WrappingSpinnerModel {

    private static final long serialVersionUID = 1L;

    SecondSpinnerModel(DateTimeDialog owner, int value) {
        super(owner, value, 59);
    }
}
