package unnamed;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/** An image attached to a document. */
public class ImageItem extends MediaItem {

    /** The suffixes of the image files that can be attached. */
    public static final String[] EXTENSIONS = {"png", "jpg", "jpeg", "bmp", "gif"};

    private BufferedImage image;

    public ImageItem(Path path) {
        super(path);
    }

    /** Whether the file is an image that can be attached. */
    public static boolean accepts(Path file) {
        return hasExtension(file, EXTENSIONS);
    }

    @Override
    protected String[] getExtensions() {
        return EXTENSIONS.clone();
    }

    @Override
    public String getTypeName() {
        return "image";
    }

    /** The image, read when first asked for; null if it can't be read. */
    public synchronized BufferedImage getImage() {
        if (image == null) {
            try {
                image = ImageIO.read(getPath().toFile());
            } catch (IOException e) {
                Log.logger.error(Log.stackTrace(e));
            }
        }
        return image;
    }
}
