package unnamed;

import math.Matrix;
import math.Matrix2;
import math.Plane;
import math.Point3;
import math.Range;
import math.Vector3;

import annotations.Localized;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;

public class ShapeObject extends ModelItem
{
    public static final int TYPE_ID = 3504;

    private static final float SCALE_RATIO = 0.15f;

    public static final int SEGMENTS = 32;

    private List<Vector3> vertexList = new ArrayList<>();

    private List<Vector3> edgeVertices = new ArrayList<>();

    private Surface surface;

    private static final String TYPE_C;

    private static final Map<String, String> PRESERVED_KEYS;

    private double lengthU;

    private double lengthV;

    private Entity entity = null;

    private String titleText = null;

    public static final String TYPE_B;

    public static final String TYPE_A;

    private static final Map<String, String> RENAMED_KEYS;

    private static volatile int[] ordinalMap;

    private static final String[] strings;

    @Override
    public List<Vector3> getNominalOutline()
    {
        return vertexList;
    }

    @Override
    public List<Vector3> getMeasuredOutline()
    {
        return edgeVertices;
    }

    public ShapeObject()
    {
    }

    public ShapeObject(Environment2 env, ConnectionConfig config)
    {
        super(env, config);
    }

    @Override
    public void init(Environment2 env, ConnectionConfig config)
    {
        super.init(env, config);
    }

    @Override
    public void rebuild(Reporter report)
    {
        boolean flag = Flags.primaryFlag();
        super.rebuild(report);
        if(attributes == null)
        {
            return;
        }
        this.entity = null;
        Point3 bottom = frame.toGlobal(0.0, 0.0, - depth);
        Point3 top = frame.toGlobal(0.0, 0.0, 0.0);
        boolean isRectangle = getAttribute(strings[57]).equals(TYPE_A);
        if(isRectangle)
        {
            this.entity = new BoxPrimitive(this, null, getCoordinateSystem(), this);
            ((BoxBase) this.entity).setBounds(frame, - width / 2.0, - height / 2.0, - depth, width / 2.0, height / 2.0, 0.0);
            ((BoxBase) this.entity).setOpenFaces(new boolean[]{false, false, true, true, true, true});
            this.entity.setDirty(true);
            this.vertexList = frame.rectangle(0.0, 0.0, 0.0, width, height);
            this.surface = new Polygon(this.vertexList.get(0), this.vertexList.get(1), this.vertexList.get(2));
        }
        if(!isRectangle || !flag)
        {
            this.entity = new CylinderPrimitive(this, null, getCoordinateSystem(), this);
            ((Monster) this.entity).setAxis(bottom, top, 0.5 * width);
            ((Monster) this.entity).setOpenFaces(new boolean[2]);
            this.entity.updateGeometry();
            this.entity.setDirty(true);
            this.vertexList = Arrays.asList(ArcFactory.circle(frame, 0.5 * width, 32));
            this.surface = new Polyline(this.vertexList, false);
        }
        if(this.entity != null)
        {
            this.entity.setStyle(strings[122], false);
            this.entity.setColor(Color.YELLOW, false, false);
            this.entity.setLabel(strings[77]);
        }
        String str = (String) attributes.get(strings[76]);
        if(this.getName() == null || this.getName().isEmpty())
        {
            this.setName(str, false);
        }
        this.titleText = str;
    }

    @Override
    public Anchor getMeasurements()
    {
        Anchor properties = new Anchor();
        fillDimensions(properties, -1, getTypeName(), frame, width, height, measuredFrame, getCoordinateSystem());
        ModelItem modelItem = Settings3.findPeer(this);
        CurveData baseCurveData = modelItem != null ? modelItem.getFrame(1) : null;
        if(baseCurveData != null && measuredFrame != null)
        {
            Point3 originPoint = this.isSecondary() ? measuredFrame.getOrigin() : baseCurveData.getOrigin();
            Point3 targetPoint = this.isSecondary() ? baseCurveData.getOrigin() : measuredFrame.getOrigin();
            CurveData reference = this.isSecondary() ? frame : modelItem.frame;
            Matrix offset = Geometry2.subtract(originPoint, targetPoint);
            Matrix localOffset = reference.toLocal(offset.x, offset.y, offset.z);
            double offsetU = Math.abs(localOffset.x);
            double offsetV = Math.abs(localOffset.y);
            properties.put(StationName.createKey(strings[68], -1, -1, false, false, false, false, false), Double.valueOf(offsetU));
            properties.put(StationName.createKey(strings[58], -1, -1, false, false, false, false, false), Double.valueOf(offsetV));
        }
        return properties;
    }

    @Override
    public double getClearance()
    {
        if(measuredFrame != null && frame != null)
        {
            ModelItem modelItem = Settings3.findPeer(this);
            if(modelItem == null)
            {
                return 0.0;
            }
            CurveData baseCurveData = modelItem != null ? modelItem.getFrame(1) : null;
            if(baseCurveData == null)
            {
                return 0.0;
            }
            Point3 originPointLocal = this.isSecondary() ? measuredFrame.getOrigin() : baseCurveData.getOrigin();
            Point3 targetPoint = this.isSecondary() ? baseCurveData.getOrigin() : measuredFrame.getOrigin();
            CurveData reference = this.isSecondary() ? frame : modelItem.frame;
            Matrix offset = Geometry2.subtract(originPointLocal, targetPoint);
            double verticalOffset = Math.abs(reference.toLocal(offset.x, offset.y, offset.z).z);
            return Math.min(Settings3.clearanceFactor * verticalOffset, Settings3.maxClearance);
        }
        return 0.0;
    }

