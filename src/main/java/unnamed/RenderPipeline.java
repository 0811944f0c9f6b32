/*
 * Runs a rendering pass on OpenCL through the ClContext and PatchManager singletons. prepare
 * compiles the main kernel, sizes the input and mask buffers from the device limits and the frame
 * image, and creates two matrix buffers. processStage then walks each stage controller: it uploads
 * a transform and its inverse, packs the projected points into the input buffer as 20-byte
 * records, and runs the main kernel through runKernel whenever the buffer fills and once more at
 * the end. process and renderImages run further kernels over a tile and over the output images.
 * The buffer fields, kernel, stepIndex and sampleCount are shared by all these calls, so prepare
 * must come before processStage. Most failures come back as a PublishResult, but writeSample
 * throws a RenderException.
 */
package unnamed;

import app.opencl.ClBuffer;
import app.opencl.ClContext;
import app.opencl.ClDataTypes;
import opencl.ClException;
import app.opencl.ClKernel;

import annotations.NotNull;
import annotations.Nullable;

import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import patch.BuildMode;
import patch.PatchManager;

import math.Camera;
import math.Matrix;
import math.Matrix2;
import math.Matrix4;
import math.Range;
import math.Vector3;

import value.ImageTile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.function.Supplier;

public abstract class RenderPipeline {
    /**
     * Float buffer shared by the main kernel, the tile kernels and the final image kernel; process
     * releases and recreates it for each tile with one float per pixel.
     */
    protected ClBuffer<FloatBuffer> outputBuffer;
    /**
     * Created by prepare with 28 bytes per pixel of the frame image, and passed to the main, tile
     * and final kernels.
     */
    protected ClBuffer<ByteBuffer> maskBuffer;
    /**
     * Holds packed 20-byte sample records (three floats, then two ints) that writeSample appends
     * and runKernel uploads; its element count is set in prepare from the device allocation limit.
     */
    protected ClBuffer<ByteBuffer> inputBuffer;
    /**
     * Receives the combined stage transform in writeTransforms; the tile kernel and the final
     * image kernel read it.
     */
    protected ClBuffer<FloatBuffer> tempBufferA;
    /**
     * Receives the inverse of the matrix in tempBufferA; the main kernel reads it.
     */
    protected ClBuffer<FloatBuffer> tempBufferB;
    /**
     * Passed to the main kernel, and in prepare divides the fetch size so that the input buffer
     * holds a whole number of tiles.
     */
    protected int tileSize = 16;
    @NotNull
    private final ClContext clContext;
    protected ClKernel kernel;
    @NotNull
    private final PatchManager settings;
    protected List<StageSpec> stages;

    /**
     * Set only by updateFov, as the focal length for the image width divided by the current build
     * mode's scale.
     */
    private double fov;
    @Nullable
    private Matrix2 orientation;

    /**
     * Step taken from PatchManager in prepareTarget; runKernel refuses to run while it is
     * negative.
     */
    private int stepIndex;
    /**
     * The next three constants are passed unchanged to the mask kernel in applyMask: a channel
     * count, then a lower and an upper threshold.
     */
    private static final int BUFFER_CHANNELS = 3;
    private static final float CUTOFF = 0.5F;
    private static final float UPPER_CUTOFF = 0.9F;
    /**
     * Default samples per pass for createSession; a local variable of the same name shadows it
     * there.
     */
    private static final int samplesPerPass = 50;

    /**
     * Starts at -10. prepareTarget overwrites it, and renderImages only proceeds when it equals -1
     * exactly when isEnabled is true.
     */
    private int sampleCount;

    /**
     * Message and kernel-name table, filled once at class load and read by index throughout the
     * class.
     */
    private static final String[] STRINGS;

