package app.opencl;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.jogamp.opencl.CLBuffer;
import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLPlatform;
import com.jogamp.opencl.CLProgram;

import unnamed.Log2;

/**
 * An OpenCL context on one device (through JOCL) with its command queue, the program built from
 * the kernel sources given to it, the kernels of that program and the buffers it created.
 *
 * <p>Use: {@link #create()}, {@link #initialize()}; give the sources ({@link #addInclude},
 * {@link #addSource}, {@link #define}) and {@link #buildProgram}; then {@link #getKernel},
 * create buffers, write them, enqueue kernels, read the results. {@link #cleanup()} frees the
 * program, the kernels and the buffers; {@link #shutdown()} frees the context as well.
 */
public class ClContext {

    private CLContext context;
    private CLDevice device;
    private CLCommandQueue queue;
    private CLProgram program;
    private String programName;
    private int workGroupSize;

    private final List<String> includes = new ArrayList<>();
    private final List<String> sources = new ArrayList<>();
    private final Map<String, String> defines = new LinkedHashMap<>();
    private final Map<String, ClKernel> kernels = new LinkedHashMap<>();
    private final List<ClBuffer<?>> buffers = new ArrayList<>();

    protected ClContext() {
    }

    /** A new context, not initialized yet. */
    public static ClContext create() {
        return new ClContext();
    }

    private static ClContext shared;
    private List<CLDevice> deviceList;

    /**
     * The context the program's views share, opened on the fastest device the first time it
     * is asked for (see {@link #isAvailable()}).
     */
    public static synchronized ClContext getInstance() {
        if (shared == null) {
            shared = new ClContext();
            shared.initialize();
        }
        return shared;
    }

    /** Whether this context is open on a device. */
    public boolean isAvailable() {
        return context != null;
    }

    /** The OpenCL devices of this machine, of all platforms (read once). */
    public synchronized List<CLDevice> getDevices() {
        if (deviceList == null) {
            List<CLDevice> found = new ArrayList<>();
            try {
                for (CLPlatform platform : CLPlatform.listCLPlatforms()) {
                    found.addAll(java.util.Arrays.asList(platform.listCLDevices()));
                }
            } catch (Throwable t) {
                Log2.LOGGER.error("OpenCL is not available: " + t);
            }
            deviceList = java.util.Collections.unmodifiableList(found);
        }
        return deviceList;
    }

    /** The device this context is open on, as an element of {@link #getDevices()}; null if none. */
    public CLDevice getCurrentDevice() {
        if (device == null) {
            return null;
        }
        for (CLDevice candidate : getDevices()) {
            if (candidate.getID() == device.getID()) {
                return candidate;
            }
        }
        return device;
    }

    /**
     * Opens this context on another device. The program, kernels and buffers of the old
     * device are freed; when the new device cannot be opened, the context is opened again on
     * the fastest device.
     *
     * @return whether the context is now open on {@code newDevice}
     */
    public synchronized boolean selectDevice(CLDevice newDevice) {
        if (newDevice == null) {
            return false;
        }
        if (device != null && device.getID() == newDevice.getID()) {
            return true;
        }
        shutdown();
        try {
            context = CLContext.create(newDevice);
            device = context.getDevices()[0];
            queue = device.createCommandQueue();
            workGroupSize = device.getMaxWorkGroupSize();
            Log2.LOGGER.info("OpenCL device: " + device.getName() + " (" + device.getPlatform().getName() + ")");
            return true;
        } catch (Throwable t) {
            Log2.LOGGER.error("Cannot open OpenCL device " + newDevice.getName() + ": " + t);
            shutdown();
            initialize();
            return false;
        }
    }

    /**
     * Opens a context and a command queue on the fastest OpenCL device of this machine.
     *
     * @return false if there is no OpenCL platform or device
     */
    public boolean initialize() {
        if (context != null) {
            return true;
        }
        try {
            CLPlatform[] platforms = CLPlatform.listCLPlatforms();
            CLDevice best = null;
            for (CLPlatform platform : platforms) {
                CLDevice candidate = platform.getMaxFlopsDevice();
                if (candidate != null && (best == null
                        || flops(candidate) > flops(best))) {
                    best = candidate;
                }
            }
            if (best == null) {
                Log2.LOGGER.error("no OpenCL device found");
                return false;
            }
            context = CLContext.create(best);
            device = context.getDevices()[0];
            queue = device.createCommandQueue();
            workGroupSize = device.getMaxWorkGroupSize();
            Log2.LOGGER.info("OpenCL device: " + device.getName() + " (" + device.getPlatform().getName() + ")");
            return true;
        } catch (Throwable t) {
            Log2.LOGGER.error("OpenCL is not available: " + t);
            shutdown();
            return false;
        }
    }