    @Override
    public boolean canEdit(SessionState2 session, Filter filter)
    {
        return !this.isLocked();
    }

    @Override
    public boolean handleDrag(SessionState2 session, Filter filter, PointerInput input, int pageX, int pageY, Point3 startPt, boolean isSecondary, Document2 document)
    {
        boolean flag = Flags.primaryFlag();
        boolean moved = false;
        FrameBuilder builder = new FrameBuilder(filter);
        int type = builder.primaryType;
        CurveData dragFrame = builder.isOrbitAvailable() ? builder.createFrame(this) : measuredFrame;
        PickContext pickContext = new PickContext(filter, new Range(pageX, pageY), new Range(input.startX, input.startY), getCoordinateSystem());
        Point3 nearPoint = pickContext.getNearPoint();
        Point3 farPoint = pickContext.getFarPoint();
        boolean done = false;
        if(type == 2)
        {
            if(getAttribute(strings[57]).equals(TYPE_A))
            {
                moved = this.dragCorner(session, dragFrame, nearPoint, farPoint, false);
            }
            done = flag;
        }
        if(!done)
        {
            if(getAttribute(strings[57]).equals(TYPE_A))
            {
                moved = this.dragCorner(session, dragFrame, nearPoint, farPoint, session.getInput() != null && session.getInput().shiftDown);
                if(!flag)
                {
                    moved = this.dragPoint(session, dragFrame, nearPoint, farPoint);
                }
            }
            else
            {
                moved = this.dragPoint(session, dragFrame, nearPoint, farPoint);
            }
        }
        if(moved)
        {
            this.fireChanged();
            this.invalidate();
            this.updateGeometry();
        }
        return moved;
    }

    @Override
    public ToolMode[] getTools(Filter filter)
    {
        if(getAttribute(strings[57]).equals(TYPE_A))
        {
            return super.getTools(filter);
        }
        return EmptyHandles.EMPTY;
    }

    @Override
    public void updateGeometry()
    {
        super.updateGeometry();
        this.measuredFrame = null;
        boolean flag = Flags.secondaryFlag();
        this.edgeVertices = null;
        if(measuredPoints != null && measured)
        {
            Matrix normal = PlaneFitter.normal(measuredPoints);
            Vector3 center;
            Matrix axisX;
            Matrix axisY;
            if(getAttribute(strings[57]).equals(TYPE_A))
            {
                if(measuredPoints.size() != 4)
                {
                    return;
                }
                this.lengthU = Geometry2.distance(measuredPoints.get(0), measuredPoints.get(1));
                this.lengthV = Geometry2.distance(measuredPoints.get(1), measuredPoints.get(2));
                center = Geometry2.midpoint(measuredPoints.get(0), measuredPoints.get(2));
                Plane directionU = Geometry2.direction(measuredPoints.get(0), measuredPoints.get(1));
                Plane directionV = Geometry2.direction(measuredPoints.get(1), measuredPoints.get(2));
                axisX = Geometry2.project(directionU, normal, false);
                axisX.normalize();
                axisY = Geometry2.project(directionV, normal, false);
                axisY.normalize();
            }
            else
            {
                if(measuredPoints.size() <= 2)
                {
                    return;
                }
                center = new Vector3(Trig.circumcenter(measuredPoints.get(0), measuredPoints.get(1), measuredPoints.get(2)));
                this.lengthU = 2.0 * Geometry2.distance(center, measuredPoints.get(0));
                this.lengthV = this.lengthU;
                axisX = Geometry2.project(frame.getAxisX(), normal, false);
                axisX.normalize();
                axisY = Geometry2.project(frame.getAxisY(), normal, false);
                axisY.normalize();
            }
            this.measuredFrame = new CurveData();
            this.measuredFrame.setOrigin(center);
            this.measuredFrame.setAxes(axisX, axisY, false, false);
            if(getAttribute(strings[57]).equals(TYPE_A))
            {
                this.edgeVertices = this.measuredPoints;
                if(flag)
                {
                    this.edgeVertices = Arrays.asList(ArcFactory.circle(measuredFrame, getLengthU() / 2.0, 32));
                }
            }
            else
            {
                this.edgeVertices = Arrays.asList(ArcFactory.circle(measuredFrame, getLengthU() / 2.0, 32));
            }
            this.markerSize = SCALE_RATIO * (float) Math.max(this.lengthU, this.lengthV);
            this.updateBounds();
        }
    }

    @Override
    public Entity getEntity()
    {
        return this.entity;
    }

