package unnamed;

import java.awt.image.BufferedImage;

/** Converts images for the screen. */
public final class ImageConverter {

    private ImageConverter() {
    }

    /** The image as an ARGB image, the type the image panels draw fastest; itself if it is one. */
    public static BufferedImage convert(BufferedImage image) {
        if (image == null || image.getType() == BufferedImage.TYPE_INT_ARGB) {
            return image;
        }
        return ImageSizer.toArgb(image);
    }
}
