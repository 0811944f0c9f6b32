package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3f;

/**
 * A direction or offset vector in single precision (frame axes, normals).
 */
public class TranslationVector extends Vector3f implements VectorBase {

	private static final long serialVersionUID = 1L;

	public TranslationVector() {
		super();
	}

	public TranslationVector(float x, float y, float z) {
		super(x, y, z);
	}

	public TranslationVector(Tuple3f t) {
		super(t);
	}

	public TranslationVector(Tuple3d t) {
		super(t);
	}

	@Override
	public Vector3 toVector3() {
		return new Vector3(this);
	}

	/** Same as {@link #toVector3()}. */
	public Vector3 toVector() {
		return toVector3();
	}
}
