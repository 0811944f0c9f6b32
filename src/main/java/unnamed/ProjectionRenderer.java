/*
 * Drives an OpenCL pipeline that projects scene entities as vertices onto an image canvas and
 * derives mask and output images from the device buffers. prepare must run first: it builds the
 * program and main kernel and allocates the vertex, work and matrix buffers that later calls read.
 * runLayer then walks a layer's items, uploads viewport matrices for each item, and streams entity
 * data into the vertex buffer, running the main kernel each time the buffer fills and once more
 * after each item. runMask and runImageKernel run further kernels over the shared work, mask and
 * output buffers. Most steps report failure as an Outcome value rather than an exception.
 */
package unnamed;

import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import annotations.NonNull;
import annotations.Nullable;

import ocl.bench.ClBuffer;
import ocl.bench.ClContext;
import ocl.bench.ClDataType;
import ocl.bench.ClException;
import ocl.bench.ClKernel;

import settings.AppSettings;
import settings.DemoMode;

import imaging.ImageSource;

import geometry.AngleRange;
import geometry.Matrix;
import geometry.Point3;
import geometry.Point3d;
import geometry.Transform;
import geometry.Vector3;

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

import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.atan2;
import static java.lang.Math.max;
import static java.lang.Math.min;

public abstract class ProjectionRenderer {

  /**
   * Passed unchanged, together with the two thresholds below, to the kernel in computeDistanceMap.
   */
  private static final int CHANNEL_COUNT = 3;
  private static final float THRESHOLD_LOW = 0.5f;
  private static final float THRESHOLD_HIGH = 0.9f;

  /**
   * Camera transform. It is the last element of the composition built in runWithViewport and may
   * be null.
   */
  @Nullable private Transform camera;

  private double scale;
  /**
   * Index passed to the main and image kernels. runImageKernel requires isInverted() to be true
   * exactly when this is -1.
   */
  private int selection = -10;
  /**
   * Device buffers shared by the kernels. Each is replaced, not mutated, by the ensureBuffer,
   * create and allocate calls in this class.
   */
  protected ClBuffer<FloatBuffer> maskBuffer;
  protected ClBuffer<ByteBuffer> workBuffer;
  protected ClBuffer<ByteBuffer> vertexBuffer;
  protected ClBuffer<FloatBuffer> outputBuffer;
  protected ClBuffer<FloatBuffer> auxBuffer;
  /**
   * Work-group granularity. The vertex buffer size is a multiple of it, and it is passed to the
   * main kernel as an argument.
   */
  protected int groupSize = 16;
  /**
   * Pass identifier taken from the settings in prepareStage. runKernel refuses to run while it is
   * negative.
   */
  private int passOffset = 0;

  @NonNull private final ClContext context;
  protected ClKernel kernel;
  @NonNull private final AppSettings settings;
  /**
   * Sample count for FrameStats. It is also the frame multiplier for the budget in every filter
   * mode except EYE_BASED.
   */
  private static final int DEFAULT_SAMPLES = 50;
  /**
   * getLayers returns this same list, so callers that modify the result change the renderer's
   * layers.
   */
  protected List<Layer> layers = new ArrayList<>();

  public ClContext getContext() {
    return context;
  }

  public AppSettings getSettings() {
    return settings;
  }

  //<editor-fold desc="Basic accessors">

  public double getScale() {
    return scale;
  }

  @Nullable public Transform getCamera() {
    return camera;
  }

  /**
   * @param camera Camera transform to apply when rendering
   */
  public void setCamera(@Nullable Transform camera) {
    this.camera = camera;
  }

  public int getSelection() {
    return selection;
  }

  public void setSelection(int selection) {
    this.selection = selection;
  }

  public List<Layer> getLayers() {
    return layers;
  }

  //</editor-fold>

  /**
   * Acquires the OpenCL context and the application settings.
   */
  protected ProjectionRenderer() {
    // requireNonNull makes construction fail with a NullPointerException if either factory returns
    // null, so both final fields are never null afterwards.
    context = Objects.requireNonNull(ClContext.create());
    settings = Objects.requireNonNull(AppSettings.getInstance());
  }

  protected void reinitialize() {
    refreshBuffers();
  }

  /**
   * (Re-)initializes data buffers
   */
  protected void refreshBuffers() {
    // Each buffer is reassigned from ensureBuffer's return value. The vertex buffer goes through
    // refreshInputBuffer so that it can also be refreshed on its own.
    outputBuffer = getContext().ensureBuffer(outputBuffer);
    auxBuffer = getContext().ensureBuffer(auxBuffer);
    refreshInputBuffer();
    workBuffer = getContext().ensureBuffer(workBuffer);
    maskBuffer = getContext().ensureBuffer(maskBuffer);
  }

  /**
   * Reinitializes the input buffer alone
   */
  protected void refreshInputBuffer() {
    vertexBuffer = getContext().ensureBuffer(vertexBuffer);
  }

