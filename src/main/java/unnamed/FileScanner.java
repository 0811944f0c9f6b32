package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

/** Finds the image files to bring into a project, each with the place it goes to. */
public final class FileScanner {

    private FileScanner() {
    }

    /**
     * The image files (PNG or JPG) at a path: the file itself when it is one, else those in its
     * folder, and with {@code recursive} those in the folders below. Each goes to the same place
     * under {@code targetRoot} as it has under the folder that was scanned.
     *
     * @throws IOException if a folder can not be read
     */
    public static List<FileEntry> scan(Path start, boolean recursive, Path targetRoot) throws IOException {
        List<FileEntry> entries = new ArrayList<>();
        if (start == null) {
            return entries;
        }
        if (Files.isRegularFile(start) && isImage(start)) {
            entries.add(new FileEntry(new PhotoSource(start), targetRoot.resolve(start.getFileName().toString())));
            return entries;
        }
        Path folder = Files.isDirectory(start) ? start : start.toAbsolutePath().getParent();
        if (folder == null) {
            return entries;
        }
        try (Stream<Path> files = recursive ? Files.walk(folder) : Files.list(folder)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile).filter(FileScanner::isImage)
                    .sorted()::iterator) {
                entries.add(new FileEntry(new PhotoSource(file), targetRoot.resolve(folder.relativize(file).toString())));
            }
        }
        return entries;
    }

    private static boolean isImage(Path file) {
        String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
        for (ImageFormat format : new ImageFormat[] { ImageFormat.PNG, ImageFormat.JPG }) {
            if (name.endsWith(format.getExtension().toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }
}
