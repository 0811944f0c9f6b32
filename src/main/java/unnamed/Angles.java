package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import geometry.AngleRange;
import geometry.Matrix;
import geometry.Transform;
import geometry.Vector3;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix3f;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Tuple3d;

/**
 * Transform and matrix algebra on {@link Transform} (double 4x4) and {@link Matrix} (float 4x4):
 * identities, products, inverses, rotation parts, building from axes, reading and writing.
 * Products are taken left to right: {@code combine(a, b, c)} is {@code a * b * c}, so c is
 * applied to a point first.
 */
public class Angles {

	protected Angles() {
	}

	/**
	 * @return a new identity transform
	 */
	public static Transform identity() {
		Transform t = new Transform();
		t.setIdentity();
		return t;
	}

	/** Same as {@link #identity()}. */
	public static Transform newTransform() {
		return identity();
	}

	/**
	 * @return a new identity matrix
	 */
	public static Matrix newMatrix() {
		Matrix m = new Matrix();
		m.setIdentity();
		return m;
	}

	/**
	 * Multiplies the transforms left to right. A null entry counts as the identity.
	 *
	 * @return a new transform, the identity when no transform is given
	 */
	public static Transform combine(Transform... transforms) {
		Transform result = identity();
		if (transforms != null) {
			for (Transform t : transforms) {
				if (t != null) {
					result.mul(t);
				}
			}
		}
		return result;
	}

	/** Same as {@link #combine(Transform...)}. */
	public static Transform multiply(Transform... transforms) {
		return combine(transforms);
	}

	/** Same as {@link #combine(Transform...)}. */
	public static Transform composeAll(Transform... transforms) {
		return combine(transforms);
	}

	/**
	 * Multiplies transforms and matrices left to right. The parts may be double (Matrix4d, such as
	 * {@link Transform}) or float (Matrix4f, such as {@link Matrix}) 4x4 matrices; a null part counts
	 * as the identity.
	 *
	 * @return a new transform
	 * @throws IllegalArgumentException for a part that is not a 4x4 matrix
	 */
	public static Transform compose(Object... parts) {
		Transform result = identity();
		if (parts != null) {
			for (Object part : parts) {
				if (part == null) {
					continue;
				}
				if (part instanceof Matrix4d) {
					result.mul((Matrix4d) part);
				} else if (part instanceof Matrix4f) {
					result.mul(new Matrix4d((Matrix4f) part));
				} else {
					throw new IllegalArgumentException("not a 4x4 matrix: " + part.getClass().getName());
				}
			}
		}
		return result;
	}

	/**
	 * Multiplies the matrices left to right. A null entry counts as the identity.
	 *
	 * @return a new matrix
	 */
	public static Matrix multiply(Matrix... matrices) {
		Matrix result = newMatrix();
		if (matrices != null) {
			for (Matrix m : matrices) {
				if (m != null) {
					result.mul(m);
				}
			}
		}
		return result;
	}

	/**
	 * @return a new transform, the inverse of t
	 * @throws org.jogamp.vecmath.SingularMatrixException if t has no inverse
	 */
	public static Transform invert(Transform t) {
		Transform result = new Transform(t);
		result.invert();
		return result;
	}

	/** Same as {@link #invert(Transform)}. */
	public static Transform inverse(Transform t) {
		return invert(t);
	}

	/**
	 * @return a new matrix, the inverse of m
	 * @throws org.jogamp.vecmath.SingularMatrixException if m has no inverse
	 */
	public static Matrix invert(Matrix m) {
		Matrix result = new Matrix(m);
		result.invert();
		return result;
	}

	/**
	 * @return a new matrix holding only the rotation of m (scale factored out, no translation)
	 */
	public static Matrix extractRotation(Matrix m) {
		Matrix3f rotation = new Matrix3f();
		m.get(rotation);
		Matrix result = newMatrix();
		result.setRotation(rotation);
		return result;
	}

	/**
	 * @return the x coordinate of m * (x, y, z, w)
	 */
	public static double transformX(double x, double y, double z, double w, Matrix4f m) {
		return m.m00 * x + m.m01 * y + m.m02 * z + m.m03 * w;
	}

	/**
	 * @return the y coordinate of m * (x, y, z, w)
	 */
	public static double transformY(double x, double y, double z, double w, Matrix4f m) {
		return m.m10 * x + m.m11 * y + m.m12 * z + m.m13 * w;
	}

	/**
	 * @return the z coordinate of m * (x, y, z, w)
	 */
	public static double transformZ(double x, double y, double z, double w, Matrix4f m) {
		return m.m20 * x + m.m21 * y + m.m22 * z + m.m23 * w;
	}

	/**
	 * Writes the unit direction for a pair of angles: x is the azimuth in the horizontal (x, z)
	 * plane, measured from the x axis towards z, and y is the elevation towards the up (y) axis,
	 * both in radians.
	 */
	public static void toDirection(AngleRange angles, Tuple3d direction) {
		double horizontal = Math.cos(angles.y);
		direction.set(horizontal * Math.cos(angles.x), Math.sin(angles.y), horizontal * Math.sin(angles.x));
	}

	/**
	 * Post-multiplies t by a translation: t = t * T(offset).
	 */
	public static void translate(Transform t, Tuple3d offset) {
		Transform step = identity();
		step.setTranslation(new Vector3(offset));
		t.mul(step);
	}

	/**
	 * Post-multiplies t by a rotation: t = t * R(rotation).
	 */
	public static void rotate(Transform t, Matrix3f rotation) {
		Transform step = identity();
		step.setRotation(rotation);
		t.mul(step);
	}

