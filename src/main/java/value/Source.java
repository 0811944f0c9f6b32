package value;

import java.io.IOException;
import java.io.InputStream;

/** Something a property's content can be read from; each call opens a fresh stream. */
@FunctionalInterface
public interface Source {
    InputStream openStream() throws IOException;
}
