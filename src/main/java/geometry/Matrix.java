package geometry;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/**
 * A 4x4 matrix in single precision (object placement and rotation matrices, viewport matrices).
 * A {@link Transform} converts to it with {@code new Matrix(transform)}.
 */
public class Matrix extends Matrix4f {

	private static final long serialVersionUID = 1L;

	public Matrix() {
		super();
	}

	public Matrix(float[] values) {
		super(values);
	}

	public Matrix(Matrix4f m) {
		super(m);
	}

	public Matrix(Matrix4d m) {
		super(m);
	}
}