  /**
   * Builds the program and kernel and creates the buffers for the given result canvas.
   */
  @NonNull
  protected Result2 prepare(@Nullable Transform camera, @NonNull final Result2 result) {
    // The camera is stored before any check, so it stays set even when preparation fails.
    setCamera(camera);
    if (ClContext.isEnabled()) {
      getContext().sync();
    }

    // Logs the device description at error level before the build starts.
    Log.logger.error(strings[47] + CollectionUtil.describe(getContext().getDevice()));

    // Either a failed program build or a missing main kernel ends preparation with COMPILE_FAILED,
    // before any buffers are touched.
    CLProgram program = getContext().buildProgram(strings[45]);
    if (program == null) {
      Log.logger.error(strings[65]);
      return Result2.of(Outcome.COMPILE_FAILED);
    }
    kernel = getContext().getKernel(strings[55]);
    if (kernel == null) {
      Log.logger.error(strings[51]);
      return Result2.of(Outcome.COMPILE_FAILED);
    }

    // Buffer creation must succeed before loading for the current demo mode is attempted. Failure
    // in either step gives CREATE_BUFFERS.
    if (!getSettings().createBuffers()) {
      return Result2.of(Outcome.CREATE_BUFFERS);
    } else if (!getSettings().loadBuffers(getSettings().getDemoMode())) {
      return Result2.of(Outcome.CREATE_BUFFERS);
    }

    BufferedImage canvas = result.getImage();
    if (canvas == null) {
      Log.logger.error(strings[97]);
      return Result2.of(Outcome.UNPREPARED);
    }
    // Scale depends only on the canvas width and the demo mode density; see updateScale.
    updateScale(canvas.getWidth());

    // A width times height product that wraps around int to zero or below is rejected here, like
    // an empty canvas.
    final int pixelCount = canvas.getWidth() * canvas.getHeight();
    if (pixelCount <= 0) {
      Log.logger.error(strings[131]);
      return Result2.of(Outcome.UNPREPARED);
    }

    // Configure kernel for maximum vertex count
    final int maxNodesConstrained = (int) Math.min(
        getContext().getComputeDevice().getMaxMemAllocSize() / 4.0F,
        2.6786182E08F);
    // Divided by 20, the byte size of one vertex written by writeVertex.
    final int absLimit =
        maxNodesConstrained
            /20;
    // The count of work groups is sized by the context, then multiplied back by groupSize. For
    // example, with absLimit 1,000,000 and groupSize 16, 62,500 is passed in, and a result of
    // 62,500 gives a bufferSize of 1,000,000.
    final int safeSize = getContext().getGlobalWorkSize(kernel, absLimit/groupSize);
    final int bufferSize = safeSize*groupSize;
    try {
      // Allocates vertex records of 20 bytes (read-only for the kernel) and 28 bytes per canvas
      // pixel for the read-write work buffer. The catch block logs all derived sizes for
      // diagnosis.
      vertexBuffer = getContext().createBuffer(bufferSize, 20, new CLMemory.Mem[]{CLMemory.Mem.READ_ONLY});
      workBuffer = getContext().createBuffer(pixelCount, 28, new CLMemory.Mem[]{CLMemory.Mem.READ_WRITE});
      Log.logger.debug(strings[142] + CollectionUtil.describe(getContext().getDevice()));
    } catch (Exception e) {
      Log.logger.error(strings[69] + e.getMessage()
          + strings[81] + pixelCount
          + strings[23] + maxNodesConstrained
          + strings[28] + bufferSize
          + strings[118] + safeSize);
      Log.logger.error(Log.stackTraceOf(e));
      return Result2.of(Outcome.CREATE_BUFFERS);
    }

    try {
      // These two matrix buffers later receive the viewport matrix and its inverse in
      // uploadViewport.
      outputBuffer = getContext().createMatrixBuffer(null);
      auxBuffer = getContext().createMatrixBuffer(null);
    } catch (ClException e) {
      Log.logger.error(strings[102] + e.getMessage()
          + strings[138]);
      Log.logger.error(Log.stackTraceOf(e));
      return Result2.of(Outcome.CREATE_BUFFERS);
    }

    // An abort requested during preparation takes precedence over the success outcome.
    if (getSettings().isAborted()) {
      return Result2.of(Outcome.ABORT);
    }

    // Only the success path keeps the caller's result, with its canvas. Every failure returns a
    // fresh result that carries just the outcome.
    return result.withOutcome(Outcome.SUCCESS);
  }

  /**
   * Uploads the viewport of an item's input context
   * @param item Item to use
   * @return Outcome
   */
  private Outcome runItem(Refresher item) {
    // Combines the item's own transform with its input context. runItems calls this before it
    // uploads the output viewport.
    return runWithViewport(
        item.getInputContext(),
        item.getTransform());
  }

  /**
   * Uploads the viewport of a context combined with the given transform and the camera
   * @param context Context providing the view transform
   * @param transform Transform to apply
   * @return Outcome
   */
  private Outcome runWithViewport(Context context,
                                  Transform transform) {
    // Composes the given transform, the context's transform and the camera, in that array order.
    // The matrix of the composition is then uploaded together with its inverse.
    return uploadViewport(new Matrix(
        Angles.compose(new Transform[]{
            transform,
            context.getTransform(false),
            getCamera()})));
  }

  /**
   * Writes the viewport matrix and its inverse to the device
   * @param viewport Viewport matrix
   * @return Outcome
   */
  private Outcome uploadViewport(Matrix viewport) {
    // Kept outside the try so that the error log can show the inverse, or null if inversion itself
    // failed.
    Matrix inversion = null;
    try {
      inversion = Angles.invert(viewport);
      // The matrix and its inverse are written into the host data first. Each write to the device
      // is checked, and a failed write becomes an exception. Any failure is reported as
      // CREATE_BUFFERS.
      getContext().write(outputBuffer, viewport);
      getContext().write(auxBuffer, inversion);
      if (!getContext().writeBuffer(outputBuffer, false)) {
        throw new PipelineException(strings[96], Outcome.EXCEPTION);
      }
      if (!getContext().writeBuffer(auxBuffer, false)) {
        throw new PipelineException(strings[40], Outcome.EXCEPTION);
      }
    } catch (Exception e) {
      Log.logger.error(strings[122] + e.getMessage()
                       + strings[57] + getCamera()
                       + strings[30] + inversion
                       + strings[87] + outputBuffer
                       + strings[52] + auxBuffer);
      Log.logger.error(Log.stackTraceOf(e));
      return Outcome.CREATE_BUFFERS;
    }
    return Outcome.SUCCESS;
  }

  /**
   * @param width Expected screen width in pixels
   * @return Angular size of a pixel
   */
  public static float angleScale(int width) {
    final int S = width;
    // Equals 2·tan(π/width), the chord of one pixel's share of a full turn. For a width of 360:
    // π/360 ≈ 0.008727, whose tangent doubled gives ≈ 0.01745.
    return (float) (2 * Math.tan(2 * Math.PI / S / 2));
  }

  /**
   * Updates the scale for the given width and the current demo mode
   */
  public double updateScale(int width) {
    scale = angleScale(width);
    DemoMode revision = getSettings().getDemoMode();
    // With a demo mode set, the per-pixel angle is divided by that mode's density. Without one,
    // the plain angle scale is kept.
    if (revision != null)
      scale = getScale() / getSettings().getModeInfo(revision).getDensity();
    return getScale();
  }

