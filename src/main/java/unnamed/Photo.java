package unnamed;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import geometry.Point3d;
import geometry.Vector3;

/** A photo of a project: its image file in the project's folder and how it is shown. */
public class Photo {

    private final Path folder;
    private final String fileName;
    private final DisplaySettings displaySettings = new DisplaySettings(DisplaySettings.getDefaults());
    private boolean centered;
    private Point3d location = new Point3d();
    private Vector3 orientation = new Vector3(0, 1, 0);

    /**
     * @param folder   the folder of the image
     * @param fileName the image file's name, or null for a photo without an image yet
     */
    public Photo(Path folder, String fileName) {
        this.folder = folder;
        this.fileName = fileName;
    }

    /** The folder of the image. */
    public Path getFolder() {
        return folder;
    }

    private static final PhotoLoader LOADER = new PhotoLoader();

    private BufferedImage image;

    /** The name of the image file, or null for a photo without an image yet. */
    public String getFileName() {
        return fileName;
    }

    /** What reads the photo's images. */
    public PhotoLoader getLoader() {
        return LOADER;
    }

    /** The image read for the photo (see {@link PhotoLoader}), or null while none was read. */
    public BufferedImage getImage() {
        return image;
    }

    public void setImage(BufferedImage image) {
        this.image = image;
    }

    /** Whether the photo's image file exists. */
    public boolean hasImage() {
        return fileName != null && Files.isRegularFile(folder.resolve(fileName));
    }

    /** What is known of the photo's image, or null if it has no image file. */
    public ImageInfo getImageInfo() {
        return fileName == null ? null : new ImageInfo(fileName);
    }

    /** How the photo is shown. */
    public DisplaySettings getDisplaySettings() {
        return displaySettings;
    }

    /** Whether the view is centred on the photo's site. */
    public boolean isCentered() {
        return centered;
    }

    /** Where the camera stood that took the photo, in the project's coordinates. */
    public Point3d getLocation() {
        return location;
    }

    public void setLocation(Point3d location) {
        this.location = location;
    }

    /** The direction the camera looked in when it took the photo. */
    public Vector3 getOrientation() {
        return orientation;
    }

    @Override
    public String toString() {
        return fileName == null ? folder.toString() : fileName;
    }

    /** The image file of a photo. */
    public record ImageInfo(String fileName) {

        public String getFileName() {
            return fileName;
        }
    }
}