    @Override
    public void buildScene(BranchGroup group, Filter filter, SceneContext ctx)
    {
        boolean flag = Flags.primaryFlag();
        int selectionLevel = this.getSelectionLevel(true);
        String viewStyle = this.styleFor(filter.getViewName());
        FrameBuilder builder = new FrameBuilder(filter);
        boolean dimmed = this.isDimmed();
        boolean ghosted = this.isGhosted();
        if(builder.isOrbitAvailable())
        {
            Flags.drawOutlines(group, this.getMeasuredOutline(), this.getNominalOutline(), frame, filter, Settings3.showPrimitives, false, false, true, this.getLabel(), "", true, dimmed, ghosted, selectionLevel, this.getLayer(), -1);
            if(flag)
            {
                this.addOverlays(group, filter);
                return;
            }
        }
        String styleName = selectionLevel == 1 ? strings[11] : selectionLevel == 0 ? strings[85] : strings[14];
        Color unselectedColor = AppearanceFactory.colorToRgb(Filter.appearanceFor(SelectionState.UNSELECTED, false, styleName, null, filter));
        if(Settings3.showPrimitives && this.entity != null)
        {
            GroupHolder entityGroup = this.entity.render(filter, this).group;
            if(entityGroup != null)
            {
                group.addChild(entityGroup);
            }
            LinePainter.drawPolyline(group, this.getNominalOutline(), unselectedColor, strings[100], true, false, 0.0F, false, filter, dimmed, ghosted, false, viewStyle);
            double axisLength = 0.3 * Math.min(this.getSizeX(), this.getSizeY());
            Flags.drawAxes(group, filter, frame, axisLength, 1, strings[49], this.getLayer(), dimmed, ghosted, viewStyle);
        }
        if(measured && this.getMeasuredOutline() != null && this.getMeasuredOutline().size() >= 3)
        {
            SelectionState state = SelectionState.UNSELECTED;
            boolean keepSelected = false;
            if(this.isSelected())
            {
                state = SelectionState.SELECTED;
                keepSelected = flag;
            }
            if(!keepSelected && this.isHovered())
            {
                state = SelectionState.HOVERED;
            }
            Appearance appearance = Filter.createAppearance(state, styleName, viewStyle, false, null, this.getLayer(), filter, false);
            AppearanceBuilder.applyColor(appearance, unselectedColor);
            Shape3D shape = ArcFactory.createShape(this.getMeasuredOutline(), 0.0, 0.0, 0.0, true, unselectedColor, 0.0F, appearance, false);
            if(shape != null)
            {
                group.addChild(shape);
            }
        }
        this.addOverlays(group, filter);
    }

    @Override
    public void paint(Filter filter, Graphics2D graphics)
    {
        this.paintBackground(filter, graphics);
        Color vertexColor = Filter.colorFor(SelectionState.SELECTED_VERTEX, "", this.getLayer(), null, filter);
        boolean flag = Flags.primaryFlag();
        List<?> points = this.toScreen(this.measuredPoints);
        if(!Checks.isEmpty(points) && frame != null && this.getPointCount() > 1)
        {
            if(new FrameBuilder(filter).isOrbitAvailable() || this.isSelected())
            {
                int index = 0;
                boolean skipCheck = !flag;
                while(skipCheck || index < points.size())
                {
                    skipCheck = false;
                    int size = index != this.getActiveVertex() ? 6 : 12;
                    Composite composite = index != this.getActiveVertex() ? AppearanceFactory.halfAlphaComposite : AppearanceFactory.fifthAlphaComposite;
                    Drawer.drawPoint((Point3) points.get(index), size, filter, graphics, this.getLayer(), vertexColor, true, true, composite, false);
                    index++;
                }
            }
        }
        this.paintForeground(filter, graphics);
    }

    @Override
    public List<String> getWarnings()
    {
        return super.getWarnings();
    }

    @Override
    public void restore(List<String> errors, Album album)
    {
        super.restore(errors, album);
        this.rebuild(null);
        this.updateGeometry();
        this.refresh();
    }

    @Override
    public int getTypeId()
    {
        return TYPE_ID;
    }

    @Override
    public double distanceTo(double x, double y, double z)
    {
        boolean flag = Flags.secondaryFlag();
        CurveData reference = measured ? measuredFrame : frame;
        double distance = Double.POSITIVE_INFINITY;
        if(getAttribute(strings[57]).equals(TYPE_A))
        {
            Surface target = measured && measuredSurface != null ? measuredSurface : this.surface;
            if(target != null && target.isValid())
            {
                distance = target.distanceTo(x, y, z);
                if(flag)
                {
                    distance = Math.abs(Trig.circleDistance(reference.localX(x, y, z), reference.localY(x, y, z), 0.0, 0.0, getLengthU() / 2.0));
                }
            }
        }
        else
        {
            distance = Math.abs(Trig.circleDistance(reference.localX(x, y, z), reference.localY(x, y, z), 0.0, 0.0, getLengthU() / 2.0));
        }
        if(this.entity != null)
        {
            double entityDistance = this.entity.distanceTo(x, y, z);
            if(Math.abs(entityDistance) < Math.abs(distance))
            {
                distance = entityDistance;
            }
        }
        return distance;
    }

    @Override
    public IndexResult getBounds()
    {
        IndexResult boundsResult = new IndexResult();
        if(this.entity != null)
        {
            boundsResult.include(this.entity.getBounds());
        }
        List<Vector3> outline = this.getMeasuredOutline();
        if(!Checks.isEmpty(outline))
        {
            boundsResult.include(Flattener.boundsOf(outline));
        }
        return boundsResult;
    }

    @Override
    public List<Point3> getSnapPoints(Point3 point)
    {
        return null;
    }

    @Override
    public String getName()
    {
        if(Checks.isEmpty(names))
        {
            return this.titleText != null ? this.titleText : "";
        }
        return names.get(0);
    }

    @Override
    public int getOverallStatus()
    {
        int k = getStatus(StationName.qualify(strings[29]));
        if(k != 1)
        {
            return k;
        }
        k = getStatus(StationName.qualify(strings[12]));
        if(k != 1)
        {
            return k;
        }
        k = getStatus(StationName.qualify(strings[52]));
        if(k != 1)
        {
            return k;
        }
        k = getStatus(StationName.qualify(strings[119]));
        if(k != 1)
        {
            return k;
        }
        k = getStatus(StationName.qualify(strings[69]));
        if(k != 1)
        {
            return k;
        }
        k = getStatus(StationName.qualify(strings[112]));
        if(k != 1)
        {
            return k;
        }
        k = getStatus(StationName.qualify(strings[74]));
        if(k != 1)
        {
            return k;
        }
        return 1;
    }

