package geometry;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A point in single precision (vertices, corners and handles of scene items).
 */
public class Point3 extends Point3f implements Tuple3Base {

	private static final long serialVersionUID = 1L;

	public Point3() {
		super();
	}

	public Point3(float x, float y, float z) {
		super(x, y, z);
	}

	public Point3(double x, double y, double z) {
		super((float) x, (float) y, (float) z);
	}

	public Point3(Tuple3f t) {
		super(t);
	}

	public Point3(Tuple3d t) {
		super(t);
	}

	@Override
	public Point3d toPoint3d() {
		return new Point3d(this);
	}

	/** Same as {@link #toPoint3d()}. */
	public Point3d toTuple() {
		return toPoint3d();
	}

	/** Same as {@link #toPoint3d()}. */
	public Point3d toPoint() {
		return toPoint3d();
	}
}