  /**
   * Creates an appropriate projection for the specified scene
   *
   * @param scene Scene to project
   * @param eye Observer location
   * @param treeVisualScale Display scale passed on to the projection
   * @return Projection model, or null if none applies
   */
  protected static Projection createProjection(final SceneNode scene, final Point3d eye, final double treeVisualScale) {
    // Only Document2 scenes get the fitted camera. Any other non-null scene gets the fallback
    // projection. A null scene fails both instanceof tests and yields null.
    if (scene instanceof Document2) {
      final Document2 tree = (Document2) scene;
      final Geometry geometry = tree.getGeometry();
      if (!Geometry.isValid(geometry))
        return null;
      final Point3d center = geometry.getCenter();
      final Transform ct = tree.getPlacement().getTransform(false);
      // The center is copied so that moving it to world space leaves the geometry's center
      // unchanged.
      final Point3d centerWorld = new Point3d(center);
      if (ct != null)
        ct.transform(centerWorld);

      // Build eye transformation matrix
      final Vector3 centricVector = ViewMath.direction(eye, centerWorld);
      // Eye-space transform looking from the eye toward the world-space center.
      final Transform eyeTransform
          = ViewMath.lookAt(eye, ViewMath.identity(), centricVector);

      // Transform outer shape to screen space (eye)
      final AngleRange hvExtent = new AngleRange();
      // Each corner is moved into world space and then eye space in place. The angles below assume
      // the view points along negative z.
      final Point3[] outer = geometry.getCorners();
      for (Point3 point : outer) {
        // Get world-space position
        if (ct != null)
          ct.transform(point);

        // Transform into eye space
        eyeTransform.transform(point);
        // Find flat extent
        final Vector3 srcPointNormal = new Vector3(point);
        srcPointNormal.normalize();
        // A corner with z at or above zero is not in front of the eye along negative z, so no
        // bounded angular extent exists. The simple projection is used instead.
        if (point.z >= 0.0F) {
          Log.logger.error(strings[111]);
          // Fall back on the simple projection
          return new FallbackProjection(eye, null, treeVisualScale);
        }
        // Find projection angles
        final AngleRange hvAngle
            = new AngleRange(
            atan2(srcPointNormal.x, -srcPointNormal.z),
            atan2(srcPointNormal.y, -srcPointNormal.z)
        );
        // Extents are twice the largest absolute angle, so the view is symmetric about the center
        // direction. The vertical angle is capped at π/2 before doubling, so its extent never
        // exceeds π.
        hvExtent.x = max(
            hvExtent.x, 2d * abs(hvAngle.x));
        hvExtent.y = max(
            hvExtent.y,
            2d * min(abs(hvAngle.y), PI / 2));
      }
      // Extents above 0.9π (162°) in either axis also fall back to the simple projection.
      if (hvExtent.x > 0.9 * PI
          || hvExtent.y > 0.9 * PI) {
          return new FallbackProjection(eye, null, treeVisualScale);
      }

      Log.logger.debug(
          String.format(
              strings[71],
              hvExtent.x * 180d / PI,
              hvExtent.y * 180d / PI));
      // The camera receives half of each extent, undoing the doubling above.
      final BernardCamera bernard = new BernardCamera(
          eye, centricVector, ViewMath.identity(),
          hvExtent.x / 2, hvExtent.y / 2,
          0.1d, 600d);
      return new BernardProjection(
          bernard, null, treeVisualScale, 0d,
          node -> false,
          ProjectionMode.PROJECT_BB_BERNARD
      );
    }
    return scene instanceof SceneNode
        ? new FallbackProjection(eye, null, treeVisualScale)
        : null;
  }

  /**
   * Executes the rendering kernel over the collected vertices.
   *
   * @param nodeCount Number of vertices in the vertex buffer
   * @param canvasSize Target image size
   * @param sink Error receiver
   * @return Operation outcome
   */
  private synchronized Outcome runKernel(
                                       final int nodeCount,
                                       final Dimension canvasSize,
                                       final ErrorSink sink) {
    // An empty batch succeeds at once, without checking any state.
    if (nodeCount <= 0) {
      return Outcome.SUCCESS;
    }
    // The chain stops at the first missing piece. Only an abort gives ABORT; every other missing
    // precondition gives UNPREPARED, with its own message sent to the sink.
    Outcome outcome = Outcome.UNPREPARED;
    String message = "";
    if (getSettings() == null) {
      message = strings[61];
    } else if (getSettings().isAborted()) {
      message = strings[137];
      outcome = Outcome.ABORT;
    } else if (canvasSize == null) {
      message = strings[78];
    } else if (passOffset < 0) {
      message = strings[19];
    } else if (kernel == null) {
      message = strings[8];
    } else if (vertexBuffer == null) {
      message = strings[107];
    } else if (maskBuffer == null) {
      message = strings[63];
    } else if (auxBuffer == null) {
      message = strings[124];
    } else if (workBuffer == null) {
      message = strings[104];
    } else if (getSettings().getInputBuffer() == null) {
      message = strings[70];
    } else if (getSettings().getTransformBuffer() == null) {
      message = strings[114];
    } else if (getSettings().getNormalBuffer() == null) {
      message = strings[24];
    } else if (getSettings().getDirectionBuffer() == null) {
      message = strings[25];
    } else {
      outcome = Outcome.SUCCESS;
    }
    if (outcome != Outcome.SUCCESS) {
      sink.error(message);
      return outcome;
    }

    final ClBuffer inputBuffer
        = getSettings().getInputBuffer();

    PipelineException cause = null;
    try {
      // Each stage below runs only while no earlier stage has set a cause, so the first failure
      // decides the reported message and outcome.
      kernel.ensureReady();
    } catch (Exception e) {
      cause = new PipelineException(strings[110],
          Outcome.OCL_KERNEL_ERROR, e);

    }
    // Set kernel arguments
    if (cause == null) {
      try {
        kernel.resetArgs();
        final int gw = (int)canvasSize.getWidth(),
            gh = (int)canvasSize.getHeight();
        // The order of these put calls fixes the kernel's argument positions. Inserting or
        // reordering an argument here must be matched in the kernel source.
        kernel
            .putBuffer(vertexBuffer)
            // Vertex count
            .putInt(nodeCount)
            // Group size
            .putInt(groupSize)
            // Image target size
            .putInt(gw)
            .putInt(gh)
            .putBuffer(maskBuffer)
            .putBuffer(inputBuffer)
            // Pass identifier
            .putInt(passOffset)
            // Selection value
            .putInt(getSelection())
            .putBuffer(auxBuffer)
            .putBuffer(getSettings().getTransformBuffer())
            .putBuffer(workBuffer)
            .putBuffer(getSettings().getNormalBuffer())
            .putBuffer(getSettings().getDirectionBuffer())
            .putBuffer(getSettings().getMembershipBuffer());
      } catch (Exception e) {
        cause = new PipelineException(strings[34],
            Outcome.OCL_KERNEL_ERROR, e);
      }
    }

    // Scale work group to available cores
    final int coreGroupCount = getContext().getGlobalWorkSize(kernel, nodeCount)
        ;
    if (cause == null) {
      try {
        // An abort between argument setup and launch returns SKIPPED instead of ABORT. The vertex
        // data is synced to the device just before the enqueue.
        if (getSettings().isAborted()) {
          return Outcome.SKIPPED;
        } else if (!getContext().syncBuffer(vertexBuffer)) {
          throw new Exception(strings[94]);
        }
        kernel.enqueue(
            0, coreGroupCount,
            0,
            false);

      } catch (Exception e) {
        cause = new PipelineException(strings[58],
            Outcome.OCL_KERNEL_ERROR, e);
      }
    }
    // On failure, the sizes of every argument buffer are appended to the cause message for the
    // sink's report.
    if (cause != null) {
      // Show debug message
      final String causeMessage = strings[2] + vertexBuffer.size()
          + strings[113] + nodeCount
          + strings[115] + groupSize
          + strings[76] + canvasSize.getWidth()
          + strings[46] + canvasSize.getHeight()
          + strings[7] + maskBuffer.size()
          + strings[21] + getSettings().getInputBuffer().size()
          + strings[39] + passOffset
          + strings[48] + getSelection()
          + strings[29] + auxBuffer.size()
          + strings[86] + getSettings().getTransformBuffer().size()
          + strings[83] + workBuffer.size()
          + strings[119] + getSettings().getNormalBuffer().size()
          + strings[36] + getSettings().getDirectionBuffer().size()
          + strings[125] + getSettings().getMembershipBuffer().size();
      sink.report(cause.getMessage()
          + causeMessage, cause);
      return cause.getOutcome();
    }

    return Outcome.SUCCESS;
  }

