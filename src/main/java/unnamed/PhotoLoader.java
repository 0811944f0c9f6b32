package unnamed;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/** Reads the image of a photo from a file. */
public class PhotoLoader {

    /**
     * Reads the image file and gives it to the photo as its image.
     *
     * @return whether the file held an image that could be read
     */
    public boolean load(Path file, Photo photo) {
        try {
            BufferedImage image = ImageIO.read(file.toFile());
            if (image == null) {
                Log.logger.warn("Not an image: " + file);
                return false;
            }
            photo.setImage(image);
            return true;
        } catch (IOException e) {
            Log.logger.warn("Cannot read the image " + file + ": " + e.getMessage());
            return false;
        }
    }
}