    static {
        // Splits a packed string into parts, XORs each char with a per-part key and a seven-step
        // salt cycle, and interns the results in order into a table of 144 slots.
        String[] decoded = new String[144];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0016';
        // Starts at -1 so the increment at the top of the loop lands on the first char of the
        // first part.
        int position = -1;
        int key = 81;
        boolean lastPart = false;
        while (true) {
            position++;
            // The increment above steps past the length char that precedes each later part, so the
            // substring is that part's payload only.
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            // every character is xor-ed with the part key and a seven-value cycle
            do {
                int salt;
                switch (index % 7) {
                    case 0:
                        salt = 117;
                        break;
                    case 1:
                        salt = 81;
                        break;
                    case 2:
                        salt = 123;
                        break;
                    case 3:
                        salt = 96;
                        break;
                    case 4:
                        salt = 74;
                        break;
                    case 5:
                        salt = 101;
                        break;
                    default:
                        salt = 46;
                        break;
                }
                // The salt cycles with the index inside the part, so equal chars at different
                // offsets map to different outputs.
                chars[index] = (char) (chars[index] ^ (key ^ salt));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // Advancing by the part length reaches the next length char; while it is still inside
            // the data, that char gives the length of the following part.
            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            // When the first data string runs out, the loop restarts once on a second string with
            // a new key and a new first length, then stops after that one.
            if (lastPart) {
                break;
            }
            lastPart = true;
            data = "";
            dataLength = "".length();
            partLength = '\u0010';
            position = -1;
            key = 115;
        }
        STRINGS = decoded;
    }

    public ClContext getClContext() {
        return clContext;
    }

    public PatchManager getSettings() {
        return settings;
    }

    public double getFov() {
        return fov;
    }

    @Nullable
    public Matrix2 getOrientation() {
        return orientation;
    }

    public void setOrientation(@Nullable Matrix2 orientation) {
        this.orientation = orientation;
    }

    public int getSampleCount() {
        return sampleCount;
    }

    public void setSampleCount(int sampleCount) {
        this.sampleCount = sampleCount;
    }

    public List<StageSpec> getStages() {
        return stages;
    }

    /**
     * Subclasses call this; requireNonNull makes construction fail with a NullPointerException
     * when either singleton is missing, so both fields are non-null from here on.
     */
    protected RenderPipeline() {
        this.stages = new ArrayList<>();
        this.stepIndex = 0;
        this.sampleCount = -10;

        this.clContext = Objects.requireNonNull(ClContext.getInstance());
        this.settings = Objects.requireNonNull(PatchManager.getInstance());
    }

    protected void releaseAll() {
        releaseBuffers();
    }

    /**
     * Each field is replaced by what release returns, so a later null check in runKernel, process
     * or renderImages reflects the release.
     */
    protected void releaseBuffers() {
        tempBufferA = getClContext().release(tempBufferA);
        tempBufferB = getClContext().release(tempBufferB);
        releaseInputBuffer();
        maskBuffer = getClContext().release(maskBuffer);
        outputBuffer = getClContext().release(outputBuffer);
    }

    protected void releaseInputBuffer() {
        inputBuffer = getClContext().release(inputBuffer);
    }

    /**
     * Compiles the main kernel and allocates the pipeline buffers.
     *
     * @param position orientation to apply
     * @param backup   frame whose image sizes the buffers
     * @return the backup with its new status, or a failed result
     */
    @NotNull
    protected FrameResult prepare(@Nullable Matrix2 position, @NotNull FrameResult backup) {
        // Declared up front so that the buffer-creation catch block can log all the derived sizes.
        int width, height, pixelCount, bufferSize, sizeToFetch, fixedTileSize, inputBufferMaxSize;
        setOrientation(position);
        // The shared context is initialized lazily on the first prepare that needs it.
        if (ClContext.needsInitialization())
            getClContext().initialize();

        Log2.LOG.error(STRINGS[141] + Checks.describe(getClContext().getInfo()));

        // get compiled program
        final CLProgram program = getClContext().getProgram(STRINGS[67]);

        if (program == null) {
            Log2.LOG.error(STRINGS[19]);
            return FrameResult.of(PublishResult.COMPILE_FAILED);
        }

        // create main kernel
        kernel = getClContext().createKernel(STRINGS[87]);

        if (kernel == null) {
            Log2.LOG.error(STRINGS[16]);
            return FrameResult.of(PublishResult.COMPILE_FAILED);
        }

        // PatchManager's own buffers and the buffers for the current build mode are set up before
        // any local buffer, and failure of either maps to CREATE_BUFFERS.
        if (!getSettings().createBuffers())
            return FrameResult.of(PublishResult.CREATE_BUFFERS);
        if (!getSettings().prepareMode(getSettings().getBuildMode()))
            return FrameResult.of(PublishResult.CREATE_BUFFERS);

        // get width/height from backup image
        final BufferedImage destination = backup.getImage();

        if (destination == null) {
            Log2.LOG.error(STRINGS[50]);
            return FrameResult.of(PublishResult.UNPREPARED);
        }

        // apply FoV for the current preview width
        updateFov(destination.getWidth());

        width = destination.getWidth();
        height = destination.getHeight();
        // An image whose area is zero, or whose int product wraps to a negative value, is rejected
        // below as UNPREPARED.
        pixelCount = width * height;

        if (pixelCount <= 0) {
            Log2.LOG.error(STRINGS[102]);
            return FrameResult.of(PublishResult.UNPREPARED);
        }

        // a quarter of the device's largest allocation, capped
        inputBufferMaxSize = (int) Math.min(getClContext().getDevice().getMaxMemAllocSize() / 4.0F, 2.6786182E08F);

        // Example: 134217728 / 20 = 6710886 records. Divided by a tile size of 16 that is 419430
        // work items, which globalWorkSize adjusts for the kernel; bufferSize then multiplies back
        // by the tile size.
        sizeToFetch = inputBufferMaxSize / 20;
        fixedTileSize = getClContext().globalWorkSize(kernel, sizeToFetch / tileSize);
        bufferSize = fixedTileSize * tileSize;

        try {
            // create 20-byte wide input buffer
            inputBuffer = getClContext().createBuffer(bufferSize, 20, new CLMemory.Mem[]{CLMemory.Mem.READ_ONLY});

            // 28 bytes of mask data per pixel
            maskBuffer = getClContext().createBuffer(pixelCount, 28, new CLMemory.Mem[]{CLMemory.Mem.READ_WRITE});

            Log2.LOG.debug(STRINGS[44] + Checks.describe(getClContext().getInfo()));
        } catch (Exception e) {
            Log2.LOG.error(STRINGS[100] + e.getMessage() + STRINGS[13] + pixelCount + STRINGS[122] + inputBufferMaxSize
                    + STRINGS[91] + bufferSize + STRINGS[113] + fixedTileSize);
            Log2.LOG.error(Log2.stackTrace(e));
            return FrameResult.of(PublishResult.CREATE_BUFFERS);
        }

        try {
            // matrix buffers, filled per stage
            tempBufferA = getClContext().createMatrixBuffer((Matrix4) null);
            tempBufferB = getClContext().createMatrixBuffer((Matrix4) null);
        } catch (ClException clExscribere) {
            Log2.LOG.error(STRINGS[17] + clExscribere.getMessage() + STRINGS[7]);
            Log2.LOG.error(Log2.stackTrace(clExscribere));
            return FrameResult.of(PublishResult.CREATE_BUFFERS);
        }

        // Abort is checked only after all buffers exist, so an aborted prepare leaves them
        // allocated until a release call.
        if (getSettings().isAborted()) {
            return FrameResult.of(PublishResult.ABORT);
        }

        return backup.withStatus(PublishResult.SUCCESS);
    }

    /**
     * Uploads the combined transform of a stage.
     */
    private PublishResult executeStage(AppController stage) {
        // Uses the controller's own source and transform; runStages calls this before executeView
        // for the same controller.
        return executeView(stage.getSource(), stage.getTransform());
    }

    /**
     * The three terms combine in this order: the view, the source's world transform, then the
     * pipeline orientation, which may be null when none was set.
     */
    private PublishResult executeView(TransformSource src, Matrix2 view) {
        final Matrix2[] terms = {view, src.getTransform(false), getOrientation()};
        return writeTransforms(new Matrix4(Angles.combine(terms)));
    }

    /**
     * Writes the matrix to tempBufferA and its inverse to tempBufferB. Every failure, including
     * the RenderExceptions thrown inside the try, is logged with the matrices and reported as
     * CREATE_BUFFERS.
     */
    private PublishResult writeTransforms(Matrix4 matrix) {
        Matrix4 inverse = null;

        try {
            // The inverse is computed before either buffer is touched, so a failing inversion
            // leaves both buffers as they were.
            inverse = Angles.invert(matrix);
            getClContext().setMatrix(tempBufferA, matrix);
            getClContext().setMatrix(tempBufferB, inverse);
            if (!getClContext().writeBuffer(tempBufferA, false)) {
                throw new RenderException(STRINGS[0], PublishResult.EXCEPTION);
            }

            if (!getClContext().writeBuffer(tempBufferB, false)) {
                throw new RenderException(STRINGS[32], PublishResult.EXCEPTION);
            }
        } catch (Exception clEx) {
            Log2.LOG.error(STRINGS[8] + clEx.getMessage() + STRINGS[15] + String.valueOf(getOrientation())
                    + STRINGS[129] + String.valueOf(inverse) + STRINGS[9] + String.valueOf(tempBufferA)
                    + STRINGS[128] + String.valueOf(tempBufferB));
            Log2.LOG.error(Log2.stackTrace(clEx));
            return PublishResult.CREATE_BUFFERS;
        }

        return PublishResult.SUCCESS;
    }

    /**
     * Computes 2·tan(π/width). For width 1000, π/1000 ≈ 0.0031416, so the result is ≈ 0.0062832,
     * about 2π/width for wide images. A width of zero divides to infinity.
     */
    public static float computeFocalLength(int width) {
        return (float) (2 * Math.tan(2 * Math.PI / width / 2));
    }

    /**
     * Stores and returns the focal length for the width; when a build mode is set, the value is
     * divided by that mode's scale from PatchManager.
     */
    public double updateFov(int width) {
        final double f = computeFocalLength(width);
        fov = f;
        final BuildMode mode = getSettings().getBuildMode();
        if (mode != null) {
            fov /= getSettings().getModeConfig(mode).getScale();
        }
        return fov;
    }

    /**
     * Selects optimal camera renderer.
     */
    protected static Renderer createRenderer(Renderable renderable, Camera camera, double scale) {
        if (renderable instanceof Entity) {
            Entity entity = (Entity) renderable;
            final IndexResult index = entity.getIndex();
            // An entity without a valid index gets no renderer at all, and the caller receives
            // null.
            if (!IndexResult.isValid(index))
                return null;
            final Camera real = index.getCamera();
            final Matrix2 m = entity.getNode().getWorldTransform(false);
            // The world transform is applied to a copy, so the index's own camera is not changed
            // here.
            final Camera transformed = new Camera(real);
            if (m != null) m.transform(transformed);
            final Matrix direction = Geometry2.direction(camera, transformed);
            // The rotation turns the view toward the transformed camera, so after it a bound in
            // front of the viewer has negative z.
            final Matrix2 rotation = Geometry2.lookAt(camera, Geometry2.up(), direction);

            final Range range = new Range();

            final Vector3[] bounds = index.getBounds();

            // Each bound is taken through the node's world transform and then the look-at rotation
            // before its angles are measured.
            for (Vector3 b : bounds) {
                if (m != null) m.transform(b);
                rotation.transform(b);

                final Matrix box = new Matrix(b);
                box.normalize();

                // a bound behind the camera plane
                if (b.z >= 0) {
                    Log2.LOG.error(STRINGS[133]);
                    return new FallbackRenderer(camera, null, scale);
                }

                // Horizontal and vertical angles of the normalized bound as seen looking down
                // negative z.
                final Range bbounds = new Range(Math.atan2(box.x, -box.z), Math.atan2(box.y, -box.z));

                // The range keeps the widest full angle over all bounds, twice the absolute
                // half-angle; the vertical angle is capped at π.
                range.x = Math.max(range.x, 2 * Math.abs(bbounds.x));
                range.y = Math.max(range.y, Math.min(Math.PI, 2 * Math.abs(bbounds.y)));
            }

            // Example: a horizontal range of 2.97 rad (170°) exceeds 0.9·π ≈ 2.83 rad, so the
            // fallback renderer is used.
            final double upperLimit = 0.9;
            if (range.x > upperLimit * Math.PI || range.y > upperLimit * Math.PI) {
                // too wide for a bounded projection, fall back to the simple renderer
                return new FallbackRenderer(camera, null, scale);
            }

            Log2.LOG.debug(String.format(STRINGS[65], range.x * 180 / Math.PI, range.y * 180 / Math.PI));

            // The half-angles become the projection extents, with near and far planes at 0.1 and
            // 600.
            ProjectionParams params = new ProjectionParams(camera, direction, Geometry2.up(), range.x / 2, range.y / 2, 0.1, 600.0);
            // The predicate given here rejects every input it is asked about.
            return new ProjectionRenderer(params, null, scale, 0.0, jet -> false, ProjectionType.PROJECT_BB_BERNARD);
        } else if (renderable instanceof Renderable) {
            return new FallbackRenderer(camera, null, scale);
        }
        return null;
    }

    /**
     * Synchronized so that one batch at a time binds arguments and enqueues. A sample count of
     * zero or less is a no-op that reports SUCCESS.
     */
    private synchronized PublishResult runKernel(int samples, Dimension dimension, ProgressListener listener) {
        String error = "";
        PublishResult status = PublishResult.SUCCESS;
        if (samples <= 0)
            return status;

        // The checks run in a fixed order, and the first missing piece decides both the message
        // and the status passed to the listener.
        if (getSettings() == null) {
            status = PublishResult.UNPREPARED;
            error = STRINGS[46];
        } else if (getSettings().isAborted()) {
            error = STRINGS[93];
            status = PublishResult.ABORT;
        } else if (dimension == null) {
            error = STRINGS[20];
            status = PublishResult.UNPREPARED;
        } else if (stepIndex < 0) {
            error = STRINGS[76];
            status = PublishResult.UNPREPARED;
        } else if (kernel == null) {
            error = STRINGS[86];
            status = PublishResult.UNPREPARED;
        } else if (inputBuffer == null) {
            error = STRINGS[62];
            status = PublishResult.UNPREPARED;
        } else if (outputBuffer == null) {
            error = STRINGS[45];
            status = PublishResult.UNPREPARED;
        } else if (tempBufferB == null) {
            error = STRINGS[10];
            status = PublishResult.UNPREPARED;
        } else if (maskBuffer == null) {
            error = STRINGS[109];
            status = PublishResult.UNPREPARED;
        } else if (getSettings().getDataBuffer() == null) {
            error = STRINGS[26];
            status = PublishResult.UNPREPARED;
        } else if (getSettings().getPointerBuffer() == null) {
            error = STRINGS[110];
            status = PublishResult.UNPREPARED;
        } else if (getSettings().getMaskBufferA() == null) {
            error = STRINGS[99];
            status = PublishResult.UNPREPARED;
        } else if (getSettings().getMaskBufferB() == null) {
            error = STRINGS[70];
            status = PublishResult.UNPREPARED;
        }

        if (status != PublishResult.SUCCESS) {
            listener.error(error);
            return status;
        }

        // Raw ClBuffer type, because it is only passed through to the kernel.
        final ClBuffer data = getSettings().getDataBuffer();
        RenderException cause = null;

        try {
            kernel.prepare();
        } catch (Exception kernelEx) {
            cause = new RenderException(STRINGS[117], PublishResult.OCL_KERNEL_ERROR, kernelEx);
        }

        // Each later phase runs only if no earlier one set cause, so the first failure is the one
        // reported.
        if (cause == null) {
            try {
                kernel.resetArgs();
                final int width = (int) dimension.getWidth();
                final int height = (int) dimension.getHeight();
                // The argument order must match the kernel's parameter list: input, samples, tile
                // size, width, height, output, data, step, sample count, inverse matrix, pointer,
                // mask, mask A, mask B, colour.
                kernel.putBuffer(inputBuffer).putInt(samples).putInt(tileSize).putInt(width).putInt(height)
                        .putBuffer(outputBuffer)
                        .putBuffer(data).putInt(stepIndex)
                        .putInt(getSampleCount())
                        .putBuffer(tempBufferB)
                        .putBuffer(getSettings().getPointerBuffer())
                        .putBuffer(maskBuffer)
                        .putBuffer(getSettings().getMaskBufferA())
                        .putBuffer(getSettings().getMaskBufferB())
                        .putBuffer(getSettings().getColorBuffer());
            } catch (Exception initEx) {
                cause = new RenderException(STRINGS[75], PublishResult.OCL_KERNEL_ERROR, initEx);
            }
        }

        // Computed before the failure check, and only used when enqueueing.
        final int GLOBAL_ITEMS = getClContext().globalWorkSize(kernel, samples);

        if (cause == null) {
            try {
                // An abort noticed at this point yields SKIPPED rather than ABORT.
                if (getSettings().isAborted()) {
                    return PublishResult.SKIPPED;
                }

                // The packed records are uploaded before the kernel is enqueued, since the kernel
                // reads them from the input buffer.
                if (!getClContext().uploadBuffer(inputBuffer))
                    throw new Exception(STRINGS[118]);

                // enqueue the work
                kernel.enqueue(0, GLOBAL_ITEMS, 0, false);
            } catch (Exception pollEx) {
                cause = new RenderException(STRINGS[130], PublishResult.OCL_KERNEL_ERROR, pollEx);
            }
        }

        // The failure message lists every buffer size and argument bound above, to help match them
        // against the kernel's expectations.
        if (cause != null) {
            error = cause.getMessage() + STRINGS[81] + this.inputBuffer.getSize() + STRINGS[116] + samples
                    + STRINGS[47] + tileSize + STRINGS[131] + dimension.getWidth() + STRINGS[12] + dimension.getHeight()
                    + STRINGS[11] + outputBuffer.getSize() + STRINGS[4] + getSettings().getDataBuffer().getSize()
                    + STRINGS[119] + stepIndex + STRINGS[140] + getSampleCount() + STRINGS[40] + tempBufferB.getSize()
                    + STRINGS[124] + getSettings().getPointerBuffer().getSize() + STRINGS[82] + maskBuffer.getSize()
                    + STRINGS[138] + getSettings().getMaskBufferA().getSize() + STRINGS[51]
                    + getSettings().getMaskBufferB().getSize() + STRINGS[23] + getSettings().getColorBuffer().getSize();
            listener.fail(error, cause);
            return cause.getStatus();
        }

        return status;
    }

    /**
     * Runs two kernels over one image tile: the first fills the float output buffer, and the
     * second passes over the same buffer per pixel before readToImage reads it back.
     */
    protected synchronized PublishResult process(ImageTile region, @NotNull ProgressListener progressListener) {
        final ClContext context = getClContext();
        final ClKernel renderMove = context.createKernel(STRINGS[88]);
        final ClKernel pix2vec = getClContext().createKernel(STRINGS[30]);
        int width, height, move, resample;
        String error = "";
        // Starts as MASK, so a failed check that sets only a message returns MASK; only the abort
        // branch changes it to ABORT.
        PublishResult status = PublishResult.MASK;

        if (getSettings() == null) {
            error = STRINGS[43];
        } else if (getSettings().isAborted()) {
            error = STRINGS[71];
            status = PublishResult.ABORT;
        } else if (renderMove == null)
            error = STRINGS[78];
        else if (pix2vec == null)
            error = STRINGS[35];
        else if (this.tempBufferA == null)
            error = STRINGS[3];
        else if (getSettings().getColorBuffer() == null)
            error = STRINGS[115];
        else status = PublishResult.SUCCESS;

        if (status != PublishResult.SUCCESS) {
            Log2.LOG.error(STRINGS[53] + error);
            return status;
        }

        RenderException cause = null;
        ClBuffer mask = null;

        if (region == null) {
            progressListener.error(STRINGS[79]);
            return PublishResult.UNPREPARED;
        } else if (!region.isLoaded()) {
            progressListener.error(STRINGS[36]);
            return PublishResult.UNPREPARED;
        } else {
            width = region.getWidth();
            height = region.getHeight();
        }

        final int pointCount = width * height;
        if (pointCount <= 0) {
            progressListener.error(STRINGS[95]);
            return PublishResult.UNPREPARED;
        }

        // Example: a 640×480 tile has 307200 points, so the first kernel is sized for 153600 items
        // and the second for 307200.
        move = context.globalWorkSize(renderMove, pointCount / 2);
        resample = getClContext().globalWorkSize(pix2vec, pointCount);
        // recreate buffer for each paint pass
        outputBuffer = getClContext().release(outputBuffer);
        final int layers = AppSettings.getInstance().getLayers().size();

        // Zero layers is only logged; the size check below then requires a pointer buffer of
        // capacity zero.
        if (layers == 0) {
            Log2.LOG.error(STRINGS[96]);
        }

        // verify buffer size
        final int mchannels = ((FloatBuffer) getSettings().getPointerBuffer().getBuffer()).capacity();
        // Required pointer capacity is 33 floats per layer and channel. Example: 2 layers and 3
        // channels need 198, and any other capacity returns MASK.
        final int mrequired = layers * getSettings().getChannels().size() * 33;
        if (mchannels != mrequired) {
            progressListener.error(STRINGS[139]);
            return PublishResult.MASK;
        }

        BufferedImage background;
        try {
            background = region.getImage();
            // The tile image is wrapped read-only and bound as the mask argument of the first
            // kernel.
            mask = getClContext().fromImage(background, CLMemory.Mem.READ_ONLY);
            // depth buffer, one float per pixel
            outputBuffer = getClContext().createFloatBuffer(pointCount, ClDataTypes.CL_FLOAT, 1, CLMemory.Mem.READ_WRITE);
        } catch (Exception bufferCreationEx) {
            cause = new RenderException(STRINGS[85], PublishResult.CREATE_BUFFERS, bufferCreationEx);
        }

        if (cause == null) {
            if (mask == null) {
                cause = new RenderException(STRINGS[21], PublishResult.MASK);
            } else if (outputBuffer == null) {
                cause = new RenderException(STRINGS[101], PublishResult.MASK);
            }
        }

        if (cause == null) {
            try {
                renderMove.resetArgs();
                // Argument order must match the kernel: output, mask, tile image, colour, forward
                // matrix, pointer, width, height.
                renderMove.putBuffer(outputBuffer).putBuffer(maskBuffer).putBuffer(mask).putBuffer(getSettings().getColorBuffer())
                        .putBuffer(tempBufferA).putBuffer(getSettings().getPointerBuffer())
                        .putInt(width)
                        .putInt(height);
                pix2vec.resetArgs();
                pix2vec.putBuffer(outputBuffer).putInt(width).putInt(height);
            } catch (Exception renderCreationEx) {
                cause = new RenderException(STRINGS[66], PublishResult.MASK, renderCreationEx);
            }
        }

        if (cause == null) {
            try {
                renderMove.prepare();
                // The colour buffer is uploaded before the first kernel runs; a failed upload
                // skips the run and reports OCL_KERNEL_ERROR.
                if (!getClContext().uploadBuffer(getSettings().getColorBuffer()))
                    cause = new RenderException(STRINGS[92], PublishResult.OCL_KERNEL_ERROR);
                else renderMove.run(0, move, 0);
            } catch (Exception cdlExectutio) {
                cause = new RenderException(STRINGS[63], PublishResult.OCL_KERNEL_ERROR, cdlExectutio);
            }
        }

        if (cause == null) {
            try {
                pix2vec.prepare();
                pix2vec.run(0, resample, 0);
                // Runs only after both kernels succeed.
                readToImage(outputBuffer, region);
            } catch (Exception resampleEx) {
                cause = new RenderException(STRINGS[28], PublishResult.OCL_KERNEL_ERROR, resampleEx);
            }
        }

        if (cause != null) {
            status = cause.getStatus();
            final String message = cause.getMessage();
            // Buffers that are absent are reported by a placeholder from the table instead of a
            // size.
            final String outputSize = String.valueOf(outputBuffer != null ? outputBuffer.getSize() : STRINGS[137]);
            final String maskSize = String.valueOf(maskBuffer != null ? maskBuffer.getSize() : STRINGS[61]);
            final String tempSize = String.valueOf(tempBufferA != null ? tempBufferA.getSize() : STRINGS[61]);
            final String colorSize = String.valueOf(getSettings().getColorBuffer() != null
                    ? getSettings().getColorBuffer().getSize() : STRINGS[61]);
            final String alphaSize = String.valueOf(mask != null ? mask.getSize() : STRINGS[61]);
            error = STRINGS[59] + message + STRINGS[18] + resample + STRINGS[126] + move + STRINGS[112] + outputSize
                    + STRINGS[98] + maskSize + STRINGS[107] + tempSize + STRINGS[120] + colorSize + STRINGS[68]
                    + alphaSize + STRINGS[27] + getSettings().getPointerBuffer().getSize() + STRINGS[37] + width
                    + STRINGS[49] + height + STRINGS[103] + Log2.stackTrace(cause.getCause());
            progressListener.error(error);
            getClContext().release(outputBuffer);
        }

        Log2.LOG.debug(STRINGS[25]);
        // Reached on success and on failure, so the wrapped tile image is released on every path
        // after the early returns.
        getClContext().release(mask);
        return status;
    }

    @NotNull
    protected abstract ConnectionConfig getTargetConfig();

    /**
     * Writes a debug image that colours every value of the buffer by its sign and kind.
     */
    public void readToImage(ClBuffer<FloatBuffer> data, ImageTile buffer) {
        // The tile's own image is dumped first, then replaced by the colour map below once the
        // read succeeds.
        ImageSizer.dump(buffer.getImage(), STRINGS[38]);
        // A blocking read, so the float values are on the host before the loop; when the read
        // fails nothing more is written.
        if (!getClContext().readBuffer(data, true))
            return;

        final int w = buffer.getWidth();
        final int h = buffer.getHeight();
        final BufferedImage float_bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        final FloatBuffer values = data.getBuffer();

        // Values are row-major. Example: with w = 640, index 1283 maps to Y = 2 and X = 3.
        for (int i = 0, len = w * h; i < len; i++) {
            float sample = values.get(i);
            int Y = i / w,
                    X = i % w;
            // Infinities are tested before the sign tests because they would otherwise match > 0
            // or < 0; NaN fails every comparison and so reaches its own branch.
            if (sample == 0) {
                float_bi.setRGB(X, Y, Color.BLACK.getRGB());
            } else if (sample == Float.POSITIVE_INFINITY) {
                float_bi.setRGB(X, Y, Color.CYAN.getRGB());
            } else if (sample == Float.NEGATIVE_INFINITY) {
                float_bi.setRGB(X, Y, Color.RED.getRGB());
            } else if (sample > 0) {
                float_bi.setRGB(X, Y, Color.GREEN.getRGB());
            } else if (sample < 0) {
                float_bi.setRGB(X, Y, Color.YELLOW.getRGB());
            } else if (Float.isNaN(sample)) {
                float_bi.setRGB(X, Y, Color.GRAY.getRGB());
            } else {
                float_bi.setRGB(X, Y, Color.PINK.getRGB());
            }
        }

        ImageSizer.dump(float_bi, STRINGS[69]);
    }

    /**
     * Streams the samples of all stage controllers through the render kernel.
     */
    protected final synchronized FrameResult processStage(StageSpec spec, @NotNull ProgressListener listener, long pixelChunk, FrameResult sourceBackup) {
        // A frame that is not ready is rejected before any GPU work.
        if (!sourceBackup.isReady()) {
            return FrameResult.of(PublishResult.UNPREPARED);
        }

        // Without a compiled main kernel the context is reset and the stage fails as
        // COMPILE_FAILED.
        if (kernel == null) {
            getClContext().reset();
            listener.error(STRINGS[24]);

            return FrameResult.of(PublishResult.COMPILE_FAILED);
        }

        final RenderBatch batch = createSession(spec, pixelChunk);
        // A batch with no samples is reported as progress -1, and the stage still runs.
        if (batch.getSampleTotal() == 0) {
            listener.accept(-1f, Messages.get(STRINGS[2], new Object[0]));
        }
        // Rewinding makes the first record go to offset 0 of the shared input buffer.
        final ByteBuffer buffer = inputBuffer.getBuffer();
        buffer.rewind();
        // Counts records flushed over the whole stage; the flush task and the check below share
        // it.
        final AtomicLong pointi = new AtomicLong(0L);
        final Supplier<PublishResult> task = createRunTask(sourceBackup.getImage(), listener, batch, buffer, pointi);

        PublishResult status = runStages(spec, task);

        if (status != PublishResult.SUCCESS)
            return FrameResult.of(status);

        // More records flushed than the batch planned is logged as a warning and does not fail the
        // stage.
        if (pointi.get() > batch.getSampleTotal()) {
            long len = pointi.get();
            long pixels = batch.getSampleTotal();
            listener.warn(STRINGS[132] + len + "" + pixels);
        }

        if (getSettings().isAborted())
            status = PublishResult.ABORT;
        else
            status = PublishResult.SUCCESS;
        return sourceBackup.withStatus(status);
    }

    /**
     * Builds the flush step shared by writeSample and runStages: it turns the bytes written so far
     * into a record count, rewinds the buffer, reports progress and runs the main kernel on those
     * records.
     */
    private final Supplier<PublishResult> createRunTask(@NotNull BufferedImage backupImage, @NotNull ProgressListener listener, RenderBatch batch, ByteBuffer inputBuffer, AtomicLong pointi) {
        return () -> {
            if (getSettings().isAborted()) {
                return PublishResult.ABORT;
            }

            final int length = inputBuffer.position();
            // An empty buffer is a successful no-op, so the final flush in runStages is harmless
            // when nothing is pending.
            if (length == 0)
                return PublishResult.SUCCESS;

            // buffered size in 20-byte blocks
            final int block = length / 20;

            // Rewinding here means the next writeSample starts again at offset 0, overwriting
            // records that have already been uploaded.
            inputBuffer.rewind();

            final long point = pointi.addAndGet(block);
            Log2.LOG.debug(STRINGS[73] + block);
            // Progress is the running record count over the batch total, clamped to 0–100.
            // Example: 500 of 2000 gives 25.
            listener.accept(Checks.clamp(100.0F * point / batch.getSampleTotal(), 0f, 100f),
                    point + Messages.get(STRINGS[14], new Object[0]));
            return runKernel(block, new Dimension(backupImage.getWidth(), backupImage.getHeight()), listener);
        };
    }

    /**
     * Builds the predicate handed to a controller's projection; each batch it receives is written
     * out sample by sample, optionally culled, and then released.
     */
    private final Predicate<SampleBatch> createFilter(ByteBuffer inputBuffer, Supplier<PublishResult> runTask, @Nullable Predicate<Point2> cullPredicate) {
        return collection -> {
            final SampleList samples = (SampleList) collection;
            if (cullPredicate == null) {
                for (Point2 p : samples) {
                    writeSample(inputBuffer, runTask, p);
                }
            } else {
                for (Point2 p : samples) {
                    if (cullPredicate.test(p)) {
                        writeSample(inputBuffer, runTask, p);
                    }
                }
            }

            samples.release();
            // Returning false once the pipeline is aborted tells the projection to stop feeding
            // batches.
            return !getSettings().isAborted();
        };
    }

    private final void writeSample(ByteBuffer buffer, Supplier<PublishResult> flushCallback, Point2 point) {
        // flush before the next 20-byte sample no longer fits
        if (buffer.capacity() - buffer.position() < 20) {
            // A full buffer is flushed before the write, and the flush rewinds it, so the record
            // below always fits.
            final PublishResult status = flushCallback.get();
            if (status != PublishResult.SUCCESS) {
                // A failed flush stops PatchManager and then throws; the exception carries the
                // flush status.
                getSettings().stop();
                throw new RenderException(status == PublishResult.ABORT ? STRINGS[41] : STRINGS[42] + String.valueOf(status), status);
            }
        }

        try {
            // The five values take 4 bytes each, giving the 20-byte record that createRunTask and
            // prepare assume.
            buffer.putFloat(point.getX()).putFloat(point.getY()).putFloat(point.getZ())
                    .putInt(point.getId()).putInt(point.getFlags());
        } catch (Exception putEx) {
            throw new RenderException(STRINGS[52], PublishResult.CREATE_BUFFERS, putEx);
        }
    }

    private final Predicate<SampleBatch> combinePredicates(SampleFilter filter, Predicate<SampleBatch> predicate) {
        // Short-circuits, so batches rejected by the stage filter never reach the writing
        // predicate.
        return b -> {
            if (!filter.test(b)) {
                return false;
            }

            return predicate.test(b);
        };
    }

    /**
     * Processes the controllers in list order and stops at the first non-success status.
     */
    private final PublishResult runStages(StageSpec spec, Supplier<PublishResult> task) {
        for (AppController controller : spec.getControllers()) {
            SampleFilter filter = controller.getFilter(spec.getFilter());

            // executeStage and executeView both write the same two matrix buffers, so the matrices
            // in place when the projection runs are those from executeView.
            PublishResult status = executeStage(controller);
            if (status != PublishResult.SUCCESS)
                return status;

            status = executeView(controller.getTarget(), spec.getView());
            if (status != PublishResult.SUCCESS)
                return status;
            final Predicate<Point2> cull = controller.getCullPredicate(null);
            final Predicate<SampleBatch> predicate = createFilter(inputBuffer.getBuffer(), task, cull);
            Predicate<SampleBatch> combinedFilter = null;

            if (predicate != null) {
                combinedFilter = combinePredicates(filter, predicate);
            }

            if (predicate != null && combinedFilter != null) {
                status = controller.project(combinedFilter);
            } else {
                status = PublishResult.PROJECTION;
            }

            // then check if terminated
            if (status == PublishResult.SUCCESS && getSettings().isAborted()) {
                status = PublishResult.ABORT;
            }

            // Projection failure or abort releases every pipeline buffer, so prepare must run
            // again before another stage.
            if (status != PublishResult.SUCCESS) {
                Log2.LOG.error(STRINGS[123]);
                releaseBuffers();
                return status;
            }

            // Flushes the records left in the buffer after this controller's projection.
            status = task.get();
            if (status != PublishResult.SUCCESS) {
                Log2.LOG.error(STRINGS[127]);
                return status;
            }
        }

        return PublishResult.SUCCESS;
    }

    /**
     * Without resolveAll, the settings list is returned as is; with it, a new list is built from
     * the PatchManager entries whose value is a ControllerHolder.
     */
    protected final List<AppController> collectStages(boolean resolveAll) {
        if (!resolveAll) {
            return AppSettings.getInstance().getControllers();
        } else {
            final List<AppController> list = new ArrayList<>();
            for (SetBase que : getSettings().getEntries()) {
                if (que.getValue() instanceof ControllerHolder) {
                    list.add(((ControllerHolder) que.getValue()).getController());
                }
            }
            return list;
        }
    }

    /**
     * Loads a layer into PatchManager and records the step it reports; on failure the buffers are
     * released.
     */
    private final PublishResult prepareTarget(Layer lc, int maxIterations) {
        ConnectionConfig current = lc.getHolder().getController().getConnectionConfig();
        ConnectionConfig prev = getTargetConfig();
        // A non-negative limit is replaced by getMaxIterations when the layer's connection config
        // is the same object as the target config, and by 0 otherwise; the result also becomes
        // sampleCount. A negative limit passes through unchanged and sampleCount is left as it
        // was.
        if (maxIterations >= 0) {
            maxIterations = prev == current ? getMaxIterations() : 0;
            setSampleCount(maxIterations);
        }
        if (!getSettings().loadLayer(lc, null, maxIterations)) {
            stepIndex = 0;
            releaseBuffers();
            return PublishResult.CREATE_BUFFERS;
        }
        // A negative step from PatchManager is logged and rejected, and runKernel also blocks it.
        stepIndex = getSettings().getStepIndex();
        if (stepIndex < 0) {
            Log2.LOG.error(STRINGS[74] + stepIndex);
            return PublishResult.CREATE_BUFFERS;
        }
        return PublishResult.SUCCESS;
    }

    protected abstract int getMaxIterations();

    /**
     * Builds the batch for a stage and sets its budget to the area limit times the samples per
     * pass. Only the time to construct the batch is measured for the log.
     */
    private static RenderBatch createSession(StageSpec spec, long areaLimit) {
        final long startMs = System.currentTimeMillis();

        final SampleFilter filter = spec.getFilter();

        final int samplesPerPass;
        final ProjectionType pro = filter.getProjectionType();
        // Eye-based projection uses 4 samples per pass and every other type uses 50. Example: an
        // area limit of 1000000 gives budgets of 4000000 and 50000000.
        if (pro == ProjectionType.EYE_BASED) {
            samplesPerPass = 4;
        } else {
            samplesPerPass = RenderPipeline.samplesPerPass;
        }

        List<AppController> stages = spec.getControllers();
        final long pixelBudget = areaLimit * samplesPerPass;
        // The batch is constructed with the class-wide value of 50 whatever the projection type;
        // only the budget uses the local value.
        final RenderBatch sb = new RenderBatch(RenderPipeline.samplesPerPass, stages);
        sb.setFilter(filter);

        final long endMs = System.currentTimeMillis();

        if (sb.getTotalSize() == 0) {
            Log2.LOG.error(STRINGS[31]);
        } else {
            sb.setBudget(pixelBudget);

            // Starting the sum at 1 keeps the percentage below finite even when no controller has
            // samples.
            double totalSamples = 1.0d;
            for (final AppController ct : stages) {
                totalSamples += ((SampleList) ct.getSamples()).getCount();
            }

            final double prc = 100.0F * sb.getSampleTotal() / totalSamples;
            Log2.LOG.info(String.format(STRINGS[83], filter.getProjectionType(), sb.getSampleTotal() / 1e6,
                    totalSamples / 1e6, prc, sb.getRatio(), sb.getTotalSize() / 1e6, endMs - startMs));
        }

        return sb;
    }

    @Deprecated
    public abstract boolean isEnabled();

    /**
     * Runs the final kernel, which writes two RGBA images from the shared buffers, and copies the
     * results into target and staging.
     */
    protected final synchronized PublishResult renderImages(BufferedImage target, BufferedImage staging, @NotNull ProgressListener progressListener) {
        final PublishResult result;
        String error = "";

        if (getSettings() == null) {
            result = PublishResult.UNPREPARED;
            error = STRINGS[105];
        } else if (getSettings().isAborted()) {
            result = PublishResult.ABORT;
            error = STRINGS[60];
        } else if (target == null) {
            result = PublishResult.UNPREPARED;
            error = STRINGS[136];
        } else if (staging == null) {
            result = PublishResult.UNPREPARED;
            error = STRINGS[121];
        } else if (maskBuffer == null) {
            result = PublishResult.UNPREPARED;
            error = STRINGS[56];
        } else if (outputBuffer == null) {
            result = PublishResult.UNPREPARED;
            error = STRINGS[125];
        } else if (tempBufferA == null) {
            result = PublishResult.UNPREPARED;
            error = STRINGS[64];
        } else if (getSettings().getMaskBufferA() == null) {
            result = PublishResult.UNPREPARED;
            error = STRINGS[77];
        } else if (getSettings().getMaskBufferB() == null) {
            result = PublishResult.UNPREPARED;
            error = STRINGS[108];
        } else if (isEnabled() == (getSampleCount() == -1)) {
            result = PublishResult.SUCCESS;
        } else {
            result = PublishResult.UNPREPARED;
            error = STRINGS[104] + getSampleCount();
        }

        if (result != PublishResult.SUCCESS) {
            progressListener.error(STRINGS[89] + error);
            return result;
        }

        ClBuffer A = null, B = null;
        PublishResult cause = PublishResult.SUCCESS;
        final int width = target.getWidth();
        final int height = target.getHeight();
        ClKernel kernel = getClContext().createKernel(STRINGS[142]);
        if (kernel == null) {
            progressListener.error(STRINGS[5]);
            cause = PublishResult.COMPILE_FAILED;
        }

        final int i = width * height;
        final int GLOBAL_ITEMS = getClContext().globalWorkSize(kernel, i);

        try {
            // Each image buffer holds four unsigned bytes per pixel and is written only by the
            // kernel.
            A = getClContext().createImageBuffer(i, ClDataTypes.CL_UCHAR, 4, new CLMemory.Mem[]{CLMemory.Mem.WRITE_ONLY});
            B = getClContext().createImageBuffer(i, ClDataTypes.CL_UCHAR, 4, new CLMemory.Mem[]{CLMemory.Mem.WRITE_ONLY});
        } catch (Exception e1) {
            error = e1.getMessage();
            String stack = Log2.stackTrace(e1);
            progressListener.error(STRINGS[134] + error + "\n" + stack);
            cause = PublishResult.CREATE_BUFFERS;
        }

        if (cause == PublishResult.SUCCESS) {
            try {
                progressListener.status(STRINGS[48]);
                kernel.resetArgs();
                // Argument order must match the kernel: both image buffers, mask, output, forward
                // matrix, width, height, mask A, mask B, sample count.
                kernel.putBuffer(A).putBuffer(B).putBuffer(maskBuffer).putBuffer(outputBuffer)
                        .putBuffer(tempBufferA)
                        .putInt(width).putInt(height)
                        .putBuffer(getSettings().getMaskBufferA())
                        .putBuffer(getSettings().getMaskBufferB())
                        .putInt(getSampleCount());
                kernel.run(0, GLOBAL_ITEMS, 0);
            } catch (Exception clEx) {
                String code = clEx.getMessage();
                String debugStack = Log2.stackTrace(clEx);
                String stage1 = STRINGS[111] + code + "\n" + debugStack + STRINGS[143] + GLOBAL_ITEMS
                        + STRINGS[84] + A.getSize() + STRINGS[80] + B.getSize() + STRINGS[106] + maskBuffer.getSize()
                        + STRINGS[114] + outputBuffer.getSize() + STRINGS[22] + tempBufferA.getSize()
                        + STRINGS[54] + width + STRINGS[55] + height + STRINGS[34] + getSettings().getMaskBufferA().getSize()
                        + STRINGS[90] + getSettings().getMaskBufferB().getSize() + STRINGS[58] + getSampleCount();
                progressListener.error(stage1 + STRINGS[1]);
                progressListener.report(clEx);
                cause = PublishResult.OCL_KERNEL_ERROR;
            }
        }

        if (cause == PublishResult.SUCCESS) {
            Log2.LOG.debug(STRINGS[97]);
            try {
                if (target == null) {
                    Log2.LOG.error(STRINGS[39]);
                }
                progressListener.status(STRINGS[33]);
                // A goes to target and B to staging, matching their order in the kernel arguments.
                getClContext().copyToImage(target, A);
                getClContext().copyToImage(staging, B);
            } catch (Exception e3) {
                error = e3.getMessage();
                String stack = Log2.stackTrace(e3);
                progressListener.error(STRINGS[6] + error + "\n" + stack);
                cause = PublishResult.DL_BUFFERS;
            }
        }

        // Both temporary image buffers are released whatever happened above.
        getClContext().release(A);
        getClContext().release(B);

        return cause;
    }

    /**
     * Builds a one-byte coverage map from the target's pixels, runs the mask kernel over the
     * pixels together with the map and the constant thresholds, and copies the result back into
     * target.
     */
    private final void applyMask(BufferedImage source, BufferedImage target, int samples) {
        final ClContext context = ClContext.getInstance();
        int width = target.getWidth();
        int height = target.getHeight();
        final ClKernel kernel = context.createKernel(STRINGS[135]);
        final int GLOBAL_ITEMS = context.globalWorkSize(kernel, width * height);
        ClBuffer A = null;
        ClBuffer copyB = null;
        try {
            A = getClContext().fromImagePixels(target, CLMemory.Mem.READ_WRITE);
            // The coverage buffer is sized from the kernel's global work size and holds one byte
            // per item.
            copyB = context.createByteBuffer(GLOBAL_ITEMS, ClDataTypes.CL_CHAR, 1, CLMemory.Mem.READ_ONLY);
        } catch (Exception e) {
            Log2.LOG.error(STRINGS[72] + e.getMessage() + "\n" + Log2.stackTrace(e));
            getClContext().release(A);
            getClContext().release(copyB);
            return;
        }

        IntBuffer buffer = (IntBuffer) A.getBuffer();
        ByteBuffer byteBuffer = (ByteBuffer) copyB.getBuffer();

        try {
            // one byte per pixel: 1 where the colour is set
            for (int j = 0; j < buffer.capacity(); ++j) {
                final int color = buffer.get();
                // Only a packed pixel of exactly 0 counts as unset; any other value, even one
                // whose alpha is zero, gives 1.
                final int alpha = color == 0 ? 0 : 1;
                byteBuffer.put((byte) alpha);
            }

            // The coverage map is written to the device before the kernel, which reads it as its
            // second argument.
            if (!context.writeBuffer(copyB, false))
                throw new Exception(STRINGS[29]);
        } catch (Exception e) {
            Log2.LOG.error(STRINGS[94] + e.getMessage() + "\n" + Log2.stackTrace(e));
            return;
        }

        try {
            kernel.resetArgs();
            kernel.putBuffer(A).putBuffer(copyB).putInt(width).putInt(height).putInt(BUFFER_CHANNELS).putFloat(CUTOFF).putFloat(UPPER_CUTOFF);
            kernel.run(0, GLOBAL_ITEMS, 0);

            // The kernel results in A are copied back into the target image.
            getClContext().copyToImage(target, A);
        } catch (Exception e) {
            Log2.LOG.error(STRINGS[57] + e.getMessage() + "\n" + Log2.stackTrace(e));
            return;
        }

        getClContext().release(copyB);
        getClContext().release(A);
    }
}