    @Override
    public String getSummary()
    {
        return super.getSummary();
    }

    @Deprecated
    @Override
    public String getShapeKind()
    {
        String kind1 = getAttribute(strings[21]);
        if(kind1 != null && strings[27].equalsIgnoreCase(kind1))
        {
            return strings[55];
        }
        String kind = getAttribute(strings[57]);
        if(strings[66].equalsIgnoreCase(kind))
        {
            return TYPE_B;
        }
        if(strings[135].equalsIgnoreCase(kind))
        {
            return TYPE_A;
        }
        return this.getTypeName();
    }

    @Override
    public Date getEndDate()
    {
        if(isScanned() && isSecondary())
        {
            return new Date();
        }
        return null;
    }

    @Override
    public Date getStartDate()
    {
        if(isScanned() && (!isSecondary()))
        {
            return new Date();
        }
        return null;
    }

    public boolean isSecondary()
    {
        return getKey().endsWith(strings[109]);
    }

    @Override
    protected StationName mapStation(StationName stationName)
    {
        if(stationName == null)
        {
            return null;
        }
        boolean secondary = this.isSecondary();
        StationName renamed = null;
        String s = RENAMED_KEYS.get(stationName.code);
        if(s != null)
        {
            renamed = secondary ? null : new StationName(stationName.text.replace(stationName.code, s));
        }
        else
        {
            renamed = PRESERVED_KEYS.containsKey(stationName.code) ? (secondary ? stationName : null) : stationName;
        }
        return renamed != null ? renamed : null;
    }

    @Override
    public String getCombinedCode()
    {
        ModelItem peer = Settings3.findPeer(this);
        String a = this.getCode();
        String b = peer != null ? peer.getCode() : null;
        return combine(a, b, this.isSecondary(), strings[65]);
    }

    @Override
    public String getCombinedComment()
    {
        boolean flag = Flags.primaryFlag();
        boolean secondary = this.isSecondary();
        ModelItem peer = Settings3.findPeer(this);
        String a = null;
        String b = null;
        if(secondary)
        {
            a = this.getComment();
            b = peer != null ? peer.getComment() : null;
        }
        else
        {
            a = peer != null ? peer.getComment() : null;
            b = this.getComment();
        }
        if(a == null && b == null)
        {
            return null;
        }
        if("".equals(a) && "".equals(b))
        {
            return "";
        }
        String combined = Checks.isBlank(a) ? "" : a;
        if(Checks.isBlank(b) == false)
        {
            if(Checks.isBlank(combined) == false)
            {
                combined += "\n" + b;
                if(flag)
                    return combined;
            }
            combined = b;
        }
        return combined;
    }

    @Override
    public String getCombinedDescription()
    {
        ModelItem peer = Settings3.findPeer(this);
        String a = this.getDescription();
        String b = peer != null ? peer.getDescription() : null;
        return combine(a, b, this.isSecondary(), "");
    }

    private static String combine(String a, String b, boolean secondary, String delimiter)
    {
        String first = null;
        String second = null;
        if(secondary)
        {
            first = a;
            second = b;
        }
        else
        {
            first = b;
            second = a;
        }
        if(first == null && second == null)
        {
            return null;
        }
        if("".equals(first) && "".equals(second))
        {
            return "";
        }
        if(Checks.isBlank(first))
        {
            first = "";
        }
        if(Checks.isBlank(second))
        {
            second = "";
        }
        return first + delimiter + second;
    }

    @Override
    @Localized
    public String getTypeLabel()
    {
        return strings[134];
    }

    @Localized
    @Override
    public String getDisplayType()
    {
        String kind = getShapeKind();
        if(kind.equals(strings[48]))
        {
            return Messages.get(strings[5], new Object[0]);
        }
        if(kind.equals(strings[6]))
        {
            return Messages.get(strings[34], new Object[0]);
        }
        if(kind.equals(strings[135]))
        {
            return Messages.get(strings[92], new Object[0]);
        }
        return Messages.get(strings[140], new Object[0]);
    }

    @Override
    public Anchor createExport(String categoryName, Anchor properties)
    {
        if(frame == null)
        {
            return null;
        }
        Anchor props = super.createExport(categoryName, properties);
        Exporter exportVO = (Exporter) props.get(strings[26]);
        exportVO.enabled = true;
        Path path = Paths.get(Application.getInstance().getDataDirectory(), Long.toString(this.getId()));
        exportVO.outputPath = path;
        exportVO.fileName = strings[117];
        exportVO.workPath = path;
        CurveData curveData = new CurveData(frame);
        curveData.setPosition(frame.toGlobal(0.0, 0.0, - 0.5 * depth));
        exportVO.setFrame(curveData);
        exportVO.setReferenceFrame(curveData, getCoordinateSystem());
        exportVO.setColorMode(Settings3.exportColorMode);
        exportVO.setQuality(Settings3.exportQuality);
        exportVO.setResolution(Settings3.exportResolution);
        exportVO.setFormat(Settings3.exportFormat);
        exportVO.includeMesh = true;
        exportVO.includeTextures = this.hasTexture() ? Settings3.exportTextures : false;
        exportVO.includeNormals = Settings3.exportNormals;
        exportVO.includeLabels = Settings3.exportLabels;
        exportVO.includeGrid = Settings3.exportGrid;
        exportVO.mode = 2;
        return props;
    }

