/*
 * Node of a layer tree, holding per-node properties, display settings and a file path from which a
 * layer is loaded on first request. addChild links each child back to its parent, and toElement
 * walks the children recursively to build XML. getLayer caches the loaded layer behind a one-shot
 * loading flag; render and getBounds both build on that layer's envelope. A static base path is
 * shared by every node.
 */
package unnamed;

import annotations.Exported;
import annotations.NonNull;
import geometry.Point3d;
import geometry.Transform;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * LayerNode is used to create a layer tree
 */

public class LayerNode implements Labelled {
  /**
   * Backing store for getProperty, getStringProperty and setProperty; each node has its own map.
   */
  private PropertyMap properties = new PropertyMap();
  private String name;
  private String title;
  private String description;
  private String filePath;
  private DataSource dataSource;
  private LayerNode parent;
  private List<LayerNode> children;
  /**
   * Set true at the first load attempt and never cleared here, so after a failed load getLayer
   * returns null without retrying.
   */
  private boolean loading;
  /**
   * Cached result of loadLayer; getLayer returns it directly once set.
   */
  private Bone layer;
  private boolean visible = true;
  private LengthUnit unit = LengthUnit.METRE;
  /**
   * Also selects the render anchor: with the default 3, render offsets from the envelope centre
   * instead of using it as is.
   */
  private long lineWidth = 3;
  private boolean hidden = false;
  private boolean exportable = true;
  /**
   * Static, so setBasePath and configure change it for all nodes at once.
   */
  private static String basePath = null;

  private static final String[] strings;

  static {
    String[] decoded = new String[5];
    // The first call returns the next free index, so the entries of the second call follow those
    // of the first in the same array.
    int count = unpack("", 38, 31, decoded, 0);
    unpack("", 8, 118, decoded, count);
    strings = decoded;
  }

  /**
   * Decodes the length-prefixed, XOR-masked chunks of {@code packed} into {@code target},
   * starting at {@code index}, and returns the index after the last decoded entry.
   */
  private static int unpack(String packed, int length, int key, String[] target, int index) {
    // The first chunk's length comes from the argument; each later chunk is preceded by one char
    // giving its length, and each char is XORed with key ^ mask(index within chunk).
    int pos = 0;
    while (true) {
      char[] chars = packed.substring(pos, pos + length).toCharArray();
      int n = 0;
      do {
        chars[n] ^= key ^ mask(n);
        n++;
      } while (n < chars.length);
      target[index++] = new String(chars).intern();
      pos += length;
      if (pos >= packed.length())
        return index;
      length = packed.charAt(pos++);
    }
  }

  /**
   * Per-position mask that repeats every seven characters.
   */
  private static int mask(int position) {
    switch (position % 7) {
      case 0:
        return 76;
      case 1:
        return 19;
      case 2:
        return 33;
      case 3:
        return 119;
      case 4:
        return 97;
      case 5:
        return 38;
      default:
        return 113;
    }
  }


  public PropertyMap getProperties() {
    return this.properties;
  }

  public Object getProperty(String path) {
    return this.properties.get(path);
  }

  public String getStringProperty(String path) {
    return this.properties.getString(path);
  }

  public void setProperty(String path, Object value) {
    this.properties.put(path, value);
  }

  public boolean isVisible() {
    return this.visible;
  }

  public void setVisible(final boolean visible) {
    this.visible = visible;
  }

  public void setUnit(LengthUnit unit) {
    this.unit = unit;
  }

  public LengthUnit getUnit() {
    return this.unit;
  }

  /**
   * Scale factor of the current unit, passed to render as the layer scale.
   */
  public double getUnitScale() {
    return unit.getFactor();
  }

  public long getLineWidth() {
    return this.lineWidth;
  }

  public void setLineWidth(long lineWidth) {
    this.lineWidth = lineWidth;
  }

  public boolean isHidden() {
    return this.hidden;
  }

  public boolean isExportable() {
    return exportable;
  }

