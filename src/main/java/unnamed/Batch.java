package unnamed;

/** Consecutive records of a stream of a capture file, read together by {@link SampleReader#nextBatch}. */
public class Batch {

    /** The number of records in the batch. */
    public final int size;

    private final Sample[] samples;

    Batch(Sample[] samples, int size) {
        this.samples = samples;
        this.size = size;
    }

    /** The record at that place of the batch (0 to size - 1). */
    public Sample get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(index);
        }
        return samples[index];
    }

    /** The value of the named field of the record at that place. */
    public Number value(int index, String field) {
        return get(index).value(field);
    }
}
