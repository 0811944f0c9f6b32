/*
 * Models a sphere solid given by a center and a radius, and serves its sizes, bounds, area and
 * volume, property access, placement, handle dragging, painting, text reading and writing, surface
 * sampling, meshes and lookups. Placement runs in stages: stage 0 sets the center from a click,
 * and stage 1 sets the radius from a second click ray, tracked in stage. The editMode value read
 * from text decides whether double clicks and replayed placement start constraint editing.
 * Constraint editing shares constraintHelper, constraintListener, awtListener and constraintMap
 * between startEditConstraints and releaseEditConstraints. Handles are indexed as 0 for the
 * center, 1 for none, and 2 to 9 for the eight corners of the bounding cube.
 */
package unnamed;

import b.ClipMode;

import geometry.AngleRange;
import geometry.Matrix;
import geometry.Point3;
import geometry.Point3d;
import geometry.Transform;
import geometry.TranslationVector;
import geometry.Tuple3Base;
import geometry.Vector3;
import geometry.VectorBase;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Tuple3f;

import textstyle.Anchor;

/**
 * A sphere whose size is a single radius; every derived size (area, volume, handles, bounds, mesh)
 * is computed from radius and the center or matrix at call time rather than cached here.
 */
public class PolygonSphere extends BaseSolid {

	// region Statics
	public static final int TYPE_ID = 
			0x0D48
			;

	@Deprecated
	public static final String LEGACY_KEY_6;
	@Deprecated
	public static final String LEGACY_KEY_34;
	@Deprecated
	public static final String LEGACY_KEY_45;

	@Deprecated
	public static final String LEGACY_KEY_23;
	@Deprecated
	public static final String LEGACY_KEY_38;
	@Deprecated
	public static final String LEGACY_KEY_28;

	private static final int MODE_DRAG = 2;

	private static final int HANDLE_SIZE = 32;
	/**
	 * Returned by getSolidFlags and getSolidFlagsAlt; FLAGS_WIRE is returned by both wire
	 * variants, so the pair of getters never differs.
	 */
	private static final int FLAGS_SOLID = 2112;
	private static final int FLAGS_WIRE = 2048;
	private static final String TEXT_KEY_29;

	private static final String CONSTRAINT_EDIT_MODE;
	private static final String ITEM_COPY_KEY;

	/**
	 * Shared text table filled once by the static initializer; message keys, property names, edit
	 * mode markers and description prefixes are all read from it by fixed index, so reordering
	 * entries changes their meaning everywhere.
	 */
	private static final String[] strings;
	// endregion

	// region Static initializer
	static {
		// Each pass takes the next slice of data, XORs every character with keyBase combined with
		// a mask that repeats every seven positions, and stores the interned result; the character
		// after a slice gives the next slice's length, and a second source with its own key base
		// and first length is processed before the loop ends.
		String[] decoded = new String[57];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\f';
		int position = -1;
		int keyBase = 46;
		boolean lastPart = false;
		// entries are length-prefixed and xor-masked; the first length of each part is fixed
		while (true) {
			position++;
			char[] chars = data.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 118;
						break;
					case 1:
						mask = 55;
						break;
					case 2:
						mask = 23;
						break;
					case 3:
						mask = 34;
						break;
					case 4:
						mask = 88;
						break;
					case 5:
						mask = 122;
						break;
					default:
						mask = 74;
						break;
				}
				chars[index] = (char) (chars[index] ^ (keyBase ^ mask));
				index++;
			} while (index < chars.length);

			decoded[count++] = new String(chars).intern();

			if ((position += partLength) < dataLength) {
				partLength = data.charAt(position);
				continue;
			}

			if (lastPart) {
				break;
			}

