package unnamed;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.jogamp.vecmath.Matrix4d;

/** Writes the serial export: one tab-separated record per document (type, name, transform). */
public class Writer2 implements Closeable {

    private final BufferedWriter writer;

    public Writer2(File file) throws IOException {
        this.writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8);
    }

    /** Writes one record: the type and the name, then the 16 values of the transform, row by row. */
    public void writeRecord(String type, String name, Matrix4d transform) throws IOException {
        StringBuilder line = new StringBuilder(type).append('\t').append(name);
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 4; column++) {
                line.append('\t').append(transform.getElement(row, column));
            }
        }
        writer.write(line.toString());
        writer.newLine();
    }

    @Override
    public void close() throws IOException {
        writer.close();
    }
}
