package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Packs report files into a zip archive. */
public final class Archiver {

    private Archiver() {
    }

    /**
     * Writes the zip archive {@code zip} holding the file {@code file} and every file below the
     * folder {@code folder} (by their paths relative to it).
     *
     * @return 0 when the archive was written, 1 when it was not
     */
    public static int run(String folder, String file, String zip) {
        Path root = Paths.get(folder);
        Path single = Paths.get(file);
        try (OutputStream out = Files.newOutputStream(Paths.get(zip));
             ZipOutputStream archive = new ZipOutputStream(out)) {
            if (Files.isRegularFile(single)) {
                add(archive, single, single.getFileName().toString());
            }
            if (Files.isDirectory(root)) {
                List<Path> files;
                try (Stream<Path> walk = Files.walk(root)) {
                    files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
                }
                for (Path path : files) {
                    add(archive, path, root.relativize(path).toString().replace('\\', '/'));
                }
            }
            return 0;
        }
        catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return 1;
        }
    }

    private static void add(ZipOutputStream archive, Path path, String name) throws IOException {
        archive.putNextEntry(new ZipEntry(name));
        Files.copy(path, archive);
        archive.closeEntry();
    }
}
