/*
 * Holds application-wide settings as static fields; each starts from a built-in default and is
 * overwritten by loadConfig from an Anchor configuration node. Every entry name and marker text
 * comes from the STRINGS table, which decodeStrings fills during class initialisation before any
 * other static field is set. loadConfig also parses several packed text settings into the tag
 * lists, script names, four group nodes, a sorted scale table and per-name ranges and angle
 * values, which the lookup and format methods then read. A separate index pairs scene items that
 * share a group key and is rebuilt lazily after markItemsDirty. All of this state is static and
 * shared by every caller.
 */
package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import math.Point3;
import math.Range;

/**
 * Application settings: built-in defaults and the values read from a
 * configuration node.
 */
public class Settings3
{
	/** Decoded string table, filled before any other static field. */
	private static final String[] STRINGS = decodeStrings();

	/**
	 * valueStepA to valueStepD are replaced by loadConfig when the node has their entry;
	 * loadConfig does not assign valueStepE, so it keeps this default unless other code changes
	 * it.
	 */
	public static double valueStepA = 0.03;

	public static double valueStepB = 0.01;

	public static double valueStepC = 0.05;

	public static double valueStepD = 1.0;

	public static double valueStepE = 0.05;

	public static final double DEFAULT_SCALE = 1.0;

	public static final double HALF_STEP = 0.5;

	public static final double MAX_OFFSET = 20.0;

	public static final boolean ENABLED_DEFAULT = true;

	public static final int DEFAULT_PRECISION = 3;

	/** One thousand as double */
	public static final double MILLI_FACTOR = 1000.0;

	/** Radian-degree conversion factor. */
	public static final double DEG_TO_RAD = 2.0 * Math.PI / 360.0;

	public static final double ANGLE_STEP = 0.05;

	/** Cosine of one degree. */
	public static final double COS_DEG_1 = Math.cos(DEG_TO_RAD * 1.0);

	/** Built from boundsE whenever a configuration is loaded. */
	public static Ramp scaleRamp;

	/**
	 * The KEY_ constants index into STRINGS during class initialisation. Java runs static
	 * initialisers in textual order, so the table must stay declared above them. A field moved
	 * above STRINGS would read a null array and fail with NullPointerException.
	 */
	public static final String KEY_U = STRINGS[319];

	public static final String KEY_V = STRINGS[277];

	public static final String KEY_W = STRINGS[313];

	public static final String KEY_X = STRINGS[98];

	public static final String KEY_Y = STRINGS[10];

	public static final String KEY_Z = STRINGS[276];

	public static final String KEY_A = STRINGS[110];

	public static final String KEY_B = STRINGS[193];

	public static final String KEY_C = STRINGS[312];

	public static final String KEY_D = STRINGS[261];

	public static final String KEY_E = STRINGS[23];

	public static final String KEY_F = STRINGS[41];

	public static final String KEY_G = STRINGS[66];

	public static final String KEY_H = STRINGS[354];

	public static final String KEY_I = STRINGS[81];

	public static final String KEY_J = STRINGS[63];

	public static final String KEY_K = STRINGS[259];

	public static final String KEY_L = STRINGS[238];

	public static final String KEY_M = STRINGS[314];

	public static final String KEY_N = STRINGS[17];

	public static final String KEY_O = STRINGS[328];

	public static final String KEY_P = STRINGS[221];

	public static final String KEY_Q = STRINGS[341];

	public static final String KEY_R = STRINGS[18];

	public static final String KEY_S = STRINGS[167];

	public static final String KEY_T = STRINGS[235];

	public static final String KEY_U2 = STRINGS[353];

	public static final String KEY_V2 = STRINGS[88];

	public static final String KEY_W2 = STRINGS[76];

	public static final String KEY_X2 = STRINGS[264];

	public static final String KEY_Y2 = STRINGS[231];

	public static final String KEY_Z2 = STRINGS[358];

	public static final String KEY_AA = STRINGS[351];

	public static final String KEY_AB = STRINGS[133];

	public static final String KEY_AC = STRINGS[325];

	public static final String KEY_AI = STRINGS[139];

	public static final String KEY_AJ = STRINGS[229];

	public static final String KEY_AK = STRINGS[267];

	public static final String KEY_AL = STRINGS[125];

	public static final String KEY_AM = STRINGS[246];

	public static final String KEY_AN = STRINGS[309];

	public static final String KEY_AO = STRINGS[189];

	public static final String KEY_AP = STRINGS[36];

	public static final String KEY_AQ = STRINGS[149];

	public static final String KEY_AR = STRINGS[134];

	public static final String KEY_AS = STRINGS[46];

	public static final String KEY_AT = STRINGS[209];

	public static final String KEY_AU = STRINGS[31];

	public static final String KEY_AV = STRINGS[150];

	public static final String KEY_AW = STRINGS[4];

	public static final String KEY_AX = STRINGS[290];

	public static final String KEY_AY = STRINGS[184];

	public static final String KEY_AZ = STRINGS[367];

	public static final String KEY_BA = STRINGS[213];

	public static final String KEY_BB = STRINGS[288];

	/** Level returned when no level is configured. */
	public static final int DEFAULT_LEVEL = 18;

	public static final String KEY_BD = STRINGS[294];

	public static final String KEY_BE = STRINGS[226];

	public static final String KEY_BF = STRINGS[303];

	public static final String KEY_BG = STRINGS[363];

	public static final String KEY_BH = STRINGS[297];

	public static final String KEY_BI = STRINGS[220];

	public static final String KEY_BJ = STRINGS[109];

	public static final String KEY_BK = STRINGS[11];

	public static final String KEY_BL = STRINGS[105];

	public static final String KEY_CU = STRINGS[331];

	public static final String KEY_CV = STRINGS[243];

	public static final String KEY_CW = STRINGS[42];

	public static final String KEY_CX = STRINGS[293];

	public static final double TINY_STEP = 0.01;

	public static final double SMALL_STEP = 0.03;

	public static final double STEP_SIZE = 0.05;

	public static final double STEP_SIZE_B = 0.05;

	public static final double UNIT = 1.0;

	/** Scales, in the order of scaleValues. */
	public static List<Double> scaleThresholds = new ArrayList<Double>();

	/** Ascending range limits; each one selects the scale at the same index. */
	public static List<Double> scaleValues = new ArrayList<Double>();

	/**
	 * Both tolerances are replaced by loadConfig when their entries are present.
	 */
	public static double rangeTolA = 0.01;

	public static double rangeTolB = 0.01;

	public static boolean enabledFlag = ENABLED_DEFAULT;

	// Cosines of configurable angles
	public static double cosLimitA = Math.abs(Math.cos(0.8726646259971648));

	public static double cosLimitB = Math.abs(Math.cos(0.8726646259971648));

	public static double cosLimitC = Math.abs(Math.cos(0.3490658503988659));

	public static double limitA = 5.0;

	public static double limitB = 10.0;

	/**
	 * 0x2000 is 8192. loadConfig replaces it with an Integer entry, and any other stored type
	 * throws ClassCastException.
	 */
	public static int sampleLimit = 0x2000;

	public static boolean flagA = false;

	/**
	 * flagB to flagE are read with getBoolean and a true fallback, unlike flagA, which is read
	 * with a plain Boolean cast.
	 */
	public static boolean flagB = true;

	public static boolean flagC = true;

	public static boolean flagD = true;

	public static boolean flagE = true;

	/**
	 * The counts, weights and sizes below are each replaced independently by loadConfig, so a node
	 * may set any subset of them.
	 */
	public static int countA = 1;

	public static int countB = 1;

	public static int countC = 1;

	public static int countD = 1;

	public static double weightA = 0.65;

	public static double weightB = 0.65;

	public static double weightC = 0.65;

	public static double weightD = 0.65;

	public static int sizeA = 5;

	public static int sizeB = 5;

	public static int sizeC = 5;

	public static int sizeD = 5;

	/** Names listed per tag; null when no tags are configured. */
	public static Map<String, List<String>> tagLists = null;

	/**
	 * Keys are lower-cased by loadConfig. rangeFor reads these pairs and picks the first or second
	 * range by tag.
	 */
	public static Map<String, RangePair> rangeMap = new HashMap<String, RangePair>();

	/**
	 * Maps lower-cased names to ranges read by rangeOf. The entry whose key matches STRINGS[336]
	 * normally goes to defaultRange instead of this map.
	 */
	public static Map<String, Range> rangeByName = new HashMap<String, Range>();

	/**
	 * Maps lower-cased names to angles that have passed through Geometry2.toRadians. valueOf and
	 * formatAngle read it.
	 */
	public static Map<String, Double> valueByName = new HashMap<String, Double>();

	public static double epsilonA = 0.01;

	public static double epsilonB = 0.01;

	/**
	 * Half-width of the symmetric range that rangeFor creates when rangeMap has no entry for a
	 * key: 0.02 gives -0.02 to 0.02.
	 */
	private static double defaultSpan = 0.02;

	/**
	 * rangeOf hands out this object itself, not a copy. loadConfig may edit its x and y in place
	 * or replace it. Callers holding the old object see the in-place edits but not a replacement.
	 */
	private static Range defaultRange = new Range(-0.05, 0.05);

	public static double spanA = 0.05;

	public static double padA = 0.02;

	public static double padB = 0.02;

	public static double padC = 0.02;

	public static double padD = 0.02;

	/**
	 * factor1 to factor25 are each replaced by loadConfig from their own entry; the node must
	 * store a Double for each.
	 */
	public static double factor1 = 1.5;

	public static double factor2 = 1.5;

	public static double factor3 = 0.8;

	public static double factor4 = 0.8;

	public static double factor5 = 1.5;

	public static double factor6 = 2.5;

	public static double factor7 = 0.8;

	public static double factor8 = 2.0;

	public static double factor9 = 1.5;

	public static double factor10 = 1.5;

	public static double factor11 = 0.8;

	public static double factor12 = 0.8;

	public static double factor13 = 1.5;

	public static double factor14 = 1.5;

	public static double factor15 = 1.5;

	public static double factor16 = 1.5;

	public static double factor17 = 1.5;

	public static double factor18 = 1.5;

	public static double factor19 = 1.5;

	public static double factor20 = 1.5;

	public static double factor21 = 2.0;

	public static double factor22 = 1.3;

	public static double factor23 = 0.8;

	public static double factor24 = 0.8;

	public static double factor25 = 1.0;

