package unnamed;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import geometry.Point3d;

/**
 * Turns a point file into a point cloud's cache file (see {@link PointSource#load}): the points
 * are read from the text, written relative to an origin to an intermediary file, which then
 * becomes the cache. PTS and XYZ text is read; E57 scans are not (no E57 reader is in the build).
 */
public final class PointConverter {

    private PointConverter() {
    }

    /**
     * @param input the point file
     * @param format its format
     * @param intermediary the file written first
     * @param cacheFile the cache file made of it
     * @param origin the origin the points are written relative to (null: the scene's origin)
     * @param task the task whose progress goes up while the file is read, or null
     * @param maxProgress the progress reached at the end, in percent
     * @param log where what goes wrong is told, or null
     * @return whether the cache file was written
     */
    public static boolean convert(Path input, PointFormat format, Path intermediary, Path cacheFile, Point3d origin,
            XmlContext task, int maxProgress, ErrorSink log) {
        if (format == PointFormat.E57) {
            fail(log, "E57 scans are not read: " + input);
            return false;
        }
        Point3d base = origin != null ? origin : new Point3d();
        long size;
        try {
            size = Math.max(1, Files.size(input));
        }
        catch (IOException e) {
            fail(log, e.getMessage());
            return false;
        }
        int count = 0;
        long read = 0;
        try (BufferedReader in = Files.newBufferedReader(input, StandardCharsets.UTF_8);
                DataOutputStream points = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(intermediary)))) {
            String line;
            boolean first = true;
            while ((line = in.readLine()) != null) {
                read += line.length() + 1;
                String[] parts = line.trim().split("[\\s,;]+");
                if (first && format == PointFormat.PTS && parts.length == 1) {
                    first = false;
                    continue;
                }
                first = false;
                if (parts.length < 3) {
                    continue;
                }
                double x;
                double y;
                double z;
                try {
                    x = Double.parseDouble(parts[0]);
                    y = Double.parseDouble(parts[1]);
                    z = Double.parseDouble(parts[2]);
                }
                catch (NumberFormatException e) {
                    continue;
                }
                int colorStart = format == PointFormat.PTS && parts.length >= 7 ? 4 : 3;
                int rgb = 0xFFFFFF;
                if (parts.length >= colorStart + 3) {
                    try {
                        rgb = (clamp(parts[colorStart]) << 16) | (clamp(parts[colorStart + 1]) << 8) | clamp(parts[colorStart + 2]);
                    }
                    catch (NumberFormatException e) {
                        rgb = 0xFFFFFF;
                    }
                }
                points.writeFloat((float) (x - base.x));
                points.writeFloat((float) (y - base.y));
                points.writeFloat((float) (z - base.z));
                points.writeInt(rgb);
                count++;
                if (task != null && count % 10000 == 0) {
                    task.getProgress().set((int) Math.min(maxProgress, maxProgress * read / size));
                }
            }
        }
        catch (IOException e) {
            fail(log, e.getMessage());
            return false;
        }
        try (DataOutputStream cache = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(cacheFile)))) {
            cache.writeDouble(base.x);
            cache.writeDouble(base.y);
            cache.writeDouble(base.z);
            cache.writeInt(count);
            Files.copy(intermediary, cache);
        }
        catch (IOException e) {
            fail(log, e.getMessage());
            return false;
        }
        if (task != null) {
            task.getProgress().set(maxProgress);
        }
        return count > 0;
    }

    private static int clamp(String value) {
        return Math.max(0, Math.min(255, (int) Math.round(Double.parseDouble(value))));
    }

    private static void fail(ErrorSink log, String reason) {
        Log.logger.error(reason);
        if (log != null) {
            log.setStatus(reason);
        }
    }
}
