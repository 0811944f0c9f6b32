package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

/** A kind of file known by its extension (given without the dot), e.g. the files of one export. */
public class FileExtension implements FileMatcher {

    private final String extension;

    public FileExtension(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }

    @Override
    public String getSuffix() {
        return "." + extension;
    }

    /** Whether the path's file is of this kind (see {@link #matches(File)}). */
    public boolean accepts(Path path) {
        return path != null && matches(path.toFile());
    }

    @Override
    public boolean matches(File file) {
        return file != null && hasExtension(file.getName());
    }

    private boolean hasExtension(String name) {
        return name.toLowerCase(Locale.ROOT).endsWith(getSuffix().toLowerCase(Locale.ROOT));
    }

    /**
     * The file name with this extension: unchanged when it has it already, else with the
     * extension added, after the name's own extension is dropped when {@code replace} is set.
     */
    public String appendTo(String name, boolean replace) {
        if (hasExtension(name)) {
            return name;
        }
        String base = replace ? PathUtil.removeExtension(name) : name;
        return base + getSuffix();
    }

    /** The path with this extension on its file name (see {@link #appendTo}). */
    public Path applyTo(Path path, boolean replace) {
        Path name = path.getFileName();
        return name == null ? path : path.resolveSibling(appendTo(name.toString(), replace));
    }

    /** The extension of the file's name (without the dot; empty when the name has none). */
    public static FileExtension of(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return new FileExtension(dot < 0 ? "" : name.substring(dot + 1));
    }

    /** The extensions (without the dot) of the given kinds of file. */
    public static String[] toExtensions(List<FileExtension> extensions) {
        return extensions.stream().map(FileExtension::getExtension).toArray(String[]::new);
    }

    /** Two kinds of file are the same when their extensions are, whatever the case. */
    @Override
    public boolean equals(Object other) {
        return other instanceof FileExtension
                && extension.equalsIgnoreCase(((FileExtension) other).extension);
    }

    @Override
    public int hashCode() {
        return extension.toLowerCase(Locale.ROOT).hashCode();
    }

    @Override
    public String toString() {
        return getSuffix();
    }
}
