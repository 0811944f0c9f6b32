package unnamed;

import java.awt.Image;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.ImageIcon;

/**
 * A reference to an image: an image file, or the name of an icon that {@link IconLoader} finds
 * on the class path.
 */
public class ImageRef {

    private final String reference;

    /** @param reference a file path, or the name of an icon */
    public ImageRef(String reference) {
        this.reference = reference;
    }

    public ImageRef(Path file) {
        this(file == null ? null : file.toString());
    }

    /** The image at the given size (its larger side), or null for an empty reference. */
    public ImageIcon getIcon(int size) {
        if (reference == null || reference.isEmpty()) {
            return null;
        }
        Path file = Paths.get(reference);
        if (Files.isRegularFile(file)) {
            ImageIcon icon = new ImageIcon(file.toString());
            int width = icon.getIconWidth();
            int height = icon.getIconHeight();
            if (width <= 0 || height <= 0) {
                return icon;
            }
            double scale = size / (double) Math.max(width, height);
            return new ImageIcon(icon.getImage().getScaledInstance(Math.max(1, (int) (width * scale)),
                    Math.max(1, (int) (height * scale)), Image.SCALE_SMOOTH), reference);
        }
        return IconLoader.load("", reference, size);
    }

    @Override
    public String toString() {
        return String.valueOf(reference);
    }
}
