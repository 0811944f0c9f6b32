package unnamed;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.imageio.ImageIO;

import org.jogamp.vecmath.Matrix3d;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import geometry.Vector3;

/**
 * An image that a capture file ({@link ProjectFile}) holds or names: a photo, or the panoramic
 * image of a scan, with the place it was taken from.
 * <p>
 * Its element has the attributes {@code name}, {@code type} ({@code scan} for a scan's panorama),
 * {@code format} (png or jpg) and either {@code file} (an image file, relative to the capture
 * file's folder) or {@code offset} and {@code length} (the encoded image inside the file's data),
 * and the {@code position} and {@code orientation} elements of a {@link CaptureSequence}.
 */
public class CaptureItem {

    static final String SCAN_TYPE = "scan";

    private final ProjectFile owner;

    public final String name;
    public final String type;
    public final ImageFormat format;
    public final Vector3 position = new Vector3();
    public final Matrix3d orientation = new Matrix3d();

    private final String file;
    private final long offset;
    private final long length;

    public CaptureItem(ProjectFile owner, Node node) {
        this.owner = owner;
        Element element = (Element) node;
        this.name = element.getAttribute("name");
        this.type = element.getAttribute("type");
        ImageFormat declared = ImageFormat.forName(element.getAttribute("format"));
        this.format = declared != null ? declared : ImageFormat.PNG;
        this.file = element.getAttribute("file");
        this.offset = ProjectFile.parseLongOr(element.getAttribute("offset"), name, false);
        this.length = ProjectFile.parseLongOr(element.getAttribute("length"), name, false);
        orientation.setIdentity();
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (!(child instanceof Element part)) {
                continue;
            }
            if (CaptureSequence.POSITION_TAG.equals(part.getNodeName())) {
                CaptureSequence.readPosition(part, name, position);
            }
            else if (CaptureSequence.ORIENTATION_TAG.equals(part.getNodeName())) {
                CaptureSequence.readOrientation(part, name, orientation);
            }
        }
    }

    /** Whether the image is the panorama of a scan. */
    public boolean isScan() {
        return SCAN_TYPE.equalsIgnoreCase(type);
    }

    /** The image, or null (and a logged error) when it can not be read. */
    public BufferedImage loadImage() {
        try {
            if (file != null && !file.isEmpty()) {
                File imageFile = new File(owner.getFile().getParentFile(), file);
                return ImageIO.read(imageFile);
            }
            if (length <= 0 || owner.source == null) {
                Log.logger.error("No image data for {}", name);
                return null;
            }
            byte[] bytes = new byte[Math.toIntExact(length)];
            try (RandomAccessFile in = new RandomAccessFile(owner.getFile(), "r")) {
                in.seek(owner.source.dataOffset() + offset);
                in.readFully(bytes);
            }
            return ImageIO.read(new ByteArrayInputStream(bytes));
        }
        catch (IOException | ArithmeticException e) {
            Log.logger.error(Log.stackTrace(e));
            return null;
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
