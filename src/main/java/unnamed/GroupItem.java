package unnamed;

import java.io.File;

/**
 * A form of model file that an import reads into a group of the layer tree, with what the import
 * dialog may offer for it.
 */
public interface GroupItem extends StorageItem {

    /** The file format read. */
    FileFormat getFormat();

    /** Whether its files hold a hierarchy of groups, which the import may keep. */
    boolean canIncludeSubfolders();

    /** Whether the file is of this form. */
    boolean hasSourceFormat(File file);

    /** Whether its files give coordinates without a unit, so the user says which unit they are in. */
    boolean usesUnits();

    /** Whether an import of such a file may replace what an earlier import of it brought in. */
    boolean supportsOverwrite();
}
