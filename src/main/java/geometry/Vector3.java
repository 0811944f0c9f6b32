/*
 * Double-precision vector type whose toVector3 returns a fresh copy, so geometry helpers that take
 * a VectorBase get one type, whatever the precision.
 */
package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/**
 * A direction or offset vector in double precision.
 */
public class Vector3 extends Vector3d implements VectorBase {

	private static final long serialVersionUID = 1L;

	public Vector3() {
		super();
	}

	public Vector3(double x, double y, double z) {
		super(x, y, z);
	}

	public Vector3(Tuple3d t) {
		super(t);
	}

	public Vector3(Tuple3f t) {
		super(t);
	}

	@Override
	public Vector3 toVector3() {
		// A copy rather than this, so callers may change the result without changing this vector.
		return new Vector3(this);
	}
}
