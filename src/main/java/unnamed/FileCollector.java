package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/** Collects the document files of a batch export (files of {@link ReportExporter#lengthValueType}'s kind). */
public final class FileCollector {

    private FileCollector() {
    }

    /**
     * The document files at a path: the file itself, or the files in the folder (and, with
     * {@code recursive}, in its sub-folders), in the order of their paths.
     *
     * @param root the folder the entries' keys are relative to
     * @throws IOException if a folder can not be read
     */
    public static List<ExportEntry> collect(Path path, boolean recursive, Path root) throws IOException {
        List<ExportEntry> entries = new ArrayList<>();
        if (path == null) {
            return entries;
        }
        if (!Files.isDirectory(path)) {
            entries.add(entryOf(path, root));
            return entries;
        }
        try (Stream<Path> files = recursive ? Files.walk(path) : Files.list(path)) {
            files.filter(Files::isRegularFile)
                    .filter(ReportExporter.lengthValueType::accepts)
                    .sorted()
                    .forEach(file -> entries.add(entryOf(file, root)));
        }
        return entries;
    }

    private static ExportEntry entryOf(Path file, Path root) {
        Path absolute = file.toAbsolutePath().normalize();
        Path base = root == null ? null : root.toAbsolutePath().normalize();
        String key = base != null && absolute.startsWith(base) ? base.relativize(absolute).toString() : absolute.toString();
        String name = String.valueOf(file.getFileName());
        return new ExportEntry(new ExportEntry.Item(key, file), AppPaths.stripExtension(name));
    }
}