	/** Default value (radians) when not found in value-hash. */
	public static double defaultValue = 0.010000736613927507;

	/**
	 * One degree in radians. loadConfig stores configured degrees times pi/180, and formatTiltA
	 * converts the value back to degrees for display.
	 */
	public static double tiltRadA = 1.0 * DEG_TO_RAD;

	public static double boundsB = 0.05;

	public static double boundsC = 0.005;

	public static double tiltRadB = 0.010000736613927507;

	public static double boundsD = 0.01;

	/**
	 * Besides its own use, this sets the breakpoints of scaleRamp, which loadConfig rebuilds at
	 * the end of every load from the value then in effect.
	 */
	public static double boundsE = 0.001;

	public static int maxItems = 100;

	/**
	 * The labels are read from STRINGS at class initialisation; loadConfig replaces labelA only.
	 */
	public static String labelA = STRINGS[152];

	public static String labelB = STRINGS[278];

	public static String labelC = STRINGS[178];

	public static String labelD = STRINGS[107];

	public static String labelE = STRINGS[47];

	public static String labelF = STRINGS[252];

	public static int precision = DEFAULT_PRECISION;

	public static boolean enabledA = ENABLED_DEFAULT;

	public static double tinyA = 0.003;

	public static boolean flagG = false;

	public static double lengthA = 5.0;

	public static double lengthB = 20.0;

	public static double ratioA = 0.1;

	public static double ratioB = 0.015;

	/**
	 * 0x3C is 60. loadConfig replaces it with an Integer entry when present.
	 */
	public static int frameRate = 0x3C;

	public static double ratioC = 0.1;

	public static double ratioD = 4.0;

	public static double ratioE = 0.5;

	public static int countE = 5;

	public static int countF = 2;

	public static int countG = 5;

	public static int countH = 2;

	/**
	 * Evaluates to 0.05; ratioG below evaluates to 0.1.
	 */
	public static double ratioF = 1.0 / 20.0;

	public static double ratioG = 1.0 / 10.0;

	public static int maxCount = 100;

	/** Accent color. */
	public static Color accentColor = new Color(0.0f, 0.5f, 0.0f);

	/**
	 * Each of the four groups has an item array and an Anchor. loadConfig creates the Anchor only
	 * when a part of that group first appears and never resets it to null. Parts loaded earlier
	 * therefore survive later loads unless they are overwritten.
	 */
	public static String[] primaryItems = null;

	public static Anchor primaryConfig = null;

	public static String[] tertiaryItems = null;

	public static Anchor tertiaryConfig = null;

	public static String[] secondaryItems = null;

	public static Anchor secondaryConfig = null;

	public static String[] quaternaryItems = null;

	public static Anchor quaternaryConfig = null;

	public static boolean flagH = true;

	public static boolean flagI = true;

	public static double tinyB = 0.002;

	/** The current application configuration. */
	public static Anchor config = new Anchor();

	/**
	 * Kept parallel to scriptAliases, with the same length and index for each script. loadConfig
	 * assigns both arrays to ModelItem, so the two classes share the same array objects.
	 */
	public static String[] scriptNames = null;

	/** Script aliases. */
	public static String[] scriptAliases = null;

	public static boolean flagJ = true;

	/**
	 * Read once at class initialisation. A later change in the entitlement is not reflected unless
	 * this field is reassigned.
	 */
	public static boolean debugMode = Entitlement.DebugMode.isEnabled();

	public static boolean flagK = false;

	/** Scene view items. */
	public static List<ModelGroup> items = new ArrayList<ModelGroup>();

	/** The two items that share a group or surface name, keyed by that name. */
	private static Map<String, ModelItem[]> itemIndex = new HashMap<String, ModelItem[]>();

	/** Whether itemIndex must be rebuilt before use. */
	private static boolean itemIndexDirty = true;

	/**
	 * Returns the scale of the first range limit not below the given range, or
	 * the last scale when the range is above all limits.
	 *
	 * @param range
	 *                  The range to look up.
	 * @return The scale to use.
	 */
	public static double lookupScale(final double range)
	{
		// A linear scan: the first limit that is at least range selects the scale at the same
		// index. With limits [1, 5] and scales [0.1, 0.3], range 3 stops at index 1 and gives 0.3.
		String seed = StationName.getSharedKey();
		int index = 0;

		// This relies on scaleValues and scaleThresholds being parallel lists of equal length.
		// loadConfig keeps them that way by inserting into both at the same index.
		for (final Double value : Settings3.scaleValues)
		{
			if (range <= value.doubleValue())
			{
				return Settings3.scaleThresholds.get(index).doubleValue();
			}
			++index;
		}
		// A range past every limit, such as 7 in the example above, gets the last scale. With an
		// empty table, size() - 1 is -1 and get throws IndexOutOfBoundsException, so a scale table
		// must be loaded before any lookup.
		return Settings3.scaleThresholds.get(Settings3.scaleThresholds.size() - 1).doubleValue();
	}

	/**
	 * Returns a symmetrical range around 0 using the scale looked up for the
	 * given range.
	 *
	 * @param range
	 *                  The range to look up.
	 * @return The symmetrical range around 0.
	 */
	public static Range symmetricRange(final double range)
	{
		// If lookupScale yields 0.3, the result spans -0.3 to 0.3; a new Range is created on each
		// call.
		double scale = Settings3.lookupScale(range);
		return new Range(-scale, scale);
	}

	/**
	 * Returns the key after removing the markers.
	 *
	 * @param origKey
	 *                    Key to strip.
	 * @return Key with no markers.
	 */
	public static String stripMarkers(final String origKey)
	{
		String key = origKey;
		// Removes every occurrence of both table strings, in this order. A null key throws
		// NullPointerException.
		key = key.replace(STRINGS[361], "");
		key = key.replace(STRINGS[233], "");
		return key;
	}

	/**
	 * Returns true if the given key has marker B.
	 *
	 * @param keyStroke
	 *                      Key to check.
	 * @return True if the marker is found in the key.
	 */
	public static boolean hasMarkerB(final String keyStroke)
	{
		// A plain, case-sensitive substring test. A null keyStroke throws NullPointerException.
		return keyStroke.contains(STRINGS[265]);
	}

	/**
	 * Same substring test as hasMarkerB against another table entry. The remaining hasMarker
	 * methods differ only in the entry they test.
	 */
	public static boolean hasMarkerC(final String keyStroke)
	{
		return keyStroke.contains(STRINGS[21]);
	}

	public static boolean hasMarkerD(final String keyStroke)
	{
		return keyStroke.contains(STRINGS[182]);
	}

	public static boolean hasMarkerE(final String keyStroke)
	{
		return keyStroke.contains(STRINGS[337]);
	}

	public static boolean hasMarkerF(final String keyStroke)
	{
		return keyStroke.contains(STRINGS[317]);
	}

	public static boolean hasMarkerG(final String keyStroke)
	{
		return keyStroke.contains(STRINGS[372]);
	}

	public static boolean hasMarkerH(final String keyStroke)
	{
		return keyStroke.contains(STRINGS[198]);
	}
	
	public static boolean hasMarkerI(final String keyStroke)
	{
		return keyStroke.contains(STRINGS[174]);
	}

	private static boolean matchesTag(final String tag, final String name)
	{
		String seedH = StationName.getSharedKey();
		// With no tag table configured there is no filtering, so every name matches any tag.
		if (tagLists == null)
		{
			return true;
		}
		List<String> tagNames = tagLists.get(tag);
		// A tag that is unknown or lists no names matches nothing once a tag table exists.
		if (Checks.isEmpty(tagNames))
		{
			return false;
		}
		for (String tagName : tagNames)
		{
			// Names compare ignoring case, so names differing only in letter case match.
			if (tagName.equalsIgnoreCase(name))
			{
				return true;
			}
		}
		return false;
	}

	public static boolean matchesItemTag(final String tag, final ModelItem item)
	{
		// A null item never matches, even when no tag table exists and matchesTag would return
		// true.
		if (item == null)
		{
			return false;
		}
		return Settings3.matchesTag(tag, item.getName());
	}

	public static List<String> tagNamesFor(final String name)
	{
		String seedJ = StationName.getSharedKey();
		List<String> ret = null;
		// Null, not an empty list, signals that no tags are configured. An empty list means tags
		// exist but none of them lists the name.
		if (tagLists == null)
		{
			return null;
		}
		ret = new ArrayList<String>();
		for (Map.Entry<String, List<String>> tl : tagLists.entrySet())
		{
			String tag = tl.getKey();
			List<String> tagNames = tl.getValue();
			// List.contains uses equals, so this test is case-sensitive, unlike matchesTag. A name
			// differing only in case passes matchesTag but is not reported here.
			if ((Checks.isEmpty(tagNames) && (seedJ == null)) || (!tagNames.contains(name)))
			{
				continue;
			}
			ret.add(tag);
		}
		return ret;
	}

	/** Mark items in the items-map as dirty. */
	public static void markItemsDirty()
	{
		// Call this after changing items or an item's key properties. findPeer rebuilds only when
		// this flag is set, so without the call it would keep answering from the old pairs.
		Settings3.itemIndexDirty = true;
	}

	/**
	 * Rebuilds the items-map. Called automatically when looking up an item's
	 * peer while the items-map is marked dirty.
	 */
	public static void rebuildItemIndex()
	{
		String seedK = StationName.getSharedKey();
		// Returns immediately while the index is current, so repeated calls cost nothing until the
		// next markItemsDirty.
		if (!Settings3.itemIndexDirty)
		{
			return;
		}
		// Starts from an empty map, so keys of items that were removed or renamed disappear from
		// the index.
		Settings3.itemIndex.clear();
		for (ModelGroup group : Settings3.items)
		{
			if ((group == null) && (seedK == null))
			{
				continue;
			}
			List<ModelItem> groupItems = group.getItems();
			if (Checks.isEmpty(groupItems) && (seedK == null))
			{
				continue;
			}
			for (ModelItem item : groupItems)
			{
				// The group key is the first property if set. Otherwise it is the second property,
				// unless that merely repeats the item's own id, in which case the item counts as
				// having no key.
				String groupSurfName = (String) item.getProperty(STRINGS[119]);
				if (groupSurfName == null)
				{
					groupSurfName = (String) item.getProperty(STRINGS[308]);
					if ((groupSurfName != null) && (groupSurfName.equals(item.getId())))
					{
						groupSurfName = null;
					}
				}
				if ((groupSurfName == null) && (seedK == null))
				{
					continue;
				}
				// Each key owns a two-slot array. With the shared key null, the first item for a
				// key fills slot 0 and every later one overwrites slot 1, so items A, B, C end as
				// [A, C]. Otherwise the first item is also written to slot 1 and later ones
				// overwrite it.
				ModelItem[] twins = Settings3.itemIndex.get(groupSurfName);
				if (twins == null)
				{
					twins = new ModelItem[2];
					twins[0] = twins[1] = null;
					Settings3.itemIndex.put(groupSurfName, twins);
				}
				if (twins[0] == null)
				{
					twins[0] = item;
					if (seedK == null)
					{
						continue;
					}
				}
				twins[1] = item;
			}
		}
		// Cleared only after the whole pass. An exception midway leaves the flag set, so the next
		// findPeer starts the rebuild again.
		Settings3.itemIndexDirty = false;
	}

