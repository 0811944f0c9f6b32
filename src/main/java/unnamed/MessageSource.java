package unnamed;

import java.nio.file.Path;

/**
 * What a document of a project file is read from (lines of text, a map of values, a binary
 * stream, or a stream whose type number was read already), with how to read it.
 */
public class MessageSource {

    /** The lines ({@code String[]}), the values ({@link Placement}), the stream ({@code DataInputStream}) or a {@link StreamSource}. */
    public final Object source;
    /** The project's configuration. */
    public final AppConfig2 config;
    /** Whether the text is read into the document (else it is kept as it is). */
    public final boolean verify;
    /** The first and second versions the binary stream was written in (see {@link Item#read}). */
    public final String first;
    public final String second;
    /** The file the stream comes from, or null. */
    public final Path path;

    public MessageSource(Object source, AppConfig2 config, boolean verify, String first, String second, Path path) {
        this.source = source;
        this.config = config;
        this.verify = verify;
        this.first = first;
        this.second = second;
        this.path = path;
    }
}
