package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * An I/O error carried out of a stream operation, to be thrown again as it was.
 */
public class WrappedIOException extends UncheckedIOException {

    private static final long serialVersionUID = 1L;

    public WrappedIOException(final IOException cause) {
        super(cause);
    }
}
