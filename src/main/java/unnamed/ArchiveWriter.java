package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Writes a zip archive of a folder (the project backup): the files of the folders added, named
 * relative to a base folder, and text entries, through a {@link ZipArchive}.
 */
public class ArchiveWriter {

    private final Path source;
    private Path baseDir;
    private final Map<String, String> entries = new LinkedHashMap<>();
    private final List<Path> directories = new ArrayList<>();

    private ArchiveWriter(final Path source) {
        this.source = source;
        this.baseDir = source;
    }

    /** A writer for an archive of the given folder. */
    public static ArchiveWriter forDirectory(final File directory) {
        return new ArchiveWriter(directory.toPath());
    }

    /** An existing archive, or null if there is none at the path. */
    public static ArchiveWriter open(final Path archive) {
        return Files.isRegularFile(archive) ? new ArchiveWriter(archive) : null;
    }

    /** The name of the archive or folder. */
    public String getName() {
        return String.valueOf(source.getFileName());
    }

    /** The size of the archive or folder in bytes. */
    public long getSize() throws IOException {
        if (Files.isRegularFile(source)) {
            return Files.size(source);
        }
        try (Stream<Path> files = Files.walk(source)) {
            long size = 0;
            for (final Path file : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                size += Files.size(file);
            }
            return size;
        }
    }

    /** Sets the folder that the names of the archived files are relative to. */
    public void setBaseDir(final Path baseDir) {
        this.baseDir = baseDir;
    }

    /** Adds a text entry. */
    public void addEntry(final String name, final String content) {
        entries.put(name, content);
    }

    /** Adds the files of a folder and of its subfolders. */
    public void addDirectory(final Path directory) {
        directories.add(directory);
    }

    /**
     * Writes the archive, replacing the file at the path.
     *
     * @return true if every entry was written
     */
    public boolean writeTo(final Path archive) throws IOException {
        Files.deleteIfExists(archive);
        if (archive.getParent() != null) {
            Files.createDirectories(archive.getParent());
        }
        try (ZipArchive zip = new ZipArchive(archive, MountOption.CREATE, MountOption.AUTO_MOUNT)) {
            for (final Map.Entry<String, String> entry : entries.entrySet()) {
                try (OutputStream out = zip.newOutputStream(WriteMode.REPLACE, entry.getKey())) {
                    out.write(entry.getValue().getBytes(StandardCharsets.UTF_8));
                }
            }
            for (final Path directory : directories) {
                try (Stream<Path> walk = Files.walk(directory)) {
                    for (final Path file : walk.filter(Files::isRegularFile).collect(Collectors.toList())) {
                        final Path relative = baseDir.relativize(file);
                        final String[] members = new String[relative.getNameCount()];
                        for (int i = 0; i < members.length; i++) {
                            members[i] = relative.getName(i).toString();
                        }
                        final Path folder = zip.resolvePath(members).getParent();
                        if (folder != null) {
                            Files.createDirectories(folder);
                        }
                        try (OutputStream out = zip.newOutputStream(WriteMode.REPLACE, members)) {
                            Files.copy(file, out);
                        }
                    }
                }
            }
        }
        return Files.isRegularFile(archive);
    }
}
