/*
 * Finds, fits and refines a shape with two endpoints and a radius around a viewpoint, using
 * sampled overlap points, then registers it and reports the outcome through task queues and a
 * reporter. generateShape copies request settings into a BuildContext and calls buildShape.
 * buildShape gets a Monster from buildSourceShape, may move both endpoints with cutEnd, and may
 * replace the Monster with a Creature merged by ShapeMerger. buildSourceShape reaches the geometry
 * through findOrigin, which gathers candidate planes with findSourcePlanes, findNormals,
 * findOutline and computeSamplePoints, then fits a segment to each plane with fitShape and
 * searchCut. cutEnd repeats findCut, which pairs collectOverlaps with the histogram scan in
 * findBoundary. All log and message text comes from STRINGS, so the static initializer must finish
 * first, and multiAngleSearch and allowOverlap are mutable statics read during every build.
 */
package unnamed;

import math.Camera;
import math.Coordinate;
import math.GridCell;
import math.Matrix;
import math.Plane;
import math.Point2D;
import math.Range;
import math.Size2;
import math.Vertex;

import annotations.NotNull;
import annotations.Nullable;

import scene.ScopedSet;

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

public class ShapeGenerator
{

   public static final boolean legacyTrimEnabled = false;
   public static final boolean fastPathEnabled = true;
   public static final boolean traceEnabled = false;
   /**
    * Read by generateFromView: when true it tries five starts along the view direction through
    * ShapeFactory; when false it runs the plane-based fitShape search.
    */
   public static boolean multiAngleSearch;
   /**
    * Passed by buildSourceShape into findOrigin as its allowAlias argument on every build.
    */
   public static boolean allowOverlap;
   public static final double MIN_GAP = 0.08;
   public static final double MAX_GAP = 0.2;
   public static final double MIN_MARGIN = 0.08;
   public static final double MAX_MARGIN = 0.2;
   /**
    * Holds the 85 texts, indexed by position, that every log line, label and result message in
    * this class uses; it is filled once by the static initializer, so an index above 84 fails at
    * run time.
    */
   private static final String[] STRINGS;