    @Override
    public boolean resetMeasurement()
    {
        boolean flag = Flags.primaryFlag();
        if(frame == null)
        {
            return false;
        }
        CurveData aligned = this.getAlignedFrame();
        if(aligned == null)
        {
            return false;
        }
        boolean isRectangle = getAttribute(strings[57]).equals(TYPE_A);
        if(isRectangle)
        {
            this.measuredPoints = aligned.rectangle(0.0, 0.0, 0.0, width, height);
        }
        if(!isRectangle || !flag)
        {
            double radius = 0.5 * width;
            this.measuredPoints = new ArrayList<>();
            double angle = 0.0;
            this.measuredPoints.add(new Vector3(aligned.toGlobal(radius * Math.cos(angle), radius * Math.sin(angle), 0.0)));
            angle = 2.0943951023931953;
            this.measuredPoints.add(new Vector3(aligned.toGlobal(radius * Math.cos(angle), radius * Math.sin(angle), 0.0)));
            angle = 4.1887902047863905;
            this.measuredPoints.add(new Vector3(aligned.toGlobal(radius * Math.cos(angle), radius * Math.sin(angle), 0.0)));
        }
        this.measured = true;
        this.updateGeometry();
        this.fitToImage();
        this.updateGeometry();
        this.measuredRevision = this.revision;
        this.measured = true;
        this.setDirty(true);
        return true;
    }

    @Override
    public boolean fitToImage()
    {
        boolean flag = Flags.primaryFlag();
        if(!this.isScanned())
        {
            return false;
        }
        if(measuredFrame == null)
        {
            return false;
        }
        Dimensions bounds = this.getImageBounds();
        if(bounds == null)
        {
            return false;
        }
        CurveData aligned = this.getAlignedFrame();
        BufferedImage image = this.getImageSource(0).getImage();
        if(image == null)
        {
            return false;
        }
        int imageWidth = image.getWidth();
        double scale = bounds.width / imageWidth;
        List samples;
        if(getAttribute(strings[57]).equals(TYPE_A))
        {
            Range searchSize = new Range(width + 2.0 * Settings3.imageMargin, height + 2.0 * Settings3.imageMargin);
            samples = Sampler.sampleRectangle(image, scale, aligned, Settings3.imageThreshold, null, searchSize, null);
        }
        else
        {
            double searchRadius = 0.5 * width + Settings3.imageMargin;
            samples = Sampler.sampleCircle(image, scale, aligned, Settings3.imageThreshold, null, searchRadius, 0.0);
        }
        if(Checks.isEmpty(samples))
        {
            return false;
        }
        Intersection fit = Intersection.fit(samples, AppContext.fitSettings, true);
        if(!(fit.residual > 1e-05) && fit.target != null)
        {
            List<Vector3> validPoints = new ArrayList<>();
            Iterator<Vector3> iterator = measuredPoints.iterator();
            boolean skipCheck = !flag;
            while(skipCheck || iterator.hasNext())
            {
                skipCheck = false;
                Vector3 point = iterator.next();
                Point3 mapped = Geometry2.mapPoint(fit.source, fit.target, point, fit.target);
                if(mapped == null)
                {
                    return false;
                }
                validPoints.add(new Vector3(mapped));
            }
            this.measuredPoints = validPoints;
            this.updateGeometry();
            this.measuredRevision = this.revision;
            this.measured = true;
            this.setDirty(true);
            this.invalidate();
            return true;
        }
        return false;
    }

    @Override
    public int pickVertex(int x, int y, Filter filter, Point3 point, double distance)
    {
        if(Checks.isEmpty(measuredPoints))
        {
            return -1;
        }
        return Locator.findNearest(x, y, toScreen(measuredPoints), null, filter, distance);
    }

    @Override
    public Anchor saveState()
    {
        boolean flag = Flags.secondaryFlag();
        Anchor props = super.saveState();
        List<Vector3> copies = new ArrayList<>(measuredPoints.size());
        Iterator<Vector3> iterator = measuredPoints.iterator();
        boolean skipCheck = flag;
        while(skipCheck || iterator.hasNext())
        {
            skipCheck = false;
            copies.add(new Vector3(iterator.next()));
        }
        props.put(strings[23], copies);
        Kit targetKit = this.getKit();
        if(targetKit != null)
        {
            props.put(strings[61], Integer.valueOf(indexOfType(targetKit.getType())));
        }
        return props;
    }

    @Override
    public void applyTransform(Record parameters, Matrix2 transform)
    {
        if(transform == null || parameters == null)
        {
            return;
        }
        List<Vector3> local = (ArrayList<Vector3>) parameters.get(strings[35]);
        if(local == null)
        {
            return;
        }
        int index = parameters.getInt(strings[81], -1);
        int v = -1;
        PointerInput input = parameters.getInput();
        boolean treatAsPanning = input == null ? true : !input.shiftDown;
        if(parameters.getSession() == null)
        {
            return;
        }
        boolean applied = applyPoints(local, transform, index, v, treatAsPanning, null, this.measuredPoints);
        if(applied)
        {
            this.invalidate();
            this.updateGeometry();
            this.fireChanged();
        }
    }