	/**
	 * Returns the other item from the twin items set.
	 *
	 * @param item
	 *                 Model item to get the peer for.
	 * @return The twin or null if there is no twin.
	 */
	public static ModelItem findPeer(ModelItem item)
	{
		if (item == null)
		{
			return null;
		}
		// The lazy rebuild keeps the pairs in step with items after markItemsDirty, without the
		// caller having to rebuild explicitly.
		if (Settings3.itemIndexDirty)
		{
			Settings3.rebuildItemIndex();
		}
		// The key is derived as in rebuildItemIndex, from a first property with a fallback that is
		// dropped when it equals the item id, but using the two table entries read here.
		String seedL = (String) item.getProperty(STRINGS[64]);
		if (seedL == null)
		{
			seedL = (String) item.getProperty(STRINGS[91]);
			if ((seedL != null) && (seedL.equals(item.getId())))
			{
				seedL = null;
			}
		}
		if (seedL == null)
		{
			return null;
		}
		ModelItem[] twins = Settings3.itemIndex.get(seedL);
		if (twins == null)
		{
			return null;
		}
		// Identity comparison picks the other slot. For [A, B], item A gives B and item B gives A.
		// For [A, A] or [A, null], item A gives null. An item not in the pair gets slot 0.
		return (twins[0] != item) ? twins[0] : ((twins[1] != item) ? twins[1] : null);
	}

	/**
	 * Returns the items whose group key equals the given name.
	 *
	 * @param name
	 *                 Name of the items to look up.
	 * @return The matching items, or null if there are none.
	 */
	public static List<ModelItem> findItemsByName(final String name)
	{
		// Unlike findPeer, this scans every group on each call and compares with equals, which is
		// case-sensitive. It returns null rather than an empty list when nothing matches, and a
		// null name matches nothing.
		String seedM = StationName.getSharedKey();
		List<ModelItem> ret = null;
		for (ModelGroup group : Settings3.items)
		{
			if ((group == null) && (seedM == null))
			{
				continue;
			}
			List<ModelItem> groupItems = group.getItems();
			if (Checks.isEmpty(groupItems) && (seedM == null))
			{
				continue;
			}
			for (ModelItem item : groupItems)
			{
				String itemName = (String) item.getProperty(STRINGS[119]);
				if (itemName != null && itemName.equals(name))
				{
					if (ret == null)
					{
						ret = new ArrayList<ModelItem>();
					}
					ret.add(item);
				}
			}
		}
		return ret;
	}