	/**
	 * @return a single precision copy of a 3x3 rotation
	 */
	public static Matrix3f toMatrix(Matrix3d rotation) {
		return new Matrix3f(rotation);
	}

	/**
	 * @return a copy of a 3x3 rotation
	 */
	public static Matrix3f toMatrix(Matrix3f rotation) {
		return new Matrix3f(rotation);
	}

	/**
	 * Camera orientation for a pan (about the up axis y) and a tilt (about the camera's x axis),
	 * both in degrees, applied after the rotation of the base transform. The zoom factor is kept as
	 * the uniform scale of the result (Matrix3f.getScale gives it back).
	 *
	 * @param base the transform of the camera's mount, or null for none
	 */
	public static Matrix3f fromPanTiltZoom(double pan, double tilt, double zoom, Matrix4d base) {
		Matrix3d rotation = new Matrix3d();
		rotation.setIdentity();
		if (base != null) {
			base.get(rotation);
		}
		Matrix3d step = new Matrix3d();
		step.rotY(Math.toRadians(pan));
		rotation.mul(step);
		step.rotX(Math.toRadians(tilt));
		rotation.mul(step);
		rotation.mul(zoom);
		return new Matrix3f(rotation);
	}

	/**
	 * @param origin the translation
	 * @return the transform whose columns are the three axes, translated to origin
	 */
	public static Transform fromAxes(Tuple3d xAxis, Tuple3d yAxis, Tuple3d zAxis, Tuple3d origin) {
		Transform t = identity();
		t.m00 = xAxis.x;
		t.m10 = xAxis.y;
		t.m20 = xAxis.z;
		t.m01 = yAxis.x;
		t.m11 = yAxis.y;
		t.m21 = yAxis.z;
		t.m02 = zAxis.x;
		t.m12 = zAxis.y;
		t.m22 = zAxis.z;
		t.m03 = origin.x;
		t.m13 = origin.y;
		t.m23 = origin.z;
		return t;
	}

	/**
	 * Writes the 16 elements of m, row by row, as doubles.
	 */
	public static void write(Matrix4d m, DataOutput out) throws IOException {
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 4; col++) {
				out.writeDouble(m.getElement(row, col));
			}
		}
	}

	/**
	 * Writes a transform for a file format with options: as floats when the options ask for
	 * single precision ({@link BinaryWriter#SINGLE_PRECISION}), else as doubles (see
	 * {@link #write(Matrix4d, DataOutput)}). Every format the registry writes takes the same layout.
	 */
	public static void write(Matrix4d m, DataOutput out, FlagPair format, int options) throws IOException {
		if ((options & BinaryWriter.SINGLE_PRECISION) == 0) {
			write(m, out);
			return;
		}
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 4; col++) {
				out.writeFloat((float) m.getElement(row, col));
			}
		}
	}

	/**
	 * Reads the 16 elements of a transform, row by row.
	 *
	 * @param singlePrecision true when the elements were written as floats, false for doubles (as
	 *                        {@link #write(Matrix4d, DataOutput)} writes them)
	 */
	public static Transform read(DataInput in, boolean singlePrecision) throws IOException {
		Transform t = new Transform();
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 4; col++) {
				t.setElement(row, col, singlePrecision ? in.readFloat() : in.readDouble());
			}
		}
		return t;
	}

	/**
	 * Sets rows of a transform from a settings line split into parts. The first part is the key;
	 * the numbers follow in the other parts (separated by blanks, commas or semicolons). Four
	 * numbers set the row named by the key's last digit (0 to 3); sixteen numbers set the whole
	 * transform, row by row.
	 *
	 * @return true if the target was changed
	 */
	public static boolean parse(String[] parts, Matrix4d target) {
		if (parts == null || parts.length < 2 || target == null) {
			return false;
		}
		List<Double> values = new ArrayList<>();
		for (int i = 1; i < parts.length; i++) {
			for (String token : parts[i].trim().split("[\\s,;]+")) {
				if (!token.isEmpty()) {
					values.add(Double.valueOf(token));
				}
			}
		}
		if (values.size() == 16) {
			for (int i = 0; i < 16; i++) {
				target.setElement(i / 4, i % 4, values.get(i));
			}
			return true;
		}
		String key = parts[0].trim();
		int row = key.isEmpty() ? -1 : Character.digit(key.charAt(key.length() - 1), 10);
		if (values.size() != 4 || row < 0 || row > 3) {
			return false;
		}
		for (int col = 0; col < 4; col++) {
			target.setElement(row, col, values.get(col));
		}
		return true;
	}

	/**
	 * Reads a transform from a text file of numbers (separated by blanks, commas or semicolons):
	 * 16 numbers for a 4x4 matrix or 12 for its upper three rows, row by row.
	 *
	 * @throws UncheckedIOException if the file can not be read
	 * @throws IllegalArgumentException if the file does not hold 12 or 16 numbers
	 */
	public static Transform fromPath(Path path) {
		String text;
		try {
			text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		List<Double> values = new ArrayList<>();
		for (String token : text.trim().split("[\\s,;]+")) {
			if (!token.isEmpty()) {
				values.add(Double.valueOf(token));
			}
		}
		if (values.size() != 16 && values.size() != 12) {
			throw new IllegalArgumentException(path + ": " + values.size() + " numbers, 12 or 16 expected");
		}
		Transform t = identity();
		for (int i = 0; i < values.size(); i++) {
			t.setElement(i / 4, i % 4, values.get(i));
		}
		return t;
	}

}
