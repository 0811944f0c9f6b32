package unnamed;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import geometry.Transform;

/**
 * Writes a scan as files: its panoramic image (PNG) and, beside it, its pose as a text file of
 * sixteen numbers, row by row (the form {@link Angles#fromPath} reads back).
 */
public final class ScanExporter {

    /** The extension of the pose file. */
    public static final String POSE_EXTENSION = ".txt";

    private ScanExporter() {
    }

    /**
     * @param scan   the scan (its pose is written)
     * @param image  its panoramic image
     * @param folder the folder to write into (created if missing)
     * @param name   the base name of the files
     * @return whether both files were written
     */
    public static boolean export(ScanWrapper scan, BufferedImage image, Path folder, String name) {
        try {
            Folders.create(folder);
        }
        catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
        if (!ImageSizer.write(image, folder.resolve(name + ImageFormat.PNG.getExtension()).toFile(), ImageFormat.PNG)) {
            return false;
        }
        Transform pose = Converter.toMatrix(scan.getPose());
        try (PrintWriter out = new PrintWriter(
                Files.newBufferedWriter(folder.resolve(name + POSE_EXTENSION), StandardCharsets.UTF_8))) {
            for (int row = 0; row < 4; row++) {
                out.println(String.format(Locale.ROOT, "%.9f %.9f %.9f %.9f", pose.getElement(row, 0),
                        pose.getElement(row, 1), pose.getElement(row, 2), pose.getElement(row, 3)));
            }
            return !out.checkError();
        }
        catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }
}