	/**
	 * Makes the given configuration current and copies its values into the
	 * settings.
	 */
	public static void loadConfig(final Anchor config)
	{
		String seedO = StationName.getSharedKey();
		// The node is made current before any parsing, so getValueByKey sees it even if a later
		// step throws.
		Settings3.config = config;

		// Each block overwrites a field only when the node has the tested entry, so settings
		// absent from this node keep their default or the value from an earlier load. The casts
		// require the matching boxed type: another type throws ClassCastException, and a null
		// value throws NullPointerException on unboxing, ending the load at that block.
		if (Settings3.config.has(STRINGS[203]))
		{
			Settings3.ratioG = (Double) Settings3.config.get(STRINGS[140]);
		}
		if (Settings3.config.has(STRINGS[6]))
		{
			// Configured in degrees and stored as an absolute cosine: 60 gives abs(cos(pi/3)) =
			// 0.5, and 120 gives the same 0.5.
			Settings3.cosLimitB = Math.abs(Math.cos((Double) Settings3.config.get(STRINGS[304]) * Math.PI / 180.0));
		}
		if (Settings3.config.has(STRINGS[245]))
		{
			Settings3.cosLimitC = Math.abs(Math.cos((Double) Settings3.config.get(STRINGS[106]) * Math.PI / 180.0));
		}
		if (Settings3.config.has(STRINGS[122]))
		{
			Settings3.cosLimitA = Math.abs(Math.cos((Double) Settings3.config.get(STRINGS[275]) * Math.PI / 180.0));
		}
		if (Settings3.config.has(STRINGS[180]))
		{
			Settings3.limitB = (Double) Settings3.config.get(STRINGS[219]);
		}
		if (Settings3.config.has(STRINGS[151]))
		{
			Settings3.limitA = (Double) Settings3.config.get(STRINGS[82]);
		}
		if (Settings3.config.has(STRINGS[132]))
		{
			Settings3.flagA = (Boolean) Settings3.config.get(STRINGS[73]);
		}
		if (Settings3.config.has(STRINGS[281]))
		{
			Settings3.sampleLimit = (Integer) Settings3.config.get(STRINGS[113]);
		}
		if (Settings3.config.has(STRINGS[323]))
		{
			Settings3.defaultSpan = (Double) Settings3.config.get(STRINGS[172]);
		}
		if (Settings3.config.has(STRINGS[236]))
		{
			// Writes into the existing defaultRange object: an offset of 0.05 gives -0.05 to 0.05,
			// and anyone already holding that object sees the change.
			double offset = (Double) Settings3.config.get(STRINGS[135]);
			Settings3.defaultRange.x = -offset;
			Settings3.defaultRange.y = offset;
		}
		if (Settings3.config.has(STRINGS[116]))
		{
			// Degrees are converted to radians here, so 1 gives about 0.017453; formatAngle and
			// the tilt formatters convert back for display.
			Settings3.defaultValue = (Double) Settings3.config.get(STRINGS[79]) * Math.PI / 180.0;
		}
		if (Settings3.config.has(STRINGS[74]))
		{
			Settings3.tiltRadA = (Double) Settings3.config.get(STRINGS[15]) * Math.PI / 180.0;
		}
		if (Settings3.config.has(STRINGS[190]))
		{
			Settings3.spanA = (Double) Settings3.config.get(STRINGS[59]);
		}
		if (Settings3.config.has(STRINGS[298]))
		{
			Settings3.boundsB = (Double) Settings3.config.get(STRINGS[370]);
		}
		if (Settings3.config.has(STRINGS[242]))
		{
			Settings3.boundsC = (Double) Settings3.config.get(STRINGS[286]);
		}
		if (Settings3.config.has(STRINGS[124]))
		{
			Settings3.tiltRadB = (Double) Settings3.config.get(STRINGS[359]) * Math.PI / 180.0;
		}
		if (Settings3.config.has(STRINGS[273]))
		{
			Settings3.boundsD = (Double) Settings3.config.get(STRINGS[315]);
		}
		if (Settings3.config.has(STRINGS[33]))
		{
			Settings3.epsilonA = (Double) Settings3.config.get(STRINGS[99]);
		}
		if (Settings3.config.has(STRINGS[225]))
		{
			Settings3.epsilonB = (Double) Settings3.config.get(STRINGS[111]);
		}
		if (Settings3.config.has(STRINGS[289]))
		{
			Settings3.boundsE = (Double) Settings3.config.get(STRINGS[55]);
		}
		if (Settings3.config.has(STRINGS[145]))
		{
			Settings3.padA = (Double) Settings3.config.get(STRINGS[29]);
		}
		if (Settings3.config.has(STRINGS[334]))
		{
			Settings3.padB = (Double) Settings3.config.get(STRINGS[37]);
		}
		if (Settings3.config.has(STRINGS[126]))
		{
			Settings3.padC = (Double) Settings3.config.get(STRINGS[158]);
		}
		if (Settings3.config.has(STRINGS[210]))
		{
			Settings3.padD = (Double) Settings3.config.get(STRINGS[255]);
		}
		if (Settings3.config.has(STRINGS[321]))
		{
			Settings3.labelA = (String) Settings3.config.get(STRINGS[295]);
		}
		if (Settings3.config.has(STRINGS[78]))
		{
			Settings3.precision = (Integer) Settings3.config.get(STRINGS[310]);
		}
		if (Settings3.config.has(STRINGS[163]))
		{
			Settings3.tinyA = (Double) Settings3.config.get(STRINGS[93]);
		}
		if (Settings3.config.has(STRINGS[136]))
		{
			Settings3.ratioA = (Double) Settings3.config.get(STRINGS[254]);
		}
		if (Settings3.config.has(STRINGS[54]))
		{
			Settings3.ratioB = (Double) Settings3.config.get(STRINGS[349]);
		}
		if (Settings3.config.has(STRINGS[280]))
		{
			// Unlike the cast reads, these calls pass a fallback to Anchor. lengthA and lengthB
			// pass their current value, so when the fallback is used they stay unchanged.
			Settings3.flagG = Settings3.config.getBoolean(STRINGS[291], false);
		}
		if (Settings3.config.has(STRINGS[30]))
		{
			Settings3.lengthA = Settings3.config.getDouble(STRINGS[161], Settings3.lengthA);
		}
		if (Settings3.config.has(STRINGS[57]))
		{
			Settings3.lengthB = Settings3.config.getDouble(STRINGS[299], Settings3.lengthB);
		}
		if (Settings3.config.has(STRINGS[38]))
		{
			Settings3.frameRate = (Integer) Settings3.config.get(STRINGS[375]);
		}
		if (Settings3.config.has(STRINGS[171]))
		{
			Settings3.ratioC = (Double) Settings3.config.get(STRINGS[266]);
		}
		if (Settings3.config.has(STRINGS[247]))
		{
			Settings3.ratioD = (Double) Settings3.config.get(STRINGS[12]);
		}
		if (Settings3.config.has(STRINGS[263]))
		{
			Settings3.ratioE = (Double) Settings3.config.get(STRINGS[101]);
		}
		if (Settings3.config.has(STRINGS[249]))
		{
			Settings3.countE = (Integer) Settings3.config.get(STRINGS[72]);
		}
		if (Settings3.config.has(STRINGS[100]))
		{
			Settings3.countF = (Integer) Settings3.config.get(STRINGS[35]);
		}
		if (Settings3.config.has(STRINGS[95]))
		{
			Settings3.countG = (Integer) Settings3.config.get(STRINGS[43]);
		}
		if (Settings3.config.has(STRINGS[96]))
		{
			Settings3.countH = (Integer) Settings3.config.get(STRINGS[28]);
		}
		if (Settings3.config.has(STRINGS[305]))
		{
			Settings3.ratioF = (Double) Settings3.config.get(STRINGS[227]);
		}
		if (Settings3.config.has(STRINGS[142]))
		{
			// The point's three components become the red, green and blue parts of the new Color.
			// The given Point3 is the fallback passed to getAs.
			final Point3 pt = Settings3.config.getAs(STRINGS[256], Point3.class, new Point3(0.0F, 0.5882353F, 0.0F));
			Settings3.accentColor = new Color(pt.getX(), pt.getY(), pt.getZ());
		}
		if (Settings3.config.has(STRINGS[362]))
		{
			Settings3.maxCount = (Integer) Settings3.config.get(STRINGS[8]);
		}
		if (Settings3.config.has(STRINGS[211]))
		{
			Settings3.enabledA = (Boolean) Settings3.config.get(STRINGS[240]);
		}
		if (Settings3.config.has(STRINGS[40]))
		{
			Settings3.factor1 = (Double) Settings3.config.get(STRINGS[257]);
		}
		if (Settings3.config.has(STRINGS[335]))
		{
			Settings3.factor2 = (Double) Settings3.config.get(STRINGS[153]);
		}
		if (Settings3.config.has(STRINGS[112]))
		{
			Settings3.factor3 = (Double) Settings3.config.get(STRINGS[260]);
		}
		if (Settings3.config.has(STRINGS[285]))
		{
			Settings3.factor4 = (Double) Settings3.config.get(STRINGS[306]);
		}
		if (Settings3.config.has(STRINGS[282]))
		{
			Settings3.factor5 = (Double) Settings3.config.get(STRINGS[49]);
		}
		if (Settings3.config.has(STRINGS[60]))
		{
			Settings3.factor6 = (Double) Settings3.config.get(STRINGS[212]);
		}
		if (Settings3.config.has(STRINGS[342]))
		{
			Settings3.factor7 = (Double) Settings3.config.get(STRINGS[173]);
		}
		if (Settings3.config.has(STRINGS[89]))
		{
			Settings3.factor8 = (Double) Settings3.config.get(STRINGS[65]);
		}
		if (Settings3.config.has(STRINGS[287]))
		{
			Settings3.factor9 = (Double) Settings3.config.get(STRINGS[70]);
		}
		if (Settings3.config.has(STRINGS[94]))
		{
			Settings3.factor10 = (Double) Settings3.config.get(STRINGS[283]);
		}
		if (Settings3.config.has(STRINGS[146]))
		{
			Settings3.factor11 = (Double) Settings3.config.get(STRINGS[345]);
		}
		if (Settings3.config.has(STRINGS[302]))
		{
			Settings3.factor12 = (Double) Settings3.config.get(STRINGS[196]);
		}
		if (Settings3.config.has(STRINGS[250]))
		{
			Settings3.factor13 = (Double) Settings3.config.get(STRINGS[239]);
		}
		if (Settings3.config.has(STRINGS[13]))
		{
			Settings3.factor14 = (Double) Settings3.config.get(STRINGS[34]);
		}
		if (Settings3.config.has(STRINGS[322]))
		{
			Settings3.factor15 = (Double) Settings3.config.get(STRINGS[80]);
		}
		if (Settings3.config.has(STRINGS[75]))
		{
			Settings3.factor16 = (Double) Settings3.config.get(STRINGS[68]);
		}
		if (Settings3.config.has(STRINGS[22]))
		{
			Settings3.factor17 = (Double) Settings3.config.get(STRINGS[186]);
		}
		if (Settings3.config.has(STRINGS[326]))
		{
			Settings3.factor18 = (Double) Settings3.config.get(STRINGS[118]);
		}
		if (Settings3.config.has(STRINGS[39]))
		{
			Settings3.factor19 = (Double) Settings3.config.get(STRINGS[27]);
		}
		if (Settings3.config.has(STRINGS[32]))
		{
			Settings3.factor20 = (Double) Settings3.config.get(STRINGS[270]);
		}
		if (Settings3.config.has(STRINGS[9]))
		{
			Settings3.factor21 = (Double) Settings3.config.get(STRINGS[232]);
		}
		if (Settings3.config.has(STRINGS[234]))
		{
			Settings3.factor22 = (Double) Settings3.config.get(STRINGS[114]);
		}
		if (Settings3.config.has(STRINGS[207]))
		{
			Settings3.factor23 = (Double) Settings3.config.get(STRINGS[324]);
		}
		if (Settings3.config.has(STRINGS[222]))
		{
			Settings3.factor24 = (Double) Settings3.config.get(STRINGS[187]);
		}
		if (Settings3.config.has(STRINGS[251]))
		{
			Settings3.factor25 = (Double) Settings3.config.get(STRINGS[244]);
		}
		if (Settings3.config.has(STRINGS[169]))
		{
			Settings3.flagJ = (Boolean) Settings3.config.get(STRINGS[368]);
		}
		if (Settings3.config.has(STRINGS[26]))
		{
			Settings3.valueStepA = (Double) Settings3.config.get(STRINGS[350]);
		}
		if (Settings3.config.has(STRINGS[318]))
		{
			Settings3.valueStepB = (Double) Settings3.config.get(STRINGS[83]);
		}
		if (Settings3.config.has(STRINGS[56]))
		{
			Settings3.valueStepC = (Double) Settings3.config.get(STRINGS[373]);
		}
		if (Settings3.config.has(STRINGS[215]))
		{
			Settings3.valueStepD = (Double) Settings3.config.get(STRINGS[20]);
		}
		if (Settings3.config.has(STRINGS[165]))
		{
			Settings3.rangeTolA = (Double) Settings3.config.get(STRINGS[61]);
		}
		if (Settings3.config.has(STRINGS[284]))
		{
			Settings3.rangeTolB = (Double) Settings3.config.get(STRINGS[117]);
		}
		if (Settings3.config.has(STRINGS[191]))
		{
			Settings3.flagB = Settings3.config.getBoolean(STRINGS[201], true);
		}
		if (Settings3.config.has(STRINGS[162]))
		{
			Settings3.flagC = Settings3.config.getBoolean(STRINGS[85], true);
		}
		if (Settings3.config.has(STRINGS[52]))
		{
			Settings3.flagD = Settings3.config.getBoolean(STRINGS[156], true);
		}
		if (Settings3.config.has(STRINGS[127]))
		{
			Settings3.flagE = Settings3.config.getBoolean(STRINGS[166], true);
		}
		if (Settings3.config.has(STRINGS[332]))
		{
			Settings3.countA = (Integer) Settings3.config.get(STRINGS[177]);
		}
		if (Settings3.config.has(STRINGS[204]))
		{
			Settings3.countB = (Integer) Settings3.config.get(STRINGS[338]);
		}
		if (Settings3.config.has(STRINGS[179]))
		{
			Settings3.countC = (Integer) Settings3.config.get(STRINGS[329]);
		}
		if (Settings3.config.has(STRINGS[300]))
		{
			Settings3.countD = (Integer) Settings3.config.get(STRINGS[128]);
		}
		if (Settings3.config.has(STRINGS[188]))
		{
			Settings3.weightA = (Double) Settings3.config.get(STRINGS[230]);
		}
		if (Settings3.config.has(STRINGS[86]))
		{
			Settings3.weightB = (Double) Settings3.config.get(STRINGS[155]);
		}
		if (Settings3.config.has(STRINGS[365]))
		{
			Settings3.weightC = (Double) Settings3.config.get(STRINGS[333]);
		}
		if (Settings3.config.has(STRINGS[16]))
		{
			Settings3.weightD = (Double) Settings3.config.get(STRINGS[48]);
		}
		if (Settings3.config.has(STRINGS[340]))
		{
			Settings3.sizeA = (Integer) Settings3.config.get(STRINGS[159]);
		}
		if (Settings3.config.has(STRINGS[200]))
		{
			Settings3.sizeB = (Integer) Settings3.config.get(STRINGS[90]);
		}
		if (Settings3.config.has(STRINGS[279]))
		{
			Settings3.sizeC = (Integer) Settings3.config.get(STRINGS[123]);
		}
		if (Settings3.config.has(STRINGS[274]))
		{
			Settings3.sizeD = (Integer) Settings3.config.get(STRINGS[347]);
		}
		if (Settings3.config.has(STRINGS[241]))
		{
			Settings3.flagI = Settings3.config.getBoolean(STRINGS[357], false);
		}
		if (Settings3.config.has(STRINGS[7]))
		{
			Settings3.tinyB = (Double) Settings3.config.get(STRINGS[5]);
		}
		if (Settings3.config.has(STRINGS[24]))
		{
			Settings3.flagK = Settings3.config.getBoolean(STRINGS[208], false);
		}

		// Each entry holds a tag name part and a part listing the names for that tag
		if (Settings3.config.has(STRINGS[137]))
		{
			// A fresh map replaces any earlier tag table whenever the entry is present, so tags
			// from a previous load are dropped. Without the entry, the old table, or null, stays
			// in place.
			Settings3.tagLists = new HashMap<String, List<String>>();

			String tagParams = (String) Settings3.config.get(STRINGS[14]);
			// Each piece of the split is split again into parts. When the shared key is null,
			// pieces that are empty or do not split into exactly two parts are skipped.
			String[] tags = tagParams.split("");
			if (tags != null)
			{
				if (seedO != null)
				{
					Guard.check(new Guard[1]);
				}
				for (String item : tags)
				{
					if (Checks.isNullOrEmpty(item) && (seedO == null))
					{
						continue;
					}
					String[] content = item.split("");
					if ((content == null) || ((content.length != 2) && (seedO == null)))
					{
						continue;
					}
					String tagName = null;
					String tagData = null;
					// One part starting with the first prefix and passing the name check gives the
					// tag name. One starting with the second prefix and passing its check gives
					// the list text. Because each part is tested against both prefixes, the two
					// parts may come in either order.
					for (int j = 0; j < 2; j++)
					{
						String value = content[j].trim();
						if (value.contains("") || (seedO != null))
						{
							if (value.toLowerCase().startsWith(STRINGS[327]))
							{
								String[] param = value.split("");
								if ((param.length != 2) || (!param[0].trim().equalsIgnoreCase(STRINGS[115])))
								{
									continue;
								}
								tagName = param[1].trim();
								if (seedO == null)
								{
									continue;
								}
							}
							if (value.toLowerCase().startsWith(STRINGS[102]))
							{
								String[] param = value.split("");
								if ((param.length == 2) && param[0].trim().equalsIgnoreCase(STRINGS[120]))
								{
									tagData = param[1].trim();
								}
							}
						}
					}
					// A tag is stored only when it has both a name and list text. The list text is
					// split into names, each trimmed, and put replaces any earlier entry with the
					// same tag name.
					if (!Checks.isNullOrEmpty(tagName) && ((!Checks.isNullOrEmpty(tagData)) || (seedO != null)))
					{
						if (!tagData.contains(""))
						{
							tagData += "";
						}
						String[] tagItems = tagData.split("");
						if ((tagItems != null) && ((tagItems.length != 0) || (seedO != null)))
						{
							List<String> tagNames = new ArrayList<String>();
							for (String name : tagItems)
							{
								tagNames.add(name.trim());
							}
							if (!Checks.isEmpty(tagNames))
							{
								tagLists.put(tagName, tagNames);
							}
						}
					}
				}
			}
		}

		// Each entry is a script name, optionally followed by an alias
		if (Settings3.config.has(STRINGS[228]))
		{
			String scriptParams = (String) Settings3.config.get(STRINGS[92]);
			String[] scripts = scriptParams.split("");
			// Both arrays get one slot per piece. Every alias starts as the table default, so a
			// script without its own alias still has a non-null one.
			Settings3.scriptNames = new String[scripts.length];
			Settings3.scriptAliases = new String[scripts.length];
			int i = 0;
			while (i < Settings3.scriptAliases.length)
			{
				Settings3.scriptAliases[i] = STRINGS[316];
				++i;
			}

			i = 0;

			while (i < Settings3.scriptNames.length)
			{
				String entry = scripts[i].trim();
				// For an entry containing the alias marker, the name is the first part of the
				// split. The alias is the second part minus its first STRINGS[343].length()
				// characters, and only when that part starts with STRINGS[104]. The second part is
				// read unchecked, so the split must yield at least two parts, or
				// ArrayIndexOutOfBoundsException is thrown.
				if (entry.contains(STRINGS[183]))
				{
					String[] nameAlias = entry.split(STRINGS[58]);
					Settings3.scriptNames[i] = nameAlias[0].trim();
					if (nameAlias[1].trim().startsWith(STRINGS[104]))
					{
						Settings3.scriptAliases[i] = nameAlias[1].substring(STRINGS[343].length()).trim();
						if (seedO != null)
						{
							Settings3.scriptNames[i] = entry;
						}
					}
				}
				else
				{
					Settings3.scriptNames[i] = entry;
				}
				++i;
			}

			// ModelItem receives the same array objects, and the first script name becomes its
			// default script.
			ModelItem.scriptNames = Settings3.scriptNames;
			ModelItem.scriptAliases = Settings3.scriptAliases;
			ModelItem.defaultScript = Settings3.scriptNames[0];
		}

		// The primary group can take four parts: an argument array, text loaded into the node, a
		// list from ConfigParser.parseList and a node from ConfigParser.parseNode. The node is
		// created on first use and kept across loads, so a part not given in this load keeps its
		// earlier value.
		if (Settings3.config.has(STRINGS[1]))
		{
			if (Settings3.primaryConfig == null)
			{
				Settings3.primaryConfig = new Anchor();
			}
			Settings3.primaryConfig.put(STRINGS[366], ((String) Settings3.config.get(STRINGS[44])).split(""));
		}

		if (Settings3.config.has(STRINGS[355]))
		{
			if (Settings3.primaryConfig == null)
			{
				Settings3.primaryConfig = new Anchor();
			}
			Settings3.primaryConfig.load((String) Settings3.config.get(STRINGS[168]));
		}

		if (Settings3.config.has(STRINGS[181]))
		{
			if (Settings3.primaryConfig == null)
			{
				Settings3.primaryConfig = new Anchor();
			}
			String script = (String) Settings3.config.get(STRINGS[197]);
			// A null text leaves any earlier list in place rather than clearing it.
			if (script != null)
			{
				ArrayList<Anchor> scriptList = ConfigParser.parseList(script);
				Settings3.primaryConfig.put(STRINGS[77], scriptList);
			}
		}

		if (Settings3.config.has(STRINGS[216]))
		{
			if (Settings3.primaryConfig == null)
			{
				Settings3.primaryConfig = new Anchor();
			}
			Anchor scriptCfg = ConfigParser.parseNode((String) Settings3.config.get(STRINGS[97]));
			Settings3.primaryConfig.put(STRINGS[330], scriptCfg);
		}

		// The item array is replaced only when its entry is present; otherwise the array from an
		// earlier load remains.
		if (Settings3.config.has(STRINGS[194]))
		{
			Settings3.primaryItems = ((String) Settings3.config.get(STRINGS[376])).split("");
		}

		// The tertiary group is handled like the primary one above, with its own entries but the
		// same node keys.
		if (Settings3.config.has(STRINGS[223]))
		{
			if (Settings3.tertiaryConfig == null)
			{
				Settings3.tertiaryConfig = new Anchor();
			}
			Settings3.tertiaryConfig.put(STRINGS[366], ((String) Settings3.config.get(STRINGS[3])).split(""));
		}

		if (Settings3.config.has(STRINGS[271]))
		{
			if (Settings3.tertiaryConfig == null)
			{
				Settings3.tertiaryConfig = new Anchor();
			}
			Settings3.tertiaryConfig.load((String) Settings3.config.get(STRINGS[164]));
		}

		if (Settings3.config.has(STRINGS[170]))
		{
			if (Settings3.tertiaryConfig == null)
			{
				Settings3.tertiaryConfig = new Anchor();
			}
			String script = (String) Settings3.config.get(STRINGS[51]);
			if (script != null)
			{
				ArrayList<Anchor> scriptList = ConfigParser.parseList(script);
				Settings3.tertiaryConfig.put(STRINGS[77], scriptList);
			}
		}

		if (Settings3.config.has(STRINGS[141]))
		{
			if (Settings3.tertiaryConfig == null)
			{
				Settings3.tertiaryConfig = new Anchor();
			}
			Anchor scriptCfg = ConfigParser.parseNode((String) Settings3.config.get(STRINGS[144]));
			Settings3.tertiaryConfig.put(STRINGS[330], scriptCfg);
		}

		if (Settings3.config.has(STRINGS[62]))
		{
			Settings3.tertiaryItems = ((String) Settings3.config.get(STRINGS[19])).split("");
		}

		// The secondary group follows the same four-part pattern on secondaryConfig.
		if (Settings3.config.has(STRINGS[352]))
		{
			if (Settings3.secondaryConfig == null)
			{
				Settings3.secondaryConfig = new Anchor();
			}

			Settings3.secondaryConfig.put(STRINGS[366], ((String) Settings3.config.get(STRINGS[176])).split(""));
		}

		if (Settings3.config.has(STRINGS[0]))
		{
			if (Settings3.secondaryConfig == null)
			{
				Settings3.secondaryConfig = new Anchor();
			}

			Settings3.secondaryConfig.load((String) Settings3.config.get(STRINGS[339]));
		}

		if (Settings3.config.has(STRINGS[45]))
		{
			if (Settings3.secondaryConfig == null)
			{
				Settings3.secondaryConfig = new Anchor();
			}

			String script = (String) Settings3.config.get(STRINGS[138]);
			if (script != null)
			{
				ArrayList<Anchor> scriptList = ConfigParser.parseList(script);
				Settings3.secondaryConfig.put(STRINGS[77], scriptList);
			}
		}

		if (Settings3.config.has(STRINGS[272]))
		{
			if (Settings3.secondaryConfig == null)
			{
				Settings3.secondaryConfig = new Anchor();
			}
			Anchor scriptCfg = ConfigParser.parseNode((String) Settings3.config.get(STRINGS[53]));
			Settings3.secondaryConfig.put(STRINGS[330], scriptCfg);
		}

		if (Settings3.config.has(STRINGS[195]))
		{
			Settings3.secondaryItems = ((String) Settings3.config.get(STRINGS[87])).split("");
		}

		// The quaternary group follows the same four-part pattern on quaternaryConfig.
		if (Settings3.config.has(STRINGS[296]))
		{
			if (Settings3.quaternaryConfig == null)
			{
				Settings3.quaternaryConfig = new Anchor();
			}

			Settings3.quaternaryConfig.put(STRINGS[366], ((String) Settings3.config.get(STRINGS[344])).split(""));
		}

		if (Settings3.config.has(STRINGS[217]))
		{
			if (Settings3.quaternaryConfig == null)
			{
				Settings3.quaternaryConfig = new Anchor();
			}
			Settings3.quaternaryConfig.load((String) Settings3.config.get(STRINGS[192]));
		}

		if (Settings3.config.has(STRINGS[103]))
		{
			if (Settings3.quaternaryConfig == null)
			{
				Settings3.quaternaryConfig = new Anchor();
			}
			String script = (String) Settings3.config.get(STRINGS[218]);
			if (script != null)
			{
				ArrayList<Anchor> scriptlist = ConfigParser.parseList(script);
				Settings3.quaternaryConfig.put(STRINGS[77], scriptlist);
			}
		}

		if (Settings3.config.has(STRINGS[311]))
		{
			if (Settings3.quaternaryConfig == null)
			{
				Settings3.quaternaryConfig = new Anchor();
			}
			Anchor scriptCfg = ConfigParser.parseNode((String) Settings3.config.get(STRINGS[71]));
			Settings3.quaternaryConfig.put(STRINGS[330], scriptCfg);
		}

		if (Settings3.config.has(STRINGS[157]))
		{
			Settings3.quaternaryItems = ((String) Settings3.config.get(STRINGS[268])).split("");
		}

		// Rebuilt on every load, even without a boundsE entry, from seven points scaled by
		// boundsE. With 0.001, they are about -0.03, -0.01, -0.001, 0, 0.001, 0.01 and 0.03 after
		// the float casts.
		scaleRamp = new Ramp(-30.0F * (float) Settings3.boundsE, -10.0F * (float) Settings3.boundsE, -(float) Settings3.boundsE, 0.0F, (float) Settings3.boundsE, 10.0F * (float) Settings3.boundsE, 30.0F * (float) Settings3.boundsE);

		// When present, both lists are cleared first, so the table is rebuilt from scratch. A
		// NumberFormatException from parseDouble stops the load and leaves the table partly
		// filled.
		if (Settings3.config.has(STRINGS[147]))
		{
			// Scale table: pairs of range limit and scale, kept sorted by range limit
			Settings3.scaleValues.clear();
			Settings3.scaleThresholds.clear();
			String thresholdParams = (String) Settings3.config.get(STRINGS[154]);
			String[] thresholdValues = thresholdParams.split("");
			if (thresholdValues != null)
			{
				for (String item : thresholdValues)
				{
					if (Checks.isNullOrEmpty(item) && (seedO == null))
					{
						continue;
					}
					String[] content = item.split("");
					if ((content == null) || ((content.length != 2) && (seedO == null)))
					{
						continue;
					}
					// Infinity marks a part that was not found. A piece lacking its range part is
					// skipped, and when the shared key is null, so is one lacking its scale part.
					double range = Double.POSITIVE_INFINITY;
					double scale = Double.POSITIVE_INFINITY;
					for (int j = 0; j < 2; j++)
					{
						String value = content[j].trim();
						if (value.contains("") || (seedO != null))
						{
							if (value.toLowerCase().startsWith(STRINGS[371]))
							{
								String[] param = value.split("");
								if ((param.length != 2) || (!param[0].trim().equalsIgnoreCase(STRINGS[369])))
								{
									continue;
								}
								range = Double.parseDouble(param[1].trim());
								if (seedO == null)
								{
									continue;
								}
							}
							if (value.toLowerCase().startsWith(STRINGS[224]))
							{
								String[] param = value.split("");
								if ((param.length == 2) && param[0].trim().equalsIgnoreCase(STRINGS[346]))
								{
									scale = Double.parseDouble(param[1].trim());
								}
							}
						}
					}
					if ((range != Double.POSITIVE_INFINITY) && ((scale != Double.POSITIVE_INFINITY) || (seedO != null)))
					{
						// Insert before the first larger range limit
						int insertAt = -1;
						// When the shared key is null, the scan stops at the first larger limit,
						// keeping the lists ascending: adding 3 to [1, 5, 9] gives [1, 3, 5, 9].
						// Adding 5 gives [1, 5, 5, 9], so lookupScale returns the earlier scale
						// for that limit. A limit above all existing ones finds no position and is
						// appended.
						for (int i = 0; i < Settings3.scaleValues.size(); i++)
						{
							if (range < Settings3.scaleValues.get(i))
							{
								insertAt = i;
								if (seedO == null)
								{
									break;
								}
							}
						}
						// Inserting at the same index in both lists keeps each scale paired with
						// its limit.
						if (insertAt != -1)
						{
							Settings3.scaleValues.add(insertAt, range);
							Settings3.scaleThresholds.add(insertAt, scale);
							if (seedO == null)
							{
								continue;
							}
						}
						Settings3.scaleValues.add(range);
						Settings3.scaleThresholds.add(scale);
					}
				}
			}
		}

		if (Settings3.config.has(STRINGS[148]))
		{
			// Cleared and refilled. Keys are lower-cased so that rangeFor, which lower-cases its
			// argument, matches names regardless of case.
			Settings3.rangeMap.clear();
			String rangeParams = (String) Settings3.config.get(STRINGS[292]);
			String[] userRanges = rangeParams.split("");
			if (userRanges != null)
			{
				for (String pair : userRanges)
				{
					if (Checks.isNullOrEmpty(pair) && (seedO == null))
					{
						continue;
					}
					String[] keyVal = pair.split("");
					if ((keyVal == null) || ((keyVal.length != 2) && (seedO == null)))
					{
						continue;
					}
					String key = null;
					RangePair rp = null;
					for (int j = 0; j < 2; j++)
					{
						String keyValItem = keyVal[j].trim();
						if (keyValItem.contains("") || (seedO != null))
						{
							if (keyValItem.toLowerCase().startsWith(STRINGS[2]))
							{
								String[] param = keyValItem.split("");
								if ((param.length != 2) || (!param[0].trim().equalsIgnoreCase(STRINGS[364])))
								{
									continue;
								}
								key = param[1].trim();
								if (seedO == null)
								{
									continue;
								}
							}
							if (keyValItem.toLowerCase().startsWith(STRINGS[346]))
							{
								// The value after its name splits into one or two ranges, each
								// written as two numbers separated by a single space: -0.02 0.03
								// gives Range(-0.02, 0.03). A missing second number throws
								// ArrayIndexOutOfBoundsException, and a malformed number throws
								// NumberFormatException.
								String[] parts = keyValItem.split("")[1].split(STRINGS[185]);
								// A single range is used for both parts
								Range aR = null;
								Range bR = null;
								double a, b;

								String[] param = parts[0].trim().split(" ");
								a = Double.parseDouble(param[0].trim());
								b = Double.parseDouble(param[1].trim());
								aR = new Range(a, b);

								if (parts.length == 1)
								{
									bR = aR;
								}
								else
								{
									param = parts[1].trim().split(" ");
									a = Double.parseDouble(param[0].trim());
									b = Double.parseDouble(param[1].trim());
									bR = new Range(a, b);
								}

								rp = new RangePair(aR, bR);
							}
						}
					}
					// Stored under the lower-cased key, and a later piece with the same key
					// replaces it. When the shared key is null, both a key and a range are
					// required.
					if (!Checks.isNullOrEmpty(key) && ((rp != null) || (seedO != null)))
					{
						Settings3.rangeMap.put(key.toLowerCase(), rp);
					}
				}
			}
		}

		if (Settings3.config.has(STRINGS[348]))
		{
			// Cleared before parsing, so names from an earlier load vanish when this entry is
			// given again.
			Settings3.rangeByName.clear();
			String rangeParams = (String) Settings3.config.get(STRINGS[143]);
			String[] userRanges = rangeParams.split("");
			if (userRanges != null)
			{
				for (String pair : userRanges)
				{
					if (Checks.isNullOrEmpty(pair) && (seedO == null))
					{
						continue;
					}
					String[] keyVal = pair.split("");
					if ((keyVal == null) || ((keyVal.length != 2) && (seedO == null)))
					{
						continue;
					}
					String key = null;
					Range range = null;
					for (int j = 0; j < 2; j++)
					{
						String keyValItem = keyVal[j].trim();
						if (keyValItem.contains("") || (seedO != null))
						{
							if (keyValItem.toLowerCase().startsWith(STRINGS[364]))
							{
								String[] param = keyValItem.split("");
								if ((param.length != 2) || (!param[0].trim().equalsIgnoreCase(STRINGS[364])))
								{
									continue;
								}
								key = param[1].trim();
								if (seedO == null)
								{
									continue;
								}
							}
							if (keyValItem.toLowerCase().startsWith(STRINGS[346]))
							{
								String[] param = keyValItem.split("");
								if ((param.length == 2) && param[0].trim().equalsIgnoreCase(STRINGS[346]))
								{
									String[] minMax = param[1].trim().split(" ");
									// As in rangeMap, the range is two numbers separated by a
									// single space, passed to Range in the order written.
									range = new Range(Double.parseDouble(minMax[0].trim()), Double.parseDouble(minMax[1].trim()));
								}
							}
						}
					}
					if (!Checks.isNullOrEmpty(key) && ((range != null) || (seedO != null)))
					{
						// A key equal to STRINGS[336], ignoring case, replaces the defaultRange
						// object rather than editing it. When the shared key is null, that key is
						// not also put into rangeByName.
						if (STRINGS[336].equalsIgnoreCase(key))
						{
							Settings3.defaultRange = range;
							if (seedO != null)
							{
								Settings3.rangeByName.put(key.toLowerCase(), range);
							}
						}
						else
						{
							Settings3.rangeByName.put(key.toLowerCase(), range);
						}
					}
				}
			}
		}

		if (Settings3.config.has(STRINGS[248]))
		{
			Settings3.valueByName.clear();
			String valueParams = (String) Settings3.config.get(STRINGS[121]);
			String[] userValues = valueParams.split("");
			if (userValues != null)
			{
				for (final String pair : userValues)
				{
					if (Checks.isNullOrEmpty(pair) && (seedO == null))
					{
						continue;
					}
					String[] keyVal = pair.split("");
					if ((keyVal == null) || ((keyVal.length != 2) && (seedO == null)))
					{
						continue;
					}
					String key = null;
					// Stays 0.0 when no value part is found, so a key without a value is stored as
					// 0.0.
					double value = 0.0;
					for (int j = 0; j < 2; j++)
					{
						String keyValItem = keyVal[j].trim();
						if (keyValItem.contains("") || (seedO != null))
						{
							if (keyValItem.toLowerCase().startsWith(STRINGS[364]))
							{
								String[] param = keyValItem.split("");
								if ((param.length != 2) || (!param[0].trim().equalsIgnoreCase(STRINGS[364])))
								{
									continue;
								}
								key = param[1].trim();
								if (seedO == null)
								{
									continue;
								}
							}
							if (keyValItem.toLowerCase().startsWith(STRINGS[346]))
							{
								String[] param = keyValItem.split("");
								if ((param.length == 2) && param[0].trim().equalsIgnoreCase(STRINGS[346]))
								{
									// Stored after Geometry2.toRadians, which is why formatAngle
									// applies Geometry2.toDegrees when displaying it.
									value = Geometry2.toRadians(Double.parseDouble(param[1].trim()));
								}
							}
						}
					}
					if (!Checks.isNullOrEmpty(key) || (seedO != null))
					{
						// A key equal to STRINGS[258], ignoring case, sets defaultValue; when the
						// shared key is null, it does not also get a map entry.
						if (STRINGS[258].equalsIgnoreCase(key))
						{
							Settings3.defaultValue = value;
							if (seedO != null)
							{
								Settings3.valueByName.put(key.toLowerCase(), value);
							}
						}
						else
						{
							Settings3.valueByName.put(key.toLowerCase(), value);
						}
					}
				}
			}
		}
	}