  /**
   * Executes masking kernels.
   *
   * @param source Image source providing the mask image
   * @param sink Error receiver
   * @return Operation outcome
   */
  protected synchronized Outcome runMask(final ImageSource source, @NonNull ErrorSink sink) {
    // Both mask kernels are looked up on each call. Either missing gives the MASK outcome, except
    // that an abort gives ABORT; these failures are logged rather than sent to the sink.
    final ClKernel maskMainKernel = getContext().getKernel(strings[95]);
    final ClKernel maskFinalKernel = getContext().getKernel(strings[105]);

    Outcome status = Outcome.MASK;
    String message = "";
    if (getSettings() == null) {
      message = strings[88];
    } else if (getSettings().isAborted()) {
      message = strings[64];
      status = Outcome.ABORT;
    } else if (maskMainKernel == null) {
      message = strings[10];
    } else if (maskFinalKernel == null) {
      message = strings[108];
    } else if (outputBuffer == null) {
      message = strings[56];
    } else if (getSettings().getMembershipBuffer() == null) {
      message = strings[67];
    } else {
      status = Outcome.SUCCESS;
    }
    if (status != Outcome.SUCCESS) {
      Log.logger.error(strings[112] + message);
      return status;
    }

    PipelineException cause = null;
    // A missing or unready image source gives UNPREPARED.
    if (source == null) {
      sink.error(strings[22]);
      return Outcome.UNPREPARED;
    } else if (!source.isReady()) {
      sink.error(strings[132]);
      return Outcome.UNPREPARED;
    }

    // Fetch resolution
    int canvasWidth = source.getWidth();
    int canvasHeight = source.getHeight();

    final int dataSize = canvasWidth*canvasHeight;
    if (dataSize <= 0) {
      sink.error(strings[15]);
      return Outcome.UNPREPARED;
    }
    // The first pass is sized for half the pixels and the final pass for all of them. For a
    // 640×480 source, that is 153,600 and 307,200 before the context rounds them.
    final int coreMaskGroups = getContext().getGlobalWorkSize(maskMainKernel, dataSize / 2);
    final int coreFinalGroups = getContext().getGlobalWorkSize(maskFinalKernel, dataSize);
    maskBuffer = getContext().ensureBuffer(maskBuffer);

    // An empty node registry is only logged. With zero nodes, the capacity check below passes only
    // for an empty transform buffer.
    final int nodeCount = NodeRegistry.getInstance().getNodes().size();
    if (nodeCount == 0) {
      // Warn about transform absence
      Log.logger.error(strings[42]);
    }
    // The transform buffer must hold 33 floats per node per view. For example, 10 nodes and 2
    // views need exactly 660 floats; any other capacity gives MASK.
    if (((FloatBuffer) getSettings().getTransformBuffer().getData()).capacity()
        != nodeCount
        *getSettings().getViews().size()*33) {
      sink.error(strings[6]);
      return Outcome.MASK;
    }

    // Refreshes the output and auxiliary matrices from the current configuration with no extra
    // transform. Its outcome is not checked.
    runWithViewport(getCurrentConfig(), null);

    // Copy pixels to mask
    ClBuffer auxTexture = null;
    try {
      final BufferedImage image = source.getImage();
      // The source image becomes a read-only device buffer. A fresh mask buffer of one float per
      // pixel replaces the old one, which was passed to ensureBuffer just above.
      auxTexture = getContext().createImageBuffer(image,
          CLMemory.Mem.READ_ONLY);
      maskBuffer = getContext().allocateDevice(dataSize, ClDataType.CL_FLOAT, 1, CLMemory.Mem.READ_WRITE);
    } catch (Exception e) {
      cause = new PipelineException(
          strings[49]
          , Outcome.CREATE_BUFFERS, e);
    }
    if (cause == null && auxTexture == null)
      cause = new PipelineException(strings[35], Outcome.MASK);
    if (cause == null
        && maskBuffer == null)
      cause = new PipelineException(strings[99], Outcome.MASK);

    if (cause == null) {
      try {
        maskMainKernel.resetArgs();
        maskMainKernel.putBuffer(maskBuffer)
            .putBuffer(workBuffer)
            .putBuffer(auxTexture)
            .putBuffer(getSettings().getMembershipBuffer())
            .putBuffer(outputBuffer)
            .putBuffer(getSettings().getTransformBuffer())
            .putInt(canvasWidth)
            .putInt(canvasHeight);
        maskFinalKernel.resetArgs();
        maskFinalKernel
            .putBuffer(maskBuffer)
            .putInt(canvasWidth)
            .putInt(canvasHeight);
      } catch (Exception e) {
        cause = new PipelineException(strings[54],
            Outcome.MASK, e);
      }
    }
    if (cause == null) {
      try {
        maskMainKernel.ensureReady();
        // Ensure membership data is valid
        if (!getContext().syncBuffer(getSettings().getMembershipBuffer())) {
          cause = new PipelineException(strings[18],
              Outcome.OCL_KERNEL_ERROR);
        } else {
          // Run first pass
          maskMainKernel.run(0, coreMaskGroups,
              0);
        }
      } catch (Exception e) {
        cause = new PipelineException(strings[53],
            Outcome.OCL_KERNEL_ERROR, e);
      }
    }
    if (cause == null) {
      try {
        // Run second pass
        maskFinalKernel.ensureReady();
        maskFinalKernel.run(
            0, coreFinalGroups,
            0);
      } catch (Exception e) {
        cause = new PipelineException(strings[72],
            Outcome.OCL_KERNEL_ERROR, e);
      }
    }
    // On failure, the message lists the group counts, the buffer sizes (or a placeholder for a
    // missing buffer) and the trace of the underlying cause. The mask buffer is then passed to
    // ensureBuffer.
    if (cause != null) {
      status = cause.getOutcome();
      sink.error(
          strings[26] + cause.getMessage()
              + strings[3] + coreFinalGroups
              + strings[44] + coreMaskGroups
              + strings[50] + (maskBuffer != null ? maskBuffer.size() : strings[59])
              + strings[73] + (workBuffer != null ? workBuffer.size() : strings[4])
              + strings[11] + (outputBuffer != null ? outputBuffer.size() : strings[4])
              + strings[74] + (getSettings().getMembershipBuffer() != null
                  ? getSettings().getMembershipBuffer().size() : strings[4])
              + strings[117] + (auxTexture != null ? auxTexture.size() : strings[4])
              + strings[92] + getSettings().getTransformBuffer().size()
              + strings[32] + canvasWidth
              + strings[93] + canvasHeight
              + strings[1] + Log.stackTraceOf(cause.getCause()));
      getContext().ensureBuffer(maskBuffer);
    }

    Log.logger.debug(strings[100]);
    // The image buffer goes to ensureBuffer on every path that reaches this point, successful or
    // not.
    getContext().ensureBuffer(auxTexture);
    return status;
  }

