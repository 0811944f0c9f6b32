package math;

import org.jogamp.vecmath.Matrix4d;

import geometry.Transform;

/**
 * Where an image (a scan, a photo) is placed in the project: the transform from the camera's
 * space to the world. Its translation is the camera's position.
 */
public class WorldTransform {

    private final Transform matrix;

    /** The identity placement (the camera at the origin, not turned). */
    public WorldTransform() {
        this.matrix = new Transform();
        this.matrix.setIdentity();
    }

    /** The placement given by a camera-to-world matrix (copied). */
    public WorldTransform(Matrix4d cameraToWorld) {
        this.matrix = new Transform(cameraToWorld);
    }

    /** The camera-to-world matrix (a copy). */
    public Transform getMatrix() {
        return new Transform(matrix);
    }

    public double getX() {
        return matrix.m03;
    }

    public double getY() {
        return matrix.m13;
    }

    public double getZ() {
        return matrix.m23;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WorldTransform that && getClass() == that.getClass() && matrix.equals(that.matrix);
    }

    @Override
    public int hashCode() {
        return matrix.hashCode();
    }

    @Override
    public String toString() {
        return matrix.toString();
    }
}
