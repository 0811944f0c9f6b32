package unnamed;

import org.jogamp.vecmath.Matrix3f;
import org.jogamp.vecmath.Matrix4d;

import geometry.Transform;
import math.WorldTransform;

/** Converts between the matrices of the geometry classes and the placements of images ({@link WorldTransform}). */
public final class Converter {

    private Converter() {
    }

    /** The placement that only turns the camera by that rotation (a zoom stays as the matrix's scale). */
    public static WorldTransform fromRotation(Matrix3f rotation) {
        Transform matrix = new Transform();
        matrix.setIdentity();
        matrix.setRotationScale(rotation);
        return new WorldTransform(matrix);
    }

    /** The placement given by a camera-to-world matrix. */
    public static WorldTransform fromMatrix(Matrix4d cameraToWorld) {
        return new WorldTransform(cameraToWorld);
    }

    /** The camera-to-world matrix of a placement; the identity for none. */
    public static Transform toMatrix(WorldTransform placement) {
        if (placement == null) {
            return Angles.identity();
        }
        return placement.getMatrix();
    }

    /** The matrix of a document that has no placement of its own: that of no placement (see {@link #toMatrix}). */
    public static Transform getDefaultTransform() {
        return toMatrix(null);
    }
}
