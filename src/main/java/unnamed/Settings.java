/*
 * Keeps the program's tunable values as static fields: the static block gives them defaults,
 * loadSettings overwrites those whose keys appear in a key/value store, and load reads that store
 * from the scene settings file before it takes the inspection tools' options. Lookups built from
 * the store answer queries such as lookupByThreshold, getRange and getTokensForKind. These lookups
 * are a sorted threshold table, a filter map, zone, range and value maps, and four per-kind option
 * sets. Format helpers turn lengths and angles into text. A partner index over the items of groups
 * is rebuilt lazily by findPartner after markIndexDirty, and each instance tracks one constraint
 * edit and notifies its listeners.
 */
package unnamed;

import geometry.AngleRange;
import geometry.Point3d;
import org.jogamp.vecmath.Color3f;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Settings {
    /**
     * Compile-time constants: unlike the mutable fields around them, loadSettings never assigns
     * these, so changing one means changing the code.
     */
    public static final double markIndexDirtyConst = 0.03D;
    public static final double minGapConst = 0.01D;
    public static final double edgeMarginConst = 0.05D;
    public static final double sideMarginConst = 0.05D;
    public static final double unitScaleConst = 1.0D;
    /**
     * Movement and rotation limits; the static block gives 0.03, 0.01, 0.05, 1.0 and 0.05.
     * loadSettings replaces dxLimit, dyLimit, dzLimit and rotLimit when their keys are present,
     * but has no key for rollLimit, so that one keeps its default.
     */
    public static double dxLimit;
    public static double dyLimit;
    public static double dzLimit;
    public static double rotLimit;
    public static double rollLimit;
    public static final double baseScaleConst = 1.0D;
    /**
     * Starts at 0.5 from the static block; loadSettings replaces it when its key is present, and
     * the stored value must be a Double or the cast there fails.
     */
    public static double zoomFactor;
    public static final double maxDistanceConst = 20.0D;
    public static final boolean useCacheConst = true;
    public static final int retryCountConst = 3;
    public static final double timeoutMsConst = 1000.0D;
    /**
     * The degrees-to-radians factor π/180: 90 × 0.0174533 ≈ 1.5708. The static block's
     * cosThresholdConst and the default baseAngle are built from the same number.
     */
    public static final double degToRadConst = 0.017453292519943295D;
    public static final double snapToleranceConst = 0.05D;
    /**
     * Set once in the static block to cos(1°) ≈ 0.99985; a cosine at or above it belongs to an
     * angle of at most one degree.
     */
    public static final double cosThresholdConst;
    /**
     * Null until the first loadSettings call, which rebuilds it from tickStep each time it runs;
     * code that reads it before settings are loaded gets null.
     */
    public static TickSteps tickSteps;
    /**
     * Text constants filled in the static block, each from the entry of the decoded string table
     * whose index its name carries (TEXT_83 from entry 83, and so on); they are fixed after class
     * initialisation.
     */
    public static final String TEXT_97;
    public static final String TEXT_55;
    public static final String TEXT_171;
    public static final String TEXT_225;
    public static final String TEXT_231;
    public static final String TEXT_280;
    public static final String TEXT_343;
    public static final String TEXT_300;
    public static final String TEXT_211;
    public static final String TEXT_114;
    public static final String TEXT_24;
    public static final String TEXT_11;
    public static final String TEXT_148;
    public static final String TEXT_239;
    public static final String TEXT_272;
    public static final String TEXT_199;
    public static final String TEXT_210;
    public static final String TEXT_83;
    public static final String TEXT_327;
    public static final String TEXT_378;
    public static final String TEXT_321;
    public static final String TEXT_291;
    public static final String TEXT_141;
    public static final String TEXT_363;
    public static final String TEXT_34;
    public static final String TEXT_88;
    public static final String TEXT_167;
    public static final String TEXT_4;
    public static final String TEXT_249;
    public static final String TEXT_240;
    public static final String TEXT_163;
    public static final String TEXT_309;
    public static final String TEXT_375;
    public static final String TEXT_279;
    public static final String TEXT_373;
    /**
     * Two parallel lists that loadSettings fills together: thresholdValues holds ascending limits
     * and thresholds the value returned for the limit at the same index. Both start empty, so
     * lookupByThreshold needs a load that adds at least one entry.
     */
    public static List<Double> thresholds;
    public static List<Double> thresholdValues;
    /**
     * Spreads along x and y, default 0.01 each, replaced by loadSettings when their keys are
     * present; flagDefault has no key there and stays true.
     */
    public static double xSpread;
    public static double ySpread;
    public static boolean flagDefault;
    public static final String TEXT_186;
    public static final String TEXT_151;
    public static final String TEXT_222;
    public static final String TEXT_304;
    public static final String TEXT_44;
    public static final String TEXT_364;
    public static final String TEXT_336;
    public static final String TEXT_345;
    public static final String TEXT_347;
    public static final String TEXT_278;
    public static final String TEXT_371;
    public static final String TEXT_187;
    public static final String TEXT_267;
    public static final String TEXT_161;
    public static final String TEXT_313;
    public static final String TEXT_15;
    public static final String TEXT_72;
    public static final String TEXT_108;
    public static final String TEXT_123;
    public static final String TEXT_42;
    /**
     * Equals the literal 18 that the per-kind limit getters return when no limit option is loaded;
     * they do not read this field, so changing it alone changes none of their results.
     */
    public static final int defaultLimitConst = 18;
    public static final String TEXT_61;
    public static final String TEXT_101;
    public static final String TEXT_126;
    public static final String TEXT_73;
    public static final String TEXT_235;
    public static final String TEXT_203;
    public static final String TEXT_19;
    public static final String TEXT_2;
    public static final String TEXT_53;
    /**
     * Absolute cosines, not angles: loadSettings turns a degree option into |cos(deg × π/180)|.
     * The defaults come from 0.8726646 rad (50°, cosine ≈ 0.643) for the first two and 0.3490659
     * rad (20°, cosine ≈ 0.940) for the third.
     */
    public static double angleCos1;
    public static double angleCos2;
    public static double angleCos3;
    /**
     * Defaults 5.0, 10.0, 8192 and false; loadSettings replaces each when its key is present,
     * casting to Double, Integer or Boolean, so a value stored with another type throws
     * ClassCastException.
     */
    public static double nearLimit;
    public static double farLimit;
    public static int bufferSize;
    public static boolean strictMode;
    /**
     * Four parallel sets of switches, counts, ratios and maxima with defaults true, 1, 0.65 and 5.
     * loadSettings reads the switches through getBoolean with true as the fallback, and the rest
     * through casts.
     */
    public static boolean enabled1;
    public static boolean enabled2;
    public static boolean enabled3;
    public static boolean enabled4;
    public static int count1;
    public static int count2;
    public static int count3;
    public static int count4;
    public static double ratio1;
    public static double ratio2;
    public static double ratio3;
    public static double ratio4;
    public static int maximum1;
    public static int maximum2;
    public static int maximum3;
    public static int maximum4;
    /**
     * Null means no filtering at all: isAllowed then lets every value pass. Once loadSettings
     * finds the filter option it replaces the map with a fresh one, and from then on a key without
     * a list rejects its values.
     */
    public static Map<String, List<String>> filterMap;
    /**
     * Zone bounds by lower-case key, cleared and refilled by loadSettings. getRange looks up here
     * and falls back to ±defaultSpan for keys that are absent.
     */
    public static Map<String, Bounds2> zoneMap;
    /**
     * Allowed ranges by lower-case key, cleared and refilled by loadSettings; getRangeOrDefault
     * falls back to defaultRange for keys that are absent.
     */
    public static Map<String, AngleRange> rangeMap;
    /**
     * Angles in radians by lower-case key: loadSettings converts the degree values it parses with
     * Math.toRadians before storing them.
     */
    public static Map<String, Double> valueMap;
    /**
     * Position and size tolerances, both 0.01 by default; formatSizeTolerance writes the second
     * one as text.
     */
    public static double positionTolerance;
    public static double sizeTolerance;
    /**
     * Half-width of the range getRange builds when a zone key is unknown: with 0.02 the caller
     * gets a new range from -0.02 to 0.02.
     */
    private static double defaultSpan;
    /**
     * A single shared object: getRangeOrDefault hands it out, and loadSettings either changes its
     * x and y in place or replaces it. A holder of the old object sees in-place changes but not a
     * replacement.
     */
    private static AngleRange defaultRange;
    /**
     * Margin and four paddings, defaults 0.05 and 0.02; loadSettings replaces each through a
     * Double cast when its key is present.
     */
    public static double margin;
    public static double padding1;
    public static double padding2;
    public static double padding3;
    public static double padding4;
    /**
     * Twenty-five scale factors with defaults between 0.8 and 2.5; loadSettings replaces each from
     * its own key, casting to Double.
     */
    public static double scaleFactor1;
    public static double scaleFactor2;
    public static double scaleFactor3;
    public static double scaleFactor4;
    public static double scaleFactor5;
    public static double scaleFactor6;
    public static double scaleFactor7;
    public static double scaleFactor8;
    public static double scaleFactor9;
    public static double scaleFactor10;
    public static double scaleFactor11;
    public static double scaleFactor12;
    public static double scaleFactor13;
    public static double scaleFactor14;
    public static double scaleFactor15;
    public static double scaleFactor16;
    public static double scaleFactor17;
    public static double scaleFactor18;
    public static double scaleFactor19;
    public static double scaleFactor20;
    public static double scaleFactor21;
    public static double scaleFactor22;
    public static double scaleFactor23;
    public static double scaleFactor24;
    public static double scaleFactor25;
    /**
     * In radians. loadSettings sets it from a degree option (× π/180), or from a value-map line
     * whose key matches its reserved name; lookupAngle returns it for unknown or null keys.
     */
    public static double defaultAngle;
    /**
     * In radians, default π/180, which is one degree; formatCurrentAngle turns it back to degrees,
     * so the default is shown as 1.0.
     */
    public static double baseAngle;
    /**
     * Step sizes and grid: stepSize 0.05, fineStep 0.005, angleStep in radians, gridSize 0.01 and
     * tickStep 0.001. snap uses gridSize, and loadSettings builds tickSteps from tickStep.
     */
    public static double stepSize;
    public static double fineStep;
    public static double angleStep;
    public static double gridSize;
    public static double tickStep;
    /**
     * Has no key in loadSettings, so it stays 100 unless code assigns it directly.
     */
    public static int maxSteps;
    /**
     * Defaults come from entries of the decoded string table; only text1 has a key in
     * loadSettings, and the others keep their table text.
     */
    public static String text1;
    public static String text2;
    public static String text3;
    public static String text4;
    public static String text5;
    public static String text6;
    /**
     * repeatCount is cast from Integer and autoAdjust from Boolean when loadSettings finds their
     * keys.
     */
    public static int repeatCount;
    public static boolean autoAdjust;
    public static double minOffset;
    /**
     * loadSettings reads limitEnabled through getBoolean with false as the fallback, and the
     * bounds through getDouble with their current values as the fallback, so a missing value keeps
     * the old bound.
     */
    public static boolean limitEnabled;
    public static double lowerBound;
    public static double upperBound;
    public static double offsetStep;
    public static double smallOffset;
    /**
     * Count and delta settings (60, 0.1, 4.0, 0.5); each is replaced by loadSettings through a
     * cast when its key is present.
     */
    public static int intervalCount;
    public static double deltaStep;
    public static double deltaLimit;
    public static double deltaRatio;
    /**
     * Two retry/delay pairs, both 5 and 2 by default, each replaced through an Integer cast.
     */
    public static int retries1;
    public static int delay1;
    public static int retries2;
    public static int delay2;
    /**
     * Spacing bounds, 0.05 and 0.1 by default; loadSettings replaces them independently, so
     * nothing keeps minSpacing at or below maxSpacing.
     */
    public static double minSpacing;
    public static double maxSpacing;
    /**
     * highlightColor starts as float RGB (0, 0.5, 0). loadSettings rebuilds it from a Color3f
     * option whose fallback is (0, 0.588, 0), and the Color float constructor rejects components
     * outside 0 to 1.
     */
    public static int highlightSize;
    public static Color highlightColor;
    /** Whether the views show how quad surfaces align to their base frames. */
    public static boolean showAlignment = true;

    /** Whether the views draw the items' decorations (frame markers and outlines). */
    public static boolean drawDecorations = true;

    /** How the labels of the items' properties look in the views: colours and fonts of names and icons. */
    public static Color propertyLabelColor = Color.BLACK;
    public static Font propertyLabelFont = new Font(Font.SANS_SERIF, Font.PLAIN, 11);
    public static Color propertyIconColor = Color.DARK_GRAY;
    public static Font propertyIconFont = new Font(Font.SANS_SERIF, Font.BOLD, 11);
    /** Whether the property labels of the items the user works with are highlighted. */
    public static boolean highlightProperties = true;
    /** Which parts the property labels show. */
    public static boolean propertyShowIcons = true;
    public static boolean propertyShowLabels = true;
    public static boolean propertyShowValues = true;
    /** How far a quad's dimensions may be from its imported ones, in metres. */
    public static double dimensionTolerance = 0.01;
    /** The margin kept free at the edges of a quad's texture, in metres. */
    public static double edgeMargin = 0.05;
    /** The margin and the overlap of the texture of a paired quad, in metres. */
    public static double pairedMargin = 0.02;
    public static double pairedOverlap = 0.0;
    /** Every how many pixels a texture image is sampled when it is projected. */
    public static int textureSampling = 4;
    /** The texture layout and lighting of single quads and of paired quads. */
    public static double defaultScaleU = 1.0;
    public static double defaultScaleV = 1.0;
    public static double defaultOffsetU = 0.0;
    public static double defaultOffsetV = 0.0;
    public static boolean defaultShadows = true;
    public static boolean defaultShading = true;
    public static float defaultGlossiness = 0.2F;
    public static float defaultTransparency = 0.0F;
    public static double pairedScaleU = 1.0;
    public static double pairedScaleV = 1.0;
    public static double pairedOffsetU = 0.0;
    public static double pairedOffsetV = 0.0;
    public static boolean pairedShadows = true;
    public static boolean pairedShading = true;
    public static float pairedGlossiness = 0.2F;
    public static float pairedTransparency = 0.0F;
    /** Whether the views show the items' construction: the solids and frames they are built on. */
    public static boolean showConstruction = true;
    /** Whether the tool toggle of the view toolbars switches the program's optional tool (see {@link App2#toggleTool()}). */
    public static boolean autoRun = true;
    /** Whether the view toolbars offer the preview of the document views (see {@link AppController2#togglePreview()}). */
    public static boolean chatVisible = true;
    /** The part of the gap to its partner that a paired item keeps when it snaps, and the most it keeps, in metres. */
    public static double snapFactor = 0.5;
    public static double maxSnapDistance = 0.05;
    /** How far beyond an item's outline its image is searched when the item is fitted to it, in metres. */
    public static double fitMargin = 0.05;
    /** The least brightness (0 to 1) of an image pixel that shows the item (see {@link ImageSampler}). */
    public static double fitThreshold = 0.5;
    /** How the items are drawn in an export of drawings (see {@link Block}): colours, decimals, font size and parts. */
    public static Color exportLineColor = Color.BLACK;
    public static Color exportFillColor = Color.WHITE;
    public static int exportPrecision = 3;
    public static int exportFontSize = 10;
    public static boolean exportImages = true;
    public static boolean exportNotes = true;
    public static boolean exportLabels = true;
    public static boolean exportDimensions = true;
    /**
     * Per kind, a names array and an option store; the stores are created lazily by loadSettings
     * and never reset there, so a second load adds to the options of the first.
     */
    public static String[] primaryNames;
    public static ActionLogger primaryConfig;
    public static String[] quaternaryNames;
    public static ActionLogger quaternaryConfig;
    public static String[] secondaryNames;
    public static ActionLogger secondaryConfig;
    public static String[] tertiaryNames;
    public static ActionLogger tertiaryConfig;
    /**
     * visible and snapEnabled start true, and snapDistance 0.002; when its key is present
     * snapEnabled is read with false as the fallback.
     */
    public static boolean visible;
    public static boolean snapEnabled;
    public static double snapDistance;
    /**
     * The store last given to loadSettings; it starts empty so that the table option getters and
     * load can read it before any load. load and getConfigValueForKind read it after loadSettings.
     */
    public static ActionLogger config;
    /**
     * Filled by loadSettings from the label option and then copied into Item's static fields; null
     * until then.
     */
    public static String[] labelNames;
    public static final String TEXT_311;
    public static final String TEXT_49;
    public static final String TEXT_365;
    public static final String TEXT_133;
    /**
     * Parallel to labelNames: entry i is the alias of name i, or a fixed table string when the
     * line gives none.
     */
    public static String[] labelAliases;
    /**
     * overlayEnabled may be replaced by a Boolean option and traceEnabled by getBoolean with false
     * as the fallback; debugMode comes from the DebugMode feature flag at class load.
     */
    public static boolean overlayEnabled;
    public static boolean debugMode;
    public static boolean traceEnabled;
    /**
     * The models whose items the partner index covers; after items or their partner properties
     * change, call markIndexDirty so that the next findPartner rebuilds the index.
     */
    public static List<ClickModel> groups;
    /**
     * Partner key to a two-slot array of the items that share it; it is rebuilt wholesale by
     * rebuildIndex and read by findPartner.
     */
    private static Map<String, Item[]> nodeIndex;
    /**
     * Starts true so that the first findPartner call builds the index; it turns false only when
     * rebuildIndex finishes the whole pass over groups.
     */
    private static boolean indexDirty;

    /**
     * The decoded string table; every key and marker in this class is an index into it, so
     * reordering entries would change what every lookup reads.
     */
    private static final String[] encodedStrings;

    static {
        // Sized 379 to cover the highest index the class reads, 378.
        String[] decoded = new String[379];
        int count = 0;
        String data = "";
        int length = data.length();
        // The first chunk's length is fixed here; each later length is read from the character
        // that follows the previous chunk.
        int chunkLength = 20;
        int key = 122;
        boolean lastBlock = false;
        int position = -1;
        // two blocks of length-prefixed chunks, each chunk XOR-ed with the block key and a seven-step mask
        while (true) {
            position++;
            // position was advanced past the length character at the top of the loop, so the chunk
            // starts just after it.
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with period seven over the chunk's characters: index 0 gets the
                // first mask, index 7 the first again, and so on.
                switch (index % 7) {
                    case 0:
                        mask = 'H';
                        break;
                    case 1:
                        mask = '^';
                        break;
                    case 2:
                        mask = 'z';
                        break;
                    case 3:
                        mask = 'K';
                        break;
                    case 4:
                        mask = '\b';
                        break;
                    case 5:
                        mask = 'u';
                        break;
                    default:
                        mask = '\f';
                        break;
                }
                // XOR with key ^ mask is its own inverse, so applying the same key and mask again
                // restores the input.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes each entry the same object as any equal string literal; getRange
            // relies on this, because it compares strings with == and not with equals.
            decoded[count++] = new String(chars).intern();
            // Skip the chunk; if text remains, the character there is the next chunk's length, and
            // the top of the loop steps over it.
            position += chunkLength;
            if (position < length) {
                chunkLength = data.charAt(position);
                continue;
            }
            // The second block's end ends decoding; the first block's end switches to the second
            // block's data, chunk length 25 and key 38.
            if (lastBlock) {
                break;
            }
            data = "";
            length = data.length();
            chunkLength = 25;
            key = 38;
            position = -1;
            lastBlock = true;
        }
        // From here on lookups read the finished table; the constants below must be assigned after
        // this line, because they read it.
        encodedStrings = decoded;

        TEXT_83 = encodedStrings[83];
        TEXT_19 = encodedStrings[19];
        TEXT_61 = encodedStrings[61];
        TEXT_309 = encodedStrings[309];
        TEXT_364 = encodedStrings[364];
        TEXT_49 = encodedStrings[49];
        TEXT_336 = encodedStrings[336];
        TEXT_249 = encodedStrings[249];
        TEXT_141 = encodedStrings[141];
        TEXT_2 = encodedStrings[2];
        TEXT_363 = encodedStrings[363];
        TEXT_114 = encodedStrings[114];
        TEXT_55 = encodedStrings[55];
        TEXT_311 = encodedStrings[311];
        TEXT_321 = encodedStrings[321];
        TEXT_163 = encodedStrings[163];
        TEXT_171 = encodedStrings[171];
        TEXT_373 = encodedStrings[373];
        TEXT_267 = encodedStrings[267];
        TEXT_240 = encodedStrings[240];
        TEXT_371 = encodedStrings[371];
        TEXT_272 = encodedStrings[272];
        TEXT_347 = encodedStrings[347];
        TEXT_304 = encodedStrings[304];
        TEXT_24 = encodedStrings[24];
        TEXT_187 = encodedStrings[187];
        TEXT_280 = encodedStrings[280];
        TEXT_34 = encodedStrings[34];
        TEXT_375 = encodedStrings[375];
        TEXT_203 = encodedStrings[203];
        TEXT_199 = encodedStrings[199];
        TEXT_108 = encodedStrings[108];
        TEXT_378 = encodedStrings[378];
        TEXT_126 = encodedStrings[126];
        TEXT_11 = encodedStrings[11];
        TEXT_225 = encodedStrings[225];
        TEXT_343 = encodedStrings[343];
        TEXT_327 = encodedStrings[327];
        TEXT_291 = encodedStrings[291];
        TEXT_167 = encodedStrings[167];
        TEXT_44 = encodedStrings[44];
        TEXT_345 = encodedStrings[345];
        TEXT_72 = encodedStrings[72];
        TEXT_210 = encodedStrings[210];
        TEXT_151 = encodedStrings[151];
        TEXT_97 = encodedStrings[97];
        TEXT_4 = encodedStrings[4];
        TEXT_239 = encodedStrings[239];
        TEXT_161 = encodedStrings[161];
        TEXT_133 = encodedStrings[133];
        TEXT_211 = encodedStrings[211];
        TEXT_123 = encodedStrings[123];
        TEXT_101 = encodedStrings[101];
        TEXT_279 = encodedStrings[279];
        TEXT_53 = encodedStrings[53];
        TEXT_235 = encodedStrings[235];
        TEXT_313 = encodedStrings[313];
        TEXT_300 = encodedStrings[300];
        TEXT_365 = encodedStrings[365];
        TEXT_186 = encodedStrings[186];
        TEXT_278 = encodedStrings[278];
        TEXT_231 = encodedStrings[231];
        TEXT_88 = encodedStrings[88];
        TEXT_148 = encodedStrings[148];
        TEXT_222 = encodedStrings[222];
        TEXT_15 = encodedStrings[15];
        TEXT_42 = encodedStrings[42];
        TEXT_73 = encodedStrings[73];

        // Defaults of the mutable settings; loadSettings overwrites only those whose keys it
        // finds, so every other field keeps the value given here.
        dxLimit = 0.03D;
        dyLimit = 0.01D;
        dzLimit = 0.05D;
        rotLimit = 1.0D;
        rollLimit = 0.05D;
        zoomFactor = 0.5D;
        // cos(1°) ≈ 0.99985; this is the only assignment of the final field.
        cosThresholdConst = Math.cos(0.017453292519943295D);
        thresholds = new ArrayList<>();
        thresholdValues = new ArrayList<>();
        xSpread = 0.01D;
        ySpread = 0.01D;
        flagDefault = true;
        angleCos1 = Math.abs(Math.cos(0.8726646259971648D));
        angleCos2 = Math.abs(Math.cos(0.8726646259971648D));
        angleCos3 = Math.abs(Math.cos(0.3490658503988659D));
        nearLimit = 5.0D;
        farLimit = 10.0D;
        bufferSize = 8192;
        strictMode = false;
        enabled1 = true;
        enabled2 = true;
        enabled3 = true;
        enabled4 = true;
        count1 = 1;
        count2 = 1;
        count3 = 1;
        count4 = 1;
        ratio1 = 0.65D;
        ratio2 = 0.65D;
        ratio3 = 0.65D;
        ratio4 = 0.65D;
        maximum1 = 5;
        maximum2 = 5;
        maximum3 = 5;
        maximum4 = 5;
        filterMap = null;
        zoneMap = new HashMap<>();
        rangeMap = new HashMap<>();
        valueMap = new HashMap<>();
        positionTolerance = 0.01D;
        sizeTolerance = 0.01D;
        defaultSpan = 0.02D;
        // The static block creates this object once; the range option changes its bounds in place,
        // and a range-map line with the reserved key replaces it.
        defaultRange = new AngleRange(-0.05D, 0.05D);
        margin = 0.05D;
        padding1 = 0.02D;
        padding2 = 0.02D;
        padding3 = 0.02D;
        padding4 = 0.02D;
        scaleFactor1 = 1.5D;
        scaleFactor2 = 1.5D;
        scaleFactor3 = 0.8D;
        scaleFactor4 = 0.8D;
        scaleFactor5 = 1.5D;
        scaleFactor6 = 2.5D;
        scaleFactor7 = 0.8D;
        scaleFactor8 = 2.0D;
        scaleFactor9 = 1.5D;
        scaleFactor10 = 1.5D;
        scaleFactor11 = 0.8D;
        scaleFactor12 = 0.8D;
        scaleFactor13 = 1.5D;
        scaleFactor14 = 1.5D;
        scaleFactor15 = 1.5D;
        scaleFactor16 = 1.5D;
        scaleFactor17 = 1.5D;
        scaleFactor18 = 1.5D;
        scaleFactor19 = 1.5D;
        scaleFactor20 = 1.5D;
        scaleFactor21 = 2.0D;
        scaleFactor22 = 1.3D;
        scaleFactor23 = 0.8D;
        scaleFactor24 = 0.8D;
        scaleFactor25 = 1.0D;
        defaultAngle = 0.010000736613927507D;
        baseAngle = 0.017453292519943295D;
        stepSize = 0.05D;
        fineStep = 0.005D;
        angleStep = 0.010000736613927507D;
        gridSize = 0.01D;
        tickStep = 0.001D;
        maxSteps = 100;
        // Label defaults are taken from the table, so they can only be read after it has been
        // built above.
        text1 = encodedStrings[120];
        text2 = encodedStrings[94];
        text3 = encodedStrings[109];
        text4 = encodedStrings[104];
        text5 = encodedStrings[13];
        text6 = encodedStrings[142];
        repeatCount = 3;
        autoAdjust = true;
        minOffset = 0.003D;
        limitEnabled = false;
        lowerBound = 5.0D;
        upperBound = 20.0D;
        offsetStep = 0.1D;
        smallOffset = 0.015D;
        intervalCount = 60;
        deltaStep = 0.1D;
        deltaLimit = 4.0D;
        deltaRatio = 0.5D;
        retries1 = 5;
        delay1 = 2;
        retries2 = 5;
        delay2 = 2;
        minSpacing = 0.05D;
        maxSpacing = 0.1D;
        highlightSize = 100;
        highlightColor = new Color(0.0F, 0.5F, 0.0F);
        primaryNames = null;
        primaryConfig = null;
        quaternaryNames = null;
        quaternaryConfig = null;
        secondaryNames = null;
        secondaryConfig = null;
        tertiaryNames = null;
        tertiaryConfig = null;
        visible = true;
        snapEnabled = true;
        snapDistance = 0.002D;
        // An empty store, so that getters which read config work before any settings have been
        // loaded.
        config = new ActionLogger();
        labelNames = null;
        labelAliases = null;
        overlayEnabled = true;
        // Read once at class initialisation; a later change of the flag does not reach this field.
        debugMode = FeatureFlags.DebugMode.isEnabled();
        traceEnabled = false;
        groups = new ArrayList<>();
        nodeIndex = new HashMap<>();
        // Forces the first findPartner call to build the index.
        indexDirty = true;
    }

    /**
     * Scans the ascending limits and returns the threshold of the first limit at or above val;
     * past every limit it returns the last threshold. With limits [1.0, 5.0] and thresholds [0.01,
     * 0.03], val 0.5 gives 0.01, val 3 gives 0.03 and val 7 gives 0.03 as well. At least one entry
     * must be loaded, or thresholds.get(-1) throws.
     */
    public static double lookupByThreshold(double val) {
        int[] flags = Guard.getFlags();
        int idx = 0;
        Iterator<Double> iterator = thresholdValues.iterator();
        boolean skipCheck = flags == null;
        while (true) {
            if (!skipCheck && !iterator.hasNext()) {
                return thresholds.get(thresholds.size() - 1);
            }
            skipCheck = false;
            if (val <= iterator.next()) {
                return thresholds.get(idx);
            }
            idx++;
        }
    }

    /**
     * Mirrors the looked-up threshold around zero: if val maps to 0.02, the result is a new range
     * from -0.02 to 0.02.
     */
    public static AngleRange symmetricRange(double val) {
        double a = lookupByThreshold(val);
        return new AngleRange(-a, a);
    }

    /**
     * Removes every occurrence of two marker strings from the table, first one and then the other;
     * a null s throws NullPointerException.
     */
    public static String stripMarkers(String s) {
        return s.replace(encodedStrings[144], "").replace(encodedStrings[48], "");
    }

    /**
     * Each containsXFlag method tests s for one marker string from the table, case-sensitively; a
     * null s throws NullPointerException.
     */
    public static boolean containsFirstFlag(String s) {return s.contains(encodedStrings[233]);}

    public static boolean containsSecondFlag(String s) {return s.contains(encodedStrings[180]);}

    public static boolean containsThirdFlag(String s) {return s.contains(encodedStrings[303]);}

    public static boolean containsFourthFlag(String s) {return s.contains(encodedStrings[302]);}

    public static boolean containsFifthFlag(String s) {return s.contains(encodedStrings[107]);}

    public static boolean containsSixthFlag(String s) {return s.contains(encodedStrings[283]);}

    public static boolean containsSeventhFlag(String s) {return s.contains(encodedStrings[176]);}

    public static boolean containsEighthFlag(String s) {return s.contains(encodedStrings[306]);}

    /**
     * When no filter map is loaded every value passes. A key whose list is missing or empty
     * rejects everything; otherwise the value passes if it equals any list entry, ignoring case,
     * so "Wall" matches "wall".
     */
    private static boolean isAllowed(String filterKey, String value) {
        int[] flags = Guard.getFlags();
        if (filterMap == null) {
            return true;
        }
        List<String> allowed = filterMap.get(filterKey);
        if (ArrayUtils.isEmpty(allowed)) {
            return false;
        }
        Iterator<String> iterator = allowed.iterator();
        boolean skipCheck = flags == null;
        while (true) {
            if (!skipCheck && !iterator.hasNext()) {
                return false;
            }
            skipCheck = false;
            if (iterator.next().equalsIgnoreCase(value)) {
                return true;
            }
        }
    }

    /**
     * A null node is rejected before the filter is consulted; otherwise the node's category is
     * checked against the key's list.
     */
    public static boolean isNodeAllowed(String filterKey, Item node) {
        return node == null ? false : isAllowed(filterKey, node.getCategory());
    }

    /**
     * Null (not an empty list) when no filter map is loaded. Otherwise it returns the keys whose
     * lists contain sub exactly, case-sensitive unlike isAllowed, in HashMap order, which is
     * unspecified.
     */
    public static List<String> findKeysContaining(String sub) {
        int[] flags = Guard.getFlags();
        if (filterMap == null) {
            return null;
        }
        List<String> r = new ArrayList<>();
        Iterator<Map.Entry<String, List<String>>> iterator = filterMap.entrySet().iterator();
        boolean skipCheck = flags == null;
        while (true) {
            if (!skipCheck && !iterator.hasNext()) {
                return r;
            }
            skipCheck = false;
            Map.Entry<String, List<String>> e = iterator.next();
            String k = e.getKey();
            List<String> list = e.getValue();
            // A key with an empty list is skipped; contains is case-sensitive, so "wall" does not
            // match an entry "Wall".
            if (ArrayUtils.isEmpty(list) && flags != null || !list.contains(sub)) {
                continue;
            }
            r.add(k);
        }
    }

    /**
     * Only flags the index; the rebuild waits for the next findPartner or rebuildIndex call.
     */
    public static void markIndexDirty() {
        indexDirty = true;
    }

    /**
     * Rebuilds only when dirty. It clears the index, then groups every item of every model by a
     * partner key: the first item with a key fills slot 0 and the next fills slot 1. A third item
     * with the same key overwrites slot 1.
     */
    public static void rebuildIndex() {
        int[] flags = Guard.getFlags();
        if (!indexDirty) {
            return;
        }
        nodeIndex.clear();
        Iterator<ClickModel> iterator = groups.iterator();
        boolean skipCheck = flags == null;
        while (true) {
            if (!skipCheck && !iterator.hasNext()) {
                indexDirty = false;
                return;
            }
            skipCheck = false;
            ClickModel m = iterator.next();
            if (m == null && flags != null) {
                continue;
            }
            List<Item> list = m.getItems();
            if (ArrayUtils.isEmpty(list) && flags != null) {
                continue;
            }
            Iterator<Item> itemIterator = list.iterator();
            boolean skipInnerCheck = flags == null;
            while (true) {
                if (!skipInnerCheck && !itemIterator.hasNext()) {
                    break;
                }
                skipInnerCheck = false;
                Item br = itemIterator.next();
                // The partner key is the property under the first name; if that is absent, the
                // property under the second name is used, unless it equals the item's own id,
                // since an item does not pair with itself.
                String partner = (String) br.getProperty(encodedStrings[91]);
                if (partner == null) {
                    partner = (String) br.getProperty(encodedStrings[338]);
                    if (partner != null && partner.equals(br.getId()))
                        partner = null;
                }
                // Items without a partner key stay out of the index.
                if (partner == null && flags != null) {
                    continue;
                }
                Item[] pair = nodeIndex.get(partner);
                if (pair == null) {
                    pair = new Item[] {
                        null, null
                    };
                    nodeIndex.put(partner, pair);
                }
                // Slot 0 keeps the first item seen; each later item with the same key goes to slot
                // 1, replacing whatever was there.
                if (pair[0] == null) {
                    pair[0] = br;
                    if (flags != null) {
                        continue;
                    }
                }
                pair[1] = br;
            }
        }
    }

    /**
     * Builds the index first if it is dirty, reads the node's partner key and returns the other
     * slot of that key's pair. For pair [A, B], node A gets B and node B gets A. For [A, null], A
     * gets null. A node in neither slot gets slot 0. Slots are compared by identity.
     */
    public static Item findPartner(Item node) {
        if(node == null)
            return null;
        if(indexDirty)
            rebuildIndex();
        // An own-id value under the second property is cleared, so a node pointing to itself has
        // no partner.
        String partner = (String) node.getProperty(encodedStrings[87]);
        if(partner == null){
            partner = (String) node.getProperty(encodedStrings[46]);
            if(partner != null && partner.equals(node.getId()))
                partner = null;
        }
        if(partner == null)
            return null;
        Item[] pair = nodeIndex.get(partner);
        if(pair == null)
            return null;
        if(pair[0] != node)
            return pair[0];
        if(pair[1] != node)
            return pair[1];
        else
            return null;
    }

    /** The item paired with an item (the same as {@link #findPartner}). */
    public static Item getPartner(Item node) {
        return findPartner(node);
    }

    /** Whether the filter of a key lets an item's category pass (the same as {@link #isNodeAllowed}). */
    public static boolean isEnabled(String filterKey, Item node) {
        return isNodeAllowed(filterKey, node);
    }

    /**
     * Scans the groups directly rather than the index, so it does not depend on indexDirty. It
     * returns the items whose property equals key, in group order, and null (not an empty list)
     * when none match.
     */
    public static List<Item> findNodesByKey(String key) {
        List<Item> r = null;
        int[] flags = Guard.getFlags();
        Iterator<ClickModel> iterator = groups.iterator();
        while (iterator.hasNext()) {
            ClickModel m = iterator.next();
            if (m == null && flags != null) {
                continue;
            }
            List<Item> list = m.getItems();
            if (ArrayUtils.isEmpty(list) && flags != null) {
                continue;
            }
            Iterator<Item> itemIterator = list.iterator();
            boolean skipCheck = flags == null;
            while (true) {
                if (!skipCheck && !itemIterator.hasNext()) {
                    break;
                }
                skipCheck = false;
                Item node = itemIterator.next();
                String partner = (String) node.getProperty(encodedStrings[87]);
                if (partner != null && partner.equals(key)) {
                    if (r == null) {
                        r = new ArrayList<>();
                    }
                    r.add(node);
                }
            }
        }
        return r;
    }

    /**
     * Replaces config and then, for each setting whose key is present, overwrites the field;
     * absent keys keep the current value. Values are cast to Double, Integer, Boolean or String,
     * so a value of another type throws ClassCastException. Options read later in this method are
     * built on fields set earlier in it.
     */
    public static void loadSettings(ActionLogger cfg) {
        int[] flags = Guard.getFlags();
        config = cfg;
        if (config.containsKey(encodedStrings[177])) {
            maxSpacing = (Double) config.get(encodedStrings[276]);
        }
        if (config.containsKey(encodedStrings[68])) {
            // Degrees become an absolute cosine: 60 gives |cos(π/3)| = 0.5, and 120 gives 0.5 as
            // well because of the absolute value.
            angleCos2 = Math.abs(Math.cos(((Double) config.get(encodedStrings[134])).doubleValue() * 3.141592653589793D / 180.0D));
        }
        if (config.containsKey(encodedStrings[52])) {
            angleCos3 = Math.abs(Math.cos(((Double) config.get(encodedStrings[66])).doubleValue() * 3.141592653589793D / 180.0D));
        }
        if (config.containsKey(encodedStrings[323])) {
            angleCos1 = Math.abs(Math.cos(((Double) config.get(encodedStrings[206])).doubleValue() * 3.141592653589793D / 180.0D));
        }
        if (config.containsKey(encodedStrings[263])) {
            farLimit = (Double) config.get(encodedStrings[238]);
        }
        if (config.containsKey(encodedStrings[344])) {
            nearLimit = (Double) config.get(encodedStrings[70]);
        }
        if (config.containsKey(encodedStrings[245])) {
            strictMode = (Boolean) config.get(encodedStrings[122]);
        }
        if (config.containsKey(encodedStrings[292])) {
            bufferSize = (Integer) config.get(encodedStrings[7]);
        }
        if (config.containsKey(encodedStrings[217])) {
            defaultSpan = (Double) config.get(encodedStrings[362]);
        }
        // Both bounds come from one number, giving a range symmetric about zero: 0.03 gives -0.03
        // to 0.03. The object is changed in place, so everyone holding defaultRange sees it.
        if (config.containsKey(encodedStrings[358])) {
            double v = (Double) config.get(encodedStrings[79]);
            defaultRange.x = -v;
            defaultRange.y = v;
        }
        if (config.containsKey(encodedStrings[322])) {
            // Stored in radians: an option of 1 becomes 1 × π / 180 ≈ 0.01745.
            defaultAngle = (Double) config.get(encodedStrings[349]) * 3.141592653589793D / 180.0D;
        }
        if (config.containsKey(encodedStrings[113])) {
            baseAngle = (Double) config.get(encodedStrings[318]) * 3.141592653589793D / 180.0D;
        }
        if (config.containsKey(encodedStrings[135])) {
            margin = (Double) config.get(encodedStrings[230]);
        }
        if (config.containsKey(encodedStrings[125])) {
            stepSize = (Double) config.get(encodedStrings[234]);
        }
        if (config.containsKey(encodedStrings[98])) {
            fineStep = (Double) config.get(encodedStrings[197]);
        }
        if (config.containsKey(encodedStrings[359])) {
            angleStep = (Double) config.get(encodedStrings[178]) * 3.141592653589793D / 180.0D;
        }
        if (config.containsKey(encodedStrings[369])) {
            gridSize = (Double) config.get(encodedStrings[103]);
        }
        if (config.containsKey(encodedStrings[137])) {
            positionTolerance = (Double) config.get(encodedStrings[64]);
        }
        if (config.containsKey(encodedStrings[59])) {
            sizeTolerance = (Double) config.get(encodedStrings[295]);
        }
        if (config.containsKey(encodedStrings[319])) {
            tickStep = (Double) config.get(encodedStrings[281]);
        }
        if (config.containsKey(encodedStrings[45])) {
            padding1 = (Double) config.get(encodedStrings[273]);
        }
        if (config.containsKey(encodedStrings[196])) {
            padding2 = (Double) config.get(encodedStrings[227]);
        }
        if (config.containsKey(encodedStrings[116])) {
            padding3 = (Double) config.get(encodedStrings[166]);
        }
        if (config.containsKey(encodedStrings[250])) {
            padding4 = (Double) config.get(encodedStrings[110]);
        }
        if (config.containsKey(encodedStrings[58])) {
            text1 = (String) config.get(encodedStrings[95]);
        }
        if (config.containsKey(encodedStrings[264])) {
            repeatCount = (Integer) config.get(encodedStrings[60]);
        }
        if (config.containsKey(encodedStrings[367])) {
            minOffset = (Double) config.get(encodedStrings[228]);
        }
        if (config.containsKey(encodedStrings[259])) {
            offsetStep = (Double) config.get(encodedStrings[138]);
        }
        if (config.containsKey(encodedStrings[294])) {
            smallOffset = (Double) config.get(encodedStrings[285]);
        }
        if (config.containsKey(encodedStrings[326])) {
            zoomFactor = (Double) config.get(encodedStrings[293]);
        }
        if (config.containsKey(encodedStrings[39])) {
            // A key that is present but holds no boolean gives false here, unlike the enabledN
            // switches below, whose fallback is true.
            limitEnabled = config.getBoolean(encodedStrings[268], false);
        }
        if (config.containsKey(encodedStrings[370])) {
            lowerBound = config.getDouble(encodedStrings[299], lowerBound);
        }
        if (config.containsKey(encodedStrings[212])) {
            upperBound = config.getDouble(encodedStrings[332], upperBound);
        }
        if (config.containsKey(encodedStrings[150])) {
            intervalCount = (Integer) config.get(encodedStrings[282]);
        }
        if (config.containsKey(encodedStrings[32])) {
            deltaStep = (Double) config.get(encodedStrings[361]);
        }
        if (config.containsKey(encodedStrings[153])) {
            deltaLimit = (Double) config.get(encodedStrings[112]);
        }
        if (config.containsKey(encodedStrings[256])) {
            deltaRatio = (Double) config.get(encodedStrings[224]);
        }
        if (config.containsKey(encodedStrings[139])) {
            retries1 = (Integer) config.get(encodedStrings[288]);
        }
        if (config.containsKey(encodedStrings[320])) {
            delay1 = (Integer) config.get(encodedStrings[105]);
        }
        if (config.containsKey(encodedStrings[255])) {
            retries2 = (Integer) config.get(encodedStrings[6]);
        }
        if (config.containsKey(encodedStrings[119])) {
            delay2 = (Integer) config.get(encodedStrings[236]);
        }
        if (config.containsKey(encodedStrings[334])) {
            minSpacing = (Double) config.get(encodedStrings[271]);
        }
        if (config.containsKey(encodedStrings[202])) {
            // The option is read as a Color3f whose components go straight into java.awt.Color, so
            // each one must lie between 0 and 1.
            Color3f p = config.getAs(encodedStrings[155], Color3f.class, new Color3f(0.0F, 0.5882353F, 0.0F));
            highlightColor = new Color(p.getX(), p.getY(), p.getZ());
        }
        if (config.containsKey(encodedStrings[43])) {
            highlightSize = (Integer) config.get(encodedStrings[80]);
        }
        if (config.containsKey(encodedStrings[254])) {
            autoAdjust = (Boolean) config.get(encodedStrings[16]);
        }
        if (config.containsKey(encodedStrings[339])) {
            scaleFactor1 = (Double) config.get(encodedStrings[198]);
        }
        if (config.containsKey(encodedStrings[62])) {
            scaleFactor2 = (Double) config.get(encodedStrings[84]);
        }
        if (config.containsKey(encodedStrings[201])) {
            scaleFactor3 = (Double) config.get(encodedStrings[147]);
        }
        if (config.containsKey(encodedStrings[229])) {
            scaleFactor4 = (Double) config.get(encodedStrings[305]);
        }
        if (config.containsKey(encodedStrings[20])) {
            scaleFactor5 = (Double) config.get(encodedStrings[47]);
        }
        if (config.containsKey(encodedStrings[260])) {
            scaleFactor6 = (Double) config.get(encodedStrings[121]);
        }
        if (config.containsKey(encodedStrings[360])) {
            scaleFactor7 = (Double) config.get(encodedStrings[96]);
        }
        if (config.containsKey(encodedStrings[12])) {
            scaleFactor8 = (Double) config.get(encodedStrings[162]);
        }
        if (config.containsKey(encodedStrings[172])) {
            scaleFactor9 = (Double) config.get(encodedStrings[218]);
        }
        if (config.containsKey(encodedStrings[213])) {
            scaleFactor10 = (Double) config.get(encodedStrings[341]);
        }
        if (config.containsKey(encodedStrings[93])) {
            scaleFactor11 = (Double) config.get(encodedStrings[269]);
        }
        if (config.containsKey(encodedStrings[40])) {
            scaleFactor12 = (Double) config.get(encodedStrings[8]);
        }
        if (config.containsKey(encodedStrings[67])) {
            scaleFactor13 = (Double) config.get(encodedStrings[27]);
        }
        if (config.containsKey(encodedStrings[35])) {
            scaleFactor14 = (Double) config.get(encodedStrings[41]);
        }
        if (config.containsKey(encodedStrings[219])) {
            scaleFactor15 = (Double) config.get(encodedStrings[14]);
        }
        if (config.containsKey(encodedStrings[328])) {
            scaleFactor16 = (Double) config.get(encodedStrings[261]);
        }
        if (config.containsKey(encodedStrings[296])) {
            scaleFactor17 = (Double) config.get(encodedStrings[56]);
        }
        if (config.containsKey(encodedStrings[81])) {
            scaleFactor18 = (Double) config.get(encodedStrings[25]);
        }
        if (config.containsKey(encodedStrings[274])) {
            scaleFactor19 = (Double) config.get(encodedStrings[214]);
        }
        if (config.containsKey(encodedStrings[179])) {
            scaleFactor20 = (Double) config.get(encodedStrings[69]);
        }
        if (config.containsKey(encodedStrings[289])) {
            scaleFactor21 = (Double) config.get(encodedStrings[207]);
        }
        if (config.containsKey(encodedStrings[248])) {
            scaleFactor22 = (Double) config.get(encodedStrings[129]);
        }
        if (config.containsKey(encodedStrings[265])) {
            scaleFactor23 = (Double) config.get(encodedStrings[223]);
        }
        if (config.containsKey(encodedStrings[57])) {
            scaleFactor24 = (Double) config.get(encodedStrings[377]);
        }
        if (config.containsKey(encodedStrings[102])) {
            scaleFactor25 = (Double) config.get(encodedStrings[284]);
        }
        if (config.containsKey(encodedStrings[315])) {
            overlayEnabled = (Boolean) config.get(encodedStrings[286]);
        }
        if (config.containsKey(encodedStrings[342])) {
            dxLimit = (Double) config.get(encodedStrings[71]);
        }
        if (config.containsKey(encodedStrings[290])) {
            dyLimit = (Double) config.get(encodedStrings[352]);
        }
        if (config.containsKey(encodedStrings[17])) {
            dzLimit = (Double) config.get(encodedStrings[156]);
        }
        if (config.containsKey(encodedStrings[191])) {
            rotLimit = (Double) config.get(encodedStrings[298]);
        }
        if (config.containsKey(encodedStrings[355])) {
            xSpread = (Double) config.get(encodedStrings[37]);
        }
        if (config.containsKey(encodedStrings[1])) {
            ySpread = (Double) config.get(encodedStrings[275]);
        }
        if (config.containsKey(encodedStrings[149])) {
            enabled1 = config.getBoolean(encodedStrings[270], true);
        }
        if (config.containsKey(encodedStrings[175])) {
            enabled2 = config.getBoolean(encodedStrings[132], true);
        }
        if (config.containsKey(encodedStrings[18])) {
            enabled3 = config.getBoolean(encodedStrings[277], true);
        }
        if (config.containsKey(encodedStrings[312])) {
            enabled4 = config.getBoolean(encodedStrings[354], true);
        }
        if (config.containsKey(encodedStrings[21])) {
            count1 = (Integer) config.get(encodedStrings[89]);
        }
        if (config.containsKey(encodedStrings[376])) {
            count2 = (Integer) config.get(encodedStrings[0]);
        }
        if (config.containsKey(encodedStrings[192])) {
            count3 = (Integer) config.get(encodedStrings[242]);
        }
        if (config.containsKey(encodedStrings[99])) {
            count4 = (Integer) config.get(encodedStrings[252]);
        }
        if (config.containsKey(encodedStrings[183])) {
            ratio1 = (Double) config.get(encodedStrings[253]);
        }
        if (config.containsKey(encodedStrings[22])) {
            ratio2 = (Double) config.get(encodedStrings[30]);
        }
        if (config.containsKey(encodedStrings[241])) {
            ratio3 = (Double) config.get(encodedStrings[78]);
        }
        if (config.containsKey(encodedStrings[205])) {
            ratio4 = (Double) config.get(encodedStrings[317]);
        }
        if (config.containsKey(encodedStrings[127])) {
            maximum1 = (Integer) config.get(encodedStrings[128]);
        }
        if (config.containsKey(encodedStrings[31])) {
            maximum2 = (Integer) config.get(encodedStrings[301]);
        }
        if (config.containsKey(encodedStrings[193])) {
            maximum3 = (Integer) config.get(encodedStrings[124]);
        }
        if (config.containsKey(encodedStrings[136])) {
            maximum4 = (Integer) config.get(encodedStrings[221]);
        }
        if (config.containsKey(encodedStrings[232])) {
            snapEnabled = config.getBoolean(encodedStrings[169], false);
        }
        if (config.containsKey(encodedStrings[63])) {
            snapDistance = (Double) config.get(encodedStrings[200]);
        }
        if (config.containsKey(encodedStrings[374])) {
            traceEnabled = config.getBoolean(encodedStrings[9], false);
        }
        // Builds the filter map from text: each line has two parts, one naming the key and one the
        // list of values, each recognised by a prefix and a name from the table. The list is split
        // and its entries trimmed. A line missing either part adds nothing, and a key with an
        // empty list is not stored.
        if (config.containsKey(encodedStrings[208])) {
            filterMap = new HashMap<>();
            String[] lines = ((String) config.get(encodedStrings[297])).split("");
            if (lines != null) {
                int i = 0;
                boolean skipCheck = flags == null;
                if (flags == null) {
                    GuardState.update(new int[4]);
                }
                while (skipCheck || i < lines.length) {
                    skipCheck = false;
                    String line = lines[i];
                    if (!ArrayUtils.isNullOrEmpty(line) || flags == null) {
                        String[] parts = line.split("");
                        if (parts != null && (parts.length == 2 || flags == null)) {
                            String key = null;
                            String valueList = null;
                            for (int j = 0; j < 2; j++) {
                                String part = parts[j].trim();
                                if (part.contains("") || flags == null) {
                                    if (part.toLowerCase().startsWith(encodedStrings[50])) {
                                        String[] keyValue = part.split("");
                                        if (keyValue.length != 2 || !keyValue[0].trim().equalsIgnoreCase(encodedStrings[164])) {
                                            continue;
                                        }
                                        key = keyValue[1].trim();
                                        if (flags != null) {
                                            continue;
                                        }
                                    }
                                    if (part.toLowerCase().startsWith(encodedStrings[257])) {
                                        String[] valueE = part.split("");
                                        if (valueE.length == 2 && valueE[0].trim().equalsIgnoreCase(encodedStrings[324])) {
                                            valueList = valueE[1].trim();
                                        }
                                    }
                                }
                            }

                            // A value list without its separator gets one appended, so that a
                            // single value still splits into a one-entry list.
                            if (!ArrayUtils.isNullOrEmpty(key) && (!ArrayUtils.isNullOrEmpty(valueList) || flags == null)) {
                                if (!valueList.contains("")) {
                                    valueList = valueList + "";
                                }
                                String[] values = valueList.split("");
                                if (values != null && (values.length != 0 || flags == null)) {
                                    List<String> list = new ArrayList<>();
                                    int k = 0;
                                    boolean skipValueCheck = flags == null;
                                    while (skipValueCheck || k < values.length) {
                                        skipValueCheck = false;
                                        list.add(values[k].trim());
                                        k++;
                                    }
                                    if (!ArrayUtils.isEmpty(list)) {
                                        filterMap.put(key, list);
                                    }
                                }
                            }
                        }
                    }
                    i++;
                }
            }
        }
        // Parses one label per line: a line with the marker splits into a name and, when the
        // second part starts with the alias prefix, an alias after that prefix. Other lines are
        // names alone, with the default alias. The arrays are then published to Item, and the
        // first name becomes the default label, so at least one line is needed.
        if (config.containsKey(encodedStrings[23])) {
            String[] lines = ((String) config.get(encodedStrings[310])).split("");
            labelNames = new String[lines.length];
            labelAliases = new String[lines.length];
            int i = 0;
            boolean skipCheck = flags == null;
            while (skipCheck || i < labelAliases.length) {
                skipCheck = false;
                labelAliases[i] = encodedStrings[159];
                i++;
            }
            i = 0;
            skipCheck = flags == null;
            while (skipCheck || i < labelNames.length) {
                skipCheck = false;
                String line = lines[i].trim();
                if (line.contains(encodedStrings[188])) {
                    String[] valueE = line.split(encodedStrings[51]);
                    labelNames[i] = valueE[0].trim();
                    if (valueE[1].trim().startsWith(encodedStrings[335])) {
                        // The prefix is cut by the length of another table string, so that
                        // string's length must match the prefix matched on the line above.
                        labelAliases[i] = valueE[1].substring(encodedStrings[262].length()).trim();
                        if (flags == null) {
                            labelNames[i] = line;
                        }
                    }
                } else {
                    labelNames[i] = line;
                }
                i++;
            }
            Item.labelNames = labelNames;
            Item.labelAliases = labelAliases;
            Item.defaultLabel = labelNames[0];
        }
        // Each of the four kinds takes up to five options in the same order: tokens stored split,
        // a block loaded into the kind's store, a child list, a parsed node, and a names array.
        // The store is created on first use and kept between loads.
        if (config.containsKey(encodedStrings[117])) {
            if (primaryConfig == null) {
                primaryConfig = new ActionLogger();
            }
            primaryConfig.put(encodedStrings[366], ((String) config.get(encodedStrings[333])).split(""));
        }
        if (config.containsKey(encodedStrings[215])) {
            if (primaryConfig == null) {
                primaryConfig = new ActionLogger();
            }
            primaryConfig.load((String) config.get(encodedStrings[237]));
        }
        if (config.containsKey(encodedStrings[209])) {
            if (primaryConfig == null) {
                primaryConfig = new ActionLogger();
            }
            String children = (String) config.get(encodedStrings[5]);
            if (children != null) {
                // The child blocks are parsed into a list of stores; a null option text leaves the
                // earlier list in place.
                ArrayList<ActionLogger> list = ConfigParser.parseList(children);
                primaryConfig.put(encodedStrings[325], list);
            }
        }
        if (config.containsKey(encodedStrings[220])) {
            if (primaryConfig == null) {
                primaryConfig = new ActionLogger();
            }
            ActionLogger hierarchy = ConfigParser.parseNode((String) config.get(encodedStrings[350]));
            primaryConfig.put(encodedStrings[181], hierarchy);
        }
        if (config.containsKey(encodedStrings[145])) {
            primaryNames = ((String) config.get(encodedStrings[29])).split("");
        }
        if (config.containsKey(encodedStrings[258])) {
            if (quaternaryConfig == null) {
                quaternaryConfig = new ActionLogger();
            }
            quaternaryConfig.put(encodedStrings[366], ((String) config.get(encodedStrings[185])).split(""));
        }
        if (config.containsKey(encodedStrings[131])) {
            if (quaternaryConfig == null) {
                quaternaryConfig = new ActionLogger();
            }
            quaternaryConfig.load((String) config.get(encodedStrings[65]));
        }
        if (config.containsKey(encodedStrings[247])) {
            if (quaternaryConfig == null) {
                quaternaryConfig = new ActionLogger();
            }
            String children = (String) config.get(encodedStrings[246]);
            if (children != null) {
                ArrayList<ActionLogger> list = ConfigParser.parseList(children);
                quaternaryConfig.put(encodedStrings[325], list);
            }
        }
        if (config.containsKey(encodedStrings[146])) {
            if (quaternaryConfig == null) {
                quaternaryConfig = new ActionLogger();
            }
            ActionLogger hierarchy = ConfigParser.parseNode((String) config.get(encodedStrings[329]));
            quaternaryConfig.put(encodedStrings[181], hierarchy);
        }
        if (config.containsKey(encodedStrings[75])) {
            quaternaryNames = ((String) config.get(encodedStrings[251])).split("");
        }
        if (config.containsKey(encodedStrings[154])) {
            if (secondaryConfig == null) {
                secondaryConfig = new ActionLogger();
            }
            secondaryConfig.put(encodedStrings[366], ((String) config.get(encodedStrings[106])).split(""));
        }
        if (config.containsKey(encodedStrings[165])) {
            if (secondaryConfig == null) {
                secondaryConfig = new ActionLogger();
            }
            secondaryConfig.load((String) config.get(encodedStrings[160]));
        }
        if (config.containsKey(encodedStrings[86])) {
            if (secondaryConfig == null) {
                secondaryConfig = new ActionLogger();
            }
            String children = (String) config.get(encodedStrings[357]);
            if (children != null) {
                ArrayList<ActionLogger> list = ConfigParser.parseList(children);
                secondaryConfig.put(encodedStrings[325], list);
            }
        }
        if (config.containsKey(encodedStrings[158])) {
            if (secondaryConfig == null) {
                secondaryConfig = new ActionLogger();
            }
            ActionLogger hierarchy = ConfigParser.parseNode((String) config.get(encodedStrings[337]));
            secondaryConfig.put(encodedStrings[181], hierarchy);
        }
        if (config.containsKey(encodedStrings[130])) {
            secondaryNames = ((String) config.get(encodedStrings[314])).split("");
        }
        if (config.containsKey(encodedStrings[173])) {
            if (tertiaryConfig == null) {
                tertiaryConfig = new ActionLogger();
            }
            tertiaryConfig.put(encodedStrings[366], ((String) config.get(encodedStrings[351])).split(""));
        }
        if (config.containsKey(encodedStrings[33])) {
            if (tertiaryConfig == null) {
                tertiaryConfig = new ActionLogger();
            }
            tertiaryConfig.load((String) config.get(encodedStrings[266]));
        }
        if (config.containsKey(encodedStrings[244])) {
            if (tertiaryConfig == null) {
                tertiaryConfig = new ActionLogger();
            }
            String children = (String) config.get(encodedStrings[140]);
            if (children != null) {
                ArrayList<ActionLogger> list = ConfigParser.parseList(children);
                tertiaryConfig.put(encodedStrings[325], list);
            }
        }
        if (config.containsKey(encodedStrings[38])) {
            if (tertiaryConfig == null) {
                tertiaryConfig = new ActionLogger();
            }
            ActionLogger hierarchy = ConfigParser.parseNode((String) config.get(encodedStrings[174]));
            tertiaryConfig.put(encodedStrings[181], hierarchy);
        }
        if (config.containsKey(encodedStrings[372])) {
            tertiaryNames = ((String) config.get(encodedStrings[170])).split("");
        }
        // Seven steps symmetric about zero at 1, 10 and 30 times tickStep: with 0.001 they are
        // -0.03, -0.01, -0.001, 0, 0.001, 0.01 and 0.03. This runs on every load, even without a
        // tickStep option.
        float step = (float) tickStep;
        tickSteps = new TickSteps(-30F * step, -10F * step, -step, 0F, step, 10F * step, 30F * step);
        // Replaces the threshold table: each line gives a limit and a threshold, parsed as
        // doubles. A line lacking either is skipped, and a malformed number throws
        // NumberFormatException out of this method.
        if (config.containsKey(encodedStrings[111])) {
            thresholdValues.clear();
            thresholds.clear();
            String[] lines = ((String) config.get(encodedStrings[308])).split("");
            if (lines != null) {
                int i = 0;
                boolean skipCheck = flags == null;
                while (skipCheck || i < lines.length) {
                    skipCheck = false;
                    String line = lines[i];
                    if (!ArrayUtils.isNullOrEmpty(line) || flags == null) {
                        String[] parts = line.split("");
                        if (parts != null && (parts.length == 2 || flags == null)) {
                            double limit = Double.POSITIVE_INFINITY;
                            double threshold = Double.POSITIVE_INFINITY;
                            for (int i1 = 0; i1 < 2; i1++) {
                                String part = parts[i1].trim();
                                if (part.contains("") || flags == null) {
                                    if (part.toLowerCase().startsWith(encodedStrings[26])) {
                                        String[] valueD = part.split("");
                                        if (valueD.length != 2 || !valueD[0].trim().equalsIgnoreCase(encodedStrings[115])) {
                                            continue;
                                        }
                                        limit = Double.parseDouble(valueD[1].trim());
                                        if (flags != null) {
                                            continue;
                                        }
                                    }
                                    if (part.toLowerCase().startsWith(encodedStrings[204])) {
                                        String[] valueE = part.split("");
                                        if (valueE.length == 2 && valueE[0].trim().equalsIgnoreCase(encodedStrings[76])) {
                                            threshold = Double.parseDouble(valueE[1].trim());
                                        }
                                    }
                                }
                            }

                            if (limit != Double.POSITIVE_INFINITY && (threshold != Double.POSITIVE_INFINITY || flags == null)) {
                                // keep the limits sorted: insert before the first larger one
                                int idx = -1;
                                int k3 = 0;
                                boolean skipSizeCheck = flags == null;
                                while (skipSizeCheck || k3 < thresholdValues.size()) {
                                    skipSizeCheck = false;
                                    // The new entry goes before the first strictly larger limit,
                                    // so the lists stay ascending, and equal limits keep file
                                    // order: limits 5, 1, 3 give [1, 3, 5].
                                    if (limit < thresholdValues.get(k3).doubleValue()) {
                                        idx = k3;
                                        if (flags != null) {
                                            break;
                                        }
                                    }
                                    k3++;
                                }
                                if (idx != -1) {
                                    thresholdValues.add(idx, Double.valueOf(limit));
                                    thresholds.add(idx, Double.valueOf(threshold));
                                    if (flags == null) {
                                        thresholdValues.add(Double.valueOf(limit));
                                        thresholds.add(Double.valueOf(threshold));
                                    }
                                } else {
                                    thresholdValues.add(Double.valueOf(limit));
                                    thresholds.add(Double.valueOf(threshold));
                                }
                            }
                        }
                    }
                    i++;
                }
            }
        }
        // Replaces the zone map: a key part and a bounds part, the bounds holding one or two
        // ranges, each written as "low high" separated by a space. With one range both halves of
        // Bounds2 share the same object.
        if (config.containsKey(encodedStrings[100])) {
            zoneMap.clear();
            String[] lines = ((String) config.get(encodedStrings[36])).split("");
            if (lines != null) {
                int j = 0;
                boolean skipCheck = flags == null;
                while (skipCheck || j < lines.length) {
                    skipCheck = false;
                    String line = lines[j];
                    if (!ArrayUtils.isNullOrEmpty(line) || flags == null) {
                        String[] parts = line.split("");
                        if (parts != null && (parts.length == 2 || flags == null)) {
                            String key = null;
                            Bounds2 bounds = null;
                            for (int j1 = 0; j1 < 2; j1++) {
                                String part = parts[j1].trim();
                                if (part.contains("") || flags == null) {
                                    if (part.toLowerCase().startsWith(encodedStrings[10])) {
                                        String[] keyValue = part.split("");
                                        if (keyValue.length != 2 || !keyValue[0].trim().equalsIgnoreCase(encodedStrings[216])) {
                                            continue;
                                        }
                                        key = keyValue[1].trim();
                                        if (flags != null) {
                                            continue;
                                        }
                                    }
                                    if (part.toLowerCase().startsWith(encodedStrings[76])) {
                                        String[] depthParts = part.split("")[1].split(encodedStrings[356]);
                                        // The halves are split on a single space, so "0.01  0.02"
                                        // with two spaces yields an empty second element and
                                        // parseDouble throws.
                                        String[] dxRange = depthParts[0].trim().split(" ");
                                        double low = Double.parseDouble(dxRange[0].trim());
                                        double high = Double.parseDouble(dxRange[1].trim());
                                        AngleRange dxR = new AngleRange(low, high);
                                        AngleRange local1;
                                        if (depthParts.length == 1) {
                                            local1 = dxR;
                                        } else {
                                            dxRange = depthParts[1].trim().split(" ");
                                            double secondLow = Double.parseDouble(dxRange[0].trim());
                                            double secondHigh = Double.parseDouble(dxRange[1].trim());
                                            local1 = new AngleRange(secondLow, secondHigh);
                                        }
                                        bounds = new Bounds2(dxR, local1);
                                    }
                                }
                            }

                            if (!ArrayUtils.isNullOrEmpty(key) && (bounds != null || flags == null)) {
                                zoneMap.put(key.toLowerCase(), bounds);
                            }
                        }
                    }
                    j++;
                }
            }
        }
        // Replaces the range map with ranges written as "low high" under lower-case keys. The
        // reserved key replaces defaultRange instead of adding an entry, so getRangeOrDefault
        // returns that range for unknown keys.
        if (config.containsKey(encodedStrings[82])) {
            rangeMap.clear();
            String[] lines = ((String) config.get(encodedStrings[330])).split("");
            if (lines != null) {
                int k = 0;
                boolean skipCheck = flags == null;
                while (skipCheck || k < lines.length) {
                    skipCheck = false;
                    String line = lines[k];
                    if (!ArrayUtils.isNullOrEmpty(line) || flags == null) {
                        String[] parts = line.split("");
                        if (parts != null && (parts.length == 2 || flags == null)) {
                            String key = null;
                            AngleRange dxR = null;
                            for (int k2 = 0; k2 < 2; k2++) {
                                String part = parts[k2].trim();
                                if (part.contains("") || flags == null) {
                                    if (part.toLowerCase().startsWith(encodedStrings[216])) {
                                        String[] keyValue = part.split("");
                                        if (keyValue.length != 2 || !keyValue[0].trim().equalsIgnoreCase(encodedStrings[216])) {
                                            continue;
                                        }
                                        key = keyValue[1].trim();
                                        if (flags != null) {
                                            continue;
                                        }
                                    }
                                    if (part.toLowerCase().startsWith(encodedStrings[76])) {
                                        String[] valueString = part.split("");
                                        if (valueString.length == 2 && valueString[0].trim().equalsIgnoreCase(encodedStrings[76])) {
                                            String[] rangeParts = valueString[1].trim().split(" ");
                                            dxR = new AngleRange(Double.parseDouble(rangeParts[0].trim()), Double.parseDouble(rangeParts[1].trim()));
                                        }
                                    }
                                }
                            }

                            if (!ArrayUtils.isNullOrEmpty(key) && (dxR != null || flags == null)) {
                                if (encodedStrings[353].equalsIgnoreCase(key)) {
                                    defaultRange = dxR;
                                    if (flags == null) {
                                        rangeMap.put(key.toLowerCase(), dxR);
                                    }
                                } else {
                                    rangeMap.put(key.toLowerCase(), dxR);
                                }
                            }
                        }
                    }
                    k++;
                }
            }
        }
        // Replaces the value map with angles read in degrees and stored in radians: 90 becomes
        // 1.5708. A line without a value part stores 0, and the reserved key sets defaultAngle
        // instead of adding an entry.
        if (config.containsKey(encodedStrings[368])) {
            valueMap.clear();
            String[] lines = ((String) config.get(encodedStrings[340])).split("");
            if (lines != null) {
                int l = 0;
                boolean skipCheck = flags == null;
                while (skipCheck || l < lines.length) {
                    skipCheck = false;
                    String line = lines[l];
                    if (!ArrayUtils.isNullOrEmpty(line) || flags == null) {
                        String[] parts = line.split("");
                        if (parts != null && (parts.length == 2 || flags == null)) {
                            String key = null;
                            double value = 0.0D;
                            for (int i3 = 0; i3 < 2; i3++) {
                                String part = parts[i3].trim();
                                if (part.contains("") || flags == null) {
                                    if (part.toLowerCase().startsWith(encodedStrings[216])) {
                                        String[] keyValue = part.split("");
                                        if (keyValue.length != 2 || !keyValue[0].trim().equalsIgnoreCase(encodedStrings[216])) {
                                            continue;
                                        }
                                        key = keyValue[1].trim();
                                        if (flags != null) {
                                            continue;
                                        }
                                    }
                                    if (part.toLowerCase().startsWith(encodedStrings[76])) {
                                        String[] nameSplit = part.split("");
                                        if (nameSplit.length == 2 && nameSplit[0].trim().equalsIgnoreCase(encodedStrings[76])) {
                                            value = Math.toRadians(Double.parseDouble(nameSplit[1].trim()));
                                        }
                                    }
                                }
                            }

                            if (!ArrayUtils.isNullOrEmpty(key) || flags == null) {
                                if (encodedStrings[85].equalsIgnoreCase(key)) {
                                    defaultAngle = value;
                                    if (flags == null) {
                                        valueMap.put(key.toLowerCase(), value);
                                    }
                                } else {
                                    valueMap.put(key.toLowerCase(), value);
                                }
                            }
                        }
                    }
                    l++;
                }
            }
        }
    }

    /**
     * Converts the key's angle to degrees rounded to three decimals: 0.7854 rad is 45.0 degrees
     * and gives "45.0", and 12.34567 degrees gives 12.346. The 1000L product followed by two
     * divisions by 1000 nets to that rounding.
     */
    public static String formatAngleKey(String s) {
        return String.valueOf(1000L * Math.round(Math.toDegrees(lookupAngle(s)) * 1000.0D) / 1000.0D / 1000.0D) + "";
    }

    /**
     * The match ignores case because the map keys are stored in lower case; a null or unknown key
     * gives defaultAngle, in radians.
     */
    public static double lookupAngle(String s) {
        if(s == null)
            return defaultAngle;
        String k = s.toLowerCase();
        if(valueMap.containsKey(k))
            return valueMap.get(k).doubleValue();
        else
            return defaultAngle;
    }

    /**
     * Finds the zone by lower-case group, treating a null group as the empty key; an unknown zone
     * gives a new ±defaultSpan range. The namespace is compared by identity with interned table
     * strings: a match selects the first or second half, and anything else, including an equal
     * string built at run time, gives null.
     */
    public static AngleRange getRange(String s, String s2) {
        String k = s2 == null ? "" : s2.toLowerCase();
        Bounds2 bounds = zoneMap.get(k);
        if(bounds == null)
            return new AngleRange(-defaultSpan, defaultSpan);
        if(s == encodedStrings[189] || s == encodedStrings[331])
            return bounds.getFirst();
        if(s == encodedStrings[152])
            return bounds.getSecond();
        else
            return null;
    }

    /**
     * Returns the shared defaultRange object for null or unknown keys, so a caller that changes
     * the result changes the default for everyone.
     */
    public static AngleRange getRangeOrDefault(String s) {
        if(s == null)
            return defaultRange;
        String k = s.toLowerCase();
        if(!rangeMap.containsKey(k))
            return defaultRange;
        else
            return rangeMap.get(k);
    }

    /**
     * The tokens stored by loadSettings as a split array; null until a primary option has been
     * loaded.
     */
    public static String[] getPrimaryTokens() {
        if(primaryConfig == null)
            return null;
        else
            return (String[]) primaryConfig.get(encodedStrings[366]);
    }

    /**
     * The limit is stored as text and parsed here, so a non-numeric value throws
     * NumberFormatException; with no store or no limit option the result is 18.
     */
    public static int getPrimaryLimit() {
        if(primaryConfig == null)
            return 18;
        if(primaryConfig.containsKey(encodedStrings[90]))
            return Integer.parseInt((String) primaryConfig.get(encodedStrings[90]));
        else
            return 18;
    }

    /**
     * Enabled unless the store holds the switch option equal, ignoring case, to the table's off
     * value; no store at all means enabled.
     */
    public static boolean isPrimaryEnabled() {
        if(primaryConfig == null)
            return true;
        if(primaryConfig.containsKey(encodedStrings[226]) && ((String) primaryConfig.get(encodedStrings[226])).equalsIgnoreCase(encodedStrings[54]))
            return false;
        else
            return true;
    }

    public static String getPrimaryName() {
        if(primaryConfig == null)
            return null;
        else
            return (String) primaryConfig.get(encodedStrings[28]);
    }

    /**
     * The child list stored under its table key, or null without a store; the unchecked cast
     * relies on loadSettings having stored an ArrayList of stores there.
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<ActionLogger> getPrimaryChildren() {
        if(primaryConfig == null)
            return null;
        else
            return (ArrayList<ActionLogger>) primaryConfig.get(encodedStrings[325]);
    }

    public static ActionLogger getPrimaryNode() {
        if(primaryConfig == null)
            return null;
        else
            return (ActionLogger) primaryConfig.get(encodedStrings[74]);
    }

    /**
     * Each secondary getter reads secondaryConfig and gives the same fallback as its primary
     * counterpart when that store is null: null, 18 or true.
     */
    public static String[] getSecondaryTokens() {
        if(secondaryConfig == null)
            return null;
        else
            return (String[]) secondaryConfig.get(encodedStrings[366]);
    }

    public static int getSecondaryLimit() {
        if(secondaryConfig == null)
            return 18;
        if(secondaryConfig.containsKey(encodedStrings[90]))
            return Integer.parseInt((String) secondaryConfig.get(encodedStrings[90]));
        else
            return 18;
    }

    public static boolean isSecondaryEnabled() {
        if(secondaryConfig == null)
            return true;
        if(secondaryConfig.containsKey(encodedStrings[182]) && ((String) secondaryConfig.get(encodedStrings[226])).equalsIgnoreCase(encodedStrings[118]))
            return false;
        else
            return true;
    }

    public static String getSecondaryName() {
        if(secondaryConfig == null)
            return null;
        else
            return (String) secondaryConfig.get(encodedStrings[287]);
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<ActionLogger> getSecondaryChildren() {
        if(secondaryConfig == null)
            return null;
        else
            return (ArrayList<ActionLogger>) secondaryConfig.get(encodedStrings[348]);
    }

    public static ActionLogger getSecondaryNode() {
        if(secondaryConfig == null)
            return null;
        else
            return (ActionLogger) secondaryConfig.get(encodedStrings[181]);
    }

    /**
     * Each tertiary getter reads tertiaryConfig and falls back as above when no tertiary options
     * have been loaded.
     */
    public static String[] getTertiaryTokens() {
        if(tertiaryConfig == null)
            return null;
        else
            return (String[]) tertiaryConfig.get(encodedStrings[366]);
    }

    public static int getTertiaryLimit() {
        if(tertiaryConfig == null)
            return 18;
        if(tertiaryConfig.containsKey(encodedStrings[307]))
            return Integer.parseInt((String) tertiaryConfig.get(encodedStrings[90]));
        else
            return 18;
    }

    public static boolean isTertiaryEnabled() {
        if(tertiaryConfig == null)
            return true;
        if(tertiaryConfig.containsKey(encodedStrings[226]) && ((String) tertiaryConfig.get(encodedStrings[226])).equalsIgnoreCase(encodedStrings[54]))
            return false;
        else
            return true;
    }

    public static String getTertiaryName() {
        if(tertiaryConfig == null)
            return null;
        else
            return (String) tertiaryConfig.get(encodedStrings[28]);
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<ActionLogger> getTertiaryChildren() {
        if(tertiaryConfig == null)
            return null;
        else
            return (ArrayList<ActionLogger>) tertiaryConfig.get(encodedStrings[325]);
    }

    public static ActionLogger getTertiaryNode() {
        if(tertiaryConfig == null)
            return null;
        else
            return (ActionLogger) tertiaryConfig.get(encodedStrings[181]);
    }

    /**
     * Each quaternary getter reads quaternaryConfig and falls back as above when no quaternary
     * options have been loaded.
     */
    public static String[] getQuaternaryTokens() {
        if(quaternaryConfig == null)
            return null;
        else
            return (String[]) quaternaryConfig.get(encodedStrings[3]);
    }

    public static int getQuaternaryLimit() {
        if(quaternaryConfig == null)
            return 18;
        if(quaternaryConfig.containsKey(encodedStrings[90]))
            return Integer.parseInt((String) quaternaryConfig.get(encodedStrings[90]));
        else
            return 18;
    }

    public static boolean isQuaternaryEnabled() {
        if(quaternaryConfig == null)
            return true;
        if(quaternaryConfig.containsKey(encodedStrings[226]) && ((String) quaternaryConfig.get(encodedStrings[226])).equalsIgnoreCase(encodedStrings[54]))
            return false;
        else
            return true;
    }

    public static String getQuaternaryName() {
        if(quaternaryConfig == null)
            return null;
        else
            return (String) quaternaryConfig.get(encodedStrings[28]);
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<ActionLogger> getQuaternaryChildren() {
        if(quaternaryConfig == null)
            return null;
        else
            return (ArrayList<ActionLogger>) quaternaryConfig.get(encodedStrings[325]);
    }

    public static ActionLogger getQuaternaryNode() {
        if(quaternaryConfig == null)
            return null;
        else
            return (ActionLogger) quaternaryConfig.get(encodedStrings[181]);
    }

    /**
     * baseAngle in degrees, rounded to three decimals: the default π/180 gives "1.0".
     */
    public static String formatCurrentAngle() {
        return String.valueOf(1000L * Math.round(baseAngle * 180.0D / 3.141592653589793D * 1000.0D) / 1000.0D / 1000.0D) + "";
    }

    /**
     * Chains getRange and formatRange; a namespace getRange does not recognise yields null, which
     * formatRange turns into "".
     */
    public static String formatRangeFor(String namespace, String group) {
        return formatRange(getRange(namespace, group));
    }

    public static String formatRangeOrDefault(String namespace) {
        return formatRange(getRangeOrDefault(namespace));
    }

    /**
     * Writes lengths times 1000 as whole numbers. A range with x == -y is written once as a
     * magnitude between two markers: -0.05..0.05 gives "50". Any other range gives both ends with
     * a separator and suffix: -0.02..0.03 gives "-20" and "30". A null range gives "".
     */
    public static String formatRange(AngleRange range) {
        int[] flags = Guard.getFlags();
        String s = "";
        if(range == null) {
            return s;
        }
        if(range.x == -range.y) {
            // round(0.05 × 1000) = 50, and 1000 × 50 / 1000 = 50, so the magnitude is the value in
            // thousandths as an int.
            String magnitude = String.valueOf((int) (1000L * Math.round(Math.abs(range.x) * 1000.0D) / 1000.0F));
            String symmetric = encodedStrings[143] + magnitude + encodedStrings[194];
            if(flags != null) {
                return symmetric;
            }
        }
        String left = String.valueOf((int) (1000L * Math.round(range.x * 1000.0D) / 1000.0F));
        String right = String.valueOf((int) (1000L * Math.round(range.y * 1000.0D) / 1000.0F));
        return left + encodedStrings[77] + right + encodedStrings[157];
    }

    public static String formatMargin() {
        return formatValue(margin);
    }

    public static String formatStepSize() {
        return formatValue(stepSize);
    }

    public static String formatFineStep() {
        return formatValue(fineStep);
    }

    public static String formatSymmetric(double spacing) {
        return formatRange(symmetricRange(spacing));
    }

    public static String formatGridSize() {
        return formatValue(gridSize);
    }

    /**
     * A null anchor throws NullPointerException here; formatItem checks for null before calling
     * this.
     */
    public static String formatNode(Item anchor) {
        return formatValue(anchor.getValue());
    }

    public static String formatSizeTolerance() {
        return formatValue(sizeTolerance);
    }

    public static String formatTickStep() {
        return formatValue(tickStep);
    }

    /**
     * Writes val times 1000 as a whole number plus the suffix: 0.0125 rounds to 13 and gives "13".
     * Infinities give "", and NaN gives "0" because Math.round(NaN) is 0.
     */
    public static String formatValue(double val) {
        if(val != Double.POSITIVE_INFINITY && val != Double.NEGATIVE_INFINITY) {
            return String.valueOf((int) (1000L * Math.round(val * 1000.0D) / 1000.0D)) + encodedStrings[157];
        }
        return "";
    }

    /**
     * angleStep in degrees, rounded to three decimals in the same way as formatCurrentAngle.
     */
    public static String formatAngleStep() {
        return String.valueOf(1000L * Math.round(angleStep * 180.0D / 3.141592653589793D * 1000.0D) / 1000.0D / 1000.0D) + "";
    }

    /**
     * The hashCode switch only narrows the choice; equals confirms the match, so a different kind
     * with a colliding hash falls through to the primary tokens. A null kind throws
     * NullPointerException.
     */
    public static String[] getTokensForKind(String kind) {
        switch (kind.hashCode()) {
            case 1117485280:
                if (!kind.equals(encodedStrings[168])) {
                    break;
                }
                return getSecondaryTokens();
            case 2048542086:
                if (!kind.equals(encodedStrings[190])) {
                    break;
                }
                return getQuaternaryTokens();
            default:
                break;
        }
        return getPrimaryTokens();
    }

    public static boolean isEnabledForKind(String kind) {
        switch (kind.hashCode()) {
            case 1117485280:
                if (!kind.equals(encodedStrings[168])) {
                    break;
                }
                return isSecondaryEnabled();
            case 2048542086:
                if (!kind.equals(encodedStrings[190])) {
                    break;
                }
                return isQuaternaryEnabled();
            default:
                break;
        }
        return isPrimaryEnabled();
    }

    /**
     * Here the secondary branch is chosen by a different hash and table entry from the other
     * dispatchers, so only the kind string it names reaches getSecondaryLimit; every other kind
     * gets the primary limit.
     */
    public static int getLimitForKind(String kind) {
        switch (kind.hashCode()) {
            case 1708914125:
                if (!kind.equals(encodedStrings[195])) {
                    break;
                }
                return getSecondaryLimit();
            case 2048542086:
                if (!kind.equals(encodedStrings[190])) {
                    break;
                }
                return getQuaternaryLimit();
            default:
                break;
        }
        return getPrimaryLimit();
    }

    public static String getNameForKind(String kind) {
        switch (kind.hashCode()) {
            case 1117485280:
                if (!kind.equals(encodedStrings[168])) {
                    break;
                }
                return getSecondaryName();
            case 2048542086:
                if (!kind.equals(encodedStrings[190])) {
                    break;
                }
                return getQuaternaryName();
            default:
                break;
        }
        return getPrimaryName();
    }

    public static ArrayList<ActionLogger> getChildrenForKind(String kind) {
        switch (kind.hashCode()) {
            case 1117485280:
                if (!kind.equals(encodedStrings[168])) {
                    break;
                }
                return getSecondaryChildren();
            case 2048542086:
                if (!kind.equals(encodedStrings[190])) {
                    break;
                }
                return getQuaternaryChildren();
            default:
                break;
        }
        return getPrimaryChildren();
    }

    public static ActionLogger getNodeForKind(String kind) {
        switch (kind.hashCode()) {
            case 1117485280:
                if (!kind.equals(encodedStrings[168])) {
                    break;
                }
                return getSecondaryNode();
            case 2048542086:
                if (!kind.equals(encodedStrings[190])) {
                    break;
                }
                return getQuaternaryNode();
            default:
                break;
        }
        return getPrimaryNode();
    }

    /**
     * Unlike the other dispatchers it reads the main config store directly, picking one of three
     * option keys by kind, and returns null when that key is absent.
     */
    public static String getConfigValueForKind(String kind) {
        switch (kind.hashCode()) {
            case 1117485280:
                if (!kind.equals(encodedStrings[184])) {
                    break;
                }
                return (String) config.get(encodedStrings[316]);
            case 2048542086:
                if (!kind.equals(encodedStrings[92])) {
                    break;
                }
                return (String) config.get(encodedStrings[346]);
            default:
                break;
        }
        return (String) config.get(encodedStrings[243]);
    }

    // ----- the inspection tools (item tables, information panel, exports)

    /** The name of the scene settings file in the settings folder (see {@link #load()}). */
    public static final String SETTINGS_FILE = "scene.settings";

    /** The units the information panel shows with the allowed ranges. */
    public static String unitLabel = "mm";
    public static String altUnitLabel = "\u00b0";
    public static String baseUnitLabel = "m";
    public static String extraUnitLabel = "%";
    public static String seriesUnitLabel = "mm";
    public static String scaleLabel = "1:1";

    /** The settings all item tables share. */
    public static Placement tableDefaults = new Placement();

    /** The values an export of items writes (value keys of the items), by kind of items. */
    public static String[] exportColumns = {"kind", "width", "height", "x", "y", "z"};
    public static String[] categoryAExportColumns = {"kind", "width", "height", "x", "y", "z"};
    public static String[] categoryBExportColumns = {"kind", "width", "height", "x", "y", "z"};

    /**
     * The share of an item's checked values (in percent) that must be in range for the item to
     * pass with a warning, and to pass.
     */
    public static int firstThreshold = 80;
    public static int secondThreshold = 95;

    /**
     * Reads the scene settings file of the user's settings folder, if there is one: its options
     * become the settings ({@link #loadSettings}), and those of the inspection tools (units,
     * export columns, thresholds) are taken.
     */
    public static void load() {
        java.nio.file.Path file = AppContext2.getInstance().getSettingsPath(SETTINGS_FILE, false);
        // No file leaves every setting as it is; this is not an error.
        if (!java.nio.file.Files.isRegularFile(file)) {
            return;
        }
        try {
            // The whole file is decoded as UTF-8 and parsed into one store, which loadSettings
            // then applies.
            loadSettings(ConfigParser.parseNode(new String(java.nio.file.Files.readAllBytes(file),
                    java.nio.charset.StandardCharsets.UTF_8)));
        }
        catch (java.io.IOException | RuntimeException e) {
            // A failure inside loadSettings can leave some fields already changed; the return
            // skips the inspection options, which keep their earlier values.
            Log.logger.error("cannot read " + file + ": " + Log.stackTrace(e));
            return;
        }
        // Each option falls back to the label's current value, so a file without unit options
        // leaves the defaults in place.
        unitLabel = config.getString("unit", unitLabel);
        altUnitLabel = config.getString("unit.angle", altUnitLabel);
        baseUnitLabel = config.getString("unit.base", baseUnitLabel);
        extraUnitLabel = config.getString("unit.extra", extraUnitLabel);
        seriesUnitLabel = config.getString("unit.series", seriesUnitLabel);
        scaleLabel = config.getString("unit.scale", scaleLabel);
        exportColumns = splitList(config.getString("export.columns", null), exportColumns);
        categoryAExportColumns = splitList(config.getString("export.columns.a", null), categoryAExportColumns);
        categoryBExportColumns = splitList(config.getString("export.columns.b", null), categoryBExportColumns);
        firstThreshold = config.getAs("threshold.first", Integer.class, firstThreshold);
        secondThreshold = config.getAs("threshold.second", Integer.class, secondThreshold);
    }

    /**
     * Blank or null text gives the fallback; otherwise the comma parts are trimmed. Empty middle
     * parts are kept, so "a,,b" gives ["a", "", "b"], while String.split drops trailing ones:
     * "a,b," gives ["a", "b"].
     */
    private static String[] splitList(String text, String[] fallback) {
        if (text == null || text.isBlank()) {
            return fallback;
        }
        String[] parts = text.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    /** The columns of an item table (keys with {@link Codec} flags, tree column first): option {@code <table>.columns}. */
    public static String[] getColumns(String table) {
        // Without the option the table gets one column, named after the table itself.
        return splitList(config.getString(table + ".columns", null), new String[] {table});
    }

    /** Whether an item table shows its rows when it opens: option {@code <table>.visible} (default true). */
    public static boolean isVisibleAtStartup(String table) {
        return config.getBoolean(table + ".visible", true);
    }

    /** The number of rows an item table asks room for: option {@code <table>.rows} (0: the default). */
    public static int getMaxRows(String table) {
        return config.getAs(table + ".rows", Integer.class, 0);
    }

    /** The column order of an item table: option {@code <table>.order}, blocks of {@code name = value} lines. */
    public static ArrayList<ActionLogger> getColumnOrder(String table) {
        String text = config.getString(table + ".order", null);
        // A literal backslash-n in the option text becomes a line break before parsing, so the
        // blocks can be written on one line.
        return text == null ? new ArrayList<>() : ConfigParser.parseList(text.replace("\\n", "\n"));
    }

    /** The comparators of an item table's columns: option {@code <table>.comparators} ({@code key=value;...}). */
    public static ActionLogger getComparators(String table) {
        String text = config.getString(table + ".comparators", null);
        // Semicolons become line breaks, so "a=1;b=2" parses like two lines; without the option
        // the result is an empty store.
        return text == null ? new ActionLogger() : ConfigParser.parseNode(text.replace(';', '\n'));
    }

    /** The values an item table's filter bar offers: option {@code <table>.filter}, or null. */
    public static String getFilterMarkers(String table) {
        return config.getString(table + ".filter", null);
    }

    /** The allowed range of a value as text (see {@link #formatRange}). */
    public static String formatSetting(AngleRange range) {
        return formatRange(range);
    }

    /** An item's value as text (see {@link #formatNode}). */
    public static String formatItem(Item item) {
        return item == null ? "" : formatNode(item);
    }

    /** Dimensions (width x height) as text. */
    public static String formatDimensions(AngleRange dimensions) {
        if (dimensions == null) {
            return "";
        }
        return formatValue(dimensions.x) + " x " + formatValue(dimensions.y);
    }

    /** The value under a key as text: a number as {@link #formatValue} writes it, else its text ("" for none). */
    public static String formatUnit(String key, Placement values) {
        Object value = values == null ? null : values.get(key);
        if (value instanceof Number) {
            return formatValue(((Number) value).doubleValue());
        }
        return value == null ? "" : value.toString();
    }

    /** Where a frame's origin lies, as text ("" for no frame). */
    public static String formatReference(Measurements frame) {
        if (frame == null) {
            return "";
        }
        geometry.Point3d origin = frame.getOrigin();
        return formatValue(origin.x) + " " + formatValue(origin.y) + " " + formatValue(origin.z);
    }

    public static String getUnitLabel() {
        return unitLabel;
    }

    public static String getAltUnitLabel() {
        return altUnitLabel;
    }

    public static String getBaseUnitLabel() {
        return baseUnitLabel;
    }

    public static String getExtraUnitLabel() {
        return extraUnitLabel;
    }

    public static String getSeriesUnitLabel() {
        return seriesUnitLabel;
    }

    public static String getScaleLabel() {
        return scaleLabel;
    }

    /** Whether the scene's items log what they work out (their sizes, ...). */
    public static boolean debug = Boolean.getBoolean("sceneDebug");

    /** A length snapped to the grid ({@link #gridSize}); the length itself when there is no grid. */
    public static float snap(float length) {
        // A zero or negative grid disables snapping.
        if (gridSize <= 0) {
            return length;
        }
        // Rounds to the nearest grid multiple: with a grid of 0.01, 0.237 becomes round(23.7) ×
        // 0.01 = 0.24.
        return (float) (Math.round(length / gridSize) * gridSize);
    }

    // ----- an edit of a solid's constraints: one settings object per edit

    private final List<ConstraintListener> constraintListeners = new ArrayList<>();
    private boolean constraintActive;
    private double constraintLength;
    private double constraintStep;

    /** Adds a listener of the edit (see {@link #update}). */
    public void addListener(ConstraintListener listener) {
        // Duplicates are found by equals, so adding the same listener twice registers it once.
        if (!constraintListeners.contains(listener)) {
            constraintListeners.add(listener);
        }
    }

    /**
     * The edited solid changed: the edit becomes active, the constraints are dropped when
     * {@code delete}, and the listeners get the new length and the box of the snapped length
     * around the centre.
     *
     * @param center the solid's centre
     * @param length the solid's length (its radius)
     * @param snapped the length snapped to the grid
     * @param gridStep the step of the scene's grid
     * @param config the project's configuration
     * @param format the format lengths are shown in
     * @param toolGridStep the step of the tool's grid (used before the scene's when there is one)
     * @param constraints the node pairs the edit keeps
     * @param delete whether to drop the constraints
     */
    public void update(Point3d center, float length, float snapped, double gridStep, AppConfig2 config,
            FormatSpec format, double toolGridStep, Map<SpatialNode, SpatialNode> constraints, boolean delete) {
        constraintActive = true;
        constraintLength = length;
        // The tool's grid step wins when it is positive; otherwise the scene's step is used, and
        // getFraction divides by this value.
        constraintStep = toolGridStep > 0 ? toolGridStep : gridStep;
        if (delete) {
            // Constraints are cleared before the listeners hear of the change, so they never see
            // the old pairs.
            SpatialNode.clear(constraints);
        }
        Measurements frame = new Measurements();
        frame.setOrigin(center);
        // The box's side is twice the snapped radius, so it encloses the snapped solid: snapped
        // 0.3 gives a 0.6 cube around the centre.
        double size = 2.0 * snapped;
        SegmentBase box = SegmentBase.create(frame, config, size, size, size, "", "", false, false, null, null, null);
        box.finishBuild();
        // Iterating over a copy lets a listener add or remove listeners during its callback
        // without a ConcurrentModificationException; each listener gets the length first and then
        // the box.
        for (ConstraintListener listener : new ArrayList<>(constraintListeners)) {
            listener.lengthChanged(length);
            listener.boxChanged(box);
        }
    }

    /** Whether the edit goes on. */
    public boolean isActive() {
        return constraintActive;
    }

    /**
     * How far the length of the edited solid (or the last length given to {@link #update}) lies
     * between two steps of the grid, from 0 to 1.
     */
    public double getFraction(Object target) {
        // A BaseSolid target gives its radius; any other target, including null, gives the length
        // last passed to update.
        double length = target instanceof BaseSolid solid ? solid.getRadius(false) : constraintLength;
        if (constraintStep <= 0) {
            return 0;
        }
        // The fraction past the last whole step: length 0.125 with a step of 0.05 gives 2.5 steps,
        // so 0.5.
        double steps = length / constraintStep;
        return steps - Math.floor(steps);
    }

    /** Ends the edit: it is no longer active and its listeners are dropped. */
    public void end() {
        // Listeners are dropped, so a new edit must register them again through addListener.
        constraintActive = false;
        constraintListeners.clear();
    }

    // ----- a leftover of the obfuscator

    private static String[] current = new String[0];

    /**
     * A flag table its callers only test for null: it is set, the value under which the point
     * cloud import takes its normal path (it reads values and stops after each step).
     */
    public static String[] current() {
        return current;
    }

    /**
     * Replaces the table that current returns; passing null makes later current calls return null.
     */
    public static void set(String[] flags) {
        current = flags;
    }
}
