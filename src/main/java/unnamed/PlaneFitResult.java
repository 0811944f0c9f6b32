package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Point3d;
import geometry.Vector3;

import org.jogamp.vecmath.Tuple3d;

/**
 * The plane that fits a set of points best (least squares): a point of it (the centroid of the
 * points), its unit normal, and how far the points lie from it (the root mean square distance).
 */
public class PlaneFitResult {

    /** The centroid of the points the plane was fitted to. */
    public final Point3d origin;
    /** The plane's unit normal, or null when the points span no plane. */
    public final Vector3 normal;
    /** The root mean square distance of the points from the plane (infinite without a plane). */
    public final double residual;
    /** How many points the plane was fitted to. */
    public final int count;

    private PlaneFitResult(Point3d origin, Vector3 normal, double residual, int count) {
        this.origin = origin;
        this.normal = normal;
        this.residual = residual;
        this.count = count;
    }

    /**
     * Fits a plane to points.
     *
     * @param points the points (at least three that do not lie on a line)
     * @param tolerance the distance from the plane within which a point always counts
     * @param rejectOutliers whether to fit again without the outliers, until none is left: the
     *                       points farther from the plane than the tolerance, or than two and a
     *                       half times the residual when that is larger
     */
    public static PlaneFitResult fit(List<? extends Tuple3d> points, double tolerance, boolean rejectOutliers) {
        PlaneFitResult fit = fitOnce(points);
        if (!rejectOutliers) {
            return fit;
        }
        List<Tuple3d> current = new ArrayList<>(points);
        for (int round = 0; round < 10 && fit.normal != null; round++) {
            double limit = Math.max(tolerance, 2.5 * fit.residual);
            List<Tuple3d> inliers = new ArrayList<>();
            for (Tuple3d p : current) {
                if (Math.abs(fit.distance(p)) <= limit) {
                    inliers.add(p);
                }
            }
            if (inliers.size() == current.size() || inliers.size() < 3) {
                break;
            }
            current = inliers;
            fit = fitOnce(current);
        }
        return fit;
    }

    /** The signed distance of a point from the plane. */
    public double distance(Tuple3d p) {
        return (p.x - origin.x) * normal.x + (p.y - origin.y) * normal.y + (p.z - origin.z) * normal.z;
    }

    private static PlaneFitResult fitOnce(List<? extends Tuple3d> points) {
        int n = points == null ? 0 : points.size();
        if (n < 3) {
            return new PlaneFitResult(new Point3d(), null, Double.POSITIVE_INFINITY, n);
        }
        double cx = 0;
        double cy = 0;
        double cz = 0;
        for (Tuple3d p : points) {
            cx += p.x;
            cy += p.y;
            cz += p.z;
        }
        cx /= n;
        cy /= n;
        cz /= n;
        double[][] c = new double[3][3];
        for (Tuple3d p : points) {
            double[] d = {p.x - cx, p.y - cy, p.z - cz};
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    c[i][j] += d[i] * d[j];
                }
            }
        }
        double[][] vectors = {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};
        jacobi(c, vectors);
        int smallest = 0;
        for (int i = 1; i < 3; i++) {
            if (c[i][i] < c[smallest][smallest]) {
                smallest = i;
            }
        }
        int largest = 0;
        for (int i = 1; i < 3; i++) {
            if (c[i][i] > c[largest][largest]) {
                largest = i;
            }
        }
        int middle = 3 - smallest - largest;
        Point3d origin = new Point3d(cx, cy, cz);
        if (smallest == largest || c[middle][middle] <= 1e-12 * Math.max(1.0, c[largest][largest])) {
            return new PlaneFitResult(origin, null, Double.POSITIVE_INFINITY, n);
        }
        Vector3 normal = new Vector3(vectors[0][smallest], vectors[1][smallest], vectors[2][smallest]);
        normal.normalize();
        double residual = Math.sqrt(Math.max(0, c[smallest][smallest]) / n);
        return new PlaneFitResult(origin, normal, residual, n);
    }

    /** Diagonalises the symmetric 3x3 matrix in place; the columns of {@code v} become its eigenvectors. */
    private static void jacobi(double[][] a, double[][] v) {
        for (int sweep = 0; sweep < 50; sweep++) {
            double off = Math.abs(a[0][1]) + Math.abs(a[0][2]) + Math.abs(a[1][2]);
            if (off < 1e-15) {
                return;
            }
            for (int p = 0; p < 2; p++) {
                for (int q = p + 1; q < 3; q++) {
                    if (Math.abs(a[p][q]) < 1e-300) {
                        continue;
                    }
                    double theta = (a[q][q] - a[p][p]) / (2 * a[p][q]);
                    double t = Math.signum(theta) / (Math.abs(theta) + Math.sqrt(theta * theta + 1));
                    if (theta == 0) {
                        t = 1;
                    }
                    double cos = 1 / Math.sqrt(t * t + 1);
                    double sin = t * cos;
                    for (int k = 0; k < 3; k++) {
                        double akp = a[k][p];
                        double akq = a[k][q];
                        a[k][p] = cos * akp - sin * akq;
                        a[k][q] = sin * akp + cos * akq;
                    }
                    for (int k = 0; k < 3; k++) {
                        double apk = a[p][k];
                        double aqk = a[q][k];
                        a[p][k] = cos * apk - sin * aqk;
                        a[q][k] = sin * apk + cos * aqk;
                    }
                    for (int k = 0; k < 3; k++) {
                        double vkp = v[k][p];
                        double vkq = v[k][q];
                        v[k][p] = cos * vkp - sin * vkq;
                        v[k][q] = sin * vkp + cos * vkq;
                    }
                }
            }
        }
    }
}
