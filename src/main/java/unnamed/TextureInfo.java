package unnamed;

import java.awt.image.BufferedImage;

/** A texture of an item: its image and the width it covers on the item, in metres. */
public class TextureInfo {

    /** The width the image covers, in metres. */
    public final double size;
    private final BufferedImage image;

    public TextureInfo(BufferedImage image, double size) {
        this.image = image;
        this.size = size;
    }

    public BufferedImage getImage() {
        return image;
    }
}
