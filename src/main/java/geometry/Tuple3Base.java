package geometry;

/**
 * A point with three coordinates, in single ({@link Point3}) or double ({@link Point3d}) precision.
 * The geometry helpers take this type where either precision will do.
 */
public interface Tuple3Base {

	/**
	 * @return a new double precision copy of this point
	 */
	Point3d toPoint3d();
}
