package unnamed;

import geometry.AngleRange;
import geometry.Point3;
import geometry.Point3d;
import geometry.Transform;
import geometry.Tuple3Base;
import geometry.TranslationVector;
import geometry.Vector3;

import annotations.NonNull;
import annotations.Exported;

import textstyle.Anchor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Tuple3d;

public class AxisFrame extends Item {
	public static final int TYPE_ID = 3503;
	private PolygonSphere firstArm;

	private PolygonSphere secondArm;

	private List<Point3> baseCirclePoints;
	private List<Point3> circlePoints;

	public static final int SEGMENTS = 32;
	public static final double RADIUS = 0.05;

	private static volatile int[] directionCaseTable;
	private static final String[] strings;

	// Decodes the string table used by this class.
	static {
		String[] table = new String[60];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '\u0006';
		int offset = -1;
		decode: while (true) {
			int key = 68;
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			int stage = -1;
			while (true) {
				int currentStage = stage;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int chunkKey = key;
				int ready;
				if (charCount <= 1) {
					ready = 0;
				} else {
					ready = 1;
				}
				while (true) {
					if (ready != 0) {
						if (charCount <= index) {
							String value = new String(chars).intern();
							switch (currentStage) {
								case 0:
									table[count++] = value;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										break;
									}
									strings = table;
									break decode;
								default:
									table[count++] = value;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										continue decode;
									}
									packed = "";
									packedLength = "".length();
									chunkLength = '\n';
									offset = -1;
									break;
							}
							key = 77;
							offset++;
							chunk = packed.substring(offset, offset + chunkLength);
							stage = 0;
							break;
						}
						ready = 0;
						continue;
					}
					int mask = chunkKey;
					int position = index;
					while (true) {
						char original = chars[position];
						int salt;
						switch (index % 7) {
							case 0:
								salt = 6;
								break;
							case 1:
								salt = 90;
								break;
							case 2:
								salt = 47;
								break;
							case 3:
								salt = 41;
								break;
							case 4:
								salt = 101;
								break;
							case 5:
								salt = 85;
								break;
							default:
								salt = 125;
								break;
						}
						chars[position] = (char) (original ^ (mask ^ salt));
						index++;
						if (chunkKey != 0) {
							ready = 1;
							break;
						}
						mask = chunkKey;
						position = chunkKey;
					}
				}
			}
		}
	}

	@Override
	public List<Point3> getCorners() {
		return this.baseCirclePoints;
	}

	@Override
	public List<Point3> getSamplePoints() {
		return this.circlePoints;
	}

	public AxisFrame() {
		this.baseCirclePoints = new ArrayList<>();

		this.circlePoints = new ArrayList<>();

		this.currentState = 1;
	}

	public AxisFrame(App2 app, AppConfig2 config) {
		super(app, config);

		this.baseCirclePoints = new ArrayList<>();

		this.circlePoints = new ArrayList<>();

		this.currentState = 1;
	}

	@Override
	public int getTypeId() {
		return TYPE_ID;
	}

	@Override
	@Exported
	public String getTypeName() {
		return strings[12];
	}

	@Override
	@Exported
	public String getDescription() {
		return Messages.format(strings[9], new Object[0]);
	}

	@Override
	public Placement buildAppearance(String section, Placement base) {
		Placement properties = super.buildAppearance(section, base);
		PropertyNode propertyNode = (PropertyNode)properties.get(strings[37]);

		propertyNode.setLabelColor(Settings.propertyLabelColor);

		propertyNode.setLabelFont(Settings.propertyLabelFont);

		propertyNode.setIconColor(Settings.propertyIconColor);

		propertyNode.setIconFont(Settings.propertyIconFont);

		propertyNode.indent = 0.0D;

		propertyNode.editable = false;

		propertyNode.expanded = true;

		propertyNode.setRows(3);

		propertyNode.anchor = Anchor.STANDARD;

		propertyNode.highlighted = isInteractive() ? Settings.highlightProperties : false;

		propertyNode.showIcons = Settings.propertyShowIcons;

		propertyNode.showLabels = Settings.propertyShowLabels;

		propertyNode.showValues = Settings.propertyShowValues;

		return properties;
	}

	@Override
	public void applyImport(ExportSink sink) {
		super.applyImport(sink);
		if (this.importProperties == null)
			return;
		String label = (String)this.importProperties.getValue(strings[28]);
		if ((getLabel() == null) || getLabel().isEmpty()) {
			setLabel(label, false);
		}
		if (getBaseFrame() == null)
			return;
		this.firstArm = new PolygonSphere(null, getConfig());

		this.firstArm.setRadius(0.05D, false);

		this.firstArm.setSwitchMap(getSwitchMap(), false);

		this.firstArm.setHeight(0.5F, false);

		this.firstArm.refresh();
	}

	@Override
	public ActionLogger createInfo() {
		ActionLogger info = new ActionLogger();
		fillPlacement(info, -1, getKind(), this.referenceFrame, this.sizeX, this.sizeY, this.surfaceFrame, getConfig());

		return info;
	}

	@Override
	public boolean drag(ToolRegistry registry, Selection selection, ActionEventArgs event, int x, int y, Point3d point, boolean snap, Record record)
	{
		if (this.surfaceFrame == null)
			return false;
		ActionLogger logger = null;
		if (registry != null)
			logger = registry.getLogger();
		if (logger == null)
			return false;

		DialogDefaults defaults = new DialogDefaults(selection);
		Measurements frame = defaults.isActive() ? defaults.forItem(this) : (Measurements)logger.getValue(strings[5]);
		if (frame == null) {
			frame = new Measurements(this.surfaceFrame);
			logger.putValue(strings[45], frame);
		}

		DragSegment drag = new DragSegment(selection, new AngleRange(x, y), new AngleRange(event.x, event.y), getConfig());

		Point3d start = drag.getStart();
		Point3d end = drag.getEnd();

		Point3d projectedEnd = GeometryUtil.projectOntoPlane(frame.getPoint(), frame.getRotation(), end, drag.startOffset);

		if (projectedEnd == null) {
			return false;
		}

		Point3d projectedStart = GeometryUtil.projectOntoPlane(frame.getPoint(), frame.getRotation(), start, drag.endOffset);

		if (projectedStart == null) {
			return false;
		}

		Vector3 displacement = GeometryUtil.difference(projectedStart, projectedEnd);

		this.surfaceFrame.setPoint((Tuple3d)GeometryUtil.offsetAlong(projectedStart, displacement));

		boolean changed = true;
		if (changed) {
			invalidate();
			notifyChanged();
			rebuildPoints();
		}
		return changed;
	}

	@Override
	public void rebuildPoints() {
		super.rebuildPoints();
		if (this.referenceFrame == null)
			return;

		this.baseCirclePoints = Arrays.asList(ShapeFactory.circlePoints(this.referenceFrame, RADIUS, SEGMENTS));
		if (this.surfaceFrame == null)
			return;

		this.points = new ArrayList<>();
		this.points.add(this.surfaceFrame.getOriginF());

		invalidate();

		this.circlePoints = Arrays.asList(ShapeFactory.circlePoints(this.surfaceFrame, RADIUS, SEGMENTS));

		if (this.secondArm == null) {
			this.secondArm = new PolygonSphere(null, getConfig());
		}

		this.secondArm.setRadius(RADIUS, false);

		this.secondArm.setPosition(this.surfaceFrame.getOrigin(), false);

		this.secondArm.setHeight(0.5F, false);

		this.secondArm.refresh();
		this.hitRadius = (1.1F * (float)Math.max(this.sizeX, this.sizeY));

		updateBounds();
	}

	@Override
	public void buildScene(BranchGroup group, Selection selection, NodeEntry entry) {
		addGeometry(group, selection, Settings.drawDecorations, true, true, true, false, false, true);

		addDecorations(group, selection);
	}

	private boolean addGeometry(BranchGroup group, Selection selection, boolean decorations, boolean markers, boolean paramBoolean3, boolean paramBoolean4, boolean ignoreState, boolean ignoreLayer, boolean followColorScheme)
	{
		boolean added = false;

		String[] flags = Highlighter.getFlags();
		boolean selected = ignoreState ? false : isSelected();
		boolean hovered = ignoreState ? false : isHovered();
		String layerKey = (!ignoreLayer && selection != null) ? labelFor(selection.getTarget()) : "";

		if (this.referenceFrame == null) return false;

		SelectionState state = SelectionState.UNSELECTED;
		if (selected) {
			state = SelectionState.SELECTED;
		}
		// A selected item only shows as hovered when highlighter flags are present.
		if (hovered && (!selected || flags != null)) {
			state = SelectionState.HOVERED;
		}
		String styleKey = strings[10];
		if (countMatches(true) == 1) {
			styleKey = strings[33];
		}

		Color color = AppearanceFactory.toColor(Selection.highlightFor(SelectionState.UNSELECTED, false, styleKey, null, selection));

		if (this.surfaceFrame != null) {
			if (selected) {
				LineAttributes lineAttributes = Selection.appearanceFor(state, styleKey, layerKey, false, null, getAccentColor(), selection, false).getLineAttributes();
				float lineWidth = lineAttributes != null ? lineAttributes.getLineWidth() : 3.0F;
				Shape3D circle = ShapeFactory.createLineShape(this.circlePoints, true, getAppearanceKey(), 0.0F, AppearanceFactory.toColorVector(color), lineWidth, LineAttributes.PATTERN_SOLID);
				if (circle != null) {
					circle.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
					group.addChild(circle);
					added = true;

					if (flags != null) {
						Appearance appearance = Selection.appearanceFor(state, styleKey, layerKey, false, null, getAccentColor(), selection, followColorScheme);
						group.addChild(SceneNodes.createNode(this.secondArm.getGeometry(), this.secondArm.getTransform(false), appearance, getAppearanceKey(), null));

						added = true;
					}
				}
			}
			else
			{
				Appearance appearance = Selection.appearanceFor(state, styleKey, layerKey, false, null, getAccentColor(), selection, followColorScheme);
				group.addChild(SceneNodes.createNode(this.secondArm.getGeometry(), this.secondArm.getTransform(false), appearance, getAppearanceKey(), null));

				added = true;
			}
		}

		if (decorations) {
			if (markers) {
				Highlighter.addMarkers(group, selection, this.referenceFrame, 0.03D, 1, strings[7], getAccentColor(), selected, hovered, layerKey);
			}

			if (this.surfaceFrame == null && this.firstArm != null) {
				Appearance appearance = Selection.appearanceFor(state, strings[15], layerKey, false, null, getAccentColor(), selection, followColorScheme);
				group.addChild(SceneNodes.createNode(this.firstArm.getGeometry(), this.firstArm.getTransform(false), appearance, getAppearanceKey(), null));
			}

			String outlineStyleKey = strings[48];
			boolean highlighted = false;
			if ((selected) || (hovered)) {
				outlineStyleKey = strings[51];
				highlighted = true;
			}
			ShapeFactory.addOutline(group, this.baseCirclePoints, getAccentColor(), outlineStyleKey, true, true, 0.0F, highlighted, selection, selected, hovered, false, layerKey);

			added = true;
		}

		return added;
	}

	@Override
	public void paint(Selection selection, Graphics2D graphics) {
		beginPaint(selection, graphics);
		ToolRegistry registry = ToolRegistry.current();

		Color vertexColor = Selection.colorFor(SelectionState.SELECTED_VERTEX, "", getAccentColor(), null, selection);
		Color defaultFill = Color.DARK_GRAY;
		Selection.colorFor(SelectionState.UNSELECTED, "", getAccentColor(), null, selection);

		DialogDefaults defaults = new DialogDefaults(selection);
		boolean selected = isSelected(selection.getTarget(), false, true);
		defaults.isActive();
		Color fill = defaultFill;
		Color outline = Color.WHITE;

		if (selected) {
			outline = getAccentColor();
			fill = vertexColor;
		}
		if (!registry.active) {
			Strings2.drawHandle(getLabelPoint(), getSelectedIndex() == 0 ? 12 : 6, selection, graphics, outline, fill, true, true, AppearanceFactory.fadedComposite);
		}

		endPaint(selection, graphics);
	}

	@Override
	public List<String> getDescriptionLines() {
		List lines = super.getDescriptionLines();
		if (this.surfaceFrame != null) {
			String name = this.surfaceFrame.getName();
			lines.add(strings[47] + name);
		}

		return lines;
	}

	@Override
	public void readDescription(List<String> lines, ParseContext context) {
		String[] flags = Highlighter.getFlags();

		super.readDescription(lines, context);

		for (String line : lines) {
			String[] parts = line.split(strings[3]);
			String key = parts[0];
			String value = "";
			if (parts.length == 2) {
				value = parts[1];
				if (flags != null) {
					value = "";
				}
			}
			switch (key.hashCode()) {
			case 1513131974:
				if (key.equals(strings[42])) {
					this.surfaceFrame = new Measurements();

					this.surfaceFrame.setName(value.trim());
				}
				break;
			}

		}

		applyImport(null);
		rebuildPoints();

		notifyChanged();
	}

	@Override
	public double distanceTo(double x, double y, double z) {
		double distance = Double.POSITIVE_INFINITY;
		if (this.firstArm != null) {
			double firstDistance = this.firstArm.distanceTo(x, y, z);
			if (Math.abs(firstDistance) < Math.abs(distance)) {
				distance = firstDistance;
			}
		}
		if (this.secondArm != null) {
			double secondDistance = this.secondArm.distanceTo(x, y, z);
			if (Math.abs(secondDistance) < Math.abs(distance)) {
				distance = secondDistance;
			}
		}
		return distance;
	}

	@Override
	public Envelope getBounds() {
		Envelope bounds = new Envelope();
		if (this.firstArm != null) {
			Envelope firstBounds = this.firstArm.getBounds();
			if (Envelope.isNonEmpty(firstBounds)) {
				bounds.include(firstBounds);
			}
		}
		if (this.secondArm != null) {
			Envelope secondBounds = this.secondArm.getBounds();
			if (Envelope.isNonEmpty(secondBounds)) {
				bounds.include(secondBounds);
			}
		}
		return bounds;
	}

	@Override
	public List<Point3d> getSnapPoints(Point3d point) {
		if (this.secondArm != null)
			return this.secondArm.getSnapPoints(point);
		if (this.firstArm != null) {
			return this.firstArm.getSnapPoints(point);
		}

		return null;
	}

	@Override
	public int checkState() {
		int i = check(Guard.of(strings[27]));

		if (i != 1) {
			return i;
		}
		i = check(Guard.of(strings[4]));

		if (i != 1) {
			return i;
		}
		i = check(Guard.of(strings[35]));

		if (i != 1) {
			return i;
		}
		i = check(Guard.of(strings[13]));

		if (i != 1) {
			return i;
		}
		i = check(Guard.of(strings[50]));

		if (i != 1) {
			return i;
		}
		i = check(Guard.of(strings[19]));

		if (i != 1) {
			return i;
		}
		i = check(Guard.of(strings[29]));

		if (i != 1) {
			return i;
		}
		return 1;
	}

	@Override
	public boolean realign() {
		Measurements source = this.importProperties != null ? getSourceFrame() : this.referenceFrame;
		if (source == null)
			return false;
		this.surfaceFrame = new Measurements(source);

		invalidate();

		rebuildPoints();

		this.appliedState = this.currentState;
		markChanged(true);
		return true;
	}

	@Override
	public int findVertexAt(int x, int y, Selection selection, Point3d point, double tolerance)
	{
		if ((this.surfaceFrame == null) || (getConfig() == null)) {
			return -1;
		}

		Point3d framePoint = new Point3d(this.surfaceFrame.getPoint());

		getConfig().moveTo(framePoint, false);

		double distance = DistanceMath.distanceToPick(x, y, framePoint.x, framePoint.y, framePoint.z, selection, tolerance);

		return distance != Double.POSITIVE_INFINITY ? 0 : -1;
	}

	@Override
	public Placement getOutline()
	{
		Placement state = super.getOutline();
		Measurements frame = new Measurements(this.surfaceFrame);
		state.put(strings[45], frame);
		return state;
	}

	@Override
	public void applyTransform(Snapshot state, Transform transform) {
		if ((transform == null) || (state == null))
			return;
		if (this.surfaceFrame == null) {
			return;
		}
		Measurements frame = (Measurements)state.get(strings[45]);
		if (frame == null) {
			return;
		}
		boolean changed = false;
		if (state.getRoot() == null) {
			return;
		}

		this.surfaceFrame.setPoint((Tuple3d)DefaultRoot.toWorld(frame.getPoint(), transform));

		changed = true;

		if (changed) {
			notifyChanged();
			rebuildPoints();
			invalidate();
		}
	}

	@Override
	public void write(@NonNull BinaryWriter writer) {
		super.write(writer);
		try
		{
			DataOutputStream out = writer.getOutput();
			boolean hasFrame = false;
			hasFrame = this.surfaceFrame != null;
			out.writeBoolean(hasFrame);
			if (hasFrame) {
				Angles.write(this.surfaceFrame.getData(), out);
			}
		}
		catch (Exception exception) {
			Log.logger.error(Log.stackTrace(exception));
			if (exception instanceof java.io.IOException io) throw new java.io.UncheckedIOException(io);
		}
	}

	@Override
	public boolean read(DataInputStream stream, String format, String version)
	{
		String formatName = "";
		super.read(stream, format, version);
		if (format != null)
			formatName = format.trim().toLowerCase();
		else
			formatName = strings[22];
		try {
			boolean hasFrame = stream.readBoolean();
			if (hasFrame) {
				Transform transform = Angles.read(stream, false);

				this.surfaceFrame = new Measurements(transform);
			}
			applyImport(null);
			rebuildPoints();

			notifyChanged();
			return true;
		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e)); }
		return false;
	}

	@Override
	public Point3 getCenter()
	{
		if (this.surfaceFrame == null)
			return null;
		return this.surfaceFrame.getOriginF();
	}

	@Override
	public Map<LinkTarget, String> getPropertyNames() {
		Map labels = super.getPropertyNames();
		labels.put(CenterKey.CENTER_X, strings[39]);
		labels.put(CenterKey.CENTER_Y, strings[2]);
		labels.put(CenterKey.CENTER_Z, strings[40]);
		labels.put(DirectionKey.DIR_X_X, strings[18]);
		labels.put(DirectionKey.DIR_X_Y, strings[25]);
		labels.put(DirectionKey.DIR_X_Z, strings[6]);
		labels.put(DirectionKey.DIR_Y_X, strings[11]);
		labels.put(DirectionKey.DIR_Y_Y, strings[57]);
		labels.put(DirectionKey.DIR_Y_Z, strings[41]);
		labels.put(DirectionKey.DIR_Z_X, strings[52]);
		labels.put(DirectionKey.DIR_Z_Y, strings[0]);
		labels.put(DirectionKey.DIR_Z_Z, strings[20]);

		return labels;
	}

	@Override
	public Map<LinkTarget, String> getPropertyValues() {
		Map values = super.getPropertyValues();
		if (this.surfaceFrame != null)
		{
			Point3 origin = this.surfaceFrame.getOriginF();

			AppConfig2 config = getConfig();
			FormatSpec format = Session.current().getFormat();

			Point3d center = Context.toDisplay(origin.toTuple(), config, format);

			TranslationVector xAxis = this.surfaceFrame.getXAxisF();
			TranslationVector yAxis = this.surfaceFrame.getYAxisF();
			TranslationVector zAxis = this.surfaceFrame.getZAxisF();
			Vector3 xDirection = Context.toDisplay(xAxis.toVector(), config, format);

			Vector3 yDirection = Context.toDisplay(yAxis.toVector(), config, format);

			Vector3 zDirection = Context.toDisplay(zAxis.toVector(), config, format);

			ReportExporter.putFormatted(CenterKey.CENTER_X, Double.valueOf(center.x), values);
			ReportExporter.putFormatted(CenterKey.CENTER_Y, Double.valueOf(center.y), values);
			ReportExporter.putFormatted(CenterKey.CENTER_Z, Double.valueOf(center.z), values);
			ReportExporter.putFormatted(DirectionKey.DIR_X_X, Double.valueOf(xDirection.x), values);
			ReportExporter.putFormatted(DirectionKey.DIR_X_Y, Double.valueOf(xDirection.y), values);
			ReportExporter.putFormatted(DirectionKey.DIR_X_Z, Double.valueOf(xDirection.z), values);
			ReportExporter.putFormatted(DirectionKey.DIR_Y_X, Double.valueOf(yDirection.x), values);
			ReportExporter.putFormatted(DirectionKey.DIR_Y_Y, Double.valueOf(yDirection.y), values);
			ReportExporter.putFormatted(DirectionKey.DIR_Y_Z, Double.valueOf(yDirection.z), values);
			ReportExporter.putFormatted(DirectionKey.DIR_Z_X, Double.valueOf(zDirection.x), values);
			ReportExporter.putFormatted(DirectionKey.DIR_Z_Y, Double.valueOf(zDirection.y), values);
			ReportExporter.putFormatted(DirectionKey.DIR_Z_Z, Double.valueOf(zDirection.z), values);
		}
		return values;
	}

	@Override
	public boolean snapToNearest() {
		if (!canSnap())
			return false;
		if (this.surfaceFrame == null)
			return false;
		boolean snapped = false;

		PickResult closest = PickResult.findClosest(this.surfaceFrame.getPoint(), getConfig(), 0.1D, AppContext.tolerance, 2, null, false, 0, true, true);

		if ((closest != null) && (closest.point != null) && (closest.distance < 0.01D)) {
			this.surfaceFrame = this.surfaceFrame.withPoint(this.surfaceFrame.getPoint(), closest.point);

			double length = this.surfaceFrame.lengthAt(closest.index);
			this.surfaceFrame.setPoint((Tuple3d)this.surfaceFrame.offsetBy(0.0D, 0.0D, length));
			snapped = true;
		}
		if (!snapped) {
			return false;
		}
		notifyChanged();
		rebuildPoints();
		return true;
	}

	@Override
	public Stream<LinkTarget> getPropertyKeys() {
		return Stream.concat(super.getPropertyKeys(), Stream.of(ExtraKey.values()));
	}

	@Override
	public Object getPropertyValue(LinkTarget property)
	{
		DirectionKey key = property.asType(DirectionKey.class);
		if (key == null) {
			return super.getPropertyValue(property);
		}
		switch (directionCases()[key.ordinal()]) {
		}
		Log.logger.error(strings[58] + getClass().getSimpleName() + strings[31] + property + "");

		return null;
	}

	@Override
	public boolean setPropertyValue(LinkTarget property, Object value, boolean notify)
	{
		DirectionKey key = property.asType(DirectionKey.class);
		if (key == null) {
			return super.setPropertyValue(property, value, notify);
		}
		switch (directionCases()[key.ordinal()]) {
		}
		Log.logger.error(strings[1] + getClass().getSimpleName() + strings[16] + property + "");

		return false;
	}

	@Override
	public List<Pair<String, String>> getPairs(String section)
	{
		List pairs = new ArrayList();
		String[] flags = Highlighter.getFlags();

		pairs.add(new Pair(strings[21], getTitle()));
		List<String> keys = new ArrayList<>();
		keys.add(strings[23]);
		keys.add(strings[24]);
		for (String key : keys) {
			String value = getAttribute(key);

			if (value == null) {
				value = "";
			}

			pairs.add(new Pair(key, value));
		}
		pairs.add(new Pair(strings[14], getMinValue()));
		pairs.add(new Pair(strings[8], getMaxValue()));
		pairs.add(new Pair(strings[32], getMeasurement(strings[36])));
		pairs.add(new Pair(strings[55], getMeasurement(strings[43])));
		pairs.add(new Pair(strings[30], getMeasurement(strings[26])));
		pairs.add(new Pair(strings[44], getMeasurement(strings[53])));
		pairs.add(new Pair(strings[56], getMeasurement(strings[46])));
		pairs.add(new Pair(strings[17], getMeasurement(strings[49])));
		pairs.add(new Pair(strings[34], getMeasurement(strings[38])));
		pairs.add(new Pair(strings[54], getMeasurement(strings[59])));

		return pairs;
	}

	@Override
	public Hit pick(Point3d origin, Vector3 direction) {
		if (!isValid())
			return null;
		Hit nearest = null;
		Hit hit;
		if (this.firstArm != null) {
			hit = this.firstArm.pick(origin, direction);
			if ((hit != null) && ((nearest == null) || (GeometryUtil.distance((Tuple3Base)origin, (Tuple3Base)hit.getPoint()) < GeometryUtil.distance((Tuple3Base)origin, (Tuple3Base)nearest.getPoint())))) {
				nearest = hit;
			}
		}
		if (this.secondArm != null) {
			hit = this.secondArm.pick(origin, direction);
			if ((hit != null) && ((nearest == null) || (GeometryUtil.distance((Tuple3Base)origin, (Tuple3Base)hit.getPoint()) < GeometryUtil.distance((Tuple3Base)origin, (Tuple3Base)nearest.getPoint())))) {
				nearest = hit;
			}
		}
		return nearest;
	}

	@Override
	public void reset(boolean notify) {
		this.secondArm = null;
		this.circlePoints = null;

		this.surfaceFrame = null;

		super.reset(notify);
	}

	// Lazily built lookup from direction key ordinal to its case number.
	static int[] directionCases() {
		int[] cases = directionCaseTable;
		if (cases != null) {
			return cases;
		}
		int[] table = new int[DirectionKey.values().length];
		try {
			table[DirectionKey.DIR_X_X.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			table[DirectionKey.DIR_X_Y.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			table[DirectionKey.DIR_X_Z.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			table[DirectionKey.DIR_Y_X.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			table[DirectionKey.DIR_Y_Y.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			table[DirectionKey.DIR_Y_Z.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			table[DirectionKey.DIR_Z_X.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			table[DirectionKey.DIR_Z_Y.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			table[DirectionKey.DIR_Z_Z.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		directionCaseTable = table;
		return table;
	}
}
