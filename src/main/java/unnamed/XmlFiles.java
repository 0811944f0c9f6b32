package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Reads and writes descriptor files: plain XML, or a header line {@code tag TAB format TAB length}
 * (the length zero-padded to a fixed width, so it can be rewritten in place), then that many
 * bytes of XML, then data in the named format up to the end of the file.
 */
public final class XmlFiles {

    private static final char SEPARATOR = '\t';
    private static final int LENGTH_DIGITS = 20;
    private static final int MAX_HEADER_LINE = 1024;

    private XmlFiles() {
    }

    /** The header line for a tag, a data format and a content length. */
    static byte[] headerLine(String header, String format, long contentLength) {
        String length = String.format("%0" + LENGTH_DIGITS + "d", contentLength);
        return (header + SEPARATOR + (format == null ? "" : format) + SEPARATOR + length + "\n")
                .getBytes(StandardCharsets.UTF_8);
    }

    /** Reads where the parts of the file lie. */
    public static FileInfo readInfo(File file) throws IOException {
        FileInfo info = new FileInfo();
        info.fileLength = file.length();
        byte[] start = new byte[(int) Math.min(MAX_HEADER_LINE, info.fileLength)];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(start);
        }
        int end = 0;
        while (end < start.length && start[end] != '\n') {
            end++;
        }
        String[] fields = end < start.length
                ? new String(start, 0, end, StandardCharsets.UTF_8).split(String.valueOf(SEPARATOR), -1)
                : new String[0];
        if (fields.length == 3 && fields[2].length() == LENGTH_DIGITS && fields[2].chars().allMatch(Character::isDigit)) {
            info.header = fields[0];
            info.format = fields[1];
            info.contentLength = Long.parseLong(fields[2]);
            info.headerLength = end + 1;
        }
        else {
            info.contentLength = info.fileLength;
        }
        return info;
    }

    /** The XML content of the file. */
    public static byte[] readContent(File file, FileInfo info) throws IOException {
        byte[] content = new byte[Math.toIntExact(info.contentLength)];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(info.headerLength);
            in.readFully(content);
        }
        return content;
    }

    /** Parses XML content; null (and a logged error) when it is not well-formed XML. */
    public static Document parse(byte[] content) {
        try (InputStream in = new ByteArrayInputStream(content)) {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        }
        catch (ParserConfigurationException | SAXException | IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return null;
        }
    }

    /** Records the content length in the file's header line (a plain XML file has none). */
    public static void writeInfo(File file, FileInfo info) throws IOException {
        if (info.header == null) {
            return;
        }
        byte[] line = headerLine(info.header, info.format, info.contentLength);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.seek(0);
            out.write(line);
        }
        info.headerLength = line.length;
        info.fileLength = file.length();
    }
}
