package unnamed;

/** One record of a stream of a capture file ({@link ProjectFile}): a {@link Row} read by a {@link SampleReader}. */
public class Sample extends Row {

    public Sample(Layout layout) {
        super(layout);
    }

    /** The value of the named field. */
    public Number value(String field) {
        return getByName(field);
    }
}
