package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * Writes new XML content for a descriptor file ({@link XmlFiles}) into a temporary file beside
 * it. The header line (with a content length to be recorded by {@link XmlFiles#writeInfo}) is
 * written first; on close the data after the old content is copied behind the new content and
 * the temporary file replaces the file.
 */
public class TempFileOutput extends OutputStream {

    private final File file;
    private final FileInfo oldInfo;
    private final Path temp;
    private final OutputStream out;
    private boolean closed;

    public TempFileOutput(File file, String header, String format) throws IOException {
        this.file = file;
        this.oldInfo = XmlFiles.readInfo(file);
        this.temp = Files.createTempFile(file.getAbsoluteFile().toPath().getParent(), file.getName(), ".tmp");
        this.out = new BufferedOutputStream(Files.newOutputStream(temp));
        if (header != null) {
            out.write(XmlFiles.headerLine(header, format, 0));
        }
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void close() throws IOException {
        if (closed) {
            return;
        }
        closed = true;
        try {
            try (OutputStream stream = out) {
                copyData();
            }
            Files.move(temp, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        finally {
            Files.deleteIfExists(temp);
        }
    }

    /** Copies the data after the old content to the new file. */
    private void copyData() throws IOException {
        long remaining = oldInfo.fileLength - oldInfo.dataOffset();
        if (remaining <= 0) {
            return;
        }
        byte[] buffer = new byte[8192];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(oldInfo.dataOffset());
            while (remaining > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, remaining));
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                remaining -= n;
            }
        }
    }
}
