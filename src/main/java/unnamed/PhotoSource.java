package unnamed;

import java.nio.file.Path;

/** An image file found outside the project, to be brought into its photo album. */
public class PhotoSource {

    private final Path file;

    public PhotoSource(Path file) {
        this.file = file;
    }

    public Path getFile() {
        return file;
    }

    /** The key the album knows a photo by: the image's file name. */
    public String getKey() {
        return file.getFileName().toString();
    }

    /** The name shown to the user: the file's path. */
    public String getDisplayName() {
        return file.toString();
    }

    @Override
    public String toString() {
        return getDisplayName();
    }
}
