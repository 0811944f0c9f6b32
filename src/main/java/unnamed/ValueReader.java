package unnamed;

import java.util.NoSuchElementException;
import java.util.function.Supplier;

/** Reads a known number of values of one field from a data buffer. */
public class ValueReader {

    private final Supplier<Number> source;
    private final int count;
    private int read;

    public ValueReader(Supplier<Number> source, int count) {
        this.source = source;
        this.count = count;
    }

    /** The number of values this reader gives. */
    public int getCount() {
        return count;
    }

    public boolean hasNext() {
        return read < count;
    }

    public Number next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        read++;
        return value();
    }

    /** Reads the next value from the buffer. */
    protected Number value() {
        return source.get();
    }
}