    private static boolean applyPoints(List<Vector3> points, Matrix2 transform, int localIndex, int targetIndex, boolean treatAsPanning, Listener listener, List<Vector3> list)
    {
        boolean flag = Flags.primaryFlag();
        if(listener == null && list == null)
        {
            return false;
        }
        boolean hasIndices = localIndex != -1 | targetIndex != -1;
        List<Integer> indices = new ArrayList<>();
        boolean done = false;
        if(treatAsPanning || hasIndices == false)
        {
            int i = 0;
            boolean skipCheck = !flag;
            while(skipCheck || i < points.size())
            {
                skipCheck = false;
                indices.add(Integer.valueOf(i));
                i++;
            }
            done = flag;
        }
        if(!done && localIndex != -1)
        {
            indices.add(Integer.valueOf(localIndex));
            done = flag;
        }
        if(!done && targetIndex != -1)
        {
            indices.add(Integer.valueOf(targetIndex));
            indices.add(Integer.valueOf((targetIndex + 1) % points.size()));
        }
        if(Checks.isEmpty(indices))
        {
            return false;
        }
        Iterator<Integer> iterator = indices.iterator();
        boolean skipCheck = !flag;
        while(skipCheck || iterator.hasNext())
        {
            skipCheck = false;
            int idx = iterator.next();
            Point3 transformed = Projector.transform(points.get(idx), transform);
            if(listener != null)
            {
                listener.pointMoved(idx, transformed);
            }
            if(list != null)
            {
                list.set(idx, new Vector3(transformed));
            }
        }
        return true;
    }

    @Override
    public boolean read(DataInputStream input, String activeRange, String rangeType)
    {
        super.read(input, activeRange, rangeType);
        activeRange = activeRange != null ? activeRange : strings[94];
        activeRange.trim().toLowerCase();
        try
        {
            this.rebuild(null);
            this.updateGeometry();
            this.refresh();
            return true;
        }
        catch(Exception err)
        {
            Log2.LOG.debug(Log2.stackTrace(err));
            return false;
        }
    }

    @Override
    public Map<ImportStep, String> getFieldNames()
    {
        Map<ImportStep, String> properties = super.getFieldNames();
        properties.put(PropertyField.CENTER_X, strings[30]);
        properties.put(PropertyField.CENTER_Y, strings[62]);
        properties.put(PropertyField.CENTER_Z, strings[137]);
        properties.put(PropertyField.LENGTH_U, strings[90]);
        properties.put(PropertyField.LENGTH_V, strings[36]);
        properties.put(PropertyField.DIR_X_X, strings[120]);
        properties.put(PropertyField.DIR_X_Y, strings[51]);
        properties.put(PropertyField.DIR_X_Z, strings[102]);
        properties.put(PropertyField.DIR_Y_X, strings[128]);
        properties.put(PropertyField.DIR_Y_Y, strings[42]);
        properties.put(PropertyField.DIR_Y_Z, strings[130]);
        properties.put(PropertyField.DIR_Z_X, strings[75]);
        properties.put(PropertyField.DIR_Z_Y, strings[89]);
        properties.put(PropertyField.DIR_Z_Z, strings[78]);
        return properties;
    }

    @Override
    public Map<ImportStep, String> getFieldValues()
    {
        Map<ImportStep, String> values = super.getFieldValues();
        CurveData conversionTarget = this.getFrame(1);
        if(conversionTarget != null)
        {
            Point3 center = AppSettings.toDisplayPoint(conversionTarget.getPosition().toPoint(), this.getCoordinateSystem(), App.getInstance().getUnits());
            Plane dirX = conversionTarget.getAxisX();
            Plane dirY = conversionTarget.getAxisY();
            Plane dirZ = conversionTarget.getAxisZ();
            Matrix mX = AppSettings.toDisplayVector(dirX.toVector(), this.getCoordinateSystem(), App.getInstance().getUnits());
            Matrix mY = AppSettings.toDisplayVector(dirY.toVector(), this.getCoordinateSystem(), App.getInstance().getUnits());
            Matrix mZ = AppSettings.toDisplayVector(dirZ.toVector(), this.getCoordinateSystem(), App.getInstance().getUnits());
            ExportUtils.putValue(CenterField.CENTER_X, Double.valueOf(center.x), values);
            ExportUtils.putValue(CenterField.CENTER_Y, Double.valueOf(center.y), values);
            ExportUtils.putValue(CenterField.CENTER_Z, Double.valueOf(center.z), values);
            ExportUtils.putValue(PropertyField.LENGTH_U, Double.valueOf(this.lengthU), values);
            ExportUtils.putValue(PropertyField.LENGTH_V, Double.valueOf(this.lengthV), values);
            ExportUtils.putValue(PropertyField.DIR_X_X, Double.valueOf(mX.x), values);
            ExportUtils.putValue(PropertyField.DIR_X_Y, Double.valueOf(mX.y), values);
            ExportUtils.putValue(PropertyField.DIR_X_Z, Double.valueOf(mX.z), values);
            ExportUtils.putValue(PropertyField.DIR_Y_X, Double.valueOf(mY.x), values);
            ExportUtils.putValue(PropertyField.DIR_Y_Y, Double.valueOf(mY.y), values);
            ExportUtils.putValue(PropertyField.DIR_Y_Z, Double.valueOf(mY.z), values);
            ExportUtils.putValue(PropertyField.DIR_Z_X, Double.valueOf(mZ.x), values);
            ExportUtils.putValue(PropertyField.DIR_Z_Y, Double.valueOf(mZ.y), values);
            ExportUtils.putValue(PropertyField.DIR_Z_Z, Double.valueOf(mZ.z), values);
        }
        return values;
    }

    @Override
    public Stream<ImportStep> getFields()
    {
        return Stream.concat(super.getFields(), Stream.of(PropertyField.values()));
    }

