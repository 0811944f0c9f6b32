package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

import geometry.Transform;

/**
 * A media file attached to a document ({@link MediaDocument}): an image or a video. As a list
 * entry it is a channel that gives the file: it exports by copying the file.
 */
public abstract class MediaItem implements ListItem {

    private final Path path;

    protected MediaItem(Path path) {
        this.path = path.toAbsolutePath().normalize();
    }

    /** The name of the media file. */
    public String getName() {
        Path name = path.getFileName();
        return name == null ? path.toString() : name.toString();
    }

    /** The media file. */
    public Path getPath() {
        return path;
    }

    /** The file name suffixes of this kind of media, lower case, without dot. */
    protected abstract String[] getExtensions();

    /** Whether the file's name has one of the given suffixes. */
    protected static boolean hasExtension(Path file, String[] extensions) {
        Path name = file.getFileName();
        if (name == null) {
            return false;
        }
        String n = name.toString().toLowerCase(Locale.ROOT);
        for (String e : extensions) {
            if (n.endsWith("." + e)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getLabel() {
        return getName();
    }

    @Override
    public Messages getSchema() {
        return DEFAULT_MESSAGES;
    }

    @Override
    public ArchiveFilter[] getFilters() {
        String[] extensions = getExtensions();
        ArchiveFilter[] filters = new ArchiveFilter[extensions.length];
        for (int i = 0; i < extensions.length; i++) {
            filters[i] = new ArchiveFilter(extensions[i]);
        }
        return filters;
    }

    @Override
    public Kind getKind() {
        return Kind.EXPORT;
    }

    /** Whether the file is there. */
    @Override
    public boolean hasData() {
        return Files.isRegularFile(path);
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

    /** Whether the location selects this media file. */
    @Override
    public boolean accepts(Location location) {
        return location != null && location.matches(path.toFile());
    }

    /** Whether the location selects files of this kind of media. */
    @Override
    public boolean matches(Location location) {
        if (location == null || location.getSuffix() == null) {
            return false;
        }
        String suffix = location.getSuffix().toLowerCase(Locale.ROOT);
        if (suffix.startsWith(".")) {
            suffix = suffix.substring(1);
        }
        for (String e : getExtensions()) {
            if (e.equals(suffix)) {
                return true;
            }
        }
        return false;
    }

    /** A media file is no document: nothing is read. */
    @Override
    public Document3 resolve(ImportRequest request) {
        return null;
    }

    /** Copies the media file to the given file. */
    @Override
    public boolean export(File file, Document2 document, Reporter reporter, Transform transform) {
        try {
            Files.copy(path, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            if (reporter != null) {
                reporter.report(getName(), e.getMessage());
            }
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((MediaItem) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return getName();
    }
}
