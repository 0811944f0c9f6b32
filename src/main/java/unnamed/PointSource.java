package unnamed;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import geometry.Point3d;

/**
 * Points of a cloud held in memory: x, y, z relative to an origin, and a colour (RGB) each. A
 * source is read from the cache file an import writes (see {@link PointConverter}).
 */
public class PointSource implements AutoCloseable {

    private float[] coordinates;
    private int[] colors;
    private final Point3d origin;
    private Refresher refresher;

    /** The number of points of a source and the box they lie in. */
    public static final class Statistics {

        private final long pointCount;
        private final Envelope bounds;

        Statistics(long pointCount, Envelope bounds) {
            this.pointCount = pointCount;
            this.bounds = bounds;
        }

        public long getPointCount() {
            return pointCount;
        }

        public Envelope getBounds() {
            return bounds;
        }
    }

    public PointSource(float[] coordinates, int[] colors, Point3d origin) {
        this.coordinates = coordinates;
        this.colors = colors;
        this.origin = origin == null ? new Point3d() : new Point3d(origin);
    }

    /** Reads a cache file: the origin (three doubles), the point count, then x, y, z (floats) and the colour of each point. */
    public static PointSource load(Path file) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(file)))) {
            Point3d origin = new Point3d(in.readDouble(), in.readDouble(), in.readDouble());
            int count = in.readInt();
            float[] coordinates = new float[3 * count];
            int[] colors = new int[count];
            for (int i = 0; i < count; i++) {
                coordinates[3 * i] = in.readFloat();
                coordinates[3 * i + 1] = in.readFloat();
                coordinates[3 * i + 2] = in.readFloat();
                colors[i] = in.readInt();
            }
            return new PointSource(coordinates, colors, origin);
        }
    }

    /** The origin the points are relative to (a copy). */
    public Point3d getOrigin() {
        return new Point3d(origin);
    }

    public synchronized int getPointCount() {
        return coordinates == null ? 0 : coordinates.length / 3;
    }

    /** A point, in the scene (its origin added). */
    public synchronized Point3d getPoint(int index) {
        return new Point3d(origin.x + coordinates[3 * index], origin.y + coordinates[3 * index + 1],
                origin.z + coordinates[3 * index + 2]);
    }

    public synchronized int getColor(int index) {
        return colors[index];
    }

    /** The number of points and their box in the scene. */
    public synchronized Statistics getStatistics() {
        Envelope bounds = new Envelope();
        int count = getPointCount();
        for (int i = 0; i < count; i++) {
            bounds.add(getPoint(i));
        }
        return new Statistics(count, bounds);
    }

    /** The refresher that shows the points, or null. */
    public Refresher getRefresher() {
        return refresher;
    }

    public void setRefresher(Refresher refresher) {
        this.refresher = refresher;
    }

    /** Lets the points go: the source holds none afterwards. */
    @Override
    public synchronized void close() {
        coordinates = new float[0];
        colors = new int[0];
    }
}
