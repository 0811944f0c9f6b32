package unnamed;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

/** Reads images (e.g. a window's icons) at a given size. */
public final class ImageLoader {

    private ImageLoader() {
    }

    /**
     * The image at the address, scaled to a square of the size; an empty (transparent) image of
     * that size when there is no address or the image can not be read.
     */
    public static Image load(URL url, int size) {
        final int side = Math.max(size, 1);
        if (url != null) {
            try {
                final BufferedImage image = ImageIO.read(url);
                if (image != null) {
                    return image.getScaledInstance(side, side, Image.SCALE_SMOOTH);
                }
            } catch (IOException e) {
                Log.logger.warn("Cannot read image " + url + ": " + e.getMessage());
            }
        }
        return new BufferedImage(side, side, BufferedImage.TYPE_INT_ARGB);
    }
}
