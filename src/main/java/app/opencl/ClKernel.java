package app.opencl;

import com.jogamp.opencl.CLKernel;

/**
 * A kernel of the program built by a {@link ClContext}: its arguments are set in order
 * ({@link #addInt}, {@link #addBuffer}, {@link #addLocal}) or by index ({@link #setInt},
 * {@link #setBuffer}), then {@link #enqueue} runs it on the context's queue.
 */
public class ClKernel {

    private final ClContext context;
    private final CLKernel kernel;

    ClKernel(ClContext context, CLKernel kernel) {
        this.context = context;
        this.kernel = kernel;
    }

    /** The JOCL kernel. */
    public CLKernel getKernel() {
        return kernel;
    }

    public String getName() {
        return kernel.name;
    }

    /** Starts the argument list again from the first argument. */
    public ClKernel resetArgs() {
        kernel.rewind();
        return this;
    }

    /** Sets the next argument to an int. */
    public ClKernel addInt(int value) {
        kernel.putArg(value);
        return this;
    }

    /** Sets the next argument to a buffer. */
    public ClKernel addBuffer(ClBuffer<?> buffer) {
        kernel.putArg(buffer.getClBuffer());
        return this;
    }

    /** Sets the next argument to local memory of {@code size} ints. */
    public ClKernel addLocal(int size) {
        kernel.putNullArg(size * ClDataTypes.CL_INT.getSize());
        return this;
    }

    /** Sets the argument at {@code index} to an int. */
    public ClKernel setInt(int index, int value) {
        kernel.setArg(index, value);
        return this;
    }

    /** Sets the argument at {@code index} to a buffer. */
    public ClKernel setBuffer(int index, ClBuffer<?> buffer) {
        kernel.setArg(index, buffer.getClBuffer());
        return this;
    }

    /**
     * Queues the kernel over {@code globalSize} work items from {@code offset}, in work groups of
     * {@code localSize} items (0 lets the device choose).
     */
    public void enqueue(int offset, int globalSize, int localSize) {
        context.getQueue().put1DRangeKernel(kernel, offset, globalSize, localSize);
    }

    /** The largest work group this kernel can run in on the context's device. */
    public int getWorkGroupSize() {
        return (int) kernel.getWorkGroupSize(context.getDevice());
    }

    void release() {
        if (!kernel.isReleased()) {
            kernel.release();
        }
    }
}
