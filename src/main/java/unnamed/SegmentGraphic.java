/*
 * A model item of kind 3503 that pairs two 0.5-radius spheres with two sampled point lists: an
 * outline sampled from baseCurve and a line sampled from curve. Loading through readLines or
 * readData sets curve, then runs configure, rebuildGeometry and updateAppearance in that order.
 * configure places firstShape at the item centre. rebuildGeometry resamples both lists and centres
 * secondShape on the curve position, so it must run before addGeometry draws a curve. Dragging
 * (pickAt, applyTransform) and snapToSurface move the curve position, then recompute bounds and
 * rebuild geometry. Distance, bounds, nearby points and nearest-hit queries combine whichever of
 * the two spheres exist.
 */
package unnamed;

import math.Camera;
import math.Displacement;
import math.Matrix;
import math.Matrix2;
import math.Matrix4;
import math.Plane;
import math.Point3;
import math.Range;
import math.Vector3;

import annotations.Localized;
import annotations.NotNull;

import value.Style;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Tuple3d;

public class SegmentGraphic
  extends ModelItem
{
  /**
   * Returned by getKind as this item's kind identifier.
   */
  public static final int KIND_ID = 3503;
  /**
   * Same values as the sample count and tolerance literals that rebuildGeometry passes to
   * ArcFactory.sample.
   */
  public static final int SAMPLE_COUNT = 32;
  public static final double TOLERANCE = 0.05D;

  /**
   * Built only in configure, and only when stored properties and a source shape exist. It is
   * centred on getCenter() and drawn as a guide marker while there is no curve.
   */
  private Sphere firstShape;

  /**
   * Created once by rebuildGeometry and then reused and re-centred on the curve position at each
   * rebuild; clearShapes sets it to null.
   */
  private Sphere secondShape;

  /**
   * Points sampled from curve at tolerance 0.05 with 32 samples; drawn as the line when the item
   * is selected, and null after clearShapes.
   */
  private List<Vector3> curvePoints = new ArrayList();

  /**
   * Points sampled from baseCurve; painted as the guide outline whenever guides are on.
   */
  private List<Vector3> outlinePoints = new ArrayList();

  /**
   * Filled once by the static initializer; every key, label and message in this class is read from
   * it by index.
   */
  private static final String[] strings;

  // Builds the string table used throughout this class.
  static {
    // Sixty slots; entries are stored in the order they are produced, so each index used below
    // depends on that order.
    String[] table = new String[60];
    int count = 0;
    String encoded = "";
    int encodedLength = ""
        .length();
    // Length of the first chunk; each later chunk length is read from the character that follows
    // the previous chunk.
    char chunkLength = '\t';
    int position = -1;
    // The outer loop takes one chunk per iteration; the labelled break leaves only after the last
    // chunk of the second pass.
    decode: while (true) {
      // The first pass uses key 126; the second pass switches to 110 further down.
      int key = 126;
      position++;
      String chunk = encoded.substring(position, position + chunkLength);
      int pass = -1;
      while (true) {
        int currentPass = pass;
        int passCopy = pass;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int index = 0;
        int end = charCount;
        char[] buffer = chars;
        int keyValue = key;
        int checkEnd;
        // For a chunk of one character the end check is skipped at first, so that character is
        // transformed before the loop tests for the end.
        if (charCount <= 1) {
          checkEnd = 0;
        } else {
          checkEnd = 1;
        }
        while (true) {
          if (checkEnd != 0) {
            int endCopy = end;
            char[] bufferCopy = buffer;
            int keyCopy = keyValue;
            end = endCopy;
            // Once index reaches the chunk length every character has been transformed, and the
            // chunk becomes an interned string.
            if (endCopy <= index) {
              String decoded = new String(buffer).intern();
              int endSnapshot = end;
              // Pass -1 (the first pass) takes the default branch and pass 0 (the second pass)
              // takes case 0.
              switch (currentPass) {
                case 0:
                  table[count++] = decoded;
                  // Advances past the chunk and reads the next length character; when the text is
                  // used up, the finished table is published to strings.
                  if ((position += chunkLength) < encodedLength) {
                    chunkLength = encoded.charAt(position);
                    break;
                  }
                  strings = table;
                  break decode;
                default:
                  table[count++] = decoded;
                  if ((position += chunkLength) < encodedLength) {
                    chunkLength = encoded.charAt(position);
                    continue decode;
                  }
                  // The end of the first pass switches to the second encoded text, with a chunk
                  // length of 32 and position reset so the increment below lands on 0.
                  encoded = "";
                  encodedLength = ""
                      .length();
                  chunkLength = ' ';
                  position = -1;
                  break;
              }
              // The second pass stays inside the middle loop; only the first pass restarts the
              // outer loop.
              key = 110;
              position++;
              chunk = encoded.substring(position, position + chunkLength);
              pass = 0;
              break;
            }
            checkEnd = 0;
            continue;
          }
          int operand = keyValue;
          char[] target = buffer;
          int targetIndex = index;
          while (true) {
            char[] targetRef = target;
            int slot = targetIndex;
            int mask = operand;
            char current = target[targetIndex];
            int salt;
            // The salt repeats every seven characters, so characters at index 0 and 7 share salt
            // 62.
            switch (index % 7) {
              case 0:
                salt = 62;
                break;
              case 1:
                salt = 21;
                break;
              case 2:
                salt = 72;
                break;
              case 3:
                salt = 125;
                break;
              case 4:
                salt = 97;
                break;
              case 5:
                salt = 87;
                break;
              default:
                salt = 8;
                break;
            }
            // Each character is XORed with the key combined with its position salt.
            targetRef[slot] = (char) (current ^ (mask ^ salt));
            index++;
            // The key is never zero here, so control always returns to the end check after each
            // character.
            if (keyValue != 0) {
              checkEnd = 1;
              break;
            }
            operand = keyValue;
            target = buffer;
            targetIndex = keyValue;
          }
        }
      }
    }
  }

    /**
     * Returns the field itself. After rebuildGeometry this is a fixed-size Arrays.asList view, so
     * callers cannot add or remove points.
     */
    @Override
    public List<Vector3> getOutlinePoints()
  {
    return outlinePoints;
  }

    /**
     * Returns the field itself, which is null after clearShapes until a rebuild runs with a curve
     * present.
     */
    @Override
    public List<Vector3> getCurvePoints()
  {
    return curvePoints;
  }

  /**
   * Both constructors set mode to 1; resetToSelection later copies mode into savedMode.
   */
  public SegmentGraphic() {
    this.mode = 1;
  }

  public SegmentGraphic(Environment2 paramEnvironment2, ConnectionConfig paramConnectionConfig) {
    super(paramEnvironment2, paramConnectionConfig);
    this.mode = 1;
  }

    @Override
    public int getKind()
  {
    return KIND_ID;
  }

    @Override
    @Localized
    public String getTypeName()
  {
    return strings[59];
  }

    @Override
    @Localized
    public String getDescription()
  {
    // Formats table entry 34 with an empty argument array.
    return Messages.format(strings[34], new Object[0]);
  }

  /**
   * Expects the base anchor to hold an Exporter under table entry 19. It overwrites that
   * exporter's bounds and grid settings from Settings3, and the grid is enabled only when
   * hasGrid() is true.
   */
  @Override
  public Anchor buildProperties(String paramString, Anchor paramAnchor) {
    Anchor localAnchor = super.buildProperties(paramString, paramAnchor);
    Exporter exporter = (Exporter)localAnchor.get(strings[19]);
    exporter.setMinX(Settings3.exportMinX);
    exporter.setMaxX(Settings3.exportMaxX);
    exporter.setMinY(Settings3.exportMinY);
    exporter.setMaxY(Settings3.exportMaxY);
    exporter.offset = 0.0D;
    exporter.enabled = false;
    exporter.trimmed = true;
    exporter.precision = 3;
    exporter.style = Style.STANDARD;
    exporter.gridOn = (hasGrid() ? Settings3.gridEnabled : false);
    exporter.gridStepValue = Settings3.gridStep;
    exporter.gridSizeValue = Settings3.gridSize;
    exporter.gridColorValue = Settings3.gridColor;
    return localAnchor;
  }

    /**
     * Runs before rebuildGeometry in both load paths. Without stored properties it stops after the
     * base call and leaves firstShape as it was.
     */
    @Override
    public void configure(Reporter paramReporter)
  {
    super.configure(paramReporter);

    if (this.storedProps == null) {
      return;
    }
    String str = (String)this.storedProps.get(strings[53]);
    // Applies the stored name only when the item has none, so a name the user has set is never
    // overwritten.
    if ((getName() == null) || (getName().isEmpty())) {
      applyName(str, false);
    }
    if (getSourceShape() == null) {
      return;
    }

    // Replaces any earlier firstShape on every call, so repeated configure calls leave exactly one
    // marker sphere.
    this.firstShape = new Sphere(null, getDocument());
    this.firstShape.setTolerance(0.05D, false);
    this.firstShape.setCenter(getCenter(), false);
    this.firstShape.setRadius(0.5F, false);
    this.firstShape.refresh();
  }

    @Override
    public Anchor createState()
  {
    Anchor localAnchor = new Anchor();
    // Passes -1 together with the current title, both curves, the size and the document to saveTo,
    // which fills the new anchor.
    saveTo(localAnchor, -1, getTitle(), this.baseCurve, this.width, this.height, this.curve, getDocument());
    return localAnchor;
  }

    /**
     * Drags the curve position using two rays intersected with a sphere. It returns false, without
     * moving anything, when there is no curve, no property bag, or either ray misses.
     */
    @Override
    public boolean pickAt(SessionState2 paramSessionState2, Filter paramFilter, PointerInput paramPointerInput, int paramInt1, int paramInt2, Camera paramCamera, boolean paramBoolean, Document2 paramDocument2)
  {
    boolean bool = false;
    if (this.curve == null) {
      return bool;
    }
    Anchor localAnchor = paramSessionState2 != null ? paramSessionState2.getPropertyBag() : null;

    if (localAnchor == null) {
      return bool;
    }
    FrameBuilder localFrameBuilder = new FrameBuilder(paramFilter);
    // Outside orbit mode, the starting curve data is cached in the session bag under table entry
    // 23. Later drag steps in the same session therefore reuse one start state instead of the
    // curve as already moved.
    CurveData localCurveData = localFrameBuilder.isOrbitAvailable() ? localFrameBuilder.createFrame(this) : (CurveData)localAnchor.get(strings[23]);

    if (localCurveData == null) {
      localCurveData = new CurveData(this.curve);
      localAnchor.put(strings[23], localCurveData);
    }

    PickContext localPickContext = new PickContext(paramFilter, new Range(paramInt1, paramInt2), 
      new Range(paramPointerInput.minValue, paramPointerInput.maxValue), getDocument());

    Camera localCamera1 = localPickContext.getFrom();
    Camera localCamera2 = localPickContext.getTo();

    // The "to" ray is tested with the near tolerance and the "from" ray with the far tolerance,
    // both against the same origin and radius.
    Camera localCamera3 = Geometry2.intersect(localCurveData.getOrigin(), localCurveData.getRadius(), localCamera2, localPickContext.nearTolerance);
    if (localCamera3 == null) {
      return bool;
    }
    Camera localCamera4 = Geometry2.intersect(localCurveData.getOrigin(), localCurveData.getRadius(), localCamera1, localPickContext.farTolerance);
    if (localCamera4 == null) {
      return bool;
    }

    // The new position is built from the second hit, offset by the difference between the two hits
    // as Geometry2 computes it.
    this.curve.setPosition((Tuple3d) Geometry2.offset((Point3) localCamera4, (Displacement) Geometry2.subtract((Point3) localCamera4, (Point3) localCamera3)));

    boolean bool1 = true;
    if (bool1) {
      // Labels and bounds are updated before the geometry rebuild, so the rebuild sees the new
      // position.
      updateLabels();
      recomputeBounds();
      rebuildGeometry();
    }
    return bool1;
  }

    /**
     * Without baseCurve nothing is resampled and the old lists remain. Without curve only the
     * outline is refreshed, and notifyChanged is not reached.
     */
    @Override
    public void rebuildGeometry()
  {
    super.rebuildGeometry();

    if (this.baseCurve == null) {
      return;
    }
    this.outlinePoints = Arrays.asList(ArcFactory.sample(this.baseCurve, 0.05D, 32));

    if (this.curve == null) {
      return;
    }
    // The handle list is rebuilt with exactly one entry, the curve position.
    this.handles = new ArrayList();
    this.handles.add(this.curve.getPosition());
    this.dirty = true;
    this.curvePoints = Arrays.asList(ArcFactory.sample(this.curve, 0.05D, 32));

    if (this.secondShape == null) {
      this.secondShape = new Sphere(null, getDocument());
    }
    this.secondShape.setTolerance(0.05D, false);
    this.secondShape.setCenter((Point3) this.curve.getPosition(), false);
    this.secondShape.setRadius(0.5F, false);
    this.secondShape.refresh();

    // The extent is ten percent larger than the larger side; for example, width 4 and height 2.5
    // give 1.1 × 4 = 4.4.
    this.extent = (1.1F * (float)Math.max(this.width, this.height));
    notifyChanged();
  }

    @Override
    public void addToScene(BranchGroup paramBranchGroup, Filter paramFilter, SceneContext paramsceneContext)
  {
    // Guides follow Settings3.showGuides. Selection and hover state are kept and labels are
    // included, because the fifth and sixth flags are false.
    addGeometry(paramBranchGroup, paramFilter, Settings3.showGuides, true, true, true, false, false, true);
    paintOverlayGroup(paramBranchGroup, paramFilter);
  }

  /**
   * Returns true when at least one node was added. The fifth flag suppresses selection and hover
   * state, the sixth suppresses the label, and the seventh is passed on to the appearance lookups.
   */
  private boolean addGeometry(BranchGroup paramBranchGroup, Filter paramFilter, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, boolean paramBoolean4, boolean paramBoolean5, boolean paramBoolean6, boolean paramBoolean7)
  {
    int i = Flags.fastPath() ? 1 : 0;

    boolean bool1 = !paramBoolean5 ? isSelected() : false;

    boolean bool2 = !paramBoolean5 ? isHovered() : false;

    String str2 = (!paramBoolean6) && (paramFilter != null) ? labelFor(paramFilter.getView()) : "";

    if (this.baseCurve == null) return false;
    boolean bool3 = false;

    SelectionState localSelectionState = SelectionState.UNSELECTED;

    // A selected state is kept on the fast path. Otherwise hover overrides it, so an item that is
    // both selected and hovered ends up HOVERED.
    pickState: {
      if (bool1) {
        localSelectionState = SelectionState.SELECTED;

        if (i != 0)
          break pickState;
      }
      if (bool2) {
        localSelectionState = SelectionState.HOVERED;
      }
    }
    String str1 = strings[42];
    // The appearance key switches to table entry 46 when exactly one item is selected.
    if (countSelected(true) == 1) {
      str1 = strings[46];
    }
    // The line colour always comes from the unselected base appearance, so only width and extra
    // nodes change with selection.
    Color localColor1 = AppearanceFactory.getAppearanceFor(Filter.baseAppearance(SelectionState.UNSELECTED, false, str1, null, paramFilter));

    Appearance localAppearance;

    if (this.curve != null) {
      if (bool1)
      {
        // The line width is taken from the selected appearance, falling back to 3.0 when that
        // appearance has no line attributes.
        LineAttributes localLineAttributes = Filter.appearanceFor(localSelectionState, str1, str2, false, null, getHighlightColor(), paramFilter, false).getLineAttributes();

        float f = localLineAttributes != null ? localLineAttributes.getLineWidth() : 3.0F;

        Shape3D localShape3D = LinePainter.createLine(this.curvePoints, true, isClosed(), 0.0F, AppearanceFactory.colorToRgb2(localColor1), f, 0);

        if (localShape3D != null) {
          // The capability is set before the shape is added because Java 3D rejects capability
          // changes once a node is live or compiled.
          localShape3D.setCapability(12);
          paramBranchGroup.addChild(localShape3D);
          bool3 = true;

          // On the fast path a selected item shows only its line, without the handle sphere.
          if (i == 0)
          {
            localAppearance = Filter.appearanceFor(localSelectionState, str1, str2, false, null, getHighlightColor(), paramFilter, paramBoolean7);

            paramBranchGroup.addChild(Bounds2.create(this.secondShape.getCenter(), this.secondShape.getTransform(false), localAppearance, isClosed(), null));

            bool3 = true;
          }
        }
      }
      else
      {
        // An unselected item shows only the sphere at the curve position, not the sampled line.
        // This relies on rebuildGeometry having created secondShape.
        localAppearance = Filter.appearanceFor(localSelectionState, str1, str2, false, null, getHighlightColor(), paramFilter, paramBoolean7);

        paramBranchGroup.addChild(Bounds2.create(this.secondShape.getCenter(), this.secondShape.getTransform(false), localAppearance, isClosed(), null));

        bool3 = true;
      }
    }

    if (paramBoolean1) {
      if (paramBoolean2) {
        Flags.drawAxes(paramBranchGroup, paramFilter, this.baseCurve, 0.03D, 1, strings[1], getHighlightColor(), bool1, bool2, str2);
      }

      // With no curve yet, the marker at the item centre is drawn instead. This relies on
      // configure having built firstShape.
      if (this.curve == null) {
        localAppearance = Filter.appearanceFor(localSelectionState, strings[25], str2, false, null, getHighlightColor(), paramFilter, paramBoolean7);

        paramBranchGroup.addChild(Bounds2.create(this.firstShape.getCenter(), this.firstShape.getTransform(false), localAppearance, isClosed(), null));
      }

      String str3 = strings[11];
      boolean bool4 = false;

      // A selected or hovered item switches the outline to the highlighted style key.
      if ((bool1) || (bool2)) {
        str3 = strings[9];
        bool4 = true;
      }

      LinePainter.paint(paramBranchGroup, this.outlinePoints, getHighlightColor(), str3, true, true, 0.0F, bool4, paramFilter, bool1, bool2, false, str2);

      bool3 = true;
    }

    return bool3;
  }

    /**
     * paintBase runs first and paintTop last, so the outline is painted between them. The outline
     * uses the vertex highlight colour when the pointer is near the item.
     */
    @Override
    public void paintOverlay(Filter paramFilter, Graphics2D paramGraphics2D)
  {
    paintBase(paramFilter, paramGraphics2D);
    SessionState2 localSessionState2 = SessionState2.current();
    Color localColor1 = Filter.colorFor(SelectionState.SELECTED_VERTEX, "", getHighlightColor(), null, paramFilter);
    Color localColor2 = Color.DARK_GRAY;
    Filter.colorFor(SelectionState.UNSELECTED, "", getHighlightColor(), null, paramFilter);
    FrameBuilder localFrameBuilder = new FrameBuilder(paramFilter);

    boolean bool = pickNear(paramFilter.getView(), false, true);

    localFrameBuilder.isOrbitAvailable();

    Color localColor3 = localColor2;
    Color localColor4 = Color.WHITE;

    if (bool) {
      localColor4 = getHighlightColor();
      localColor3 = localColor1;
    }

    if (!localSessionState2.quiet) {
      // Markers are size 12 for variant 0 and 6 for any other variant; nothing is drawn while the
      // session is quiet.
      Drawer.draw(getOutline(), getVariant() == 0 ? 12 : 6, paramFilter, paramGraphics2D, localColor4, localColor3, true, true, AppearanceFactory.markerStyle);
    }
    paintTop(paramFilter, paramGraphics2D);
  }

    @Override
    public List<String> getInfoLines()
  {
    List localList = super.getInfoLines();

    // Adds one line, made of table entry 12 followed by curve.describe(), only when a curve
    // exists.
    if (this.curve != null) {
      String str = this.curve.describe();

      localList.add(strings[12] + str);
    }
    return localList;
  }

    @Override
    public void readLines(List<String> paramList, Album paramAlbum)
  {
    boolean bool = Flags.legacy();

    super.readLines(paramList, paramAlbum);
    Iterator localIterator = paramList.iterator();
    // with the legacy flag set, the first pass does not check hasNext
    boolean skipCheck = bool;
    while (skipCheck || localIterator.hasNext()) {
      skipCheck = false;
      String str1 = (String)localIterator.next();

      // String.split treats the separator as a regular expression. Only lines that split into
      // exactly two parts carry a value, so a line with three parts is read with an empty value.
      String[] arrayOfString = str1.split(strings[33]);
      String str2 = arrayOfString[0];
      String str3 = "";

      if (arrayOfString.length == 2) {
        str3 = arrayOfString[1];
        // In legacy mode the value is always blanked, so a matching key parses an empty string.
        if (bool) {
          str3 = "";
        }
      }
      // The switch on hashCode is followed by equals, so a different key with the same hash is
      // ignored. Each matching line replaces curve, so the last one wins.
      switch (str2.hashCode())
      {
      case 1513131974:
        if (str2.equals(strings[28])) {
          this.curve = new CurveData();
          this.curve.parse(str3.trim());
        }
        break;
      }
    }

    // configure runs first so that firstShape exists before the rebuild and the appearance update.
    configure(null);
    rebuildGeometry();
    updateAppearance();
  }

    /**
     * Absolute values are compared but the signed value is returned; for example, -0.2 and 0.3
     * give -0.2. The result is infinity when neither sphere exists.
     */
    @Override
    public double distanceTo(double paramDouble1, double paramDouble2, double paramDouble3)
  {
    double d = (1.0D / 0.0D);

    if (this.firstShape != null) {
      double d1 = this.firstShape.distanceTo(paramDouble1, paramDouble2, paramDouble3);

      if (Math.abs(d1) < Math.abs(d)) {
        d = d1;
      }
    }

    if (this.secondShape != null) {
      double d2 = this.secondShape.distanceTo(paramDouble1, paramDouble2, paramDouble3);

      if (Math.abs(d2) < Math.abs(d)) {
        d = d2;
      }
    }

    return d;
  }

    /**
     * Merges only valid sphere bounds, and returns an empty IndexResult when neither sphere
     * contributes.
     */
    @Override
    public IndexResult getBounds()
  {
    IndexResult localIndexResult = new IndexResult();
    IndexResult localIndexResult1;
    if (this.firstShape != null) {
      localIndexResult1 = this.firstShape.getBounds();
      if (IndexResult.isValid(localIndexResult1)) {
        localIndexResult.merge(localIndexResult1);
      }
    }
    if (this.secondShape != null) {
      localIndexResult1 = this.secondShape.getBounds();
      if (IndexResult.isValid(localIndexResult1)) {
        localIndexResult.merge(localIndexResult1);
      }
    }
    return localIndexResult;
  }

    /**
     * Prefers the curve sphere over the centre sphere, and returns null when neither exists.
     */
    @Override
    public List<Camera> getNearbyPoints(Camera paramCamera)
  {
    if (this.secondShape != null)
      return this.secondShape.getNearbyPoints(paramCamera);
    if (this.firstShape != null) {
      return this.firstShape.getNearbyPoints(paramCamera);
    }
    return null;
  }

    /**
     * Checks seven qualified names in a fixed order and returns the first level other than 1; it
     * returns 1 only if all seven report 1.
     */
    @Override
    public int getSupportLevel()
  {
    int i = levelOf(StationName.qualify(strings[44]));

    if (i != 1) {
      return i;
    }
    i = levelOf(StationName.qualify(strings[17]));

    if (i != 1) {
      return i;
    }
    i = levelOf(StationName.qualify(strings[24]));

    if (i != 1) {
      return i;
    }
    i = levelOf(StationName.qualify(strings[37]));

    if (i != 1) {
      return i;
    }
    i = levelOf(StationName.qualify(strings[20]));

    if (i != 1) {
      return i;
    }
    i = levelOf(StationName.qualify(strings[2]));

    if (i != 1) {
      return i;
    }
    i = levelOf(StationName.qualify(strings[16]));

    if (i != 1) {
      return i;
    }
    return 1;
  }

    @Override
    public boolean resetToSelection()
  {
    // With stored properties the stored curve is the source, otherwise baseCurve; the method
    // returns false when that source is null.
    CurveData localCurveData = this.storedProps != null ? getStoredCurve() : this.baseCurve;

    if (localCurveData == null) {
      return false;
    }
    this.curve = new CurveData(localCurveData);
    this.dirty = true;
    rebuildGeometry();
    // mode is saved only after the rebuild has succeeded.
    this.savedMode = this.mode;
    setDirty(true);
    return true;
  }

    @Override
    public int pickHandle(int paramInt1, int paramInt2, Filter paramFilter, Camera paramCamera, double paramDouble)
  {
    if ((this.curve == null) || (getDocument() == null)) {
      return -1;
    }
    Camera localCamera = new Camera(this.curve.getOrigin());

    // The camera's coordinates are read after this call, so the transform is expected to update
    // the camera passed in.
    getDocument().transformPoint(localCamera, false);

    double d = Locator.screenDistance(paramInt1, paramInt2, 
      localCamera.x, localCamera.y, localCamera.z, paramFilter, paramDouble);

    // There is only one handle: index 0 is returned when the screen distance is finite, and -1
    // otherwise.
    return d != (1.0D / 0.0D) ? 0 : -1;
  }

    @Override
    public Anchor saveState()
  {
    Anchor localAnchor = super.saveState();
    // Saves a new CurveData built from the current curve under table entry 4, alongside the base
    // state.
    localAnchor.put(strings[4], new CurveData(this.curve));
    return localAnchor;
  }

    /**
     * Projects the recorded start origin, not the current position, so repeated calls during a
     * drag do not build on each other. It needs the matrix, the record, a curve, start data under
     * table entry 23, and an owner.
     */
    @Override
    public void applyTransform(Record paramRecord, Matrix2 paramMatrix2)
  {
    if ((paramMatrix2 == null) || (paramRecord == null) || 
      (this.curve == null)) {
      return;
    }
    CurveData localCurveData = (CurveData)paramRecord.get(strings[23]);
    if (localCurveData == null) {
      return;
    }
    StateObject localStateObject = paramRecord.getOwner();
    int i = 0;

    if (localStateObject == null) {
      return;
    }
    this.curve.setPosition((Tuple3d) Projector.project(localCurveData.getOrigin(), paramMatrix2));
    i = 1;

    if (i != 0) {
      // Bounds are recomputed and geometry rebuilt before the labels here, whereas pickAt updates
      // labels first.
      recomputeBounds();
      rebuildGeometry();
      updateLabels();
    }
  }

    /**
     * After the base data, writes a presence flag and then, only when true, the curve matrix.
     * readData reads them back in this same order.
     */
    @Override
    public void writeData(@NotNull DataSink paramDataSink)
  {
    try {
      super.writeData(paramDataSink);
      try {
        DataOutputStream localDataOutputStream = paramDataSink.getStream();
        boolean bool = false;

        try {
          bool = this.curve != null;
        }
        catch (Exception localException2) {
          throw unwrap(localException2);
        }
        localDataOutputStream.writeBoolean(bool);
        if (bool) {
          Angles.write(this.curve.toMatrix(), localDataOutputStream);
        }
      }
      catch (Exception localException1)
      {
        // Failures are logged. Only IOException escapes, wrapped as UncheckedIOException; other
        // exceptions stop here.
        Log2.logger.error(Log2.format(localException1));
        if (localException1 instanceof java.io.IOException io) throw new java.io.UncheckedIOException(io);
      }
    } catch (Throwable localThrowable) {
      // The outer catch rethrows anything that reaches it, including the wrapped IOException,
      // unchanged through the generic rethrow helper.
      throw rethrow(localThrowable);
    }
  }

  @Override
  public boolean readData(DataInputStream paramDataInputStream, String paramString1, String paramString2)
  {
    try {
      String str;
      try {
        super.readData(paramDataInputStream, paramString1, paramString2);
      }
      catch (Exception localException1)
      {
        throw unwrap(localException1);
      }
      str = paramString1 != null ? paramString1 : strings[35];
      str.trim().toLowerCase();

      try {
        // A false flag leaves the current curve untouched rather than clearing it.
        boolean bool = paramDataInputStream.readBoolean();

        if (bool) {
          Matrix4 localMatrix4 = Angles.read(paramDataInputStream, false);
          this.curve = new CurveData(localMatrix4);
        }
        // Same order as readLines: configure, rebuild, then appearance, followed by success.
        configure(null);
        rebuildGeometry();
        updateAppearance();
        return true;
      }
      catch (Exception localException2) {
        // Read failures are logged at debug level and reported as false, not thrown.
        Log2.logger.debug(Log2.format(localException2));
      }
      return false;
    } catch (Throwable localThrowable) {
      throw rethrow(localThrowable);
    }
  }

    @Override
    public Vector3 getCenterCurve()
  {
    if (this.curve == null) {
      return null;
    }
    return this.curve.getPosition();
  }

    @Override
    public Map<ImportStep, String> getAxisLabels()
  {
    // Adds twelve labels: three for the centre and nine for the three direction vectors.
    Map localMap = super.getAxisLabels();
    localMap.put(CenterField.CENTER_X, strings[45]);
    localMap.put(CenterField.CENTER_Y, strings[10]);
    localMap.put(CenterField.CENTER_Z, strings[57]);
    localMap.put(DirectionField.DIR_X_X, strings[32]);
    localMap.put(DirectionField.DIR_X_Y, strings[55]);
    localMap.put(DirectionField.DIR_X_Z, strings[18]);
    localMap.put(DirectionField.DIR_Y_X, strings[39]);
    localMap.put(DirectionField.DIR_Y_Y, strings[54]);
    localMap.put(DirectionField.DIR_Y_Z, strings[26]);
    localMap.put(DirectionField.DIR_Z_X, strings[40]);
    localMap.put(DirectionField.DIR_Z_Y, strings[27]);
    localMap.put(DirectionField.DIR_Z_Z, strings[5]);
    return localMap;
  }

    @Override
    public Map<ImportStep, String> getAxisValues()
  {
    Map localMap = super.getAxisValues();
    if (this.curve != null) {
      Vector3 localVector3 = this.curve.getPosition();
      ConnectionConfig localConnectionConfig = getDocument();
      Projection localProjection = App.instance().getProjection();

      // The position and each plane normal are converted with the document and the current
      // projection before formatting, so the values are in display coordinates.
      Camera localCamera = AppSettings.toCamera(localVector3.asCoordinate(), localConnectionConfig, localProjection);
      Plane localPlane1 = this.curve.getPlaneX();
      Plane localPlane2 = this.curve.getPlaneY();
      Plane localPlane3 = this.curve.getPlaneZ();
      Matrix m1 = AppSettings.toMatrix(localPlane1.getNormal(), localConnectionConfig, localProjection);
      Matrix m2 = AppSettings.toMatrix(localPlane2.getNormal(), localConnectionConfig, localProjection);
      Matrix m3 = AppSettings.toMatrix(localPlane3.getNormal(), localConnectionConfig, localProjection);

      ExportUtils.putFormattedValue(CenterField.CENTER_X, Double.valueOf(localCamera.x), localMap);
      ExportUtils.putFormattedValue(CenterField.CENTER_Y, Double.valueOf(localCamera.y), localMap);
      ExportUtils.putFormattedValue(CenterField.CENTER_Z, Double.valueOf(localCamera.z), localMap);

      ExportUtils.putFormattedValue(DirectionField.DIR_X_X, Double.valueOf(m1.x), localMap);
      ExportUtils.putFormattedValue(DirectionField.DIR_X_Y, Double.valueOf(m1.y), localMap);
      ExportUtils.putFormattedValue(DirectionField.DIR_X_Z, Double.valueOf(m1.z), localMap);

      ExportUtils.putFormattedValue(DirectionField.DIR_Y_X, Double.valueOf(m2.x), localMap);
      ExportUtils.putFormattedValue(DirectionField.DIR_Y_Y, Double.valueOf(m2.y), localMap);
      ExportUtils.putFormattedValue(DirectionField.DIR_Y_Z, Double.valueOf(m2.z), localMap);

      ExportUtils.putFormattedValue(DirectionField.DIR_Z_X, Double.valueOf(m3.x), localMap);
      ExportUtils.putFormattedValue(DirectionField.DIR_Z_Y, Double.valueOf(m3.y), localMap);
      ExportUtils.putFormattedValue(DirectionField.DIR_Z_Z, Double.valueOf(m3.z), localMap);
    }

    return localMap;
  }

    @Override
    public boolean snapToSurface()
  {
    // Snaps only when the item is ready and has a curve, and only when the hit lies within 0.01 of
    // the origin.
    if (!isReady()) return false;

    if (this.curve == null) {
      return false;
    }
    int i = 0;

    Intersection localIntersection = Intersection.find(this.curve.getOrigin(), getDocument(), 0.1D, AppContext4.getTolerance(), 2, null, false, 0, true, true);

    if ((localIntersection != null) && (localIntersection.point != null) && (localIntersection.distance < 0.01D))
    {
      // The curve is replaced by one that passes through the hit point. Its position is then set
      // from the curve parameter at the hit, applied along the third axis only.
      this.curve = this.curve.withPoint(this.curve.getOrigin(), localIntersection.point);

      double d = this.curve.getParameter(localIntersection.parameter);

      this.curve.setPosition((Tuple3d) this.curve.scaled(0.0D, 0.0D, d));

      i = 1;
    }

    if (i == 0) {
      return false;
    }
    recomputeBounds();
    rebuildGeometry();
    return true;
  }

  @Override
  public Stream<ImportStep> getExtraProperties()
  {
    // The base properties come first, followed by every ExtraField value.
    return Stream.concat(super.getExtraProperties(), Stream.of(ExtraField.values()));
  }

    @Override
    public Object getProperty(ImportStep paramImportStep)
  {
    // Steps that are not direction fields go to the base class. Every direction field reaches the
    // default branch, which logs an error and returns null.
    DirectionField localDirectionField = paramImportStep.castTo(DirectionField.class);
    if (localDirectionField == null) return super.getProperty(paramImportStep);
    switch (localDirectionField) {
    default:
      Log2.logger.error(strings[49] + 
        getClass().getSimpleName() + 
        strings[8] + 
        String.valueOf(paramImportStep) + 
        "");
    }
    return null;
  }

    @Override
    public boolean setProperty(ImportStep paramImportStep, Object paramObject, boolean paramBoolean)
  {
    // As in getProperty, every direction field is logged as an error and reported as not set.
    DirectionField localDirectionField = paramImportStep.castTo(DirectionField.class);
    if (localDirectionField == null) return super.setProperty(paramImportStep, paramObject, paramBoolean);
    switch (localDirectionField) {
    default:
      Log2.logger.error(strings[7] + 
        getClass().getSimpleName() + 
        strings[47] + 
        String.valueOf(paramImportStep) + 
        "");
    }
    return false;
  }

    @Override
    public List<Pair<String, String>> getProperties(String paramString)
  {
    // Produces thirteen pairs: the subtitle, two looked-up keys, the minimum and maximum, and
    // eight formatted keys.
    List localList1 = new ArrayList();
    localList1.add(new Pair(strings[56], getSubtitle()));

    List localList2 = new ArrayList();
    boolean bool = Flags.legacy();
    localList2.add(strings[15]);
    localList2.add(strings[31]);

    Iterator localIterator = localList2.iterator();
    // with the legacy flag set, the first pass does not check hasNext
    boolean skipCheck = bool;
    while (skipCheck || localIterator.hasNext()) {
      skipCheck = false;
      String str2 = (String)localIterator.next();

      String str1 = valueForKey(str2);

      // A missing value is shown as an empty string rather than null.
      localList1.add(new Pair(str2, str1 != null ? str1 : ""));
    }
    localList1.add(new Pair(strings[38], getMinValue()));
    localList1.add(new Pair(strings[29], getMaxValue()));

    localList1.add(new Pair(strings[52], formatKey(strings[58])));

    localList1.add(new Pair(strings[0], formatKey(strings[41])));

    localList1.add(new Pair(strings[48], formatKey(strings[3])));

    localList1.add(new Pair(strings[51], formatKey(strings[13])));

    localList1.add(new Pair(strings[50], formatKey(strings[14])));

    localList1.add(new Pair(strings[43], formatKey(strings[30])));

    localList1.add(new Pair(strings[36], formatKey(strings[22])));

    localList1.add(new Pair(strings[21], formatKey(strings[6])));

    return localList1;
  }

    @Override
    public Hit pickNearest(Camera paramCamera, Matrix paramMatrix)
  {
    // Returns null when the geometry is invalid. Otherwise the hit nearer to the camera wins, and
    // on a tie the centre sphere is kept because the comparison is strict.
    if (!isGeometryValid()) {
      return null;
    }
    Hit localHit1 = null;

    if (this.firstShape != null) {
      Hit localHit2 = this.firstShape.pickNearest(paramCamera, paramMatrix);

      if ((localHit2 != null) && ((localHit1 == null) || (Geometry2.distance((Point3) paramCamera, (Point3) localHit2.getPoint()) < Geometry2.distance((Point3) paramCamera, (Point3) localHit1.getPoint())))) {
        localHit1 = localHit2;
      }
    }

    if (this.secondShape != null) {
      Hit localHit3 = this.secondShape.pickNearest(paramCamera, paramMatrix);

      if ((localHit3 != null) && ((localHit1 == null) || (Geometry2.distance((Point3) paramCamera, (Point3) localHit3.getPoint()) < Geometry2.distance((Point3) paramCamera, (Point3) localHit1.getPoint()))))
      {
        localHit1 = localHit3;
      }
    }
    return localHit1;
  }

    @Override
    public void clearShapes(boolean paramBoolean)
  {
    // firstShape is kept, so the centre marker can still be picked and measured after the curve is
    // cleared.
    this.secondShape = null;
    this.curvePoints = null;

    this.curve = null;
    super.clearShapes(paramBoolean);
  }

  /**
   * Returns its argument unchanged; callers throw the result.
   */
  private static Throwable unwrap(Throwable paramThrowable)
  {
    return paramThrowable;
  }

  // Throws any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable paramThrowable) throws T
  {
    // The cast to T is erased at runtime, so the original throwable propagates unchanged. The
    // RuntimeException return type only lets callers write throw rethrow(...).
    throw (T) paramThrowable;
  }
}
