package app.align;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.opencv.core.KeyPoint;
import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import unnamed.Log2;

/**
 * Helpers of the image alignment: image resizing and the key point files of the feature cache.
 */
public final class AlignUtils {

    /** The obfuscator's flag; its callers only test it for null. */
    private static final String PORTABLE_FLAG = "";

    private AlignUtils() {
    }

    /**
     * The obfuscator's flag holder that the callers test for null: never null, so their normal
     * path runs (the feature cache is used when its files exist).
     */
    public static String getPortablePath() {
        return PORTABLE_FLAG;
    }

    /**
     * The image scaled down so that its larger side is at most {@code maxRes} pixels; the image
     * itself when it is small enough (or {@code maxRes} is not positive).
     */
    public static Mat resize(Mat image, int maxRes) {
        int largest = Math.max(image.cols(), image.rows());
        if (maxRes <= 0 || largest <= maxRes) {
            return image;
        }
        double factor = (double) maxRes / largest;
        Mat resized = new Mat();
        Size size = new Size(Math.round(image.cols() * factor), Math.round(image.rows() * factor));
        Imgproc.resize(image, resized, size, 0, 0, Imgproc.INTER_AREA);
        return resized;
    }

    /**
     * Reads key points written by {@link #writeKeyPoints}: one line per point with x, y, size,
     * angle, response, octave and class id.
     *
     * @return the key points; empty if the file cannot be read
     */
    public static MatOfKeyPoint readKeyPoints(String path) {
        List<KeyPoint> points = new ArrayList<>();
        try (BufferedReader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length < 7) {
                    continue;
                }
                points.add(new KeyPoint(Float.parseFloat(parts[0]), Float.parseFloat(parts[1]),
                        Float.parseFloat(parts[2]), Float.parseFloat(parts[3]), Float.parseFloat(parts[4]),
                        Integer.parseInt(parts[5]), Integer.parseInt(parts[6])));
            }
        } catch (IOException | NumberFormatException e) {
            Log2.LOG.error("cannot read key points " + path + ": " + e.getMessage());
        }
        MatOfKeyPoint result = new MatOfKeyPoint();
        result.fromList(points);
        return result;
    }

    /** Writes key points as text, one line per point (see {@link #readKeyPoints}). */
    public static void writeKeyPoints(String path, MatOfKeyPoint keypoints) {
        try (BufferedWriter writer = Files.newBufferedWriter(Paths.get(path), StandardCharsets.UTF_8)) {
            for (KeyPoint point : keypoints.toArray()) {
                writer.write(String.format(Locale.ROOT, "%s %s %s %s %s %d %d", point.pt.x, point.pt.y,
                        point.size, point.angle, point.response, point.octave, point.class_id));
                writer.newLine();
            }
        } catch (IOException e) {
            Log2.LOG.error("cannot write key points " + path + ": " + e.getMessage());
        }
    }
}
