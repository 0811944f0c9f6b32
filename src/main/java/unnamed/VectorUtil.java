package unnamed;

/** Packs unit vectors into ints: the azimuth and the elevation, each in a number of bits. */
public final class VectorUtil {

    private VectorUtil() {
    }

    /**
     * The normal (x, y, z) packed into an int: the azimuth in the low {@code bits} bits, the
     * elevation in the {@code bits} bits above them. The vector need not be normalized; a zero
     * vector packs to 0.
     */
    public static int encodeNormal(double x, double y, double z, int bits) {
        double length = Math.sqrt(x * x + y * y + z * z);
        if (length == 0) {
            return 0;
        }
        int steps = (1 << bits) - 1;
        double azimuth = Math.atan2(y, x);
        double elevation = Math.asin(Math.max(-1, Math.min(1, z / length)));
        int a = (int) Math.round((azimuth + Math.PI) / (2 * Math.PI) * steps);
        int e = (int) Math.round((elevation + Math.PI / 2) / Math.PI * steps);
        return (e << bits) | a;
    }

    /** The unit vector of a packed normal (see {@link #encodeNormal}), as x, y, z. */
    public static double[] decodeNormal(int packed, int bits) {
        int steps = (1 << bits) - 1;
        int a = packed & steps;
        int e = (packed >>> bits) & steps;
        double azimuth = (double) a / steps * 2 * Math.PI - Math.PI;
        double elevation = (double) e / steps * Math.PI - Math.PI / 2;
        return new double[] {Math.cos(elevation) * Math.cos(azimuth), Math.cos(elevation) * Math.sin(azimuth),
                Math.sin(elevation)};
    }
}
