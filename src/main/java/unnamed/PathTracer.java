/*
 * Measures a line between scene surfaces: rays are cast from an origin point, the surface points
 * near each ray are traced, and the candidate line with the most supporting points is kept. trace
 * turns a ReportContext into a TraceContext, reports progress through PropagationOutcome and
 * ReportTask on TaskQueue, and calls traceGroup. traceGroup calls traceBest, which reaches
 * traceOutline, generateRays, traceFromRays and solveCandidates in that order. extendTrace then
 * moves each end outward, pass by pass, through traceSegment, sampleContour and findCutoff. Every
 * log line, file name and title is looked up by index in the texts table, which is built once when
 * the class loads.
 */
package unnamed;

import b.StarSlice;

import d.PlanePoint;
import d.Point2d;
import d.Point2f;
import d.Point2i;
import d.Point3d;
import d.TranslationVector;
import d.Tuple2Base;
import d.Tuple3Base;
import d.Vector3f;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.util.Pair;

/**
 * Holds only static methods and static state, so every call shares the texts table and the two
 * mutable debug flags.
 */
public class PathTracer {
	public static final boolean legacyMode = false;

	public static final boolean strictMode = false;

	public static final boolean tracingEnabled = true;
	//when set, traceBetween casts a fan of offset rays instead of sampling directions
	public static boolean debugTrace = false;
	//passed on to outline tracing
	public static boolean debugOutput = false;

	public static final double stepSmall = 0.08;
	public static final double stepLarge = 0.2;
	public static final double stepSmallAlt = 0.08;
	public static final double stepLargeAlt = 0.2;

	/**
	 * Lookup table of the strings this class uses, read by fixed index (0 to 84) for log lines,
	 * file and folder names, labels and the default title.
	 */
	private static final String[] texts;

	static {
		// Both blocks write into this one array in order. The first block fills from index 0, and
		// the second block carries on from wherever count stopped.
		String[] decoded = new String[85];
		int count = 0;
		//two encoded blocks, each a run of segments separated by their length character
		String block = "";
		int blockLength = block.length();
		// The first segment's length is given here. Each later length is read from the character
		// right after the previous segment. From position -1, the loop reads substring(0, 9) and
		// moves position to 9. If more text follows, charAt(9) becomes the next length, and the
		// next read starts at 10.
		int segmentLength = 9;
		int position = -1;
		while (true) {
			// The pre-increment steps over the length character, so that character is never
			// decoded as part of a segment.
			position++;
			decoded[count++] = decode(block.substring(position, position + segmentLength), 27);
			position += segmentLength;
			// The loop stops once the position reaches the block's end, so the final segment has
			// no length character after it.
			if (position >= blockLength) break;
			segmentLength = block.charAt(position);
		}
		block = "";
		blockLength = block.length();
		segmentLength = 38;
		position = -1;
		while (true) {
			position++;
			// The second block uses its own starting length and key but the same segment layout as
			// the first block.
			decoded[count++] = decode(block.substring(position, position + segmentLength), 41);
			position += segmentLength;
			if (position >= blockLength) break;
			segmentLength = block.charAt(position);
		}
		texts = decoded;
	}

