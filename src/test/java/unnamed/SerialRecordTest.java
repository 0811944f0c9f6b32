/*
 * Checks that a serial record writes its fields to a data stream as one semicolon-separated line,
 * and that writeTo returns false rather than throwing when the stream fails.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.jupiter.api.Test;

/** A serial record is written as one separated line, and a failed write is reported as failed. */
class SerialRecordTest {

    private final SerialRecord record = new SerialRecord("n", "t", "v", new Owner() {
        @Override
        public String getPath() {
            return "p";
        }

        @Override
        public String getLabel() {
            return "l";
        }
    });

    @Test
    void writesTheRecordAsOneLine() {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        assertTrue(record.writeTo(new DataOutputStream(bytes)));
        // The order is first argument, owner label, owner path, second and third arguments, each
        // followed by a semicolon, then a newline.
        assertEquals("n;l;p;t;v;\n", bytes.toString());
    }

    @Test
    void aFailedWriteIsNotReportedAsWritten() {
        // Throws on every byte, so the record's very first write fails.
        final OutputStream failing = new OutputStream() {
            @Override
            public void write(final int b) throws IOException {
                throw new IOException("disk full");
            }
        };
        assertFalse(record.writeTo(new DataOutputStream(failing)));
    }
}