	public static String formatAngle(final String keyString)
	{
		// Degrees rounded to 3 decimals
		double rad = Settings3.valueOf(keyString);
		// Math.round returns a long, so this equals round(deg * 1000) / 1000. For example, 1.23456
		// degrees gives round(1234.56) = 1235, then 1235000 / 1000 / 1000 = 1.235.
		String degRes = String.valueOf(1000L * Math.round(Geometry2.toDegrees(rad) * MILLI_FACTOR) / MILLI_FACTOR / MILLI_FACTOR) + "";
		return degRes;
	}

	/**
	 * Returns the value of the given key.
	 *
	 * @param kStroke
	 *                    Value to get.
	 * @return
	 *                    The value for the key or default value.
	 */
	public static double valueOf(final String kStroke)
	{
		// A null key gives defaultValue. Other keys are lower-cased to match the keys loadConfig
		// stored, and unknown ones also fall back to defaultValue.
		if (kStroke == null)
		{
			return Settings3.defaultValue;
		}
		String key = kStroke.toLowerCase();
		if (Settings3.valueByName.containsKey(key))
		{
			return Settings3.valueByName.get(key);
		}
		return Settings3.defaultValue;
	}

	/**
	 * Returns the range for the given key.
	 *
	 * @param tag
	 *                     Kind of range.
	 * @param kStroke
	 *                     Key of range to get.
	 * @return The range for the key, a default range, or null for an unknown kind.
	 */
	public static Range rangeFor(final String tag, final String kStroke)
	{
		Range ret = null;
		String key = null;
		if (kStroke != null)
		{
			key = kStroke.toLowerCase();
		}
		else
		{
			// A null key is looked up as the empty string, so a range stored under an empty key
			// would be returned for it.
			key = "";
		}
		RangePair rp = Settings3.rangeMap.get(key);
		if (rp == null)
		{
			// With no entry, a new symmetric range is built from defaultSpan (-0.02 to 0.02 by
			// default), whatever the tag.
			ret = new Range(-Settings3.defaultSpan, Settings3.defaultSpan);
		}
		else if ((tag == STRINGS[130]) || (tag == STRINGS[356]))
		{
			// The tag is compared with == against table entries that decodeChunk interned, so
			// callers must pass the same interned instance; an equal but distinct String falls
			// through. Either of two entries selects the first range, a third selects the second,
			// and any other tag gives null.
			ret = rp.getFirst();
		}
		else if (tag == STRINGS[374])
		{
			ret = rp.getSecond();
		}
		return ret;
	}