    @Override
    public Object getFieldValue(ImportStep column)
    {
        PropertyField property = column.as(PropertyField.class);
        if(property == null)
        {
            return super.getFieldValue(column);
        }
        int index = getFieldOrdinals()[property.ordinal()];
        Log2.LOG.error(strings[125] + this.getClass().getSimpleName() + strings[80] + String.valueOf(column) + "");
        return null;
    }

    @Override
    public boolean setFieldValue(ImportStep column, Object value, boolean updateField)
    {
        PropertyField property = column.as(PropertyField.class);
        if(property == null)
        {
            return super.setFieldValue(column, value, updateField);
        }
        int index = getFieldOrdinals()[property.ordinal()];
        Log2.LOG.error(strings[31] + this.getClass().getSimpleName() + strings[44] + String.valueOf(column) + "");
        return false;
    }

    @Override
    public BoundingVolume getBoundingVolume(boolean includeLines, boolean includePlanes, double angleRange, int steps, double curveLength, boolean snap, boolean targetFlag)
    {
        return Bounds2.ofPoints(this.getMeasuredOutline() != null ? this.getMeasuredOutline() : this.getNominalOutline(), null);
    }

    public BoundingVolume getLocalBox()
    {
        CurveData base = this.isScanned() ? this.getFrame(0) : this.getDefaultFrame();
        if(getAttribute(strings[57]).equals(TYPE_A))
        {
            return Bounds2.box(base, this.getLengthU(), this.getLengthV());
        }
        return Bounds2.cylinder(base, this.getLengthU() / 2.0);
    }

    public BoundingVolume getPairedBox()
    {
        ModelItem item = Settings3.findPeer(this);
        if(!(item instanceof ShapeObject))
        {
            return null;
        }
        ShapeObject peer = (ShapeObject) item;
        CurveData ownFrame = new CurveData(measuredFrame != null ? measuredFrame : frame);
        CurveData peerFrame = new CurveData(peer.measuredFrame != null ? peer.measuredFrame : peer.frame);
        peerFrame.invert();
        if(getAttribute(strings[25]).equals(strings[71]))
        {
            return Bounds2.boxPair(ownFrame, this.getLengthU(), this.getLengthV(), peerFrame, peer.getLengthU(), peer.getLengthV(), false);
        }
        return Bounds2.cylinderPair(ownFrame, this.getLengthU() / 2.0, peerFrame, peer.getLengthU() / 2.0, false);
    }

    public double getLengthU()
    {
        return this.measured ? this.lengthU : this.width;
    }

    public double getLengthV()
    {
        return this.measured ? this.lengthV : this.height;
    }

    @Override
    public List<Pair<String, String>> getReportRows(String mode)
    {
        ModelItem modelItem = Settings3.findPeer(this);
        List<Pair<String, String>> properties = new ArrayList<>();
        properties.add(new Pair<String, String>(strings[98], this.getDisplayName()));
        boolean flag = Flags.primaryFlag();
        String kindKey = strings[57];
        properties.add(new Pair<String, String>(kindKey, this.getAttribute(kindKey)));
        String variantKey = strings[106];
        properties.add(new Pair<String, String>(variantKey, this.getAttribute(variantKey)));
        properties.add(new Pair<String, String>(strings[59], this.getCombinedComment()));
        String dimText = (int) (1000.0 * depth) + "" + (int) (1000.0 * width);
        properties.add(new Pair<String, String>(strings[99], dimText));
        String appeared = getValue(strings[114]);
        if(!measured && mode.equals("") || modelItem != null && (!modelItem.isScanned()) && mode.equals(strings[115]))
        {
            appeared = "";
        }
        properties.add(new Pair<String, String>(strings[138], appeared));
        boolean addPeerRows;
        switch(mode.hashCode())
        {
            case 80:
                if(!mode.equals(""))
                {
                    return properties;
                }
                properties.add(new Pair<String, String>(strings[82], this.getCode()));
                properties.add(new Pair<String, String>(strings[91], getValue(strings[133])));
                properties.add(new Pair<String, String>(strings[53], getValue(strings[0])));
                properties.add(new Pair<String, String>(strings[132], getValue(strings[124])));
                properties.add(new Pair<String, String>(strings[47], getValue(strings[123])));
                properties.add(new Pair<String, String>(strings[32], getValue(strings[67])));
                properties.add(new Pair<String, String>(strings[19], getValue(strings[15])));
                if(flag)
                {
                    return properties;
                }
                addPeerRows = true;
                break;
            case 2622:
                if(!mode.equals(strings[40]))
                {
                    return properties;
                }
                addPeerRows = true;
                break;
            case 2044322:
                if(!mode.equals(strings[3]))
                {
                    return properties;
                }
                addPeerRows = false;
                break;
            default:
                return properties;
        }
        if(addPeerRows)
        {
            properties.add(new Pair<String, String>(strings[110], modelItem != null ? modelItem.getCode() : ""));
            properties.add(new Pair<String, String>(strings[108], modelItem != null ? modelItem.getValue(strings[129]) : ""));
            properties.add(new Pair<String, String>(strings[84], modelItem != null ? modelItem.getValue(strings[87]) : ""));
            properties.add(new Pair<String, String>(strings[63], modelItem != null ? modelItem.getValue(strings[39]) : ""));
            properties.add(new Pair<String, String>(strings[43], modelItem != null ? modelItem.getValue(strings[60]) : ""));
            properties.add(new Pair<String, String>(strings[93], modelItem != null ? modelItem.getValue(strings[46]) : ""));
            properties.add(new Pair<String, String>(strings[101], modelItem != null ? modelItem.getValue(strings[50]) : ""));
            if(flag)
            {
                return properties;
            }
        }
        if(Settings3.isEnabled(strings[116], this) || Settings3.isEnabled(strings[73], this))
        {
            properties.add(new Pair<String, String>(strings[110], this.getCombinedCode()));
            if(Settings3.isEnabled(strings[116], this))
            {
                properties.add(new Pair<String, String>(strings[70], getValue(strings[105])));
            }
            if(Settings3.isEnabled(strings[73], this))
            {
                properties.add(new Pair<String, String>(strings[41], getValue(strings[7])));
            }
        }
        return properties;
    }

