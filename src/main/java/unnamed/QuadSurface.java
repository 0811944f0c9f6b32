package unnamed;

import annotation.Exported;
import annotation.NonNull;

import geometry.AngleRange;
import geometry.Point3;
import geometry.Point3d;
import geometry.Transform;
import geometry.TranslationVector;
import geometry.Tuple3Base;
import geometry.Vector3;
import geometry.VectorBase;

import render.TextureMode;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Surface for a quad (XY plane).
 */
public class QuadSurface extends Item {
	
	public static final int TYPE_ID = 3501;
	
	private static final float SCALE_RATIO = 0.15f;
	
	private boolean autoSize = true;
	
	/** Thickness factor applied to the offset points. */
	private int thickness = 1;
	
	/*
	 * Points offset along the normal, and the unshifted points.
	 */
	private List<Point3> offsetPoints = new ArrayList<Point3>();
	private List<Point3> basePoints = new ArrayList<Point3>();
	
	/** Corner points computed from the reference frame. */
	private List<Point3> corners = null;
	
	/** Plane for the purpose of calculation. */
	private Plane plane;
	
	/** Contains the polygon handles necessary to calculate the intersection. */
	protected List<Integer> planeHandles = null;
	
	/** Label text. */
	private String labelText = null;
	
	/** The approximate dimensions of the geometry as imported. */
	private double dimA = 0;
	private double dimB = 0;
	
	/** Imported corner points. */
	private List<Point3d> pendingPoints = null;
	
	/** Frame inferred from the imported points. */
	private Measurements frame = null;
	
	/** Decoded string table. */
	private static final String[] strTable;
	
