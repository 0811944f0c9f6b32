package geometry;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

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

	/**
	 * Splits the affine transform into translation, scale, shear and rotation, so that its
	 * upper 3x3 part is rotation * (scale and shear as an upper triangular matrix). Any
	 * argument may be null when that part is not wanted.
	 *
	 * @param translation set to (m03, m13, m23)
	 * @param scale set to the scale along x, y and z
	 * @param shear set to the shear factors xy, xz and yz
	 * @param rotation set to the rotation
	 */
	public final void decompose(Tuple3d translation, Tuple3d scale, Tuple3d shear, Matrix3d rotation) {
		if (translation != null) {
			translation.set(m03, m13, m23);
		}
		Vector3d x = new Vector3d(m00, m10, m20);
		Vector3d y = new Vector3d(m01, m11, m21);
		Vector3d z = new Vector3d(m02, m12, m22);
		double sx = x.length();
		if (sx > 0) {
			x.scale(1.0 / sx);
		}
		double shearXY = x.dot(y);
		y.scaleAdd(-shearXY, x, y);
		double sy = y.length();
		if (sy > 0) {
			y.scale(1.0 / sy);
			shearXY /= sy;
		}
		double shearXZ = x.dot(z);
		z.scaleAdd(-shearXZ, x, z);
		double shearYZ = y.dot(z);
		z.scaleAdd(-shearYZ, y, z);
		double sz = z.length();
		if (sz > 0) {
			z.scale(1.0 / sz);
			shearXZ /= sz;
			shearYZ /= sz;
		}
		Vector3d cross = new Vector3d();
		cross.cross(y, z);
		if (x.dot(cross) < 0) {
			sx = -sx;
			sy = -sy;
			sz = -sz;
			x.negate();
			y.negate();
			z.negate();
		}
		if (scale != null) {
			scale.set(sx, sy, sz);
		}
		if (shear != null) {
			shear.set(shearXY, shearXZ, shearYZ);
		}
		if (rotation != null) {
			rotation.setColumn(0, x);
			rotation.setColumn(1, y);
			rotation.setColumn(2, z);
		}
	}
}
