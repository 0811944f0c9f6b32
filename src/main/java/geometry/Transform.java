package geometry;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/**
 * A 4x4 affine transform in double precision (rotation and scale in the upper 3x3 part,
 * translation in m03, m13, m23). World, placement, camera and layer transforms.
 */
public class Transform extends Matrix4d {

	private static final long serialVersionUID = 1L;

	public Transform() {
		super();
	}

	/**
	 * @param values the 16 elements in row-major order
	 */
	public Transform(double[] values) {
		super(values);
	}

	public Transform(Matrix4d m) {
		super(m);
	}

	public Transform(Matrix4f m) {
		super(m);
	}

	/**
	 * Copies this transform into a single precision matrix.
	 */
	public final void get(Matrix4f m) {
		m.set(this);
	}
}
