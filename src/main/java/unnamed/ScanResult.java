package unnamed;

import java.nio.file.Path;
import java.util.List;

/** The sources found for an indexing run, the storage root they are on and their point count. */
public class ScanResult {

    public final List<ScanItem> items;
    public final Path root;
    public final long pointCount;

    public ScanResult(List<ScanItem> items, Path root) {
        this.items = items;
        this.root = root;
        long count = 0;
        if (items != null) {
            for (ScanItem item : items) {
                if (item.index() != -1) {
                    count += item.pointCount();
                }
            }
        }
        this.pointCount = count;
    }
}
