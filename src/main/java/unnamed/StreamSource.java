package unnamed;

import java.io.DataInputStream;

/** A binary stream of a project file whose document type number was read already. */
public class StreamSource {

    private final int id;
    private final DataInputStream stream;

    public StreamSource(int id, DataInputStream stream) {
        this.id = id;
        this.stream = stream;
    }

    /** The type number read from the stream. */
    public int getId() {
        return id;
    }

    /** The stream, just after the type number. */
    public DataInputStream getStream() {
        return stream;
    }
}
