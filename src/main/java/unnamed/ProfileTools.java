/*
 * Derives labelled annotations and sections from point-cloud profiles. The main path,
 * addProfileLabels, bins the tracked profile's points by height (sampleProfile) and classifies
 * each bin as trunk, floor or unknown by comparing counts (classify), then logs a report. It then
 * collects keyplan elevations from the selection and, for each level, builds trunk, floor and
 * connector bands. Each band is fitted to the entities found inside it and attached as an
 * annotation under a shared group item. Other helpers build sections from a profile or from a
 * copied plan, map kind bytes to and from text codes, and compute gap segments between stacked
 * segments. Fixed label and log texts are read by index from the strings table filled in the
 * static initializer.
 */
package unnamed;

import common.AnnotationMode;
import common.PathElement;

import annotations.NonNull;

import geometry.Point3d;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javafx.util.Pair;

/**
 * Various profile utilities
 */
public class ProfileTools
{
  /**
   * Kind codes. TRUNK and FLOOR are also the keys of the per-bin secondary statistics map built by
   * sampleProfile, so changing their values changes both classification results and map lookups.
   */
  public static final byte TRUNK = 1;
  public static final byte FLOOR = 2;

  /**
   * Kind used when neither count dominates the other, when both counts are zero, or when a code
   * cannot be parsed.
   */
  public static final byte UNKNOWN = 0;

  /**
   * Factor by which one count must exceed the other for classify to pick a kind. With 5.0, 12
   * trunk points against 2 floor points gives TRUNK because 12 > 10.
   */
  public final static double RATIO_LIMIT = 5.0;

  /**
   * Text table filled once by the static initializer and read by fixed index. Indices 0 to 22 are
   * used, matching the 23 slots allocated.
   */
  private static final String[] strings;

