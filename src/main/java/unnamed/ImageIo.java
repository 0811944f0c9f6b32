package unnamed;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

/** Another name of {@link ImageSizer}, with the names its callers use. */
public class ImageIo extends ImageSizer {

    private ImageIo() {
    }

    /** The image at the URL. */
    public static BufferedImage loadImage(URL url) throws IOException {
        BufferedImage image = ImageIO.read(url);
        if (image == null) {
            throw new IOException("no image reader for " + url);
        }
        return image;
    }

    /** The alpha (opacity, 0 to 255) of the colour. */
    public static int alphaOf(java.awt.Color color) {
        return color.getAlpha();
    }
}
