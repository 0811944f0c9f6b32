package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Reading, writing, measuring and scaling images, and writing debug images
 * (only when turned on with {@link #setEnabled(boolean)}; they go to the
 * temporary folder). ImageIo is another name of this class.
 */
public class ImageSizer {

    private static volatile boolean dumpEnabled;

    protected ImageSizer() {
    }

    /** Makes the image readers and writers of the class path known. */
    public static void init() {
        ImageIO.scanForPlugins();
        ImageIO.setUseCache(false);
    }

    /** Turns the writing of debug images on or off. */
    public static void setEnabled(boolean enabled) {
        dumpEnabled = enabled;
    }

    // --- reading -----------------------------------------------------------

    public static BufferedImage loadImage(String path) throws IOException {
        return checked(ImageIO.read(new File(path)), path);
    }

    /**
     * The image in the file.
     *
     * @throws UncheckedIOException when it cannot be read
     */
    public static BufferedImage read(File file) {
        try {
            return checked(ImageIO.read(file), file.getPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static BufferedImage checked(BufferedImage image, String source) throws IOException {
        if (image == null) {
            throw new IOException("no image reader for " + source);
        }
        return image;
    }

    /** The width and height of the image in the file, read from its header; 0 x 0 if it has none. */
    public static Dimension measure(File file) {
        try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
            Iterator<ImageReader> readers = in == null ? null : ImageIO.getImageReaders(in);
            if (readers != null && readers.hasNext()) {
                ImageReader reader = readers.next();
                try {
                    reader.setInput(in);
                    return new Dimension(reader.getWidth(0), reader.getHeight(0));
                } finally {
                    reader.dispose();
                }
            }
        } catch (IOException e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        return new Dimension(0, 0);
    }

    // --- changing ----------------------------------------------------------

    /** A copy of the image with 8-bit alpha, red, green and blue. */
    public static BufferedImage toArgb(BufferedImage image) {
        return copy(image, BufferedImage.TYPE_INT_ARGB, image.getWidth(), image.getHeight());
    }

    /** The image scaled down (keeping its proportions) to fit into {@code maxSize}; itself if it fits. */
    public static BufferedImage resize(BufferedImage image, Dimension maxSize) {
        double f = Math.min((double) maxSize.width / image.getWidth(), (double) maxSize.height / image.getHeight());
        if (f >= 1.0) {
            return image;
        }
        int w = Math.max(1, (int) Math.round(image.getWidth() * f));
        int h = Math.max(1, (int) Math.round(image.getHeight() * f));
        int type = image.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
        return copy(image, type, w, h);
    }

    private static BufferedImage copy(BufferedImage image, int type, int width, int height) {
        BufferedImage result = new BufferedImage(width, height, type);
        Graphics2D g = result.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(image, 0, 0, width, height, null);
        } finally {
            g.dispose();
        }
        return result;
    }

    /** The alpha (opacity) of the colour, 0 to 255. */
    public static int alphaOf(Color color) {
        return color.getAlpha();
    }

    // --- writing -----------------------------------------------------------

    /**
     * Writes the image in the format; an image with alpha is written without
     * it in formats that have none (JPG).
     *
     * @return whether it was written
     */
    public static boolean write(BufferedImage image, File file, ImageFormat format) {
        BufferedImage out = image;
        if (format == ImageFormat.JPG && image.getColorModel().hasAlpha()) {
            out = copy(image, BufferedImage.TYPE_INT_RGB, image.getWidth(), image.getHeight());
        }
        try {
            return ImageIO.write(out, format.getFormatName(), file);
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }

    /** Writes the image in the format of the file's extension (PNG when it has no known one). */
    public static boolean write(BufferedImage image, File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        ImageFormat format = ImageFormat.PNG;
        for (ImageFormat f : ImageFormat.values()) {
            if (name.endsWith(f.getExtension())) {
                format = f;
            }
        }
        return write(image, file, format);
    }

    public static boolean write(BufferedImage image, Path path, ImageFormat format) {
        return write(image, path.toFile(), format);
    }

    public static boolean saveImage(BufferedImage image, Path path, ImageFormat format) {
        return write(image, path.toFile(), format);
    }

    /** Writes a debug image named {@code name} (PNG) to the temporary folder, when debug images are on. */
    public static void dump(BufferedImage image, String name) {
        if (!dumpEnabled || image == null) {
            return;
        }
        Path file = Paths.get(System.getProperty("java.io.tmpdir"), name + ImageFormat.PNG.getExtension());
        if (write(image, file.toFile(), ImageFormat.PNG)) {
            Log.logger.debug("debug image: " + file);
        }
    }
}
