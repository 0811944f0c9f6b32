package unnamed;

import java.io.File;
import java.nio.file.Path;

/**
 * Finds the files of the program's folders.
 */
public final class FileLocator {

    /**
     * A leftover of the obfuscator: the flow flag that the project dialog reads to choose its
     * branches. It is set, the value under which the dialog takes its normal path.
     */
    private static boolean flowFlag = true;

    private FileLocator() {
    }

    /** The flow flag (normally set). */
    public static boolean flowFlag() {
        return flowFlag;
    }

    /** The opposite of the flow flag (normally not set). */
    public static boolean altFlowFlag() {
        return !flowFlag;
    }

    public static void setFlowFlag(final boolean value) {
        flowFlag = value;
    }

    /**
     * The profile file of a project: the file itself when a file is given, else the profile file of
     * the folder (which may not exist yet).
     *
     * @param create whether a missing profile file of a folder is written
     */
    public static File findProfileFile(final File fileOrFolder, final boolean create) {
        if (fileOrFolder == null) {
            return null;
        }
        if (fileOrFolder.isFile()) {
            return fileOrFolder;
        }
        final PlayerProfile profile = create ? PlayerProfile.load(fileOrFolder.toPath(), true)
                : new PlayerProfile(fileOrFolder.toPath());
        return profile.getSettingKey().toFile();
    }

    /** The file of the given name in the folder, creating the folder if it is missing. */
    public static File resolveFile(final Path directory, final String name) {
        final File folder = directory.toFile();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            Log.logger.warn("Cannot create folder " + folder);
        }
        return new File(folder, name);
    }
}
