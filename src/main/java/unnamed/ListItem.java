package unnamed;

import java.io.File;

import geometry.Transform;

/**
 * A format channel of the import and export lists: a kind of file the program reads or writes,
 * with its file filters and the import and export of a document.
 */
public interface ListItem {

    /** The texts of a channel without its own. */
    Messages DEFAULT_MESSAGES = Messages.DEFAULT;

    /** The name shown in the lists, or null. */
    String getLabel();

    /** The texts of the channel's messages. */
    Messages getSchema();

    /** The file kinds the channel handles. */
    ArchiveFilter[] getFilters();

    /** The name of the channel's type of data. */
    String getTypeName();

    Kind getKind();

    /** Whether the channel has data to give. */
    boolean hasData();

    boolean isReadOnly();

    /** Whether the channel can read from the location. */
    boolean accepts(Location location);

    /** Whether the location is of the channel's kind of file. */
    boolean matches(Location location);

    /** Reads the requested file into a document, or gives null. */
    Document3 resolve(ImportRequest request);

    /** Writes the document to the file, placed by the transform; problems go to the reporter. */
    boolean export(File file, Document2 document, Reporter reporter, Transform transform);

    /** Whether this installation can use the channel. */
    boolean isSupported();

    /** Whether the lists offer the channel as usable (shown dimmed otherwise). */
    default boolean isAvailable() {
        return isSupported();
    }
}
