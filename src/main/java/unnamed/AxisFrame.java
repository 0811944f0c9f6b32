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

	public AxisFrame(App2 paramApp, AppConfig2 paramAppConfig) {
		super(paramApp, paramAppConfig);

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
	public Placement buildAppearance(String paramString, Placement paramActionLogger) {
		Placement localActionLogger = super.buildAppearance(paramString, paramActionLogger);
		PropertyNode localPropertyNode = (PropertyNode)localActionLogger.get(strings[37]);

		localPropertyNode.setLabelColor(Settings.propertyLabelColor);

		localPropertyNode.setLabelFont(Settings.propertyLabelFont);

		localPropertyNode.setIconColor(Settings.propertyIconColor);

		localPropertyNode.setIconFont(Settings.propertyIconFont);

		localPropertyNode.indent = 0.0D;

		localPropertyNode.editable = false;

		localPropertyNode.expanded = true;

		localPropertyNode.setRows(3);

		localPropertyNode.anchor = Anchor.STANDARD;

		localPropertyNode.highlighted = isInteractive() ? Settings.highlightProperties : false;

		localPropertyNode.showIcons = Settings.propertyShowIcons;

		localPropertyNode.showLabels = Settings.propertyShowLabels;

		localPropertyNode.showValues = Settings.propertyShowValues;

		return localActionLogger;
	}

	@Override
	public void applyImport(ExportSink paramExportSink) {
		super.applyImport(paramExportSink);
		if (this.importProperties == null)
			return;
		String str = (String)this.importProperties.getValue(strings[28]);
		if ((getLabel() == null) || getLabel().isEmpty()) {
			setLabel(str, false);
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
		ActionLogger localActionLogger = new ActionLogger();
		fillPlacement(localActionLogger, -1, getKind(), this.referenceFrame, this.sizeX, this.sizeY, this.surfaceFrame, getConfig());

		return localActionLogger;
	}

	@Override
	public boolean drag(ToolRegistry paramToolRegistry, Selection paramSelection, ActionEventArgs paramActionEventArgs, int paramInt1, int paramInt2, Point3d paramPoint3d, boolean paramBoolean, Record paramRecord)
	{
		if (this.surfaceFrame == null)
			return false;
		ActionLogger localActionLogger = null;
		if (paramToolRegistry != null)
			localActionLogger = paramToolRegistry.getLogger();
		if (localActionLogger == null)
			return false;

		DialogDefaults localDialogDefaults = new DialogDefaults(paramSelection);
		Measurements localMeasurements = localDialogDefaults.isActive() ? localDialogDefaults.forItem(this) : (Measurements)localActionLogger.getValue(strings[5]);
		if (localMeasurements == null) {
			localMeasurements = new Measurements(this.surfaceFrame);
			localActionLogger.putValue(strings[45], localMeasurements);
		}

		DragSegment localDragContext = new DragSegment(paramSelection, new AngleRange(paramInt1, paramInt2), new AngleRange(paramActionEventArgs.x, paramActionEventArgs.y), getConfig());

		Point3d localPoint3d1 = localDragContext.getStart();
		Point3d localPoint3d2 = localDragContext.getEnd();

		Point3d localPoint3d3 = GeometryUtil.projectOntoPlane(localMeasurements.getPoint(), localMeasurements.getRotation(), localPoint3d2, localDragContext.startOffset);

		if (localPoint3d3 == null) {
			return false;
		}

		Point3d localPoint3d4 = GeometryUtil.projectOntoPlane(localMeasurements.getPoint(), localMeasurements.getRotation(), localPoint3d1, localDragContext.endOffset);

		if (localPoint3d4 == null) {
			return false;
		}

		Vector3 localDisplacement = GeometryUtil.difference(localPoint3d4, localPoint3d3);

		this.surfaceFrame.setPoint((Tuple3d)GeometryUtil.offsetAlong(localPoint3d4, localDisplacement));

		boolean bool = true;
		if (bool) {
			invalidate();
			notifyChanged();
			rebuildPoints();
		}
		return bool;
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
	public void buildScene(BranchGroup paramBranchGroup, Selection paramSelection, NodeEntry paramEntry) {
		addGeometry(paramBranchGroup, paramSelection, Settings.drawDecorations, true, true, true, false, false, true);

		addDecorations(paramBranchGroup, paramSelection);
	}

	private boolean addGeometry(BranchGroup paramBranchGroup, Selection paramSelection, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, boolean paramBoolean4, boolean paramBoolean5, boolean paramBoolean6, boolean paramBoolean7)
	{
		boolean bool1 = false;

		String[] arrayOfString = Highlighter.getFlags();
		boolean bool2 = paramBoolean5 ? false : isSelected();
		boolean bool3 = paramBoolean5 ? false : isHovered();
		String str2 = (!paramBoolean6 && paramSelection != null) ? labelFor(paramSelection.getTarget()) : "";

		if (this.referenceFrame == null) return false;

		SelectionState localSelectionState = SelectionState.UNSELECTED;
		if (bool2) {
			localSelectionState = SelectionState.SELECTED;
		}
		// A selected item only shows as hovered when highlighter flags are present.
		if (bool3 && (!bool2 || arrayOfString != null)) {
			localSelectionState = SelectionState.HOVERED;
		}
		String str3 = strings[10];
		if (countMatches(true) == 1) {
			str3 = strings[33];
		}

		Color localColor1 = AppearanceFactory.toColor(Selection.highlightFor(SelectionState.UNSELECTED, false, str3, null, paramSelection));

		if (this.surfaceFrame != null) {
			if (bool2) {
				LineAttributes localLineAttributes = Selection.appearanceFor(localSelectionState, str3, str2, false, null, getAccentColor(), paramSelection, false).getLineAttributes();
				float f1 = localLineAttributes != null ? localLineAttributes.getLineWidth() : 3.0F;
				Shape3D localShape = ShapeFactory.createLineShape(this.circlePoints, true, getAppearanceKey(), 0.0F, AppearanceFactory.toColorVector(localColor1), f1, LineAttributes.PATTERN_SOLID);
				if (localShape != null) {
					localShape.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
					paramBranchGroup.addChild(localShape);
					bool1 = true;

					if (arrayOfString != null) {
						Appearance localAppearance = Selection.appearanceFor(localSelectionState, str3, str2, false, null, getAccentColor(), paramSelection, paramBoolean7);
						paramBranchGroup.addChild(SceneNodes.createNode(this.secondArm.getGeometry(), this.secondArm.getTransform(false), localAppearance, getAppearanceKey(), null));

						bool1 = true;
					}
				}
			}
			else
			{
				Appearance localAppearance = Selection.appearanceFor(localSelectionState, str3, str2, false, null, getAccentColor(), paramSelection, paramBoolean7);
				paramBranchGroup.addChild(SceneNodes.createNode(this.secondArm.getGeometry(), this.secondArm.getTransform(false), localAppearance, getAppearanceKey(), null));

				bool1 = true;
			}
		}

		if (paramBoolean1) {
			if (paramBoolean2) {
				Highlighter.addMarkers(paramBranchGroup, paramSelection, this.referenceFrame, 0.03D, 1, strings[7], getAccentColor(), bool2, bool3, str2);
			}

			if (this.surfaceFrame == null) {
				Appearance localAppearance = Selection.appearanceFor(localSelectionState, strings[15], str2, false, null, getAccentColor(), paramSelection, paramBoolean7);
				paramBranchGroup.addChild(SceneNodes.createNode(this.firstArm.getGeometry(), this.firstArm.getTransform(false), localAppearance, getAppearanceKey(), null));
			}

			String str1 = strings[48];
			boolean bool4 = false;
			if ((bool2) || (bool3)) {
				str1 = strings[51];
				bool4 = true;
			}
			ShapeFactory.addOutline(paramBranchGroup, this.baseCirclePoints, getAccentColor(), str1, true, true, 0.0F, bool4, paramSelection, bool2, bool3, false, str2);

			bool1 = true;
		}

		return bool1;
	}

	@Override
	public void paint(Selection paramSelection, Graphics2D paramGraphics2D) {
		beginPaint(paramSelection, paramGraphics2D);
		ToolRegistry localToolRegistry = ToolRegistry.current();

		Color localColor1 = Selection.colorFor(SelectionState.SELECTED_VERTEX, "", getAccentColor(), null, paramSelection);
		Color localColor2 = Color.DARK_GRAY;
		Selection.colorFor(SelectionState.UNSELECTED, "", getAccentColor(), null, paramSelection);

		DialogDefaults localDialogDefaults = new DialogDefaults(paramSelection);
		boolean bool = isSelected(paramSelection.getTarget(), false, true);
		localDialogDefaults.isActive();
		Color localColor5 = localColor2;
		Color localColor6 = Color.WHITE;

		if (bool) {
			localColor6 = getAccentColor();
			localColor5 = localColor1;
		}
		if (!localToolRegistry.active) {
			Strings2.drawHandle(getLabelPoint(), getSelectedIndex() == 0 ? 12 : 6, paramSelection, paramGraphics2D, localColor6, localColor5, true, true, AppearanceFactory.fadedComposite);
		}

		endPaint(paramSelection, paramGraphics2D);
	}

	@Override
	public List<String> getDescriptionLines() {
		List localList = super.getDescriptionLines();
		if (this.surfaceFrame != null) {
			String str = this.surfaceFrame.getName();
			localList.add(strings[47] + str);
		}

		return localList;
	}

	@Override
	public void readDescription(List<String> paramList, ParseContext paramParseContext) {
		String[] arrayOfString = Highlighter.getFlags();

		super.readDescription(paramList, paramParseContext);

		for (String str1 : paramList) {
			String[] arrayOfString1 = str1.split(strings[3]);
			String str2 = arrayOfString1[0];
			String str3 = "";
			if (arrayOfString1.length == 2) {
				str3 = arrayOfString1[1];
				if (arrayOfString != null) {
					str3 = "";
				}
			}
			switch (str2.hashCode()) {
			case 1513131974:
				if (str2.equals(strings[42])) {
					this.surfaceFrame = new Measurements();

					this.surfaceFrame.setName(str3.trim());
				}
				break;
			}

		}

		applyImport(null);
		rebuildPoints();

		notifyChanged();
	}

	@Override
	public double distanceTo(double paramDouble1, double paramDouble2, double paramDouble3) {
		double d1 = Double.POSITIVE_INFINITY;
		if (this.firstArm != null) {
			double d2 = this.firstArm.distanceTo(paramDouble1, paramDouble2, paramDouble3);
			if (Math.abs(d2) < Math.abs(d1)) {
				d1 = d2;
			}
		}
		if (this.secondArm != null) {
			double d3 = this.secondArm.distanceTo(paramDouble1, paramDouble2, paramDouble3);
			if (Math.abs(d3) < Math.abs(d1)) {
				d1 = d3;
			}
		}
		return d1;
	}

	@Override
	public Envelope getBounds() {
		Envelope localEnvelope = new Envelope();
		if (this.firstArm != null) {
			Envelope localEnvelope2 = this.firstArm.getBounds();
			if (Envelope.isNonEmpty(localEnvelope2)) {
				localEnvelope.include(localEnvelope2);
			}
		}
		if (this.secondArm != null) {
			Envelope localEnvelope1 = this.secondArm.getBounds();
			if (Envelope.isNonEmpty(localEnvelope1)) {
				localEnvelope.include(localEnvelope1);
			}
		}
		return localEnvelope;
	}

	@Override
	public List<Point3d> getSnapPoints(Point3d paramPoint3d) {
		if (this.secondArm != null)
			return this.secondArm.getSnapPoints(paramPoint3d);
		if (this.firstArm != null) {
			return this.firstArm.getSnapPoints(paramPoint3d);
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
		Measurements localMeasurements = this.importProperties != null ? getSourceFrame() : this.referenceFrame;
		if (localMeasurements == null)
			return false;
		this.surfaceFrame = new Measurements(localMeasurements);

		invalidate();

		rebuildPoints();

		this.appliedState = this.currentState;
		markChanged(true);
		return true;
	}

	@Override
	public int findVertexAt(int paramInt1, int paramInt2, Selection paramSelection, Point3d paramPoint3d, double paramDouble)
	{
		if ((this.surfaceFrame == null) || (getConfig() == null)) {
			return -1;
		}

		Point3d localPoint3d = new Point3d(this.surfaceFrame.getPoint());

		getConfig().moveTo(localPoint3d, false);

		double d = DistanceMath.distanceToPick(paramInt1, paramInt2, localPoint3d.x, localPoint3d.y, localPoint3d.z, paramSelection, paramDouble);

		return d != Double.POSITIVE_INFINITY ? 0 : -1;
	}

	@Override
	public Placement getOutline()
	{
		Placement localActionLogger = super.getOutline();
		Measurements localMeasurements = new Measurements(this.surfaceFrame);
		localActionLogger.put(strings[45], localMeasurements);
		return localActionLogger;
	}

	@Override
	public void applyTransform(Snapshot paramSnapshot, Transform paramTransform) {
		if ((paramTransform == null) || (paramSnapshot == null))
			return;
		if (this.surfaceFrame == null) {
			return;
		}
		Measurements localMeasurements = (Measurements)paramSnapshot.get(strings[45]);
		if (localMeasurements == null) {
			return;
		}
		boolean bool1 = false;
		if (paramSnapshot.getRoot() == null) {
			return;
		}

		this.surfaceFrame.setPoint((Tuple3d)DefaultRoot.toWorld(localMeasurements.getPoint(), paramTransform));

		bool1 = true;

		if (bool1) {
			notifyChanged();
			rebuildPoints();
			invalidate();
		}
	}

	@Override
	public void write(@NonNull BinaryWriter paramDataChannel) {
		super.write(paramDataChannel);
		try
		{
			DataOutputStream localDataOutputStream = paramDataChannel.getOutput();
			boolean bool = false;
			bool = this.surfaceFrame != null;
			localDataOutputStream.writeBoolean(bool);
			if (bool) {
				Angles.write(this.surfaceFrame.getData(), localDataOutputStream);
			}
		}
		catch (Exception exception) {
			Log.logger.error(Log.stackTrace(exception));
			if (exception instanceof java.io.IOException io) throw new java.io.UncheckedIOException(io);
		}
	}

	@Override
	public boolean read(DataInputStream paramDataInputStream, String paramString1, String paramString2)
	{
		String str = "";
		super.read(paramDataInputStream, paramString1, paramString2);
		if (paramString1 != null)
			str = paramString1.trim().toLowerCase();
		else
			str = strings[22];
		try {
			boolean bool = paramDataInputStream.readBoolean();
			if (bool) {
				Transform localMatrix = Angles.read(paramDataInputStream, false);

				this.surfaceFrame = new Measurements(localMatrix);
			}
			applyImport(null);
			rebuildPoints();

			notifyChanged();
			return true;
		} catch (Exception localException) {
			Log.logger.debug(Log.stackTrace(localException)); }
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
		Map localMap = super.getPropertyNames();
		localMap.put(CenterKey.CENTER_X, strings[39]);
		localMap.put(CenterKey.CENTER_Y, strings[2]);
		localMap.put(CenterKey.CENTER_Z, strings[40]);
		localMap.put(DirectionKey.DIR_X_X, strings[18]);
		localMap.put(DirectionKey.DIR_X_Y, strings[25]);
		localMap.put(DirectionKey.DIR_X_Z, strings[6]);
		localMap.put(DirectionKey.DIR_Y_X, strings[11]);
		localMap.put(DirectionKey.DIR_Y_Y, strings[57]);
		localMap.put(DirectionKey.DIR_Y_Z, strings[41]);
		localMap.put(DirectionKey.DIR_Z_X, strings[52]);
		localMap.put(DirectionKey.DIR_Z_Y, strings[0]);
		localMap.put(DirectionKey.DIR_Z_Z, strings[20]);

		return localMap;
	}

	@Override
	public Map<LinkTarget, String> getPropertyValues() {
		Map localMap = super.getPropertyValues();
		if (this.surfaceFrame != null)
		{
			Point3 localPoint3 = this.surfaceFrame.getOriginF();

			AppConfig2 localAppConfig = getConfig();
			FormatSpec localFormatSpec = Session.current().getFormat();

			Point3d localPoint3d = Context.toDisplay(localPoint3.toTuple(), localAppConfig, localFormatSpec);

			TranslationVector localTranslationVector1 = this.surfaceFrame.getXAxisF();
			TranslationVector localTranslationVector2 = this.surfaceFrame.getYAxisF();
			TranslationVector localTranslationVector3 = this.surfaceFrame.getZAxisF();
			Vector3 localVector31 = Context.toDisplay(localTranslationVector1.toVector(), localAppConfig, localFormatSpec);

			Vector3 localVector32 = Context.toDisplay(localTranslationVector2.toVector(), localAppConfig, localFormatSpec);

			Vector3 localVector33 = Context.toDisplay(localTranslationVector3.toVector(), localAppConfig, localFormatSpec);

			ReportExporter.putFormatted(CenterKey.CENTER_X, Double.valueOf(localPoint3d.x), localMap);
			ReportExporter.putFormatted(CenterKey.CENTER_Y, Double.valueOf(localPoint3d.y), localMap);
			ReportExporter.putFormatted(CenterKey.CENTER_Z, Double.valueOf(localPoint3d.z), localMap);
			ReportExporter.putFormatted(DirectionKey.DIR_X_X, Double.valueOf(localVector31.x), localMap);
			ReportExporter.putFormatted(DirectionKey.DIR_X_Y, Double.valueOf(localVector31.y), localMap);
			ReportExporter.putFormatted(DirectionKey.DIR_X_Z, Double.valueOf(localVector31.z), localMap);
			ReportExporter.putFormatted(DirectionKey.DIR_Y_X, Double.valueOf(localVector32.x), localMap);
			ReportExporter.putFormatted(DirectionKey.DIR_Y_Y, Double.valueOf(localVector32.y), localMap);
			ReportExporter.putFormatted(DirectionKey.DIR_Y_Z, Double.valueOf(localVector32.z), localMap);
			ReportExporter.putFormatted(DirectionKey.DIR_Z_X, Double.valueOf(localVector33.x), localMap);
			ReportExporter.putFormatted(DirectionKey.DIR_Z_Y, Double.valueOf(localVector33.y), localMap);
			ReportExporter.putFormatted(DirectionKey.DIR_Z_Z, Double.valueOf(localVector33.z), localMap);
		}
		return localMap;
	}

	@Override
	public boolean snapToNearest() {
		if (!canSnap())
			return false;
		if (this.surfaceFrame == null)
			return false;
		boolean bool = false;

		PickResult localPickResult = PickResult.findClosest(this.surfaceFrame.getPoint(), getConfig(), 0.1D, AppContext.tolerance, 2, null, false, 0, true, true);

		if ((localPickResult != null) && (localPickResult.point != null) && (localPickResult.distance < 0.01D)) {
			this.surfaceFrame = this.surfaceFrame.withPoint(this.surfaceFrame.getPoint(), localPickResult.point);

			double d1 = this.surfaceFrame.lengthAt(localPickResult.index);
			this.surfaceFrame.setPoint((Tuple3d)this.surfaceFrame.offsetBy(0.0D, 0.0D, d1));
			bool = true;
		}
		if (!bool) {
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
	public Object getPropertyValue(LinkTarget paramLinkTarget)
	{
		DirectionKey localDirectionKey = paramLinkTarget.asType(DirectionKey.class);
		if (localDirectionKey == null) {
			return super.getPropertyValue(paramLinkTarget);
		}
		switch (directionCases()[localDirectionKey.ordinal()]) {
		}
		Log.logger.error(strings[58] + getClass().getSimpleName() + strings[31] + paramLinkTarget + "");

		return null;
	}

	@Override
	public boolean setPropertyValue(LinkTarget paramLinkTarget, Object paramObject, boolean paramBoolean)
	{
		DirectionKey localDirectionKey = paramLinkTarget.asType(DirectionKey.class);
		if (localDirectionKey == null) {
			return super.setPropertyValue(paramLinkTarget, paramObject, paramBoolean);
		}
		switch (directionCases()[localDirectionKey.ordinal()]) {
		}
		Log.logger.error(strings[1] + getClass().getSimpleName() + strings[16] + paramLinkTarget + "");

		return false;
	}

	@Override
	public List<Pair<String, String>> getPairs(String paramString)
	{
		List localList = new ArrayList();
		String[] arrayOfString = Highlighter.getFlags();

		localList.add(new Pair(strings[21], getTitle()));
		List<String> localArrayList = new ArrayList<>();
		localArrayList.add(strings[23]);
		localArrayList.add(strings[24]);
		for (String str1 : localArrayList) {
			String str2 = getAttribute(str1);

			if (str2 == null) {
				str2 = "";
			}

			localList.add(new Pair(str1, str2));
		}
		localList.add(new Pair(strings[14], getMinValue()));
		localList.add(new Pair(strings[8], getMaxValue()));
		localList.add(new Pair(strings[32], getMeasurement(strings[36])));
		localList.add(new Pair(strings[55], getMeasurement(strings[43])));
		localList.add(new Pair(strings[30], getMeasurement(strings[26])));
		localList.add(new Pair(strings[44], getMeasurement(strings[53])));
		localList.add(new Pair(strings[56], getMeasurement(strings[46])));
		localList.add(new Pair(strings[17], getMeasurement(strings[49])));
		localList.add(new Pair(strings[34], getMeasurement(strings[38])));
		localList.add(new Pair(strings[54], getMeasurement(strings[59])));

		return localList;
	}

	@Override
	public Hit pick(Point3d paramPoint3d, Vector3 paramVector3) {
		if (!isValid())
			return null;
		Hit localHit1 = null;
		Hit localHit2;
		if (this.firstArm != null) {
			localHit2 = this.firstArm.pick(paramPoint3d, paramVector3);
			if ((localHit2 != null) && ((localHit1 == null) || (GeometryUtil.distance((Tuple3Base)paramPoint3d, (Tuple3Base)localHit2.getPoint()) < GeometryUtil.distance((Tuple3Base)paramPoint3d, (Tuple3Base)localHit1.getPoint())))) {
				localHit1 = localHit2;
			}
		}
		if (this.secondArm != null) {
			localHit2 = this.secondArm.pick(paramPoint3d, paramVector3);
			if ((localHit2 != null) && ((localHit1 == null) || (GeometryUtil.distance((Tuple3Base)paramPoint3d, (Tuple3Base)localHit2.getPoint()) < GeometryUtil.distance((Tuple3Base)paramPoint3d, (Tuple3Base)localHit1.getPoint())))) {
				localHit1 = localHit2;
			}
		}
		return localHit1;
	}

	@Override
	public void reset(boolean paramBoolean) {
		this.secondArm = null;
		this.circlePoints = null;

		this.surfaceFrame = null;

		super.reset(paramBoolean);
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
