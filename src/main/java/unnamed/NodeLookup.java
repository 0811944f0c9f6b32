package unnamed;

import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Matrix4f;

/** Makes the Java3D groups that place the items' shapes. */
public final class NodeLookup {

    private NodeLookup() {
    }

    /** A transform group placed by a matrix; its transform may be changed later when {@code writable}. */
    public static TransformGroup createTransformGroup(Matrix4f matrix, boolean writable) {
        TransformGroup group = new TransformGroup(new Transform3D(matrix));
        if (writable) {
            group.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
            group.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        }
        return group;
    }
}