    @Override
    public Hit intersect(Point3 point, Matrix direction)
    {
        if(!(this.isPickable()))
        {
            return null;
        }
        Hit resultHit = null;
        if(this.entity != null)
        {
            resultHit = this.entity.intersect(point, direction);
        }
        return resultHit;
    }

    static
    {
        // Strings are stored encoded in length-prefixed chunks, spread over two blocks.
        String[] decoded = new String[141];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\r';
        int position = -1;
        int key = 67;
        boolean lastBlock = false;
        while(true)
        {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch(index % 7)
                {
                    case 0:
                        mask = 84;
                        break;
                    case 1:
                        mask = 34;
                        break;
                    case 2:
                        mask = 60;
                        break;
                    case 3:
                        mask = 91;
                        break;
                    case 4:
                        mask = 18;
                        break;
                    case 5:
                        mask = 72;
                        break;
                    default:
                        mask = 18;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while(index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if(position < dataLength)
            {
                chunkLength = data.charAt(position);
                continue;
            }
            if(lastBlock)
            {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0003';
            position = -1;
            key = 113;
            lastBlock = true;
        }
        strings = decoded;
        TYPE_C = strings[54];
        TYPE_B = strings[6];
        TYPE_A = strings[135];
        PRESERVED_KEYS = new HashMap<>();
        PRESERVED_KEYS.put(strings[28], strings[95]);
        PRESERVED_KEYS.put(strings[118], strings[113]);
        PRESERVED_KEYS.put(strings[22], strings[9]);
        PRESERVED_KEYS.put(strings[45], strings[121]);
        PRESERVED_KEYS.put(strings[20], strings[79]);
        PRESERVED_KEYS.put(strings[96], strings[88]);
        PRESERVED_KEYS.put(strings[126], strings[38]);
        PRESERVED_KEYS.put(strings[8], strings[86]);
        PRESERVED_KEYS.put(strings[72], strings[64]);
        PRESERVED_KEYS.put(strings[1], strings[37]);
        RENAMED_KEYS = new HashMap<>();
        RENAMED_KEYS.put(strings[17], strings[13]);
        RENAMED_KEYS.put(strings[127], strings[10]);
        RENAMED_KEYS.put(strings[2], strings[83]);
        RENAMED_KEYS.put(strings[56], strings[24]);
        RENAMED_KEYS.put(strings[111], strings[139]);
        RENAMED_KEYS.put(strings[4], strings[136]);
        RENAMED_KEYS.put(strings[131], strings[104]);
        RENAMED_KEYS.put(strings[33], strings[16]);
        RENAMED_KEYS.put(strings[97], strings[18]);
        RENAMED_KEYS.put(strings[107], strings[103]);
    }

    static int[] getFieldOrdinals()
    {
        int[] cached = ShapeObject.ordinalMap;
        if(cached != null)
        {
            return cached;
        }
        int[] ordinals = new int[PropertyField.values().length];
        try
        {
            ordinals[PropertyField.CENTER_X.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored)
        {
        }
        try
        {
            ordinals[PropertyField.CENTER_Y.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored)
        {
        }
        try
        {
            ordinals[PropertyField.CENTER_Z.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored)
        {
        }
        try
        {
            ordinals[PropertyField.DIR_X_X.ordinal()] = 6;
        }
        catch(NoSuchFieldError ignored)
        {
        }
        try
        {
            ordinals[PropertyField.DIR_X_Y.ordinal()] = 7;
        }
        catch(NoSuchFieldError ignored)
        {
        }
        try
        {
            ordinals[PropertyField.DIR_X_Z.ordinal()] = 8;
        }
        catch(NoSuchFieldError ignored)
        {
        }
        try
        {
            ordinals[PropertyField.DIR_Y_X.ordinal()] = 9;
        }
        catch(NoSuchFieldError ignored)
        {
        }
        try
        {
            ordinals[PropertyField.DIR_Y_Y.ordinal()] = 10;
        }
        catch(NoSuchFieldError ignored)
        {
        }
        try
        {
            ordinals[PropertyField.DIR_Y_Z.ordinal()] = 11;
        }
        catch(NoSuchFieldError ignored)
        {
        }
        try
        {
            ordinals[PropertyField.DIR_Z_X.ordinal()] = 12;
        }
        catch(NoSuchFieldError ignored)
        {
        }
        try
        {
            ordinals[PropertyField.DIR_Z_Y.ordinal()] = 13;
        }
        catch(NoSuchFieldError ignored)
        {
        }
        try
        {
            ordinals[PropertyField.DIR_Z_Z.ordinal()] = 14;
        }
        catch(NoSuchFieldError ignored)
        {
        }
        try
        {
            ordinals[PropertyField.LENGTH_U.ordinal()] = 4;
        }
        catch(NoSuchFieldError ignored)
        {
        }
        try
        {
            ordinals[PropertyField.LENGTH_V.ordinal()] = 5;
        }
        catch(NoSuchFieldError ignored)
        {
        }
        ShapeObject.ordinalMap = ordinals;
        return ordinals;
    }
}
