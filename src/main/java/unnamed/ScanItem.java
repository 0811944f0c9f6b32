package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * One source of points of an indexing run: a point file and its index among the sources
 * (-1 for a file the run can not read, which it leaves out). Its point count and bounds are
 * found by one pass over the file, on first use.
 */
public class ScanItem {

    private final File file;
    private final int index;
    private long pointCount = -1;
    private double[] bounds;

    public ScanItem(File file, int index) {
        this.file = file;
        this.index = index;
    }

    public File file() {
        return file;
    }

    public int index() {
        return index;
    }

    public String name() {
        return file.getName();
    }

    /** Number of points in the file (0 if it can not be read). */
    public synchronized long pointCount() {
        scan();
        return pointCount;
    }

    /** Bounds of the points as {minX, minY, minZ, maxX, maxY, maxZ}, or null if there are none. */
    public synchronized double[] bounds() {
        scan();
        return bounds;
    }

    private void scan() {
        if (pointCount >= 0) {
            return;
        }
        long count = 0;
        double[] b = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE,
            -Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        if (index != -1) {
            try (PointReader reader = new PointReader(file)) {
                while (reader.next()) {
                    double[] p = {reader.x, reader.y, reader.z};
                    for (int i = 0; i < 3; i++) {
                        b[i] = Math.min(b[i], p[i]);
                        b[i + 3] = Math.max(b[i + 3], p[i]);
                    }
                    count++;
                }
            } catch (IOException e) {
                Log.logger.warn("cannot read " + file + ": " + e.getMessage());
            }
        }
        pointCount = count;
        bounds = count > 0 ? b : null;
    }

    @Override
    public String toString() {
        return name();
    }
}