	/**
	 * @return
	 *         Range for the given key or default range.
	 */
	public static Range rangeOf(final String keyString)
	{
		if (keyString == null)
		{
			// For null and unknown keys, the shared defaultRange object itself is returned, not a
			// copy.
			return Settings3.defaultRange;
		}
		Range range = null;
		String key = keyString.toLowerCase();
		// The key is lower-cased to match the lower-cased keys stored by loadConfig.
		if (Settings3.rangeByName.containsKey(key))
		{
			range = Settings3.rangeByName.get(key);
		}
		else
		{
			range = Settings3.defaultRange;
		}
		return range;
	}

	public static String[] getScriptArgs()
	{
		// Returns the argument array that loadConfig put into the primary node, or null when no
		// primary part was ever configured.
		if (Settings3.primaryConfig == null)
		{
			return null;
		}
		return (String[]) Settings3.primaryConfig.get(STRINGS[366]);
	}

	public static int getScriptLevel()
	{
		if (Settings3.primaryConfig == null)
		{
			// 18 equals DEFAULT_LEVEL. A stored level must be a String holding an integer;
			// otherwise the cast or parseInt throws.
			return 18;
		}
		if (Settings3.primaryConfig.has(STRINGS[307]))
		{
			return Integer.parseInt((String) Settings3.primaryConfig.get(STRINGS[307]));
		}
		return 18;
	}