	/**
	 * Each character is XORed with the key combined with a mask, and the mask is chosen by the
	 * character's position modulo 7. The result is interned, so equal entries share a single
	 * String instance.
	 */
	private static String decode(String segment, int key) {
		char[] chars = segment.toCharArray();
		int i = 0;
		do {
			int mask;
			// The mask pattern repeats every seven characters. For example, indexes 1 and 8 both
			// use the case 1 mask.
			switch (i % 7) {
				case 0:
					mask = 66;
					break;
				case 1:
					mask = 110;
					break;
				case 2:
					mask = 52;
					break;
				case 3:
					mask = 89;
					break;
				case 4:
					mask = 5;
					break;
				case 5:
					mask = 113;
					break;
				default:
					mask = 62;
					break;
			}
			// Both values are combined before they are applied, so one segment's key shifts every
			// mask in that segment by the same bits.
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Runs a full detection for one request. The request's settings are copied into a new
	 * TraceContext, ONGOING is reported, traceGroup runs, and then DONE_SUCCESS or DONE_FAIL is
	 * reported along with the resulting document. The status text comes back only when the options
	 * ask for keepResult; otherwise the method returns null.
	 */
	public static String trace(ReportContext ctx, int numRecursions, Map<SpatialNode, SpatialNode> forwardMap) {
		List items = ctx.items;
		Point3d startOrigin = ctx.origin;
		AppConfig2 config = ctx.kernel;
		boolean reverse = ctx.closed;
		String result = null;
		int maxIterations = ctx.order;
		Path outputDir = ctx.outputDir;

		Object source = ctx.source;
		ItemRef kernelRef = ctx.parentRef;
		// The three Config values are read once here and go to both the TraceContext and the
		// sampler, so one run sees a single set of values.
		final boolean useDirect = Config.useDirect;
		final double sampleRadiusA = Config.radiusA;
		final double sampleRadiusB = Config.radiusB;
		final TraceContext traceContext = new TraceContext(ctx, useDirect, sampleRadiusA, sampleRadiusB);

		//sets origin and configures tracing state for new trace
		traceContext.setOrigin(startOrigin, config);

		//resolve items to entity geometry
		traceContext.setItems(items);
		traceContext.outputDir = outputDir;
		traceContext.extra = null;
		traceContext.active = true;

		//default title, replaced by the context label when one is set
		String label = texts[35] + numRecursions;
		// Clearing the cached trace makes traceBest build a new measurement instead of updating an
		// earlier one.
		traceContext.cachedTrace = null;
		traceContext.extra = null;
		traceContext.twoSided = false;
		traceContext.grouped = false;
		// This value is handed to every store add call below.
		boolean append = true; //append mode for tracing

		// The assertion is checked only when assertions are enabled. Otherwise a source that is
		// not PathOptions simply leaves opt null.
		assert source instanceof PathOptions : texts[13];

		PathOptions opts = null;
		if (source instanceof PathOptions)
			opts = (PathOptions) source;
		final PathOptions opt = opts;

		if (opt != null) {
			//check if two-sided mode is enabled
			traceContext.twoSided = opt.twoSided;
			//check if group mode is enabled
			traceContext.grouped = opt.grouped;
			//force two-sided group mode if grouped is true
			if (traceContext.grouped) {
				// Group mode turns on two-sided mode, so the line's ends are always extended
				// before traceGroup turns it into an area.
				traceContext.twoSided = true;
			}
			//initialize sampler if using direct mode
			if (useDirect)
				traceContext.sampler.configure(useDirect, sampleRadiusA, sampleRadiusB);
			//apply preferred direction from options
			if (opt.preferredDirection != null) {
				// The preferred kernel is copied only together with the direction. generateRays
				// needs both to convert the direction into the tracing kernel's frame.
				traceContext.preferredDirection = opt.preferredDirection;
				traceContext.preferredKernel = opt.preferredKernel;
			}
			//apply dirA and dirB from options if both are not null
			if (opt.dirA != null && opt.dirB != null) {
				// The two directions and their extras are copied only as a complete pair.
				traceContext.dirA = opt.dirA;
				traceContext.dirB = opt.dirB;
				traceContext.extraA = opt.extraA;
				traceContext.extraB = opt.extraB;
			}
		}

		result = "";
		// Status objects are created new for each report: this one for the start or abort, and a
		// second one after tracing.
		final PropagationOutcome preOp = new PropagationOutcome(ctx);
		preOp.setPhase(ScanPhase.DETECT);

		//abort early if requested
		if (ctx.isAborted()) {
			// An aborted request reports failure and returns before any geometry is traced.
			preOp.setState(ScanState.DONE_FAIL);
			result = texts[24];
			final ReportTask mc2 = new ReportTask(preOp);
			TaskQueue.submit(mc2);

			return (opt.keepResult) ? result : null;
		}

		preOp.setState(ScanState.ONGOING);
		final ReportTask mc1 = new ReportTask(preOp);
		// ONGOING is queued before the long trace so that listeners can show progress.
		TaskQueue.submit(mc1);

		traceContext.sink.write(texts[76], texts[28], true);

		// This list stays null and is passed down through every helper as the kf scene-item
		// argument.
		final List<SceneItem> emptyContourCache = null;
		DebugTimer timer = new DebugTimer();
		// The indent starts at a single tab, and each nested helper adds one more, so the log
		// shows how deep each call sits.
		final Document2 root = traceGroup(traceContext, emptyContourCache, reverse, maxIterations, kernelRef, forwardMap, opt.addToScene,
		                                  append, opt.addItem, opt.addGroup, opt.useTag, "\t");

		traceContext.sink.write(texts[0], texts[83] + Log.formatTime(timer.elapsed()), true);

		//finalize operation status
		final PropagationOutcome postOp = new PropagationOutcome(ctx);
		postOp.setPhase(ScanPhase.DETECT);
		// A null result covers both a failed trace and a cancellation, because traceGroup returns
		// null in either case.
		if (root == null) {
			postOp.setState(ScanState.DONE_FAIL);
			result = texts[47];
		} else {
			traceContext.sink.write(texts[0], texts[11], true);
			DebugTimer timerLookup = new DebugTimer();
			// The lookup key is built from the same obstacles and iteration limit used for
			// tracing. It is stored as a property only when it is not null.
			Lookup key = root.buildLookup(traceContext.getObstacles(), emptyContourCache, reverse, maxIterations);
			if (key != null) {
				String keyStr = key.toString();
				root.setProperty(texts[48], (Object) keyStr, false);
				traceContext.sink.write(texts[0], texts[59] + keyStr, true);
			}
			traceContext.sink.write(texts[0], texts[41] + Log.formatTime(timerLookup.elapsed()), true);

			// A non-blank context label replaces the default title, which is built from texts[35]
			// and the recursion count.
			if (!CollectionUtil.isBlank(ctx.label)) {
				label = ctx.label;
			}
			// For a line result, the label becomes a MessageFormat pattern and the extent,
			// converted from metres to inches, fills it. This replaces the label chosen above. A
			// null context label gives an empty pattern and so an empty title.
			if (root instanceof RangeMeasurement) {
				float m = ((RangeMeasurement) root).getExtent(false);
				Quantity distance = new Quantity<>(LengthUnit.METRE, m);
				label = MessageFormat.format((ctx.label != null) ? ctx.label : "", distance.to(LengthUnit.INCH).format(1));
			}
			root.setTitle(label, true);
			// The history entry is recorded only when both the config and its history exist.
			if ((root.getConfig() != null) && (root.getConfig().getHistory() != null)) {
				root.getConfig().getHistory().record(ChangeType.GROUP_MODIFIED, kernelRef, false);
			}
			if (opt.publish)
				Session.getInstance().publish(root);
			postOp.setState(ScanState.DONE_SUCCESS);
			// traceGroup returns either a ScalarMeasurement or a RangeMeasurement, so one of these
			// two casts applies. Areas report their area, and lines report their span.
			double extent = (root instanceof ScalarMeasurement) ? ((ScalarMeasurement) root).getArea() : ((RangeMeasurement) root).getSpan(false);
			// An area with 3 segments reports stage 2, and a line always reports stage 1.
			int dimension = (root instanceof ScalarMeasurement) ? ((ScalarMeasurement) root).getSegmentCount() - 1 : 1;
			postOp.setAmount(extent);
			postOp.setStage(dimension);
			postOp.setResult(root);
			result = texts[37];
		}
		// The completion report is queued on both success and failure, after the state has been
		// set.
		final ReportTask completion = new ReportTask(postOp);
		TaskQueue.submit(completion);
		Log.logger.debug(texts[25] + result);

		return (opt.keepResult) ? result : null;
	}

	/// --- helpers ---

	public static Document2 traceGroup(@NonNull TraceContext ctx, List<SceneItem> kf, boolean reverse, int maxIterations,
	                                   ItemRef kernelRef, Map<SpatialNode, SpatialNode> forwardMap, boolean addToScene,
	                                   boolean append, boolean flagA, boolean flagB, boolean flagC, @NonNull String indent) {

		// Traces the primary line and then builds on it according to the context flags. It may add
		// the line to the scene, extend both of its ends, or, in group mode, replace it with a
		// refined area measurement. It returns null on failure or cancellation.
		DebugTimer timer = new DebugTimer();

		//resolve kernel reference if not provided
		ItemRef resolvedKernelRef = kernelRef;
		// Without an explicit reference, the source item of the current session's layers is used.
		// If any part of that chain is null, the reference stays null.
		if (resolvedKernelRef == null) {
			Context eventCtx = Session.current();
			LayerFactory lf = (eventCtx != null) ? eventCtx.getLayers() : null;
			resolvedKernelRef = ((lf != null) && (lf.getSource() != null)) ? lf.getSource().getItemRef() : null;
		}
		// A null kernel skips every store and history step below, but tracing still runs.
		AppConfig2 nc = (resolvedKernelRef != null) ? resolvedKernelRef.getKernel() : null;
		final AppConfig2 kernel = nc;

		//calculate primary distance
		ctx.sink.write(texts[0], indent + texts[5], true);
		// A forcedScale of -1.0 flows through traceOutline into traceFromRays as its spacing.
		// There, solveCandidates tries every default scale, and the line width is taken from the
		// best candidate. rebuild and addToScene are false, so traceBest neither extends ends nor
		// adds to the scene; this method does both itself.
		RangeMeasurement root0 = traceBest(ctx, kf, reverse, maxIterations,
			-1.0, false, false, resolvedKernelRef, forwardMap, append, flagA, flagB, flagC, indent + "\t");

		ctx.sink.write(texts[0], indent + texts[78] + Log.formatTime(timer.elapsed()), true);
		if (root0 == null) return null;
		if (ctx.isCancelled()) return null;

		//optionally add result to scene
		if (addToScene && kernel != null && kernel.getStore() != null && kernel.getHistory() != null) {
			ExportOptions export = new ExportOptions(flagA, flagB, flagC);
			// The add uses the resolved reference, while the history entry records the kernelRef
			// argument as given, which may be null.
			kernel.getStore().add(root0, resolvedKernelRef, export, append, -1, null);
			kernel.getHistory().record(ChangeType.ITEM_ADDED, kernelRef, false, root0);
		}

		//two-sided measurement logic
		if (ctx.twoSided) {
			DebugTimer timerA = new DebugTimer();
			Path imagePath = null;
			if (ctx.outputDir != null) {
				// Debug images for each side go under outputDir/texts[18]/(texts[29] +
				// side)/texts[60]. Nothing is written when no output directory is set.
				imagePath = ctx.outputDir.resolve(texts[18]);
			}
			for (int otherSide = 0; otherSide < 2; otherSide++) {
				//depth sides
				Path imageSubPath = null;
				if (imagePath != null)
					imageSubPath = imagePath.resolve(texts[29] + otherSide).resolve(texts[60]);

				// Side 0 moves the start point and side 1 moves the end point. extendTrace changes
				// root0 in place, and its boolean result is not checked here.
				extendTrace(otherSide, root0, kf, ctx.getObstacles(), ctx.sampler,
				            reverse, maxIterations, addToScene, imageSubPath, ctx, indent + "\t");
			}
			ctx.sink.write(texts[0], indent + texts[56] + Log.formatTime(timerA.elapsed()), true);
			// Logs the extended line's axis, width and span after both sides have been processed.
			String units = CollectionUtil.join(root0.getAxisUnit(false), " ");
			String w = CollectionUtil.formatFloat(Float.valueOf(root0.getWidth(false)));
			String le = CollectionUtil.formatFloat(Float.valueOf(root0.getSpan(false)));
			String result = texts[46] + units + texts[15] + w + texts[14] + le;
			ctx.sink.write(texts[0], indent + result, true);
		}

		// Without group mode the possibly extended line is the final result.
		if (!ctx.grouped)
			return root0;

		if (ctx.isCancelled()) return null;
		ctx.sink.write(texts[0], indent + texts[4], true);

		//create area measurement
		DebugTimer timerB = new DebugTimer();
		// The area is seeded from the line's two points, with half the line's extent as its second
		// argument. For example, an extent of 0.4 passes 0.2.
		ScalarMeasurement root = new ScalarMeasurement(null, root0.getConfig());

		List<Point3d> outline = new ArrayList<>();
		outline.add(root0.getPoint(0, false));
		outline.add(root0.getPoint(1, false));
		root.setGeometry(outline, 0.5F * root0.getExtent(false));
		root.commit();

		// The line is deleted from the document once the area has been created from it, so only
		// one of the two remains.
		List<Document2> tempItems = new ArrayList<>();
		tempItems.add(root0);
		if (App2.getDocumentManager() != null)
			App2.getDocumentManager().dispatch(ToolAction.DELETE_ITEMS, tempItems);

		//add to scene (explicit add step) when kernel/history are available
		if (kernel != null && kernelRef != null && kernel.getStore() != null && kernel.getHistory() != null) {
			ExportOptions export = new ExportOptions(root0.getFlagA(), root0.getFlagB(), root0.getFlagC());
			kernel.getStore().add(root, kernelRef, export, append, -1, null);
			kernel.getHistory().record(ChangeType.GROUP_MODIFIED, kernelRef, false);
		}

		//adjust area measurement
		if (Refiner.refine(ctx, root, kf, reverse, maxIterations, forwardMap, true, true, true, indent) == -1) {
			tempItems = new ArrayList<>();
			tempItems.add(root);
			if (App2.getDocumentManager() != null) {
				App2.getDocumentManager().dispatch(ToolAction.DELETE_ITEMS, tempItems);
			}
			root = null;
		}
		if (root != null) {
			// The area is unlocked and its shape recalculated only after refinement succeeds.
			root.setLocked(false);
			root.fire(ChangeType.RECALCULATE_SHAPE, false);
		}

		return root;
	}

	/**
	 * Traces one line measurement. If the context holds a cached trace, that measurement is
	 * updated in place; otherwise the new trace is used. The endpoints can be fitted to the
	 * context's bounding points, and with rebuild set, both ends are then extended.
	 */
	public static RangeMeasurement traceBest(@NonNull TraceContext ctx, List<SceneItem> kf, boolean reverse, int maxIterations, double forcedScale,
	                                         boolean rebuild, boolean addToScene, ItemRef kernelRef, Map<SpatialNode, SpatialNode> forwardMap,
	                                         boolean append, boolean flagA, boolean flagB, boolean flagC, @NonNull String indent) {

		RangeMeasurement root = ctx.cachedTrace;

		//resolve kernel reference if not provided
		ItemRef resolvedKernelRef = kernelRef;
		if (resolvedKernelRef == null) {
			// A cached trace's parent supplies the reference first, and the session's layer source
			// is tried only when there is no cached parent.
			if ((root != null) && (root.getParent() != null)) {
				resolvedKernelRef = root.getParent().getItemRef();
			} else {
				//general fallback to any active item reference from the global event context
				Context eventCtx = Session.current();
				if (eventCtx != null) {
					LayerFactory lf = eventCtx.getLayers();
					resolvedKernelRef = ((lf != null) && (lf.getSource() != null)) ? lf.getSource().getItemRef() : null;
				}
			}
		}

		final AppConfig2 kernel = (resolvedKernelRef != null) ? resolvedKernelRef.getKernel() : null;
		// A cached trace belonging to a different kernel than the resolved one is refused and
		// reported as failed, not updated across kernels.
		if ((root != null) && (root.getConfig() != kernel)) {
			String msg = indent + texts[10];
			ctx.sink.write(texts[0], msg, true);
			PropagationOutcome.report(ctx.report, ScanPhase.DETECT, ScanState.DONE_FAIL, null, msg);
			return null;
		}

		//calculate primary distance
		Point3d hub = ctx.pointFor(kernel);
		// texts[51] stands in for the origin in the log line when the context has no point for
		// this kernel.
		String origText = (hub != null) ? CollectionUtil.join(hub, " ") : texts[51];
		String head = texts[43] + origText;
		ctx.sink.write(texts[0], indent + head, true);
		DebugTimer timerScan = new DebugTimer();

		// Cancellation is checked right after this long ray search, so a cancelled run never
		// reaches the endpoint fitting.
		RangeMeasurement traced = traceOutline(ctx, kf, reverse, maxIterations, kernel, Config.sampleSpacing, forcedScale, debugOutput, forwardMap, indent + "\t");
		ctx.sink.write(texts[0], indent + texts[77] + Log.formatTime(timerScan.elapsed()), true);
		if (traced == null) return null;
		if (ctx.isCancelled()) return null;

		//fit endpoints to the bounding points
		Point3d minOrigin = ctx.minPointFor(kernel);
		Point3d maxOrigin = ctx.maxPointFor(kernel);
		// The fit runs only when both bounding points exist and rebuild is off. In rebuild mode
		// the ends come from extendTrace instead.
		if ((minOrigin != null) && (maxOrigin != null) && (!rebuild)) {
			Point3d startOrigin = traced.getPoint(0, false);
			Vector3f axis = traced.getAxis(false);
			Measurements orientation = new Measurements();
			orientation.setOrigin(startOrigin);
			orientation.setRotation(axis, false);
			// Both bounding points are measured as depths in a frame placed at the traced start
			// and rotated to the traced axis. The new endpoints lie at those depths on the frame's
			// centre line (local x and y of 0), so the line's direction is kept while its length
			// matches the bounds.
			double localA = orientation.depthAt(minOrigin.x, minOrigin.y, minOrigin.z);
			double localB = orientation.depthAt(maxOrigin.x, maxOrigin.y, maxOrigin.z);
			Point3d startPoint = orientation.pointAt(0.0, 0.0, localA);
			Point3d endPoint = orientation.pointAt(0.0, 0.0, localB);
			// The width argument is half the current extent, the same halving used wherever
			// endpoints are reset in this class.
			traced.setEndpoints(startPoint, endPoint, 0.5 * traced.getExtent(false));
			traced.refresh();
			traced.refreshWidth();
		}

		if (ctx.isCancelled()) return null;

		//reuse or commit measurement
		if (root == null) {
			ExportOptions export = new ExportOptions(flagA, flagB, flagC);
			traced.setExport(export);
			if (addToScene && kernel != null && kernel.getStore() != null && kernel.getHistory() != null) {
				kernel.getStore().add(traced, resolvedKernelRef, export, append, -1, null);
				kernel.getHistory().record(ChangeType.ITEM_ADDED, resolvedKernelRef, false, traced);
			}
		} else {
			root.setEndpoints(traced.getPoint(0, false), traced.getPoint(1, false), 0.5 * traced.getExtent(false));
			root.refresh();
			root.refreshWidth();
			// Change events are fired only when the caller asked for scene updates.
			if (addToScene) {
				root.fire(ChangeType.RECALCULATE_SHAPE, false);
				root.fire(ChangeType.STRUCTURE_MODIFIED, false);
			}
		}
		// From here on, root0 is whichever measurement the caller will see.
		RangeMeasurement root0 = (root != null) ? root : traced;

		//side measurement logic
		if (rebuild) {
			DebugTimer timerA = new DebugTimer();
			Path imagePath = null;
			if (ctx.outputDir != null) {
				imagePath = ctx.outputDir.resolve(texts[57]);
			}

			for (int otherSide = 0; otherSide < 2; otherSide++) {
				//depth sides
				if (ctx.isCancelled()) return null;
				Path imageSubPath = null;
				if (imagePath != null) {
					imageSubPath = imagePath.resolve(texts[21] + otherSide).resolve(texts[1]);
				}
				extendTrace(otherSide, root0, kf, ctx.getObstacles(), ctx.sampler,
				            reverse, maxIterations, addToScene, imageSubPath, ctx, indent + "\t");
			}
			String tookText = Log.formatTime(timerA.elapsed());
			ctx.sink.write(texts[0], indent + texts[9] + tookText, true);
		}

		return root0;
	}

	/**
	 * Convenience overload that wraps a single direction in a list.
	 */
	private static List<Measurements> sampleDirections(@NonNull TranslationVector preferred, Point3d startPoint,
	                                                   double exploreDistance, double strideAngle, int axes, boolean addAxes, boolean addSpread) {

		//delegate to list-based sampler using single direction input
		List<TranslationVector> directions = new ArrayList<>();
		directions.add(preferred);
		return sampleDirections(directions, startPoint, exploreDistance, strideAngle, axes, addAxes, addSpread);
	}

	/**
	 * Builds candidate rays. The set holds the given directions, optionally the six axis
	 * directions, and optionally a spread of directions around each given one; addDirection
	 * decides whether each vector joins the set. Every direction then becomes a frame whose origin
	 * is startPoint moved exploreDistance along it.
	 */
	private static List<Measurements> sampleDirections(@Nullable List<TranslationVector> direction, Point3d startPoint,
	                                                   double exploreDistance, double strideAngle, int axes, boolean addAxes, boolean addSpread) {

		// Null entries are counted out, and the loop below also skips them, so nulls never reach
		// addDirection.
		int valid = 0;
		for (TranslationVector v : direction) {
			if (v != null) valid++;
		}

		List<TranslationVector> normalMap = new ArrayList<>();
		List<Measurements> endPoints = new ArrayList<>();

		if (valid > 0) {
			for (TranslationVector v : direction) {
				if (v == null) continue;
				DirectionUtil.addDirection(v, normalMap, false);
			}
		}

		//add orthogonal axes
		if (addAxes) {
			// The six axis directions are added after the given ones, so given directions come
			// first in the result, and traceFromRays tries rays in that order.
			DirectionUtil.addDirection(new TranslationVector(0.0f, 0.0f, 1.0f), normalMap, false);
			DirectionUtil.addDirection(new TranslationVector(0.0f, 0.0f, -1.0f), normalMap, false);
			DirectionUtil.addDirection(new TranslationVector(-1.0f, 0.0f, 0.0f), normalMap, false);
			DirectionUtil.addDirection(new TranslationVector(1.0f, 0.0f, 0.0f), normalMap, false);
			DirectionUtil.addDirection(new TranslationVector(0.0f, -1.0f, 0.0f), normalMap, false);
			DirectionUtil.addDirection(new TranslationVector(0.0f, 1.0f, 0.0f), normalMap, false);
		}

		//sample varied directions around the given ones, or around no direction when none are given
		if (addSpread) {
			if (!CollectionUtil.isEmpty(direction)) {
				for (TranslationVector dir : direction) {
					if (dir == null) continue;
					// Every spread vector goes through addDirection with true, while given and
					// axis vectors are added with false.
					TranslationVector[] rays = DirectionUtil.spread(axes, dir, strideAngle, true);
					for (TranslationVector v : rays) {
						DirectionUtil.addDirection(v, normalMap, true);
					}
				}
			} else {
				TranslationVector[] rays = DirectionUtil.spread(axes, null, strideAngle, true);
				for (TranslationVector v : rays) {
					DirectionUtil.addDirection(v, normalMap, true);
				}
			}
		}

		// With startPoint (0,0,0), an exploreDistance of 1.5 and direction +x, the ray origin lies
		// 1.5 along +x. generateRays passes 0.0, which leaves every origin at the start point.
		for (TranslationVector normal : normalMap) {
			Measurements r = new Measurements();
			r.setDirection(normal, true);
			r.setOrigin(GeometryUtil.translate(startPoint, r.getDirection(), exploreDistance));
			endPoints.add(r);
		}

		return endPoints;
	}

	/*
	 * Extends one end of the measurement outward, segment by segment
	 */
	public static boolean extendTrace(int endY, @NonNull RangeMeasurement data, List<SceneItem> kf, List<Occluder> obstacles,
	                                  SamplerSet sampler, boolean reverse, int maxIterations, boolean addToScene, Path outputDir,
	                                  TraceControl hook, @NonNull String indent) {

		// Moves one end of the line outward in passes of traceSegment. Each pass's surface points
		// are merged with the line's endpoints into a best-fit frame, and that frame steers the
		// next pass. Returns true only when the end moved a nonzero distance.
		AppConfig2 kernel = data.getConfig();
		double length = data.getWidth(false);
		double step = TraceMath.snapStep(length);
		Point3d a = data.getPoint(0, false);
		Point3d b = data.getPoint(1, false);
		Vector3f dir = data.getAxis(false);
		//selectively invert direction for endpoint
		Point3d center = (endY == 0) ? a : b;
		Vector3f dir2 = (endY == 0) ?
				new Vector3f(-dir.x, -dir.y, -dir.z) : new Vector3f(dir);
		Measurements look = new Measurements();
		look.setOrigin(center);
		look.setRotation(dir2, true);

		int mode = 0;
		// traveled adds up each pass's step and is measured from the fixed centre, not from the
		// end reached by the previous pass.
		double traveled = 0.0;
		int times = 0;
		String header = indent + texts[19] + endY;
		//log (optional)
		if (hook != null && hook.sink != null)
			hook.sink.write(texts[0], header, true);
		// The fit list starts with both current endpoints and keeps every surface point from all
		// passes, so each merge uses all the evidence gathered so far.
		List<Point3d> depth = new ArrayList<>();
		depth.add(a);
		depth.add(b);

		DebugTimer timer = new DebugTimer();

		while (mode == 0) {
			//check if stop requested via UI
			if (TraceControl.isStopped(hook)) return false;

			PathPass pass = traceSegment(look, length, kernel, traveled, step, times,
				kf, obstacles, reverse, maxIterations, outputDir,
				(hook != null) ? hook.sink : null, indent);
			// A null pass means no contour was found or the cutoff was 0, and the end stays where
			// the last pass put it.
			if (pass == null) break;

			for (SurfacePoint surface : pass.items) {
				depth.add(surface.toVector3());
			}
			Measurements tracking = PathMerger.mergeBest(depth);

			//stop once the pass ended before its last cell
			mode = (pass.lastIndex() != pass.count() - 1) ? 1 : 0;

			//orient to next-best grid
			look = new Measurements(pass.origin());
			// The pass origin is used by default. When a merge exists and the pass found points,
			// the merged frame is used and its origin is slid along its up axis by the centre's
			// depth, so depth is measured from the centre again.
			if ((tracking != null) && (pass.items != null) && (pass.items.size() > 0)) {
				look = new Measurements(tracking);
				double leftover = look.depthOf(center);
				Vector3f lo = look.getUp();
				Point3d loc = GeometryUtil.translate(look.getOrigin(), lo, leftover);
				look.setOrigin(loc);
			}

			//increment segment tally
			double stepSize = pass.step();
			traveled += stepSize;
			// The end is placed traveled units from the centre along the current up direction, so
			// a change of direction also moves earlier progress.
			Point3d endPoint = GeometryUtil.translate(center, look.getUp(), traveled);
			data.setPoint(endY, endPoint);
			data.refresh();

			if (addToScene) {
				data.refreshWidth();
				data.fire(ChangeType.RECALCULATE_SHAPE, false);
				data.setLocked(false);
			}

			//continue segment loop
			times++;
		}
		long total = timer.elapsed();
		//measure average
		String timeA = CollectionUtil.formatNumber(Double.valueOf(traveled), 2);
		String timeB = Log.formatTime(total);
		String summary = indent + texts[72] + endY + texts[38] + timeA + texts[12] + timeB;
		if (traveled != 0) {
			// The summary adds elapsed time per unit of distance. For example, 2000 elapsed over
			// 4.0 traveled gives 500. It is skipped when traveled is zero.
			String timeC = Log.formatTime((long) ((float) total / (float) traveled));
			summary += texts[71] + timeC + texts[45];
		}
		if (hook != null && hook.sink != null)
			hook.sink.write(texts[0], summary, true);

		return (traveled != 0);
	}

	/*
	 * Iterative helper to trace a single segment
	 */
	private static PathPass traceSegment(@NonNull Measurements start, double length, AppConfig2 kernel,
	                                     double traveled, double step, int time, List<SceneItem> kf,
	                                     List<Occluder> obstacles, boolean reverse, int maxIterations, Path outputDir,
	                                     ExportSink sink, @NonNull String indent) {

		// Runs one pass. It traces contour points in a band of width step that starts traveled
		// units along the frame, finds where the surface stops with findCutoff, and solves a
		// surface point in each depth window up to that cutoff. Returns null when no contour is
		// found or the cutoff is 0.
		double gridStep = TraceMath.gridStep(length);
		Measurements look = new Measurements(start);
		int cutoffLength = (int) (TraceMath.maxSteps(length) / gridStep);
		// The window length used by findCutoff never drops below Config.minSteps cells.
		if (cutoffLength < Config.minSteps) cutoffLength = Config.minSteps;
		// With step 0.2 and a grid step of 0.01, maxDepth is 20 cells.
		int maxDepth = (int) (step / gridStep);

		Point3d r1 = look.getOrigin();

		//locate inner plate
		List<Entity> levels = sampleContour(look, kernel, length, traveled, step, kf, obstacles, reverse, maxIterations, gridStep, 1);
		if (CollectionUtil.isEmpty(levels)) {
			return null;
		}

		//resolve split position (if possible)
		Measurements live = new Measurements(look);
		// The cutoff frame starts where this pass's band starts, so the cutoff depth is counted
		// from the band start.
		Point3d north = GeometryUtil.translate(look.getOrigin(), look.getUp(), traveled);
		live.setOrigin(north);
		int cutoff = findCutoff(live, length, time, levels, step, gridStep, gridStep, cutoffLength, Config.cutoffTolerance, outputDir, sink, indent + "\t");
		if (cutoff == 0) return null;
		int depth = cutoff;
		// -1 means findCutoff found no cutoff, and the pass then runs to the last full cell,
		// maxDepth - 1.
		if (cutoff == -1) {
			depth = maxDepth - 1;
		}
		double exterior = depth * gridStep;

		//sample along segment
		Path srcDir = null;
		double boundary = TraceMath.sampleRadius(length);
		double eaveClearance = TraceMath.margin(length);
		// The band is trimmed by the clearance at both ends and divided into six windows. With
		// step 0.2 and clearance 0.01, bandStart is 0.03. An exterior of 0.19 then gives (0.19 -
		// 0.01) / 0.03 = 6 windows.
		double bandStart = (step - eaveClearance - eaveClearance) / 6;
		int cache = (int) ((exterior - eaveClearance) / bandStart);
		List<SurfacePoint> items = new ArrayList<>();
		for (int a = 0; a < cache; a++) {
			//compute cross-section center location
			double offset = bandStart * a;
			List<Sample2> preview = new ArrayList<>();
			List<Integer> index = new ArrayList<>(); //contour indices, same positions as preview
			for (int b = 0; b < levels.size(); b++) {
				Point3d at = levels.get(b).getPosition();
				// Despite its name, angle is the point's depth along the frame. A point joins a
				// window when that depth lies strictly between offset and offset + clearance.
				double angle = live.depthOf(at);
				if (angle > offset && angle < offset + eaveClearance) {
					double ru = live.localX(at); //x position relative to live
					double rv = live.localY(at); //y position relative to live
					preview.add(new Sample2(ru, rv));
					// index stores each kept point's position in levels, so the solver can refer
					// back to the source contour.
					index.add(b);
				}
			}
			//setup sampler task chain
			Measurements current = new Measurements(live);
			current.setOrigin(GeometryUtil.translate(live.getOrigin(), live.getUp(), offset));
			double stepAngle = Config.angleTol;
			String cache1 = texts[73] + time + texts[34] + a;
            TraceSolver solver = TraceSolver.solve(current, boundary, boundary, preview, index, stepAngle, length, outputDir, cache1, false, null, (TraceMath.gridStep(length)), TraceMath.tolerance(length), TraceMath.minDistance(length), Config.minAngle);
			// A window without a solution adds nothing, so items may hold fewer entries than there
			// are windows, or none.
			SurfacePoint surface = (solver != null) ? solver.sample(0.0, 0.0) : null;
			//add to live list
			if (surface != null) items.add(surface);
		}

		return new PathPass(look, traveled, exterior, gridStep, maxDepth, depth, items);
	}

	/**
	 * Builds a configured PathCandidate over the given plane points, or returns null when there
	 * are none. With an output directory, the directory is created and two preview and two overlay
	 * image paths are set, at slots 0 and 1.
	 */
	public static PathCandidate createCandidate(Measurements observer, double dist, double endMargin, List<Entity> plane,
	                                            String label, double scale, double minTolerance, double maxArea,
	                                            Tuple3Base anchor, boolean reverse, Path outputDir, double t, double tolerance) {

		//validate plane availability
		if (CollectionUtil.isEmpty(plane)) return null;

		double grid = (TraceMath.gridStep(scale));
		PathCandidate best = new PathCandidate(observer, label, dist, endMargin, grid, t, plane);

		best.setClosed(reverse);
		best.configure(scale, minTolerance, maxArea, outputDir, tolerance, anchor);
		best.setTracer(anchor);
		if (outputDir != null) {
			FileUtil.ensureDirectory(outputDir);
			best.setPreview(outputDir.resolve(texts[64]).toString(), 0);
			best.setPreview(outputDir.resolve(texts[61]).toString(), 1);
			best.setOverlay(outputDir.resolve(texts[69]).toString(), 0);
			best.setOverlay(outputDir.resolve(texts[84]).toString(), 1);
		}

		return best;
	}

	/**
	 * Makes a parentless line between two points with width w and commits it. traceFromRays builds
	 * its results this way.
	 */
	public static RangeMeasurement makeLine(Point3d a, Point3d b, AppConfig2 kernel, double w) {
		RangeMeasurement result = new RangeMeasurement(null, kernel);

		result.setEndpoints(a, b, w);
		result.commit();

		return result;
	}

	/**
	 * Traces a line near the direction from origin toward preferred. In debug mode, offset
	 * parallel rays are tried through RayTracer, and the first hit is returned. Otherwise
	 * directions are sampled around that direction and handed to traceFromRays.
	 */
	public static RangeMeasurement traceBetween(Point3d origin, Point3d preferred, double sampleSpacing,
	                                AppConfig2 config, ItemRef kernelRef, @NonNull TraceContext ctx, List<SceneItem> kf, boolean reverse,
	                                int maxIterations, Map<SpatialNode, SpatialNode> forwardMap, int i,
	                                Path outputDir, @NonNull String indent) {

		//derive full direction vector from specified points
		Vector3f pn = GeometryUtil.difference(preferred, origin);

		Measurements r = new Measurements();
		Vector3f n2 = GeometryUtil.difference(origin, preferred);
		r.setRotation(n2, false);

		//start at origin
		r.setOrigin(origin);
		RangeMeasurement result = null;
		String label = "";

		ctx.sink.write(texts[0], indent + texts[66] + i + texts[33] + CollectionUtil.join(origin, " "), true);

		//fan of offset rays along the direction
		if (debugTrace) {
			double exploreDistance = 5.0;
			double x1 = 2.0 * exploreDistance;
			int count = 5;
			double exploreIncr = x1 / count;
			for (int step = 0; step < count; step++) {
				Point3d endPoint = GeometryUtil.translate(origin, pn, (-exploreDistance + step * exploreIncr) * sampleSpacing);
				result = RayTracer.traceRay(endPoint, pn, Math.PI / 4, sampleSpacing, ctx.getObstacles(),
				                    kf, config, kernelRef, reverse, maxIterations, outputDir, label,
				                    ctx.sampler, ctx.sink, indent);
				if (result != null) {
					return result;
				}
			}
			return result;
		}

		//deep field measurement
		Point3d offset = GeometryUtil.translate(origin, pn, 1.0 * sampleSpacing);
		//primary direction
		TranslationVector direction = new TranslationVector(pn);
		direction.normalize();
		//sample all possible directions around primary
		double spread = 1.5 * sampleSpacing;
		double thetaMax = Math.PI / 2;
		int axes = 1;
		List<Measurements> m = sampleDirections(direction, offset, spread, thetaMax, axes, true, true);
		List<Measurements> o = new ArrayList<>();
		for (Measurements mr : m) {
			// Rays whose dot product with the primary direction is below -epsilon are dropped,
			// leaving the forward half.
			if (GeometryUtil.dot(mr.getDirection(), direction) < -Config.epsilon) continue;
			o.add(mr);
		}
		// With end and depth both false, traceFromRays turns each ray to face the origin and does
		// not pass the origin as an anchor.
		result = traceFromRays(o, config, ctx, kf, reverse, maxIterations, sampleSpacing, origin, false, false, label, outputDir, forwardMap, ctx.sink, "\t" + indent);

		return result;
	}

	/**
	 * Tries rays in list order. For each ray it traces the surface points within a segment around
	 * it, solves a candidate, and keeps the one with the most points. The loop stops early once
	 * that count reaches Config.minRayHits. Returns null when no candidate reaches the minimum.
	 */
	private static RangeMeasurement traceFromRays(List<Measurements> m, AppConfig2 config, @NonNull TraceContext ctx,
	                                  List<SceneItem> kf, boolean reverse, int maxIterations, double sampleSpacing,
	                                  @NonNull Point3d origin, boolean end, boolean depth, String label, Path outputDirectory,
	                                  Map<SpatialNode, SpatialNode> forwardMap, ExportSink sink, @NonNull String indent) {

		List<Occluder> plane = ctx.getObstacles();
		int minimum = Config.minRayHits; //abort if less than this count is found
		double gridStep = TraceMath.gridStep(sampleSpacing);
		// The segment's lateral half-widths are half the sample radius, and its length argument is
		// half this extent.
		double maxExplore = TraceMath.extent(sampleSpacing, end);

		double boundaryCutoff = TraceMath.sampleRadius(sampleSpacing);
		Path imageDirectory = (outputDirectory != null) ? outputDirectory.resolve(label + texts[80]) : null;
		if (imageDirectory != null)
			FileUtil.ensureDirectory(imageDirectory);

		FileUtil.cleanDirectory(imageDirectory, false);
		PathCandidate pathProgress = null;
		int directionIndex = -1;
		for (Measurements ray : m) {
			//abort loop on interrupt
			if (ctx.isCancelled()) return null;

			directionIndex++;

			//orient the ray towards the origin unless used as given
			TranslationVector direction;
			if (depth) {
				direction = ray.getDirection();
			} else {
				// Without depth, the ray's direction is flipped whenever its dot product with
				// difference(origin, ray centre) is negative.
				double rotation = GeometryUtil.dot(GeometryUtil.difference(origin, ray.getCenter()),
				                                   ray.getDirection());
				direction = new TranslationVector(ray.getDirection());
				if (rotation < 0.0) {
					direction.negate();
				}
			}

			String ad = CollectionUtil.join(ray.getDirection(), "");

			String dirLabelA = texts[23] + directionIndex + "" + ad;
			Path itemProgress = (imageDirectory != null) ? imageDirectory.resolve(dirLabelA) : null;

			Measurements ray2 = new Measurements();
			ray2.setDirection(direction, true);
			ray2.setNormal(ray.getCenter());
			Segment segment = Segment.create(ray2, config, (boundaryCutoff / 2.0), (boundaryCutoff / 2.0), (maxExplore / 2.0));

			List<StarSlice> rays = new ArrayList<>();
			rays.add(new StarSlice(segment));

			List<Entity> rt = SurfaceTracer.traceSurface(rays, plane, kf, config, reverse, maxIterations,
			                                   null, 0, SampleNode::new,
			                                   forwardMap, gridStep, 1);

			if (ctx.isCancelled()) return null;

			if (itemProgress != null) {
				CollectionUtil.ensureFolder(itemProgress, dirLabelA, true);
			}
			// Only rays from traceOutline (end set) pass the origin as an anchor to the candidate
			// solver.
			Point3d enc = end ? origin : null;
			PathCandidate progress = solveCandidates(ray2, rt, sampleSpacing, enc, depth, itemProgress, dirLabelA);

			if (progress == null) continue;

			Pair<Point3d[], Double> baseChoice = progress.getPair();
			List<?> pi = progress.getPoints();

			//skip result if incomplete
			if ((baseChoice == null) || (pi == null)) continue;

			Vector3f df = GeometryUtil.difference(baseChoice.getKey()[0], baseChoice.getKey()[1]);

			//fetch trace with most hits
			if ((pathProgress == null) || (pi.size() > pathProgress.getPoints().size())) {
				pathProgress = progress;
			}

			//stop iterating if above threshold count
			if (pathProgress.getPoints().size() >= minimum) {
				break;
			}
		}

		// The threshold is checked again because the loop can also end by running out of rays,
		// with a best candidate below the minimum.
		if ((pathProgress == null) || (pathProgress.getPair() == null) || (pathProgress.getPoints().size() < minimum))
			return null;

		int versionNext = pathProgress.getPoints().size();
		String primer = indent + texts[50] + versionNext + texts[74];
		if (sink != null)
			sink.write(texts[0], primer, true);

		//use the given spacing, else the width found by the candidate
		double scale = (sampleSpacing > 0.0) ? sampleSpacing : pathProgress.getPair().getValue().doubleValue();

		//create unit
		return makeLine(pathProgress.getPair().getKey()[0], pathProgress.getPair().getKey()[1], config, scale);
	}

	/**
	 * Estimates a local plane at start from its nearest neighbours and flattens the obstacle
	 * points lying close to that plane into 2D. It then bins them in a distance field and gathers
	 * the points in the cells around the start to form an Outline. Returns null after logging when
	 * any step finds nothing.
	 */
	private static Pair<Measurements, Outline> findBoundary(@NonNull Point3d start, AppConfig2 config, List<Entity> obstacles, double sampleSpacing, Path outputdir) {
		Pair<Measurements, Outline> result = null;
		// Only points within 2 percent of the spacing from the fitted plane count as coplanar.
		final double extra = 0.02 * sampleSpacing;
		int k = Config.sampleCount;
		// Three times the fit sample count is searched, and the fit itself uses the base count.
		int k2 = (k * 3);
		List near = NeighborSearch.search(start, config, 100, sampleSpacing, obstacles, k2);
		if (near == null) {
			Log.logger.error(texts[63]);
			return result;
		}
		BestFit fit = BestFit.fit(near, k, true);
		if ((fit == null) || (fit.axis == null)) {
			Log.logger.debug(texts[3]);
			return result;
		}
		Measurements ray = new Measurements();
		ray.setOrigin(start);
		ray.setRotation(fit.axis, false);
		double maxA = 0.0;
		double maxB = 0.0;
		List<Tuple2Base> local = new ArrayList<>();
		for (Entity point : obstacles) {
			//collect only points in the coplanar sweep envelope
			if (Math.abs(ray.depthAt(point.getX(), point.getY(), point.getZ())) > extra) continue;
			//points in plane transform
			double u = ray.toLocalX(point.getX(), point.getY(), point.getZ());
			double v = ray.toLocalY(point.getX(), point.getY(), point.getZ());
			local.add(new Point2d(u, v));
			if (Math.abs(u) > maxA) maxA = Math.abs(u);
			if (Math.abs(v) > maxB) maxB = Math.abs(v);
		}
		// The grid covers twice the largest offsets, with two spacings of margin on the low side
		// and three extra cells overall. With maxA 0.5 and spacing 0.1, qx is 13 cells starting at
		// -0.7.
		double sx = 2.0 * maxA;
		double sy = 2.0 * maxB;
		//generate sample grid
		Point2f sz = new Point2f(-(float) maxA - 2.0F * (float) sampleSpacing, -(float) maxB - 2.0F * (float) sampleSpacing);
		int qx = (int) Math.ceil(sx / sampleSpacing) + 3;
		int qy = (int) Math.ceil(sy / sampleSpacing) + 3;
		DistanceField dist = new DistanceField(sz, qx, qy, sampleSpacing, false);
		dist.fill(local, 1, null, false, true);
		dist.finish();
		//seed from center cell
		Point2i seed = dist.toCell(0.0, 0.0);
		int minCellCount = 1;
		// A radius of 1 in both axes takes the seed cell and its direct neighbours.
		List<Integer> cells = dist.cellsNear(seed.x, seed.y, minCellCount, minCellCount);
		if (CollectionUtil.isEmpty(cells)) {
			Log.logger.debug(texts[67]);
			return result;
		}
		List<Tuple2Base> positions = new ArrayList<>();
		for (Integer cell : cells) {
			List<CellEntry> entries = (List<CellEntry>) dist.getCells().get(cell);
			if (CollectionUtil.isEmpty(entries)) continue;
			for (CellEntry entry : entries) {
				List<Integer> members = entry.getMembers();
				if (CollectionUtil.isEmpty(members)) continue;
				for (Integer j : members) {
					//add this point to adjusted list
					positions.add(local.get(j.intValue()));
				}
			}
		}
		if (CollectionUtil.isEmpty(positions)) {
			Log.logger.debug(texts[2]);
			return result;
		}
		Outline outline = new Outline(positions);
		if (outputdir != null) {
			int w = dist.getWidth();
			int h = dist.getHeight();
			BufferedImage image = dist.render(dist.getCells(), w, h, 50);
			BufferedImage canvas = new BufferedImage(w, h, image.getType());
			Graphics2D graphics = canvas.createGraphics();
			graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			graphics.drawImage(image, 0, 0, w, h, null);
			//draw axes, inverting y for image space
			Point2d a = outline.getStartA();
			Point2d b = outline.getEndA();
			Point2i qa = dist.toCell(a.x, a.y);
			Point2i qb = dist.toCell(b.x, b.y);
			// Image rows grow downward, so the y cell index is flipped to h - 1 - y before
			// drawing.
			Point2d startA = new Point2d(qa.x, h - 1 - qa.y);
			Point2d endA = new Point2d(qb.x, h - 1 - qb.y);
			Point2d c = outline.getStartB();
			Point2d e = outline.getEndB();
			Point2i qc = dist.toCell(c.x, c.y);
			Point2i qe = dist.toCell(e.x, e.y);
			Point2d startB = new Point2d(qc.x, h - 1 - qc.y);
			Point2d endB = new Point2d(qe.x, h - 1 - qe.y);
			// The outline's A axis is drawn in green and its B axis in red over the rendered
			// cells.
			Strings2.drawArrow(graphics, startA, endA, Color.GREEN, null, null);
			Strings2.drawArrow(graphics, startB, endB, Color.RED, null, null);
			graphics.dispose();
			// The file name embeds the spacing multiplied by 1000 through the texts[20] format
			// pattern.
			String padded = String.format(texts[20], Double.valueOf(sampleSpacing * 1000.0));
			String extension = ImageFormat.JPG.getExtension();
			ImageIo.write(canvas, outputdir.resolve(texts[40] + padded + extension), ImageFormat.JPG);
		}
		result = new Pair<>(ray, outline);

		return result;
	}

	/**
	 * Builds a temporary line covering the band from offset to offset + step along the frame's up
	 * axis, with a width of spacing times Config.scaleFactor. It returns the surface points traced
	 * inside that line.
	 */
	private static List<Entity> sampleContour(Measurements ray, AppConfig2 config, double sampleSpacing,
	                                          double offset, double step, List<SceneItem> kf,
	                                          List<Occluder> plane, boolean reverse, int maxIterations,
	                                          double gridStep, int axes) {

		double halfspace = sampleSpacing * Config.scaleFactor;
		Point3d zi = GeometryUtil.translate(ray.getOrigin(), ray.getUp(), offset);
		Point3d q = GeometryUtil.translate(zi, ray.getUp(), step);
		RangeMeasurement temp = new RangeMeasurement(null, config);
		temp.setEndpoints(zi, q, halfspace);
		temp.commit();
		List<StarSlice> entries = new ArrayList<>();
		entries.add(new StarSlice(temp));
		//collect the contour points along the segment
		List<Entity> plates = SurfaceTracer.traceSurface(entries, plane, kf, config, reverse, maxIterations, null, 0, SampleNode::new, null, gridStep, axes);
		return plates;
	}

	/**
	 * Finds the depth cell where the surface ends along the frame. Points are binned by depth into
	 * an inner histogram (well inside the radius) and an outer histogram (near the radius), and
	 * windows of numSamples cells are scanned. Returns the cutoff cell, or -1 when none is found;
	 * traceSegment treats a result of 0 as failure.
	 */
	private static int findCutoff(@NonNull Measurements ray, double sampleSpacing, int endY, @NonNull List<Entity> entry, double distance, double gridSize,
	                              double gridStep, int numSamples, double angleTol, Path outputDir, ExportSink sink, @NonNull String indent) {

		DebugTimer timer = new DebugTimer();

		final double minWidthLimit = angleTol * sampleSpacing;
		int size = (int) (distance / gridSize);
		Histogram innerHistogram = new Histogram(size, gridSize, 0.0);
		Histogram outerHistogram = new Histogram(size, gridSize, 0.0);
		for (Entity point : entry) {
			Point3d a = point.getPosition();
			//project local positions
			double u = ray.localX(a);
			double v = ray.localY(a);
			double w = ray.depthOf(a);
			// With a spacing of 0.1 and a tolerance of 0.2, the band is ±0.02. A point at radius
			// 0.05 counts as inner, one at 0.09 as outer, and one at 0.15 is ignored.
			double se = Math.sqrt(u * u + v * v) - sampleSpacing;
			//points well inside the radius
			if (se < -minWidthLimit) {
				innerHistogram.add(w);
			} else if (se < minWidthLimit) {
				//points near the radius
				outerHistogram.add(w);
			}
		}
		if (sink != null)
			sink.write(texts[0], indent + texts[82] + endY + texts[32] + Log.formatTime(timer.elapsed()), true);

		int bestCutoff = -1;
		double limit = numSamples * TraceMath.marginAt(sampleSpacing, gridSize);
		double limit2 = TraceMath.sampleRadiusAt(sampleSpacing, gridSize);
		if (sink != null) {
			sink.write(texts[0], texts[42] + sampleSpacing + texts[8] + gridSize, true);
			sink.write(texts[0], texts[79] + limit + texts[30] + limit2, true);
			sink.write(texts[0], texts[55] + numSamples, true);
		}
		int sparseCount = 0;
		int firstSparse = -1;
		// When size is not larger than numSamples, no window is scanned and the result stays -1.
		int lastA = size - numSamples; //highest window start to consider
		DebugTimer timerA = new DebugTimer();
		for (int A = 0; A < lastA; A++) {
			int afterA = 0;
			int afterC = 0;
			int lastPopulated = -1; //index of last non-empty inner cell in the window
			for (int B = 0; B < numSamples; B++) {
				if (A + B < outerHistogram.size()) {
					afterA += outerHistogram.get(A + B);
				}
				if (A + B < innerHistogram.size()) {
					int cd = innerHistogram.get(A + B);
					afterC += cd;
					if (cd > 0) {
						lastPopulated = A + B;
					}
				}
			}
			// sparseCount counts every sparse window since A = 0, not only consecutive ones, and
			// firstSparse remembers the earliest.
			if (afterA < limit) {
				if (firstSparse == -1) {
					firstSparse = A;
				}
				sparseCount++;
			}
			if (afterC > limit2) {
				String message = indent + texts[39] + endY + texts[81] + A + texts[52] + afterC + texts[75] + limit2 + "";
				if (sink != null)
					sink.write(texts[0], message, true);
				// A crowded inner window sets the cutoff midway between A - 1 and the last filled
				// inner cell, using integer division. With A = 10 and the last filled cell at 14,
				// that gives (14 + 9) / 2 = 11. The result is clamped at 0.
				bestCutoff = Math.max(((lastPopulated > -1) ? (lastPopulated + A - 1) / 2 : A - 1), 0);
				break;
			}
			if (sparseCount == numSamples) {
				String message = indent + texts[39] + endY + texts[6] + A + texts[36] + afterA + texts[31] + limit + "";
				if (sink != null)
					sink.write(texts[0], message, true);
				bestCutoff = Math.max(firstSparse - 1, 0);
				break;
			}
			//reached last window without cutoff
			if (A == lastA - 1 && firstSparse != -1) {
				bestCutoff = Math.max(firstSparse - 1, 0);
				break;
			}
		}
		if (sink != null)
			sink.write(texts[0], indent + texts[39] + endY + texts[62] + bestCutoff + texts[16] + Log.formatTime(timerA.elapsed()), true);
		if (outputDir != null) {
			//render histograms to image
			int histW = Math.max(innerHistogram.getMax(), outerHistogram.getMax());
			// Both histograms are drawn at the same height, the larger of their maxima, with the
			// chosen cutoff marked.
			innerHistogram.render(size, histW, outputDir.resolve(texts[17] + endY + "" + CollectionUtil.join(ray.getDirection(), "")).toString(), List.of(Integer.valueOf(bestCutoff)));
			outerHistogram.render(size, histW, outputDir.resolve(texts[26] + endY + "" + CollectionUtil.join(ray.getDirection(), "")).toString(), List.of(Integer.valueOf(bestCutoff)));
		}

		return bestCutoff;
	}

	/**
	 * Starts one TraceTask per boundary scale over the contour points, polls until all tasks
	 * report completion, and returns the task result with the most points. Returns null when no
	 * result has an endpoint pair with both points present.
	 */
	private static PathCandidate solveCandidates(Measurements ray, List<Entity> contours, double sampleSpacing, Tuple3Base anchor, boolean reverse, Path outputDir, String label) {
		if (outputDir != null)
			CollectionUtil.ensureFolder(outputDir, label, true);
		//abort if original plate list is empty
		if (CollectionUtil.isEmpty(contours)) return null;
		Point3d u1 = ray.getOrigin();
		Vector3f orientation = new Vector3f(ray.getUp());
		Measurements r = new Measurements();
		r.setOrigin(u1);
		r.setRotation(orientation, false);
		final double gridGap = TraceMath.sampleRadius(sampleSpacing);
		final double tolerance = TraceMath.tolerance(sampleSpacing);
		final double minLimit = TraceMath.minDistance(sampleSpacing);
		//a spacing of -1 tries every default scale
		double[] edge = (sampleSpacing == -1.0) ? TraceMath.defaultScales() : new double[]{TraceMath.margin(sampleSpacing)};
		Map<Integer, PathCandidate> found = new HashMap<>();
		Map<Integer, AtomicBoolean> finished = new HashMap<>();
		for (int i = 0; i < edge.length; i++) {
			// Every flag exists and is false before any task runs, so the wait below counts each
			// task, including ones that finish at once.
			finished.put(i, new AtomicBoolean(false));
		}
		for (int i = 0; i < edge.length; i++) {
			double boundary = edge[i];
			final int depth = i;
			TraceTask eq =  new TraceTask(null, outputDir, boundary,
			                              r,
			                              gridGap,
			                              contours,
			                              label,
			                              sampleSpacing,
			                              tolerance,
			                              minLimit,
			                              anchor,
			                              reverse,
			                              finished,			//completion flags by index
			                              depth,
			                              found				//solutions by index
			);
			// Each task writes its candidate into found and sets its own flag under its index.
			eq.execute();
		}
		//wait until every task has flagged completion
		boolean allDone = false;
		while (!allDone) {
			try {
				// The wait polls every 10 ms. An interrupt is logged and the loop keeps waiting
				// until every flag is set.
				Thread.sleep(10L);
			} catch (InterruptedException e) {
				Log.logger.error(texts[65]);
				Log.logger.error(Log.stackTrace(e));
			}
			int pending = 0;
			for (AtomicBoolean notice : finished.values()) {
				if (!notice.get()) pending++;
			}
			if (pending == 0) allDone = true;
		}
		PathCandidate best = null;
		for (int i = 0; i < edge.length; i++) {
			//keep the candidate with the most points
			PathCandidate progress = found.get(i);
			if ((progress == null) || (progress.getPoints() == null)) continue;
			// Strictly more points are needed to replace the best, so the lowest scale index wins
			// ties.
			if ((best == null) || (progress.getPoints().size() > best.getPoints().size())) {
				best = progress;
			}
		}
		if ((best == null) || (best.getPair() == null)) return null;
		Point3d first = best.getPair().getKey()[0];
		Point3d second = best.getPair().getKey()[1];
		Vector3f span = (first != null && second != null) ? GeometryUtil.difference(first, second) : null;
		return (span != null) ? best : null;
	}

	/**
	 * Produces the rays for traceOutline. A supplied direction, converted from its kernel into the
	 * start kernel, becomes the only ray. Otherwise directions come from plane fits of the nearby
	 * surface points, plus the axis and spread directions added by sampleDirections.
	 */
	private static List<Measurements> generateRays(Point3d start, AppConfig2 startKernel, double startAlpha,
	                                               Vector3f normalHint, AppConfig2 normalKernel, double exploreTime,
	                                               List<Occluder> surfaces, List<SceneItem> kf, boolean reverse,
	                                               int maxIterations, Map<SpatialNode, SpatialNode> forwardMap, Path outputDir) {

		List<Measurements> result = new ArrayList<>();

		List<TranslationVector> normalMap = new ArrayList<>();

		//a supplied direction is used as the only ray
		if (normalHint != null) {
			Vector3f derived = AppContext2.deriveDirection(normalHint, normalKernel, startKernel);
			Vector3f direction = new Vector3f(derived);
			direction.normalize();
			TranslationVector dti = new TranslationVector(direction);
			Measurements r = new Measurements();
			r.setOrigin(start);
			r.setDirection(dti, true);
			result.add(r);
			return result;
		}

		// The threshold passed for merging candidates is cos(2°), about 0.9994, so directions
		// closer than about 2° count as the same.
		double strideAngle = Math.cos(GeometryUtil.toRadians(2.0F));
		List<Entity> plane = SurfaceTracer.traceNear(start, startKernel, TraceMath.searchRadius(startAlpha), null, surfaces,
		                                             kf, reverse, maxIterations, SampleNode::new, 2, forwardMap);
		List<Vector3f> candidates = sampleCandidates(startAlpha, start, startKernel, plane,
		                                             strideAngle, outputDir);

		if (!CollectionUtil.isEmpty(candidates)) {
			for (Vector3f vector : candidates) {
				TranslationVector dti = (vector != null) ? new TranslationVector(vector) : null;
				if (dti == null) continue;
				dti.normalize();
				normalMap.add(dti);
			}
		}

		// An exploreDistance of 0 leaves every ray origin at start. The spread angle is
		// exploreTime, which traceOutline sets to π/6. When no candidates are found, the six axes
		// and an unanchored spread are still returned.
		result = sampleDirections(normalMap, start, 0.0, exploreTime, 2, true, true);

		return result;
	}

	/**
	 * Fits a boundary at each scale from TraceMath.scaleList and takes the direction at each
	 * outline's centroid. Directions near one already kept, within directionLimit, are skipped.
	 * Returns null on empty input, and possibly an empty list.
	 */
	public static List<Vector3f> sampleCandidates(double distance, @NonNull Point3d start, AppConfig2 kernel,
	                                              List<Entity> thrown, double directionLimit, Path outputDir) {

		//abort on empty input
		if (CollectionUtil.isEmpty(thrown)) return null;
		double[] spanList = TraceMath.scaleList(distance);
		List<Vector3f> normalMap = new ArrayList<>();

		for (double span : spanList) {
			// The spacing given to findBoundary is twice each listed span.
			Pair<Measurements, Outline> result = findBoundary(start, kernel, thrown, 2.0 * span, outputDir);
			Measurements ray = (result != null) ? result.getKey() : null;
			Outline outline = (result != null) ? result.getValue() : null;
			if ((ray == null) || (outline == null)) continue;
			//re-project back onto initial plate
			PlanePoint x = outline.centroid();
			Vector3f orientation = ray.directionAt(x.x, x.y, 0.0);
			//skip directions already collected
			boolean matching = false;
			for (Vector3f preset : normalMap) {
				if (GeometryUtil.near(orientation, preset, directionLimit, true)) {
					matching = true;
					break;
				}
			}
			if (!matching) {
				normalMap.add(orientation);
			}
		}

		return normalMap;
	}

	/**
	 * Gets the origin for the kernel from the context, logs the preferred and paired directions,
	 * and generates rays there. traceFromRays then runs with end and depth set, so rays are used
	 * as given and the origin anchors each candidate. Each failure is logged and also reported as
	 * DONE_FAIL.
	 */
	public static RangeMeasurement traceOutline(@NonNull TraceContext ctx, List<SceneItem> kf, boolean reverse, int maxIterations,
	                                            AppConfig2 kernel, double sampleSpacing, double forcedScale, boolean debug,
	                                            Map<SpatialNode, SpatialNode> forwardMap, @NonNull String indent) {

		Point3d minOrigin = ctx.pointFor(kernel);
		if (minOrigin == null) {
			String msg = indent + texts[49];
			ctx.sink.write(texts[0], msg, true);
			PropagationOutcome.report(ctx.report, ScanPhase.DETECT, ScanState.DONE_FAIL, null, msg);
			return null;
		}

		Point3d origin = minOrigin;
		ctx.sink.write(texts[0], indent + texts[27], true);

		if (ctx.preferredDirection != null) {
			String result = CollectionUtil.join(ctx.preferredDirection, " ");
			ctx.sink.write(texts[0], indent + texts[7] + result, true);
		}

		if (ctx.dirA != null) {
			String result = CollectionUtil.join(ctx.dirA, " ");
			ctx.sink.write(texts[0], indent + texts[22] + result, true);
		}

		if (ctx.dirB != null) {
			String result = CollectionUtil.join(ctx.dirB, " ");
			ctx.sink.write(texts[0], indent + texts[53] + result, true);
		}

		// forcedScale is the search scale for nearby points, and π/6 is the spread angle for
		// sampled directions.
		List<Measurements> m = generateRays(origin, kernel, forcedScale,
			ctx.preferredDirection, ctx.preferredKernel, Math.PI / 6,
			ctx.getObstacles(), kf, reverse, maxIterations, forwardMap, ctx.outputDir);

		ctx.sink.write(texts[0], indent + texts[44], true);
		RangeMeasurement result = traceFromRays(m, kernel, ctx, kf, reverse, maxIterations, forcedScale, origin, true, true, texts[70], ctx.outputDir, forwardMap, ctx.sink, "\t" + indent);
		if (result == null) {
			String msg = indent + texts[54];
			ctx.sink.write(texts[0], msg, true);
			PropagationOutcome.report(ctx.report, ScanPhase.DETECT, ScanState.DONE_FAIL, null, msg);
			return null;
		}

		String m1 = CollectionUtil.join(result.getAxisUnit(false), " ");
		String w = CollectionUtil.formatFloat(Float.valueOf(result.getWidth(false)));
		String mz = indent + texts[58] + m1 + texts[68] + w;
		ctx.sink.write(texts[0], mz, true);
		return result;
	}

	/**
	 * Extends both ends of a line against the single entity of the refresher's item, with reverse
	 * off and an iteration limit of 0. Both ends are always attempted, and the result is true if
	 * either one moved.
	 */
	@Deprecated
	public static boolean traceAlongItem(RangeMeasurement data, Refresher ref, SamplerSet sampler, boolean addToScene,
	                                     Map<SpatialNode, SpatialNode> forwardMap, int maxIterations, TraceControl hook,
	                                     @NonNull String indent) {
		if ((ref == null) || (ref.getItem() == null) || (ref.getItem().getEntity() == null))
			return false;

		//get focus item as set above
		List<Occluder> obstacles = new ArrayList<>();
		// The obstacle list holds only the focus item's entity, so the extension sees no other
		// geometry.
		obstacles.add(ref.getItem().getEntity());

		List<SceneItem> kf = ref.getItems();
		boolean startSuccess = extendTrace(0, data, kf, obstacles, sampler, false, 0, addToScene, null, hook, indent);
		boolean endSuccess = extendTrace(1, data, kf, obstacles, sampler, false, 0, addToScene, null, hook, indent);

		if (startSuccess || endSuccess) {
			return true;
		}

		return false;
	}
}
