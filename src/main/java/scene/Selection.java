package scene;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.AppConfig2;
import unnamed.PointRegion;

/**
 * The regions that decide which points of the clouds the views show: regions whose points are
 * shown alone, hidden or shown with the others.
 */
public class Selection {

    private final Map<PointRegion, ResolveMode> regions = new LinkedHashMap<>();

    /** Adds a region (a region added again takes the new mode). */
    public synchronized void add(PointRegion region, AppConfig2 config, ResolveMode mode) {
        if (region != null) {
            regions.put(region, mode);
        }
    }

    public synchronized void remove(PointRegion region) {
        regions.remove(region);
    }

    /** Whether the views show a point: it lies in every isolating region and in no excluding one. */
    public synchronized boolean isShown(double x, double y, double z) {
        for (Map.Entry<PointRegion, ResolveMode> entry : regions.entrySet()) {
            boolean inside = entry.getKey().contains(x, y, z);
            if (entry.getValue() == ResolveMode.ISOLATE && !inside || entry.getValue() == ResolveMode.EXCLUDE && inside) {
                return false;
            }
        }
        return true;
    }

    public synchronized int size() {
        return regions.size();
    }
}