	public static boolean isScriptEnabled()
	{
		// Default to true
		boolean ret = true;
		// Only a value equal to STRINGS[131], ignoring case, disables the primary group. Without a
		// node or the tested entry, the default true stands.
		if (Settings3.primaryConfig != null)
		{
			if (Settings3.primaryConfig.has(STRINGS[253]))
			{
				String value = (String) Settings3.primaryConfig.get(STRINGS[320]);
				if (value.equalsIgnoreCase(STRINGS[131]))
				{
					ret = false;
				}
			}
		}
		return ret;
	}

	public static String getScriptName()
	{
		if (Settings3.primaryConfig == null)
		{
			return null;
		}
		// Null when no primary node exists. Otherwise the stored value must be a String, or the
		// cast throws.
		return (String) Settings3.primaryConfig.get(STRINGS[50]);
	}

	public static ArrayList<Anchor> getScriptList()
	{
		if (Settings3.primaryConfig == null)
		{
			return null;
		}
		// Unchecked cast: the stored object must be the list that loadConfig put under this entry,
		// or a ClassCastException occurs at the caller's use.
		return (ArrayList<Anchor>) Settings3.primaryConfig.get(STRINGS[77]);
	}

	public static Anchor getScriptNode()
	{
		if (Settings3.primaryConfig == null)
		{
			return null;
		}
		// Returns the node parsed by ConfigParser.parseNode during loadConfig, or null when there
		// is no primary node.
		return (Anchor) Settings3.primaryConfig.get(STRINGS[330]);
	}

	public static String[] getSecondaryArgs()
	{
		if (Settings3.secondaryConfig == null)
		{
			return null;
		}
		// The secondary getters mirror the primary ones on secondaryConfig; when that node was
		// never created, each gives null, 18 or true.
		return (String[]) Settings3.secondaryConfig.get(STRINGS[366]);
	}

	public static int getSecondaryLevel()
	{
		if (Settings3.secondaryConfig == null)
		{
			return 18;
		}
		if (Settings3.secondaryConfig.has(STRINGS[175]))
		{
			// Presence is tested with one table entry and the value read with another. The value
			// read must be a String holding an integer.
			return Integer.parseInt((String) Settings3.secondaryConfig.get(STRINGS[307]));
		}
		return 18;
	}

	public static boolean isSecondaryEnabled()
	{
		// Default to true
		boolean ret = true;
		if (Settings3.secondaryConfig != null)
		{
			if (Settings3.secondaryConfig.has(STRINGS[320]))
			{
				String value = (String) Settings3.secondaryConfig.get(STRINGS[320]);
				// Here the disabling value is STRINGS[205], compared ignoring case; the same rule
				// applies to the tertiary and quaternary groups.
				if (value.equalsIgnoreCase(STRINGS[205]))
				{
					ret = false;
				}
			}
		}
		return ret;
	}

	public static String getSecondaryName()
	{
		if (Settings3.secondaryConfig == null)
		{
			return null;
		}
		return (String) Settings3.secondaryConfig.get(STRINGS[206]);
	}

	public static ArrayList<Anchor> getSecondaryList()
	{
		if (Settings3.secondaryConfig == null)
		{
			return null;
		}
		return (ArrayList<Anchor>) Settings3.secondaryConfig.get(STRINGS[77]);
	}

	public static Anchor getSecondaryNode()
	{
		if (Settings3.secondaryConfig == null)
		{
			return null;
		}
		// Returns the secondary node's object under STRINGS[269] as an Anchor, or null without a
		// node.
		return (Anchor) Settings3.secondaryConfig.get(STRINGS[269]);
	}

	public static String[] getQuaternaryArgs()
	{
		if (Settings3.quaternaryConfig == null)
		{
			return null;
		}
		// The quaternary getters follow the same pattern on quaternaryConfig, with the same
		// defaults when the node is missing.
		return (String[]) Settings3.quaternaryConfig.get(STRINGS[366]);
	}

	public static int getQuaternaryLevel()
	{
		if (Settings3.quaternaryConfig == null)
		{
			return 18;
		}
		if (Settings3.quaternaryConfig.has(STRINGS[307]))
		{
			return Integer.parseInt((String) Settings3.quaternaryConfig.get(STRINGS[307]));
		}
		return 18;
	}

	public static boolean isQuaternaryEnabled()
	{
		// Default to true
		boolean ret = true;
		if (Settings3.quaternaryConfig != null)
		{
			if (Settings3.quaternaryConfig.has(STRINGS[320]))
			{
				String value = (String) Settings3.quaternaryConfig.get(STRINGS[320]);
				if (value.equalsIgnoreCase(STRINGS[205]))
				{
					ret = false;
				}
			}
		}
		return ret;
	}

	public static String getQuaternaryName()
	{
		if (Settings3.quaternaryConfig == null)
		{
			return null;
		}
		return (String) Settings3.quaternaryConfig.get(STRINGS[50]);
	}

	public static ArrayList<Anchor> getQuaternaryList()
	{
		if (Settings3.quaternaryConfig == null)
		{
			return null;
		}
		return (ArrayList<Anchor>) Settings3.quaternaryConfig.get(STRINGS[77]);
	}

	public static Anchor getQuaternaryNode()
	{
		if (Settings3.quaternaryConfig == null)
		{
			return null;
		}
		return (Anchor) Settings3.quaternaryConfig.get(STRINGS[330]);
	}

	public static String[] getTertiaryArgs()
	{
		if (Settings3.tertiaryConfig == null)
		{
			return null;
		}
		// The tertiary getters read tertiaryConfig. The arguments come from STRINGS[202] and the
		// list from STRINGS[301].
		return (String[]) Settings3.tertiaryConfig.get(STRINGS[202]);
	}

	public static int getTertiaryLevel()
	{
		if (Settings3.tertiaryConfig == null)
		{
			return 18;
		}
		if (Settings3.tertiaryConfig.has(STRINGS[307]))
		{
			return Integer.parseInt((String) Settings3.tertiaryConfig.get(STRINGS[307]));
		}
		return 18;
	}

	public static boolean isTertiaryEnabled()
	{
		// Default to true
		boolean ret = true;
		if (Settings3.tertiaryConfig != null)
		{
			if (Settings3.tertiaryConfig.has(STRINGS[320]))
			{
				String value = (String) Settings3.tertiaryConfig.get(STRINGS[320]);
				if (value.equalsIgnoreCase(STRINGS[205]))
				{
					ret = false;
				}
			}
		}
		return ret;
	}

	public static String getTertiaryName()
	{
		if (Settings3.tertiaryConfig == null)
		{
			return null;
		}
		return (String) Settings3.tertiaryConfig.get(STRINGS[50]);
	}

