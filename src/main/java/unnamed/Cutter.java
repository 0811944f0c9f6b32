package unnamed;

/** A shape that clips a lookup: the points it removes are left out of it. */
@FunctionalInterface
public interface Cutter {

    /** Whether the point is cut away. */
    boolean removes(double x, double y, double z);
}
