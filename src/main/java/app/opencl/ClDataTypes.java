package app.opencl;

/**
 * OpenCL scalar types of buffer elements, with their size in bytes. A buffer of {@code count}
 * elements of a type with {@code channels} components (e.g. {@code uchar4}) takes
 * {@code count * channels * size} bytes.
 */
public enum ClDataTypes {

    CL_UCHAR(1),
    CL_INT(4),
    CL_FLOAT(4);

    private final int size;

    ClDataTypes(int size) {
        this.size = size;
    }

    /** Size of one component in bytes. */
    public int getSize() {
        return size;
    }

    /** Bytes taken by {@code count} elements of {@code channels} components each. */
    public int byteSize(int count, int channels) {
        return count * Math.max(1, channels) * size;
    }
}