	public static ArrayList<Anchor> getTertiaryList()
	{
		if (Settings3.tertiaryConfig == null)
		{
			return null;
		}
		return (ArrayList<Anchor>) Settings3.tertiaryConfig.get(STRINGS[301]);
	}

	public static Anchor getTertiaryNode()
	{
		if (Settings3.tertiaryConfig == null)
		{
			return null;
		}
		return (Anchor) Settings3.tertiaryConfig.get(STRINGS[330]);
	}

	// ############ Form data and tailored formatting

	public static String formatTiltA()
	{
		// Same three-decimal rounding as formatAngle: the default of one degree in radians gives
		// 1.0.
		double deg = Settings3.tiltRadA * 180.0 / Math.PI;
		String degRes = String.valueOf(1000L * Math.round(deg * MILLI_FACTOR) / MILLI_FACTOR / MILLI_FACTOR) + "";
		return degRes;
	}

	public static String formatRangeFor(final String tag, final String kStroke)
	{
		// A null range from rangeFor, returned for an unmatched tag, formats as the empty string.
		return Settings3.formatRange(Settings3.rangeFor(tag, kStroke));
	}

	public static String formatRangeOf(final String keyString)
	{
		return Settings3.formatRange(Settings3.rangeOf(keyString));
	}

	public static String formatRange(final Range ra)
	{
		String seedP = StationName.getSharedKey();
		String out = "";
		// A null range gives the empty string.
		if (ra == null)
		{
			return out;
		}
		// Bounds are written in thousandths
		if (ra.x == -ra.y)
		{
			// A range exactly symmetric about zero writes its magnitude once, in thousandths,
			// between two table strings: -0.05 to 0.05 gives round(50) = 50, then 50000 / 1000 =
			// 50, so 50. The equality is exact, so -0.05 to 0.0500001 takes the two-bound form
			// below.
			String preS = String.valueOf((int) (1000L * Math.round(Math.abs(ra.x) * MILLI_FACTOR) / 1000.0F));
			out = STRINGS[84] + preS + STRINGS[360];
			// When the shared key is non-null, the code continues and the two-bound text below
			// replaces the symmetric one.
			if (seedP == null)
			{
				return out;
			}
		}
		// Each bound is rounded to thousandths and cast to int: -0.02 to 0.03 gives -20 and 30,
		// joined by one table string and followed by another.
		String s1 = String.valueOf((int) (1000L * Math.round(ra.x * MILLI_FACTOR) / 1000.0F));
		String s2 = String.valueOf((int) (1000L * Math.round(ra.y * MILLI_FACTOR) / 1000.0F));
		out = s1 + STRINGS[25] + s2 + STRINGS[360];
		return out;
	}

	public static String formatSpanA()
	{
		return Settings3.formatNumber(Settings3.spanA);
	}

	public static String formatBoundsB()
	{
		return Settings3.formatNumber(Settings3.boundsB);
	}

	public static String formatBoundsC()
	{
		return Settings3.formatNumber(Settings3.boundsC);
	}

	/**
	 * The span is first mapped to a scale through the scale table, so an empty table throws here
	 * too.
	 */
	public static String formatSymmetric(final double span)
	{
		return Settings3.formatRange(Settings3.symmetricRange(span));
	}

	public static String formatBoundsD()
	{
		return Settings3.formatNumber(Settings3.boundsD);
	}

	/**
	 * ag must not be null; its value is formatted like any other number.
	 */
	public static String formatItemRange(final ModelItem ag)
	{
		return Settings3.formatNumber(ag.getValue());
	}

	public static String formatEpsilonB()
	{
		return Settings3.formatNumber(Settings3.epsilonB);
	}

	public static String formatBoundsE()
	{
		return Settings3.formatNumber(Settings3.boundsE);
	}

	/** Writes the value in thousandths; empty for infinite values. */
	public static String formatNumber(final double value)
	{
		String out = "";
		// Both infinities give the empty string. NaN is not excluded: Math.round(NaN) is 0, so it
		// formats as 0. For example, 0.005 gives round(5.0) = 5, 5000 / 1000.0 = 5.0, then 5 plus
		// the suffix.
		if ((value != Double.POSITIVE_INFINITY) && (value != Double.NEGATIVE_INFINITY))
		{
			String prefix = "";
			String aS = String.valueOf((int) (1000L * Math.round(value * MILLI_FACTOR) / MILLI_FACTOR));
			out = aS + STRINGS[160];
		}
		return out;
	}

	public static String formatTiltB()
	{
		// Converts tiltRadB back to degrees with the same rounding as formatTiltA.
		double deg = Settings3.tiltRadB * 180.0 / Math.PI;
		String degRes = String.valueOf(1000L * Math.round(deg * MILLI_FACTOR) / MILLI_FACTOR / MILLI_FACTOR) + "";
		return degRes;
	}

	public static String[] getArrayByKey(final String rolePath)
	{
		String FIELD_NAME = rolePath;
		// rolePath is compared with equals, so a null argument throws NullPointerException.
		// Anything other than the two tested entries selects the primary group, so the quaternary
		// group cannot be reached through these selectors.
		if (rolePath.equals(STRINGS[214]))
		{
			return Settings3.getSecondaryArgs();
		}
		if (rolePath.equals(STRINGS[262]))
		{
			return Settings3.getTertiaryArgs();
		}
		return Settings3.getScriptArgs();
	}

	public static boolean isEnabledByKey(final String rolePath)
	{
		String FIELD_NAME = rolePath;
		// Secondary when rolePath equals STRINGS[108], tertiary for STRINGS[262], and primary
		// otherwise.
		if (rolePath.equals(STRINGS[108]))
		{
			return Settings3.isSecondaryEnabled();
		}
		if (rolePath.equals(STRINGS[262]))
		{
			return Settings3.isTertiaryEnabled();
		}
		return Settings3.isScriptEnabled();
	}

	public static int getLevelByKey(final String rolePath)
	{
		String FIELD_NAME = rolePath;
		// Secondary when rolePath equals STRINGS[199], tertiary for STRINGS[67], and primary
		// otherwise.
		if (rolePath.equals(STRINGS[199]))
		{
			return Settings3.getSecondaryLevel();
		}
		if (rolePath.equals(STRINGS[67]))
		{
			return Settings3.getTertiaryLevel();
		}
		return Settings3.getScriptLevel();
	}

	public static String getNameByKey(final String rolePath)
	{
		String FIELD_NAME = rolePath;
		// Uses the same selection as getArrayByKey.
		if (rolePath.equals(STRINGS[214]))
		{
			return Settings3.getSecondaryName();
		}
		if (rolePath.equals(STRINGS[262]))
		{
			return Settings3.getTertiaryName();
		}
		return Settings3.getScriptName();
	}

	public static ArrayList<Anchor> getListByKey(final String rolePath)
	{
		String FIELD_NAME = rolePath;
		// Uses the same selection as getArrayByKey and returns that group's parsed list.
		if (rolePath.equals(STRINGS[214]))
		{
			return Settings3.getSecondaryList();
		}
		if (rolePath.equals(STRINGS[262]))
		{
			return Settings3.getTertiaryList();
		}
		return Settings3.getScriptList();
	}

	public static Anchor getNodeByKey(final String rolePath)
	{
		String FIELD_NAME = rolePath;
		// Uses the same selection as getArrayByKey and returns that group's parsed node.
		if (rolePath.equals(STRINGS[214]))
		{
			return Settings3.getSecondaryNode();
		}
		if (rolePath.equals(STRINGS[262]))
		{
			return Settings3.getTertiaryNode();
		}
		return Settings3.getScriptNode();
	}

	public static String getValueByKey(final String rolePath)
	{
		String FIELD_NAME = rolePath;
		// Reads straight from the current config rather than from a group node. The stored value
		// must be a String, or the cast throws.
		if (rolePath.equals(STRINGS[214]))
		{
			return (String) Settings3.config.get(STRINGS[69]);
		}
		if (rolePath.equals(STRINGS[262]))
		{
			return (String) Settings3.config.get(STRINGS[129]);
		}
		return (String) Settings3.config.get(STRINGS[237]);
	}

	// ############ String table

	/** Decodes both blobs into the string table. */
	private static String[] decodeStrings()
	{
		// The table has 377 slots. The first blob fills entries from 0, and the second continues
		// at the count the first returns. Together they must yield exactly 377 chunks: more
		// overflow the array, and fewer leave null entries.
		String[] table = new String[377];
		int count = decodeBlob(table, 0, "", '\u0017', 35);
		decodeBlob(table, count, "", '!', 71);
		return table;
	}

	/**
	 * Decodes the chunks of one blob. The first chunk length is given, every
	 * further chunk is preceded by a character holding its length.
	 *
	 * @return The number of table entries filled so far.
	 */
	private static int decodeBlob(final String[] table, int count, final String blob, int chunkLength, final int key)
	{
		int length = blob.length();
		// position starts at -1, so the first increment lands on 0, and each later increment steps
		// past the length character just read. With chunkLength 3 and an 8-character blob,
		// characters 0 to 2 form a chunk and character 3 gives the next length, say 4. Characters
		// 4 to 7 then form a chunk, and position 8 ends the loop.
		int position = -1;
		while (true)
		{
			position++;
			table[count++] = decodeChunk(blob.substring(position, position + chunkLength), key);
			position += chunkLength;
			if (position >= length)
			{
				return count;
			}
			// The character's code is the next chunk's length. A length running past the end makes
			// substring throw StringIndexOutOfBoundsException.
			chunkLength = blob.charAt(position);
		}
	}

	/** XORs every character with the key mixed with a repeating pattern. */
	private static String decodeChunk(final String chunk, final int key)
	{
		// The do-while touches chars[0] before testing the length, so a chunk needs at least one
		// character.
		char[] chars = chunk.toCharArray();
		int index = 0;
		do
		{
			int mask;
			// The mask repeats with period seven by character index. XOR with key and the mask
			// flips the same bits at the same position, so applying it twice restores a character.
			switch (index % 7)
			{
			case 0:
				mask = 4;
				break;
			case 1:
				mask = 14;
				break;
			case 2:
				mask = 89;
				break;
			case 3:
				mask = 1;
				break;
			case 4:
				mask = 87;
				break;
			case 5:
				mask = 106;
				break;
			default:
				mask = 87;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		}
		while (index < chars.length);
		// Interning makes each entry the canonical instance, which the == tag comparison in
		// rangeFor depends on.
		return new String(chars).intern();
	}
}