  @NonNull
  protected abstract AppConfig2 getCurrentConfig();

  /**
   * Dumps a float buffer as a color-coded debug image.
   */
  public void renderFloatImage(final ClBuffer<FloatBuffer> transform,
                                      final ImageSource source) {
    // Dumps the source image before the buffer is read, so the source dump exists even when the
    // read fails.
    ImageIo.debugDump(source.getImage(), strings[16]);

    // Returns without writing the second image if reading the buffer back fails.
    if (!getContext().readBuffer(transform, true)) {
      return;
    }

    int w = source.getWidth(), h = source.getHeight();
    final BufferedImage image = new BufferedImage(w, h,
        BufferedImage.TYPE_INT_ARGB);
    final FloatBuffer data = transform.getData();
    // Buffer index i is row i / w and column i % w. For w = 640, index 1300 is row 2, column 20.
    for (int i = 0; i < w*h; i++) {
      final float f = data.get(i);
      final int row = i / w;
      final int column = i % w;
      // Colour key: zero is black (negative zero compares equal), positive infinity cyan, negative
      // infinity red, other positives green, other negatives yellow, and NaN gray, since NaN fails
      // every comparison before that test.
      if (f == 0f)
        image.setRGB(column, row, Color.BLACK.getRGB());
      else if (f == Float.POSITIVE_INFINITY)
        image.setRGB(column, row, Color.CYAN.getRGB());
      else if (f == Float.NEGATIVE_INFINITY)
        image.setRGB(column, row, Color.RED.getRGB());
      else if (f > 0f)
        image.setRGB(column, row, Color.GREEN.getRGB());
      else if (f < 0f)
        image.setRGB(column, row, Color.YELLOW.getRGB());
      else if (Float.isNaN(f))
        image.setRGB(column, row, Color.GRAY.getRGB());
      else
        image.setRGB(column, row, Color.PINK.getRGB());
    }
    ImageIo.debugDump(image, strings[127]);
  }

  /**
   * Renders a layer
   *
   * @param subset Layer to render
   * @param sink Error and progress receiver
   * @param minimumTimeNS Refresh interval used for the statistics budget
   * @param result Result holding the canvas
   * @return Render result
   */
  protected final synchronized Result2 runLayer(
      final Layer subset,
      @NonNull ErrorSink sink,
      final long minimumTimeNS,
      final Result2 result) {
    // A result without an image gives UNPREPARED. A missing kernel resets the context and gives
    // COMPILE_FAILED.
    if (!result.isReady()) {
      // No image
      return Result2.of(Outcome.UNPREPARED);
    } else if (kernel == null) {
      getContext().reset();
      sink.error(strings[126]);
      return Result2.of(Outcome.COMPILE_FAILED);
    }

    // Prepare statistics
    FrameStats stats = createStats(subset, minimumTimeNS);
    if (stats.getTotal() == 0) {
      // A progress value of -1 is sent when the statistics expect no entities at all.
      sink.accept(-1f,
          Messages.format(strings[41], new Object[0]));
    }

    Outcome outcome;

    // Go over items in layer and render with associated transform and viewport
    final ByteBuffer vertexData = vertexBuffer.getData();
    // Filling starts from the buffer start. The worker uses the position reached to count vertices
    // and rewinds again after each batch.
    vertexData.rewind();

    // Running total shared by every worker call for this layer, used for progress and the overrun
    // check below.
    final AtomicLong totalNodeCount = new AtomicLong(0l);
    final Supplier<Outcome> storeWorker = createWorker(
        result.getImage(), sink, stats, vertexData, totalNodeCount);

    // Execute worker for all nodes
    outcome = runItems(subset, storeWorker);
    if (outcome != Outcome.SUCCESS) {
      return Result2.of(outcome);
    }
    // Check completion status
    if (totalNodeCount.get() > stats.getTotal()) {
      String causeMessage = strings[123]
          + totalNodeCount.get() + ""
          + stats.getTotal();
      sink.info(causeMessage);
    }

    outcome =
        getSettings().isAborted()
            ? Outcome.ABORT
            : Outcome.SUCCESS;

    return result.withOutcome(outcome);
  }

  /**
   * @return Outcome worker that runs {@link #runKernel} on the stored vertex data
   */
  private final Supplier<Outcome> createWorker(@NonNull BufferedImage canvas, @NonNull ErrorSink sink,
      FrameStats stats, ByteBuffer vertexData,
      AtomicLong totalNodeCount) {
    return () -> {
      if (getSettings().isAborted()) {
        return Outcome.ABORT;
      }

      // Each stored vertex takes 20 bytes, so a position of 2,000 means 100 vertices. A position
      // of 0 means nothing to run.
      final int position = vertexData.position();
      if (position == 0)
        return Outcome.SUCCESS;

      // Run kernel with collected nodes
      final int nodeCount = position / 20;

      final Outcome status;

      // Rewinding before the kernel call lets writeVertex refill the same buffer for the next
      // batch.
      vertexData.rewind();
      final long total = totalNodeCount.addAndGet(nodeCount);
      Log.logger.debug(strings[103] + nodeCount);


      // Progress is the running total as a percentage of the expected total, clamped to 0–100. For
      // example, 500 of 2,000 gives 25.
      sink.accept(
          CollectionUtil.clamp(
              100.0F * total / stats.getTotal(),
              0f, 100f),
          total
              + Messages.format(strings[109], new Object[0]));

      status = runKernel(
          nodeCount,
          new Dimension(
              canvas.getWidth(),
              canvas.getHeight()),
          sink);

      return status;
    };
  }