	static {
		String[] table = new String[110];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\u0003';
		int pos = -1;
		int key = 16;
		boolean lastBlock = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 26;
						break;
					case 1:
						mask = 51;
						break;
					case 2:
						mask = 2;
						break;
					case 3:
						mask = 84;
						break;
					case 4:
						mask = 27;
						break;
					case 5:
						mask = 30;
						break;
					default:
						mask = 30;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
			}
			table[count++] = new String(chars).intern();
			if ((pos += partLength) < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// Switch to the second block, which uses another key.
			data = "";
			dataLength = "".length();
			partLength = '\n';
			pos = -1;
			key = 24;
			lastBlock = true;
		}
		strTable = table;
	}
	
	public QuadSurface() {
		super();
	}
	
	public QuadSurface(App2 state, AppConfig2 transform) {
		super(state, transform);
	}
	
	@Override
	public void setup(App2 state, AppConfig2 transform) {
		super.setup(state, transform);
	}
	
	@Override
	public void applyImport(ExportSink result) {
		super.applyImport(result);
		
		// No need to process anything more.
		if (importProperties == null) {
			return;
		}
		
		// Get the name.
		String name = (String) importProperties.getValue(strTable[66]);
		if (getLabel() == null || getLabel().isEmpty()) {
			setLabel(name, false);
		}
		
		labelText = name;
		
		if (referenceFrame != null) {
			
			corners = referenceFrame.cornerPoints(0, 0, 0, sizeX, sizeY);
			
			plane = new ThreePointPlane(corners.get(0), corners.get(1), corners.get(2));
			planeHandles = plane.getHandles(true);
			
		}
	}
	
	public Plane getPlane() {
		return plane;
	}
	
	@Override
	public void resetDimensions() {
		super.resetDimensions();
		dimA = 0;
		dimB = 0;
		pendingPoints = null;
		frame = null;
		if (!isImported()) {
			return;
		}
		String factString = (String) sourceProperties.getValue(strTable[47]);
		
		// Four points, three values each; the stored Y and Z are swapped.
		pendingPoints = new ArrayList<Point3d>();
		String[] parts = factString.trim().split(" ");
		
		int index = 0;
		pendingPoints.add(new Point3d(-Double.parseDouble(parts[index].trim()),
				+Double.parseDouble(parts[index + 2].trim()), +Double.parseDouble(parts[index + 1].trim())));
		index += 3;
		pendingPoints.add(new Point3d(-Double.parseDouble(parts[index].trim()),
				+Double.parseDouble(parts[index + 2].trim()), +Double.parseDouble(parts[index + 1].trim())));
		index += 3;
		pendingPoints.add(new Point3d(-Double.parseDouble(parts[index].trim()),
				+Double.parseDouble(parts[index + 2].trim()), +Double.parseDouble(parts[index + 1].trim())));
		index += 3;
		pendingPoints.add(new Point3d(-Double.parseDouble(parts[index].trim()),
				+Double.parseDouble(parts[index + 2].trim()), +Double.parseDouble(parts[index + 1].trim())));
		index += 3;
		
		dimA = GeometryUtil.distance((Tuple3Base) pendingPoints.get(0), (Tuple3Base) pendingPoints.get(1));
		dimB = GeometryUtil.distance((Tuple3Base) pendingPoints.get(1), (Tuple3Base) pendingPoints.get(2));
		
		// Infer the frame.
		frame = new Measurements();
		Vector3 xAxis = new Vector3(
				pendingPoints.get(1).x - pendingPoints.get(0).x,
				pendingPoints.get(1).y - pendingPoints.get(0).y,
				pendingPoints.get(1).z - pendingPoints.get(0).z);
		xAxis.normalize();
		Vector3 dirB = new Vector3(
				pendingPoints.get(2).x - pendingPoints.get(1).x,
				pendingPoints.get(2).y - pendingPoints.get(1).y,
				pendingPoints.get(2).z - pendingPoints.get(1).z);
		dirB.normalize();
		
		Vector3 yAxis = GeometryUtil.cross(GeometryUtil.cross(xAxis, dirB), xAxis);
		frame.setAxes(xAxis, yAxis, false, false);
		
		frame.setOrigin((Tuple3d) GeometryUtil.midpoint(new Point3d(pendingPoints.get(0)), new Point3d(pendingPoints.get(2))));
		
	}
	
	@Override
	public Placement createInfo() {
		
		Placement changeSet = new Placement();
		
		fillPlacement(changeSet, -1, getKind(), referenceFrame, sizeX, sizeY, surfaceFrame, getConfig());
		
		if (surfaceFrame != null) {
			
			Vector3 bn0 = surfaceFrame.toWorldDirection(sizeX, 0, 0);
			Vector3 bn1 = surfaceFrame.toWorldDirection(0, sizeY, 0);
			double length0 = referenceFrame.measureLength(bn0.x, bn0.y, bn0.z);
			double length1 = referenceFrame.measureLength(bn1.x, bn1.y, bn1.z);
			
			changeSet.put(StationName.buildName(strTable[16], -1, -1, false, false, false, false, false), length0);
			changeSet.put(StationName.buildName(strTable[58], -1, -1, false, false, false, false, false), length1);
			
		}
		
		if (strTable[44].equals(getKind())) {
			
			Item opposite = Settings.findPartner(this);
			if (opposite != null && opposite instanceof QuadSurface && strTable[88].equals(opposite.getKind())) {
				
				QuadSurface qs = (QuadSurface) opposite;
				Placement ladderChangeSet = DialogDefaults.joinPlacement(referenceFrame, qs.getBaseFrame(), surfaceFrame,
						qs.getFrame(1), sizeX, sizeY, qs.getSurfaceWidth(), qs.getSurfaceHeight(), getConfig());
				
				if (ladderChangeSet != null) {
					changeSet.putAll(ladderChangeSet);
				}
				
			}
			
		}
		
		return changeSet;
		
	}
	
	@Override
	public int checkState() {
		
		if (!isImported()) {
			
			if (getImportState() == 0) {
				return 1;
			}
			
			return -1;
			
		}
		
		if (!DimensionCheck.matches(sizeX, sizeY, dimA, dimB, Settings.dimensionTolerance)) {
			return 0;
		}
		return 1;
		
	}
	
	@Override
	public void alignTo(Measurements ky, double kx, double ky2) {
		
		if (corners.size() != 4) {
			return;
		}
		double surfaceWidth = getSurfaceWidth();
		double surfaceHeight = getSurfaceHeight();
		
		List<Point3> destinationPoints = ky.cornerPoints(0, 0, 0, surfaceWidth, surfaceHeight);
		
		// Try each rotation of the corner order and keep the closest fit.
		
		int bestCycle = 0;
		
		if (surfaceWidth == surfaceHeight) {
			
			double[] mds = new double[4];
			for (int i = 0; i < 4; i++) {
				mds[i] = 0;
				for (int j = 0; j < 4; j++) {
					double dz = GeometryUtil.distance(destinationPoints.get((j + i) % 4), (Tuple3Base) corners.get(j));
					mds[i] += dz * dz;
				}
				mds[i] /= 4;
			}
			
			double solution = mds[0];
			int winner = 0;
			for (int i = 1; i < 4; i++) {
				if (mds[i] < solution) {
					winner = i;
					solution = mds[i];
				}
			}
			
			bestCycle = winner;
			
		} else {
			
			double[] mds = new double[2];
			for (int i = 0; i < 2; i++) {
				mds[i] = 0;
				for (int j = 0; j < 4; j++) {
					double dz = GeometryUtil.distance(destinationPoints.get((j + i * 2) % 4), (Tuple3Base) corners.get(j));
					mds[i] += dz * dz;
				}
				mds[i] /= 4;
			}
			
			bestCycle = 0;
			if (mds[1] < mds[0]) {
				bestCycle = 2;
			}
			
		}
		
		points = new ArrayList<Point3>();
		for (int i = 0; i < 4; i++) {
			points.add(destinationPoints.get((i + bestCycle) % 4));
		}
		
		thickness = 1;
		rebuildPoints();
		
		appliedState = currentState;
		positioned = true;
		markChanged(true);
		
	}
	
	@Override
	public List<Point3> getCorners() {
		return corners;
	}
	
	@Override
	public List<Point3> getPoints() {
		return points;
	}
	
	@Override
	public boolean canSelect(ToolRegistry tool, Selection sel) {
		// If it is locked, it cannot be selected.
		if (isLocked()) {
			return false;
		}
		return true;
	}
	
	@Override
	public boolean drag(ToolRegistry tool, Selection sel, ActionEventArgs cursorPosition, int hX, int hY,
			Point3d worldStartPoint, boolean octant, Record entry) {
		
		boolean rv = false;
		
		ViewOrientation ku = new ViewOrientation(sel);
		int axis = ku.view;
		Measurements frame = ku.isAligned() ? ku.frameFor(this) : surfaceFrame;
		
		DragSegment edit = new DragSegment(sel,
				new AngleRange(hX, hY),
				new AngleRange(cursorPosition.x, cursorPosition.y),
				getConfig());
		
		Point3d editA = edit.getStart();
		Point3d editB = edit.getEnd();
		
		List<Point3> handles = points;
		
		if (tool == null || tool.getTarget() == null) {
			return rv;
		}
		
		// Project the mouse position onto the current frame.
		Point3d uA = frame.toLocal(editA);
		Point3d uB = frame.toLocal(editB);
		frame.toWorldDirection(uB.x - uA.x, uB.y - uA.y, 0);
		
		boolean idx;
		switch (axis) {
			case 2:
				idx = applyDrag(tool, frame, editA, editB, false);
				break;
			
			default:
				idx = applyDrag(tool, frame,
						editA, editB, tool.getOptions() != null && tool.getOptions().snapping);
				break;
		}
		
		if (idx) {
			notifyChanged();
			invalidate();
			rebuildPoints();
		}
		
		return idx;
		
	}
	
	private void resetFrame() {
		surfaceFrame = new Measurements();
	}
	
	@Override
	public void rebuildPoints() {
		
		super.rebuildPoints();
		
		offsetPoints.clear();
		basePoints.clear();
		
		surfaceFrame = null;
		double rv = getThicknessUnit();
		
		TranslationVector offset, avgL, avgW;
		if (points != null && points.size() > 3) {
			
			List<Point3> inline = new ArrayList<Point3>();
			inline.add(getPoint(0));
			inline.add(getPoint(1));
			inline.add(getPoint(2));
			Vector3 map = PlaneFit.normal(inline);
			if (map == null) {
				return;
			}
			
			offset = null;
			if (map != null) {
				offset = new TranslationVector(map);
			}
			
			if (GeometryUtil.dot((VectorBase) offset, (VectorBase) referenceFrame.getAxisZ()) < 0) {
				offset.negate();
			}
			avgL = GeometryUtil.direction(getPoint(0), getPoint(1));
			avgW = GeometryUtil.direction(getPoint(1), getPoint(2));
			
			double shift = rv * thickness;
			for (int i = 0; i < 4; i++) {
				offsetPoints.add(new
						Point3((float) (getPoint(i).x - shift * offset.x),
						(float) (getPoint(i).y - shift * offset.y),
						(float) (getPoint(i).z - shift * offset.z)));
			}
			for (int i = 0; i < 4; i++) {
				basePoints.add(new Point3(getPoint(i).x, getPoint(i).y, getPoint(i).z));
			}
			
			if (avgL != null && avgW != null) {
				
				TranslationVector timberFrameOffset = referenceFrame.getAxisX();
				TranslationVector timberFrameAvgL = referenceFrame.getAxisY();
				
				// Reverse the frame if it runs backwards.
				if (GeometryUtil.dot((VectorBase) avgL, (VectorBase) timberFrameOffset) < 0 ||
						GeometryUtil.dot((VectorBase) avgW, (VectorBase) timberFrameAvgL) < 0) {
					avgL.negate();
					avgW.negate();
				}
				
				resetFrame();
				surfaceFrame.setAxes(avgL, avgW, false, false);
				surfaceFrame.setOrigin((Tuple3f) GeometryUtil.midpoint(getPoint(0), getPoint(2)));
				
				double minX = Double.POSITIVE_INFINITY;
				double minY = Double.POSITIVE_INFINITY;
				double minZ = Double.POSITIVE_INFINITY;
				double maxX = Double.NEGATIVE_INFINITY;
				double maxY = Double.NEGATIVE_INFINITY;
				double maxZ = Double.NEGATIVE_INFINITY;
				for (Point3 p : points) {
					Point3 loc = surfaceFrame.toLocal(p);
					if (loc.x < minX) {
						minX = loc.x;
					}
					if (loc.y < minY) {
						minY = loc.y;
					}
					if (loc.z < minZ) {
						minZ = loc.z;
					}
					if (loc.x > maxX) {
						maxX = loc.x;
					}
					if (loc.y > maxY) {
						maxY = loc.y;
					}
					if (loc.z > maxZ) {
						maxZ = loc.z;
					}
				}
				
				// Scale the texture to the largest local extent.
				textureScale = SCALE_RATIO * (float) Math.max(maxX - minX, Math.max(maxY - minY, maxZ - minZ));
				
			}
			
			updateGeometry();
			
		}
		
	}
	
	@Override
	public void buildScene(BranchGroup at, Selection sel, NodeEntry cameraPosition) {
		buildGeometry(at, sel, Settings.showAlignment, true, true, true, false, false, true);
		addDecorations(at, sel);
	}
	
	/**
	 * Builds the Java3D geometry.
	 */
	private boolean buildGeometry(
			BranchGroup at, Selection sel,
			boolean fence, boolean grid, boolean intercept, boolean triad,
			boolean includePran,
			boolean removeable,
			boolean composite) {
		
		boolean drawUpstream = includePran ? false : hasUpstream();
		boolean drawDownstream = includePran ? false : hasDownstream();
		
		String tx = !removeable && sel != null ? resolveTexture(sel.getViewName()) : "";
		
		return DialogDefaults.buildSurface(at, referenceFrame,
				surfaceFrame, sizeX, sizeY, sizeZ,
				sizeX, sizeY, sizeZ,
				sel, fence, grid, intercept, triad, getMaterial(), tx, composite,
				drawUpstream,
				drawDownstream,
				getAppearance(true), isHighlighted(), getSelectedIndex(),
				getKind(), thickness);
		
	}
	
	/**
	 * Returns an alignment point for the given idx.
	 *
	 * @param idx The idx [0,3].
	 */
	private Point3d cornerPoint(int idx) {
		
		if (surfaceFrame == null) {
			return null;
		}
		if (idx == 0) {
			return surfaceFrame.toWorld(-.5 * sizeX, -.5 * sizeY, 0);
		} else if (idx == 1) {
			return surfaceFrame.toWorld(.5 * sizeX, -.5 * sizeY, 0);
		} else if (idx == 2) {
			return surfaceFrame.toWorld(.5 * sizeX, .5 * sizeY, 0);
		} else if (idx == 3) {
			return surfaceFrame.toWorld(-.5 * sizeX, .5 * sizeY, 0);
		}
		
		return null;
		
	}
	
	@Override
	public void paint(Selection sel, Graphics2D g) {
		
		beginPaint(sel, g);
		
		Session session = Session.getInstance();
		
		Color selectColor = Selection.colorFor(SelectionState.SELECTED_VERTEX, "", isHighlighted(), null, sel);
		ToolRegistry se = ToolRegistry.getInstance();
		
		List<Point3d> handles = toDisplayPoints(points);
		if (CollectionUtil.isEmpty(handles)) {
			endPaint(sel, g);
			return;
		} else if (referenceFrame == null) {
			endPaint(sel, g);
			return;
		}
		
		ViewOrientation ku = new ViewOrientation(sel);
		int hlt = ku.view;
		final boolean aligned = ku.isAligned();
		
		if (aligned) {
			
			for (int i = 0; i < handles.size(); i++) {
				
				int dqS = (i != getSelectedIndex() ? 6 : 12);
				Composite compositeRule = (i != getSelectedIndex() ? AppearanceFactory.handleComposite
						: AppearanceFactory.selectedHandleComposite);
				
				Strings2.drawHandle(handles.get(i), dqS, sel, g, isHighlighted(), selectColor,
						true, true, compositeRule);
				
			}
			
			switch (hlt) {
				
				case 1:
					
					if (!se.previewing) {
						
						if (strTable[88].equals(getKind())) {
							Strings2.drawLine(handles.get(0), handles.get(1), 0.01, Color.white,
									sel, g);
						} else {
							for (int i = 0; i < handles.size(); i++) {
								if (i < handles.size() - 1 || handles.size() == 4) {
									Strings2.drawLine(handles.get(i), handles.get((i + 1) % points.size()),
											0.01, Color.white, sel, g);
								}
							}
						}
						
						if (getLabelIndex() != -1) {
							Strings2.drawLabel(
									getLabelAt(getLabelIndex()),
									null, session.getFormat(), getStateColor(
											SelectionState.SELECTED),
									sel, g);
						}
						
						/*
						 * Show the alignment points on the canvas.
						 */
						
						if (referenceFrame != null && Settings.showAlignment) {
							
							for (int i = 0; i < points.size(); i++) {
								
								if (strTable[88].equals(getKind())) {
									if (i != 0 && i != 1) {
										continue;
									}
								}
								
								Point3d handleProj = cornerPoint(
										i);
								Point3 handleLease = corners.get(i);
								
								handleProj = referenceFrame.toLocal(handleProj);
								handleProj = referenceFrame.toWorld(handleProj.x, handleProj.y, 0);
								
								paintAlignment(new Point3(handleProj), handleLease,
										referenceFrame, sel, g, Color.cyan);
								
							}
							
							if (corners != null && positioned) {
								if (points.size() > 2) {
									if (!strTable[88].equals(getKind())) {
										
										// Show the proj. point.
										
										Point3 middleLease = GeometryUtil.midpoint(points.get(0),
												points.get(2));
										Point3 middleCorner = GeometryUtil.midpoint(corners.get(0),
												corners.get(2));
										
										Point3d projectedMiddle = referenceFrame.toLocal(
												new Point3d(middleLease));
										projectedMiddle = referenceFrame.toWorld(
												projectedMiddle.x, projectedMiddle.y,
												0);
										
										paintAlignment(new Point3(projectedMiddle), middleCorner,
												referenceFrame, sel, g, Color.cyan);
										
									}
								}
							}
						}
						
					}
					
					break;
					
				case 2:
					
					if (!se.previewing && referenceFrame != null) {
						
						if (Settings.showAlignment) {
							
							Envelope envelope = Envelope.fromFrames(surfaceFrame, referenceFrame, sizeX, sizeY);
							if (Envelope.isValid(envelope)) {
								
								double popLeaseX = envelope.getMin().x;
								double popLeaseY = envelope.getMin().y;
								double popLeaseZ = envelope.getMin().z;
								double popRearX = envelope.getMax().x;
								double popRearY = envelope.getMax().y;
								double popRearZ = envelope.getMax().z;
								
								if (!strTable[88].equals(getKind())) {
									
									Point3d handleProjA = referenceFrame.toWorld(popLeaseX, popLeaseY, popLeaseZ);
									Point3d handleProjB = referenceFrame.toWorld(popLeaseX, popLeaseY, popRearZ);
									paintAlignment(new Point3(handleProjA), new Point3(handleProjB), referenceFrame, sel, g, Color.cyan);
									
									handleProjA = referenceFrame.toWorld(popLeaseX, popRearY, popLeaseZ);
									handleProjB = referenceFrame.toWorld(popLeaseX, popRearY, popRearZ);
									paintAlignment(new Point3(handleProjA), new Point3(handleProjB), referenceFrame, sel, g, Color.cyan);
									
									handleProjA = referenceFrame.toWorld(popRearX, popRearY, popLeaseZ);
									handleProjB = referenceFrame.toWorld(popRearX, popRearY, popRearZ);
									paintAlignment(new Point3(handleProjA), new Point3(handleProjB), referenceFrame, sel, g, Color.cyan);
									
									handleProjA = referenceFrame.toWorld(popRearX, popLeaseY, popLeaseZ);
									handleProjB = referenceFrame.toWorld(popRearX, popLeaseY, popRearZ);
									paintAlignment(new Point3(handleProjA), new Point3(handleProjB), referenceFrame, sel, g, Color.cyan);
									
									break;
									
								}
								
								// Show the width.
								Point3d handleProjA = referenceFrame.toWorld(popLeaseX, popLeaseY, popLeaseZ);
								Point3d handleProjB = referenceFrame.toWorld(popLeaseX, popLeaseY, popRearZ);
								paintAlignment(new Point3(handleProjA), new Point3(handleProjB), referenceFrame, sel, g, Color.cyan);
								
								// Show the length.
								handleProjA = referenceFrame.toWorld(popRearX, popRearY, popLeaseZ);
								handleProjB = referenceFrame.toWorld(popRearX, popRearY, popRearZ);
								paintAlignment(new Point3(handleProjA), new Point3(handleProjB), referenceFrame, sel, g, Color.cyan);
								
							}
						}
						
					}
					
					break;
					
				default:
					break;
					
			}
			
			endPaint(sel, g);
			return;
			
		}
		
		if (isEditing() && getHandleCount() > 1) {
			
			for (int i = 0; i < handles.size(); i++) {
				
				int dqS = (i != getSelectedIndex() ? 6 : 12);
				Composite compositeRule = (i != getSelectedIndex() ? AppearanceFactory.handleComposite
						: AppearanceFactory.selectedHandleComposite);
				
				Strings2.drawHandle(handles.get(i), dqS, sel, g, isHighlighted(), selectColor,
						true, true, compositeRule);
				
				if (!se.previewing && (i < handles.size() - 1 || handles.size() == 4)) {
					Strings2.drawLine(handles.get(i), handles.get((i + 1) % points.size()),
							0.01, Color.white, sel, g);
				}
				
			}
			
			if (!se.previewing) {
				if (getLabelIndex() != -1) {
					Strings2.drawLabel(getLabelAt(getLabelIndex()), null, session.getFormat(),
							getStateColor(SelectionState.SELECTED), sel, g);
				}
			}
			
		}
		
		endPaint(sel, g);
		
	}
	
	/**
	 * Retrieves the description text in a very simple format.
	 */
	@Override
	public List<String> getDescriptionLines() {
		
		List<String> arr = super.getDescriptionLines();
		arr.add(strTable[1] + thickness);
		String value = autoSize ? "" : "";
		arr.add(strTable[98] + value);
		return arr;
		
	}
	
	/**
	 * Sets the state using the simple text format.
	 */
	@Override
	public void readDescription(List<String> input, ParseContext context) {
		
		super.readDescription(input, context);
		
		autoSize = true;
		
		for (String line : input) {
			
			String[] parts = line.split(strTable[56]);
			String token = parts[0];
			String value = "";
			if (parts.length == 2) {
				value = parts[1];
			}
			if (token.equals(strTable[29])) {
				if (value.trim().equals("")) {
					autoSize = true;
				} else {
					autoSize = false;
				}
				thickness = Integer.parseInt(value.trim());
			} else if (token.equals(strTable[65])) {
				thickness = Integer.parseInt(value.trim());
			}
		}
		
		applyImport((ExportSink) null);
		rebuildPoints();
		resetDimensions();
		
	}
	
	@Override
	public int getTypeId() {
		return TYPE_ID;
	}
	
	@Override
	public double distanceTo(double rx, double ry, double e) {
		
		if (positioned) {
			return super.distanceTo(rx, ry, e);
		}
		
		if (plane == null || !plane.isValid()) {
			return Double.POSITIVE_INFINITY;
		}
		return plane.distance(rx, ry, e);
		
	}
	
	@Override
	public Envelope getBounds() {
		if (positioned && !CollectionUtil.isEmpty(points)) {
			return Bounds.of(points);
		}
		return Bounds.of(corners);
	}
	
	@Override
	public List<Point3d> getSnapPoints(Point3d projectionPlaneOrigin) {
		
		if (positioned) {
			return super.getSnapPoints(projectionPlaneOrigin);
		}
		List<Point3d> results = new ArrayList<Point3d>();
		for (Point3 corner : corners) {
			results.add(new Point3d(corner));
		}
		return results;
		
	}
	
	@Override
	public boolean intersects(Envelope ff) {
		
		Containment result = classify(ff);
		if (result == Containment.INCLUDED || result == Containment.PARTIALLY) {
			return true;
		}
		return false;
		
	}
	
	@Override
	public Containment classify(Envelope ff) {
		
		if (positioned) {
			return super.classify(ff);
		}
		
		if (plane == null || !plane.isValid()) {
			return Containment.EXCLUDED;
		}
		
		Containment result = ff.classify(plane, planeHandles, null);
		if (result == Containment.INCLUDED || result == Containment.PARTIALLY) {
			return Containment.PARTIALLY;
		}
		
		return Containment.EXCLUDED;
		
	}
	
	@Override
	public String getLabel() {
		if (CollectionUtil.isEmpty(labels)) {
			return (labelText != null ? labelText : "");
		}
		return labels.get(0);
	}
	
	@Override
	public int getPriority() {
		
		int rv = getPriorityFor(StationName.qualify(strTable[53]));
		if (rv != 1) {
			return rv;
		}
		rv = getPriorityFor(StationName.qualify(strTable[59]));
		if (rv != 1) {
			return rv;
		}
		rv = getPriorityFor(StationName.qualify(strTable[104]));
		if (rv != 1) {
			return rv;
		}
		rv = getPriorityFor(StationName.qualify(strTable[61]));
		if (rv != 1) {
			return rv;
		}
		rv = getPriorityFor(StationName.qualify(strTable[40]));
		if (rv != 1) {
			return rv;
		}
		rv = getPriorityFor(StationName.qualify(strTable[83]));
		if (rv != 1) {
			return rv;
		}
		rv = getPriorityFor(StationName.qualify(strTable[55]));
		if (rv != 1) {
			return rv;
		}
		rv = getPriorityFor(StationName.qualify(strTable[46]));
		if (rv != 1) {
			return rv;
		}
		rv = getPriorityFor(StationName.qualify(strTable[18]));
		if (rv != 1) {
			return rv;
		}
		rv = getPriorityFor(StationName.qualify(strTable[43]));
		if (rv != 1) {
			return rv;
		}
		
		return 1;
		
	}
	
	@Exported
	@Override
	public String getDisplayName() {
		
		String kind = getKind();
		if (kind.equals(strTable[88])) {
			return strTable[39];
		} else if (kind.equals(strTable[4])) {
			return strTable[87];
		}
		
		return super.getDisplayName();
		
	}
	
	@Exported
	@Override
	public String getTooltip() {
		
		String kind = getKind();
		if (kind.equals(strTable[88])) {
			return Messages.get(strTable[105]);
		} else if (kind.equals(strTable[4])) {
			return Messages.get(strTable[70]);
		}
		
		return Messages.get(strTable[49]);
		
	}
	
	@Override
	public Placement buildAppearance(String id, Placement changeSet) {
		
		Placement meta = super.buildAppearance(id, changeSet);
		
		Appearance2 attr = (Appearance2) meta.get(strTable[35]);
		
		if (getKind().equals(strTable[88])) {
			
			attr.setScaleU(Settings.pairedScaleU);
			attr.setScaleV(Settings.pairedScaleV);
			attr.setOffsetU(Settings.pairedOffsetU);
			attr.setOffsetV(Settings.pairedOffsetV);
			
			attr.useFixedScale = true;
			attr.useAutoScale = false;
			attr.setMappingMode(2);
			attr.textureMode = TextureMode.STANDARD;
			attr.sharedMaterial = true;
			attr.castShadows = castsShadows() ? Settings.pairedShadows : false;
			attr.shading = Settings.pairedShading;
			attr.glossiness = Settings.pairedGlossiness;
			attr.transparency = Settings.pairedTransparency;
			
			return meta;
			
		}
		
		attr.setOffsetU(Settings.defaultOffsetU);
		attr.setOffsetV(Settings.defaultOffsetV);
		attr.setScaleU(Settings.defaultScaleU);
		attr.setScaleV(Settings.defaultScaleV);
		
		// Attempt to galley the texture.
		String partnerKey = (String) getProperty(strTable[78]);
		if (partnerKey != null) {
			
			List<Item> galleyQuads = Settings.findNodesByKey(partnerKey);
			if (galleyQuads != null) {
				
				boolean galleyable = true;
				
				Envelope galleyDimensions = new Envelope();
				for (Item n : galleyQuads) {
					
					if (!(n instanceof QuadSurface) ||
							(n != this && !((QuadSurface) n).getBaseFrame().matches(referenceFrame, Settings.positionTolerance, 0.05))) {
						
						galleyable = false;
						break;
						
					}
					
					for (Point3 corner : ((QuadSurface) n).getCorners()) {
						// Use the transform position from this surface.
						galleyDimensions.add(referenceFrame.toLocal(corner));
					}
					
				}
				
				if (galleyable) {
					
					if (galleyable && galleyDimensions.isDefined()) {
						
						double galleyMaxDimension = 2 * galleyDimensions.getHalfSizeX();
						double galleyMaxLength = 2 * galleyDimensions.getHalfSizeY();
						
						attr.setScaleU(Math.max(galleyMaxDimension / sizeX, Settings.defaultScaleU));
						attr.setScaleV(Math.max(galleyMaxLength / sizeY, Settings.defaultScaleV));
						
					}
					
				}
				
			}
			
		}
		
		attr.rotation = 0;
		attr.useFixedScale = false;
		attr.useAutoScale = true;
		attr.setMappingMode(2);
		attr.textureMode = TextureMode.STANDARD;
		attr.castShadows = castsShadows() ? Settings.defaultShadows : false;
		attr.shading = Settings.defaultShading;
		attr.glossiness = Settings.defaultGlossiness;
		attr.transparency = Settings.defaultTransparency;
		
		return meta;
		
	}
	
	@Override
	public boolean realign() {
		alignTo(getFixedFrame(), getSurfaceWidth(), getSurfaceHeight());
		return true;
	}
	
	@Override
	public int findVertexAt(int x, int y, Selection sel, Point3d dragOrigin, double heightScale) {
		if (CollectionUtil.isEmpty(points)) {
			return -1;
		}
		return HitTest.findVertex(x, y, toDisplayPoints(points), null, true, sel,
				heightScale);
	}
	
	@Override
	public int findEdgeAt(int x, int y, Selection sel, Point3d dragOrigin, double heightScale) {
		if (CollectionUtil.isEmpty(points)) {
			return -1;
		}
		return HitTest.findEdge(x, y, toDisplayPoints(points), null, sel,
				heightScale);
	}
	
	@Override
	public Placement getOutline() {
		
		Placement results = super.getOutline();
		
		if (points == null) {
			return results;
		}
		
		List<Point3> outlinePoints = new ArrayList<Point3>();
		for (int i = 0; i < points.size(); i++) {
			outlinePoints.add(new Point3(getPoint(i)));
		}
		
		results.put(strTable[31], outlinePoints);
		
		return results;
		
	}
	
	@Override
	public void applyTransform(Snapshot results, Transform tx) {
		
		List<Point3> pointList = DialogDefaults.transformPoints((List<Point3>) results.get(strTable[45]), tx);
		if (pointList == null) {
			return;
		}
		points = pointList;
		
		invalidate();
		rebuildPoints();
		notifyChanged();
		
	}
	
	@Override
	public void write(@NonNull BinaryWriter output) {
		super.write(output);
		try {
			output.getOutput().writeInt(thickness);
			output.getOutput().writeBoolean(autoSize);
		} catch (Exception ex) {
			Log.logger.error(Log.describe(ex));
			if (ex instanceof java.io.IOException io) throw new java.io.UncheckedIOException(io);
		}
	}
	
	@Override
	public boolean read(DataInputStream input, String id, String buildVersion) {
		super.read(input, id, buildVersion);
		if (id == null) {
			id = strTable[57];
		}
		buildVersion = id.trim().toLowerCase();
		try {
			thickness = input.readInt();
			autoSize = input.readBoolean();
			applyImport((ExportSink) null);
			rebuildPoints();
			resetDimensions();
			return true;
		} catch (Exception ex) {
			Log.logger.debug(Log.describe(ex));
			return false;
		}
	}
	
	@Override
	public Map<LinkTarget, String> getPropertyNames() {
		
		Map<LinkTarget, String> threads = super.getPropertyNames();
		
		threads.put(CenterProperty.CENTER_X, strTable[62]);
		threads.put(CenterProperty.CENTER_Y, strTable[100]);
		threads.put(CenterProperty.CENTER_Z, strTable[64]);
		
		threads.put(FrameProperty.DIR_X_X, strTable[3]);
		threads.put(FrameProperty.DIR_X_Y, strTable[11]);
		threads.put(FrameProperty.DIR_X_Z, strTable[86]);
		threads.put(FrameProperty.DIR_Y_X, strTable[25]);
		threads.put(FrameProperty.DIR_Y_Y, strTable[76]);
		threads.put(FrameProperty.DIR_Y_Z, strTable[82]);
		threads.put(FrameProperty.DIR_Z_X, strTable[32]);
		threads.put(FrameProperty.DIR_Z_Y, strTable[38]);
		threads.put(FrameProperty.DIR_Z_Z, strTable[12]);
		
		threads.put(FrameProperty.WIDTH, strTable[69]);
		threads.put(FrameProperty.DEPTH, strTable[96]);
		threads.put(FrameProperty.HEIGHT, strTable[27]);
		
		return threads;
		
	}
	
	@Override
	public Map<LinkTarget, String> getPropertyValues() {
		
		Map<LinkTarget, String> values = super.getPropertyValues();
		
		Measurements ky = getFrame(1);
		if (ky != null) {
			
			Point3d originValue = ky.getOrigin();
			
			AppConfig2 ax = getConfig();
			FormatSpec placePrintFormat = Session.getInstance().getFormat();
			
			Point3d gridPoint = Context.toDisplay(originValue.toPoint3d(), ax, placePrintFormat);
			
			TranslationVector dirXValue = ky.getAxisX();
			TranslationVector dirYValue = ky.getAxisY();
			TranslationVector dirZValue = ky.getAxisZ();
			
			Vector3 dirXDisplayValue = Context.toDisplay(dirXValue.toVector3(), ax, placePrintFormat);
			Vector3 dirYDisplayValue = Context.toDisplay(dirYValue.toVector3(), ax, placePrintFormat);
			Vector3 dirZDisplayValue = Context.toDisplay(dirZValue.toVector3(), ax, placePrintFormat);
			
			ReportExporter.put(CenterProperty.CENTER_X, gridPoint.x, values);
			ReportExporter.put(CenterProperty.CENTER_Y, gridPoint.y, values);
			ReportExporter.put(CenterProperty.CENTER_Z, gridPoint.z, values);
			
			ReportExporter.put(FrameProperty.DIR_X_X, dirXDisplayValue.x, values);
			ReportExporter.put(FrameProperty.DIR_X_Y, dirXDisplayValue.y, values);
			ReportExporter.put(FrameProperty.DIR_X_Z, dirXDisplayValue.z, values);
			ReportExporter.put(FrameProperty.DIR_Y_X, dirYDisplayValue.x, values);
			ReportExporter.put(FrameProperty.DIR_Y_Y, dirYDisplayValue.y, values);
			ReportExporter.put(FrameProperty.DIR_Y_Z, dirYDisplayValue.z, values);
			ReportExporter.put(FrameProperty.DIR_Z_X, dirZDisplayValue.x, values);
			ReportExporter.put(FrameProperty.DIR_Z_Y, dirZDisplayValue.y, values);
			ReportExporter.put(FrameProperty.DIR_Z_Z, dirZDisplayValue.z, values);
			
			ReportExporter.put(FrameProperty.WIDTH, sizeX, values);
			ReportExporter.put(FrameProperty.HEIGHT, sizeY, values);
			ReportExporter.put(FrameProperty.DEPTH, depth, values);
			
		}
		
		return values;
		
	}
	
	@Override
	public boolean applyTexture() {
		
		String kind = getKind();
		
		if (!(strTable[4].equals(kind) || strTable[88].equals(kind))) {
			return false;
		}
		
		if (!hasTexture()) {
			return false;
		}
		
		if (surfaceFrame == null) {
			return false;
		}
		
		TextureInfo sized = getTextureInfo();
		if (sized == null) {
			return false;
		}
		
		Measurements firmFrame = getFixedFrame();
		
		BufferedImage sourceImage = getTexture(0).getImage();
		if (sourceImage == null) {
			return false;
		}
		
		int sourceWidth = sourceImage.getWidth();
		if (!fillTexture(sourceImage, sized.size / sourceWidth, firmFrame, surfaceFrame, points, sizeX, sizeY,
				kind)) {
			return false;
		}
		
		if (pendingPoints != null && sourceProperties != null && getImportState() == 1) {
			
			Point3d prevOrigin = surfaceFrame.getOriginPoint();
			Vector3 prevLease = surfaceFrame.getNormal();
			
			Vector3 lease = firmFrame.getNormal();
			List<Point3> sweep = new ArrayList<Point3>();
			
			for (Point3d unit : pendingPoints) {
				sweep.add(new Point3(unit));
			}
			
			DialogDefaults.reorient(prevLease, prevOrigin, lease,
					sweep, dimA, dimB, 0.0d);
			
			pendingPoints.clear();
			
			for (Point3 p : sweep) {
				pendingPoints.add(new Point3d(p));
			}
			
			String pencil = "";
			double units = 1000d;
			// Stored as -x, z, y, rounded to three decimals.
			for (Point3d p : pendingPoints) {
				
				double x = -(Math.round(p.x * units) / units);
				double y = Math.round(p.y * units) / units;
				double z = Math.round(p.z * units) / units;
				String keeface = x + " " + z + " " + y;
				
				if (pencil.equals("")) {
					pencil = keeface;
				} else {
					pencil += " " + keeface;
				}
				
			}
			
			sourceProperties.setValue(strTable[0], pencil);
			
			resetDimensions();
			
		}
		
		/*
		 * Update the display geometry.
		 */
		
		invalidate();
		rebuildPoints();
		
		return true;
		
	}
	
	/**
	 * Draws the texture and applies it to the given frame.
	 */
	private static boolean fillTexture(BufferedImage sourceImage, double sourceWidthTestValue,
			Measurements xyPlaneFrame, Measurements drawFrame, List<Point3> cornerPoints,
			double length, double width, String tag) {
		
		if (drawFrame == null || xyPlaneFrame == null || cornerPoints == null || sourceImage == null) {
			return false;
		}
		
		AngleRange uTxModulus = null;
		AngleRange vTxModulus = null;
		
		if (strTable[88].equals(tag)) {
			uTxModulus = new AngleRange(0.5 * length + Settings.pairedMargin + Settings.pairedOverlap,
					0.5 * width + Settings.pairedMargin + Settings.pairedOverlap);
			vTxModulus = new AngleRange(
					0.5 * length + Settings.pairedMargin,
					0.5 * width + Settings.pairedMargin);
		} else {
			
			if (length < 2 * Settings.edgeMargin) {
				return false;
			}
			if (width < 2 * Settings.edgeMargin) {
				return false;
			}
			
			uTxModulus = new AngleRange(0.5 * length - Settings.edgeMargin,
					0.5 * width - Settings.edgeMargin);
			
		}
		
		return DialogDefaults.projectTexture(sourceImage, sourceWidthTestValue, xyPlaneFrame, Settings.textureSampling,
				drawFrame, cornerPoints, length, width, 0.0d,
				uTxModulus, vTxModulus);
		
	}
	
	@Override
	@Deprecated
	public String getTypeKey() {
		
		String kind = getKind();
		if (strTable[88].equals(kind)) {
			Item partner = Settings.findPartner(this);
			if (partner != null) {
				kind = strTable[89];
			}
		}
		
		return kind;
		
	}
	
	@Override
	public String getTypeSuffix() {
		
		String kind = getTypeKey();
		if (kind.equals(strTable[88])) {
			return strTable[14];
		} else if (kind.equals(strTable[21])) {
			String st = "";
			if (sizeX == sizeY) {
				st = st + (int) Math.max(sizeX * 1000d, sizeY * 1000d);
				return st;
			}
			st = String.valueOf((int) Math.min(sizeX * 1000d, sizeY * 1000d));
			st = strTable[41] + st;
			return st;
		} else if (kind.equals(strTable[99])) {
			return strTable[74];
		}
		
		return "";
		
	}
	
	@Override
	public Stream<LinkTarget> getPropertyKeys() {
		return Stream.concat(super.getPropertyKeys(), Stream.of(FrameProperty.values()));
	}
	
	@Override
	public Object getPropertyValue(LinkTarget prop) {
		
		FrameProperty custom = prop.asType(FrameProperty.class);
		if (custom == null) {
			return super.getPropertyValue(prop);
		}
		switch (custom) {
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
			case HEIGHT:
				break;
			case DEPTH:
				break;
		}
		
		Log.logger.error(strTable[34] + getClass().getSimpleName() +
				strTable[63] + prop + "");
		return null;
		
	}
	
	@Override
	public boolean setPropertyValue(LinkTarget prop, Object value, boolean a) {
		
		FrameProperty custom = prop.asType(FrameProperty.class);
		if (custom == null) {
			return super.setPropertyValue(prop, value, a);
		}
		switch (custom) {
			case DIR_X_X:
			case DIR_X_Y:
			case DIR_X_Z:
			case DIR_Y_X:
			case DIR_Y_Y:
			case DIR_Y_Z:
			case DIR_Z_X:
			case DIR_Z_Y:
			case DIR_Z_Z:
				break;
				
			case WIDTH:
				break;
			case DEPTH:
				break;
			case HEIGHT:
				break;
		}
		
		Log.logger.error(strTable[10] + getClass().getSimpleName() +
				strTable[93] + prop + "");
		return false;
		
	}
	
	@Override
	public List<Pair<String, String>> getPairs(String context) {
		
		List<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
		list.add(new Pair<String, String>(strTable[48], getIdentifier()));
		
		List<String> pagesList = new ArrayList<String>();
		pagesList.add(strTable[30]);
		pagesList.add(strTable[79]);
		for (String page : pagesList) {
			String value = getAttribute(page);
			list.add(new Pair<String, String>(page, (value != null ? value : "")));
		}
		list.add(new Pair<String, String>(strTable[36], getCategory()));
		list.add(new Pair<String, String>(strTable[106], getDescription()));
		
		String sdv = "";
		String kind = getKind();
		if (kind.equals(strTable[88])) {
			sdv = (int) (1000 * sizeX) + "" + (int) (1000 * sizeY) + "" + (int) (1000 * sizeZ);
		} else if (kind.equals(strTable[4])) {
			sdv = (int) (1000 * sizeX) + "" + (int) (1000 * sizeY);
		}
		list.add(new Pair<String, String>(strTable[17], sdv));
		list.add(new Pair<String, String>(strTable[15], getMeasurement(strTable[103])));
		
		kind = getKind();
		if (kind.equals(strTable[88])) {
			list.add(new Pair<String, String>(strTable[28], getMeasurement(strTable[5])));
			list.add(new Pair<String, String>(strTable[52], getMeasurement(strTable[94])));
			list.add(new Pair<String, String>(strTable[97], getMeasurement(strTable[75])));
			
			list.add(new Pair<String, String>(strTable[13], getMeasurement(strTable[33])));
			list.add(new Pair<String, String>(strTable[71], getMeasurement(strTable[90])));
			list.add(new Pair<String, String>(strTable[77], getMeasurement(strTable[85])));
			
			list.add(new Pair<String, String>(strTable[23], getMeasurement(strTable[9])));
			list.add(new Pair<String, String>(strTable[91], getMeasurement(strTable[8])));
			list.add(new Pair<String, String>(strTable[73], getMeasurement(strTable[68])));
			
			list.add(new Pair<String, String>(strTable[108], getMeasurement(strTable[109])));
			list.add(new Pair<String, String>(strTable[7], getMeasurement(strTable[37])));
			list.add(new Pair<String, String>(strTable[6], getMeasurement(strTable[95])));
			list.add(new Pair<String, String>(strTable[67], getMeasurement(strTable[54])));
		} else if (kind.equals(strTable[4])) {
			list.add(new Pair<String, String>(strTable[19], getMeasurement(strTable[50])));
			list.add(new Pair<String, String>(strTable[2], getMeasurement(strTable[92])));
			list.add(new Pair<String, String>(strTable[102], getMeasurement(strTable[24])));
			
			list.add(new Pair<String, String>(strTable[20], getMeasurement(strTable[101])));
			list.add(new Pair<String, String>(strTable[60], getMeasurement(strTable[72])));
			list.add(new Pair<String, String>(strTable[80], getMeasurement(strTable[51])));
			
			list.add(new Pair<String, String>(strTable[107], getMeasurement(strTable[81])));
			list.add(new Pair<String, String>(strTable[84], getMeasurement(strTable[26])));
			list.add(new Pair<String, String>(strTable[22], getMeasurement(strTable[42])));
		}
		
		return list;
		
	}
	
}
