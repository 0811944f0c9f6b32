package unnamed;

/**
 * Where the parts of a descriptor file lie. Such a file is either plain XML, or starts with a
 * header line (tag, data format, content length), then holds the XML content and after it the
 * data in that format. See {@link XmlFiles}.
 */
public class FileInfo {

    /** The tag of the header line, or null for a plain XML file. */
    public String header;

    /** The format of the data after the content, or null for a plain XML file. */
    public String format;

    /** Bytes of XML content. */
    public long contentLength;

    /** Bytes of the whole file. */
    public long fileLength;

    /** Bytes of the header line (0 for a plain XML file). */
    long headerLength;

    /** Where the data after the content starts. */
    long dataOffset() {
        return headerLength + contentLength;
    }
}
