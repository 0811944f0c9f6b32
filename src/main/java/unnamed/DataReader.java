package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a timeline session's state file: a header line (see {@link FormUtil#writeHeader}),
 * then the stored entries (see {@link ExportPart#write}) up to the end of the stream. A file
 * that ends inside an entry is damaged: reading it fails.
 */
public class DataReader implements Closeable {

    private final PushbackInputStream source;
    private final DataInputStream in;
    private String header;

    public DataReader(InputStream stream) {
        this.source = new PushbackInputStream(stream);
        this.in = new DataInputStream(source);
    }

    /** Reads the header line (once; later calls give the same line). */
    public String readHeader() throws IOException {
        if (header == null) {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int b = in.read();
            while (b != -1 && b != '\n') {
                line.write(b);
                b = in.read();
            }
            header = line.toString(StandardCharsets.ISO_8859_1);
        }
        return header;
    }

    /**
     * Reads the entries that follow the header, up to the end of the stream.
     *
     * @throws EOFException if the stream ends inside an entry
     */
    public List<ExportPart> readParts() throws IOException {
        readHeader();
        List<ExportPart> parts = new ArrayList<>();
        int next;
        while ((next = source.read()) != -1) {
            source.unread(next);
            parts.add(ExportPart.read(in));
        }
        return parts;
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