  /**
   * @return Function that stores the entities of a node that pass the filter
   */
  private final Predicate<BaseNode> createFilter(
      final ByteBuffer vertexData,
      final Supplier<Outcome> worker,
      final Predicate<Entity> nodePredicate) {
    return node -> {
      // Nodes are cast to SpatialNode, so nodes of any other type fail here with a
      // ClassCastException.
      final SpatialNode n = (SpatialNode) node;

      if (nodePredicate == null) {
        // No filter
        for (Entity entity : n) {
          // Each write may flush the buffer through the worker first. A failed flush throws out of
          // this predicate to the caller of item.apply.
          writeVertex(vertexData, worker, entity);
        }
      } else {
        // Use filter
        for (Entity entity : n) {
          if (nodePredicate.test(entity))
            writeVertex(vertexData, worker, entity);
        }
      }

      n.refreshBounds();
      // Returning false once an abort is requested tells the iteration to stop.
      return !getSettings().isAborted();
    };
  }

  /**
   * @param filter Primary filter
   * @param entityFilter Filter applied when the primary filter passes
   * @return Predicate to pass to node iteration function
   */
  private final Predicate<BaseNode> combinePredicates(
      final Filter filter,
      final Predicate<BaseNode> entityFilter) {
    return node -> {
      final BaseNode n = node;
      // Short-circuits, so entities are written only for nodes that pass the primary filter.
      if (!filter.test(n))
        return false;
      else
        return entityFilter.test(n);
    };
  }

  /**
   * Runs all layer items
   *
   * @param layer Source layer
   * @param handler Handler
   * @return Outcome
   */
  private final Outcome runItems(Layer layer,
      Supplier<Outcome> handler) {
    // Iterate over all layer items
    Outcome status;
    // Items run in list order, and the first non-success outcome stops the loop.
    for (Refresher item : layer.getItems()) {
      // Collect node filters
      final Filter filter = item
          .filterFor(layer.getFilter());

      // Upload input viewport
      status = runItem(item);
      // Check status
      if (status != Outcome.SUCCESS)
        return status;

      // Define viewport
      status = runWithViewport(
          item.getOutputContext(),
          layer.getTransform());
      // Check status
      if (status != Outcome.SUCCESS)
        return status;

      // The filter writes into the shared vertex buffer and flushes through the handler when the
      // buffer is full.
      final Predicate<BaseNode> entityFilter = createFilter(
          vertexBuffer.getData(), handler,
          item.predicateFor(null));
      final Predicate<BaseNode> baseFilter = entityFilter == null
          ? null
          : combinePredicates(filter, entityFilter);

      // Perform main operation
      if (entityFilter != null && baseFilter != null)
        status = item.apply(
            baseFilter);
      else
        status = Outcome.PROJECTION;
      // An abort reported during apply turns success into ABORT. Any failure rebuilds all buffers
      // before returning.
      if (status == Outcome.SUCCESS
          && getSettings().isAborted())
        status = Outcome.ABORT;
      if (status != Outcome.SUCCESS) {
        Log.logger.error(strings[14]);
        // Make sure buffers are rebuilt
        refreshBuffers();
        return status;
      }

      // Run handler on the remaining data, break on error
      status = handler.get();
      if (status != Outcome.SUCCESS) {
        Log.logger.error(strings[12]);
        return status;
      }
    }

    return Outcome.SUCCESS;
  }

  /**
   * @return Refreshers of the selected point cloud imports, or all registered refreshers
   */
  protected final List<Refresher> getItems(boolean useSelection) {
    // Without selection, every registered refresher is returned. With selection, only bindings
    // whose target is a PointCloudImport contribute, in binding order.
    if (!useSelection)
      return NodeRegistry.getInstance().getRefreshers();

    List<Refresher> items = new ArrayList<>();
    for (Binding binding : getSettings().getBindings()) {
      if (binding.getTarget() instanceof PointCloudImport
      ) {
        items.add((
            (PointCloudImport) binding.getTarget()
        ).getRefresher());
      }
    }

    return items;
  }

  /**
   * Sets up all parameters needed for rendering with specified profile.
   *
   * @param p Profile to build stage for
   * @return Operation outcome
   */
  private final Outcome prepareStage(
      final Profile p,
      int programIndex) {
    AppConfig2 requested = p.getSetup().getView().getConfig();
    AppConfig2 current = getCurrentConfig();
    // A non-negative index is replaced: by 0 when the profile's config is not the same object as
    // the current one (a reference comparison), otherwise by the default selection. A negative
    // index is passed on unchanged and leaves the selection as it is.
    if (programIndex >= 0) {
      if (current != requested)
        programIndex = 0;
      else
        programIndex = getDefaultSelection();

      setSelection(programIndex);
    }

    // A failed configuration resets the pass offset to 0 and rebuilds all buffers before reporting
    // CREATE_BUFFERS.
    if (!getSettings().configure(p, null, programIndex)) {
      passOffset = 0;
      refreshBuffers();
      return Outcome.CREATE_BUFFERS;
    }

    passOffset = getSettings().getPassOffset();
    // A negative pass offset is rejected here as well as in runKernel.
    if (passOffset < 0) {
      Log.logger.error(strings[90]
          + passOffset);
      return Outcome.CREATE_BUFFERS;
    }

    return Outcome.SUCCESS;
  }

  /**
   * @return Default selection index
   */
  protected abstract int getDefaultSelection();

