package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A point in double precision (world positions, picks, centres).
 */
public class Point3d extends org.jogamp.vecmath.Point3d implements Tuple3Base {

	private static final long serialVersionUID = 1L;

	public Point3d() {
		super();
	}

	public Point3d(double x, double y, double z) {
		super(x, y, z);
	}

	/**
	 * @param xyz the coordinates x, y, z
	 */
	public Point3d(double[] xyz) {
		super(xyz);
	}

	public Point3d(Tuple3d t) {
		super(t);
	}

	public Point3d(Tuple3f t) {
		super(t);
	}

	@Override
	public Point3d toPoint3d() {
		return new Point3d(this);
	}
}
