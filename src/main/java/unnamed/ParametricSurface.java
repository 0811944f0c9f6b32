package unnamed;

import geometry.AngleRange;
import geometry.Point3;
import geometry.Point3d;
import geometry.Transform;
import geometry.TranslationVector;
import geometry.Tuple3Base;
import geometry.Vector3;

import annotations.Exported;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class ParametricSurface extends Item {
   public static final int TYPE_ID = 3504;
   private static final float HANDLE_RATIO = 0.15F;
   public static final int SEGMENT_COUNT = 32;
   private static final String SUFFIX_KEY;
   private static final Map<String, String> KEEP_ALIASES;
   private static final Map<String, String> RENAME_ALIASES;
   public static final String KIND_PRIMARY;
   public static final String KIND_SECONDARY;
   private List<Point3> controlPoints = new ArrayList<>();
   private List<Point3> samplePoints = new ArrayList<>();
   private Region bounds;
   private double lengthU;
   private double lengthV;
   private BaseSolid displayShape = null;
   private String cachedName = null;
   private static final String[] stringTable;

   @Override
   public List<Point3> getCorners() {
      return this.controlPoints;
   }

   @Override
   public List<Point3> getSamplePoints() {
      return this.samplePoints;
   }

   public ParametricSurface() {
   }

   public ParametricSurface(App2 app, AppConfig2 config) {
      super(app, config);
   }

   @Override
   public void initialize(App2 app, AppConfig2 config) {
      super.initialize(app, config);
   }

   @Override
   public void applyImport(ExportSink sink) {
      super.applyImport(sink);
      if (this.importProperties != null) {
         this.displayShape = null;
         Point3d axisStart = this.referenceFrame.toWorld(0.0, 0.0, -this.depth);
         Point3d axisEnd = this.referenceFrame.toWorld(0.0, 0.0, 0.0);
         String kind = this.getOption(stringTable[97]);
         byte kindIndex = -1;
         switch(kind.hashCode()) {
            case 2223296:
               if (kind.equals(stringTable[122])) {
                  kindIndex = 0;
               }
         }

         switch(kindIndex) {
            case 0:
               this.displayShape = new SegmentBase(this, null, this.getConfig(), this);
               ((SegmentBase)this.displayShape).setBox(this.referenceFrame, -this.sizeX / 2.0, -this.sizeY / 2.0, -this.depth, this.sizeX / 2.0, this.sizeY / 2.0, 0.0);
               ((SegmentBase)this.displayShape).setFacesVisible(new boolean[]{false, false, true, true, true, true});
               this.displayShape.setVisible(true);
               this.controlPoints = this.referenceFrame.cornerPoints(0.0, 0.0, 0.0, this.sizeX, this.sizeY);
               this.bounds = new RectRegion(this.controlPoints.get(0), this.controlPoints.get(1), this.controlPoints.get(2));
               break;
            default:
               this.displayShape = new RangeMeasurement(this, null, this.getConfig(), this);
               ((RangeMeasurementBase)this.displayShape).setAxis(axisStart, axisEnd, 0.5 * this.sizeX);
               ((RangeMeasurementBase)this.displayShape).setCapsVisible(new boolean[2]);
               this.displayShape.refresh();
               this.displayShape.setVisible(true);
               this.controlPoints = Arrays.asList(ShapeFactory.circlePoints(this.referenceFrame, 0.5 * this.sizeX, 32));
               this.bounds = new PolygonRegion(this.controlPoints, false);
         }

         if (this.displayShape != null) {
            this.displayShape.setKind(stringTable[7]);
            this.displayShape.setAccentColor(Color.YELLOW);
            this.displayShape.setLabel(stringTable[6], false);
         }

         String name = (String)this.importProperties.get(stringTable[17]);
         if (this.getLabel() == null || "".equals(this.getLabel())) {
            this.setLabel(name, false);
         }

         this.cachedName = name;
      }
   }

   @Override
   public Placement createInfo() {
      Placement properties = new Placement();
      this.fillPlacement(properties, -1, this.getKind(), this.referenceFrame, this.sizeX, this.sizeY, this.surfaceFrame, this.getConfig());
      Item partner = Settings.getPartner(this);
      Measurements partnerFrame = partner != null ? partner.getFrame(1) : null;

      if (partnerFrame == null || this.surfaceFrame == null) {
         return properties;
      }

      Point3d from = this.isReversed() ? this.surfaceFrame.getOrigin() : partnerFrame.getOrigin();
      Point3d to = this.isReversed() ? partnerFrame.getOrigin() : this.surfaceFrame.getOrigin();
      Measurements reference = this.isReversed() ? this.referenceFrame : partner.referenceFrame;
      Vector3 offset = GeometryUtil.difference((Tuple3Base)from, (Tuple3Base)to);
      Vector3 localOffset = reference.toLocalVector(offset.x, offset.y, offset.z);
      double offsetX = Math.abs(localOffset.x);
      double offsetY = Math.abs(localOffset.y);
      properties.put(StationName.buildName(stringTable[5], -1, -1, false, false, false, false, false), Double.valueOf(offsetX));
      properties.put(StationName.buildName(stringTable[86], -1, -1, false, false, false, false, false), Double.valueOf(offsetY));
      return properties;
   }

   @Override
   public double computeSnapDistance() {
      if (this.surfaceFrame != null && this.referenceFrame != null) {
         Item partner = Settings.getPartner(this);
         if (partner == null) {
            return 0.0;
         } else {
            Measurements partnerFrame = partner != null ? partner.getFrame(1) : null;

            if (partnerFrame == null) {
               return 0.0;
            } else {
               Point3d from = this.isReversed() ? this.surfaceFrame.getOrigin() : partnerFrame.getOrigin();
               Point3d to = this.isReversed() ? partnerFrame.getOrigin() : this.surfaceFrame.getOrigin();
               Measurements reference = this.isReversed() ? this.referenceFrame : partner.referenceFrame;
               Vector3 offset = GeometryUtil.difference((Tuple3Base)from, (Tuple3Base)to);
               double gap = Math.abs(reference.toLocalVector(offset.x, offset.y, offset.z).z);
               return Math.min(Settings.snapFactor * gap, Settings.maxSnapDistance);
            }
         }
      } else {
         return 0.0;
      }
   }

   @Override
   public boolean canSelect(ToolRegistry registry, Selection selection) {
      return this.isLocked() ? false : true;
   }

   @Override
   public boolean drag(
      ToolRegistry registry, Selection selection, ActionEventArgs event, int x, int y, Point3d point, boolean snap, Record record
   ) {
      boolean changed = false;
      DialogDefaults defaults = new DialogDefaults(selection);
      int mode = defaults.mode;
      Measurements target = defaults.isEditMode() ? defaults.frameFor(this) : this.surfaceFrame;
      DragSegment drag = new DragSegment(selection, new AngleRange(x, y), new AngleRange(event.x, event.y), this.getConfig());
      Point3d start = drag.getStart();
      Point3d end = drag.getEnd();
      switch(mode) {
         case 2:
            String editKind = this.getOption(stringTable[97]);
            byte editKindIndex = -1;
            switch(editKind.hashCode()) {
               case 2223296:
                  if (editKind.equals(stringTable[122])) {
                     editKindIndex = 0;
                  }
            }

            switch(editKindIndex) {
               case 0:
                  changed = this.applyDrag(registry, target, start, end, false);
            }
            break;
         default:
            String kind = this.getOption(stringTable[97]);
            byte kindIndex = -1;
            switch(kind.hashCode()) {
               case 2223296:
                  if (kind.equals(stringTable[122])) {
                     kindIndex = 0;
                  }
            }

            switch(kindIndex) {
               case 0:
                  changed = this.applyDrag(registry, target, start, end, registry.getCurrentEvent() != null && registry.getCurrentEvent().modifierDown);
                  break;
               default:
                  changed = this.applyRadiusDrag(registry, target, start, end);
            }
      }

      if (changed) {
         this.notifyChanged();
         this.invalidate();
         this.rebuildPoints();
      }

      return changed;
   }

   @Override
   public TransformKind[] getHandles(Selection selection) {
      String kind = this.getOption(stringTable[97]);
      byte kindIndex = -1;
      switch(kind.hashCode()) {
         case 2223296:
            if (kind.equals(stringTable[122])) {
               kindIndex = 0;
            }
      }

      switch(kindIndex) {
         case 0:
            return super.getHandles(selection);
         default:
            return HandleSets.NONE;
      }
   }

   @Override
   public void rebuildPoints() {
      super.rebuildPoints();
      this.surfaceFrame = null;
      this.samplePoints = null;
      if (this.points != null && this.positioned) {
         Vector3 normal = PlaneFit.normal(this.points);
         Point3 center;
         Vector3 xAxis;
         Vector3 yAxis;
         String kind = this.getOption(stringTable[97]);
         byte kindIndex = -1;
         switch(kind.hashCode()) {
            case 2223296:
               if (kind.equals(stringTable[122])) {
                  kindIndex = 0;
               }
         }

         switch(kindIndex) {
            case 0:
               if (this.points.size() != 4) {
                  return;
               }

               this.lengthU = GeometryUtil.distance((Tuple3Base)this.points.get(0), (Tuple3Base)this.points.get(1));
               this.lengthV = GeometryUtil.distance((Tuple3Base)this.points.get(1), (Tuple3Base)this.points.get(2));
               center = GeometryUtil.midpoint(this.points.get(0), this.points.get(2));
               TranslationVector uDirection = GeometryUtil.direction(this.points.get(0), this.points.get(1));
               TranslationVector vDirection = GeometryUtil.direction(this.points.get(1), this.points.get(2));
               xAxis = GeometryUtil.cross(uDirection, normal, false);
               xAxis.normalize();
               yAxis = GeometryUtil.cross(vDirection, normal, false);
               yAxis.normalize();
               break;
            default:
               if (this.points.size() <= 2) {
                  return;
               }

               center = new Point3(CircleMath.circumcenter(this.points.get(0), this.points.get(1), this.points.get(2)));
               this.lengthU = 2.0 * GeometryUtil.distance(center, (Tuple3Base)this.points.get(0));
               this.lengthV = this.lengthU;
               xAxis = GeometryUtil.cross(this.referenceFrame.getXAxis(), normal, false);
               xAxis.normalize();
               yAxis = GeometryUtil.cross(this.referenceFrame.getYAxis(), normal, false);
               yAxis.normalize();
         }

         this.surfaceFrame = new Measurements();
         this.surfaceFrame.setOrigin((Tuple3f)center);
         this.surfaceFrame.setAxes(xAxis, yAxis, false, false);
         kind = this.getOption(stringTable[97]);
         kindIndex = -1;
         switch(kind.hashCode()) {
            case 2223296:
               if (kind.equals(stringTable[122])) {
                  kindIndex = 0;
               }
         }

         switch(kindIndex) {
            case 0:
               this.samplePoints = this.points;
               break;
            default:
               this.samplePoints = Arrays.asList(ShapeFactory.circlePoints(this.surfaceFrame, this.getLengthU() / 2.0, 32));
         }

         this.hitRadius = 0.15F * (float)Math.max(this.lengthU, this.lengthV);
         this.updateBounds();
      }
   }

   @Override
   public Document2 getShape() {
      return this.displayShape;
   }

   @Override
   public void buildScene(BranchGroup group, Selection selection, NodeEntry entry) {
      int detailLevel = this.countMatches(true);
      String layerKey = this.labelFor(selection.getTarget());
      DialogDefaults defaults = new DialogDefaults(selection);
      boolean highlighted = this.isHighlighted();
      boolean dimmed = this.isDimmed();
      if (defaults.isEditMode()) {
         SceneBuilder.addOutline(group, this.getSamplePoints(), this.getCorners(), this.referenceFrame, selection, Settings.showConstruction, false, false, true, this.getLabelIndex(), "", true, highlighted, dimmed, detailLevel, this.getAccentColor(), -1);
         this.addDecorations(group, selection);
      } else {
         String styleKey = detailLevel == 1
            ? stringTable[49]
            : (detailLevel == 0 ? stringTable[8] : stringTable[73]);
         Color color = AppearanceFactory.toColor(Selection.highlightFor(SelectionState.UNSELECTED, false, styleKey, null, selection));
         if (Settings.showConstruction && this.displayShape != null) {
            BranchGroup shapeNode = this.displayShape.createBranchGroup(selection);
            if (shapeNode != null) {
               group.addChild(shapeNode);
            }

            ShapeFactory.addOutline(
               group,
               this.getCorners(),
               color,
               stringTable[32],
               true,
               false,
               0.0F,
               false,
               selection,
               highlighted,
               dimmed,
               false,
               layerKey
            );
            double axisLength = 0.3 * Math.min(this.getSurfaceWidth(), this.getSurfaceHeight());
            Highlighter.addMarkers(group, selection, this.referenceFrame, axisLength, 1, stringTable[108], this.getAccentColor(), highlighted, dimmed, layerKey);
         }

         if (this.positioned && this.getSamplePoints() != null && this.getSamplePoints().size() >= 3) {
            SelectionState state = SelectionState.UNSELECTED;
            if (this.isSelected()) {
               state = SelectionState.SELECTED;
            } else if (this.isHovered()) {
               state = SelectionState.HOVERED;
            }

            Appearance appearance = Selection.appearanceFor(state, styleKey, layerKey, false, null, this.getAccentColor(), selection, false);
            AppearanceSpec.applyColor(appearance, color);
            Shape3D surface = ShapeFactory.createSurface(this.getSamplePoints(), 0.0, 0.0, 0.0, true, color, 0.0F, appearance, false);
            if (surface != null) {
               group.addChild(surface);
            }
         }

         this.addDecorations(group, selection);
      }
   }

   @Override
   public void paint(Selection selection, Graphics2D graphics) {
      this.beginPaint(selection, graphics);
      Color vertexColor = Selection.colorFor(SelectionState.SELECTED_VERTEX, "", this.getAccentColor(), null, selection);
      List points = toDisplayPoints(this.points);
      if (!CollectionUtil.isEmpty((Collection)points) && this.referenceFrame != null && this.getHandleCount() > 1) {
         DialogDefaults defaults = new DialogDefaults(selection);
         if (defaults.isEditMode() || this.isSelected()) {
            for(int index = 0; index < points.size(); ++index) {
               int markerSize = index != this.getSelectedIndex() ? 6 : 12;
               Composite composite = index != this.getSelectedIndex() ? AppearanceFactory.handleComposite : AppearanceFactory.selectedHandleComposite;
               Strings2.drawHandle((Point3d)points.get(index), markerSize, selection, graphics, this.getAccentColor(), vertexColor, true, true, composite);
            }
         }
      }

      this.endPaint(selection, graphics);
   }

   @Override
   public List<String> getDescriptionLines() {
      return super.getDescriptionLines();
   }

   @Override
   public void readDescription(List<String> tags, ParseContext context) {
      super.readDescription(tags, context);
      this.applyImport((ExportSink)null);
      this.rebuildPoints();
      this.notifyChanged();
   }

   @Override
   public int getTypeId() {
      return 3504;
   }

   @Override
   public double distanceTo(double x, double y, double z) {
      Measurements reference = this.positioned ? this.surfaceFrame : this.referenceFrame;
      double distance = Double.POSITIVE_INFINITY;
      String kind = this.getOption(stringTable[97]);
      byte kindIndex = -1;
      switch(kind.hashCode()) {
         case 2223296:
            if (kind.equals(stringTable[122])) {
               kindIndex = 0;
            }
      }

      switch(kindIndex) {
         case 0:
            Region region = this.positioned && this.surfaceRegion != null ? this.surfaceRegion : this.bounds;
            if (region != null && region.isValid()) {
               distance = region.distanceTo(x, y, z);
            }
            break;
         default:
            distance = Math.abs(CircleMath.distanceToCircle(reference.localU(x, y, z), reference.localV(x, y, z), 0.0, 0.0, this.getLengthU() / 2.0));
      }

      if (this.displayShape != null) {
         double shapeDistance = this.displayShape.distanceTo(x, y, z);
         if (Math.abs(shapeDistance) < Math.abs(distance)) {
            distance = shapeDistance;
         }
      }

      return distance;
   }

   @Override
   public Envelope getBounds() {
      Envelope box = new Envelope();
      if (this.displayShape != null) {
         box.include(this.displayShape.getBounds());
      }

      List points = this.getSamplePoints();
      if (!CollectionUtil.isEmpty((Collection)points)) {
         box.include(Envelope.of(points));
      }

      return box;
   }

   @Override
   public List<Point3d> getSnapPoints(Point3d point) {
      return null;
   }

   @Override
   public String getLabel() {
      return CollectionUtil.isEmpty((Collection)this.labels) ? (this.cachedName != null ? this.cachedName : "") : this.labels.get(0);
   }

   @Override
   public int getPriority() {
      int priority = this.getPriorityFor(StationName.qualify(stringTable[84]));
      if (priority != 1) {
         return priority;
      } else {
         priority = this.getPriorityFor(StationName.qualify(stringTable[141]));
         if (priority != 1) {
            return priority;
         } else {
            priority = this.getPriorityFor(StationName.qualify(stringTable[62]));
            if (priority != 1) {
               return priority;
            } else {
               priority = this.getPriorityFor(StationName.qualify(stringTable[24]));
               if (priority != 1) {
                  return priority;
               } else {
                  priority = this.getPriorityFor(StationName.qualify(stringTable[57]));
                  if (priority != 1) {
                     return priority;
                  } else {
                     priority = this.getPriorityFor(StationName.qualify(stringTable[16]));
                     if (priority != 1) {
                        return priority;
                     } else {
                        priority = this.getPriorityFor(StationName.qualify(stringTable[136]));
                        return priority != 1 ? priority : 1;
                     }
                  }
               }
            }
         }
      }
   }

   @Override
   public String getTitle() {
      return super.getTitle();
   }

   @Deprecated
   @Override
   public String getTypeKey() {
      String shapeOption = this.getOption(stringTable[15]);
      if (shapeOption != null && stringTable[105].equalsIgnoreCase(shapeOption)) {
         return stringTable[94];
      } else {
         String kind = this.getOption(stringTable[97]);
         if (stringTable[123].equalsIgnoreCase(kind)) {
            return stringTable[123];
         } else if (stringTable[122].equalsIgnoreCase(kind)) {
            return stringTable[122];
         } else {
            return this.getKind();
         }
      }
   }

   @Override
   public Date getStartDate() {
      return this.hasTexture() && this.isReversed() ? new Date() : null;
   }

   @Override
   public Date getEndDate() {
      return this.hasTexture() && !this.isReversed() ? new Date() : null;
   }

   public boolean isReversed() {
      return this.getIdentifier().endsWith(stringTable[13]);
   }

   @Override
   protected StationName remapKey(StationName label) {
      if (label == null) {
         return null;
      } else {
         StationName result;
         boolean reversed = this.isReversed();
         String renamed = RENAME_ALIASES.get(label.cleanName);
         if (renamed != null) {
            result = reversed ? null : new StationName(label.rawName.replace(label.cleanName, renamed));
         } else if (KEEP_ALIASES.containsKey(label.cleanName)) {
            result = reversed ? label : null;
         } else {
            result = label;
         }

         return result == null ? null : result;
      }
   }

   @Override
   public String getLeftText() {
      Item partner = Settings.getPartner(this);
      return joinOrdered(this.getLabel(), partner != null ? partner.getLabel() : null, this.isReversed(), stringTable[44]);
   }

   @Override
   public String getNotes() {
      boolean reversed = this.isReversed();
      Item partner = Settings.getPartner(this);
      String first;
      String second;
      if (reversed) {
         first = this.getNote();
         second = partner != null ? partner.getNote() : null;
      } else {
         first = partner != null ? partner.getNote() : null;
         second = this.getNote();
      }

      if (first == null && second == null) {
         return null;
      } else if ("".equals(first) && "".equals(second)) {
         return "";
      } else {
         String notes = !CollectionUtil.isBlank(first) ? first : "";
         if (!CollectionUtil.isBlank(second)) {
            if (!CollectionUtil.isBlank(notes)) {
               notes = notes + "\n" + second;
            } else {
               notes = second;
            }
         }

         return notes;
      }
   }

   @Override
   public String getRightText() {
      Item partner = Settings.getPartner(this);
      return joinOrdered(this.getLabelValue(), partner != null ? partner.getLabelValue() : null, this.isReversed(), "");
   }

   private static String joinOrdered(String own, String other, boolean ownFirst, String separator) {
      String first;
      String second;
      if (ownFirst) {
         first = own;
         second = other;
      } else {
         first = other;
         second = own;
      }

      if (first == null && second == null) {
         return null;
      } else if ("".equals(first) && "".equals(second)) {
         return "";
      } else {
         if (CollectionUtil.isBlank(first)) {
            first = "";
         }

         if (CollectionUtil.isBlank(second)) {
            second = "";
         }

         return first + separator + second;
      }
   }

   @Override
   @Exported
   public String getTypeName() {
      return stringTable[99];
   }

   @Override
   @Exported
   public String getDescription() {
      String family = this.getTypeKey();
      byte familyIndex = -1;
      switch(family.hashCode()) {
         case -966519004:
            if (family.equals(stringTable[134])) {
               familyIndex = 2;
            }
            break;
         case 2196294:
            if (family.equals(stringTable[45])) {
               familyIndex = 0;
            }
            break;
         case 2223296:
            if (family.equals(stringTable[122])) {
               familyIndex = 1;
            }
      }

      switch(familyIndex) {
         case 0:
            return Messages.get(stringTable[64], new Object[0]);
         case 1:
            return Messages.get(stringTable[54], new Object[0]);
         case 2:
            return Messages.get(stringTable[137], new Object[0]);
         default:
            return Messages.get(stringTable[46], new Object[0]);
      }
   }

   @Override
   public Placement buildAppearance(String section, Placement base) {
      if (this.referenceFrame == null) {
         return null;
      } else {
         Placement properties = super.buildAppearance(section, base);
         Block block = (Block)properties.get(stringTable[91]);
         block.enabled = true;
         Path exportPath = Paths.get(Workspace.getInstance().getExportDirectory(), this.getId());
         block.outputPath = exportPath;
         block.fileName = stringTable[126];
         block.sourcePath = exportPath;
         Measurements exportFrame = new Measurements(this.referenceFrame);
         exportFrame.setOrigin((Tuple3d)this.referenceFrame.toWorld(0.0, 0.0, -0.5 * this.depth));
         block.setFrame(exportFrame);
         block.setFrameInSystem(exportFrame, this.getConfig());
         block.setLineColor(Settings.exportLineColor);
         block.setFillColor(Settings.exportFillColor);
         block.setPrecision(Settings.exportPrecision);
         block.setFontSize(Settings.exportFontSize);
         block.includeFrame = true;
         block.includeImage = this.isInteractive() ? Settings.exportImages : false;
         block.includeNotes = Settings.exportNotes;
         block.includeLabels = Settings.exportLabels;
         block.includeDimensions = Settings.exportDimensions;
         block.setPrecision(2);
         return properties;
      }
   }

   @Override
   public boolean realign() {
      if (this.referenceFrame == null) {
         return false;
      } else {
         Measurements reference = this.getFixedFrame();
         if (reference == null) {
            return false;
         } else {
            String kind = this.getOption(stringTable[97]);
            byte kindIndex = -1;
            switch(kind.hashCode()) {
               case 2223296:
                  if (kind.equals(stringTable[122])) {
                     kindIndex = 0;
                  }
            }

            switch(kindIndex) {
               case 0:
                  this.points = reference.cornerPoints(0.0, 0.0, 0.0, this.sizeX, this.sizeY);
                  break;
               default:
                  double radius = 0.5 * this.sizeX;
                  this.points = new ArrayList<>();
                  double angle = 0.0;
                  this.points.add(new Point3(reference.toWorld(radius * Math.cos(angle), radius * Math.sin(angle), 0.0)));
                  angle = 2.0943951023931953;
                  this.points.add(new Point3(reference.toWorld(radius * Math.cos(angle), radius * Math.sin(angle), 0.0)));
                  angle = 4.1887902047863905;
                  this.points.add(new Point3(reference.toWorld(radius * Math.cos(angle), radius * Math.sin(angle), 0.0)));
            }

            this.positioned = true;
            this.rebuildPoints();
            this.applyTexture();
            this.rebuildPoints();
            this.appliedState = this.currentState;
            this.positioned = true;
            this.setModified(true);
            return true;
         }
      }
   }

   @Override
   public boolean applyTexture() {
      if (!this.hasTexture()) {
         return false;
      } else if (this.surfaceFrame == null) {
         return false;
      } else {
         TextureInfo info = this.getTextureInfo();
         if (info == null) {
            return false;
         } else {
            Measurements reference = this.getFixedFrame();
            BufferedImage image = this.getTexture(0).getImage();
            if (image == null) {
               return false;
            } else {
               int imageWidth = image.getWidth();
               double scale = info.size / imageWidth;
               List samples;
               String kind = this.getOption(stringTable[97]);
               byte kindIndex = -1;
               switch(kind.hashCode()) {
                  case 2223296:
                     if (kind.equals(stringTable[122])) {
                        kindIndex = 0;
                     }
               }

               switch(kindIndex) {
                  case 0:
                     AngleRange searchSize = new AngleRange(this.sizeX + 2.0 * Settings.fitMargin, this.sizeY + 2.0 * Settings.fitMargin);
                     samples = ImageSampler.sampleRectangle(image, scale, reference, Settings.fitThreshold, null, searchSize, null);
                     break;
                  default:
                     double searchRadius = 0.5 * this.sizeX + Settings.fitMargin;
                     samples = ImageSampler.sampleCircle(image, scale, reference, Settings.fitThreshold, null, searchRadius, 0.0);
               }

               if (CollectionUtil.isEmpty((Collection)samples)) {
                  return false;
               } else {
                  PlaneFitResult fit = PlaneFitResult.fit(samples, Config.fitTolerance, true);
                  if (!(fit.residual > 1.0E-5) && fit.normal != null) {
                     List<Point3> projected = new ArrayList<>();

                     for(Point3 vertex : this.points) {
                        Point3d onPlane = GeometryUtil.projectOntoPlane(fit.origin, fit.normal, vertex, fit.normal);
                        if (onPlane == null) {
                           return false;
                        }

                        projected.add(new Point3(onPlane));
                     }

                     this.points = projected;
                     this.rebuildPoints();
                     this.appliedState = this.currentState;
                     this.positioned = true;
                     this.setModified(true);
                     this.invalidate();
                     return true;
                  } else {
                     return false;
                  }
               }
            }
         }
      }
   }

   @Override
   public int findVertexAt(int x, int y, Selection selection, Point3d point, double tolerance) {
      return CollectionUtil.isEmpty((Collection)this.points) ? -1 : HitTest.findVertex(x, y, toDisplayPoints(this.points), null, false, selection, tolerance);
   }

   @Override
   public Placement getOutline() {
      Placement state = super.getOutline();
      List<Point3> copies = new ArrayList<>(this.points.size());

      for(Point3 vertex : this.points) {
         copies.add(new Point3(vertex));
      }

      state.put(stringTable[50], copies);
      Bone group = this.getBone();
      if (group != null) {
         state.put(stringTable[144], Integer.valueOf(this.getTypes2().indexOf(group.getName())));
      }

      return state;
   }

   @Override
   public void applyTransform(Snapshot context, Transform transform) {
      if (transform != null && context != null) {
         ArrayList originals = (ArrayList)context.get(stringTable[98]);
         if (originals == null) {
            return;
         }
         int vertexIndex = context.getInt(stringTable[114], -1);
         ActionEventArgs event = context.getEvent();
         boolean moveAll = event == null || !event.modifierDown;
         if (context.getRoot() == null) {
            return;
         }

         if (moveVertices(originals, transform, vertexIndex, -1, moveAll, null, this.points)) {
            this.invalidate();
            this.rebuildPoints();
            this.notifyChanged();
         }
      }
   }

   private static boolean moveVertices(List<Point3> originals, Transform transform, int vertexIndex, int edgeIndex, boolean moveAll, VertexListener listener, List<Point3> target) {
      if (listener == null && target == null) {
         return false;
      } else {
         boolean hasSelection = vertexIndex != -1 || edgeIndex != -1;
         List<Integer> indices = new ArrayList<>();
         if (moveAll || !hasSelection) {
            for(int index = 0; index < originals.size(); ++index) {
               indices.add(index);
            }
         } else if (vertexIndex != -1) {
            indices.add(vertexIndex);
         } else if (edgeIndex != -1) {
            indices.add(edgeIndex);
            indices.add((edgeIndex + 1) % originals.size());
         }

         if (CollectionUtil.isEmpty((Collection)indices)) {
            return false;
         } else {
            for(int index : indices) {
               Point3d moved = DefaultRoot.toWorld(new Point3d(originals.get(index)), transform);
               if (listener != null) {
                  listener.vertexMoved(index, moved);
               }

               if (target != null) {
                  target.set(index, new Point3(moved));
               }
            }

            return true;
         }
      }
   }

   @Override
   public boolean read(DataInputStream stream, String format, String version) {
      super.read(stream, format, version);
      String formatName = format != null ? format : stringTable[60];
      formatName.trim().toLowerCase();

      try {
         this.applyImport((ExportSink)null);
         this.rebuildPoints();
         this.notifyChanged();
         return true;
      } catch (Exception e) {
         Log.LOGGER.debug(Log.stackTrace(e));
         return false;
      }
   }

   @Override
   public Map<LinkTarget, String> getPropertyNames() {
      Map<LinkTarget, String> labels = super.getPropertyNames();
      labels.put(SurfaceKey.CENTER_X, stringTable[48]);
      labels.put(SurfaceKey.CENTER_Y, stringTable[30]);
      labels.put(SurfaceKey.CENTER_Z, stringTable[65]);
      labels.put(SurfaceKey.LENGTH_U, stringTable[4]);
      labels.put(SurfaceKey.LENGTH_V, stringTable[138]);
      labels.put(SurfaceKey.DIR_X_X, stringTable[115]);
      labels.put(SurfaceKey.DIR_X_Y, stringTable[83]);
      labels.put(SurfaceKey.DIR_X_Z, stringTable[107]);
      labels.put(SurfaceKey.DIR_Y_X, stringTable[119]);
      labels.put(SurfaceKey.DIR_Y_Y, stringTable[76]);
      labels.put(SurfaceKey.DIR_Y_Z, stringTable[75]);
      labels.put(SurfaceKey.DIR_Z_X, stringTable[67]);
      labels.put(SurfaceKey.DIR_Z_Y, stringTable[19]);
      labels.put(SurfaceKey.DIR_Z_Z, stringTable[27]);
      return labels;
   }

   @Override
   public Map<LinkTarget, String> getPropertyValues() {
      Map<LinkTarget, String> values = super.getPropertyValues();
      Measurements reference = this.getFrame(1);
      if (reference != null) {
         Point3d center = Context.toDisplay(reference.getOriginF().toTuple(), this.getConfig(), Session.current().getFormat());
         TranslationVector xAxis = reference.getXAxisF();
         TranslationVector yAxis = reference.getYAxisF();
         TranslationVector zAxis = reference.getZAxisF();
         Vector3 xDirection = Context.toDisplay(xAxis.toVector(), this.getConfig(), Session.current().getFormat());
         Vector3 yDirection = Context.toDisplay(yAxis.toVector(), this.getConfig(), Session.current().getFormat());
         Vector3 zDirection = Context.toDisplay(zAxis.toVector(), this.getConfig(), Session.current().getFormat());
         ReportExporter.putValue(CenterKey.CENTER_X, Double.valueOf(center.x), values);
         ReportExporter.putValue(CenterKey.CENTER_Y, Double.valueOf(center.y), values);
         ReportExporter.putValue(CenterKey.CENTER_Z, Double.valueOf(center.z), values);
         ReportExporter.putValue(SurfaceKey.LENGTH_U, Double.valueOf(this.lengthU), values);
         ReportExporter.putValue(SurfaceKey.LENGTH_V, Double.valueOf(this.lengthV), values);
         ReportExporter.putValue(SurfaceKey.DIR_X_X, Double.valueOf(xDirection.x), values);
         ReportExporter.putValue(SurfaceKey.DIR_X_Y, Double.valueOf(xDirection.y), values);
         ReportExporter.putValue(SurfaceKey.DIR_X_Z, Double.valueOf(xDirection.z), values);
         ReportExporter.putValue(SurfaceKey.DIR_Y_X, Double.valueOf(yDirection.x), values);
         ReportExporter.putValue(SurfaceKey.DIR_Y_Y, Double.valueOf(yDirection.y), values);
         ReportExporter.putValue(SurfaceKey.DIR_Y_Z, Double.valueOf(yDirection.z), values);
         ReportExporter.putValue(SurfaceKey.DIR_Z_X, Double.valueOf(zDirection.x), values);
         ReportExporter.putValue(SurfaceKey.DIR_Z_Y, Double.valueOf(zDirection.y), values);
         ReportExporter.putValue(SurfaceKey.DIR_Z_Z, Double.valueOf(zDirection.z), values);
      }

      return values;
   }

   @Override
   public Stream<LinkTarget> getPropertyKeys() {
      return Stream.concat(super.getPropertyKeys(), Stream.of(SurfaceKey.values()));
   }

   @Override
   public Object getPropertyValue(LinkTarget property) {
      SurfaceKey key = property.asType(SurfaceKey.class);
      if (key == null) {
         return super.getPropertyValue(property);
      } else {
         switch(key) {
            default:
               Log.LOGGER.error(stringTable[42] + this.getClass().getSimpleName() + stringTable[78] + String.valueOf(property) + "");
               return null;
         }
      }
   }

   @Override
   public boolean setPropertyValue(LinkTarget property, Object value, boolean notify) {
      SurfaceKey key = property.asType(SurfaceKey.class);
      if (key == null) {
         return super.setPropertyValue(property, value, notify);
      } else {
         switch(key) {
            default:
               Log.LOGGER.error(stringTable[140] + this.getClass().getSimpleName() + stringTable[39] + String.valueOf(property) + "");
               return false;
         }
      }
   }

   @Override
   public ProfileShape buildProfile(boolean outline, boolean filled, double scale, int segments, double offset, boolean mirrored, boolean simplified) {
      return ShapeBuilder.polygon(this.getSamplePoints() != null ? this.getSamplePoints() : this.getCorners(), null);
   }

   public ProfileShape getAxisShape() {
      Measurements reference = this.hasTexture() ? this.getFrame(0) : this.getBaseFrame();
      String kind = this.getOption(stringTable[71]);
      byte kindIndex = -1;
      switch(kind.hashCode()) {
         case 2223296:
            if (kind.equals(stringTable[131])) {
               kindIndex = 0;
            }
      }

      switch(kindIndex) {
         case 0:
            return ShapeBuilder.rectangle(reference, this.getLengthU(), this.getLengthV());
         default:
            return ShapeBuilder.circle(reference, this.getLengthU() / 2.0);
      }
   }

   public ProfileShape getJoinShape() {
      Item partner = Settings.getPartner(this);
      if (!(partner instanceof ParametricSurface)) {
         return null;
      } else {
         ParametricSurface other = (ParametricSurface)partner;
         Measurements ownFrame = new Measurements(this.surfaceFrame != null ? this.surfaceFrame : this.referenceFrame);
         Measurements otherFrame = new Measurements(other.surfaceFrame != null ? other.surfaceFrame : other.referenceFrame);
         otherFrame.flip();
         String kind = this.getOption(stringTable[97]);
         byte kindIndex = -1;
         switch(kind.hashCode()) {
            case 2223296:
               if (kind.equals(stringTable[122])) {
                  kindIndex = 0;
               }
         }

         switch(kindIndex) {
            case 0:
               return ShapeBuilder.rectangleJoin(ownFrame, this.getLengthU(), this.getLengthV(), otherFrame, other.getLengthU(), other.getLengthV(), false);
            default:
               return ShapeBuilder.circleJoin(ownFrame, this.getLengthU() / 2.0, otherFrame, other.getLengthU() / 2.0, false);
         }
      }
   }

   public double getLengthU() {
      return this.positioned ? this.lengthU : this.sizeX;
   }

   public double getLengthV() {
      return this.positioned ? this.lengthV : this.sizeY;
   }

   @Override
   public List<Pair<String, String>> getPairs(String section) {
      Item partner = Settings.getPartner(this);
      List<Pair<String, String>> pairs = new ArrayList<>();
      pairs.add(new Pair<>(stringTable[110], this.getType()));
      String kindKey = stringTable[97];
      pairs.add(new Pair<>(kindKey, this.getOption(kindKey)));
      String styleKey = stringTable[26];
      pairs.add(new Pair<>(styleKey, this.getOption(styleKey)));
      pairs.add(new Pair<>(stringTable[63], this.getNotes()));
      boolean secondary = this.getOption(stringTable[97]).equals(stringTable[122]);
      int scaledDepth = (int)(1000.0 * this.depth);
      int scaledWidth = (int)(1000.0 * this.sizeX);
      String size;
      if (secondary) {
         size = scaledWidth + "" + (int)(1000.0 * this.sizeY) + "" + scaledDepth;
      } else {
         size = scaledDepth + "" + scaledWidth;
      }

      pairs.add(new Pair<>(stringTable[69], size));
      String linkValue = this.getValue(stringTable[80]);
      if (!this.positioned && section.equals("") || partner != null && !partner.hasTexture() && section.equals(stringTable[9])) {
         linkValue = "";
      }

      pairs.add(new Pair<>(stringTable[139], linkValue));
      switch(section.hashCode()) {
         case 80:
            if (section.equals("")) {
               pairs.add(new Pair<>(stringTable[127], this.getLabel()));
               pairs.add(new Pair<>(stringTable[116], this.getValue(stringTable[3])));
               pairs.add(new Pair<>(stringTable[18], this.getValue(stringTable[130])));
               pairs.add(new Pair<>(stringTable[100], this.getValue(stringTable[90])));
               pairs.add(new Pair<>(stringTable[58], this.getValue(stringTable[77])));
               pairs.add(new Pair<>(stringTable[103], this.getValue(stringTable[29])));
               pairs.add(new Pair<>(stringTable[92], this.getValue(stringTable[128])));
               if (secondary) {
                  pairs.add(new Pair<>(stringTable[72], this.getValue(stringTable[34])));
               }
            }
            return pairs;
         case 2622:
            if (section.equals(stringTable[14])) {
               pairs.add(new Pair<>(stringTable[1], partner != null ? partner.getLabel() : ""));
               pairs.add(new Pair<>(stringTable[47], partner != null ? partner.getValue(stringTable[117]) : ""));
               pairs.add(new Pair<>(stringTable[129], partner != null ? partner.getValue(stringTable[66]) : ""));
               pairs.add(new Pair<>(stringTable[2], partner != null ? partner.getValue(stringTable[10]) : ""));
               pairs.add(new Pair<>(stringTable[53], partner != null ? partner.getValue(stringTable[93]) : ""));
               pairs.add(new Pair<>(stringTable[104], partner != null ? partner.getValue(stringTable[20]) : ""));
               pairs.add(new Pair<>(stringTable[101], partner != null ? partner.getValue(stringTable[118]) : ""));
               if (secondary) {
                  pairs.add(new Pair<>(stringTable[74], partner != null ? partner.getValue(stringTable[55]) : ""));
               }
            }
            return pairs;
         case 2044322:
            if (section.equals(stringTable[70])) {
               if (Settings.isEnabled(stringTable[142], this) || Settings.isEnabled(stringTable[11], this)) {
                  pairs.add(new Pair<>(stringTable[1], this.getLeftText()));
                  if (Settings.isEnabled(stringTable[142], this)) {
                     pairs.add(new Pair<>(stringTable[56], this.getValue(stringTable[113])));
                  }

                  if (Settings.isEnabled(stringTable[11], this)) {
                     pairs.add(new Pair<>(stringTable[85], this.getValue(stringTable[41])));
                  }
               }
            }
            return pairs;
         default:
            return pairs;
      }
   }

   @Override
   public Hit pick(Point3d point, Vector3 direction) {
      if (!this.isPickable()) {
         return null;
      } else {
         Hit result = null;
         if (this.displayShape != null) {
            result = this.displayShape.pick(point, direction);
         }

         return result;
      }
   }

   static {
      String[] table = new String[145];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0003';
      int position = -1;
      int seed = 100;
      boolean secondPass = false;

      // Two packed strings of length-prefixed chunks; each chunk char is XOR-ed with the pass seed and a 7-entry key.
      while(true) {
         ++position;
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int key;
            switch(index % 7) {
               case 0:
                  key = 96;
                  break;
               case 1:
                  key = 103;
                  break;
               case 2:
                  key = 72;
                  break;
               case 3:
                  key = 73;
                  break;
               case 4:
                  key = 22;
                  break;
               case 5:
                  key = 56;
                  break;
               default:
                  key = 84;
            }

            chars[index] = (char)(chars[index] ^ (seed ^ key));
            ++index;
         } while(index < chars.length);

         table[count++] = new String(chars).intern();
         position += chunkLength;
         if (position < packedLength) {
            chunkLength = packed.charAt(position);
         } else if (!secondPass) {
            secondPass = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0003';
            position = -1;
            seed = 101;
         } else {
            break;
         }
      }

      stringTable = table;
      SUFFIX_KEY = stringTable[36];
      KIND_PRIMARY = stringTable[123];
      KIND_SECONDARY = stringTable[122];
      KEEP_ALIASES = new HashMap<>();
      KEEP_ALIASES.put(stringTable[68], stringTable[21]);
      KEEP_ALIASES.put(stringTable[121], stringTable[87]);
      KEEP_ALIASES.put(stringTable[35], stringTable[37]);
      KEEP_ALIASES.put(stringTable[143], stringTable[38]);
      KEEP_ALIASES.put(stringTable[79], stringTable[132]);
      KEEP_ALIASES.put(stringTable[61], stringTable[89]);
      KEEP_ALIASES.put(stringTable[88], stringTable[106]);
      KEEP_ALIASES.put(stringTable[51], stringTable[133]);
      KEEP_ALIASES.put(stringTable[59], stringTable[81]);
      KEEP_ALIASES.put(stringTable[102], stringTable[28]);
      RENAME_ALIASES = new HashMap<>();
      RENAME_ALIASES.put(stringTable[109], stringTable[23]);
      RENAME_ALIASES.put(stringTable[12], stringTable[31]);
      RENAME_ALIASES.put(stringTable[22], stringTable[82]);
      RENAME_ALIASES.put(stringTable[52], stringTable[95]);
      RENAME_ALIASES.put(stringTable[111], stringTable[0]);
      RENAME_ALIASES.put(stringTable[124], stringTable[125]);
      RENAME_ALIASES.put(stringTable[120], stringTable[40]);
      RENAME_ALIASES.put(stringTable[112], stringTable[135]);
      RENAME_ALIASES.put(stringTable[25], stringTable[96]);
      RENAME_ALIASES.put(stringTable[33], stringTable[43]);
   }
}
