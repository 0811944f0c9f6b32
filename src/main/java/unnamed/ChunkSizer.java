package unnamed;

import java.nio.ByteBuffer;

/**
 * The record format of the points an index stores: what one point takes in bytes and where the
 * records are packed.
 */
public enum ChunkSizer {

    /** x, y, z (floats, relative to the octree's centre), intensity (float), colour (ARGB int). */
    XYZ_I_RGB(20, "points");

    private final int bytesPerPoint;
    private final Layout layout;

    ChunkSizer(int bytesPerPoint, String name) {
        this.bytesPerPoint = bytesPerPoint;
        this.layout = new Layout(name);
    }

    public int bytesPerPoint() {
        return bytesPerPoint;
    }

    public Layout layout() {
        return layout;
    }

    /** Appends one point record to {@code buffer}. */
    public void put(ByteBuffer buffer, float x, float y, float z, float intensity, int rgb) {
        buffer.putFloat(x).putFloat(y).putFloat(z).putFloat(intensity).putInt(rgb);
    }

    /** Where the records of a format are stored. */
    public static final class Layout {

        private final String name;

        Layout(String name) {
            this.name = name;
        }

        /** The file that packs the records of the small nodes. */
        public String packFileName() {
            return name + ".pack";
        }
    }
}
