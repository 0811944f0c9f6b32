package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a timeline session's state file: a header line (see {@link FormUtil#writeHeader}),
 * then the stored entries (see {@link ExportPart#write}) up to the end of the stream.
 */
public class DataReader implements Closeable {

    private final DataInputStream in;
    private String header;

    public DataReader(InputStream stream) {
        this.in = new DataInputStream(stream);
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

    /** Reads the entries that follow the header, up to the end of the stream. */
    public List<ExportPart> readParts() throws IOException {
        readHeader();
        List<ExportPart> parts = new ArrayList<>();
        while (true) {
            ExportPart part;
            try {
                part = ExportPart.read(in);
            } catch (EOFException end) {
                return parts;
            }
            parts.add(part);
        }
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