			data = "";
			dataLength = "".length();
			partLength = '\n';
			position = -1;
			keyBase = 44;
			lastPart = true;
		}

		// The named constants are aliases of fixed slots in the table, so they must be assigned
		// after the table is complete.
		strings = decoded;
		LEGACY_KEY_28 = strings[28];
		LEGACY_KEY_23 = strings[23];
		LEGACY_KEY_45 = strings[45];
		ITEM_COPY_KEY = strings[14];
		LEGACY_KEY_6 = strings[6];
		LEGACY_KEY_38 = strings[38];
		CONSTRAINT_EDIT_MODE = strings[7];
		TEXT_KEY_29 = strings[29];
		LEGACY_KEY_34 = strings[34];
	}
	// endregion

	@Override
	public int getTypeId() {
		// Returns the same value as TYPE_ID.
		return 0x0D48;
	}

	@Override
	public Stream<LinkTarget> getPropertyKeys() {
		// Every SolidProperty constant is appended after the inherited keys, so callers see base
		// keys first.
		return Stream.concat(super.getPropertyKeys(),
				Stream.of(SolidProperty.values()));
	}

	@Override
	public Map<LinkTarget, String> getPropertyNames() {
		// The inherited name map is reused and extended, so entries put here replace any inherited
		// label for the same key.
		Map<LinkTarget, String> names = super.getPropertyNames();
		names.put(BaseProperty.AREA,
				Messages.get(strings[18], new Object[0]));
		names.put(SolidProperty.AREA, Messages.get(strings[16], new Object[0]));
		names.put(SolidProperty.VOLUME, Messages.get(strings[30], new Object[0]));

		return names;
	}

	@Override
	public Map<LinkTarget, String> getHiddenKeys() {
		Map<LinkTarget, String> result = super.getHiddenKeys();

		// Volume is passed both in the batch and on its own, so both helper paths are given the
		// volume key.
		addHiddenKeys(result, new LinkTarget[]{BaseProperty.AREA, SolidProperty.VOLUME});
		addHiddenKey(SolidProperty.VOLUME, result);

		return result;
	}


	/**
	 * Set only by loadFromText; compared with strings[7] and strings[41] to decide constraint
	 * editing, painting mode, editability and selection handles.
	 */
	private String editMode;


	/**
	 * Handed to constraintHelper.update on each edit start and emptied through SpatialNode.clear
	 * on release.
	 */
	Map<SpatialNode, SpatialNode> constraintMap = new HashMap<>();

	/**
	 * Created lazily by the first startEditConstraints call; its non-null state is what makes
	 * later calls skip listener setup.
	 */
	protected Settings constraintHelper;

	private ConstraintListener constraintListener;

	protected AWTEventListener awtListener;

	/**
	 * 0 before the center is placed, 1 after the center, 2 after the radius; onPlaceAtStage only
	 * replays stages below this value.
	 */
	private int stage = 0;

	/**
	 * Callback handed to ConstraintListener; the new length is not read here, the sphere is only
	 * invalidated and an appearance change is announced.
	 */
	private void onRadiusChanged(double newLength) {
		invalidate();
		notifyChange(ChangeType.APPEARANCE_MODIFIED, true);
	}

	/**
	 * Callback for ConstraintListener that sizes the companion item stored under strings[14] to
	 * the segment's radii; an item that is null or not valid is ignored.
	 */
	private void rebuildItem(SegmentBase bi) {
		String dbCheck = Sentinel.value();
		if (bi == null || !bi.isValid()) {
			return;
		}
		Measurements oldTransform = bi.getMeasurements();
		double effectiveRadiusX = bi.getRadiusX(false);
		double effectiveRadiusY = bi.getRadiusY(false);
		double effectiveRadiusZ = bi.getRadiusZ(false);
		if (Settings.debug) {
			ErrorLog.instance.log(strings[31] + effectiveRadiusX + strings[4] + effectiveRadiusY + strings[43] + effectiveRadiusZ);
		}

		// The new transform keeps the segment's translation and reorients it with the segment's
		// offset vector and its z vector reversed.
		Measurements newTransform = new Measurements();
		newTransform.setTranslation((Tuple3f) oldTransform.getTranslation());
		TranslationVector itemOffset = oldTransform.getOffsetVector();
		TranslationVector zVector = oldTransform.getZVector();
		zVector.negate();

		newTransform.orient(itemOffset, zVector, false, false);
		BaseSolid icopy;
		// The companion is created and stored only when none is stored yet; later calls reuse the
		// stored item.
		if (getProperty(strings[14]) instanceof BaseSolid) {
			icopy = (BaseSolid) getProperty(strings[14]);
		} else {
			icopy = SegmentBase.create(newTransform, getConfig(), effectiveRadiusX, effectiveRadiusY, effectiveRadiusZ, "", getTag(), false,
					false, getTypes(), getTypes2(), getTypes3());
			icopy.finishBuild();
			setProperty(strings[14], icopy, false);
		}

		if (icopy instanceof SegmentBase) {
			SegmentBase icopyP = (SegmentBase) icopy;
			// Bounds are a box centered on the transform with half of each radius per side; radii
			// 2, 4, 6 give x from -1 to 1, y from -2 to 2 and z from -3 to 3.
			icopyP.setBounds(newTransform, -0.5 * effectiveRadiusX, -0.5 * effectiveRadiusY, -0.5 * effectiveRadiusZ, 0.5 * effectiveRadiusX, 0.5 * effectiveRadiusY, 0.5 * effectiveRadiusZ);
			if (dbCheck == null)
				Log.logger.debug(strings[26]);
		} else
			Log.logger.debug(strings[26]);

		icopy.updateBounds();
		icopy.invalidate();

		notifyChange(ChangeType.STRUCTURE_MODIFIED, true);
	}

	@Override
	public int getStage() {
		return stage;
	}

	public PolygonSphere() {
	}

	public PolygonSphere(App2 m, AppConfig2 n) {
		super(m, n);
	}

	// region BaseSolid
	@Override
	public boolean isValid() {
		// Requires a finished build and a nonzero radius; a negative radius still counts as valid
		// here.
		if (built && radius != 0.0F) {
			return true;
		}
		return false;
	}

	@Override
	public void updateBounds() {
		// Resets both envelopes, replaces a zero radius with Config.minSize, and sets the bounding
		// radius before validity is checked, so an unbuilt sphere still gets a bounding radius but
		// empty envelopes.
		applyMode(getMode());

		boundsMin = new Envelope();
		boundsMax = new Envelope();

		if (radius == 0)
			radius = (float) Config.minSize;

		// 10 percent margin on the scaled radius; radius 2 at scale 1 gives 2.2.
		boundingRadius = 1.1f * getScaleFactor() * radius;

		if (!isValid()) {
			return;
		}


		// boundsMin holds the local cube spanning minus radius to plus radius around the origin,
		// while boundsMax holds the same cube placed around the current center.
		boundsMin.set(-radius, -radius, -radius);
		boundsMin.add(radius, radius, radius);

		Point3 c = getCenter();
		double x = c.x;
		double y = c.y;
		double z = c.z;

		float hs = getRadius(false);
		boundsMax.set(x - hs, y - hs, z - hs);
		boundsMax.add(x + hs, y + hs, z + hs);

		// When the placed box is empty, the bounding radius is rebuilt from the local box extents
		// instead.
		if (boundsMax.isEmpty()) {
			boundingRadius = 1.1f * getScaleFactor() * (float) Math.min(boundsMin.getWidth(), Math.max(boundsMin.getHeight(), boundsMin.getDepth()));
		}

		updateGeometry();
	}

	@Override
	@Deprecated
	public boolean loadFromText(String text) {
		String dbCheck = Sentinel.value();
		if (text == null || "".equals(text)) {
			return true;
		}

		// old text input of item properties

		Placement data = Actions.find(text);

		boolean allKnown = true;
		if (data != null) {
			Iterator iterator = data.getEntries().iterator();
			// without dbCheck the first entry is read before hasNext is asked
			boolean skipCheck = dbCheck == null;
			while (skipCheck || iterator.hasNext()) {
				skipCheck = false;
				Map.Entry kvp = (Map.Entry) iterator.next();
				String key = (String) kvp.getKey();
				String value = (String) kvp.getValue();

				unknownKey:
				{
					editModeKey:
					{
						String lowerKey = key.toLowerCase();
						// strings[56] carries the center, strings[2] the radius and strings[32]
						// the edit mode; any other key falls through to clear allKnown.
						if (lowerKey.equals(strings[56])) {
							// center follows below
						} else if (lowerKey.equals(strings[2])) {
							radius = Float.parseFloat(value);
							if (dbCheck != null) {
								continue;
							}
						} else if (lowerKey.equals(strings[32])) {
							break editModeKey;
						} else {
							break unknownKey;
						}

						// center is given as "x z y" with a mirrored x
						String[] nums = value.split(" ");
						setCenterXyz(
								-Float.parseFloat(nums[0].trim()),
								Float.parseFloat(nums[2].trim()),
								Float.parseFloat(nums[1].trim()));
						if (dbCheck != null) {
							continue;
						}
					}
					editMode = value;
					if (dbCheck != null) {
						continue;
					}
				}
				allKnown = false;
			}


			// Bounds are recomputed only when entries were found, after all entries are applied.
			invalidate();

			updateBounds();


			return allKnown;
		}
		return allKnown;
	}

	// endregion
	// region Property Overrides

	@Override
	public ItemState getPropertyState(LinkTarget key, Object value) {
		// Keys that are not SolidProperty go to the superclass; AREA is always read-only, VOLUME
		// follows the object's read-only flag, and unexpected keys are logged and reported
		// read-only.
		SolidProperty bKey = key.asType(SolidProperty.class);
		if (bKey == null) {
			return super.getPropertyState(key, value);
		}

		ItemState result = isReadOnly() ? ItemState.READ_ONLY : ItemState.ENABLED;

		switch (bKey) {
			case AREA:
				result = ItemState.READ_ONLY;
				break;

			case VOLUME:
				break;

			default:
				Log.logger.error(strings[24] + getClass().getSimpleName()
						+ strings[12] + key + "");
				result = ItemState.READ_ONLY;
				break;
		}
		return result;
	}

	@Override
	public Object getPropertyValue(LinkTarget key) {
		SolidProperty bKey = key.asType(SolidProperty.class);
		if (bKey == null) {
			return super.getPropertyValue(key);
		}

		// With angularUnits false, area is the raw value, while volume is divided by the cube of
		// the scale factor inside getVolume.
		Object result = null;
		boolean angularUnits = false;

		switch (bKey) {
			case AREA:
				result = new Quantity<AreaUnit>(AreaUnit.PIVOT, getArea(angularUnits));
				break;

			case VOLUME:
				result = new Quantity<VolumeUnit>(VolumeUnit.PIVOT, getVolume(angularUnits));
				break;

			default:
				Log.logger.error(strings[37] + getClass().getSimpleName()
						+ strings[9] + key + "");
				break;
		}
		return result;
	}

	@Override
	public boolean setPropertyValue(LinkTarget key, Object newValue, boolean refresh) {
		String dbCheck = Sentinel.value();
		SolidProperty bKey = key.asType(SolidProperty.class);
		if (bKey == null) {
			return super.setPropertyValue(key, newValue, refresh);
		}

		// The old value is read before the radius changes so the change event can carry it.
		Object oldValue = getPropertyValue(key);

		switch (bKey) {
			case AREA:
				// Area is derived from the radius and cannot be set.
				return false;
			case VOLUME:
				if (newValue instanceof Quantity) {
					Quantity<VolumeUnit> newVolume = (Quantity<VolumeUnit>) newValue;
					if (newVolume.hasKind(NotifyTopic.VOLUME)) {
						double oldSize = newVolume.valueIn(VolumeUnit.METRE3).doubleValue();
						// Inverts V = 4/3 pi r cubed to r = cube root of V divided by 4/3 pi; a
						// volume of 4.18879 cubic metres gives radius 1.
						double size = Math.pow(oldSize / (Math.PI * 4d / 3d), 1d / 3d);
						setRadius(size, refresh);

						if (dbCheck != null) {
							firePropertyChange(key, oldValue, true, refresh, refresh);
							return true;
						}
					}
					return false;
				}
				return false;

			default:
				Log.logger.error(strings[37] + getClass().getSimpleName()
						+ strings[55] + key + "");
				return false;
		}
	}

	// endregion

	@Override
	public void setRadius(double radius, boolean wrap) {
		// Negative radii are mirrored and small ones raised to half of Config.minSize; with
		// minSize 0.01, -0.001 becomes 0.001 and then 0.005.
		if (radius < 0D) {
			radius = -radius;
		}

		if (radius < Config.minSize / 2D) {
			radius = Config.minSize / 2D;
		}

		// Area and volume are captured before the superclass changes the radius, so
		// rememberOldValue records the values from before the change.
		Quantity<AreaUnit> oldAreaQuantity
				= new Quantity<>(AreaUnit.METRE2, getArea(false));
		Quantity<VolumeUnit> oldVolumeQuantity
				= new Quantity<>(VolumeUnit.METRE3, getVolume(false));

		super.setRadius(radius, wrap);

		rememberOldValue(SolidProperty.AREA, oldAreaQuantity);
		rememberOldValue(SolidProperty.VOLUME, oldVolumeQuantity);
	}

	// region Concrete Ops
	public double getArea(boolean angularUnits) {
		if (!isValid()) {
			return 0D;
		}
		double s = getAreaRaw();
		if (angularUnits) {
			s = s / (getScaleFactor() * getScaleFactor());
		}

		return s;
	}

	/**
	 * Returns -1 when invalid; otherwise 4 pi r squared, so radius 1 gives about 12.566.
	 */
	public double getAreaRaw() {
		if (!isValid()) {
			return -1D;
		}

		double x = getRadius(false);
		return Math.PI * 4 * x * x;
	}

	/**
	 * Returns 0 when invalid; the raw volume is always divided by the cubed scale factor, whatever
	 * angularUnits says.
	 */
	public double getVolume(boolean angularUnits) {
		if (!isValid()) {
			return 0D;
		}

		double s = getVolumeRaw();
		s = s / (getScaleFactor() * getScaleFactor() * getScaleFactor());
		return s;
	}

	/**
	 * Returns -1 when invalid; otherwise 4/3 pi r cubed, so radius 2 gives about 33.51.
	 */
	@Override
	public double getVolumeRaw() {
		if (!isValid()) {
			return -1D;
		}
		double x = getRadius(false);
		return Math.PI * 4 * x * x * x / 3;
	}

	/**
	 * The previous center is read before moving and passed to setAnchor as the center anchor.
	 */
	public boolean placeAt(Point3d coords) {
		if (coords == null) {
			return false;
		}

		Point3 center = getCenter();
		setCenter(coords);
		setAnchor(Anchor.CENTER, center);


		return true;
	}

	// endregion

	@Override
	public void onPlace(
			ToolRegistry state,
			Selection view,
			Point3d coords, Vector3 vect,
			Record r,
			boolean wizard) {
		// Coordinates arrive in world space and are converted to the configuration's local space
		// for placing the center, while the radius stage projects the world point to screen pixels
		// for applyClick.
		String dbCheck = Sentinel.value();
		Point3d c = Context.toLocal(coords, getConfig());

		Log.logger.debug(strings[25]);
		if (stage == 0) {
			placeAt(c);
			stage++;

			if (dbCheck != null) {
				return;
			}
		}

		if (stage == 1) {
			Point2D.Double release = view.toScreen(coords);
			applyClick(view, (int) release.x, (int) (release.y));
			stage++;
			invalidate();
		}
	}

	@Override
	public void onPlaceAtStage(
			ToolRegistry state, Selection view,
			Point3d coords, int stg,
			Record r,
			boolean wizard) {
		// Only stages already completed are replayed; with stage at 2, stg 0 moves the center and
		// stg 1 redoes the radius, while -1, later stages or null coordinates are ignored.
		if (stg == -1 || stg >= getStage() || coords == null) {
			return;
		}

		Point3d c = Context.toLocal(coords, getConfig());

		boolean updateState = false;

		if (stg == 0) {
			placeAt(c);
			updateState = true;
		}

		if (stg == 1) {
			Point2D.Double release = view.toScreen(coords);
			applyClick(view, (int) release.x, (int) (release.y));
			updateState = true;
		}

		if (updateState) {
			invalidate();

			// After a replay, constraint editing starts only in the strings[41] edit mode and when
			// the sphere is valid.
			if (strings[41].equals(editMode) && isValid()) {
				startEditConstraints(false);
			}
		}
	}

	// region Edit Constraints

	@SuppressWarnings("Duplicates")
	final void startEditConstraints(boolean delete) {
		// Needs a projection with a coordinate system and a valid sphere; otherwise nothing is set
		// up or updated.
		Projection projection = getConfig().getProjection();
		if ((projection != null ? projection.getCoordinateSystem() : null) == null || !isValid()) {
			return;
		}

		FormatSpec mapping = Session.current().getSpec();

		// The first call builds the helper, wires the radius and rebuild callbacks through one
		// ConstraintListener, registers it with both the tool registry and the helper, turns on
		// editing and snapping, and installs a toolkit-wide listener for mouse, motion and wheel
		// events.
		if (constraintHelper == null) {
			constraintHelper = new Settings();

			Consumer<Double> lenUpd = s -> onRadiusChanged(s);
			Consumer<SegmentBase> rebuild = bi -> rebuildItem(bi);

			constraintListener = new ConstraintListener(this, lenUpd, rebuild);

			ToolRegistry.state().addListener(constraintListener);

			constraintHelper.addListener(constraintListener);

			ToolRegistry.state().setEditing(true);
			ToolRegistry.state().setSnapping(true);

			if (AppEnvironment.current() != null)
				AppEnvironment.current().fire(ToolAction.EDIT_CONSTRAINTS_CHANGED, null);

			awtListener = new ConstraintEventListener(this, mapping);

			Toolkit.getDefaultToolkit().addAWTEventListener(awtListener,
					AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK);
		}



		System.out.println(strings[21]);

		// Every call refreshes the helper with the current center, radius, snapped radius, grid
		// steps, constraint map and delete flag.
		constraintHelper.update(new Point3d(getCenter()),
				getRadius(false),
				Settings.snap(getRadius(false)), Config.gridStep,
				getConfig(), mapping, ToolRegistry.state().getGridStep(),
				constraintMap, delete);
	}

	@Override
	public void onSelectionChanged(Object source, AppContext app) {
		// Selection changes and release both end constraint editing through
		// releaseEditConstraints.
		releaseEditConstraints();
	}

	@Override
	public boolean onRelease() {
		releaseEditConstraints();

		return super.onRelease();
	}

	/**
	 * Teardown runs only in the strings[7] edit mode: the registry listener and the AWT listener
	 * are removed and the helper is ended, undoing what startEditConstraints installed.
	 */
	private void releaseEditConstraints() {
		if (strings[7].equals(editMode)) {
			if (AppEnvironment.current() != null)
				AppEnvironment.current().fire(ToolAction.RELEASE_EDIT_CONSTRAINTS, null);

			SpatialNode.clear(constraintMap);

			if (constraintHelper != null) {
				ToolRegistry.state().removeListener(constraintListener);
				constraintHelper.end();
				Toolkit.getDefaultToolkit().removeAWTEventListener(awtListener);
				constraintListener = null;
			}
		}
	}

	// endregion

	@Override
	public Point3 getHandlePoint(int index, boolean local) {
		// Index 0 is the center (the origin in local space), index 1 has no point, and indices 2
		// to 9 map to corners 0 to 7.
		if (!isValid()) {
			return null;
		}

		if (index == 0) {
			return local ? new Point3() : getCenter();
		}

		if (index == 1) {
			return null;
		}

		return getCornerPoint(index - 2, local);

	}

	/**
	 * Corners of the cube with half side radius: 0 to 3 lie on z = -radius in the order (-,-),
	 * (+,-), (+,+), (-,+) in x and y, and 4 to 7 repeat that order on z = +radius; any other index
	 * leaves the origin.
	 */
	private Point3 getCornerPoint(int index, boolean local) {
		Matrix m = getMatrix();

		float radius = this.radius;

		Point3 handle = new Point3();

		if (index == 0) {
			handle.set(-radius, -radius, -radius);
		}

		if (index == 1) {
			handle.set(radius, -radius, -radius);
		}

		if (index == 2) {
			handle.set(radius, radius, -radius);
		}

		if (index == 3) {
			handle.set(-radius, radius, -radius);
		}

		if (index == 4) {
			handle.set(-radius, -radius, radius);
		}

		if (index == 5) {
			handle.set(radius, -radius, radius);
		}

		if (index == 6) {
			handle.set(radius, radius, radius);
		}

		if (index == 7) {
			handle.set(-radius, radius, radius);
		}

		// Without a matrix, or when local is requested, the point stays in local coordinates.
		if (!local && m != null) {
			m.transform(handle);
		}

		return handle;
	}

	/**
	 * Index 0 selects the z = -radius face and any other value the z = +radius face; list position
	 * k matches corner k or k + 4 of getCornerPoint.
	 */
	private List<Point3> getCornerPoints(int index, boolean local) {
		Matrix m = getMatrix();

		float radius = this.radius;
		float zCoeff = index == 0 ? -1f : 1f;
		Point3 handle = new Point3();
		ArrayList<Point3> result = new ArrayList<Point3>();

		handle = new Point3(-radius, -radius, zCoeff * radius);
		if (!local && m != null) {
			m.transform(handle);
		}
		result.add(handle);

		handle = new Point3(radius, -radius, zCoeff * radius);
		if (!local && m != null) {
			m.transform(handle);
		}
		result.add(handle);

		handle = new Point3(radius, radius, zCoeff * radius);
		if (!local && m != null) {
			m.transform(handle);
		}
		result.add(handle);

		handle = new Point3(-radius, radius, zCoeff * radius);
		if (!local && m != null) {
			m.transform(handle);
		}
		result.add(handle);

		return result;
	}

	@Override
	public float getMaxSize() {
		return getRadius(true);
	}

	@Override
	public Object getSelectionHandles() {
		// Outside the strings[7] edit mode the handle nodes are loaded from strings[5]; in that
		// mode the list stays empty.
		List nodes = new ArrayList<>();
		if (!strings[7].equals(editMode)) {
			nodes = NodeUtil.append(nodes, NodeUtil.load(strings[5]));
		}

		return nodes;
	}

	@Override
	public BranchGroup createBranchGroup(Selection context) {
		// Builds the scene graph from the companion item stored under strings[40]; without a
		// context or a companion the result is null.
		String dbCheck = Sentinel.value();
		BranchGroup bg = null;

		if (context != null) {
			Object value = getProperty(strings[40]);
			if (value instanceof BaseSolid) {
				BaseSolid icopy = (BaseSolid) value;

				if (dbCheck == null) {
					return null;
				}

				Matrix m = icopy.getLocalMatrix();
				Matrix ourRotate = Angles.extractRotation(getLocalMatrix());
				// The companion's local matrix is combined with only the rotation part of this
				// sphere's local matrix.
				Matrix fullRotate = Angles.multiply(new Matrix[]{ourRotate, m});

				bg = new BranchGroup();
				TransformGroup tg = NodeLookup.createTransformGroup(fullRotate, false);
				tg.setUserData(this);

				bg.addChild(tg);

				Object geometry = icopy.getGeometry();

				// The transform group is added even when the companion has no geometry, leaving it
				// without a shape.
				if (geometry != null) {
					Shape3D shape3D = new Shape3D();

					NodeUtil.setGeometry(shape3D, geometry);

					shape3D.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
					shape3D.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
					shape3D.setUserData(this);
					shape3D.setPickable(isPickable());

					shape3D.setAppearance(
							buildAppearance(context));

					tg.addChild(shape3D);
				}
			}
		}

		return bg;
	}

	@Override
	public void paint(Selection view, Graphics2D g) {
		// In the strings[7] edit mode a dashed line runs from the center to the point under the
		// mouse, plus a progress arc; otherwise corner handles, the center handle and an optional
		// label are drawn; debug and overlay painting follow in both cases.
		String dbCheck = Sentinel.value();
		Session session = Session.current();

		boolean selected =
				isSelected(view.getCanvas(), false, true);
		Color selColor =
				Selection.resolveColor(SelectionState.SELECTED_VERTEX,
						"", getColor(),
						null, view);

		Color normalColor = Color.DARK_GRAY;
		Color disabledColor =
				Selection.resolveColor(SelectionState.UNSELECTED,
						"", getColor(),
						null, view);

		ToolRegistry state = ToolRegistry.state();

		AppConfig2 n = getConfig();

		drawing:
		{
			if (isVisible() && isValid()) {
				if (strings[7].equals(editMode)) {
					Point2D mouse = view.getCanvas().getMousePosition();

					// Drawing stops when the strings[14] companion is not a Document2 or the mouse
					// is outside the canvas.
					if (!(getProperty(strings[14]) instanceof Document2)
							||
							mouse == null) {
						break drawing;
					}

					Point3d mouseVector = GeometryUtil.project((Tuple3Base) view.getEyePosition(null),
							(VectorBase) view.getRayDirection((int) mouse.getX(), (int) mouse.getY(), null));
					Point3d ourCenter = Context.toWorld(getCenter(), getConfig());

					float[] dashPattern = new float[]{5.0f};

					Color arrowColor = Color.ORANGE;
					BasicStroke stroke =
							new BasicStroke(2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5.0f, dashPattern, 0.0f);

					Strings2.drawLine(
							ourCenter.x, ourCenter.y, ourCenter.z,
							mouseVector.x, mouseVector.y, mouseVector.z,
							false, false, 0.0, false, true,
							arrowColor,
							arrowColor, null,
							stroke,
							null, null, view, g);

					if (constraintHelper == null || !constraintHelper.isActive() || constraintListener == null) {
						break drawing;
					}

					// The arc sweep is the helper's fraction times a full turn, so 0.25 draws a
					// quarter circle at radius 20 around the mouse.
					Strings2.drawArc(
							mouse, 20.0,
							constraintHelper.getFraction(constraintListener.getTarget()) * (2 * Math.PI),
							Color.GREEN, view, g);

					if (dbCheck != null)
						break drawing;
				}

				Color fillColor = normalColor;
				Color baseColor = Color.WHITE;

				if (selected) {
					baseColor = getColor();
					fillColor = selColor;
				}

				// Corner handles are drawn only while no tool is active; pass 0 draws corners 0 to
				// 3 and pass 1 corners 4 to 7, with handle index 2 + k + offset.
				if (!state.active) {
					for (int pass = 0; pass < 2; pass++) {
						int handleOffset = pass * 4;

						for (int k = 0; k < 4; k++) {
							Point3d handleVector = Context.toWorld(getCornerPoint(handleOffset + k, false), n);

							// The selected corner is drawn as a single large faded handle;
							// unselected corners get a small translucent one.
							if (2 + k + handleOffset != getSelectedIndex()) {
								Strings2.drawHandle(handleVector, 6,
										view, g, baseColor, fillColor, true, true,
										AppearanceFactory.translucentComposite);

								if (dbCheck == null) {
									Strings2.drawHandle(handleVector, 12, view, g, baseColor, fillColor, true, true, AppearanceFactory.fadedComposite);
								}

							} else {
								Strings2.drawHandle(handleVector,
										12,
										view, g, baseColor, fillColor, true, true, AppearanceFactory.fadedComposite);

							}

						}
					}

				}

				Point3d handleVector = Context.toWorld(getCenter(), n);
				Strings2.drawHandle(handleVector,
						3,
						view, g, normalColor, disabledColor, true, true, AppearanceFactory.translucentComposite);

				// Indices above 1 are corners, so a label with the center position and the
				// diameter, twice the radius, is shown while a corner is selected.
				if (getSelectedIndex() > 1) {
					int digits = 3;
					int minDigits = 0;
					String number = Strings2.formatPoint(handleVector, null, session.getSpec());
					String text = strings[10] + number + strings[11];
					String diameter = CollectionUtil.formatNumber((double) (2.0F * getRadius(false)), digits, minDigits);

					Strings2.drawLabel(handleVector, text + strings[53] + diameter, true, true, null, null, 0, 0, 5, null, view, g, true);
				}
			}
		}

		if (Document2.debugOverlay) {
			paintDebug(view, g);
		}
		paintOverlay(view, g);
	}

	// region Text

	@Override
	public void readDescription(List<String> lines, ParseContext app) {
		// The matrix is reset to identity first, so a description only supplies center and radius
		// on an unrotated sphere.
		setMatrix(Angles.identity());
		String dbCheck = Sentinel.value();
		boolean noOrigin = false;

		Iterator<String> iterator = lines.iterator();
		// without dbCheck the first line is read before hasNext is asked
		boolean skipCheck = dbCheck == null;
		while (skipCheck || iterator.hasNext()) {
			skipCheck = false;
			// Lines are split on strings[8]; a line without exactly two parts gets an empty value.
			String[] tokens = iterator.next().split(strings[8]);
			String key = tokens[0];
			String value;
			if (tokens.length == 2) {
				value = tokens[1];
				if (dbCheck == null) {
					value = "";
				}
			} else {
				value = "";
			}

			// strings[51] carries the center, strings[46] the radius, and strings[3] sets noOrigin
			// when its value is blank; other keys are skipped, and noOrigin only affects center
			// lines read after it.
			if (!key.equals(strings[51])) {
				if (key.equals(strings[3])) {
					noOrigin = "".equals(value.trim());
					if (dbCheck != null) {
						continue;
					}
				} else if (!key.equals(strings[46])) {
					continue;
				}

				radius = Float.parseFloat(value.trim());
				if (dbCheck != null) {
					continue;
				}
			}

			// The center is resolved against the context origin unless noOrigin was set.
			setCenter(ValueFormat.parsePoint(value, noOrigin ? null : app.lookup(ORIGIN_KEY)));
		}

		updateBounds();
		setDirty(true);
	}

	@Override
	public List<String> getDescriptionLines() {
		// Writes a header, a radius line and a center line in the form readDescription reads; a
		// missing center is written as the origin.
		List<String> lines = new ArrayList<String>();

		lines.add(strings[44]);

		float size;
		size = getRadius(false);
		lines.add(strings[20]
				+ size);

		Point3 coord = getCenter();
		String data = ValueFormat.format(coord != null ? coord : new Point3());
		lines.add(strings[42] + data);
		return lines;
	}

	// endregion

	@Override
	public void onAdded() {
		// When a companion item is stored under strings[14], it is finalized with this sphere's
		// metadata, ownership, label and snapshot, announced as added and registered, and this
		// sphere is then removed from the environment.
		super.onAdded();

		Object value;
		if ((value = getProperty(strings[14])) instanceof BaseSolid) {
			BaseSolid icopy = (BaseSolid) value;

			setFlag(strings[22], false);
			setFlag(strings[14], false);

			icopy.setCreated(new Date());
			icopy.applyMeta(icopy.getBaseMeta(), false);

			icopy.setTag(strings[14], false);
			AppEnvironment m = getEnvironment();
			if (m != null)
				icopy.setEnvironmentId(m.getId());

			icopy.setFlag(getTag(), false);

			if (getConfig() != null && getOwner() != null)
				icopy.assignOwner(getOwner().collect(true), null, getTypes(), getTypes2(), getTypes3(), false);

			icopy.setLabelValue(getLabelValue());

			icopy.applyMeta(getMeta(), false);

			if (getSnapshot() != null) {
				icopy.applySnapshot(getSnapshot(), true, false);
			}

			Bone node = getNodeConfig();
			// Without its own node configuration, the item is attached to the owner's root node.
			if (node == null) {
				node = getOwner().getRootNode();
			}

			icopy.finishBuild();
			icopy.invalidate();

			node.getModel().getEvents().fire(ChangeType.ITEM_ADDED, node.getModel(), false, icopy);

			Session.current().register(icopy);

			if (m != null)
				m.fire(ToolAction.CREATE_ITEM, icopy);

			if (m != null)
				m.removeItem(this);
		}
	}


	@Override
	public boolean isEditable() {
		// Editing is blocked only while in the strings[7] edit mode with a valid sphere.
		return strings[7].equals(editMode) && isValid() ? false : true;
	}

	@Override
	public boolean canSelect(ToolRegistry state, Selection view) {
		// Selection is allowed only while the sphere is not built yet.
		return !built;
	}

	@Override
	public boolean handleMouse(String actionName, ToolRegistry state, Selection view,
							   ActionEventArgs e, int x, int y, Point3d coords, boolean local, Record r) {
		boolean changed = false;
		// Any double click reports a change; constraint editing starts only in the strings[7] edit
		// mode with a valid sphere.
		if (clickCount == 2) {
			changed = true;

			if (strings[7].equals(editMode) && isValid()) {
				startEditConstraints(false);
			}
		}
		return changed;
	}

	@Override
	public boolean onClick(ToolRegistry state, Selection view, ActionEventArgs e,
						   int x, int y, Point3d coords, boolean local, Record r) {
		boolean changed = false;
		// The ray through the press point is passed to onPlace, which advances the placement
		// stage; the result is always true.
		Vector3 v = view.getRayDirection(e.startX, e.startY, null);
		view.getRayDirection(x, y, null);

		onPlace(state, view, coords, v, r, false);

		changed = true;

		updateBounds();
		return changed;
	}

	@Override
	public boolean onDoubleClick(ToolRegistry state, Selection view, ActionEventArgs e,
								 int x, int y, Point3d coords, boolean local, Record r) {
		boolean changed = false;
		// Before the radius stage has run, a double click does nothing; afterwards the radius is
		// recomputed from the press point.
		if (getStage() <= 1) {
			return false;
		}

		applyClick(view, e.startX, e.startY);
		changed = true;

		updateBounds();
		invalidate();

		if (strings[7].equals(editMode) && isValid()) {
			startEditConstraints(false);
		}
		return changed;
	}

	@Override
	public boolean drag(ToolRegistry state, Selection view, ActionEventArgs e,
								int x, int y, Point3d coords, boolean local, Record r) {
		// Index -1 means nothing is selected and 1 has no handle; 0 moves the center when
		// coordinates exist; corners are passed with 2 subtracted, so index 5 becomes corner 3.
		if (getSelectedIndex() == -1) {
			return false;
		}

		if (getSelectedIndex() == 1) {
			return false;
		}

		if (getSelectedIndex() == 0 && coords != null) {
			setCenter(Context.toLocal(coords, getConfig()));

			updateBounds();
			return true;
		}

		return applyHandleDrag(state, view, e, x, y, getSelectedIndex() >= 2 ? getSelectedIndex() - 2 : 0);
	}

	private boolean applyHandleDrag(
			ToolRegistry state, Selection view, ActionEventArgs e, int x, int y, int cornerIndex) {

		// The tool context keeps the drag's starting corner and radius across calls; on the first
		// call they are taken from the current corner and radius.
		Placement context = state != null ? state.getContext() : null;

		if (context == null) {
			return false;
		}

		AppConfig2 n = getConfig();

		Point3d startPos = (Point3d) context.get(strings[39]);

		float startSize = context.getFloat(strings[17], 0f);

		if (startPos == null) {
			startPos = new Point3d(getCornerPoint(cornerIndex, false));
			context.put(strings[52], startPos);
			startSize = getRadius(true);
			context.put(strings[48], Float.valueOf(startSize));
		}


		// Actions.measure yields a scale relative to the start; start radius 2 and factor 1.5 give
		// radius 3, and a factor of zero or below leaves the radius unchanged.
		double scaleFactor = Actions.measure(e.startX, e.startY, x, y, view, startPos, new Point3d(getCenter()), n);

		boolean changed = false;

		if (scaleFactor > 0) {
			setRadius(scaleFactor * startSize, false);
			changed = true;

			firePropertyChange(BaseProperty.RADIUS, Float.valueOf(startSize), true, false, false);
		}

		return changed;
	}

	/**
	 * Casts a ray through the pixel, intersects it with the plane through the center facing the
	 * view direction, and uses the distance from the center to the hit as the new radius; center
	 * (0,0,0) and hit (3,4,0) give 5.
	 */
	private boolean applyClick(Selection view, int x, int y) {
		AppConfig2 n = getConfig();

		Point3d p1 = new Point3d();
		Point3d p2 = new Point3d();
		Vector3 v1 = new Vector3();
		Vector3 v2 = new Vector3();
		view.getProjector(n).computeRay(x, y, 0, 0, n, p1, p2, v1, v2);

		Vector3 dir = new Vector3();
		Vector3 up = new Vector3();
		view.getViewVectors(dir, new Point3d(), up, n);

		Point3d planeNormal = new Point3d(getCenter());
		final Point3d sameStart = GeometryUtil.intersect(planeNormal, dir, p1, v1);
		boolean changed = false;
		// No intersection, such as a ray parallel to the plane, leaves the radius unchanged and
		// returns false.
		if (sameStart != null) {
			double startSize = getRadius(true);
			setRadius(GeometryUtil.distanceBetween((Tuple3Base) planeNormal, (Tuple3Base) sameStart), false);
			changed = true;
			firePropertyChange(BaseProperty.RADIUS, Double.valueOf(startSize), true, false, false);
		}

		return changed;
	}

	@Override
	public boolean containsPoint(double x, double y, double z) {
		if (!isValid()) {
			return false;
		}
		Point3 center = getCenter();
		// Invalid spheres contain no points; otherwise the test uses the center and the unscaled
		// radius.
		return SphereKernel.contains(center.x, center.y, center.z, getRadius(false), x, y, z);
	}

	@Override
	public double distanceTo(double x, double y, double z) {
		// The point is moved into local space, where the center is the origin, and the radius is
		// subtracted; local distance 5, radius 2 and scale 1 give 3, while a point at distance 1
		// inside gives -1.
		if (!isValid()) {
			return Double.MAX_VALUE;
		}
		// get local
		Matrix m = getInverseMatrix();

		double tlX = Angles.transformX(x, y, z, 1d, m);
		double tlY = Angles.transformY(x, y, z, 1d, m);
		double tlZ = Angles.transformZ(x, y, z, 1d, m);

		double dC = GeometryUtil.distance(tlX, tlY, tlZ, 0d, 0d, 0d);

		return (dC - radius) * getScaleFactor();
	}

	@Override
	public PointSample pick(Point3d p, Vector3 v) {
		if (!isValid()) {
			return null;
		}
		Point3d center = getPoint();
		PointSample intersection = SphereKernel.intersect(p, v, center, getRadius(false));

		if (intersection == null) {
			return null;
		}

		// The hit takes the sphere's RGB color, or 0 when no color is set.
		intersection.setColor(getColor() != null ? getColor().getRGB() : 0);

		return intersection;
	}

	@Override
	public boolean isInside(Envelope ff) {
		// Invalid spheres are never inside a box, and classify reports them excluded.
		if (!isValid()) {
			return false;
		}

		Point3 center = getCenter();
		return SphereKernel.isInside(ff, center.getX(), center.getY(), center.getZ(), getRadius(false));
	}

	@Override
	public Containment classify(Envelope ff) {
		if (!isValid()) {
			return Containment.EXCLUDED;
		}
		Point3 center = getCenter();

		return SphereKernel.classify(center.getX(), center.getY(), center.getZ(), getRadius(false), ff);
	}

	@Override
	public boolean isSolid() {
		return true;
	}

	@Override
	public String getDisplayName() {
		return strings[50];
	}

	@Override
	public List<String> describe(Transform pixelToMM, String g, String level) {
		List<String> result = new ArrayList<String>();

		String diameter = ReportExporter.formatLength(2 * getRadius(false), pixelToMM);
		String radiusText = ReportExporter.formatLength(getRadius(false), pixelToMM);
		// The item label is used when present; otherwise the level text, or an empty string.
		String text = "" + CollectionUtil.sanitize(
				CollectionUtil.isEmpty(getLabel())

						// item label is empty, use location label
						? CollectionUtil.isEmpty(level) ? "" : level
						: getLabel());
		result.add(strings[35]
				+ g + " " + text);
		String label = getLabelValue();

		if (!CollectionUtil.isEmpty(label)) {
			label = ReportExporter.escape(label);
			result.add(strings[1] + label + "");
		}
		result.add(strings[0]);

		Point3 ourViewPoint = getCenter();
		String coord = formatPosition(ourViewPoint, pixelToMM, null);
		result.add(strings[49] + coord);
		result.add(strings[19] + diameter);
		result.add(strings[36] + radiusText);

		// The center, diameter and radius appear twice, each time under its own opening line.
		result.add(strings[27]);
		ourViewPoint = getCenter();
		coord = formatPosition(ourViewPoint, pixelToMM, null);

		result.add(strings[33] + coord);
		result.add(strings[47]);
		result.add(strings[13] + diameter);
		result.add(strings[15] + radiusText);
		result.add(strings[54]);

		return result;
	}

	@Override
	public int getHandleCount() {
		// Nine handles: the center, the unused index 1, and eight cube corners.
		return 9;
	}

	@Override
	public int findVertexAt(int x, int y, Selection view, Point3d coords, double zProximity) {

		if (!isValid()) {
			return -1;
		}
		double minDistance = Double.POSITIVE_INFINITY;
		int closestHandle = -1;

		List<Point3> closestPoints = getCornerPoints(0, false);

		Pair<Integer, Double> pick =
				Intersections.pickNearest(x, y, closestPoints, null, view, zProximity);

		if (pick != null && pick.getValue() < minDistance) {
			minDistance = pick.getValue();
			closestHandle = 2 + pick.getKey();
		}

		List<Point3> farPoints = getCornerPoints(1, false);

		pick =
				Intersections.pickNearest(x, y, farPoints, null, view, zProximity);

		if (pick != null && pick.getValue() < minDistance) {
			minDistance = pick.getValue();
			closestHandle = 2 + pick.getKey() + 4;
		}

		return closestHandle;
	}

	@Override
	public ShapeMesh createMesh() {
		// Uses three sections; buildMesh ignores all its arguments and returns this same mesh.
		return buildSphereMesh(3);
	}

	public ShapeMesh buildSphereMesh(int sections) {
		// The mesh is built around the origin and placed by the current matrix.
		ShapeMesh result = ShapeMeshFactory.createSphere(sections, radius);
		result.setTransform(new Transform(getMatrix()));
		return result;
	}

	@Override
	public ShapeMesh buildMesh(
			boolean inner, boolean add, double innerInset,
			int divisions, double threshold, boolean smoothNormals, boolean outer) {
		return createMesh();
	}

	@Override
	public boolean isClosed() {
		return true;
	}

	@Override
	public boolean hasInner() {
		return false;
	}

	@Override
	public boolean isDrawable() {
		return true;
	}

	@Override
	public boolean isSelectableByBox() {
		return true;
	}

	@Override
	public Lookup buildLookup(
			List<Cutter> cutters, List<Binding> cutterItems,
			boolean requireId, int pointCount) {

		int maxCount = 0;

		PolygonSphere node = new PolygonSphere(null, getConfig());

		Point3 center = getCenter();

		double radius = getRadius(false);
		double radius2 = radius + Config.extraOffset;

		node.setCenterPoint(center);
		node.setRadius(radius2, false);
		node.finishBuild();


		List shells = new ArrayList<>();
		shells.add(new b.Entry(node));

		List cuts = new ArrayList<>();
		// Caller cutter items go first, and the hollow exclusion is appended after them.
		if (cutterItems != null) {
			cuts.addAll(cutterItems);
		}

		PolygonSphere hollow = new PolygonSphere(null, getConfig());
		radius2 = Math.max(Config.minSize, radius - Config.extraOffset);

		hollow.setCenterPoint(center);
		hollow.setRadius(radius2, false);
		hollow.finishBuild();

		cuts.add(new b.Entry(hollow, ClipMode.EXCLUDE));
		// The frame and resolution come from the unmodified radius.
		double[] frame = SphereKernel.frame(center.x, center.y, center.z, radius);

		Lookup result = new SphereKernel();
		result.setFrame(frame);
		result.build(cutters, shells, cuts, requireId, pointCount, SphereKernel.resolution(radius));
		return result;
	}

	public Document2 createCopy(double inset) {
		// The inset is scaled before being added to the radius; inset 1, scale 2 and radius 5 give
		// 7.
		double flange = inset * getScaleFactor();

		PolygonSphere sphere = new PolygonSphere(null, getConfig());
		sphere.resize(radius + flange, true);
		sphere.setMatrix(getMatrix());
		sphere.finishBuild();

		return sphere;
	}

	@Override
	public boolean isMeasurable() {
		return false;
	}

	@Override
	public void fillSamples( @NonNull SampleContext context, @Nullable ProgressDialog4 progress, double sweepTime) {
		if (!isValid()) {
			return;
		}

		double d = context.getSpacing();
		double x = context.getJitter();
		Random randomizer = context.getRandom();

		int samples = (int) (getAreaRaw() / (d * d));

		// With no samples, the method returns before the time step divides by zero.
		if (samples == 0) {
			return;
		}

		double timeIncrement = sweepTime / samples;
		double currentTime = progress != null ? progress.getProgress() : 0D;
		int lastPercent = (int) (currentTime * 100);
		double bounds = getRadius(false);

		Point3d center = getPoint();

		Point3d direction = new Point3d();
		for (int i = 0; i < samples; i++) {
			// Each sample picks an angle around the axis from 0 to 2 pi and an elevation from
			// -pi/2 to pi/2, and sits at the radius shifted by up to half the jitter either way.
			double angle = randomizer.nextDouble() * 2D * Math.PI;
			double projection = (randomizer.nextDouble() - 0.5) * Math.PI;
			double h = bounds + (randomizer.nextDouble() - 0.5) * x;

			Angles.toDirection(new AngleRange(angle, projection), direction);
			TranslationVector normal = new TranslationVector(direction);
			normal.normalize();

			double tipX = center.x + h * normal.x;
			double tipY = center.y + h * normal.y;
			double tipZ = center.z + h * normal.z;

			PointSample pt = new PointSampleImpl();
			pt.setPosition((float) tipX, (float) tipY, (float) tipZ, getColor() != null ? getColor().getRGB() : 0);
			pt.setNormal(VectorUtil.encodeNormal(normal.x, normal.y, normal.z, 10));

			context.add(pt);

			// The progress dialog is updated only when the whole percent grows, so it is not
			// redrawn for every sample.
			if (progress != null) {
				currentTime += timeIncrement;
				if ((int) (currentTime * 100) > lastPercent) {
					lastPercent = (int) (currentTime * 100);
					ProgressDialog4.update(progress, currentTime);
				}
			}
		}
	}

	/**
	 * Solid and wire flags come from the constants, with the same values for the primary and
	 * alternate getters.
	 */
	@Override
	public int getSolidFlags() {
		return FLAGS_SOLID;
	}

	@Override
	public int getWireFlags() {
		return FLAGS_WIRE;
	}

	@Override
	public int getSolidFlagsAlt() {
		return FLAGS_SOLID;
	}

	@Override
	public int getWireFlagsAlt() {
		return FLAGS_WIRE;
	}
}
