package unnamed;

import geometry.Point3;
import geometry.Point3d;
import geometry.Transform;
import geometry.TranslationVector;
import geometry.Tuple3Base;
import geometry.Vector3;
import geometry.VectorBase;

/**
 * Point and vector helpers on the geometry types: distances, differences, midpoints,
 * directions, products, projections and intersections, and the view frame (y is up).
 */
public class GeometryUtil {

	/** Below this length a vector counts as zero. */
	private static final double EPSILON = 1e-12;

	protected GeometryUtil() {
	}

	/**
	 * @return the distance between two points
	 */
	public static double distance(Tuple3Base a, Tuple3Base b) {
		return a.toPoint3d().distance(b.toPoint3d());
	}

	/** Same as {@link #distance(Tuple3Base, Tuple3Base)}. */
	public static double distanceBetween(Tuple3Base a, Tuple3Base b) {
		return distance(a, b);
	}

	/**
	 * @return the distance between (x1, y1, z1) and (x2, y2, z2)
	 */
	public static double distance(double x1, double y1, double z1, double x2, double y2, double z2) {
		double dx = x1 - x2;
		double dy = y1 - y2;
		double dz = z1 - z2;
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	/**
	 * @return the vector a - b (from b to a)
	 */
	public static Vector3 difference(Tuple3Base a, Tuple3Base b) {
		Vector3 v = new Vector3(a.toPoint3d());
		v.sub(b.toPoint3d());
		return v;
	}

	/**
	 * @return the point p + v
	 */
	public static Point3d offsetAlong(Tuple3Base p, VectorBase v) {
		Point3d result = p.toPoint3d();
		result.add(v.toVector3());
		return result;
	}

	/**
	 * @return the point p + distance * v
	 */
	public static Point3d translate(Tuple3Base p, VectorBase v, double distance) {
		Point3d result = p.toPoint3d();
		result.scaleAdd(distance, v.toVector3(), result);
		return result;
	}

	/**
	 * @return the point one direction vector away from the origin: origin + direction
	 */
	public static Point3d project(Tuple3Base origin, VectorBase direction) {
		return offsetAlong(origin, direction);
	}

	/**
	 * @return the point halfway between a and b
	 */
	public static Point3 midpoint(Point3 a, Point3 b) {
		Point3 m = new Point3();
		m.interpolate(a, b, 0.5f);
		return m;
	}

	/**
	 * @return the point halfway between a and b
	 */
	public static Point3d midpoint(Point3d a, Point3d b) {
		Point3d m = new Point3d();
		m.interpolate(a, b, 0.5);
		return m;
	}

	/**
	 * @return the unit vector from a towards b, or null if the points coincide
	 */
	public static TranslationVector direction(Point3 a, Point3 b) {
		TranslationVector v = new TranslationVector();
		v.sub(b, a);
		if (v.length() < EPSILON) {
			return null;
		}
		v.normalize();
		return v;
	}

	/**
	 * @return the unit vector from a towards b, or null if the points coincide
	 */
	public static Vector3 direction(Point3d a, Point3d b) {
		Vector3 v = new Vector3();
		v.sub(b, a);
		if (v.length() < EPSILON) {
			return null;
		}
		v.normalize();
		return v;
	}

	/**
	 * @return the cross product a x b
	 */
	public static Vector3 cross(Vector3 a, Vector3 b) {
		Vector3 c = new Vector3();
		c.cross(a, b);
		return c;
	}

	/**
	 * @return the cross product a x b
	 */
	public static TranslationVector cross(TranslationVector a, TranslationVector b) {
		TranslationVector c = new TranslationVector();
		c.cross(a, b);
		return c;
	}

	/**
	 * @param normalize true to scale the result to unit length (a zero result stays zero)
	 * @return the cross product a x b
	 */
	public static Vector3 cross(VectorBase a, VectorBase b, boolean normalize) {
		Vector3 c = cross(a.toVector3(), b.toVector3());
		if (normalize && c.length() >= EPSILON) {
			c.normalize();
		}
		return c;
	}

	/**
	 * @return the dot product of a and b
	 */
	public static double dot(VectorBase a, VectorBase b) {
		return a.toVector3().dot(b.toVector3());
	}

	/**
	 * @return the angle in radians
	 */
	public static double toRadians(double degrees) {
		return Math.toRadians(degrees);
	}

	/**
	 * @return the value rounded to three decimals (millimetres for a length in metres)
	 */
	public static double round(double value) {
		return Math.round(value * 1000.0) / 1000.0;
	}

	/**
	 * Intersects a line with a plane.
	 *
	 * @return the point where the line through linePoint along lineDirection meets the plane
	 *         through planePoint with the given normal, or null if they are parallel
	 */
	public static Point3d intersect(Tuple3Base planePoint, VectorBase planeNormal, Tuple3Base linePoint, VectorBase lineDirection) {
		Vector3 n = planeNormal.toVector3();
		Vector3 d = lineDirection.toVector3();
		double denominator = n.dot(d);
		if (Math.abs(denominator) < EPSILON) {
			return null;
		}
		Point3d p = linePoint.toPoint3d();
		Vector3 toPlane = difference(planePoint, p);
		Point3d result = new Point3d(p);
		result.scaleAdd(n.dot(toPlane) / denominator, d, p);
		return result;
	}

	/**
	 * Moves a point along a direction onto a plane.
	 *
	 * @return the point where the line through point along direction meets the plane through
	 *         planePoint with the given normal, or null if the direction is parallel to the plane
	 */
	public static Point3d projectOntoPlane(Tuple3Base planePoint, VectorBase planeNormal, Tuple3Base point, VectorBase direction) {
		return intersect(planePoint, planeNormal, point, direction);
	}

	/**
	 * @return the up direction of the scene (+y)
	 */
	public static Vector3 up() {
		return new Vector3(0.0, 1.0, 0.0);
	}

	/**
	 * @return the horizontal reference axis of the scene (+x), used as x axis for frames whose z
	 *         axis is vertical
	 */
	public static TranslationVector getReferenceAxis() {
		return new TranslationVector(1.0f, 0.0f, 0.0f);
	}

	/**
	 * Builds the view transform of an eye looking along a direction: it takes world points into
	 * eye space, where the eye is at the origin, looks down -z and has y up. Points in front of the
	 * eye get a negative z.
	 *
	 * @param up the up direction of the view (need not be perpendicular to the direction)
	 */
	public static Transform lookAt(Tuple3Base eye, VectorBase up, VectorBase direction) {
		Vector3 forward = direction.toVector3();
		forward.normalize();
		Vector3 side = cross(forward, up.toVector3());
		if (side.length() < EPSILON) {
			// the up direction is along the view: any perpendicular will do
			side = cross(forward, Math.abs(forward.x) < 0.9 ? new Vector3(1.0, 0.0, 0.0) : new Vector3(0.0, 0.0, 1.0));
		}
		side.normalize();
		Vector3 trueUp = cross(side, forward);
		Transform t = Angles.identity();
		t.m00 = side.x;
		t.m01 = side.y;
		t.m02 = side.z;
		t.m10 = trueUp.x;
		t.m11 = trueUp.y;
		t.m12 = trueUp.z;
		t.m20 = -forward.x;
		t.m21 = -forward.y;
		t.m22 = -forward.z;
		Point3d e = eye.toPoint3d();
		t.m03 = -(t.m00 * e.x + t.m01 * e.y + t.m02 * e.z);
		t.m13 = -(t.m10 * e.x + t.m11 * e.y + t.m12 * e.z);
		t.m23 = -(t.m20 * e.x + t.m21 * e.y + t.m22 * e.z);
		return t;
	}
}
