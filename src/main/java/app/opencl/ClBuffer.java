package app.opencl;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import com.jogamp.opencl.CLBuffer;

/**
 * A device buffer of a {@link ClContext} with its host-side copy ({@link #getBuffer()}).
 * {@link ClContext#writeBuffer} sends the host copy to the device, {@link ClContext#readBuffer}
 * fetches it back.
 *
 * @param <B> the kind of the host-side buffer (IntBuffer, FloatBuffer, ByteBuffer)
 */
public class ClBuffer<B extends Buffer> {

    private final CLBuffer<B> clBuffer;

    ClBuffer(CLBuffer<B> clBuffer) {
        this.clBuffer = clBuffer;
    }

    /** The JOCL buffer on the device. */
    public CLBuffer<B> getClBuffer() {
        return clBuffer;
    }

    /** The host-side copy of the buffer. */
    public B getBuffer() {
        return clBuffer.getBuffer();
    }

    /** Copies {@code values} to the start of the host-side copy (as ints, whatever its kind). */
    public void putInts(int[] values) {
        Buffer buffer = getBuffer();
        if (buffer instanceof IntBuffer) {
            ((IntBuffer) buffer).rewind();
            ((IntBuffer) buffer).put(values).rewind();
        } else if (buffer instanceof ByteBuffer) {
            ((ByteBuffer) buffer).rewind();
            ((ByteBuffer) buffer).asIntBuffer().put(values);
        } else {
            throw new IllegalStateException("not an int or byte buffer: " + buffer.getClass().getSimpleName());
        }
    }

    /** Copies {@code values} to the start of the host-side copy (as floats, whatever its kind). */
    public void putFloats(float[] values) {
        Buffer buffer = getBuffer();
        if (buffer instanceof FloatBuffer) {
            ((FloatBuffer) buffer).rewind();
            ((FloatBuffer) buffer).put(values).rewind();
        } else if (buffer instanceof ByteBuffer) {
            ((ByteBuffer) buffer).rewind();
            ((ByteBuffer) buffer).asFloatBuffer().put(values);
        } else {
            throw new IllegalStateException("not a float or byte buffer: " + buffer.getClass().getSimpleName());
        }
    }

    /** Size of the buffer in bytes. */
    public long getSize() {
        return clBuffer.getCLSize();
    }

    /** Frees the device buffer. */
    void release() {
        if (!clBuffer.isReleased()) {
            clBuffer.release();
        }
    }

    boolean isReleased() {
        return clBuffer.isReleased();
    }
}
