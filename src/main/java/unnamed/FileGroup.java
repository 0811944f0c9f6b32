package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A named group of files of the project (documents and layer groups) that are assigned to a
 * target together; its menu is {@link GroupMenu}.
 */
public class FileGroup implements DrawableItem {

    private final String name;
    private final List<FileOptions> files;

    public FileGroup(String name, List<? extends FileOptions> files) {
        this.name = name == null ? "" : name;
        this.files = new ArrayList<>(files);
    }

    public String getName() {
        return name;
    }

    /** The files of the group, in order. */
    public List<FileOptions> getFiles() {
        return Collections.unmodifiableList(files);
    }

    @Override
    public String toString() {
        return name;
    }
}
