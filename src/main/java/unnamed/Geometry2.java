package unnamed;

/**
 * The vector helpers under the name some callers use: the same static methods as
 * {@link GeometryUtil} (direction, cross, lookAt, up, getReferenceAxis, ...).
 */
public class Geometry2 extends GeometryUtil {

	private Geometry2() {
	}
}
