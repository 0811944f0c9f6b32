package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * An archive being written: a zip stream over the given output stream. Each exported item
 * becomes one entry. The caller keeps the output stream; {@link #finish()} completes the
 * archive without closing it.
 */
public class ExportSink2 {

    private final ZipOutputStream zip;

    public ExportSink2(OutputStream out) {
        this.zip = new ZipOutputStream(out);
    }

    /** Sets the archive's comment. */
    public void setComment(String comment) {
        zip.setComment(comment);
    }

    /** Adds an entry with the given bytes. */
    public void putEntry(String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    /** Adds an entry written by {@link ExportPart#write}, one entry after the other. */
    public void putParts(String name, Iterable<ExportPart> parts) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        FormUtil.writeHeader(out);
        for (ExportPart part : parts) {
            part.write(out);
        }
        out.flush();
        putEntry(name, bytes.toByteArray());
    }

    /** Completes the archive; the output stream stays open. */
    public void finish() throws IOException {
        zip.finish();
        zip.flush();
    }
}
