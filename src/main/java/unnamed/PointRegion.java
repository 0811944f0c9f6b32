package unnamed;

import java.util.List;

/**
 * A region of the scene that holds points: the inside of an item (a solid's inside, else its
 * bounds), or a union, an intersection or the complement of other regions.
 */
@FunctionalInterface
public interface PointRegion {

    /** The way {@link #combine} joins regions: the points in any of them. */
    int UNION = 0;
    /** The points in all of them. */
    int INTERSECTION = 1;

    /** Whether the point lies in the region. */
    boolean contains(double x, double y, double z);

    /** The region of an item: a solid's inside, the bounds of another item, nothing for other objects. */
    static PointRegion of(Object item) {
        if (item instanceof PointRegion region) {
            return region;
        }
        if (item instanceof BaseSolid solid) {
            return (x, y, z) -> solid.isValid() && solid.containsPoint(x, y, z);
        }
        if (item instanceof Item other) {
            return (x, y, z) -> {
                Envelope bounds = other.getBounds();
                return Envelope.isValid(bounds) && bounds.contains(x, y, z);
            };
        }
        return (x, y, z) -> false;
    }

    /** The regions of items (see {@link #of(Object)}). */
    static PointRegion[] of(List<?> items) {
        PointRegion[] regions = new PointRegion[items.size()];
        for (int i = 0; i < regions.length; i++) {
            regions[i] = of(items.get(i));
        }
        return regions;
    }

    /** The union ({@link #UNION}) or the intersection ({@link #INTERSECTION}) of regions. */
    static PointRegion combine(int mode, PointRegion[] regions) {
        return (x, y, z) -> {
            for (PointRegion region : regions) {
                boolean inside = region != null && region.contains(x, y, z);
                if (mode == UNION && inside) {
                    return true;
                }
                if (mode == INTERSECTION && !inside) {
                    return false;
                }
            }
            return mode == INTERSECTION && regions.length > 0;
        };
    }

    /** The points outside a region. */
    static PointRegion complement(PointRegion region) {
        return (x, y, z) -> region == null || !region.contains(x, y, z);
    }
}
