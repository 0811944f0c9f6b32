package unnamed;

import geometry.Transform;

/** Where a scan was taken: its camera's transform (camera to world). */
public class Pose {

    /** A file name ending. */
    public record Extension(String value) {
    }

    /** The ending of the panorama file a scan session makes. */
    public static final Extension EXTENSION = new Extension(ImageFormat.JPG.getExtension());

    private final Transform transform;

    public Pose(Transform transform) {
        this.transform = new Transform(transform);
    }

    /** The camera's transform (a copy). */
    public Transform getTransform() {
        return new Transform(transform);
    }
}