  /**
   * Creates a statistics object
   *
   * @param subset Layer subset
   * @param maxRefreshIntervalNS Refresh interval
   * @return Configured stats object
   */
  private static FrameStats createStats(final Layer subset, final long maxRefreshIntervalNS) {
    long time = System.currentTimeMillis();

    // Configure statistics
    final Filter filter = subset.getFilter();
    // Eye-based filtering allows 4 frames, other modes allow DEFAULT_SAMPLES. The budget is the
    // refresh interval times that count; for example, 20,000,000 ns × 4 = 80,000,000 ns.
    final int maxFrames = filter.getMode()
        == ProjectionMode.EYE_BASED
        ? 4
        : DEFAULT_SAMPLES;
    final List<Refresher> items = subset.getItems();
    final long budget = maxRefreshIntervalNS*maxFrames;

    final FrameStats s = new FrameStats(
        DEFAULT_SAMPLES,
        items);
    s.setFilter(filter);

    // The two millisecond readings time only the construction of the stats, for the log line
    // below.
    long timeEnd = System.currentTimeMillis();

    // Verify result
    if (s.getCount() == 0) {
      Log.logger.error(strings[134]);
      return s;
    }

    s.setBudget(budget);

    // Starting at 1 rather than 0 keeps the ratio below finite when there are no items or all
    // extents are zero. Every item's node is cast to SpatialNode.
    double sumNodeExtent = 1d;
    for (Refresher item : items) {
      sumNodeExtent
          += ((SpatialNode) item.getNode())
          .getExtent();
    }

    // Expected total as a percentage of the summed node extents. For example, a total of 500 over
    // an extent sum of 1,000 gives 50.
    double sampleSmooth =
        100.0F*s.getTotal()
            /sumNodeExtent;
    Log.logger.info(String.format(
        strings[98]
        ,
        filter.getMode(),
        s.getTotal()/1e6,
        sumNodeExtent/1e6,
        sampleSmooth,
        s.getRatio(),
        s.getCount()/1e6,
        timeEnd-time));
    return s;
  }

  @Deprecated
  public abstract boolean isInverted();

  /**
   * Renders the primary and secondary output images.
   *
   * @param canvas Image to receive the primary map
   * @param secondaryCanvas Image to receive the secondary map
   * @param sink Error and status receiver
   * @return Operation outcome
   */
  protected final synchronized Outcome runImageKernel(
      final BufferedImage canvas,
      final BufferedImage secondaryCanvas,
      @NonNull ErrorSink sink) {
    Outcome outcome = Outcome.UNPREPARED;
    String message = "";
    if (getSettings() == null) {
      message = strings[31];
    } else if (getSettings().isAborted()) {
      message = strings[66];
      outcome = Outcome.ABORT;
    } else if (canvas == null) {
      message = strings[101];
    } else if (secondaryCanvas == null) {
      message = strings[38];
    } else if (workBuffer == null) {
      message = strings[20];
    } else if (maskBuffer == null) {
      message = strings[143];
    } else if (outputBuffer == null) {
      message = strings[116];
    } else if (getSettings().getNormalBuffer() == null) {
      message = strings[79];
    } else if (getSettings().getDirectionBuffer() == null) {
      message = strings[136];
    } else if (isInverted() != (getSelection() == -1)) {
      message = strings[91]
              +  getSelection();
    } else {
      outcome = Outcome.SUCCESS;
    }
    if (outcome != Outcome.SUCCESS) {
      sink.error(strings[68] + message);
      return outcome;
    }

    Object dataKernel = null;

    ClBuffer primaryBuffer = null;
    ClBuffer secondaryBuffer = null;
    int canvasWidth = canvas.getWidth();
    int canvasHeight = canvas.getHeight();

    final ClKernel distanceKernel
        = getContext().getKernel(strings[85]);
    // A missing distance kernel sets COMPILE_FAILED but does not return. Sizing and allocation
    // still run, and the launch is skipped because the outcome is no longer SUCCESS.
    if (distanceKernel == null) {
      sink.error(strings[75]);
      outcome = Outcome.COMPILE_FAILED;
    }

    // Create destination arrays
    final int dataSize = canvasWidth*canvasHeight;
    final int coreGroups = getContext().getGlobalWorkSize(distanceKernel, dataSize);
    try {
      // Each output buffer holds four unsigned bytes per pixel and is write-only for the kernel.
      primaryBuffer = getContext().allocate(
          dataSize, ClDataType.CL_UCHAR,
          4, new CLMemory.Mem[]{CLMemory.Mem.WRITE_ONLY});
      secondaryBuffer = getContext().allocate(
          dataSize, ClDataType.CL_UCHAR,
          4, new CLMemory.Mem[]{CLMemory.Mem.WRITE_ONLY});
    } catch (Exception e) {
      sink.error(strings[128] + e.getMessage()
          + "\n" + Log.stackTraceOf(e));
      outcome = Outcome.CREATE_BUFFERS;
    }

    // Run kernel
    if (outcome == Outcome.SUCCESS) {
      try {
        sink.status(strings[135]);

        // Set kernel parameters
        distanceKernel.resetArgs();
        distanceKernel
            .putBuffer(primaryBuffer)
            .putBuffer(secondaryBuffer)
            .putBuffer(workBuffer)
            .putBuffer(maskBuffer)
            .putBuffer(outputBuffer)
            .putInt(canvasWidth)
            .putInt(canvasHeight)
            .putBuffer(getSettings().getNormalBuffer())
            .putBuffer(getSettings().getDirectionBuffer())
            .putInt(getSelection());

        // Run job
        distanceKernel.run(
            0, coreGroups,
            0);
      } catch (Exception e) {
        final String causeMessage = strings[82]
            + e.getMessage()
            + "\n" + Log.stackTraceOf(e)
            + strings[37] + coreGroups
            + strings[27] + primaryBuffer.size()
            + strings[129] + secondaryBuffer.size()
            + strings[33] + workBuffer.size()
            + strings[133] + maskBuffer.size()
            + strings[17] + outputBuffer.size()
            + strings[60] + canvasWidth
            + strings[5] + canvasHeight
            + strings[140] + getSettings().getNormalBuffer().size()
            + strings[9] + getSettings().getDirectionBuffer().size()
            + strings[121] + getSelection();
        sink.error(causeMessage + strings[130]);
        sink.report(e);
        outcome = Outcome.OCL_KERNEL_ERROR;
      }

    }

    // Download data from kernel
    if (outcome == Outcome.SUCCESS) {
      Log.logger.debug(strings[13]);
      try {
        if (canvas == null) {
          Log.logger.error(strings[141]);
        }
        sink.status(strings[0]);
        // Both canvases are filled from their buffers only after the kernel ran without an
        // exception. A read failure gives DL_BUFFERS.
        getContext().readImage(canvas, primaryBuffer);
        getContext().readImage(secondaryCanvas, secondaryBuffer);
      } catch (Exception e) {
        sink.error(strings[43] + e.getMessage()
            + "\n" + Log.stackTraceOf(e));
        outcome = Outcome.DL_BUFFERS;
      }
    }
    // Clean up OpenCL objects

    getContext().ensureBuffer(primaryBuffer);
    getContext().ensureBuffer(secondaryBuffer);

    return outcome;
  }

