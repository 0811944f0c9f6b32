package unnamed;

import java.io.DataInputStream;
import java.nio.file.Path;
import java.util.List;

/** Reads the items a project file holds (see {@link PacketRegistry}); what is no item is left out. */
public final class ObjectFactory {

    private ObjectFactory() {
    }

    /** The item of a text form (its lines), or null. */
    public static Item fromSettings(List<String> lines, AppConfig2 config) {
        Document2 document = PacketRegistry.readMessage(lines, config);
        return document instanceof Item item ? item : null;
    }

    /**
     * The item of a binary stream (its type number, then its binary form), or null.
     *
     * @param first the version the stream was written in
     * @param second the version of the item's part of it
     * @param path the file the stream comes from, or null
     */
    public static Item read(DataInputStream stream, AppConfig2 config, String first, String second, Path path)
            throws Exception {
        Document2 document = PacketRegistry.readMessage(stream, config, first, second, path);
        return document instanceof Item item ? item : null;
    }
}