    private static long flops(CLDevice device) {
        return (long) device.getMaxComputeUnits() * device.getMaxClockFrequency();
    }

    public CLDevice getDevice() {
        return device;
    }

    public CLCommandQueue getQueue() {
        return queue;
    }

    /** The program built last, or null if none is built (or it was freed). */
    public CLProgram getProgram() {
        return program;
    }

    /** The largest work group of the device. */
    public int getWorkGroupSize() {
        return workGroupSize;
    }

    /**
     * Rounds {@code size} up to a multiple of {@code alignment} and of the work group size, so
     * that a kernel can run over it in whole work groups.
     */
    public int alignSize(int alignment, int size) {
        int step = lcm(Math.max(1, alignment), Math.max(1, workGroupSize));
        return roundUp(size, step);
    }

    /** Rounds {@code count} up to a multiple of the work group size of {@code kernel}. */
    public int getGlobalSize(ClKernel kernel, int count) {
        return roundUp(count, Math.max(1, kernel.getWorkGroupSize()));
    }

    private static int roundUp(int value, int step) {
        int rest = value % step;
        return rest == 0 ? value : value + step - rest;
    }

    private static int lcm(int a, int b) {
        int x = a;
        int y = b;
        while (y != 0) {
            int t = x % y;
            x = y;
            y = t;
        }
        return a / x * b;
    }

    // --- program -----------------------------------------------------------

    /** Adds a header whose text goes before the sources of the next program. */
    public void addInclude(String name) {
        includes.add(name);
    }

    /** Adds a kernel source file (a file path, or a resource on the class path). */
    public void addSource(String name) {
        sources.add(name);
    }

    /** Defines a preprocessor symbol for the next program ({@code -D name[=value]}). */
    public void define(String name, String value) {
        defines.put(name, value);
    }

    /** Forgets the headers, sources and symbols given so far. */
    public void clearSources() {
        includes.clear();
        sources.clear();
        defines.clear();
    }

    /**
     * Builds a program from the headers, sources and symbols given, for this context's device.
     * The program replaces the one built before (whose kernels are freed).
     *
     * @param name the program's name, for the log
     * @return the program, or null if a source could not be read or the build failed
     */
    public CLProgram buildProgram(String name) {
        if (context == null) {
            Log2.LOGGER.error("OpenCL context not initialized; cannot build " + name);
            return null;
        }
        StringBuilder text = new StringBuilder();
        try {
            for (String include : includes) {
                text.append(readSource(include)).append('\n');
            }
            for (String source : sources) {
                text.append(readSource(source)).append('\n');
            }
        } catch (IOException e) {
            Log2.LOGGER.error("cannot read the sources of " + name + ": " + e.getMessage());
            return null;
        }
        StringBuilder options = new StringBuilder();
        for (Map.Entry<String, String> define : defines.entrySet()) {
            options.append(" -D ").append(define.getKey());
            if (define.getValue() != null && !define.getValue().isEmpty()) {
                options.append('=').append(define.getValue());
            }
        }
        releaseProgram();
        CLProgram built = null;
        try {
            built = context.createProgram(text.toString());
            built.build(options.toString().trim(), device);
            program = built;
            programName = name;
            return program;
        } catch (RuntimeException e) {
            Log2.LOGGER.error("cannot build OpenCL program " + name + ": " + e.getMessage());
            if (built != null) {
                Log2.LOGGER.error(built.getBuildLog());
                built.release();
            }
            return null;
        }
    }

