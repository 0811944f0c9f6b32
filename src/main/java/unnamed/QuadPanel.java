package unnamed;

import annotations.Localized;
import annotations.NotNull;

import math.Coordinate;
import math.Direction;
import math.Matrix;
import math.Matrix2;
import math.Plane;
import math.Point3;
import math.Range;
import math.Vector3;

import value.RenderStyle;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class QuadPanel extends ModelItem {
	public static final int TYPE_ID = 3501;
	private static final float MARGIN_FACTOR = 0.15f;
	private boolean useDefaultOffset = true;
	private int offsetMultiplier = 1;
	private List<Vector3> offsetCorners = new ArrayList<>();
	private List<Vector3> cornerCopies = new ArrayList<>();
	private List<Vector3> referenceCorners = null;
	private Surface surface;
	protected List<Integer> surfaceIndices = null;
	private String defaultLabel = null;
	private double curveWidth = 0.0;
	private double curveHeight = 0.0;
	private List<Point3> curvePoints = null;
	private CurveData curveFrame = null;

	public QuadPanel() {
	}

	public QuadPanel(Environment2 environment, ConnectionConfig config) {
		super(environment, config);
	}

	@Override
	public void setup(Environment2 environment, ConnectionConfig config) {
		super.setup(environment, config);
	}

	private static final String[] strings;

	@Override
	public void loadProperties(Reporter reporter) {
		super.loadProperties(reporter);
		if (properties == null) {
			return;
		}
		String string = (String)properties.get(QuadPanel.strings[51]);
		if (getLabel() == null || getLabel().isEmpty()) {
			setLabel(string, false);
		}
		defaultLabel = string;
		if (baseFrame != null) {
			referenceCorners = baseFrame.corners(0.0, 0.0, 0.0, width, height);
			surface = new Polygon(referenceCorners.get(0), referenceCorners.get(1), referenceCorners.get(2));
			surfaceIndices = surface.triangulate(true);
		}
	}

	public Surface getSurface() {
		return surface;
	}

	@Override
	public void resetGeometry() {
		super.resetGeometry();
		curveWidth = 0.0;
		curveHeight = 0.0;
		curvePoints = null;
		curveFrame = null;
		if (hasCurve()) {
			String s = (String)curveProperties.get(QuadPanel.strings[6]);
			curvePoints = new ArrayList<>();
			// Each point is stored as "x z y" with x negated.
			String[] split = s.trim().split(" ");
			int index = 0;
			curvePoints.add(new Point3( - Double.parseDouble(split[index].trim()), Double.parseDouble(split[index + 2].trim()), Double.parseDouble(split[index + 1].trim())));
			index += 3;
			curvePoints.add(new Point3( - Double.parseDouble(split[index].trim()), Double.parseDouble(split[index + 2].trim()), Double.parseDouble(split[index + 1].trim())));
			index += 3;
			curvePoints.add(new Point3( - Double.parseDouble(split[index].trim()), Double.parseDouble(split[index + 2].trim()), Double.parseDouble(split[index + 1].trim())));
			index += 3;
			curvePoints.add(new Point3( - Double.parseDouble(split[index].trim()), Double.parseDouble(split[index + 2].trim()), Double.parseDouble(split[index + 1].trim())));
			index += 3;
			curveWidth = Geometry2.distance((Coordinate)curvePoints.get(0), (Coordinate)curvePoints.get(1));
			curveHeight = Geometry2.distance((Coordinate)curvePoints.get(1), (Coordinate)curvePoints.get(2));
			curveFrame = new CurveData();
			Matrix xAxis = new Matrix(curvePoints.get(1).x - curvePoints.get(0).x, curvePoints.get(1).y - curvePoints.get(0).y, curvePoints.get(1).z - curvePoints.get(0).z);
			xAxis.normalize();
			Matrix yDirection = new Matrix(curvePoints.get(2).x - curvePoints.get(1).x, curvePoints.get(2).y - curvePoints.get(1).y, curvePoints.get(2).z - curvePoints.get(1).z);
			yDirection.normalize();
			Matrix yAxis = Geometry2.cross(Geometry2.cross(xAxis, yDirection), xAxis);
			curveFrame.setAxes(xAxis, yAxis, false, false);
			curveFrame.setOrigin((Tuple3d)Geometry2.midpoint(new Point3(curvePoints.get(0)), new Point3(curvePoints.get(2))));
		}
	}

	@Override
	public Anchor createDrawing() {
		Anchor anchor = new Anchor();
		fillAnchor(anchor, -1, getType(), baseFrame, width, height, localFrame, getConfig());
		if (localFrame != null) {
			Matrix xEdge = localFrame.toLocalVector(width, 0.0, 0.0);
			Matrix yEdge = localFrame.toLocalVector(0.0, height, 0.0);
			double xLength = baseFrame.length(xEdge.x, xEdge.y, xEdge.z);
			double yLength = baseFrame.length(yEdge.x, yEdge.y, yEdge.z);
			anchor.put(StationName.buildName(QuadPanel.strings[9], -1, -1, false, false, false, false, false), xLength);
			anchor.put(StationName.buildName(QuadPanel.strings[80], -1, -1, false, false, false, false, false), yLength);
		}
		if (QuadPanel.strings[69].equals(getType())) {
			final ModelItem peer = Settings3.findPeer(this);
			if (peer != null && peer instanceof QuadPanel && QuadPanel.strings[69].equals(peer.getType())) {
				final QuadPanel other = (QuadPanel)peer;
				final Anchor pairAnchor = Flags.buildPairAnchor(baseFrame, other.getBaseFrame(), localFrame, other.getFrame(1), width, height, other.getSizeX(), other.getSizeY(), getConfig());
				if (pairAnchor != null) {
					anchor.merge(pairAnchor);
				}
			}
		}
		return anchor;
	}

	@Override
	public int computeStatus() {
		if (!hasCurve()) {
			if (getCurveState() == 0) {
				return 1;
			}
			return -1;
		}
		else {
			if (!SizeCheck.matches(width, height, curveWidth, curveHeight, Settings3.statusTolerance)) {
				return 0;
			}
			return 1;
		}
	}

	@Override
	public void projectCorners(final CurveData frame, final double requestedX, final double requestedY) {
		final boolean b = Flags.checkPrimary();
		if (referenceCorners.size() != 4) {
			return;
		}
		final double sizeX = getSizeX();
		final double sizeY = getSizeY();
		final List<Vector3> corners = frame.corners(0.0, 0.0, 0.0, sizeX, sizeY);
		int bestOffset = 0;
		boolean found = false;
		if (sizeX == sizeY) {
			// A square may match in any of its four rotations.
			final double[] errors = new double[4];
			for (int offset = 0; offset < 4; ++offset) {
				errors[offset] = 0.0;
				for (int j = 0; j < 4; ++j) {
					final double distance = Geometry2.distance(corners.get((j + offset) % 4), (Coordinate)referenceCorners.get(j));
					errors[offset] += distance * distance;
				}
				errors[offset] /= 4.0;
			}
			double smallest = errors[bestOffset];
			for (int offset = 1; offset < 4; ++offset) {
				if (errors[offset] < smallest) {
					bestOffset = offset;
					smallest = errors[offset];
				}
			}
			found = !b;
		}
		if (!found) {
			// A rectangle only matches itself or its half turn.
			final double[] errors = new double[2];
			for (int offset = 0; offset < 2; ++offset) {
				errors[offset] = 0.0;
				for (int j = 0; j < 4; ++j) {
					final double distance = Geometry2.distance(corners.get((j + 2 * offset) % 4), (Coordinate)referenceCorners.get(j));
					errors[offset] += distance * distance;
				}
				errors[offset] /= 4.0;
			}
			bestOffset = 0;
			if (errors[1] < errors[0]) {
				bestOffset = 2;
			}
		}
		points = new ArrayList<>();
		for (int j = 0; j < 4; ++j) {
			points.add(corners.get((j + bestOffset) % 4));
		}
		offsetMultiplier = 1;
		rebuildPoints();
		state = initialState;
		placed = true;
		setEdited(true);
	}

	@Override
	public List<Vector3> getCornerPoints() {
		return referenceCorners;
	}

	@Override
	public List<Vector3> getPoints() {
		return points;
	}

	@Override
	public boolean canEdit(final SessionState2 session, final Filter filter) {
		if (isLocked()) {
			return false;
		}
		return true;
	}

	@Override
	public boolean handleClick(final SessionState2 session, final Filter filter, final PointerInput input, final int x, final int y, final Point3 point, final boolean pressed, final Modifiers modifiers) {
		final boolean b = Flags.checkPrimary();
		final FrameBuilder builder = new FrameBuilder(filter);
		final int primaryType = builder.primaryType;
		CurveData frame;
		if (builder.isOrbitAvailable()) {
			frame = builder.createFrame(this);
		}
		else {
			frame = localFrame;
		}
		final PickContext context = new PickContext(filter, new Range(x, y), new Range(input.startX, input.startY), getConfig());
		final Point3 start = context.getStart();
		final Point3 end = context.getEnd();
		final List<Vector3> currentPoints = this.points;
		if (((session != null) ? session.getSelection() : null) == null) {
			return false;
		}
		final Point3 localStart = frame.toLocal(start);
		final Point3 localEnd = frame.toLocal(end);
		frame.toLocalVector(localEnd.x - localStart.x, localEnd.y - localStart.y, 0.0);
		boolean handled;
		switch (primaryType) {
			case 2: {
				handled = dragTo(session, frame, start, end, false);
				if (b) {
					handled = dragTo(session, frame, start, end, session.getOptions() != null && session.getOptions().snapEnabled);
				}
				break;
			}
			default: {
				handled = dragTo(session, frame, start, end, session.getOptions() != null && session.getOptions().snapEnabled);
				break;
			}
		}
		if (handled) {
			markDirty();
			invalidate();
			rebuildPoints();
		}
		return handled;
	}

	private void createLocalFrame() {
		localFrame = new CurveData();
	}

	@Override
	public void rebuildPoints() {
		super.rebuildPoints();
		offsetCorners.clear();
		cornerCopies.clear();
		localFrame = null;
		final double offset = getOffset();
		if (points == null || points.size() <= 3) {
			return;
		}
		final List<Vector3> list = new ArrayList<>();
		list.add(getPoint(0));
		list.add(getPoint(1));
		list.add(getPoint(2));
		final Matrix normal = Locator.normalOf(list);
		if (normal == null) {
			return;
		}
		final Plane plane = (normal != null) ? new Plane(normal) : null;
		if (Geometry2.dot((Direction)plane, (Direction)baseFrame.zAxis()) < 0.0) {
			plane.negate();
		}
		final Plane xDirection = Geometry2.direction(getPoint(0), getPoint(1));
		final Plane yDirection = Geometry2.direction(getPoint(1), getPoint(2));
		final double shift = offset * offsetMultiplier;
		for (int j = 0; j < 4; ++j) {
			offsetCorners.add(new Vector3((float)(getPoint(j).x - shift * plane.x), (float)(getPoint(j).y - shift * plane.y), (float)(getPoint(j).z - shift * plane.z)));
		}
		for (int j = 0; j < 4; ++j) {
			cornerCopies.add(new Vector3(getPoint(j).x, getPoint(j).y, getPoint(j).z));
		}
		if (xDirection != null && yDirection != null) {
			final Plane baseX = baseFrame.xAxis();
			final Plane baseY = baseFrame.yAxis();
			if (Geometry2.dot((Direction)xDirection, (Direction)baseX) < 0.0 || Geometry2.dot((Direction)yDirection, (Direction)baseY) < 0.0) {
				xDirection.negate();
				yDirection.negate();
			}
			createLocalFrame();
			localFrame.setAxes(xDirection, yDirection, false, false);
			localFrame.setOrigin((Tuple3f)Geometry2.midpoint(getPoint(0), getPoint(2)));
			double minX = Double.POSITIVE_INFINITY;
			double minY = Double.POSITIVE_INFINITY;
			double minZ = Double.POSITIVE_INFINITY;
			double maxX = Double.NEGATIVE_INFINITY;
			double maxY = Double.NEGATIVE_INFINITY;
			double maxZ = Double.NEGATIVE_INFINITY;
			for (final Vector3 vector3 : points) {
				final Vector3 local = localFrame.toLocal(vector3);
				if (local.x < minX) {
					minX = local.x;
				}
				if (local.y < minY) {
					minY = local.y;
				}
				if (local.z < minZ) {
					minZ = local.z;
				}
				if (local.x > maxX) {
					maxX = local.x;
				}
				if (local.y > maxY) {
					maxY = local.y;
				}
				if (local.z > maxZ) {
					maxZ = local.z;
				}
			}
			pickTolerance = MARGIN_FACTOR * (float)Math.max(maxX - minX, Math.max(maxY - minY, maxZ - minZ));
		}
		updateBounds();
	}

	@Override
	public void addToScene(final BranchGroup branchGroup, final Filter filter, final Scene3 scene) {
		buildScene(branchGroup, filter, Settings3.showGuides, true, true, true, false, false, true);
		addLabels(branchGroup, filter);
	}

	private boolean buildScene(final BranchGroup group, final Filter filter, final boolean showGuides, final boolean showFaces, final boolean showEdges, final boolean showVertices, final boolean simple, final boolean noLabel, final boolean pickable) {
		final boolean filled = simple ? false : isFilled();
		final boolean outlined = simple ? false : isOutlined();
		String label;
		if (!noLabel && filter != null) {
			label = labelFor(filter.getViewName());
		}
		else {
			label = "";
		}
		return Flags.buildScene(group, baseFrame, localFrame, width, height, thickness, width, height, thickness, filter, showGuides, showFaces, showEdges, showVertices, getAppearance(), label, pickable, filled, outlined, isHighlighted(true), getColor(), getActiveIndex(), getType(), offsetMultiplier);
	}

	private Point3 getCornerAt(final int n) {
		if (localFrame == null) {
			return null;
		}
		if (n == 0) {
			return localFrame.toGlobal(-0.5 * width, -0.5 * height, 0.0);
		}
		if (n == 1) {
			return localFrame.toGlobal(0.5 * width, -0.5 * height, 0.0);
		}
		if (n == 2) {
			return localFrame.toGlobal(0.5 * width, 0.5 * height, 0.0);
		}
		if (n == 3) {
			return localFrame.toGlobal(-0.5 * width, 0.5 * height, 0.0);
		}
		return null;
	}

	@Override
	public void paintOverlay(final Filter filter, final Graphics2D graphics) {
		final boolean b = Flags.checkPrimary();
		paintBase(filter, graphics);
		final App app = App.getInstance();
		final Color color = Filter.colorFor(SelectionState.SELECTED_VERTEX, "", getColor(), null, filter);
		final SessionState2 session = SessionState2.current();
		final List<Point3> projected = toPoints(points);
		if (Checks.isEmpty(projected) || baseFrame == null) {
			paintLabels(filter, graphics);
			return;
		}
		final FrameBuilder builder = new FrameBuilder(filter);
		final int primaryType = builder.primaryType;
		if (builder.isOrbitAvailable()) {
			for (int j = 0; j < projected.size(); ++j) {
				final int size = (j != getActiveIndex()) ? 6 : 12;
				final Composite composite = (j != getActiveIndex()) ? AppearanceFactory.halfAlphaComposite : AppearanceFactory.fifthAlphaComposite;
				Drawer.drawVertex(projected.get(j), size, filter, graphics, getColor(), color, true, true, composite);
			}
			switch (primaryType) {
				case 1: {
					if (!session.overlayHidden) {
						final boolean quad = QuadPanel.strings[69].equals(getType());
						if (quad) {
							Drawer.drawLine(projected.get(0), projected.get(1), 0.01, Color.white, filter, graphics);
						}
						if (!quad || b) {
							for (int k = 0; k < projected.size(); ++k) {
								if (k < projected.size() - 1 || projected.size() == 4) {
									Drawer.drawLine(projected.get(k), projected.get((k + 1) % points.size()), 0.01, Color.white, filter, graphics);
								}
							}
						}
						if (getSelectedIndex() != -1) {
							Drawer.drawMarker(getVertex(getSelectedIndex()), null, app.getDisplaySettings(), getStateColor(SelectionState.SELECTED), filter, graphics);
						}
						if (baseFrame != null && Settings3.showGuides) {
							int l = 0;
							if (b || l < points.size()) {
								do {
									if (!QuadPanel.strings[69].equals(getType()) || l == 0 || l == 1 || b) {
										final Point3 corner = getCornerAt(l);
										final Vector3 reference = referenceCorners.get(l);
										final Point3 local = baseFrame.toLocal(corner);
										final Point3 onPlane = baseFrame.toGlobal(local.x, local.y, 0.0);
										drawGuide(new Vector3(onPlane), reference, baseFrame, filter, graphics, Color.cyan);
									}
									++l;
								} while (l < points.size());
							}
							if (referenceCorners != null && placed && points.size() > 2 && !QuadPanel.strings[69].equals(getType())) {
								final Vector3 center = Geometry2.midpoint(points.get(0), points.get(2));
								final Vector3 referenceCenter = Geometry2.midpoint(referenceCorners.get(0), referenceCorners.get(2));
								final Point3 local = baseFrame.toLocal(new Point3(center));
								final Point3 onPlane = baseFrame.toGlobal(local.x, local.y, 0.0);
								drawGuide(new Vector3(onPlane), referenceCenter, baseFrame, filter, graphics, Color.cyan);
							}
						}
					}
					paintLabels(filter, graphics);
					return;
				}
				case 2: {
					if (!session.overlayHidden && baseFrame != null && Settings3.showGuides) {
						final IndexResult box = IndexResult.of(localFrame, baseFrame, width, height);
						if (IndexResult.isValid(box)) {
							final double x = box.getMin().x;
							final double y = box.getMin().y;
							final double z = box.getMin().z;
							final double x2 = box.getMax().x;
							final double y2 = box.getMax().y;
							final double z2 = box.getMax().z;
							if (!QuadPanel.strings[69].equals(getType())) {
								final Point3 point1 = baseFrame.toGlobal(x, y, z);
								final Point3 point2 = baseFrame.toGlobal(x, y, z2);
								drawGuide(new Vector3(point1), new Vector3(point2), baseFrame, filter, graphics, Color.cyan);
								final Point3 point3 = baseFrame.toGlobal(x, y2, z);
								final Point3 point4 = baseFrame.toGlobal(x, y2, z2);
								drawGuide(new Vector3(point3), new Vector3(point4), baseFrame, filter, graphics, Color.cyan);
								final Point3 point5 = baseFrame.toGlobal(x2, y2, z);
								final Point3 point6 = baseFrame.toGlobal(x2, y2, z2);
								drawGuide(new Vector3(point5), new Vector3(point6), baseFrame, filter, graphics, Color.cyan);
								final Point3 point7 = baseFrame.toGlobal(x2, y, z);
								final Point3 point8 = baseFrame.toGlobal(x2, y, z2);
								drawGuide(new Vector3(point7), new Vector3(point8), baseFrame, filter, graphics, Color.cyan);
								if (!b) {
									paintLabels(filter, graphics);
									return;
								}
							}
							final Point3 point1 = baseFrame.toGlobal(x, y, z);
							final Point3 point2 = baseFrame.toGlobal(x, y, z2);
							drawGuide(new Vector3(point1), new Vector3(point2), baseFrame, filter, graphics, Color.cyan);
							final Point3 point3 = baseFrame.toGlobal(x2, y2, z);
							final Point3 point4 = baseFrame.toGlobal(x2, y2, z2);
							drawGuide(new Vector3(point3), new Vector3(point4), baseFrame, filter, graphics, Color.cyan);
						}
					}
					paintLabels(filter, graphics);
					return;
				}
				default:
					if (!b) {
						paintLabels(filter, graphics);
						return;
					}
					break;
			}
		}
		if (isSelected() && getSelectionCount() > 1) {
			for (int l = 0; l < projected.size(); ++l) {
				final int size = (l != getActiveIndex()) ? 6 : 12;
				final Composite composite = (l != getActiveIndex()) ? AppearanceFactory.halfAlphaComposite : AppearanceFactory.fifthAlphaComposite;
				Drawer.drawVertex(projected.get(l), size, filter, graphics, getColor(), color, true, true, composite);
				if (!session.overlayHidden && (l < projected.size() - 1 || projected.size() == 4)) {
					Drawer.drawLine(projected.get(l), projected.get((l + 1) % points.size()), 0.01, Color.white, filter, graphics);
				}
			}
			if (!session.overlayHidden && getSelectedIndex() != -1) {
				Drawer.drawMarker(getVertex(getSelectedIndex()), null, app.getDisplaySettings(), getStateColor(SelectionState.SELECTED), filter, graphics);
			}
		}
		paintLabels(filter, graphics);
	}

	@Override
	public List<String> describeParams() {
		final List<String> describeParams = super.describeParams();
		final int multiplier = offsetMultiplier;
		describeParams.add(QuadPanel.strings[88] + multiplier);
		final String str = useDefaultOffset ? "" : "";
		describeParams.add(QuadPanel.strings[67] + str);
		return describeParams;
	}

	@Override
	public void parseParams(final List<String> list, final Album album) {
		final boolean c = Flags.checkSecondary();
		super.parseParams(list, album);
		useDefaultOffset = true;
		final Iterator<String> iterator = list.iterator();
		if (!c || iterator.hasNext()) {
			do {
				final String[] split = iterator.next().split(QuadPanel.strings[40]);
				final String key = split[0];
				String value;
				if (split.length == 2) {
					value = split[1];
					if (!c) {
						value = "";
					}
				}
				else {
					value = "";
				}
				boolean readFlag = false;
				if (key.equals(QuadPanel.strings[0])) {
					offsetMultiplier = Integer.parseInt(value.trim());
					readFlag = !c;
				}
				else if (key.equals(QuadPanel.strings[93])) {
					readFlag = true;
				}
				if (readFlag) {
					if (value.trim().equals("")) {
						useDefaultOffset = true;
						if (!c) {
							useDefaultOffset = false;
						}
					}
					else {
						useDefaultOffset = false;
					}
					offsetMultiplier = Integer.parseInt(value.trim());
				}
			} while (iterator.hasNext());
		}
		loadProperties((Reporter)null);
		rebuildPoints();
		resetGeometry();
	}

	@Override
	public int getTypeId() {
		return 3501;
	}

	@Override
	public double distanceTo(final double x, final double y, final double z) {
		if (placed) {
			return super.distanceTo(x, y, z);
		}
		if (surface == null || !surface.isValid()) {
			return Double.POSITIVE_INFINITY;
		}
		return surface.distanceTo(x, y, z);
	}

	@Override
	public IndexResult getBounds() {
		if (placed && !Checks.isEmpty(points)) {
			return Flattener.boundsOf(points);
		}
		return Flattener.boundsOf(referenceCorners);
	}

	@Override
	public List<Point3> getVertexCopies(final Point3 point3) {
		final boolean b = Flags.checkPrimary();
		if (placed) {
			return super.getVertexCopies(point3);
		}
		final List<Point3> list = new ArrayList<>();
		final Iterator<Vector3> iterator = referenceCorners.iterator();
		if (b || iterator.hasNext()) {
			do {
				list.add(new Point3(iterator.next()));
			} while (iterator.hasNext());
		}
		return list;
	}

	@Override
	public boolean intersectsBox(final IndexResult box) {
		final BoxRelation relation = classifyBox(box);
		if (relation != BoxRelation.INCLUDED && relation != BoxRelation.PARTIALLY) {
			return false;
		}
		return true;
	}

	@Override
	public BoxRelation classifyBox(final IndexResult box) {
		if (placed) {
			return super.classifyBox(box);
		}
		if (surface != null && surface.isValid()) {
			final BoxRelation relation = box.classify(surface, surfaceIndices, null);
			if (relation != BoxRelation.INCLUDED && relation != BoxRelation.PARTIALLY) {
				return BoxRelation.EXCLUDED;
			}
			return BoxRelation.PARTIALLY;
		}
		return BoxRelation.EXCLUDED;
	}

	@Override
	public String getLabel() {
		if (Checks.isEmpty(names)) {
			if (defaultLabel != null) {
				return defaultLabel;
			}
			return "";
		}
		else {
			return names.get(0);
		}
	}

	@Override
	public int getHitIndex() {
		final int first = validate(StationName.qualify(QuadPanel.strings[64]));
		if (first != 1) {
			return first;
		}
		final int second = validate(StationName.qualify(QuadPanel.strings[62]));
		if (second != 1) {
			return second;
		}
		final int third = validate(StationName.qualify(QuadPanel.strings[74]));
		if (third != 1) {
			return third;
		}
		final int fourth = validate(StationName.qualify(QuadPanel.strings[27]));
		if (fourth != 1) {
			return fourth;
		}
		final int fifth = validate(StationName.qualify(QuadPanel.strings[22]));
		if (fifth != 1) {
			return fifth;
		}
		final int sixth = validate(StationName.qualify(QuadPanel.strings[28]));
		if (sixth != 1) {
			return sixth;
		}
		final int seventh = validate(StationName.qualify(QuadPanel.strings[34]));
		if (seventh != 1) {
			return seventh;
		}
		final int eighth = validate(StationName.qualify(QuadPanel.strings[32]));
		if (eighth != 1) {
			return eighth;
		}
		final int ninth = validate(StationName.qualify(QuadPanel.strings[100]));
		if (ninth != 1) {
			return ninth;
		}
		final int tenth = validate(StationName.qualify(QuadPanel.strings[79]));
		if (tenth != 1) {
			return tenth;
		}
		return 1;
	}

	@Override
	@Localized
	public String getShortName() {
		final String type = getType();
		if (type.equals(QuadPanel.strings[69])) {
			return QuadPanel.strings[57];
		}
		if (type.equals(QuadPanel.strings[102])) {
			return QuadPanel.strings[90];
		}
		return super.getShortName();
	}

	@Override
	@Localized
	public String getTooltip() {
		final String type = getType();
		if (type.equals(QuadPanel.strings[69])) {
			return Messages.format(QuadPanel.strings[19], new Object[0]);
		}
		if (type.equals(QuadPanel.strings[18])) {
			return Messages.format(QuadPanel.strings[53], new Object[0]);
		}
		return Messages.format(QuadPanel.strings[21], new Object[0]);
	}

	@Override
	public Anchor fillProperties(final String s, final Anchor anchor) {
		final boolean b = Flags.checkPrimary();
		final Anchor filled = super.fillProperties(s, anchor);
		final Exporter exporter = (Exporter)filled.get(QuadPanel.strings[49]);
		if (getType().equals(QuadPanel.strings[69])) {
			exporter.setScaleX(Settings3.quadScaleX);
			exporter.setScaleY(Settings3.quadScaleY);
			exporter.setOffsetX(Settings3.quadOffsetX);
			exporter.setOffsetY(Settings3.quadOffsetY);
			exporter.flat = true;
			exporter.extruded = false;
			exporter.sideCount = 2;
			exporter.style = RenderStyle.STANDARD;
			exporter.closed = true;
			exporter.mirrored = isMirrorable() ? Settings3.quadMirrored : false;
			exporter.smoothing = Settings3.quadSmoothing;
			exporter.tolerance = Settings3.quadTolerance;
			exporter.resolution = Settings3.quadResolution;
			if (!b) {
				return filled;
			}
		}
		exporter.setOffsetX(Settings3.panelOffsetX);
		exporter.setOffsetY(Settings3.panelOffsetY);
		exporter.setScaleX(Settings3.panelScaleX);
		exporter.setScaleY(Settings3.panelScaleY);
		final String peerName = (String)getAttribute(QuadPanel.strings[15]);
		if (peerName != null) {
			final List<ModelItem> itemsByName = Settings3.findItemsByName(peerName);
			if (itemsByName != null) {
				boolean allMatch = true;
				final IndexResult box = new IndexResult();
				final Iterator<ModelItem> iterator = itemsByName.iterator();
				if (b || iterator.hasNext()) {
					do {
						final ModelItem next = iterator.next();
						if (!(next instanceof QuadPanel)) {
							allMatch = false;
							if (!b) {
								break;
							}
						}
						if (next != this && !((QuadPanel)next).getBaseFrame().isNear(baseFrame, Settings3.frameTolerance, 0.05)) {
							allMatch = false;
							if (!b) {
								break;
							}
						}
						final Iterator<Vector3> corners = ((QuadPanel)next).getCornerPoints().iterator();
						if (b || corners.hasNext()) {
							do {
								box.add(baseFrame.toLocal(corners.next()));
							} while (corners.hasNext());
						}
					} while (iterator.hasNext());
				}
				// All peers share this frame: size the export to cover them.
				if ((allMatch && box.hasPoints()) || b) {
					final double extentX = 2.0 * box.getHalfWidth();
					final double extentY = 2.0 * box.getHalfHeight();
					exporter.setScaleX(Math.max(extentX / width, Settings3.panelScaleX));
					exporter.setScaleY(Math.max(extentY / height, Settings3.panelScaleY));
				}
			}
		}
		exporter.rotation = 0.0;
		exporter.flat = false;
		exporter.extruded = true;
		exporter.sideCount = 3;
		exporter.style = RenderStyle.STANDARD;
		exporter.mirrored = isMirrorable() ? Settings3.panelMirrored : false;
		exporter.smoothing = Settings3.panelSmoothing;
		exporter.tolerance = Settings3.panelTolerance;
		exporter.resolution = Settings3.panelResolution;
		return filled;
	}

	@Override
	public boolean refreshGeometry() {
		projectCorners(getImageFrame(), getSizeX(), getSizeY());
		return true;
	}

	@Override
	public int pickVertex(final int x, final int y, final Filter filter, final Point3 point, final double tolerance) {
		if (Checks.isEmpty(points)) {
			return -1;
		}
		return VertexPicker.pickVertex(x, y, toPoints(points), null, true, filter, tolerance);
	}

	@Override
	public int pickEdge(final int x, final int y, final Filter filter, final Point3 point, final double tolerance) {
		if (Checks.isEmpty(points)) {
			return -1;
		}
		return VertexPicker.pickEdge(x, y, toPoints(points), null, filter, tolerance);
	}

	@Override
	public Anchor exportPoints() {
		final boolean c = Flags.checkSecondary();
		final Anchor anchor = super.exportPoints();
		if (points == null) {
			return anchor;
		}
		final List<Vector3> list = new ArrayList<>();
		int index = 0;
		if (!c || index < points.size()) {
			do {
				list.add(new Vector3(getPoint(index)));
				++index;
			} while (index < points.size());
		}
		anchor.put(QuadPanel.strings[91], list);
		return anchor;
	}

	@Override
	public void restoreFromData(final Record record, final Matrix2 matrix2) {
		final List<Vector3> restored = Flags.transformPoints((List)record.get(QuadPanel.strings[99]), matrix2);
		if (restored != null) {
			points = restored;
			invalidate();
			rebuildPoints();
			markDirty();
		}
	}

	@Override
	public void writeState(@NotNull final StateWriter writer) {
		super.writeState(writer);
		try {
			writer.getStream().writeInt(offsetMultiplier);
			writer.getStream().writeBoolean(useDefaultOffset);
		}
		catch (Exception ex) {
			Log2.log.error(Log2.describe(ex));
		}
	}

	@Override
	public boolean readState(final DataInputStream dataInputStream, final String version, final String source) {
		String trim;
		super.readState(dataInputStream, version, source);
		if (version != null) {
			trim = version;
		}
		else {
			trim = QuadPanel.strings[46];
		}
		trim.trim().toLowerCase();
		try {
			offsetMultiplier = dataInputStream.readInt();
			useDefaultOffset = dataInputStream.readBoolean();
			loadProperties((Reporter)null);
			rebuildPoints();
			resetGeometry();
			return true;
		}
		catch (Exception ex) {
			Log2.log.debug(Log2.describe(ex));
			return false;
		}
	}

	@Override
	public Map<ImportStep, String> getPropertyLabels() {
		final Map<ImportStep, String> propertyLabels = super.getPropertyLabels();
		propertyLabels.put(CenterField.CENTER_X, QuadPanel.strings[108]);
		propertyLabels.put(CenterField.CENTER_Y, QuadPanel.strings[37]);
		propertyLabels.put(CenterField.CENTER_Z, QuadPanel.strings[82]);
		propertyLabels.put(FrameField.DIR_X_X, QuadPanel.strings[4]);
		propertyLabels.put(FrameField.DIR_X_Y, QuadPanel.strings[70]);
		propertyLabels.put(FrameField.DIR_X_Z, QuadPanel.strings[58]);
		propertyLabels.put(FrameField.DIR_Y_X, QuadPanel.strings[7]);
		propertyLabels.put(FrameField.DIR_Y_Y, QuadPanel.strings[101]);
		propertyLabels.put(FrameField.DIR_Y_Z, QuadPanel.strings[55]);
		propertyLabels.put(FrameField.DIR_Z_X, QuadPanel.strings[8]);
		propertyLabels.put(FrameField.DIR_Z_Y, QuadPanel.strings[23]);
		propertyLabels.put(FrameField.DIR_Z_Z, QuadPanel.strings[104]);
		propertyLabels.put(FrameField.WIDTH, QuadPanel.strings[78]);
		propertyLabels.put(FrameField.DEPTH, QuadPanel.strings[12]);
		propertyLabels.put(FrameField.HEIGHT, QuadPanel.strings[3]);
		return propertyLabels;
	}

	@Override
	public Map<ImportStep, String> getPropertyValues() {
		final Map<ImportStep, String> propertyValues = super.getPropertyValues();
		final CurveData frame = getFrame(1);
		if (frame != null) {
			final Vector3 origin = frame.getOrigin();
			final ConnectionConfig config = getConfig();
			final DisplaySettings settings = App.getInstance().getDisplaySettings();
			final Point3 center = AppSettings.toDisplay(origin.toPoint3(), config, settings);
			final Plane xAxis = frame.xAxis();
			final Plane yAxis = frame.yAxis();
			final Plane zAxis = frame.zAxis();
			final Matrix xDirection = AppSettings.toDisplay(xAxis.toMatrix(), config, settings);
			final Matrix yDirection = AppSettings.toDisplay(yAxis.toMatrix(), config, settings);
			final Matrix zDirection = AppSettings.toDisplay(zAxis.toMatrix(), config, settings);
			ExportUtils.putFormattedValue(CenterField.CENTER_X, center.x, propertyValues);
			ExportUtils.putFormattedValue(CenterField.CENTER_Y, center.y, propertyValues);
			ExportUtils.putFormattedValue(CenterField.CENTER_Z, center.z, propertyValues);
			ExportUtils.putFormattedValue(FrameField.DIR_X_X, xDirection.x, propertyValues);
			ExportUtils.putFormattedValue(FrameField.DIR_X_Y, xDirection.y, propertyValues);
			ExportUtils.putFormattedValue(FrameField.DIR_X_Z, xDirection.z, propertyValues);
			ExportUtils.putFormattedValue(FrameField.DIR_Y_X, yDirection.x, propertyValues);
			ExportUtils.putFormattedValue(FrameField.DIR_Y_Y, yDirection.y, propertyValues);
			ExportUtils.putFormattedValue(FrameField.DIR_Y_Z, yDirection.z, propertyValues);
			ExportUtils.putFormattedValue(FrameField.DIR_Z_X, zDirection.x, propertyValues);
			ExportUtils.putFormattedValue(FrameField.DIR_Z_Y, zDirection.y, propertyValues);
			ExportUtils.putFormattedValue(FrameField.DIR_Z_Z, zDirection.z, propertyValues);
			ExportUtils.putFormattedValue(FrameField.WIDTH, width, propertyValues);
			ExportUtils.putFormattedValue(FrameField.HEIGHT, height, propertyValues);
			ExportUtils.putFormattedValue(FrameField.DEPTH, depth, propertyValues);
		}
		return propertyValues;
	}

	@Override
	public boolean updateFromImage() {
		final boolean b = Flags.checkPrimary();
		final String type = getType();
		if (!QuadPanel.strings[18].equals(type) && !QuadPanel.strings[69].equals(type)) {
			return false;
		}
		if (!hasImage()) {
			return false;
		}
		if (localFrame == null) {
			return false;
		}
		final Dimensions size = getImageSize();
		if (size == null) {
			return false;
		}
		final CurveData imageFrame = getImageFrame();
		final BufferedImage image = getLayer(0).getImage();
		if (image == null) {
			return false;
		}
		final int imageWidth = image.getWidth();
		if (!buildFromImage(image, size.physicalWidth / imageWidth, imageFrame, localFrame, points, width, height, type)) {
			return false;
		}
		if (this.curvePoints != null && curveProperties != null && this.getCurveState() == 1) {
			final Point3 origin = localFrame.getOriginPoint();
			final Matrix normal = localFrame.getNormal();
			final Matrix imageNormal = imageFrame.getNormal();
			final List<Vector3> list = new ArrayList<>();
			final Iterator<Point3> curveIterator = this.curvePoints.iterator();
			if (b || curveIterator.hasNext()) {
				do {
					list.add(new Vector3(curveIterator.next()));
				} while (curveIterator.hasNext());
			}
			Flags.refitCurve(normal, origin, imageNormal, list, this.curveWidth, this.curveHeight, 0.0);
			this.curvePoints.clear();
			final Iterator<Vector3> fittedIterator = list.iterator();
			if (b || fittedIterator.hasNext()) {
				do {
					this.curvePoints.add(new Point3(fittedIterator.next()));
				} while (fittedIterator.hasNext());
			}
			final double scale = 1000.0;
			String string = "";
			final Iterator<Point3> pointIterator = this.curvePoints.iterator();
			if (b || pointIterator.hasNext()) {
				do {
					final Point3 point3 = pointIterator.next();
					final double roundedX = Math.round(point3.x * scale) / scale;
					final double roundedY = Math.round(point3.y * scale) / scale;
					final String entry = -roundedX + " " + Math.round(point3.z * scale) / scale + " " + roundedY;
					if (string.equals("")) {
						string = entry;
						if (!b) {
							continue;
						}
					}
					string = string + " " + entry;
				} while (pointIterator.hasNext());
			}
			this.curveProperties.put((Object)QuadPanel.strings[94], (Object)string);
			this.resetGeometry();
		}
		invalidate();
		this.rebuildPoints();
		return true;
	}

	private static boolean buildFromImage(final BufferedImage bufferedImage, final double pixelSize, final CurveData imageFrame, final CurveData frame, final List<Vector3> list, final double sizeX, final double sizeY, final String type) {
		if (frame == null || imageFrame == null || list == null || bufferedImage == null) {
			return false;
		}
		Range range = null;
		Range range2 = null;
		if (QuadPanel.strings[69].equals(type)) {
			range = new Range(0.5 * sizeX + Settings3.quadMargin + Settings3.quadBorder, 0.5 * sizeY + Settings3.quadMargin + Settings3.quadBorder);
			range2 = new Range(0.5 * sizeX + Settings3.quadMargin, 0.5 * sizeY + Settings3.quadMargin);
		}
		else {
			if (sizeX < 2.0 * Settings3.panelMargin) {
				return false;
			}
			if (sizeY < 2.0 * Settings3.panelMargin) {
				return false;
			}
			range = new Range(0.5 * sizeX - Settings3.panelMargin, 0.5 * sizeY - Settings3.panelMargin);
		}
		return Flags.fitToImage(bufferedImage, pixelSize, imageFrame, Settings3.imageThreshold, frame, list, sizeX, sizeY, 0.0, range, range2);
	}

	@Override
	@Deprecated
	public String getTypeName() {
		String s = getType();
		if (QuadPanel.strings[61].equals(s) && Settings3.findPeer(this) != null) {
			s = QuadPanel.strings[50];
		}
		return s;
	}

	@Override
	public String getIconName() {
		final boolean b = Flags.checkPrimary();
		final String typeName = getTypeName();
		if (typeName.equals(QuadPanel.strings[69])) {
			return QuadPanel.strings[13];
		}
		if (typeName.equals(QuadPanel.strings[18])) {
			String icon;
			if (width == height) {
				icon = "" + String.valueOf((int)Math.max(width * 1000.0, height * 1000.0));
				if (!b) {
					return icon;
				}
			}
			final String shortSide = String.valueOf((int)Math.min(width * 1000.0, height * 1000.0));
			icon = QuadPanel.strings[35] + shortSide;
			return icon;
		}
		if (typeName.equals(QuadPanel.strings[31])) {
			return QuadPanel.strings[86];
		}
		return "";
	}

	@Override
	public Stream<ImportStep> getPropertyKeys() {
		return Stream.<ImportStep>concat(super.getPropertyKeys(), Stream.of(FrameField.values()));
	}

	@Override
	public Object getProperty(final ImportStep step) {
		final FrameField field = step.as(FrameField.class);
		if (field == null) {
			return super.getProperty(step);
		}
		// Frame fields cannot be read directly.
		switch (field) {
			case DIR_X_X:
			case DIR_X_Y:
			case DIR_X_Z:
			case DIR_Y_X:
			case DIR_Y_Y:
			case DIR_Y_Z:
			case DIR_Z_X:
			case DIR_Z_Y:
			case DIR_Z_Z:
			case WIDTH:
			case DEPTH:
			case HEIGHT:
			default:
				break;
		}
		Log2.log.error(QuadPanel.strings[42] + this.getClass().getSimpleName() + QuadPanel.strings[29] + step + "");
		return null;
	}

	@Override
	public boolean setProperty(final ImportStep step, final Object value, final boolean notify) {
		final FrameField field = step.as(FrameField.class);
		if (field == null) {
			return super.setProperty(step, value, notify);
		}
		// Frame fields cannot be written directly.
		switch (field) {
			case DIR_X_X:
			case DIR_X_Y:
			case DIR_X_Z:
			case DIR_Y_X:
			case DIR_Y_Y:
			case DIR_Y_Z:
			case DIR_Z_X:
			case DIR_Z_Y:
			case DIR_Z_Z:
			case WIDTH:
			case DEPTH:
			case HEIGHT:
			default:
				break;
		}
		Log2.log.error(QuadPanel.strings[52] + this.getClass().getSimpleName() + QuadPanel.strings[54] + step + "");
		return false;
	}

	@Override
	public List<Pair<String, String>> getInfoPairs(final String s) {
		final List<Pair<String, String>> list = new ArrayList<>();
		final boolean b = Flags.checkPrimary();
		list.add(new Pair(QuadPanel.strings[63], this.getDisplayName()));
		final List<String> keys = new ArrayList<>();
		keys.add(QuadPanel.strings[38]);
		keys.add(QuadPanel.strings[41]);
		for (final String key : keys) {
			final String metadata = this.getMetadata(key);
			list.add(new Pair(key, metadata != null ? metadata : ""));
		}
		list.add(new Pair(QuadPanel.strings[84], this.getAuthor()));
		list.add(new Pair(QuadPanel.strings[89], this.getCreated()));
		String size = "";
		final String sizeType = this.getType();
		if (sizeType.equals(QuadPanel.strings[18])) {
			size = (int)(1000.0 * this.width) + "" + (int)(1000.0 * this.height);
		}
		if (sizeType.equals(QuadPanel.strings[69]) || (sizeType.equals(QuadPanel.strings[18]) && b)) {
			size = (int)(1000.0 * this.width) + "" + (int)(1000.0 * this.height) + "" + (int)(1000.0 * this.thickness);
		}
		list.add(new Pair(QuadPanel.strings[72], size));
		list.add(new Pair(QuadPanel.strings[66], this.getAttributeText(QuadPanel.strings[60])));
		final String infoType = this.getType();
		if (infoType.equals(QuadPanel.strings[18])) {
			list.add(new Pair(QuadPanel.strings[2], this.getAttributeText(QuadPanel.strings[106])));
			list.add(new Pair(QuadPanel.strings[81], this.getAttributeText(QuadPanel.strings[33])));
			list.add(new Pair(QuadPanel.strings[24], this.getAttributeText(QuadPanel.strings[96])));
			list.add(new Pair(QuadPanel.strings[10], this.getAttributeText(QuadPanel.strings[87])));
			list.add(new Pair(QuadPanel.strings[105], this.getAttributeText(QuadPanel.strings[36])));
			list.add(new Pair(QuadPanel.strings[77], this.getAttributeText(QuadPanel.strings[65])));
			list.add(new Pair(QuadPanel.strings[20], this.getAttributeText(QuadPanel.strings[73])));
			list.add(new Pair(QuadPanel.strings[25], this.getAttributeText(QuadPanel.strings[71])));
			list.add(new Pair(QuadPanel.strings[43], this.getAttributeText(QuadPanel.strings[11])));
			if (!b) {
				return list;
			}
		}
		else if (!infoType.equals(QuadPanel.strings[69])) {
			return list;
		}
		list.add(new Pair(QuadPanel.strings[97], this.getAttributeText(QuadPanel.strings[92])));
		list.add(new Pair(QuadPanel.strings[14], this.getAttributeText(QuadPanel.strings[107])));
		list.add(new Pair(QuadPanel.strings[83], this.getAttributeText(QuadPanel.strings[26])));
		list.add(new Pair(QuadPanel.strings[17], this.getAttributeText(QuadPanel.strings[16])));
		list.add(new Pair(QuadPanel.strings[98], this.getAttributeText(QuadPanel.strings[109])));
		list.add(new Pair(QuadPanel.strings[56], this.getAttributeText(QuadPanel.strings[44])));
		list.add(new Pair(QuadPanel.strings[5], this.getAttributeText(QuadPanel.strings[1])));
		list.add(new Pair(QuadPanel.strings[39], this.getAttributeText(QuadPanel.strings[47])));
		list.add(new Pair(QuadPanel.strings[59], this.getAttributeText(QuadPanel.strings[30])));
		list.add(new Pair(QuadPanel.strings[103], this.getAttributeText(QuadPanel.strings[48])));
		list.add(new Pair(QuadPanel.strings[45], this.getAttributeText(QuadPanel.strings[85])));
		list.add(new Pair(QuadPanel.strings[76], this.getAttributeText(QuadPanel.strings[68])));
		list.add(new Pair(QuadPanel.strings[95], this.getAttributeText(QuadPanel.strings[75])));
		return list;
	}

	// Decodes the string table used by this class.
	static {
		final String[] decoded = new String[110];
		int count = 0;
		String source = "";
		int sourceLength = source.length();
		char chunkLength = '\u0006';
		int position = -1;
		int key = 114;
		boolean lastSource = false;
		while (true) {
			++position;
			final char[] chars = source.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 8;
						break;
					case 1:
						mask = 14;
						break;
					case 2:
						mask = 62;
						break;
					case 3:
						mask = 76;
						break;
					case 4:
						mask = 102;
						break;
					case 5:
						mask = 120;
						break;
					default:
						mask = 39;
						break;
				}
				chars[index] = (char)(chars[index] ^ (key ^ mask));
				++index;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < sourceLength) {
				chunkLength = source.charAt(position);
				continue;
			}
			if (lastSource) {
				break;
			}
			source = "";
			sourceLength = source.length();
			chunkLength = '\b';
			position = -1;
			key = 27;
			lastSource = true;
		}
		strings = decoded;
	}
}
