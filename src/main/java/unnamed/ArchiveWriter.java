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

import org.apache.commons.io.FilenameUtils;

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

    // ----- exports of items

    /** The separator of an item table when none is given. */
    public static final String DEFAULT_SEPARATOR = ";";

    /**
     * Writes an archive of items: one entry per item with its record ({@code name = value}
     * lines: id, name, kind, then its values), as {@link DacImporter} reads them back.
     *
     * @param items the items
     * @param path the file the user chose (the entries are named after it)
     * @param archive the archive to write
     * @return null on success, else what went wrong
     */
    public static String exportArchive(final List<Item> items, final String path, final String archive) {
        final Path chosen = Path.of(path);
        final String base = FilenameUtils.removeExtension(String.valueOf(chosen.getFileName()));
        final ArchiveWriter writer = new ArchiveWriter(chosen);
        int number = 0;
        for (final Item item : items) {
            number++;
            final StringBuilder record = new StringBuilder();
            record.append("id = ").append(item.getId()).append('\n');
            record.append("name = ").append(item.getName()).append('\n');
            record.append("kind = ").append(item.getKind()).append('\n');
            for (final Map.Entry<Object, Object> value : item.createInfo().entrySet()) {
                record.append(value.getKey()).append(" = ").append(value.getValue()).append('\n');
            }
            writer.addEntry(base + "/" + String.format("%04d", number) + "_" + safeName(item.getLabel()) + ".txt",
                    record.toString());
        }
        try {
            return writer.writeTo(Path.of(archive)) ? null : "archive not written: " + archive;
        }
        catch (final IOException | RuntimeException e) {
            Log.logger.error(Log.stackTrace(e));
            return "archive not written: " + archive + ": " + e.getMessage();
        }
    }

    /**
     * Writes a table of items: a header of the columns, then a row per item with its value of
     * each column (one of its values, see {@link Item#createInfo}, else its property, else its
     * id, name or kind for those columns).
     *
     * @param items the items
     * @param columns the value keys of the columns
     * @param file the file to write (replaced)
     * @param separator the column separator (empty: {@link #DEFAULT_SEPARATOR})
     * @return whether the table was written
     */
    public static boolean exportTable(final List<Item> items, final String[] columns, final String file,
            final String separator) {
        final String sep = separator == null || separator.isEmpty() ? DEFAULT_SEPARATOR : separator;
        final StringBuilder text = new StringBuilder(String.join(sep, columns)).append('\n');
        for (final Item item : items) {
            final Placement values = item.createInfo();
            for (int i = 0; i < columns.length; i++) {
                if (i > 0) {
                    text.append(sep);
                }
                text.append(cell(item, values, columns[i]).replace(sep, " "));
            }
            text.append('\n');
        }
        try {
            final Path target = Path.of(file);
            if (target.getParent() != null) {
                Files.createDirectories(target.getParent());
            }
            Files.write(target, text.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        }
        catch (final IOException | RuntimeException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }

    private static String cell(final Item item, final Placement values, final String column) {
        Object value = values.get(column);
        if (value == null) {
            value = item.getProperty(column);
        }
        if (value == null) {
            switch (column) {
                case "id":
                    return item.getId();
                case "name":
                    return item.getName();
                case "kind":
                    return item.getKind();
                default:
                    return "";
            }
        }
        return String.valueOf(value);
    }

    private static String safeName(final String name) {
        final String text = name == null || name.isEmpty() ? "item" : name;
        return text.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
    }
}