   static
   {
      // Decodes the packed string table
      String[] decoded = new String[85];
      // Next free slot in decoded; each chunk read fills exactly one slot.
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      // Length of the first chunk only; every later chunk length is read from the character that
      // follows the previous chunk.
      int chunkLength = 3;
      // Starts one before the data so the pos++ at the top of each pass makes the first chunk
      // begin at index 0.
      int pos = -1;
      // Combined with a position-dependent mask for every character; the second block switches it
      // to 4 at the reset below.
      int key = 117;
      boolean lastBlock = false;
      while (true)
      {
         pos++;
         char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
         int index = 0;
         do
         {
            int mask;
            // Picks one of seven masks by position within the chunk, so characters 0, 7, 14 and so
            // on share a mask.
            switch (index % 7)
            {
               case 0:
                  mask = 64;
                  break;
               case 1:
                  mask = 116;
                  break;
               case 2:
                  mask = 109;
                  break;
               case 3:
                  mask = 92;
                  break;
               case 4:
                  mask = 72;
                  break;
               case 5:
                  mask = 40;
                  break;
               default:
                  mask = 16;
                  break;
            }
            // XOR with key ^ mask is its own inverse, so applying the same key and mask again
            // restores the input character.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         }
         while (index < chars.length);

         // Interning makes equal entries share one String instance.
         decoded[count++] = new String(chars).intern();

         // Skips past the chunk just read so pos lands on the length character of the next chunk;
         // the char value itself, not a digit, becomes the new length.
         pos += chunkLength;
         if (pos < packedLength)
         {
            chunkLength = packed.charAt(pos);
            continue;
         }

         // Reaching the end of the first block falls through to the reset below; reaching the end
         // of the second block, marked by lastBlock, ends the loop.
         if (lastBlock)
         {
            break;
         }

         // Second block: restarts with its own data, a first chunk of 13 characters and key 4, and
         // keeps filling decoded after the entries already written.
         packed = "";
         packedLength = packed.length();
         chunkLength = 13;
         pos = -1;
         key = 4;
         lastBlock = true;
      }
      // Published only after both blocks are read, so the methods below see the complete table.
      STRINGS = decoded;
   }


   /**
    * Runs one full build for target and reports it. A first DetectResultTask marks the start, or
    * an immediate failure for an empty target; buildShape does the geometry; a second
    * DetectResultTask carries the outcome, amount and level. pass only feeds the default label.
    * Returns the outcome text when the request asks for it with returnMessage, otherwise null.
    */
   public static String generateShape(final Target target, final int pass, final Map<SampleList, SampleList> cache)
   {
      List items = target.items;
      Camera viewpoint = target.viewpoint;
      ConnectionConfig config = target.config;
      boolean allowRecursive = target.recursive;
      int depth = target.depth;
      Path outputDir = target.outputDir;
      Object source = target.request;
      ModelSource itemSource = target.source;

      // The range limits come from the global AppContext, not from the target; they go to the
      // BuildContext constructor and, when enabled, also to params.setRange below.
      boolean hasHint = AppContext.rangeEnabled;
      double maxX = AppContext.rangeX;
      double maxY = AppContext.rangeY;
      BuildContext buildContext = new BuildContext(target, hasHint, maxX, maxY);
      buildContext.configure(viewpoint, config);

      buildContext.setItems(items);
      buildContext.outputDir = outputDir;
      buildContext.lastShape = null;
      buildContext.clipEnabled = true;

      // Default label; replaced by target.label when that is not blank, and rebuilt again below
      // when the shape is a Monster.
      String metaData = STRINGS[23] + pass;

      // With no previous shape, buildSourceShape registers the newly found Monster instead of
      // reshaping an existing one.
      buildContext.previous = null;
      buildContext.lastShape = null;
      buildContext.offsetEnabled = false;
      buildContext.groupEnabled = false;

      // Always true here; it becomes buildShape's allowB, which is forwarded to every items.add
      // call and into the cut searches.
      boolean useImportedItems = true;

      // The assert only runs with assertions enabled; without them a source that is not a
      // ShapeRequest yields a null req.
      assert (source instanceof ShapeRequest) : STRINGS[48];
      ShapeRequest req = (source instanceof ShapeRequest) ? (ShapeRequest) source : null;

      if (req != null)
      {
         buildContext.offsetEnabled = req.offsetEnabled;
         buildContext.groupEnabled = req.groupEnabled;
         // Grouping implies trimming, so buildShape moves both endpoints with cutEnd before it
         // builds the Creature.
         if (buildContext.groupEnabled)
         {
            buildContext.offsetEnabled = true;
         }
         if (hasHint)
         {
            buildContext.params.setRange(hasHint, maxX, maxY);
         }
         // A fixed direction makes findSourcePlanes use that one plane instead of estimating
         // normals from nearby points.
         if (req.direction != null)
         {
            buildContext.direction = req.direction;
            buildContext.directionConfig = req.directionConfig;
         }
         // Both points are needed together; buildSourceShape later projects them onto the found
         // axis to set the shape's two endpoints.
         if (req.firstPoint != null && req.secondPoint != null)
         {
            buildContext.firstPoint = req.firstPoint;
            buildContext.secondPoint = req.secondPoint;
            buildContext.firstPointConfig = req.firstPointConfig;
            buildContext.secondPointConfig = req.secondPointConfig;
         }
      }

      String infoMsg;

      // Submitted before the build so listeners see the detect stage as ongoing, or as failed for
      // an empty target; the final result goes out on a separate task later.
      DetectResultTask detectTask = new DetectResultTask(target);
      detectTask.setStage(Stage.DETECT);

      if (target.isEmpty())
      {
         detectTask.setStatus(Status.DONE_FAIL);
         infoMsg = STRINGS[45];
         TaskQueue.submit(new TaskRunnable(detectTask));
         return (req.returnMessage) ? infoMsg : null;
      }

      detectTask.setStatus(Status.ONGOING);
      TaskQueue.submit(new TaskRunnable(detectTask));

      BuildContext log = buildContext;

      log.reporter.log(STRINGS[13], STRINGS[9], true);

      Stopwatch watchBuild = new Stopwatch();

      // Passes null target items at the top level. req.addItem becomes allowA, which decides
      // whether the new Monster is added to the item configuration, and the three request options
      // become allowC, allowD and allowE.
      Entity shape = buildShape(buildContext, null, allowRecursive, depth, itemSource, cache, req.addItem, useImportedItems, req.primaryOption, req.secondaryOption, req.tertiaryOption, "\t");

      log.reporter.log(STRINGS[13], STRINGS[49] + Log2.formatDuration(watchBuild.elapsed()), true);

      DetectResultTask resultTask = new DetectResultTask(target);
      resultTask.setStage(Stage.DETECT);

      // A null shape covers a failed search, a config mismatch, a cancellation and a failed group
      // merge alike.
      if (shape == null)
      {
         resultTask.setStatus(Status.DONE_FAIL);
         infoMsg = STRINGS[55];
      }
      else
      {
         log.reporter.log(STRINGS[13], STRINGS[11], true);

         Stopwatch watchSize = new Stopwatch();

         // The sizer's text form is stored as a property on the shape and logged; a null sizer
         // leaves the property unset.
         ImageSizer imageSizer = shape.computeSize(buildContext.getShapeItems(), null, allowRecursive, depth);

         if (imageSizer != null)
         {
            String imageSizerMsg = imageSizer.toString();
            shape.setProperty(STRINGS[46], (Object) imageSizerMsg, false);
            log.reporter.log(STRINGS[13], STRINGS[83] + imageSizerMsg, true);
         }

         log.reporter.log(STRINGS[13], STRINGS[15] + Log2.formatDuration(watchSize.elapsed()), true);

         if (!Checks.isBlank(target.label))
         {
            metaData = target.label;
         }

         // For a Monster the label acts as a MessageFormat pattern whose {0} receives the
         // getDiameter(false) value converted from metres to inches; a null label gives an empty
         // pattern and so an empty label.
         if (shape instanceof Monster)
         {
            float rootRadiusM = ((Monster) shape).getDiameter(false);
            Quantity rootRadius = new Quantity<>(LengthUnit.METRE, rootRadiusM);
            metaData = MessageFormat.format(target.label != null ? target.label : "", rootRadius.convert(LengthUnit.INCH).format(1));
         }

         shape.setLabel(metaData, true);

         // Listeners are told the group changed only when the shape's config carries them.
         if (shape.getConfig() != null && shape.getConfig().getListeners() != null)
         {
            shape.getConfig().getListeners().notifyChange(ChangeType.GROUP_MODIFIED, itemSource, false);
         }

         if (req != null)
         {
            final boolean doActivate = req.activate;
            if (doActivate)
            {
               App.getInstance().activate(shape);
            }
         }

         resultTask.setStatus(Status.DONE_SUCCESS);

         // A Creature reports its total length and its point count minus one, so five path points
         // give level 4; any other shape is cast to Monster and reports its length with the
         // default level 1.
         double doubleResult = 0;
         int intResult = 1;

         if (shape instanceof Creature)
         {
            doubleResult = ((Creature) shape).getTotalLength();
            intResult = ((Creature) shape).getPointCount() - 1;
         }
         else
         {
            Monster m = (Monster) shape;
            doubleResult = m.getLength(false);
         }

         resultTask.setAmount(doubleResult);
         resultTask.setLevel(intResult);

         resultTask.describe(shape);

         infoMsg = STRINGS[2];
      }

      // Submitted on both success and failure, so every non-empty target produces two task
      // updates.
      TaskQueue.submit(new TaskRunnable(resultTask));
      Log2.LOG.debug(STRINGS[57] + infoMsg);

      // The message text is returned only when the request exists and asks for it.
      return (req != null && req.returnMessage) ? infoMsg : null;

   }

   /**
    * Produces the final shape for one build. It resolves the item source and gets a Monster from
    * buildSourceShape, which neither trims nor registers it. It registers the Monster itself when
    * allowA is set and moves both endpoints with cutEnd when offsetEnabled is set. When
    * groupEnabled is set, it swaps the Monster for a merged Creature. Returns null on a failed
    * search or cancellation, the Creature in group mode, otherwise the Monster.
    */
   public static Entity buildShape(@NotNull BuildContext buildContext, List<SetBase> targetItems, boolean allowRecursive, int depth, ModelSource itemSourceIn, Map<SampleList, SampleList> cache, boolean allowA, boolean allowB, boolean allowC, boolean allowD, boolean allowE, @NotNull String indentBase)
   {
      BuildContext log = buildContext;
      final String indent = indentBase;

      Stopwatch timer = new Stopwatch();

      ModelSource itemSource = itemSourceIn;

      // Without an explicit source, falls back to the model source of the current project from the
      // application settings; each link may be null, leaving itemSource null.
      if (itemSource == null)
      {
         AppSettings appSettings = App.getSettings();
         Callback callback = (appSettings != null) ? appSettings.getCallback() : null;
         itemSource = (callback != null && callback.getProject() != null) ? callback.getProject().getModelSource() : null;
      }

      // A null config skips registration below.
      ConnectionConfig itemConfig = (itemSource != null) ? itemSource.getConfig() : null;

      log.reporter.log(STRINGS[13], indent + STRINGS[33], true);

      // radiusHint -1.0 reaches searchCut as sphereRadius -1.0, which selects the automatic list
      // of approach radii. atOrigin false means no trimming happens inside, and allowA false means
      // no registration there.
      Monster source = buildSourceShape(buildContext, targetItems, allowRecursive, depth, -1.0, false, false, itemSource, cache, allowB, allowC, allowD, allowE, indent + "\t");

      log.reporter.log(STRINGS[13], indent + STRINGS[58] + Log2.formatDuration(timer.elapsed()), true);

      if (source == null)
      {
         return null;
      }

      // Cancellation is checked between stages so no item is added after a cancel.
      if (buildContext.isCancelled())
      {
         return null;
      }

      if (allowA && itemConfig != null)
      {
         if (itemConfig.getItems() != null && itemConfig.getListeners() != null)
         {
            itemConfig.getItems().add(source, itemSource, new ShapeOptions(allowC, allowD, allowE), allowB, -1, null);
            itemConfig.getListeners().notifyChange(ChangeType.ITEM_ADDED, itemSourceIn, false, source);
         }
      }

      // Trimming happens after registration, so the registered item's endpoints change in place.
      if (buildContext.offsetEnabled)
      {
         Stopwatch g = new Stopwatch();

         // Trace files are written only when an output directory is set; each end gets its own
         // subfolder named with the level.
         Path origOutputPath = (buildContext.outputDir != null) ? buildContext.outputDir.resolve(STRINGS[50]) : null;
         Path geomPath;

         // Level 0 moves endpoint 0 and level 1 moves endpoint 1. cutEnd receives allowRecursive
         // as its allowB, depth as its cache level and allowA as its allowC, so per-step bounds
         // and shape recalculation happen only for registered items.
         for (int level = 0; level < 2; level++)
         {
            geomPath = (origOutputPath != null) ? origOutputPath.resolve(STRINGS[29] + level).resolve(STRINGS[60]) : null;

            cutEnd(level, source, targetItems, buildContext.getShapeItems(), buildContext.params, allowRecursive, depth, allowA, geomPath, buildContext, indent + "\t");
         }

         log.reporter.log(STRINGS[13], indent + STRINGS[84] + Log2.formatDuration(g.elapsed()), true);

         // Logs the trimmed centre, radius and length.
         String dimXLabel = Checks.toText(source.getCenter(false), " ");
         String dimYLabel = Checks.formatNumber(source.getRadius(false));
         String dimZLabel = Checks.formatNumber(source.getLength(false));

         log.reporter.log(STRINGS[13], indent + STRINGS[82] + dimXLabel + STRINGS[53] + dimYLabel + STRINGS[69] + dimZLabel, true);
      }

      if (buildContext.groupEnabled)
      {
         if (buildContext.isCancelled())
         {
            return null;
         }

         log.reporter.log(STRINGS[13], indent + STRINGS[30], true);

         Stopwatch copyTimer = new Stopwatch();

         // The Creature uses the Monster's config and a two-point path between its endpoints, with
         // half the diameter as its width argument.
         Creature group = new Creature(null, source.getConfig());
         List<Camera> transientLine = new ArrayList<>();
         transientLine.add(source.getEndpoint(0, false));
         transientLine.add(source.getEndpoint(1, false));
         group.setPath(transientLine, 0.5f * source.getDiameter(false));

         group.initialize();
         List<Entity> removeItems = new ArrayList<>();
         removeItems.add(source);

         // The Monster is deleted through the environment command before the Creature is added, so
         // only one of the two stays in the item list.
         if (Environment2.getInstance() != null)
         {
            Environment2.getInstance().execute(CommandType.DELETE_ITEMS, removeItems);
         }

         // Registration uses itemSourceIn, the caller's own source, not the fallback, so with a
         // null source the group is not added.
         if (itemConfig != null && itemSourceIn != null)
         {
            if (itemConfig.getItems() != null && itemConfig.getListeners() != null)
            {
               // The group keeps the Monster's three options.
               itemConfig.getItems().add(group, itemSourceIn, new ShapeOptions(source.hasPrimaryOption(), source.hasSecondaryOption(), source.hasTertiaryOption()), allowB, -1, null);
               itemConfig.getListeners().notifyChange(ChangeType.GROUP_MODIFIED, itemSourceIn, false);
            }
         }

         // A result of -1 marks a failed merge; the group already added is then deleted again and
         // null is returned.
         int groupResult = ShapeMerger.merge(buildContext, group, targetItems, allowRecursive, depth, cache, true, true, true, indent);
         if (groupResult == -1)
         {
            List<Entity> rollback = new ArrayList<>();
            rollback.add(group);
            if (Environment2.getInstance() != null)
            {
               Environment2.getInstance().execute(CommandType.DELETE_ITEMS, rollback);
            }
            group = null;
         }

         if (group != null)
         {
            // Clears the dirty flag before asking for a shape recalculation.
            group.setDirty(false);
            group.update(ChangeType.RECALCULATE_SHAPE, false);
         }

         return group;
      }

      return source;
   }

   /**
    * Finds a Monster for the build and either returns it or uses it to reshape the previous shape
    * in buildContext. The item source comes from itemSourceIn, else the previous shape's owner,
    * else the current project. When first and second points are set and atOrigin is false, the
    * axis endpoints move to those points' projections. When atOrigin is true, both ends are also
    * moved with cutEnd. Returns null on a config mismatch, a failed search or cancellation.
    */
   public static Monster buildSourceShape(@NotNull BuildContext buildContext, List<SetBase> targetItems, boolean allowRecursive, int depth, double radiusHint, boolean atOrigin, boolean allowA, ModelSource itemSourceIn, Map<SampleList, SampleList> cache, boolean allowB, boolean allowC, boolean allowD, boolean allowE, @NotNull String indentBase)
   {
      Monster lastShape = buildContext.previous;

      final ModelSource itemSource;

      if (itemSourceIn == null)
      {
         if (lastShape != null && lastShape.getOwner() != null)
         {
            itemSource = lastShape.getOwner().getModelSource();
         }
         else
         {
            AppSettings appSettings = App.getSettings();
            Callback callback = (appSettings != null) ? appSettings.getCallback() : null;
            itemSource = (callback != null && callback.getProject() != null) ? callback.getProject().getModelSource() : null;
         }
      }
      else
      {
         itemSource = itemSourceIn;
      }

      ConnectionConfig itemConfig = (itemSource != null) ? itemSource.getConfig() : null;

      BuildContext buildCtx2 = buildContext;
      final String indent = indentBase;

      // A previous shape from another config cannot be reshaped; the failure is logged and pushed
      // to the result queue.
      if (lastShape != null && lastShape.getConfig() != itemConfig)
      {
         String errMsg = indent + STRINGS[44];
         buildCtx2.reporter.log(STRINGS[13], errMsg, true);
         DetectResultTask.submitResult(buildCtx2.resultQueue, Stage.DETECT, Status.DONE_FAIL, null, errMsg);

         return null;
      }

      // Only used for the log line here; findOrigin fetches the viewpoint again and fails if it is
      // null.
      Camera viewpoint = buildContext.getViewpoint(itemConfig);
      String viewPointString = (viewpoint != null) ? Checks.toText(viewpoint, " ") : STRINGS[4];

      String viewLogStr = STRINGS[81] + viewPointString;
      buildCtx2.reporter.log(STRINGS[13], indent + viewLogStr, true);

      Stopwatch srcTimer = new Stopwatch();

      // AppContext.radiusHint fills findOrigin's radiusHint slot, while this method's radiusHint
      // goes in as moveAmount, which findOrigin uses as the fitting distance.
      Monster source = findOrigin(buildContext, targetItems, allowRecursive, depth, itemConfig, AppContext.radiusHint, radiusHint, allowOverlap, cache, indent + "\t");

      String srcLogStr = STRINGS[21] + Log2.formatDuration(srcTimer.elapsed());

      buildCtx2.reporter.log(STRINGS[13], indent + srcLogStr, true);

      if (source == null)
      {
         return null;
      }

      if (buildContext.isCancelled())
      {
         return null;
      }

      Camera dims = buildContext.getFirstPoint(itemConfig);
      Camera depthCam = buildContext.getSecondPoint(itemConfig);

      // Each user point is reduced to its local z on a line from endpoint 0 along the shape's
      // direction and mapped back with zero local x and y. The new endpoints therefore lie on the
      // existing axis, while their span comes from the user points. The radius stays at half the
      // diameter.
      if (dims != null && depthCam != null && !atOrigin)
      {
         Camera from = source.getEndpoint(0, false);
         Matrix mat = source.getDirection(false);

         CurveData oldDirLine = new CurveData();
         oldDirLine.setOrigin(from);
         oldDirLine.setDirection(mat, false);

         double oldDimsT = oldDirLine.localZ(dims.x, dims.y, dims.z);
         double oldDepthT = oldDirLine.localZ(depthCam.x, depthCam.y, depthCam.z);

         Camera new0 = oldDirLine.toWorld(0.0, 0.0, oldDimsT);
         Camera new1 = oldDirLine.toWorld(0.0, 0.0, oldDepthT);

         source.setAxis(new0, new1, 0.5 * source.getDiameter(false));

         // Geometry is rebuilt before bounds, which depend on it.
         source.updateGeometry();
         source.updateBounds();
      }

      if (buildContext.isCancelled())
      {
         return null;
      }

      // With a previous shape, that shape takes the new endpoints and diameter and is returned
      // instead of the fresh Monster; update events fire only when allowA is set.
      Monster result = lastShape;
      if (result != null)
      {
         result.setAxis(source.getEndpoint(0, false), source.getEndpoint(1, false), 0.5 * source.getDiameter(false));

         result.updateGeometry();
         result.updateBounds();

         if (allowA)
         {
            result.update(ChangeType.RECALCULATE_SHAPE, false);
            result.update(ChangeType.STRUCTURE_MODIFIED, false);
         }

      }
      else
      {
         // A fresh Monster gets the options and, with allowA, is added to the item list and
         // announced to listeners.
         ShapeOptions options = new ShapeOptions(allowC, allowD, allowE);
         source.setOptions(options);

         result = source;

         if (allowA)
         {

            if (itemConfig != null)
            {
               if (itemConfig.getItems() != null && itemConfig.getListeners() != null)
               {
                  itemConfig.getItems().add(result, itemSource, options, allowB, -1, null);
                  itemConfig.getListeners().notifyChange(ChangeType.ITEM_ADDED, itemSource, false, result);
               }
            }

         }
      }


      // Without atOrigin the endpoints stay as found; buildShape does its own trimming when
      // offsetEnabled is set.
      if (!atOrigin)
      {
         return result;
      }

      Stopwatch originTimer = new Stopwatch();

      Path origOutputPath = (buildContext.outputDir != null) ? buildContext.outputDir.resolve(STRINGS[12]) : null;
      Path geomPath;

      // Moves endpoint 0, then endpoint 1, checking for cancellation before each; trace folders
      // follow the same layout as in buildShape but under other names.
      for (int level = 0; level < 2; level++)
      {
         if (buildContext.isCancelled())
         {
            return null;
         }

         geomPath = (origOutputPath != null) ? origOutputPath.resolve(STRINGS[18] + level).resolve(STRINGS[61]) : null;

         cutEnd(level, result, targetItems, buildContext.getShapeItems(), buildContext.params, allowRecursive, depth, allowA, geomPath, buildContext, indent + "\t");
      }

      String elapse = Log2.formatDuration(originTimer.elapsed());
      String logStr = STRINGS[77] + elapse;

      buildCtx2.reporter.log(STRINGS[13], indent + logStr, true);

      return result;
   }

   /**
    * Wraps one plane in a list so computeSamplePoints can expand it with the axis directions and
    * rotations.
    */
   private static List<CurveData> expandPoints(@NotNull Plane source, Camera targetCam,
                                               double approachOffsetExtra, double slideStepM, int rotationSteps,
                                               boolean doLeftRight, boolean doUpDown)
   {
      List<Plane> orig = new ArrayList<>();
      orig.add(source);

      return computeSamplePoints(orig, targetCam, approachOffsetExtra, slideStepM, rotationSteps, doLeftRight, doUpDown);
   }

   /**
    * Turns planes into sample lines, each passed through addUnique: the given planes first, then
    * the six axis normals when doLeftRight is set, then the rotations from PlaneUtil.rotations
    * when doUpDown is set. Every kept plane becomes a CurveData with that plane as normal and
    * targetCam moved along it by approachOffsetExtra as origin. The order matters because fitShape
    * stops at the first plane that reaches the hit count.
    */
   private static List<CurveData> computeSamplePoints(@Nullable List<Plane> sourcePlanes, Camera targetCam,
                                                      double approachOffsetExtra, double slideStepM, int rotationSteps,
                                               boolean doLeftRight, boolean doUpDown)
   {
      // Counts non-null planes so the copy loop below runs only when at least one exists.
      int numUseful = 0;

      List<Plane> planes = new ArrayList<>();

      for (Plane plane: sourcePlanes)
      {
         if (plane == null)
         {
            continue;
         }

         numUseful++;
      }

      if (numUseful > 0)
      {
         for (Plane plane: sourcePlanes)
         {
            if (plane == null)
            {
               continue;
            }

            // addUnique is called with false for given and axis planes but with true for rotated
            // ones.
            PlaneUtil.addUnique(plane, planes, false);
         }
      }

      // Adds the six axis directions
      if (doLeftRight)
      {
         PlaneUtil.addUnique(new Plane(0.0f, 0.0f, 1.0f), planes, false);
         PlaneUtil.addUnique(new Plane(0.0f, 0.0f, -1.0f), planes, false);
         PlaneUtil.addUnique(new Plane(-1.0f, 0.0f, 0.0f), planes, false);
         PlaneUtil.addUnique(new Plane(1.0f, 0.0f, 0.0f), planes, false);
         PlaneUtil.addUnique(new Plane(0.0f, -1.0f, 0.0f), planes, false);
         PlaneUtil.addUnique(new Plane(0.0f, 1.0f, 0.0f), planes, false);
      }


      if (doUpDown)
      {
         // With no given planes, rotations are built around a null plane instead of around each
         // given plane.
         boolean empty = Checks.isEmpty(sourcePlanes);

         if (!empty)
         {
            for (Plane plane: sourcePlanes)
            {
               if (plane == null)
               {
                  continue;
               }

               // One rotation set per given plane; rotationSteps and slideStepM control its size
               // and spacing.
               Plane[] sources = PlaneUtil.rotations(rotationSteps, plane, slideStepM, true);

               for (Plane side : sources)
               {

                  PlaneUtil.addUnique(side, planes, true);

               }
            }
         }
         else
         {
            Plane[] sources = PlaneUtil.rotations(rotationSteps, null, slideStepM, true);

            for (Plane side : sources)
            {

               PlaneUtil.addUnique(side, planes, true);

            }
         }


      }

      List<CurveData> result = new ArrayList<>();

      for (Plane plane: planes)
      {
         CurveData line = new CurveData();

         line.setNormal(plane, true);
         // The origin sits approachOffsetExtra from targetCam along the line's own normal; with
         // 0.0, as from findSourcePlanes, all lines start at the viewpoint.
         Camera sph = Geometry2.offset(targetCam, line.getNormal(), approachOffsetExtra);
         line.setOrigin(sph);

         result.add(line);
      }

      return result;
   }

   /**
    * Moves endpoint ray of core outward, pass by pass, until the boundary search stops short of
    * its last step. Each pass calls findCut from the current reference line and adds the found cut
    * points to the two endpoints. It then refits a line through all of them and sets endpoint ray
    * to the original endpoint moved by the accumulated offset along that line. Returns true when
    * the endpoint moved at all, false when nothing was found or the run was cancelled.
    */
   public static boolean cutEnd(int ray, @NotNull Monster core, List<SetBase> input, List<ShapeItem> orig, ShapeParams params, boolean allowB, int cacheLevel, boolean allowC, Path offsetPath, Progress progress, @NotNull String indentBase)
   {
      ConnectionConfig itemConfig = core.getConfig();
      double radiusNow = core.getRadius(false);
      // The search length for the current radius serves as the end distance of every findCut call.
      double approachDeltaPerCut = Sizing.getSearchLength(radiusNow);
      Camera first = core.getEndpoint(0, false);
      Camera second = core.getEndpoint(1, false);
      Matrix dir = core.getDirection(false);

      // For ray 0 the search runs from endpoint 0 against the shape direction, for ray 1 from
      // endpoint 1 along it, so both searches point away from the shape.
      Camera min = (ray == 0) ? first : second;
      Matrix cutDir = (ray == 0) ? new Matrix(-dir.x, -dir.y, -dir.z) : new Matrix(dir);

      CurveData ref = new CurveData();
      ref.setOrigin(min);
      ref.setDirection(cutDir, true);

      // Total distance moved so far, measured from the original endpoint min along the current
      // reference axis.
      double subOffset = 0.0;

      boolean changed = false;
      int cuts = 0;

      String msg = indentBase + STRINGS[64] + ray;

      if (progress != null)
      {
         if (progress.reporter != null)
         {
            Reporter reporter = progress.reporter;
            reporter.log(STRINGS[47], msg, true);
         }
      }

      // Seed points for the line fit; cut points from every pass are appended, so each fit uses
      // all points found so far.
      List<Camera> depths = new ArrayList<>();
      depths.add(first);
      depths.add(second);

      Stopwatch cutWatch = new Stopwatch();

      // Keeps cutting while the boundary search runs up to its last step
      while (!changed)
      {
         if (Progress.checkCancelled(progress))
         {
            return false;
         }

         // cuts, the number of passes so far, goes in as findCut's maxCuts and only labels traces
         // and logs there.
         CutSearchResult findCutResult = findCut(ref, radiusNow, itemConfig, subOffset, approachDeltaPerCut, cuts, input, orig, allowB, cacheLevel, offsetPath, progress != null ? progress.reporter : null, indentBase);
         if (findCutResult == null)
         {
            break;
         }

         for (CutPoint pt: findCutResult.cutPoints)
         {
            depths.add(pt.getPoint());
         }

         CurveData mergedLine = CurveMerger.fitLine(depths);
         // The loop goes on only when findCut's index equals its step count minus one, which
         // findCut produces when the boundary scan ran to its end.
         changed = findCutResult.getIndex() != findCutResult.getStepCount() - 1;

         // Without cut points the next pass starts from the curve findCut returned.
         ref = new CurveData(findCutResult.getCurve());

         if (mergedLine != null && findCutResult.cutPoints != null && findCutResult.cutPoints.size() > 0)
         {
            CurveData merged = new CurveData(mergedLine);

            // The fitted line is shifted along its own axis by min's axial distance so its origin
            // lines up with the original endpoint.
            double vel = merged.axialDistance(min);
            merged.setOrigin(Geometry2.offset(merged.getOrigin(), merged.getAxis(), vel));

            ref = merged;
         }

         subOffset += findCutResult.getLength();

         // The endpoint is always placed from min, the original endpoint, not from the previous
         // step, so offsets add up. Example: lengths 0.3 then 0.2 give subOffset 0.5 and an
         // endpoint 0.5 from min along the latest axis.
         Camera newEnd = Geometry2.offset(min, ref.getAxis(), subOffset);

         core.setEndpoint(ray, newEnd);

         core.updateGeometry();

         // Bounds, recalculation and dirty reset run per pass only when allowC is set; otherwise
         // only the geometry follows.
         if (allowC)
         {
            core.updateBounds();
            core.update(ChangeType.RECALCULATE_SHAPE, false);
            core.setDirty(false);
         }

         cuts++;
      }

      long elapsed = cutWatch.elapsed();
      String logStr = indentBase + STRINGS[31] + ray + STRINGS[24] + Checks.formatDecimals(subOffset, 2) + STRINGS[56] + Log2.formatDuration(elapsed);
      // Per-unit timing needs a non-zero offset to divide by; elapsed 500 with subOffset 2.5 logs
      // 200.
      if (subOffset != 0.0)
      {
         String perCut = Log2.formatDuration((long) ((float) elapsed / (float) subOffset));
         logStr += STRINGS[67] + perCut + STRINGS[73];
      }

      if (progress != null)
      {
         if (progress.reporter != null)
         {
            Reporter reporter = progress.reporter;
            reporter.log(STRINGS[13], logStr, true);
         }
      }

      return subOffset != 0.0;
   }

   /**
    * Runs one step of the end search along curve. It collects overlap points in a tube from
    * startDist to startDist plus endDist and asks findBoundary for the bucket where the surface
    * stops. It then scans approach windows up to that point and keeps the CutPoint each CutBuilder
    * finds. Returns null when no points were found or the boundary index is 0.
    */
   private static CutSearchResult findCut(@NotNull CurveData curve, double sphereRadius, ConnectionConfig config, double startDist, double endDist, int maxCuts, List<SetBase> input, List<ShapeItem> orig, boolean allowB, int cacheLevel, Path offsetPath, Reporter reporter, @NotNull String indentBase)
   {
      // Bucket width for the histogram scan; the same value is the step of the returned result.
      final double delta = Sizing.getStep(sphereRadius);

      CurveData fromCurve = new CurveData(curve);

      double duration = Sizing.getStartLength(sphereRadius);
      // Window size for findBoundary, at least AppContext.minStartCuts buckets.
      int startCut = (int) (duration / delta);

      if (startCut < AppContext.minStartCuts)
      {
         startCut = AppContext.minStartCuts;
      }

      // Number of buckets that fit into endDist; also passed as the step count of the result.
      int maxDist = (int) (endDist / delta);

      fromCurve.getOrigin();

      List<Point2> overlaps = collectOverlaps(fromCurve, config, sphereRadius, startDist, endDist, input, orig, allowB, cacheLevel, delta, 1);

      if (Checks.isEmpty(overlaps))
      {
         return null;
      }

      CurveData computeCurve = new CurveData(fromCurve);
      // The search frame begins startDist along the axis, past what earlier passes already
      // covered.
      computeCurve.setOrigin(Geometry2.offset(fromCurve.getOrigin(), fromCurve.getAxis(), startDist));

      int depthResult = findBoundary(computeCurve, sphereRadius, maxCuts, overlaps, endDist, delta, delta, startCut, AppContext.cutThresholdFactor, offsetPath, reporter, indentBase + "\t");
      if (depthResult == 0)
      {
         return null;
      }

      int lastIndex = depthResult;

      final int COMPUTE_MAXIMUM = -1;
      // findBoundary returns -1 when its scan triggered nothing; the search is then treated as
      // reaching the last bucket, which makes cutEnd go on to another pass.
      if (lastIndex == COMPUTE_MAXIMUM)
      {
         lastIndex = maxDist - 1;
      }

      // Distance along the axis up to the chosen bucket; index 20 with delta 0.05 gives 1.0.
      double approachOffset = lastIndex * delta;

      double innerD = Sizing.getInnerSize(sphereRadius);
      double outerD = Sizing.getOuterSize(sphereRadius);
      // Splits the end distance, less two outer sizes, into six approach steps. Example: endDist
      // 1.4 and outerD 0.1 give a step of 0.2, and an approach offset of 1.0 gives (1.0 - 0.1) /
      // 0.2 = 4.5, truncated to 4 windows. A negative count runs no windows.
      double approachStep = (endDist - outerD - outerD) / 6;
      int approachSteps = (int) ((approachOffset - outerD) / approachStep);

      List<CutPoint> sortedOverlaps = new ArrayList<>();

      for (int cut = 0; cut < approachSteps; cut++)
      {
         double approachDist = approachStep * cut;

         List<SamplePoint> samples = new ArrayList<>();
         List<Integer> overlapIndices = new ArrayList<>();

         int si = 0;
         for (Point2 overlap : overlaps)
         {
            Camera overlapPoint = overlap.getPosition();
            double overlapDist = computeCurve.axialDistance(overlapPoint);

            // Keeps only points strictly inside the window from approachDist to approachDist +
            // outerD along the axis, and records their radial coordinates with their index in
            // overlaps.
            boolean isWithinStart = overlapDist > approachDist;
            boolean isWithinEnd = overlapDist < (approachDist + outerD);

            if (isWithinStart && isWithinEnd)
            {
               double u = computeCurve.radialX(overlapPoint);
               double v = computeCurve.radialY(overlapPoint);

               samples.add(new SamplePoint(u, v));
               overlapIndices.add(si);
            }

            si++;
         }

         CurveData approachCurve2 = new CurveData(computeCurve);
         approachCurve2.setOrigin(Geometry2.offset(computeCurve.getOrigin(), computeCurve.getAxis(), approachDist));

         String TRACE_INDEX = STRINGS[34] + maxCuts + STRINGS[22] + cut;

         // Each window gets its own line starting at approachDist; windows with no CutBuilder or
         // no cut add nothing.
         CutBuilder pkt = CutBuilder.create(approachCurve2, innerD, innerD, samples, overlapIndices, AppContext.cutTolerance, sphereRadius, offsetPath, TRACE_INDEX, false, null, Sizing.getStep(sphereRadius), Sizing.getSampleSpacing(sphereRadius), Sizing.getOuterLimit(sphereRadius), AppContext.cutOverlap);

         CutPoint candidate = pkt != null ? pkt.findCut(0.0, 0.0) : null;

         if (candidate != null)
         {
            sortedOverlaps.add(candidate);
         }
      }

      return new CutSearchResult(fromCurve, startDist, approachOffset, delta, maxDist, lastIndex, sortedOverlaps);
   }

   /**
    * Builds a CutResult for a seed curve from its overlap points, or returns null when there are
    * none. The step comes from Sizing.getStep(distance), not from sphereRadius. With an offset
    * path, the folder is created and two overlap outputs and two curve outputs, indexed 0 and 1,
    * are pointed at files in it.
    */
   public static CutResult createCutResult(CurveData seedCurve, double sphereRadius, double startDist, List<Point2> overlaps, String TRACE_STRING, double distance, double radiusA, double radiusB, Coordinate approachRef, boolean doOverlap, Path offsetPath, double outerD, double dpp)
   {
      if (Checks.isEmpty(overlaps))
      {
         return null;
      }

      double delta = Sizing.getStep(distance);

      CutResult cutResult = new CutResult(seedCurve, TRACE_STRING, sphereRadius, startDist, delta, outerD, overlaps);
      cutResult.setOverlap(doOverlap);
      cutResult.configure(distance, radiusA, radiusB, offsetPath, dpp, approachRef);
      cutResult.setApproach(approachRef);

      if (offsetPath != null)
      {
         Path overlphasCSVPath = offsetPath;
         AppPaths.createDirectories(overlphasCSVPath);

         cutResult.setOverlapOutput(overlphasCSVPath.resolve(STRINGS[10]).toString(), 0);
         cutResult.setOverlapOutput(overlphasCSVPath.resolve(STRINGS[80]).toString(), 1);

         cutResult.setCurveOutput(overlphasCSVPath.resolve(STRINGS[19]).toString(), 0);
         cutResult.setCurveOutput(overlphasCSVPath.resolve(STRINGS[74]).toString(), 1);
      }
      return cutResult;
   }


   /**
    * Creates and initializes a Monster between two points with the given radius and no owner.
    */
   public static Monster createShape(Camera pointA, Camera pointB, ConnectionConfig config, double radius)
   {
      Monster result = new Monster(null, config);

      result.setAxis(pointA, pointB, radius);

      result.initialize();

      return result;
   }

   /**
    * Tries to fit a Monster looking from viewFrom toward viewTo. In multi-angle mode ShapeFactory
    * is asked up to five times with starts moved along the view direction, and the first non-null
    * result wins. Otherwise candidate planes around a point one distance ahead are filtered and
    * passed to fitShape. Returns null when nothing fits.
    */
   public static Monster generateFromView(Camera viewFrom, Camera viewTo, double distance, ConnectionConfig config, ModelSource source, @NotNull BuildContext buildContext, List<SetBase> input, boolean allowB, int cacheLevel, Map<SampleList, SampleList> cache, int pass, Path offsetPath, @NotNull String indentBase)
   {
      Matrix dir = Geometry2.subtract(viewTo, viewFrom);

      CurveData sourceSphere = new CurveData();
      sourceSphere.setDirection(Geometry2.subtract(viewFrom, viewTo), false);
      sourceSphere.setOrigin(viewFrom);

      String traceLbl = "";

      final double coneRadius = 1.5 * distance;
      final double coneAngle = 0.5 * Math.PI;

      String line = STRINGS[20] + pass + STRINGS[51] + Checks.toText(viewFrom, " ");

      buildContext.reporter.log(STRINGS[13], indentBase + line, true);

      Monster result = null;
      if (multiAngleSearch)
      {
         final double halfRange = 5.0;
         final double angleRange = 2.0 * halfRange;
         final int samples = 5;
         // Five samples over a range of 10 give angles -5, -3, -1, 1 and 3, and each start is
         // offset by angle times distance along dir, so +5 itself is never tried.
         final double angleStep = angleRange / samples;

         for (int s = 0; s < samples; s++)
         {
            double angle = -halfRange + s * angleStep;
            Camera newA = Geometry2.offset(viewFrom, dir, angle * distance);

            result = ShapeFactory.build(newA, dir, 0.25 * Math.PI, distance, buildContext.getShapeItems(), input, config, source, allowB, cacheLevel, offsetPath, traceLbl, buildContext.params, buildContext.reporter, indentBase);
            if (result != null)
            {
               return result;
            }
         }
      }
      else
      {
         Camera sourcePoint = Geometry2.offset(viewFrom, dir, 1.0 * distance);

         Plane plane = new Plane(dir);
         plane.normalize();

         // 1.5 * distance is the offset from sourcePoint and the half-pi value is the slide step,
         // with one rotation step and both axis directions and rotations enabled.
         List<CurveData> srcPlanes2 = expandPoints(plane, sourcePoint, coneRadius, coneAngle, 1, true, true);

         List<CurveData> sourcePlanes = new ArrayList<>();
         for (CurveData d : srcPlanes2)
         {
            // Skip planes facing away from the view direction
            if (Geometry2.dot(d.getNormal(), plane) < -AppContext.planeAngleTolerance) {
               continue;
            }

            sourcePlanes.add(d);
         }

         // doShrink and doSetup are false, so each plane normal is turned toward viewFrom and no
         // centre goes to searchCut.
         result = fitShape(sourcePlanes, config, buildContext, input, allowB, cacheLevel, distance, viewFrom, false, false, traceLbl, offsetPath, cache, buildContext.reporter, "\t" + indentBase);
      }

      return result;
   }

   /**
    * Tries each sample line as a seed: it orients the normal, collects overlap points inside a box
    * around the seed and runs searchCut. The result with the most overlaps is kept, and the loop
    * ends early once it reaches AppContext.minHitCount. Returns a Monster between the best
    * segment's endpoints, or null on cancellation or when no result reaches the hit count.
    */
   private static Monster fitShape(List<CurveData> sourcePlanes, ConnectionConfig config, @NotNull BuildContext buildContext, List<SetBase> input, boolean allowB, int cacheLevel, double distance, @NotNull Camera center, boolean doShrink, boolean doSetup, String traceLbl, Path offsetPath, Map<SampleList, SampleList> cache, Reporter reporter, @NotNull String indentBase)
   {
      List<ShapeItem> orig = buildContext.getShapeItems();

      final int MIN_HIT_COUNT = AppContext.minHitCount;
      final double radiusInnit = Sizing.getStep(distance);
      // doShrink selects which box length Sizing returns.
      double r = Sizing.getBoxLength(distance, doShrink);
      double cutDist = Sizing.getInnerSize(distance);

      // Starts at -1 so the first plane is numbered 0 in trace names.
      int ct = -1;

      Path seedPlanePath = (offsetPath != null) ? offsetPath.resolve(traceLbl + STRINGS[32]) : null;

      if (seedPlanePath != null)
      {
         AppPaths.createDirectories(seedPlanePath);
      }

      AppPaths.setOutputDirectory(seedPlanePath, false);

      CutResult bestResult = null;

      for (CurveData sourcePlane : sourcePlanes)
      {
         if (buildContext.isCancelled())
         {
            return null;
         }

         ct++;

         Plane cutP;

         if (doSetup)
         {
            cutP = sourcePlane.getNormal();
         }
         else
         {
            // A negative dot product means center lies behind the plane, so the normal is flipped
            // toward it. Example: normal (0,0,1) at a point with z 0 and center at z -2 gives -2,
            // so the cut uses (0,0,-1).
            double powerAmp = Geometry2.dot(Geometry2.subtract(center, sourcePlane.getPoint()), sourcePlane.getNormal());

            cutP = new Plane(sourcePlane.getNormal());
            if (powerAmp < 0.0)
            {
               cutP.negate();
            }
         }

         String data = Checks.toText(sourcePlane.getNormal(), "");
         String trace = STRINGS[78] + ct + "" + data;
         Path TRACE_PATH = seedPlanePath != null ? seedPlanePath.resolve(trace) : null;

         CurveData seedCurve = new CurveData();
         seedCurve.setNormal(cutP, true);
         seedCurve.setOriginFloat(sourcePlane.getPoint());

         // The box gets half of cutDist for its first two sizes and half of r for the third; it
         // goes to NodeCacheStore as the only hint.
         BoxBase seedBox = BoxBase.create(seedCurve, config, cutDist / 2.0, cutDist / 2.0, r / 2.0);
         List<SetBase> hint = new ArrayList<>();

         ScopedSet scopedCut = new ScopedSet(seedBox);
         hint.add(scopedCut);

         // Collected with the shared cache, unlike collectOverlaps.
         List<Point2> overlapPoints = NodeCacheStore.collect(hint, orig, input, config, allowB, cacheLevel, null, 0, HitPoint::new, cache, radiusInnit, 1);

         if (buildContext.isCancelled())
         {
            return null;
         }

         if (TRACE_PATH != null)
         {
            Checks.writeText(TRACE_PATH, trace, true);
         }

         // With doShrink the centre goes to searchCut as the approach reference; the seed distance
         // becomes searchCut's sphereRadius, where -1.0 selects the automatic radii.
         CutResult resultIn = searchCut(seedCurve, overlapPoints, distance, doShrink ? center : null, doSetup, TRACE_PATH, trace);
         if (resultIn == null)
         {
            continue;
         }

         var cutData = resultIn.getSegment();
         var overlaps = resultIn.getOverlaps();

         if (cutData == null || overlaps == null)
         {
            continue;
         }

         Geometry2.subtract(((Camera[]) cutData.getKey())[0], ((Camera[]) cutData.getKey())[1]);

         // Keeps the result with the most overlaps
         if (bestResult == null || overlaps.size() > bestResult.getOverlaps().size())
         {
            // The strict comparison keeps the earlier result on a tie.
            bestResult = resultIn;
         }

         // Later planes are not tried once enough overlaps are found, which is why plane order in
         // computeSamplePoints matters.
         if (bestResult.getOverlaps().size() >= MIN_HIT_COUNT)
         {
            break;
         }
      }

      if (bestResult != null)
      {
         if (bestResult.getSegment() != null)
         {
            if (bestResult.getOverlaps().size() >= MIN_HIT_COUNT)
            {
               int hitCt = bestResult.getOverlaps().size();

               String bestIt = indentBase + STRINGS[42] + hitCt + STRINGS[40];

               if (reporter != null)
               {
                  reporter.log(STRINGS[13], bestIt, true);
               }

               Camera p0 = ((Camera[]) bestResult.getSegment().getKey())[0];
               Camera p1 = ((Camera[]) bestResult.getSegment().getKey())[1];

               // A positive distance sets the radius; otherwise, as when findOrigin passes -1.0,
               // the radius is the value stored with the best segment.
               Monster shapeItem = createShape(p0, p1, config, distance > 0.0 ? distance : ((Double) bestResult.getSegment().getValue()).doubleValue());
               return shapeItem;
            }
         }
      }

      return null;
   }

   /**
    * Builds the outline of the points near a fitted plane through sphere. ContourFinder traces
    * points and Intersection fits a normal. Points within 2% of vr of that plane are flattened
    * into local x and y and binned in a HeightGrid with cell size vr. The points in the cells
    * around the origin cell form the Outline. Returns the plane's line with the outline, or null
    * at any failed stage; with a trace path it also writes a JPG of the grid.
    */
   private static Pair<CurveData, Outline> findOutline(@NotNull Camera sphere, ConnectionConfig connection, List<Point2> data, double vr, Path tracePath)
   {
      // Plane thickness tolerance; vr 0.5 gives 0.01.
      final double delta = 0.02 * vr;
      final int fitSamples = AppContext.fitSamples;

      List pts = ContourFinder.trace(sphere, connection, 100, vr, data, 3 * fitSamples);

      if (pts == null)
      {
         Log2.LOG.error(STRINGS[43]);
         return null;
      }

      Intersection fit = Intersection.fit(pts, fitSamples, true);

      if (fit == null || fit.normal == null)
      {
         Log2.LOG.debug(STRINGS[52]);

         return null;
      }

      CurveData line = new CurveData();
      line.setOrigin(sphere);
      line.setDirection(fit.normal, false);

      // These hold the largest absolute local x and y seen, which set the grid size.
      double minX = 0.0;
      double minY = 0.0;

      List<Range> flat = new ArrayList<>();

      for (Point2 point : data)
      {
         // Points farther than delta from the fitted plane are left out.
         if (Math.abs(line.localZ(point.getX(), point.getY(), point.getZ())) > delta)
         {
            continue;
         }

         double dx = line.localX(point.getX(), point.getY(), point.getZ());
         double dy = line.localY(point.getX(), point.getY(), point.getZ());

         flat.add(new Range(dx, dy));

         if (Math.abs(dx) > minX)
         {
            minX = Math.abs(dx);
         }

         if (Math.abs(dy) > minY)
         {
            minY = Math.abs(dy);
         }
      }

      double spanX = 2.0 * minX;
      double spanY = 2.0 * minY;

      // Compute bounds
      Size2 min = new Size2(-(float) minX - 2.0F * (float) vr, -(float) minY - 2.0F * (float) vr);
      // The grid starts 2 vr beyond the largest extent and adds 3 cells; largest |x| 0.4 and vr
      // 0.1 give min.x -0.6 and ceil(0.8 / 0.1) + 3 = 11 columns.
      final int pxW = (int) Math.ceil(spanX / vr) + 3;
      final int pxH = (int) Math.ceil(spanY / vr) + 3;

      HeightGrid grid = new HeightGrid(min, pxW, pxH, vr, false);

      grid.fill(flat, 1, null, false, true);
      grid.process();

      GridCell originG = grid.toCell(0.0, 0.0);

      final int CENTER_PADDING = 1;

      // Takes the cells within one cell of the origin cell in each direction.
      List<Integer> queue = grid.neighbours(originG.x, originG.y, CENTER_PADDING, CENTER_PADDING);

      if (Checks.isEmpty(queue))
      {
         Log2.LOG.debug(STRINGS[79]);
         return null;
      }

      List<Vertex> outlinePoints = new ArrayList<>();

      for (Integer next: queue)
      {
         List<GridSegment> row = (List<GridSegment>) grid.getCells().get(next);

         if (Checks.isEmpty(row))
         {
            continue;
         }

         for (GridSegment segment: row)
         {
            List<Integer> pointIndices = segment.getIndices();

            if (Checks.isEmpty(pointIndices))
            {
               continue;
            }

            for (Integer index: pointIndices)
            {
               outlinePoints.add((Vertex) flat.get(index));
            }
         }

      }

      if (Checks.isEmpty(outlinePoints))
      {
         Log2.LOG.debug(STRINGS[26]);
         return null;
      }

      Outline outline = new Outline(outlinePoints);

      if (tracePath != null)
      {
         final int w = grid.getWidth();
         final int h = grid.getHeight();

         BufferedImage overlap = grid.render(grid.getCells(), w, h, 50);

         BufferedImage dst = new BufferedImage(w, h, overlap.getType());
         Graphics2D cG = dst.createGraphics();
         cG.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

         cG.drawImage(overlap, 0, 0, w, h, null);

         Range ogMin = outline.getMin();
         Range ogMax = outline.getMax();

         GridCell ogMinCell = grid.toCell(ogMin.x, ogMin.y);
         GridCell ogMaxCell = grid.toCell(ogMax.x, ogMax.y);

         // Image rows run downward, so grid row y is drawn at h - 1 - y.
         Range ogMinPt = new Range(ogMinCell.x, h - 1 - ogMinCell.y);
         Range ogMaxPt = new Range(ogMaxCell.x, h - 1 - ogMaxCell.y);

         Range lMin = outline.getLineStart();
         Range lMax = outline.getLineEnd();

         GridCell lMinCell = grid.toCell(lMin.x, lMin.y);
         GridCell lMaxCell = grid.toCell(lMax.x, lMax.y);

         Range lMinPt = new Range(lMinCell.x, h - 1 - lMinCell.y);
         Range lMaxPt = new Range(lMaxCell.x, h - 1 - lMaxCell.y);

         // Green joins the outline's min and max, and red joins its line start and end.
         Drawer.drawLine(cG, ogMinPt, ogMaxPt, Color.GREEN, null, null);
         Drawer.drawLine(cG, lMinPt, lMaxPt, Color.RED, null, null);

         cG.dispose();

         // The grid size goes into the file name scaled by 1000.
         String dGrid = String.format(STRINGS[62], vr * 1000.0);
         final String EXTENSION = ImageFormat.JPG.getExtension();

         ImageWriter.write(dst, tracePath.resolve(STRINGS[28] + dGrid + EXTENSION), ImageFormat.JPG);
      }

      return new Pair<>(line, outline);
   }

   /**
    * Collects the points inside a temporary Monster laid along sphere's axis from startDist to
    * startDist plus endDist, with radius radiusA times AppContext.overlapRadiusScale. No shared
    * cache is passed; distance and pass go straight to NodeCacheStore.collect, and findCut fills
    * them with its bucket width and 1.
    */
   private static List<Point2> collectOverlaps(CurveData sphere, ConnectionConfig connection, double radiusA, double startDist, double endDist, List<SetBase> input, List<ShapeItem> orig, boolean allowB, int cacheLevel, double distance, int pass)
   {
      final double NAIVE_SHAPE_RADIUS = radiusA * AppContext.overlapRadiusScale;

      Camera vrSphereStart = Geometry2.offset(sphere.getOrigin(), sphere.getAxis(), startDist);
      Camera vrSphereEnd = Geometry2.offset(vrSphereStart, sphere.getAxis(), endDist);

      Monster coneLine = new Monster(null, connection);
      coneLine.setAxis(vrSphereStart, vrSphereEnd, NAIVE_SHAPE_RADIUS);

      coneLine.initialize();

      List<SetBase> naiveHint = new ArrayList<>();
      ScopedSet naiveCut = new ScopedSet(coneLine);
      naiveHint.add(naiveCut);

      return NodeCacheStore.collect(naiveHint, orig, input, connection, allowB, cacheLevel, null, 0, HitPoint::new, null, distance, pass);
   }


   /**
    * Scans the overlap points in buckets of width delta along curve to find where the surface
    * ends. Points inside the tube by more than the threshold count as hits, and points within the
    * threshold of its surface count as surface samples. A window of windowSize buckets slides
    * forward. A hit count above the hit threshold stops the scan near the obstacle, and windows
    * with few surface samples count as candidates. Returns the chosen bucket, at least 0, or -1
    * when nothing triggered; findCut treats 0 as no result.
    */
   private static int findBoundary(@NotNull CurveData curve, double sphereRadius, int pass, @NotNull List<Point2> overlaps, double endDist, double delta, double stepSize, int windowSize, double thresholdFactor, Path logPath, Reporter log, @NotNull String indentBase)
   {
      Stopwatch flatWatch = new Stopwatch();

      // Band half-width around the surface; factor 0.1 and radius 0.5 give 0.05, so a point 0.48
      // from the axis is surface and one at 0.4 is a hit.
      double cutPThreshold = thresholdFactor * sphereRadius;

      // endDist 1.0 with delta 0.05 gives 20 buckets.
      int buckets = (int) (endDist / delta);

      Histogram hAbove = new Histogram(buckets, delta, 0.0);
      Histogram hEquals = new Histogram(buckets, delta, 0.0);

      for (Point2 overlap: overlaps)
      {
         Camera overlapPoint = overlap.getPosition();
         double b = curve.radialX(overlapPoint);
         double c = curve.radialY(overlapPoint);
         double distance = curve.axialDistance(overlapPoint);

         // Signed distance of the point from the cylinder surface
         double pointDiff = Math.sqrt((b * b) + (c * c)) - sphereRadius;

         // Points outside by more than the threshold fall through both checks and are ignored.
         if (pointDiff < -cutPThreshold)
         {
            hAbove.add(distance);
            continue;
         }

         if (pointDiff < cutPThreshold)
         {
            hEquals.add(distance);
         }
      }

      if (log != null)
      {
         String elapsed = Log2.formatDuration(flatWatch.elapsed());
         log.log(STRINGS[13], indentBase + STRINGS[7] + pass + STRINGS[65] + elapsed, true);
      }

      int startX = -1;

      // Both thresholds come from Sizing; the surface limit scales with the window size, and the
      // hit limit does not.
      double SAMPLE_AMBITION = windowSize * Sizing.getMissThreshold(sphereRadius, delta);
      double WHATEVER = Sizing.getHitThreshold(sphereRadius, delta);

      if (log != null)
      {
         log.log(STRINGS[13], STRINGS[8] + sphereRadius + STRINGS[5] + delta, true);
         log.log(STRINGS[13], STRINGS[54] + SAMPLE_AMBITION + STRINGS[35] + WHATEVER, true);
         log.log(STRINGS[13], STRINGS[1] + windowSize, true);
      }

      int numCandidates = 0;
      int firstCandidate = -1;
      // When windowSize is at least the bucket count, the loop does not run and -1 is returned.
      int numLookaheadSteps = buckets - windowSize;

      Stopwatch bestWatch = new Stopwatch();

      for (int i = 0; i < numLookaheadSteps; i++)
      {
         int minMiss = 0;
         int minHit = 0;
         int failAt = -1;
         for (int j = 0; j < windowSize; j++)
         {
            // Guards the histogram index against reading past its size.
            if (i + j < hEquals.size())
            {
               minMiss += hEquals.count(i + j);
            }

            if (i + j < hAbove.size())
            {
               int numInside = hAbove.count(i + j);
               minHit += numInside;

               if (numInside > 0)
               {
                  failAt = i + j;
               }
            }
         }

         // A window with few surface samples is a candidate; candidates need not be next to each
         // other, and firstCandidate remembers the earliest one.
         if (minMiss < SAMPLE_AMBITION)
         {
            if (firstCandidate == -1)
            {
               firstCandidate = i;
            }

            numCandidates++;
         }

         if (minHit > WHATEVER)
         {
            String line = indentBase + STRINGS[71] + pass + STRINGS[16] + i + STRINGS[68] + minHit + STRINGS[0] + WHATEVER + "";
            if (log != null)
            {
               log.log(STRINGS[13], line, true);
            }

            // Stops about halfway between the bucket before the window and the last hit bucket; i
            // 10 and failAt 14 give (14 + 10 - 1) / 2 = 11.
            startX = Math.max(failAt > -1 ? (failAt + i - 1) / 2 : i - 1, 0);
            break;
         }

         // After windowSize candidate windows, the scan stops one bucket before the first
         // candidate.
         if (numCandidates == windowSize)
         {
            String line = indentBase + STRINGS[71] + pass + STRINGS[66] + i + STRINGS[75] + minMiss + STRINGS[27] + SAMPLE_AMBITION + "";
            if (log != null)
            {
               log.log(STRINGS[13], line, true);
            }

            startX = Math.max(firstCandidate - 1, 0);
            break;
         }

         // On the last window, any earlier candidate decides the result the same way.
         if (i == numLookaheadSteps - 1 && firstCandidate != -1)
         {
            startX = Math.max(firstCandidate - 1, 0);
            break;
         }
      }

      if (log != null)
      {
         String duration = Log2.formatDuration(bestWatch.elapsed());
         log.log(STRINGS[13], indentBase + STRINGS[71] + pass + STRINGS[76] + startX + STRINGS[38] + duration, true);
      }

      // With a log path, both histograms are written as images at a shared height with startX
      // marked.
      if (logPath != null)
      {
         final int h = Math.max(hAbove.getMax(), hEquals.getMax());
         String s = Checks.toText(curve.getNormal(), "");
         String trace = STRINGS[39] + pass + "" + s;

         hAbove.writeImage(buckets, h, logPath.resolve(trace).toString(), List.of(startX));

         s = Checks.toText(curve.getNormal(), "");
         trace = STRINGS[41] + pass + "" + s;

         hEquals.writeImage(buckets, h, logPath.resolve(trace).toString(), List.of(startX));
      }

      return startX;
   }


   /**
    * Runs a ShapeTask per approach radius and picks the result with the most overlaps.
    * sphereRadius -1.0 selects Sizing.getApproachRadii(); any other value runs one radius from
    * getOuterSize. Each task gets its index, the flag map and the result map, and this method
    * polls every 10 ms until all flags are set. Returns null without overlaps, without any result,
    * or when the best segment lacks an endpoint.
    */
   private static CutResult searchCut(CurveData curve, List<Point2> overlaps, double sphereRadius, Coordinate approachFrom, boolean doOverlap, Path formatPath, String format)
   {
      if (formatPath != null)
      {
         Checks.writeText(formatPath, format, true);
      }

      if (Checks.isEmpty(overlaps))
      {
         return null;
      }

      Camera center = curve.getOrigin();
      Matrix dir = new Matrix(curve.getAxis());

      CurveData directionLine = new CurveData();
      directionLine.setOrigin(center);
      directionLine.setDirection(dir, false);

      double innerD = Sizing.getInnerSize(sphereRadius);
      double dpp = Sizing.getSampleSpacing(sphereRadius);
      double outerD = Sizing.getOuterLimit(sphereRadius);

      double[] apRadius;

      // if r is -1 we autocompute the approach radius otherwise we run only on the specified amount.
      if (sphereRadius == -1.0)
      {
         apRadius = Sizing.getApproachRadii();
      }
      else
      {
         apRadius = new double[1];
         apRadius[0] = Sizing.getOuterSize(sphereRadius);
      }

      Map<Integer, CutResult> hints = new HashMap<>();

      // One flag per radius, all false at the start; the wait loop below ends only when every flag
      // reads true.
      Map<Integer, AtomicBoolean> removeRefs = new HashMap<>();

      for (int i = 0; i < apRadius.length; i++)
      {
         removeRefs.put(i, new AtomicBoolean(false));
      }

      for (int i = 0; i < apRadius.length; i++)
      {
         double r = apRadius[i];
         // run in parallel

         ShapeTask shapeTask = new ShapeTask(null, formatPath, r, directionLine, innerD, overlaps, format, sphereRadius, dpp, outerD, approachFrom, doOverlap, removeRefs, i, hints);
         shapeTask.execute();
      }

      boolean complete = false;

      // Waits until every task has set its flag
      while (!complete)
      {
         // An interrupt is logged and the loop keeps polling.
         try
         {
            Thread.sleep(10L);
         }
         catch (InterruptedException ex)
         {
            Log2.LOG.error(STRINGS[63]);
            Log2.LOG.error(Log2.stackTrace(ex));
         }

         int pending = 0;
         for (AtomicBoolean flag: removeRefs.values())
         {
            if (!flag.get())
            {
               pending++;
            }
         }

         if (pending == 0)
         {
            complete = true;
         }
      }

      CutResult minResult = null;
      for (int i = 0; i < apRadius.length; i++)
      {
         CutResult candidate = hints.get(i);
         if (candidate == null || candidate.getOverlaps() == null)
         {
            continue;
         }

         // The strict comparison keeps the lowest index on a tie.
         if (minResult == null || (candidate.getOverlaps().size() > minResult.getOverlaps().size()))
         {
            minResult = candidate;
         }
      }

      if (minResult == null || minResult.getSegment() == null)
      {
         return null;
      }

      Camera a = ((Camera[]) minResult.getSegment().getKey())[0];
      Camera b = ((Camera[]) minResult.getSegment().getKey())[1];

      // The result is kept only when both endpoints exist and their difference is non-null.
      return (a != null && b != null ? Geometry2.subtract(a, b) : null) != null ? minResult : null;
   }


   /**
    * Gives the sample lines fitShape will try from the viewpoint. A fixed direction, converted
    * from its own config to the viewpoint's, yields one line at the viewpoint with that normal.
    * Otherwise normals are estimated from the points around the viewpoint. computeSamplePoints
    * then expands them with zero offset, two rotation steps and integration as slide step.
    */
   private static List<CurveData> findSourcePlanes(Camera viewpoint, ConnectionConfig viewpointCon, double vr, Matrix planeWrapper, ConnectionConfig planeCon, double integration, List<ShapeItem> shapeItems, List<SetBase> input, boolean allowB, int cacheLevel, Map<SampleList, SampleList> cache, Path traceOffsetPath)
   {
      List<CurveData> result = new ArrayList<>();

      List<Plane> sourcePlanePointers = new ArrayList<>();

      if (planeWrapper != null)
      {
         Matrix dirW = Options.transform(planeWrapper, planeCon, viewpointCon);
         Matrix dir = new Matrix(dirW);

         dir.normalize();

         Plane p = new Plane(dir);

         CurveData sourceSphere = new CurveData();
         sourceSphere.setOrigin(viewpoint);
         sourceSphere.setNormal(p, true);

         result.add(sourceSphere);

         return result;
      }

      // A cosine, not an angle: the cosine of toRadians(2), which findNormals uses to drop normals
      // close to one kept earlier.
      double allowedRads = Math.cos(Geometry2.toRadians(2.0F));
      List<Matrix> sourcePlanes = findNormals(vr, viewpoint, viewpointCon, NodeCacheStore.collectAround(viewpoint, viewpointCon, Sizing.getSearchRadius(vr), null, shapeItems, input, allowB, cacheLevel, HitPoint::new, 2, cache), allowedRads, traceOffsetPath);

      Plane btP;

      if (!Checks.isEmpty(sourcePlanes))
      {

         for (Matrix wv: sourcePlanes)
         {
            btP = wv != null ? new Plane(wv) : null;

            if (btP == null)
            {
               continue;
            }

            btP.normalize();

            sourcePlanePointers.add(btP);
         }
      }

      // With no normals found, computeSamplePoints still returns the axis directions and rotations
      // around a null plane.
      result = computeSamplePoints(sourcePlanePointers, viewpoint, 0.0, integration, 2, true, true);

      return result;
   }

   /**
    * Estimates plane normals near the viewpoint, one try per sample radius from
    * Sizing.getSampleRadii. Each try finds an outline with an inner width of twice the radius and
    * takes the world direction of the outline's centre in the fitted line's frame. Returns null
    * for no points, otherwise a possibly empty list without near-duplicates.
    */
   public static List<Matrix> findNormals(double vr, @NotNull Camera viewpoint, ConnectionConfig viewpointCon, List<Point2> chunk, double allowedRads, Path traceOffsetPath)
   {
      if (Checks.isEmpty(chunk))
      {
         return null;
      }

      List<Matrix> result = new ArrayList<>();

      double [] sampleSpan = Sizing.getSampleRadii(vr);

      for (double r: sampleSpan)
      {
         final double innerDelta = 2.0 * r;

         Pair<CurveData, Outline> bounds = findOutline(viewpoint, viewpointCon, chunk, innerDelta, traceOffsetPath);
         CurveData tlVector = bounds != null ? bounds.getKey() : null;
         Outline outline = bounds != null ? bounds.getValue() : null;

         if (tlVector == null)
         {
            continue;
         }

         if (outline == null)
         {
            continue;
         }

         Point2D idunnowtf = outline.getCenter();

         Matrix normal = tlVector.toWorldDirection(idunnowtf.x, idunnowtf.y, 0.0);

         boolean duplicate = false;

         // Check angle
         for (Matrix oldNormal: result)
         {
            // isSimilar compares against allowedRads, the cosine bound from findSourcePlanes.
            if (Geometry2.isSimilar(normal, oldNormal, allowedRads, true))
            {
               duplicate = true;
               break;
            }
         }

         if (duplicate)
         {
            continue;
         }

         result.add(normal);
      }

      return result;
   }

   /**
    * Finds the first Monster for the build. It needs a viewpoint and logs any direction and point
    * overrides. It gets sample lines from findSourcePlanes and fits them with fitShape in setup
    * and shrink mode. On failure it logs and submits a DONE_FAIL result; on success it logs the
    * centre and radius.
    */
   public static Monster findOrigin(@NotNull BuildContext buildContext, List<SetBase> targetItems, boolean allowRecursive, int depth, ConnectionConfig itemConfig, double radiusHint, double moveAmount, boolean allowAlias, Map<SampleList, SampleList> cache, @NotNull String indentBase)
   {
      Camera viewpoint = buildContext.getViewpoint(itemConfig);

      BuildContext buildCtx2 = buildContext;
      final String indent = indentBase;

      if (viewpoint == null)
      {
         String popTxt = indent + STRINGS[36];
         buildCtx2.reporter.log(STRINGS[13], popTxt, true);

         DetectResultTask.submitResult(buildCtx2.resultQueue, Stage.DETECT, Status.DONE_FAIL, null, popTxt);

         return null;
      }

      String txt = indent + STRINGS[25];
      buildCtx2.reporter.log(STRINGS[13], txt, true);

      if (buildContext.direction != null)
      {
         String txt2 = indent + STRINGS[6] + Checks.toText(buildContext.direction, " ");
         buildCtx2.reporter.log(STRINGS[13], txt2, true);
      }

      if (buildContext.firstPoint != null)
      {
         String txt2 = indent + STRINGS[37] + Checks.toText(buildContext.firstPoint, " ");
         buildCtx2.reporter.log(STRINGS[13], txt2, true);
      }

      if (buildContext.secondPoint != null)
      {
         String txt2 = indent + STRINGS[17] + Checks.toText(buildContext.secondPoint, " ");
         buildCtx2.reporter.log(STRINGS[13], txt2, true);
      }

      // moveAmount serves as vr for plane finding and as the fitting distance; from buildShape it
      // is -1.0, so searchCut picks the automatic radii and the shape radius comes from the
      // segment.
      List<CurveData> sourcePlanes = findSourcePlanes(viewpoint, itemConfig, moveAmount, buildContext.direction, buildContext.directionConfig, 0.5235987755982988, buildContext.getShapeItems(), targetItems, allowRecursive, depth, cache, buildContext.outputDir);

      String fitTxt = indent + STRINGS[3];
      buildCtx2.reporter.log(STRINGS[13], fitTxt, true);

      // doShrink true passes viewpoint to searchCut as approach reference, and doSetup true keeps
      // each normal as given.
      Monster baseShape = fitShape(sourcePlanes, itemConfig, buildContext, targetItems, allowRecursive, depth, moveAmount, viewpoint, true, true, STRINGS[59], buildContext.outputDir, cache, buildContext.reporter, "\t" + indentBase);

      if (baseShape == null)
      {
         String zeroTxt = indent + STRINGS[72];
         buildCtx2.reporter.log(STRINGS[13], zeroTxt, true);

         DetectResultTask.submitResult(buildCtx2.resultQueue, Stage.DETECT, Status.DONE_FAIL, null, zeroTxt);

         return null;
      }

      String dimX = Checks.toText(baseShape.getCenter(false), " ");
      String dimY = Checks.formatNumber(baseShape.getRadius(false));
      String finS = indent + STRINGS[14] + dimX + STRINGS[70] + dimY;
      buildCtx2.reporter.log(STRINGS[13], finS, true);

      return baseShape;
   }

   /**
    * Moves both ends of shapeItem, using the context root item as the only shape item and the
    * context sets as input. It runs with no recursion, cache level 0 and no trace path. Its allowB
    * becomes cutEnd's allowC, enabling per-step bounds updates. Returns true when at least one end
    * moved.
    */
   @Deprecated
   public static boolean cutEnds(Monster shapeItem, SourceHolder shapeContext, ShapeParams params, boolean allowB, Map<SampleList, SampleList> cache, int depth, Progress progress, @NotNull String indentBase)
   {
      if (shapeContext == null)
      {
         return false;
      }

      if (shapeContext.getRoot() == null || shapeContext.getRoot().getItem() == null)
      {
         return false;
      }

      List<ShapeItem> source = new ArrayList<>();

      source.add(shapeContext.getRoot().getItem());

      List<SetBase> hints = shapeContext.getSets();

      boolean successA = cutEnd(0, shapeItem, hints, source, params, false, 0, allowB, null, progress, indentBase);
      boolean successB = cutEnd(1, shapeItem, hints, source, params, false, 0, allowB, null, progress, indentBase);

      if (!successA && !successB)
      {
         return false;
      }

      return true;
   }
}