  static {
    // decode the packed string tables
    String[] decoded = new String[23];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    int chunkLength = '\u0015';
    int pos = -1;
    int key = 63;
    boolean last = false;
    // Each pass cuts chunkLength chars starting after pos and XORs every char with key combined
    // with a mask that cycles over seven values, then stores the result. The char right after a
    // chunk gives the next chunk's length.
    while(true) {
      pos++;
      char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      int i = 0;
      do {
        int mask;
        switch(i % 7) {
          case 0:
            mask = 76;
            break;
          case 1:
            mask = 67;
            break;
          case 2:
            mask = 48;
            break;
          case 3:
            mask = 6;
            break;
          case 4:
            mask = 67;
            break;
          case 5:
            mask = 48;
            break;
          default:
            mask = 111;
            break;
        }
        // The mask depends only on position modulo 7, while key is fixed per table, so the same
        // routine handles both tables with different keys.
        chars[i] = (char)(chars[i] ^ (key ^ mask));
        i++;
      } while(i < chars.length);
      decoded[count++] = new String(chars).intern();

      // Moves past the chunk so that pos points at the next chunk's length char; the pos++ at the
      // loop top then steps over it.
      pos += chunkLength;
      if(pos < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      // When the first table runs out, the loop resets packed, length, key and pos for a second
      // table. When that one also runs out, the loop stops.
      if(last)
        break;

      // switch to the second table
      last = true;
      packed = "";
      packedLength = "".length();
      chunkLength = '\u001d';
      pos = -1;
      key = 5;
    }
    // Assigned once, after both tables have been processed.
    strings = decoded;
  }

  /**
   * Build a "section" (i.e., a profile with a thickness) from a profile
   *
   * @param sp the source profile
   * @param t the thickness
   * @return the profile
   */
  public static PointCloudImport buildSection(Document2 sp, double t) {
    // Each failure returns null rather than throwing: no profile, an invalid envelope, or no
    // segment obtainable from the envelope.
    if(sp == null)
      return null;

    Envelope e = sp.getEnvelope();
    if(!Envelope.isValid(e))
      return null;
    // Grows the envelope by thickness t before it becomes the segment the section is built from.
    e.expand(t);

    Segment s = Segment.fromEnvelope(e, sp.getConfig());
    if(s == null)
      return null;

    // The section is built from segment s, rebuilt, then activated before being returned.
    PointCloudImport d = new PointCloudImport(App2.getInstance(), s);
    d.rebuild();
    d.activate();

    return d;
  }

  /**
   * Add profile labels
   *
   * @param cp the configuration
   * @return true if labels are added
   */
  public static boolean addProfileLabels(@NonNull AppConfig2 cp) {
    // Flags are read once here, and the method returns false when they are absent. The lambdas
    // below read them again to choose between branches.
    String flags[] = Settings.getFlags();
    
    Selection sl = cp.getSelection();
    if(sl == null)
      return false;

    Session ses = cp.getSession();
    // The current tool must be a Tracker. Its profile supplies the points, and its collect method
    // later finds the entities under each band.
    if(!(cp.getTool(ses) instanceof Tracker tr) || flags == null)
      return false;
    
    Profile trp = tr.getProfile();
    if(trp == null)
      return false;

    // The tracked profile's envelope fixes the X and Z extent of every probe band. Its maximum Y
    // is the top of the last floor band.
    final Envelope trpe = trp.getEnvelope(true);
    if(!Envelope.isValid(trpe))
      return false;
    // Each trunk and connector band is height thick, and margin is left below the next level when
    // sizing a floor band.
    final double height = 0.10;
    final double margin = 0.20;

    // auto is fixed to true, so the histogram and classification report below run before the
    // levels are labelled.
    boolean auto = true;
    if(auto) {
      final double step = 0.10;
      Histogram hist = sampleProfile(trp, step);
      if (hist == null)
        return false;

      // Band-pass width in bins covering twice the label height: 2*0.10/0.10 gives 2.
      int c = (int)Math.ceil(2.0*height / step);
      BandPass bp = hist.bandPass(c, true, 0.60);

      int[] counts = bp.getCounts();

      byte[] kinds = new byte[counts.length];

      // The map comes from sampleProfile, which keys int arrays by Byte TRUNK and FLOOR.
      @SuppressWarnings("unchecked")
      Map<Byte, int[]> secondaryStats = (Map<Byte, int[]>)hist.getSecondaryStats();
      // get(TRUNK) boxes the byte to a Byte, which equals the stored keys. An int argument would
      // box to Integer and find nothing.
      int[] trunks = secondaryStats == null ? null : secondaryStats.get(TRUNK);
      int[] floors = secondaryStats == null ? null : secondaryStats.get(FLOOR);

      // limit is both the band-pass count a bin must exceed and the half-width of the window
      // summed around each bin. With 0, the window is the bin itself.
      final int limit = 0;

      int trunkL[] = new int[counts.length];
      int floorL[] = new int[counts.length];
      for (int bin = 0; bin < counts.length; bin++) {
        if (counts[bin] <= limit)
          continue;

        // Bin bottom in profile Y: lower bound 1.0 and bin 5 give 1.5.
        double y = hist.getLowerBound() + bin * step;

        // determine trunks, floors
        if(trunks != null && floors != null) {
          int trunkS = 0;
          int floorS = 0;

          // Sums trunk and floor counts over bins bin-limit through bin+limit, skipping indices at
          // or below zero and past the end.
          for(int w = bin-limit; w <= bin+limit; w++) {
            if(w <= 0 || w >= counts.length)
              continue;

            trunkS += trunks[w];
            floorS += floors[w];
          }

          // trunkL and floorL keep the window sums so the second loop can log them next to each
          // bin's kind.
          kinds[bin] = classify(trunkS, floorS);
          trunkL[bin] += trunkS;
          floorL[bin] += floorS;
        }

        Log.logger.debug(Double.valueOf(y));
      }

      Log.logger.debug(strings[14]);

      // The second pass over the same bins prints a per-bin report: height to one decimal,
      // band-pass count, trunk and floor sums, and kind name.
      for(int bin = 0; bin < counts.length; bin++) {
        if(counts[bin] <= limit)
          continue;

        double y = hist.getLowerBound() + bin * step;

        String kn = kindName(kinds[bin]);

        Log.logger.debug(strings[3] + CollectionUtil.formatNumber(Double.valueOf(y), 1));
        Log.logger.debug(strings[19] + counts[bin]);
        Log.logger.debug(strings[18] + trunkL[bin]);
        Log.logger.debug(strings[17] + floorL[bin]);
        Log.logger.debug(strings[21] + kn);
      }
    }

    // lev holds keyplan elevations in whole millimetres, and nam holds the matching document
    // names. Both lists are always inserted into at the same index, so index i describes one
    // level.
    List<Integer> lev = new ArrayList<>();    // mm
    List<String> nam = new ArrayList<>();

    // Set by the visitor when two keyplans share an elevation. Once it is set, every later
    // document is rejected and the method returns false.
    final Flag cancel = new Flag(false);

    Predicate<Document3> acc = doc -> {
    	String innerFlags[] = Settings.getFlags();
    	
      if(cancel.isSet())
        return false;

      if(doc.getFeatureType() == FeatureType.KEYPLAN) {
        // Truncates to millimetres, so elevation 2.5 becomes 2500 and equal heights compare equal
        // as integers.
        int af = (int)(1000.0*doc.getElevation());
        if(lev.contains(Integer.valueOf(af))) {
          cancel.set(true);
          return false;
        }

        // Finds an insertion index among the stored elevations. With flags present it stops at the
        // first larger one, keeping lev ascending. Otherwise i0 ends at the last larger one, and
        // with none larger the level is appended.
        int i0 = -1;
        for(int i = 0; i < lev.size(); i++) {
          if(af < lev.get(i).intValue()) {
            i0 = i;
            if(innerFlags != null)
              break;
          }
        }
        
        if(i0 != -1) {
          lev.add(i0, Integer.valueOf(af));
          nam.add(i0, doc.getName());
        }
        else {
          lev.add(Integer.valueOf(af));
          nam.add(doc.getName());
        }
      }
      return true;
    };
    sl.getItems().visit(acc);

    if(cancel.isSet())
      return false;

    // Band corners take X and Z from the profile envelope and put the level height on Y. yt is the
    // profile top.
    Point3d gb = trpe.getMin();
    Point3d ga = trpe.getMax();

    final double xa = gb.x;
    final double ya = gb.z;
    final double xb = ga.x;
    final double yb = ga.z;
    final double yt = ga.y;

    int levels = lev.size();

    Registry rf = cp.getRegistry();

    // Reuses the group item found under this name, or creates it under the default bone's root.
    ItemRef gref = rf.find(strings[12], false);
    if(gref == null)
      gref = ItemRef.create(App2.getInstance(), strings[12], cp.getLayerFactory().getDefaultBone().getRootRef(), true, true, new Date());

    for(int i = 0; i < levels; i++) {
      String lnam = nam.get(i);
      // Each level gets its own child item under the group. That level's trunk, floor and
      // connector annotations attach to its node.
      ItemRef lref = ItemRef.create(App2.getInstance(), lnam, gref, true, true, new Date());

      // y0 is this level's elevation and y1 the next level's, both converted from millimetres. The
      // top level keeps y1 infinite.
      double y0 = lev.get(i).intValue();

      double y1 = Double.POSITIVE_INFINITY;
      if(i+1 < levels)
        y1 = lev.get(i+1).intValue();

      y0 /= 1000;
      if(y1 != Double.POSITIVE_INFINITY)
        y1 /= 1000;

      // --- trunks

      Segment ts = new Segment(null, cp);
      // Trunk probe band is a slab height thick, centred on the level elevation and spanning the
      // profile's X/Z extent. With y0 = 0 it covers -0.05 to 0.05.
      Envelope tsp = new Envelope();
      tsp.addPoint(new Point3d(xa, y0 - 0.5*height, ya));
      tsp.addPoint(new Point3d(xb, y0 + 0.5*height, yb));
      ts.setEnvelope(tsp);
      ts.rebuild();

      List<PathElement> tpath = new ArrayList<>();
      tpath.add(new PathElement(ts));

      // entities under path
      List<Entity> tes = new ArrayList<>();

      // Collects entities inside the band path into tes. The band is then refitted to those
      // entities' X/Z extent.
      tr.collect(tpath, null, tes, Integer.MAX_VALUE, false, 0, null, 0, Collector::new, null, 0, 3);

      if(!CollectionUtil.isEmpty(tes)) {
        // Extent stores each entity's X and Z as its two coordinates, so getMin().y below is a Z
        // value.
        Extent tex = new Extent();
        for(Entity e : tes)
          tex.add(e.getX(), e.getZ());

        if(Extent.isValid(tex)) {
          // A new segment replaces the probe band, keeping its Y range but fitted to the entities
          // found. Only this fitted segment is named and annotated.
          ts = new Segment(null, cp);
          tsp = new Envelope();
          tsp.addPoint(new Point3d(tex.getMin().x, y0 - 0.5*height, tex.getMin().y));
          tsp.addPoint(new Point3d(tex.getMax().x, y0 + 0.5*height, tex.getMax().y));
          ts.setEnvelope(tsp);
          ts.rebuild();
          ts.setName(strings[5], false);
          Annotation ta = Annotation.create(ts, false, AnnotationMode.NONE);
          if(ta != null)
            ta.attach(lref.getNode(), null, false, false, false, true);
        }
      }

      // --- floors

      double f0 = y0 + height;
      // The floor band runs from f0 + 0.05 to f1 - 0.05. With levels at 0 and 3, f1 is 2.8 and the
      // band spans 0.15 to 2.75. For the top level, f1 is the profile top.
      double f1 = y1 != Double.POSITIVE_INFINITY ? y1 - margin : yt;

      Segment fs = new Segment(null, cp);
      Envelope fsp = new Envelope();
      fsp.addPoint(new Point3d(xa, f0 + 0.5*height, ya));
      fsp.addPoint(new Point3d(xb, f1 - 0.5*height, yb));
      fs.setEnvelope(fsp);
      fs.rebuild();

      List<PathElement> fpath = new ArrayList<>();
      fpath.add(new PathElement(fs));

      // entities under path
      List<Entity> fes = new ArrayList<>();

      tr.collect(fpath, null, fes, Integer.MAX_VALUE, false, 0, null, 0, Collector::new, null, 0, 3);

      if(!CollectionUtil.isEmpty(fes)) {
        Extent fex = new Extent();
        for(Entity e : fes)
          fex.add(e.getX(), e.getZ());

        if(Extent.isValid(fex)) {
          fs = new Segment(null, cp);
          fsp = new Envelope();
          fsp.addPoint(new Point3d(fex.getMin().x, f0 + 0.5*height, fex.getMin().y));
          fsp.addPoint(new Point3d(fex.getMax().x, f1 - 0.5*height, fex.getMax().y));
          fs.setEnvelope(fsp);
          fs.rebuild();
          fs.setName(strings[11], false);
          Annotation fa = Annotation.create(fs, false, AnnotationMode.NONE);
          if(fa != null)
            fa.attach(lref.getNode(), null, false, false, false, true);
        }
      }

      // --- connectors

      if(y1 != Double.POSITIVE_INFINITY) {
        // The connector band exists only between two levels, as a slab height thick centred on f1.
        // With the next level at 3 it covers 2.75 to 2.85.
        Segment cs = new Segment(null, cp);
        Envelope csp = new Envelope();
        csp.addPoint(new Point3d(xa, f1 - 0.5*height, ya));
        csp.addPoint(new Point3d(xb, f1 + 0.5*height, yb));
        cs.setEnvelope(csp);
        cs.rebuild();

        List<PathElement> cpath = new ArrayList<>();
        cpath.add(new PathElement(cs));

        // entities under path
        List<Entity> ces = new ArrayList<>();

        tr.collect(cpath, null, ces, Integer.MAX_VALUE, false, 0, null, 0, Collector::new, null, 0, 3);

        if(!CollectionUtil.isEmpty(ces)) {
          Extent cex = new Extent();
          for(Entity e : ces)
            cex.add(e.getX(), e.getZ());

          if(Extent.isValid(cex)) {
            cs = new Segment(null, cp);
            csp = new Envelope();
            csp.addPoint(new Point3d(cex.getMin().x, f1 - 0.5*height, cex.getMin().y));
            csp.addPoint(new Point3d(cex.getMax().x, f1 + 0.5*height, cex.getMax().y));
            cs.setEnvelope(csp);
            cs.rebuild();
            cs.setName(strings[8], false);
            Annotation ca = Annotation.create(cs, false, AnnotationMode.NONE);
            if(ca != null)
              ca.attach(lref.getNode(), null, false, false, false, true);
          }
        }
      }
    }

    // Returns true once every level is processed, even if no band found entities and nothing was
    // attached.
    return true;
  }

  /**
   * Sampling, in the vertical axis, of an entire profile, using SpatialNode aggregation
   *
   * @param p the profile
   * @param step the step, or resolution
   * @return the histogram, or null if the profile has no spatial node
   */
  private static Histogram sampleProfile(@NonNull Profile p, double step) {
    // stats[0] tracks the largest bin count and stats[1] the number of binned points; both are
    // passed to the histogram.
    final int[] stats = new int[2];
    stats[0] = Integer.MIN_VALUE;
    stats[1] = 0;

    Envelope pe = p.getEnvelope(true);

    SpatialNode fn = p.getRootNode();
    if(fn == null)
      return null;

    AppConfig2 pcp = p.getConfig();
    Selection sl = pcp != null ? pcp.getActiveSelection() : null;

    // Entities are aggregated from nodes between the root level ml and two levels below it (ms).
    int ml = p.getRootNode().getLevel();

    int ms = ml+2;

    final double y0 = pe.getMin().y;
    final double y1 = pe.getMax().y;

    // The bin count covers the envelope height. From 0 to 3.05 with step 0.1, this gives 1 + 30 =
    // 31 bins, and ub becomes 3.1.
    final int levels = 1 + (int)((y1 - y0) / step);
    final int[] counts = new int[levels];

    double lb = y0;
    double ub = lb + step*levels;

    final Map<Byte, int[]> secondaryStats = new HashMap<>();
    final int[] trunks = new int[counts.length];
    final int[] floors = new int[counts.length];
    secondaryStats.put(Byte.valueOf(TRUNK), trunks);
    secondaryStats.put(Byte.valueOf(FLOOR), floors);

    // inject entities into accumulators
    Consumer<Entity> acc = e -> {
    	String flags[] = Settings.getFlags();
    	
      double ey = e.getY();

      // Bin index by truncation; a point at 1.27 above y0 falls in bin 12. Indices outside the
      // array are dropped.
      int i = (int)((ey - y0) / step);
      if(i < 0 || i >= counts.length)
        return;

      counts[i]++;
      if(counts[i] > stats[0])
        stats[0] = counts[i];

      stats[1]++;

      // determine trunk/floor classification
      if(sl != null) {
        // A point whose record origin lies above it counts as trunk, and with flags present it
        // stops there. Otherwise it counts as floor as well. Points without a record only enter
        // counts.
        Record rc = sl.getRecord(e.getId());
        if(rc != null) {
          if(ey < rc.getOrigin().y) {
            trunks[i]++;
            if(flags != null)
              return;
          }

          floors[i]++;
        }
      }
    };

    // visit sampling nodes from the target level up to two levels deeper
    fn.visit((n) -> {
      // Feeds entities of nodes with levels in ml..ms to acc. The visitor returns false for nodes
      // deeper than ms.
      int nl = n.getLevel();
      if(nl >= ml && nl <= ms)
        ((SpatialNode)n).forEachEntity(acc, true);
      return nl <= ms;
    });

    // lb is the envelope bottom and ub = lb + step*levels, so every bin is step wide.
    Histogram hist = new Histogram(counts, lb, ub, step, stats[1], stats[0]);
    hist.setSecondaryStats(secondaryStats);
    return hist;
  }

  /**
   * Sample a point cloud, in the vertical axis, using SpatialNode aggregation
   *
   * @param p the profile
   * @param sl the selection
   * @param ry the reference elevation
   * @param dy the elevation tolerance
   * @return the side area and kind
   */
  private static Pair<Envelope, Byte> collectSideArea(@NonNull Profile p,
      Selection sl, final double ry, final double dy) {
    // Without a root node, returns a null envelope with kind 0 (UNKNOWN).
    SpatialNode fn = p.getRootNode();
    if(fn == null)
      return new Pair<>(null, Byte.valueOf((byte)0));

    final Counter trunkCtr = new Counter(0);
    final Counter floorCtr = new Counter(0);

    final Envelope env = new Envelope();

    int ml = p.getRootNode().getLevel();
    int ms = ml+2;

    // inject entities into accumulators
    Consumer<Entity> acc = e -> {
    	String flags[] = Settings.getFlags();
    	
      // Keeps entities within half the tolerance of ry. With ry = 2.0 and dy = 0.2, that is Y
      // strictly between 1.9 and 2.1.
      if(Math.abs(e.getY()-ry) < 0.5*dy) {
        env.addEntity(e);

        // determine trunk/floor classification
        if(sl != null) {
          Record rc = sl.getRecord(e.getId());
          if(rc != null) {
            // Same rule as sampleProfile: an origin above the point makes it trunk, and without
            // flags the point also counts as floor.
            if(rc.getOrigin().y > e.getY()) {
              trunkCtr.increment();
              if(flags != null)
                return;
            }


              floorCtr.increment();
          }
        }
      }
    };

    // visit sampling nodes from the target level up to two levels deeper
    fn.visit((n) -> {
      int nl = n.getLevel();
      if(nl >= ml && nl <= ms)
        ((SpatialNode)n).forEachEntity(acc, true);
      return nl <= ms;
    });

    // An envelope with no entities added gives the same null, kind 0 result as a missing root.
    if(!Envelope.isValid(env))
      return new Pair<>(null, Byte.valueOf((byte)0));

    // pad in the X and Z axes
    double ep = p.getSpacing(ms);
    // Pads by the point spacing at the deepest sampled level on X and Z only, leaving the sampled
    // Y range unchanged.
    env.pad(ep, 0.0, ep);

    byte kind = classify(trunkCtr.getValue(), floorCtr.getValue());

    return new Pair<>(env, Byte.valueOf(kind));
  }

  /**
   * Codify classification
   *
   * @param kind the classification
   * @return the text code
   */
  public static String kindName(byte kind) {
    // Any byte other than TRUNK or FLOOR, including UNKNOWN, maps to the third code.
    return kind == TRUNK ? strings[4] : (kind == FLOOR ? strings[20] : strings[15]);
  }

  /**
   * Parse kind code, to kind byte
   *
   * @param code the kind code
   * @return the kind byte
   */
  public static byte parseKind(String code) {
    // Matches by prefix and tests the trunk code first, so a code starting with both prefixes
    // parses as TRUNK. null gives UNKNOWN.
    if(code == null)
      return UNKNOWN;
    if(code.startsWith(strings[22]))
      return TRUNK;
    if(code.startsWith(strings[10]))
      return FLOOR;
    return UNKNOWN;
  }

  /**
   * Determine kind
   *
   * @param trunkCount the number of trunk points in a level
   * @param floorCount the number of floor points in a level
   * @return the trunk/floor classification
   */
  private static byte classify(int trunkCount, int floorCount) {
    byte kind = UNKNOWN;

    // Both counts zero gives UNKNOWN before the ratio tests.
    if(kind == 0 && trunkCount == 0 && floorCount == 0)
      return kind;

    // Trunk 5 with floor 0 is TRUNK since 5 > 0, while 3 and 3 pass neither test and stay UNKNOWN.
    // For non-negative counts, both tests cannot pass at once.
    if((double)trunkCount > (double)floorCount * RATIO_LIMIT)
      kind = TRUNK;

    if((double)floorCount > (double)trunkCount * RATIO_LIMIT)
      kind = FLOOR;

    return kind;
  }

  /**
   * Build gap segments for a profile
   *
   * @param segs the level segments
   * @return the gap segments of the levels
   */
  private static List<Segment> buildGapSegments(@NonNull List<Segment> segs) {
    String flags[] = Settings.getFlags();
    
    // Returns null for an empty list, for segments not sharing one configuration, or for a single
    // segment, since a gap needs a consecutive pair.
    if(CollectionUtil.isEmpty(segs))
      return null;

    AppConfig2 cp = segs.get(0).getConfig();

    for(Segment s : segs)
      if(s.getConfig() != cp)
        return null;

    // With flags present, a pair whose centres are closer than this gets no gap segment.
    double gmax = 1;

    int l = segs.size()-1;
    if(l == 0)
      return null;

    List<Segment> gsegs = new ArrayList<>();

    for(int i = 0; i < l; i++) {
      Segment sa = segs.get(i);
      Segment sb = segs.get(i+1);

      Envelope ea = sa.getEnvelope();
      Envelope eb = sb.getEnvelope();
      Point3d pa0 = ea.getMin();
      Point3d pa1 = ea.getMax();
      Point3d pb0 = eb.getMin();
      Point3d pb1 = eb.getMax();

      // Distance between the envelope centres of consecutive segments; it is positive when the
      // second segment lies higher.
      double gap = (eb.getCenter()).y - (ea.getCenter()).y;
      if(gap < gmax && flags != null)
        continue;

      //
      //     / /
      // ---/-/--- pb1
      // --/o-/--- pb0
      // -/ /o/--- pa1
      // /m/x/x--- pa0
      //
      // legend:
      //     x: gap segment bounds
      //     m: minima
      //     o: maxima
      //

      Envelope gse = new Envelope();
      // The gap box spans from the top of the first segment (pa1.y) to the bottom of the second
      // (pb0.y). In X and Z it covers both footprints.
      gse.addCoordinates(pa0.x, pa1.y, pa0.z);
      gse.addCoordinates(pa1.x, pa1.y, pa1.z);
      gse.addCoordinates(pb0.x, pb0.y, pb0.z);
      gse.addCoordinates(pb1.x, pb0.y, pb1.z);

      // The tag shows the two bounding heights in metres to one decimal, joined by fixed texts.
      String sl0 = CollectionUtil.formatLength(pa1.y, 1, LengthUnit.METRE);
      String sl1 = CollectionUtil.formatLength(pb0.y, 1, LengthUnit.METRE);
      String tag = strings[1] + sl0 + strings[13] + sl1;

      Log.logger.debug(strings[2] + tag);

      Measurements m = new Measurements();
      m.setCenter(gse.getCenter());
      m.setOrientation(GeometryUtil.getDefaultOrientation(), false);

      // Half sizes of the gap box, passed as symmetric bounds around the centre set on m.
      double sx = 0.5*gse.getSizeX();
      double sy = 0.5*gse.getSizeY();
      double sz = 0.5*gse.getSizeZ();

      Segment seg = Segment.fromMeasurements(m, cp, -sy, -sz, -sx, sy, sz, sx,
          tag, 0.5f, false, false, false, false, false);
      gsegs.add(seg);
    }

    return gsegs;
  }

  /**
   * Add a title label to a profile
   *
   * @param ds the profile source
   * @return the labeled source
   */
  private static Document2 addTitleLabel(@NonNull Document2 ds) {
    // use text object for annotation
    LayerFactory df = ds.getLayerFactory();
    // Creates a text in the default bone's style and attaches it to the source, then refreshes the
    // source.
    Text3 dt = df.createText(strings[9], 0, df.getDefaultBone().getStyle(), null);
    ds.attach(dt, null, false, false, false, true);

    Refresher.refresh(ds);

    return ds;
  }

  /**
   * Creates a point cloud from a background plan
   *
   * @param ds the plans source
   * @return the profile
   */
  public static PointCloudImport createDerivedSection(@NonNull Document2 ds) {
    // Prefers the active bone unless it is hidden, falling back to the default bone. With neither,
    // returns null.
    LayerFactory ledf = ds.getLayerFactory();
    Bone ab = ledf.getActiveBone(true);
    if(ab == null || ab.isHidden())
      ab = ledf.getDefaultBone();
    if(ab == null)
      return null;

    // The section is built from a hidden copy named with a fixed suffix.
    String pn = ds.getName() + strings[16];
    Document2 bps = LayerFactory.copy(ds, pn);
    bps.setVisible(false, false);

    String tn = ds.getTitle();
    PointCloudImport d = createSection(bps, tn + strings[7], ab);

    // Hides the source and registers the new section with the session.
    ds.setVisible(false, true);
    Session.getInstance().add(d);

    return d;
  }

  /**
   * Creates a profile from a background profile
   *
   * @param ds the profile source
   * @param tag the profile tag
   * @param lb the target bone
   * @return the profile
   */
  public static PointCloudImport
    createSection(@NonNull Document2 ds, String tag, @NonNull Bone lb)
  {
    // Sets the tag, rebuilds, activates and attaches the section to bone lb. It then logs the
    // source and section envelopes for comparison.
    PointCloudImport d = new PointCloudImport(App2.getInstance(), ds);
    d.setTag(tag, false);
    d.rebuild();
    d.activate();

    d.attach(lb, null, true, false, false, true);

    Log.logger.debug(strings[0] + ds.getEnvelope());
    Log.logger.debug(strings[6] + d.getEnvelope());

    return d;
  }

}
