package unnamed;

import java.io.File;
import java.nio.file.Path;

/**
 * An item that stands for a folder of data files (a series of measurements kept as files). Its
 * elements are the files in the folder, so it counts in the inspection tools even before it has
 * points of its own.
 */
public class DirectoryItem extends Item {

    /** The number of the type in project files. */
    public static final int TYPE_ID = 3505;

    private Path folder;

    public DirectoryItem(Path folder) {
        super();
        setFolder(folder);
    }

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    public Path getFolder() {
        return folder;
    }

    /** Sets the folder; the item takes its name when it has none. */
    public void setFolder(Path folder) {
        this.folder = folder;
        if (folder != null && folder.getFileName() != null && getName().isEmpty()) {
            setName(folder.getFileName().toString());
        }
    }

    /** The number of files in the folder (0 when there is no folder). */
    @Override
    public int getElementCount() {
        File[] files = folder == null ? null : folder.toFile().listFiles(File::isFile);
        return files == null ? 0 : files.length;
    }
}