    private static String readSource(String name) throws IOException {
        Path path = Paths.get(name);
        if (Files.isRegularFile(path)) {
            return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
        }
        String resource = name.startsWith("/") ? name : "/" + name;
        try (InputStream in = ClContext.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("no kernel source " + name);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The kernel {@code name} of the built program.
     *
     * @return the kernel, or null if no program is built or it has no such kernel
     */
    public ClKernel getKernel(String name) {
        if (program == null) {
            return null;
        }
        ClKernel kernel = kernels.get(name);
        if (kernel == null) {
            try {
                kernel = new ClKernel(this, program.createCLKernel(name));
            } catch (RuntimeException e) {
                Log2.LOGGER.error("no OpenCL kernel " + name + " in " + programName + ": " + e.getMessage());
                return null;
            }
            kernels.put(name, kernel);
        }
        return kernel;
    }

    private void releaseProgram() {
        for (ClKernel kernel : kernels.values()) {
            kernel.release();
        }
        kernels.clear();
        if (program != null && !program.isReleased()) {
            program.release();
        }
        program = null;
        programName = null;
    }

    // --- buffers -----------------------------------------------------------

    /**
     * A buffer of {@code count} elements of {@code type} with {@code channels} components each;
     * its host copy holds ints for CL_INT, floats for CL_FLOAT and bytes for CL_UCHAR.
     */
    public ClBuffer<?> createBuffer(int count, ClDataTypes type, int channels, CLMemory.Mem... flags) {
        switch (type) {
            case CL_INT:
                return createIntBuffer(count, type, channels, flags);
            case CL_FLOAT:
                return createFloatBuffer(count, type, channels, flags);
            default:
                return createByteBuffer(count, type, channels, flags);
        }
    }

    /** A buffer of {@code count} elements of {@code type} whose host copy holds ints. */
    public ClBuffer<IntBuffer> createIntBuffer(int count, ClDataTypes type, int channels, CLMemory.Mem... flags) {
        int bytes = type.byteSize(count, channels);
        return register(context.createIntBuffer(bytes / ClDataTypes.CL_INT.getSize(), flags));
    }

    /** A buffer of {@code count} elements of {@code type} whose host copy holds floats. */
    public ClBuffer<FloatBuffer> createFloatBuffer(int count, ClDataTypes type, int channels, CLMemory.Mem... flags) {
        int bytes = type.byteSize(count, channels);
        return register(context.createFloatBuffer(bytes / ClDataTypes.CL_FLOAT.getSize(), flags));
    }

    /** A buffer of {@code count} elements of {@code type} whose host copy holds bytes. */
    public ClBuffer<ByteBuffer> createByteBuffer(int count, ClDataTypes type, int channels, CLMemory.Mem... flags) {
        return register(context.createByteBuffer(type.byteSize(count, channels), flags));
    }

    /** A buffer of {@code count} records of {@code recordSize} bytes each. */
    public ClBuffer<ByteBuffer> createRawBuffer(int count, int recordSize, CLMemory.Mem... flags) {
        return register(context.createByteBuffer(count * recordSize, flags));
    }

    private <B extends java.nio.Buffer> ClBuffer<B> register(CLBuffer<B> clBuffer) {
        ClBuffer<B> buffer = new ClBuffer<>(clBuffer);
        buffers.add(buffer);
        return buffer;
    }

    /** Frees a buffer of this context; does nothing for null. */
    public void releaseBuffer(ClBuffer<?> buffer) {
        if (buffer == null) {
            return;
        }
        buffers.remove(buffer);
        buffer.release();
    }

    /**
     * Sends the host copy of {@code buffer} to the device.
     *
     * @return false if the transfer failed
     */
    public boolean writeBuffer(ClBuffer<?> buffer, boolean blocking) {
        try {
            buffer.getBuffer().rewind();
            queue.putWriteBuffer(buffer.getClBuffer(), blocking);
            return true;
        } catch (RuntimeException e) {
            Log2.LOGGER.error("cannot write OpenCL buffer: " + e.getMessage());
            return false;
        }
    }

    /**
     * Fetches the device buffer into its host copy.
     *
     * @return false if the transfer failed
     */
    public boolean readBuffer(ClBuffer<?> buffer, boolean blocking) {
        try {
            buffer.getBuffer().rewind();
            queue.putReadBuffer(buffer.getClBuffer(), blocking);
            return true;
        } catch (RuntimeException e) {
            Log2.LOGGER.error("cannot read OpenCL buffer: " + e.getMessage());
            return false;
        }
    }

    /** Waits until all queued work is done. */
    public void finish() {
        if (queue != null) {
            queue.finish();
        }
    }

    // --- release -----------------------------------------------------------

    /** Frees the buffers, the kernels and the program, and forgets the sources. */
    public void cleanup() {
        for (ClBuffer<?> buffer : new ArrayList<>(buffers)) {
            buffer.release();
        }
        buffers.clear();
        releaseProgram();
        clearSources();
    }

    /** Frees everything, the queue and the context too. */
    public void shutdown() {
        if (context != null) {
            cleanup();
            if (queue != null && !queue.isReleased()) {
                queue.release();
            }
            if (!context.isReleased()) {
                context.release();
            }
        }
        queue = null;
        device = null;
        context = null;
    }
}