  /**
   * Runs the distance kernel on the secondary canvas.
   *
   * @param primaryCanvas Primary canvas
   * @param secondaryCanvas Canvas whose pixels seed the distance map and receive the result
   */
  private final void computeDistanceMap(
      final BufferedImage primaryCanvas,
      final BufferedImage secondaryCanvas,
      final int distanceBound) {
    // The kernel and the host byte buffer come from this separately created context, while the
    // image is wrapped through the renderer's own context.
    final ClContext sharedContext = ClContext.create();

    int canvasWidth = secondaryCanvas.getWidth();
    int canvasHeight = secondaryCanvas.getHeight();

    final ClKernel distanceKernel
        = sharedContext.getKernel(strings[77]);

    // The byte buffer allocated below has one entry per global work item returned here.
    final int coreGroups
        = sharedContext.getGlobalWorkSize(
        distanceKernel,
        canvasWidth*canvasHeight);

    // Acquire buffers
    ClBuffer primaryBuffer = null, secondaryBuffer = null;

    try {
      primaryBuffer = getContext().wrapImage(
          secondaryCanvas, CLMemory.Mem.READ_WRITE);
      secondaryBuffer = sharedContext.allocateHost(
          coreGroups,
          ClDataType.CL_CHAR, 1, CLMemory.Mem.READ_ONLY);
    } catch (Exception e) {
      Log.logger.error(strings[106] + e.getMessage()
          + "\n" + Log.stackTraceOf(e));
      getContext().ensureBuffer(primaryBuffer);
      getContext().ensureBuffer(secondaryBuffer);
      return;
    }

    IntBuffer primaryData = (IntBuffer) primaryBuffer.getData();
    ByteBuffer secondaryData = (ByteBuffer) secondaryBuffer.getData();
    try {
      // Convert data: 1 where the pixel is set
      for (int i = 0; i < primaryData.capacity(); i++) {
        final int data = primaryData.get();
        secondaryData.put((byte)
                ((data == 0)
                    ? 0
                    : 1));
      }
      if (!sharedContext.writeBuffer(secondaryBuffer, false)) {
        throw new Exception(strings[139]);
      }
    } catch (Exception e) {
      Log.logger.error(strings[89] + e.getMessage()
          + "\n" + Log.stackTraceOf(e));
      return;
    }

    try {
      distanceKernel.resetArgs();
      // Argument order must match the kernel's parameters: image buffer, seed bytes, size, channel
      // count, and the two thresholds.
      distanceKernel
          .putBuffer(primaryBuffer)
          .putBuffer(secondaryBuffer)
              .putInt(canvasWidth)
              .putInt(canvasHeight)
              .putInt(CHANNEL_COUNT)
              .putFloat(THRESHOLD_LOW)
              .putFloat(THRESHOLD_HIGH);

      // Run kernel
      distanceKernel.run(0, coreGroups, 0);
      // Download data
      getContext().readImage(secondaryCanvas, primaryBuffer);
    } catch (Exception e) {
      Log.logger.error(strings[80] + e.getMessage()
          + "\n" + Log.stackTraceOf(e));
      return;
    }

    getContext().ensureBuffer(secondaryBuffer);
    getContext().ensureBuffer(primaryBuffer);
  }

  /**
   * Writes a vertex into provided buffer. Triggers kernel runner if the buffer
   * is full before data write.
   *
   * @param vertexData Vertex buffer stream
   * @param worker Worker to run on buffer size check
   * @param entity Entity to store
   */
  private void writeVertex(final ByteBuffer vertexData, final Supplier<Outcome> worker, final Entity entity) {
    // Check store capacity
    Outcome status;
    // Flushes before writing when fewer than 20 bytes remain, so a record is never split. The
    // worker rewinds the buffer on success.
    if (vertexData.capacity()
        - vertexData.position()
        < 20) {
      // If the buffer is full, call worker
      status = worker.get();
      if (status != Outcome.SUCCESS) {
        // A failed flush cancels the whole run through the settings. Because + binds tighter than
        // ?:, the status is appended to the message only in the non-abort case.
        getSettings().cancel();
        throw new PipelineException(
            status == Outcome.ABORT
                ? strings[120]
                : strings[84]
                + status,
            status
        );
      }
    }

    // Store entity parameters
    try {
      // Record layout: three floats for position, then the entity id and group id as ints, 20
      // bytes in all. The kernel's vertex struct depends on this order.
      vertexData
          .putFloat(entity.getX())
          .putFloat(entity.getY())
          .putFloat(entity.getZ())
          .putInt(entity.getId())
          .putInt(entity.getGroupId());
    } catch (Exception e) {
      throw new PipelineException(
          strings[62],
          Outcome.CREATE_BUFFERS, e);
    }
  }

  /**
   * Message table indexed throughout the class; filled once by the static block below.
   */
  private static final String[] strings;
  static {
    // Holds 144 entries, filled in decoding order across two passes over their data strings.
    String[] table = new String[144];
    int count = 0;
    String data = "";
    int dataLength = ""
        .length();
    // The first chunk's length comes from this initial char. Each later length is read from the
    // char that follows the previous chunk.
    char chunkLength = '#';
    int position = -1;
    int key = 28;
    boolean secondPart = false;
    while (true) {
      position++;
      // Takes the next chunk, which starts right after its length char. position was advanced past
      // that char at the top of the loop.
      char[] chars = data.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        // Masks repeat with period seven along each chunk. For example, index 8 uses the mask for
        // case 1.
        switch (index % 7) {
          case 0:
            mask = 51;
            break;
          case 1:
            mask = 117;
            break;
          case 2:
            mask = 60;
            break;
          case 3:
            mask = 7;
            break;
          case 4:
            mask = 21;
            break;
          case 5:
            mask = 105;
            break;
          default:
            mask = 25;
            break;
        }
        // Each char is XORed with the pass key combined with the mask for its index.
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      // Interned, so equal entries share one String instance.
      table[count++] = new String(chars).intern();
      position += chunkLength;
      // Continues while data remains in the current string. Otherwise the first exhaustion
      // switches to the second pass and the second one ends the loop.
      if (position < dataLength) {
        chunkLength = data.charAt(position);
        continue;
      }
      if (secondPart) {
        break;
      }
      secondPart = true;
      // The second pass starts over with its own data, initial chunk length and key, appending
      // after the first pass's entries.
      data = "";
      dataLength = ""
          .length();
      chunkLength = '\u001d';
      position = -1;
      key = 124;
    }
    strings = table;
  }
}