  public DataSource getDataSource() {
    return this.dataSource;
  }

  public String getPathName(boolean addOwnName) {
    String ownName = addOwnName ? (this.title != null ? this.title : "") : "";

    // Titles are joined with no separator, and a null title counts as empty: for root "A" with
    // child "B", child.getPathName(true) is "A" + "B" = "AB", and child.getPathName(false) is just
    // "A".
    return this.parent == null ? ownName : parent.getPathName(true) + (addOwnName ? "" + ownName : "");
  }

  public Object lookup(String name) {
    return PropertyResolver.resolve(name,this);
  }

  @Exported
  public String getTypeLabel() {
    return strings[2];
  }

  public String getName2() {
    return this.name;
  }

  @Exported
  public String getTitle() {
    return this.title;
  }

  public String getDescription() {
    return this.description;
  }

  public String getFilePath() {
    return this.filePath;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setParent(LayerNode parent) {
    this.parent = parent;
    // The description is overwritten with the parent's name, or with an empty string when the
    // parent is null.
    setDescription(this.parent != null ? this.parent.name : "");
  }

  public boolean isLeaf() {
    // A node counts as a leaf both when the list was never created and when it is empty.
    return this.children == null || this.children.size() <= 0;
  }

  /**
   * Sets the title, not the name, and then notifies every listener of the data source, so
   * dataSource must be non-null here.
   */
  public void configure(String name, String filePath, boolean checkConfiguration) {
    this.title = name;
    this.filePath = filePath;
    LoadEvent position = new LoadEvent(this, null);
    for (NodeListener listener : this.dataSource.getListeners()) {
      listener.onLoad(position);
    }
    // When there is no current check, the shared base path is reset to empty for every node.
    if (Checks.current() == null) {
      setBasePath("");
    }
  }

  public LayerNode(DataSource dataSource) {
    this.dataSource = dataSource;
    this.children = null;
    this.parent = null;
  }

  public void clearChildren() {
    this.children = null;
  }

  public void addChild(LayerNode child) {
    if (this.children == null)
      this.children = new ArrayList<>();

    this.children.add(child);
    // Wiring the parent also replaces the child's description through setParent.
    child.setParent(this);
  }

  public boolean hasName(String name) {
    if (this.name == null)
      return false;
    // A null argument matches only an empty name; a node whose own name is null matches nothing.
    return name == null ? this.name.equals("") : this.name.equals(name);
  }

  @Override
  public XmlElement toElement(boolean addOwnTag) {
    XmlElement toReturn = new XmlElement();
    NodeElement nodeElement = new NodeElement(this);
    toReturn.add(nodeElement);

    if (this.children != null) {
      for (LayerNode child : this.children) {
        try {
          // Children are serialized without their own wrapping tag; a child that throws is logged
          // and skipped, so the remaining siblings are still included.
          XmlElement element = child.toElement(false);
          toReturn.add(element);
        } catch (Exception exception) {
          Log.logger.error(strings[4]);
          Log.logger.error(Log.stackTrace(exception));
        }
      }
    }
    if (addOwnTag)
      toReturn.wrap();

    return toReturn;
  }

  @Override
  public boolean exists2() {
    String fileName = getFilePath();
    // True only when a path is set and a file exists at it.
    final boolean b = fileName != null && (new File(fileName)).exists();
    return b;
  }

  @Override
  public boolean isCompatible(Labelled layerNode) {
    return layerNode instanceof LayerNode;
  }

  public boolean hasLayer() {
    return getLayer() != null;
  }

  public Bone getLayer() {
    if (this.layer != null)
      return this.layer;
    else {
        // Returns null while a load is running or after one has been tried, which prevents
        // repeated or re-entrant loads.
        if (this.loading)
          return null;
        else {
          return loadLayer();
        }
    }
  }

  private Bone loadLayer() {
    // Set before the checks, so even the early null returns count as an attempt.
    this.loading = true;
    if (this.filePath == null)
      return null;
    File importFile = new File(this.filePath);
    if (!importFile.exists())
      return null;
    AppConfig2 c = Session.getConfig();
    if (c == null)
      return null;
    Bone modelGroup = LayerFactory.create("");
    ItemRef modelGroupRef = new ItemRef(null);
    modelGroupRef.set(modelGroup);
    ImportItem item = new ImportItem(App2.getInstance(), importFile);
    // The import runs without dialogs, progress display, transforms, merging, selection, undo or
    // notification, and loads into modelGroupRef.
    item.setShowDialog(false);
    item.setShowProgress(false);
    item.setFlip(false, false, false);
    item.setMerge(false);
    item.setCenter(false);
    item.setScale(false);
    item.setRotate(false);
    item.setSelect(false);
    item.setTarget(modelGroupRef);
    item.setUndoable(false);
    item.setNotify(false);
    BaseItem baseItem = (BaseItem) item.getFormat();
    Log.logger.info(strings[1] + this.title + strings[3]);

    if (baseItem instanceof FileFormat) {
      FileFormat fileFormat = (FileFormat) baseItem;
      switch (fileFormat) {
        case MSZ:
          String p = item.getFile().getName();
          boolean caseSensitive = !p.toLowerCase().equalsIgnoreCase(p);
          item.setCaseSensitive(caseSensitive);
          break;
      }
    }
    layer = null;
    try {
      // An ExportException is logged and leaves layer null, so the method returns null.
      layer = item.load();
    } catch (ExportException exception) {
      Log.logger.error(strings[0]);
      Log.logger.error(Log.stackTrace(exception));
    }
    if (layer == null)
      return null;
    // The import target reference is detached before the layer is returned and cached.
    layer.setRef((ItemRef) null);
    return layer;
  }

  public Bone render(@NonNull AudioSource broadcastBuilder) {
    Point3d shapeCenter;
    // Assumes a loaded layer; a null result from getLayer fails at the envelope call.
    Bone layer = getLayer();
    Envelope envelope1 = layer.getEnvelope();
    if (!Envelope.isValid(envelope1))
      return null;

    // For example, with lineWidth 3, a visible node and an envelope sizeY of 4, the anchor is the
    // centre offset by 2 along Y; a hidden node uses half of sizeZ along Z instead; any value
    // other than 2 or 3 anchors at a new Point3d.
    switch ((int)lineWidth) {
      case 2:
        shapeCenter = envelope1.getCenter();
        break;
      case 3:
        shapeCenter = visible ? PointMath.offset(envelope1.getCenter(), PointMath.axisY(), 0.5 * envelope1.getSizeY()) :
                                            PointMath.offset(envelope1.getCenter(), PointMath.axisZ(), 0.5 * envelope1.getSizeZ());
        break;
      default:
        shapeCenter = new Point3d();
        break;
    }
    return broadcastBuilder.build(layer, !this.visible, getUnitScale(), shapeCenter, this.hidden, this.exportable);
  }

  public Envelope getBounds() {
    Bone modelGroup = getLayer();
    if (modelGroup == null)
      return null;
    Envelope envelope = modelGroup.getEnvelope();
    if (!Envelope.isValid(envelope))
      return null;
    // For a hidden node, the min and max corners are mapped through the root transform, and a new
    // envelope is rebuilt from the two mapped corners.
    if (!this.visible) {
      Transform cs = Angles.combine(new Transform[]{DefaultRoot.getTransform()});
      Point3d point3d = envelope.getMin();
      Point3d p1 = envelope.getMax();
      cs.transform(point3d);
      cs.transform(p1);
      envelope = new Envelope();
      envelope.include(point3d);
      envelope.include(p1);
    }
    return envelope;
  }

  /**
   * Static setter: the value applies to every LayerNode.
   */
  public static void setBasePath(String filePath) {
    basePath = filePath;
  }

  public static String getBasePath() {
    return basePath;
  }
}
