package geometry;

/**
 * A direction vector with three components, in single ({@link TranslationVector}) or double
 * ({@link Vector3}) precision. The geometry helpers take this type where either precision will do.
 */
public interface VectorBase {

	/**
	 * @return a new double precision copy of this vector
	 */
	Vector3 toVector3();
}
