package media.codec;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/** An image decoded from a file (any format {@link ImageIO} reads). */
public final class ImageDecoder {

    private final BufferedImage image;

    private ImageDecoder(BufferedImage image) {
        this.image = image;
    }

    /**
     * Decodes the image file.
     *
     * @throws UncheckedIOException if the file can not be read or holds no image ImageIO knows
     */
    public static ImageDecoder read(Path path) {
        try {
            BufferedImage image = ImageIO.read(path.toFile());
            if (image == null) {
                throw new IOException("Not an image file: " + path);
            }
            return new ImageDecoder(image);
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The decoded image. */
    public BufferedImage toImage() {
        return image;
    }
}
