package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** Where an indexing run finds its sources. */
public enum IndexMode {

    /** One PTS file, or the PTS files of a folder. */
    PTS,
    /** The scans given one by one in the settings, else the input file. */
    E57,
    /** Every file under the input folder; those that are not point files are left out. */
    LOCATORS,
    /** The sources given one by one in the settings. */
    MULTI_SOURCE;

    /**
     * The sources of a run; each gets the index the indexer gives its path, or -1 if it can not be
     * read.
     */
    public List<ScanItem> sources(Indexer indexer, MemoryPolicy policy) {
        List<File> files = new ArrayList<>();
        switch (this) {
            case PTS:
                files.addAll(list(policy.inputPath, false));
                files.removeIf(f -> !f.getName().toLowerCase(Locale.ROOT).endsWith(".pts"));
                break;
            case E57:
                if (policy.sources == null || policy.sources.isEmpty()) {
                    files.addAll(list(policy.inputPath, false));
                    break;
                }
                return policy.sources;
            case LOCATORS:
                files.addAll(list(policy.inputPath, true));
                break;
            default:
                return policy.sources != null ? policy.sources : Collections.emptyList();
        }
        List<ScanItem> items = new ArrayList<>();
        for (File file : files) {
            int index = PointReader.canRead(file) ? indexer.lookupPathId(file.getAbsolutePath()) : -1;
            items.add(new ScanItem(file, index));
        }
        return items;
    }

    private static List<File> list(Path input, boolean recursive) {
        if (input == null || !Files.exists(input)) {
            return Collections.emptyList();
        }
        if (!Files.isDirectory(input)) {
            return Collections.singletonList(input.toFile());
        }
        try (Stream<Path> paths = recursive ? Files.walk(input) : Files.list(input)) {
            return paths.filter(Files::isRegularFile).sorted().map(Path::toFile).collect(Collectors.toList());
        } catch (IOException e) {
            Log.logger.error("cannot list " + input + ": " + e.getMessage());
            return Collections.emptyList();
        }
    }

    /**
     * The bounds of the points of the accepted sources as they are stored (lowered by the
     * policy's baseline), widened by the tolerance, as {minX, minY, minZ, maxX, maxY, maxZ}; null
     * if they hold no point.
     */
    public double[] bounds(List<ScanItem> items, MemoryPolicy policy) {
        double[] result = null;
        for (ScanItem item : items) {
            if (!policy.acceptFilter.test(item)) {
                continue;
            }
            double[] b = item.bounds();
            if (b == null) {
                continue;
            }
            if (result == null) {
                result = b.clone();
            } else {
                for (int i = 0; i < 3; i++) {
                    result[i] = Math.min(result[i], b[i]);
                    result[i + 3] = Math.max(result[i + 3], b[i + 3]);
                }
            }
        }
        if (result != null) {
            result[2] -= policy.baseline;
            result[5] -= policy.baseline;
            for (int i = 0; i < 3; i++) {
                result[i] -= policy.tolerance;
                result[i + 3] += policy.tolerance;
            }
        }
        return result;
    }
}
