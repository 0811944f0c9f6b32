/*
 * Keeps the program's settings in public static fields and copies them to and from a key-value
 * Placement store. saveToStore writes the current field values, plus values from the App2
 * preferences and several other classes, into the store. loadFromStream fills the store from up to
 * three files and an optional stream, then parses the entries back into the fields, into those
 * other classes and into App2 setters. Integer slider values become floats through the intToScale,
 * intToGain and intToZoom pairs. The strings table built in the static block supplies every key
 * and message, so that block must run before anything reads a key.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.Objects;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class SettingsManager
{
    /**
     * The store shared by saveToStore, loadFromStream and readFileIfExists; each file or stream
     * read in loadFromStream goes into this same instance, in the order the reads happen.
     */
    private Placement store = new Placement();
    /**
     * readFileIfExists resets this and then sets it on each call, so it only reports whether the
     * last path it checked existed.
     */
    private boolean loadedFromFile = false;
    private boolean unusedFlagB = false;
    /**
     * Chooses which pair of counts activeCountA and activeCountB return: altCountS/altCountT when
     * true, primaryCountQ/primaryCountR when false.
     */
    public static boolean useAltRange;
    public static boolean flagB;
    public static boolean flagC;
    public static boolean flagD;
    public static boolean flagE;
    public static boolean flagF;
    public static boolean flagG;
    public static boolean flagH;
    public static boolean flagI;
    public static boolean flagJ;
    public static boolean flagK;
    public static boolean flagL;
    public static boolean flagM;
    public static boolean flagN;
    public static boolean flagO;
    public static boolean flagP;
    public static boolean flagQ;
    public static boolean flagR;
    public static boolean flagS;
    public static boolean flagT;
    public static boolean flagU;
    public static boolean flagV;
    public static boolean flagW;
    public static boolean flagX;
    public static boolean flagY;
    public static boolean flagZ;
    public static boolean flagAUpper;
    public static boolean flagBUpper;
    public static boolean flagCUpper;

    /**
     * Kept non-null: the static block sets HIGH, and setLevel rejects null before assigning.
     */
    @NonNull
    private static SettingLevel level;

    public static boolean flagEUpper;
    public static boolean flagFUpper;
    public static boolean flagGUpper;
    public static boolean flagHUpper;
    public static boolean flagIUpper;
    public static boolean flagJUpper;
    public static boolean flagKUpper;
    public static boolean flagLUpper;
    public static boolean flagMUpper;
    public static boolean flagNUpper;
    public static boolean flagOUpper;
    public static boolean flagPUpper;
    public static int primaryCountQ;
    public static int primaryCountR;
    public static int altCountS;
    public static int altCountT;
    public static boolean flagU2;
    public static boolean flagV2;
    public static boolean flagW2;
    public static boolean flagX2;
    public static boolean flagY2;
    public static float zoomValue;
    public static Color highlightColor;
    public static boolean flagAb;
    public static int channelAc;
    public static int channelAd;
    public static int channelAe;
    public static int channelAf;
    public static float gainAg;
    public static float gainAh;
    public static float gainAi;
    public static float gainAj;
    /**
     * The same 2.0 appears as a literal in intToScale and scaleToInt.
     */
    public static final float scaleFactor = 2.0F;
    public static float gainAl;
    /**
     * Equals the upper limit that intToZoom returns and that zoomToInt clamps at.
     */
    public static final float scaleLimit = 5.0F;
    public static LookMode lookMode;
    /**
     * The snapshot restoreBackups copies back, holding channelAc, channelAd, channelAe and
     * channelAf in that order. It starts with the static defaults, and loadFromStream refreshes it
     * only after all the channel and gain values have parsed.
     */
    private static final int[] channelBackup;
    /**
     * Holds gainAg, gainAi and gainAl in that order; gainBackup2 holds gainAh and gainAj.
     */
    private static final float[] gainBackup;
    private static final float[] gainBackup2;
    private static final int versionNumber = 1;
    private static final int stepCount = 3;
    public static final boolean debugOff = false;
    public static boolean flagAu;
    public static int timeoutAv;
    public static float ratioAw;
    public static float distanceAx;
    public static boolean flagAy;
    /** The option flag of the project settings file ({@link Settings2} sets it when it loads). */
    public static boolean optionFlag;

    public static int activeCountA()
    {
        // With the defaults set in the static block this returns 50, or 100 once useAltRange is
        // set.
        return useAltRange ? altCountS : primaryCountQ;
    }

    public static int activeCountB()
    {
        return useAltRange ? altCountT : primaryCountR;
    }

    /**
     * Maps a slider integer to value/100, so -100..100 becomes -1.0..1.0. For example, 50 gives
     * 50*2/200 = 0.5.
     */
    public static float intToScale(int value)
    {
        return value * 2.0F / 200.0F;
    }

    public static int scaleToInt(float value)
    {
        // The inverse of intToScale, rounded to the nearest integer. For example, 0.333 gives
        // round(33.3) = 33, so only two decimals survive a round trip.
        return Math.round(value * 200.0F / 2.0F);
    }

    public static float intToGain(int value)
    {
        // Maps the slider to 1 + value/100, so 0 gives 1.0 and 50 gives 1.5. The division is done
        // in float, so odd values do not truncate.
        float gainValue = 1.0F + value / 100.0F * 1.0F;
        // Only input -100 lands exactly on 0; it is replaced by 0.001. Inputs below -100 still
        // give negative results.
        if (gainValue == 0.0F) gainValue = 0.001F;

        return gainValue;
    }

    public static int gainToInt(float gainValue)
    {
        // The inverse of intToGain: 1.5 gives 50, and the substitute 0.001 gives round(-99.9) =
        // -100, so it maps back to the original slider end.
        return Math.round(100.0F * (gainValue - 1.0F) / 1.0F);
    }

    public static float intToZoom(int value)
    {
        // The mapping is piecewise. -100..0 maps linearly onto 0..1 and 0..100 onto 1..5, so the
        // neutral value 1.0 sits in the middle of the slider. Values beyond ±100 are clamped
        // first.
        if (value >= 100) return 5.0F;

        if (value <= -100) return 0.0F;

        if (value == 0) return 1.0F;

        // Worked values: -50 gives 1 + (-0.5) = 0.5, and 25 gives 1 + 4*0.25 = 2.0.
        return value < 0 ? 1.0F + value / 100.0F : 1.0F + 4.0F * (value / 100.0F);
    }

    public static int zoomToInt(float zoomValue)
    {
        // The inverse of intToZoom, using the same two slopes. 2.0 gives round(100*1/4) = 25 and
        // 0.5 gives round(-50) = -50, and anything outside 0..5 is clamped to ±100.
        if (zoomValue >= 5.0F) return 100;

        if (zoomValue <= 0.0F) return -100;

        if (zoomValue < 1.0F) return Math.round(100.0F * (zoomValue - 1.0F));

        return Math.round(100.0F * (zoomValue - 1.0F) / 4.0F);
    }

    public static boolean isNoneLevel()
    {
        // Whether a level counts as NONE is decided by SettingLevel.matches, not by identity.
        return getLevel().matches(SettingLevel.NONE);
    }

    @Deprecated
    public static void setLevelFromFlag(boolean flag)
    {
        // loadFromStream calls this after setMediumLevelFromFlag, so this call's result is the one
        // that stands.
        setLevel(flag ? SettingLevel.HIGH : SettingLevel.NONE);
    }

    @Deprecated
    public static void setMediumLevelFromFlag(boolean flag)
    {
        setLevel(flag ? SettingLevel.MEDIUM : SettingLevel.HIGH);
    }

    @NonNull
    public static SettingLevel getLevel()
    {
        return level;
    }

    public static boolean setLevel(@NonNull SettingLevel value)
    {
        // A null value throws NullPointerException with the table message and leaves the level
        // unchanged. Otherwise the method always returns true.
        level = Objects.requireNonNull(value, strings[182]);
        return true;
    }

    public static boolean isOrigMode()
    {
        // Both this and isZMode test the current level against PatchState values, through getState
        // and getMode respectively.
        return getLevel().getState() == PatchState.ORIG;
    }

    public static boolean isZMode()
    {
        return getLevel().getMode() == PatchState.Z;
    }

    public static final String fileName;
    private static final String[] strings;

    static
    {
        // The table has 209 fixed slots; indexes up to 208 are used further down, so the packed
        // text must yield at least that many parts.
        String[] localStrings = new String[209];
        int i = 0;
        String str = "";
        int j = str.length();
        // ch is the length of the first part in the current block. k starts at -1 so that the
        // pre-increment in substring lands on index 0.
        char ch = 21;
        int k = -1;
        int key = 61;
        boolean secondPart = false;
        // two packed blocks, each part prefixed by its length and XORed with the block key and a 7-step mask
        while (true)
        {
            // k is incremented before k + ch is evaluated. With k = -1 and ch = 21 this takes
            // characters 0 to 20.
            String temp = str.substring(++k, k + ch);
            char[] chars = temp.toCharArray();
            int u = 0;
            do
            {
                int x;
                switch (u % 7)
                {
                    case 0:
                        x = 20;
                        break;
                    case 1:
                        x = 70;
                        break;
                    case 2:
                        x = 33;
                        break;
                    case 3:
                        x = 67;
                        break;
                    case 4:
                        x = 49;
                        break;
                    case 5:
                        x = 118;
                        break;
                    default:
                        x = 58;
                        break;
                }
                // Each character is XORed with the block key combined with a mask that cycles
                // through seven values by position within the part. Applying the same XOR twice
                // returns the input.
                chars[u] = (char) (chars[u] ^ (key ^ x));
                u++;
            } while (u < chars.length);
            // Each part is interned and stored in the next slot, in the order the parts occur.
            localStrings[i++] = new String(chars).intern();

            // After the part, the character at k holds the next part's length. The next pass's ++k
            // steps over that length character before reading.
            if ((k += ch) < j)
            {
                ch = str.charAt(k);
                continue;
            }
            // The loop ends only when the second block runs out of parts.
            if (secondPart)
            {
                break;
            }
            // Switches to the second block, which has its own first-part length and key.
            secondPart = true;
            str = "";
            j = str.length();
            ch = 25;
            k = -1;
            key = 22;
        }

        strings = localStrings;
        // fileName names the settings file that loadFromStream and saveToFile resolve under the
        // profile and config directories.
        fileName = strings[156];
        useAltRange = false;
        flagB = false;
        flagC = false;
        flagD = false;
        flagE = true;
        // These start as copies of the App2 values at class initialisation. loadFromStream assigns
        // both sides in one chained statement, so they stay equal afterwards.
        flagF = App2.flagF;
        flagG = App2.flagG;
        flagH = App2.flagH;
        flagI = App2.flagI;
        flagJ = App2.flagJ;
        flagK = App2.flagK;
        flagL = App2.flagL;
        flagM = App2.flagM;
        flagN = App2.flagN;
        flagO = App2.flagO;
        flagP = App2.flagP;
        flagQ = App2.flagQ;
        flagR = App2.flagR;
        flagS = App2.flagS;
        flagT = App2.flagT;
        flagU = App2.flagU;
        flagV = App2.flagV;
        flagW = App2.flagW;
        flagX = App2.flagX;
        flagY = App2.flagY;
        flagZ = App2.flagZ;
        flagAUpper = true;
        flagBUpper = true;
        flagCUpper = true;
        level = SettingLevel.HIGH;
        flagEUpper = true;
        flagFUpper = true;
        flagGUpper = RenderFlags.enabled;
        flagHUpper = true;
        flagIUpper = false;
        flagJUpper = true;
        flagKUpper = true;
        flagLUpper = true;
        flagMUpper = true;
        flagNUpper = false;
        flagOUpper = false;
        flagPUpper = true;
        primaryCountQ = 50;
        primaryCountR = 12;
        altCountS = 100;
        altCountT = 20;
        flagU2 = false;
        flagV2 = false;
        flagW2 = true;
        flagX2 = true;
        flagY2 = false;
        zoomValue = 0.0F;
        highlightColor = Color.GREEN;
        flagAb = false;
        channelAc = 0;
        channelAd = 255;
        channelAe = 0;
        channelAf = 255;
        gainAg = 0.0F;
        gainAh = 0.0F;
        gainAi = 1.0F;
        gainAj = 1.0F;
        gainAl = 1.0F;
        lookMode = LookMode.LOOKAT;
        // The backups are captured from the defaults just assigned. Calling restoreBackups before
        // any load therefore gives channels 0, 255, 0, 255 and gains 0, 1, 1 / 0, 1.
        channelBackup = new int[] {channelAc, channelAd, channelAe, channelAf};
        gainBackup = new float[] {gainAg, gainAi, gainAl};
        gainBackup2 = new float[] {gainAh, gainAj};
        flagAu = false;
        timeoutAv = 500;
        ratioAw = 1.6F;
        distanceAx = 25.0F;
        flagAy = false;
    }

    /**
     * The keys of the mouse speeds in the application's preferences ({@link App2#getPreferences()}),
     * those {@link #writeDoubleSettings} writes: zoom and pan, primary and secondary.
     */
    static final String PRIMARY_ZOOM = strings[144];
    static final String SECONDARY_ZOOM = strings[88];
    static final String PRIMARY_PAN_SPEED = strings[18];
    static final String SECONDARY_PAN_SPEED = strings[45];

    public SettingsManager(App2 instance)
    {
        // The store is filled from the current static values as soon as the manager is built. The
        // private constructor below skips this step.
        saveToStore(instance);
    }

    public void saveToStore(App2 instance)
    {
        // Booleans and integers are written as their String.valueOf text, which loadFromStream
        // later parses back with Boolean.parseBoolean and Integer.parseInt.
        store.put(strings[116], "");
        store.put(strings[63], String.valueOf(flagB));
        store.put(strings[119], String.valueOf(flagAUpper));
        store.put(strings[25], String.valueOf(flagEUpper));
        // The checks array is read before the puts, but it is only used after them to decide
        // whether to call Checks.apply.
        Checks [] tmpC = Config.getChecks();
        store.put(strings[0], String.valueOf(flagCUpper));
        store.put(strings[145], String.valueOf(flagF));
        store.put(strings[59], String.valueOf(flagG));
        store.put(strings[69], String.valueOf(flagH));
        store.put(strings[158], String.valueOf(flagI));
        store.put(strings[181], String.valueOf(flagJ));
        store.put(strings[12], String.valueOf(flagK));
        store.put(strings[42], String.valueOf(flagL));
        store.put(strings[96], String.valueOf(flagM));
        store.put(strings[62], String.valueOf(flagFUpper));
        store.put(strings[15], String.valueOf(flagN));
        store.put(strings[120], String.valueOf(flagO));
        store.put(strings[201], String.valueOf(flagP));
        store.put(strings[65], String.valueOf(flagQ));
        store.put(strings[123], String.valueOf(flagR));
        store.put(strings[152], String.valueOf(flagS));
        store.put(strings[172], String.valueOf(flagT));
        store.put(strings[100], String.valueOf(flagU));
        store.put(strings[89], String.valueOf(flagV));
        store.put(strings[147], String.valueOf(flagY));
        store.put(strings[178], String.valueOf(flagZ));
        store.put(strings[177], String.valueOf(flagW));
        store.put(strings[154], String.valueOf(flagX));
        store.put(strings[159], String.valueOf(flagGUpper));
        store.put(strings[51], String.valueOf(flagIUpper));
        store.put(strings[188], String.valueOf(flagNUpper));
        store.put(strings[6], String.valueOf(flagOUpper));
        store.put(strings[127], String.valueOf(flagPUpper));
        store.put(strings[26], String.valueOf(flagBUpper));
        // The level is stored by enum name, the form CollectionUtil.parseEnum accepts on load.
        store.put(strings[138], String.valueOf(getLevel().name()));
        store.put(strings[173], String.valueOf(flagJUpper));
        store.put(strings[70], String.valueOf(flagKUpper));
        store.put(strings[91], String.valueOf(flagLUpper));
        store.put(strings[80], String.valueOf(flagMUpper));
        store.put(strings[101], String.valueOf(RenderFlags.mode));
        store.put(strings[110], String.valueOf(AxisSettings.get(false)));
        store.put(strings[150], String.valueOf(AxisSettings.get(true)));
        store.put(strings[9], String.valueOf(primaryCountQ));
        store.put(strings[165], String.valueOf(primaryCountR));
        store.put(strings[102], String.valueOf(altCountS));
        store.put(strings[109], String.valueOf(altCountT));
        store.put(strings[57], String.valueOf(channelAc));
        store.put(strings[139], String.valueOf(channelAd));
        // Float settings are saved as slider integers through scaleToInt and gainToInt.
        // loadFromStream turns them back with intToScale and intToGain, so they keep only two
        // decimals.
        store.put(strings[8], String.valueOf(scaleToInt(gainAh)));
        store.put(strings[67], String.valueOf(gainToInt(gainAj)));
        store.put(strings[153], String.valueOf(channelAe));
        store.put(strings[131], String.valueOf(channelAf));
        store.put(strings[40], String.valueOf(scaleToInt(gainAg)));
        store.put(strings[157], String.valueOf(gainToInt(gainAi)));
        store.put(strings[82], String.valueOf(gainToInt(gainAl)));
        store.put(strings[90], flagU2);
        store.put(strings[161], flagV2);
        store.put(strings[49], Layout.activeName);
        store.put(strings[180], String.valueOf(flagX2));
        // loadFromStream passes the values under these four store keys to setPrimaryPanSpeed,
        // setSecondaryPanSpeed, setPrimaryZoom and setSecondaryZoom. The preference defaults are
        // 0.1 for the pan keys and 10.0 for the zoom keys.
        store.put(strings[54], instance.getPreferences().getOrDefault(strings[146], 0.1D));
        store.put(strings[56], instance.getPreferences().getOrDefault(strings[94], 0.1D));
        store.put(strings[114], instance.getPreferences().getOrDefault(strings[33], 10.0D));
        store.put(strings[204], instance.getPreferences().getOrDefault(strings[81], 10.0D));
        store.put(strings[205], Tuning.value);
        store.put(strings[208], Registry.factor);
        store.put(strings[134], Registry.count);
        store.put(strings[35], Registry.limit);
        store.put(strings[50], Zoom.steps);
        store.put(strings[55], Zoom.delay);
        store.put(strings[58], Zoom.speed);
        store.put(strings[176], Document2.enabled);
        store.put(strings[185], String.valueOf(flagW2));
        store.put(strings[92], String.valueOf(flagY2));
        store.put(strings[207], String.valueOf(zoomValue));
        // The colour is saved as three space-separated components; the default GREEN gives "0 255
        // 0". loadFromStream splits on single spaces to read it back.
        store.put(strings[83], String.valueOf(highlightColor.getRed() + " " + highlightColor.getGreen() + " " + highlightColor.getBlue()));
        store.put(strings[27], String.valueOf(flagAb));
        // Checks.apply gets a zero-filled five-element array, and only when a checks array exists.
        if(tmpC != null){
            Checks.apply(new int[5]);
        }

    }

    public void loadFromStream(App2 instance, @Nullable InputStream inputStream)
    {
        // A non-null checks array changes several branches below: how the level and look mode are
        // chosen, and the extra stream read.
        Checks[] checks = Config.getChecks();
        String content = null;
        int lineNo = 0;

        // Sources are read in a fixed order into the same store: the base-dir file, the
        // profile-dir file, then the config-dir file or the given stream. A missing file only logs
        // a warning.
        Path path = AppContext.get().getBaseDir().resolve(strings[206]);
        try
        {
            readFileIfExists(path, strings[46], strings[141]);

            // path is reassigned before each read, so the error dialog in the catch block names
            // the last path reached.
            path = Environment.get().getProfile().getDirectory().resolve(fileName);
            Log.debug(strings[78] + path, new Object[0]);
            readFileIfExists(path, strings[53], strings[5]);

            // With no stream, the config-dir file is read instead. Given a stream, that file is
            // skipped and only the stream is parsed.
            if(inputStream == null){
                path = AppContext.get().getConfigDir().resolve(fileName);
                Log.logger.info(strings[31] + path);
                readFileIfExists(path, strings[85], strings[170]);
                if(checks != null){
                    Log.debug(strings[17], new Object[0]);
                    ColorParser.loadStream(inputStream, store, strings[198]);
                }
            }else {
                Log.debug(strings[17], new Object[0]);
                ColorParser.loadStream(inputStream, store, strings[198]);
            }

            // A stored level name is parsed into SettingLevel, and an unrecognised name falls back
            // to MEDIUM.
            String levelLegacy = CollectionUtil.convert(store.get(strings[36]), String.class, false);
            if(levelLegacy != null){
                setLevel(CollectionUtil.parseEnum(SettingLevel.class, levelLegacy, SettingLevel.MEDIUM));
            }
            // Without a level entry, the level comes from two boolean keys. The second call
            // overrides the first, so the result is HIGH or NONE and never MEDIUM. A missing key
            // parses as false, which gives NONE.
            if(levelLegacy == null || checks != null){
                Log.info(strings[202]);

                setMediumLevelFromFlag(Boolean.parseBoolean((String) store.get(strings[32])));
                setLevelFromFlag(Boolean.parseBoolean((String) store.get(strings[7])));

                Object levelQ;
                // A String under this key is only reported in a warning; it does not change the
                // level.
                if( (levelQ = store.get(strings[39])) instanceof String ){
                    String tmpLevel;
                    Log.warn(strings[73] + ( tmpLevel = (String)levelQ ) );
                }
            }

            // Boolean.parseBoolean returns false for a missing key (null) and for any text other
            // than "true" in any case. An absent entry therefore resets a flag to false, not to
            // its default. flagB is assigned again from another key a few lines down, and that
            // second value is the one kept.
            flagB = Boolean.parseBoolean((String) store.get(strings[87]));
            flagAUpper = Boolean.parseBoolean((String) store.get(strings[135]));
            flagEUpper = Boolean.parseBoolean((String) store.get(strings[191]));
            flagCUpper = Boolean.parseBoolean((String) store.get(strings[43]));
            flagFUpper = Boolean.parseBoolean((String) store.get(strings[2]));
            flagB = Boolean.parseBoolean((String) store.get(strings[63]));
            // The chained assignments keep each SettingsManager copy and its App2 or RenderFlags
            // counterpart identical.
            flagF = App2.flagF = Boolean.parseBoolean((String) store.get(strings[143]));
            flagG = App2.flagG = Boolean.parseBoolean((String) store.get(strings[19]));
            flagH = App2.flagH = Boolean.parseBoolean((String) store.get(strings[117]));
            flagI = App2.flagI = Boolean.parseBoolean((String) store.get(strings[140]));
            flagJ = App2.flagJ = Boolean.parseBoolean((String) store.get(strings[20]));
            flagK = App2.flagK = Boolean.parseBoolean((String) store.get(strings[48]));
            flagL = App2.flagL = Boolean.parseBoolean((String) store.get(strings[179]));
            flagM = App2.flagM = Boolean.parseBoolean((String) store.get(strings[96]));
            flagN = App2.flagN = Boolean.parseBoolean((String) store.get(strings[129]));
            flagO = App2.flagO = Boolean.parseBoolean((String) store.get(strings[44]));
            flagP = App2.flagP = Boolean.parseBoolean((String) store.get(strings[4]));
            flagQ = App2.flagQ = Boolean.parseBoolean((String) store.get(strings[136]));
            flagR = App2.flagR = Boolean.parseBoolean((String) store.get(strings[195]));
            flagS = App2.flagS = Boolean.parseBoolean((String) store.get(strings[199]));
            flagT = App2.flagT = Boolean.parseBoolean((String) store.get(strings[105]));
            flagU = App2.flagU = Boolean.parseBoolean((String) store.get(strings[52]));
            flagV = App2.flagV = Boolean.parseBoolean((String) store.get(strings[166]));
            flagY = App2.flagY = Boolean.parseBoolean((String) store.get(strings[95]));
            flagZ = App2.flagZ = Boolean.parseBoolean((String) store.get(strings[68]));
            flagW = App2.flagW = Boolean.parseBoolean((String) store.get(strings[1]));
            flagX = App2.flagX = Boolean.parseBoolean((String) store.get(strings[16]));
            flagGUpper = RenderFlags.enabled = Boolean.parseBoolean((String) store.get(strings[37]));
            flagIUpper = Boolean.parseBoolean((String) store.get(strings[149]));
            flagNUpper = Boolean.parseBoolean((String) store.get(strings[64]));
            flagOUpper = Boolean.parseBoolean((String) store.get(strings[10]));
            flagPUpper = Boolean.parseBoolean((String) store.get(strings[175]));
            flagU2 = Boolean.parseBoolean((String) store.get(strings[112]));
            // flagV2 keeps its current value unless the key at strings[196] exists.
            if(store.containsKey(strings[196])) {
                flagV2 = Boolean.parseBoolean((String) store.get(strings[161]));
            }
            flagBUpper = Boolean.parseBoolean((String) store.get(strings[93]));
            // These four use table strings as fallback text, and that text is what gets parsed
            // when the key is absent.
            flagJUpper = Boolean.parseBoolean(store.getOrDefault(strings[189], strings[162]));
            flagKUpper = Boolean.parseBoolean(store.getOrDefault(strings[97], strings[164]));
            flagLUpper = Boolean.parseBoolean(store.getOrDefault(strings[86], strings[164]));
            flagMUpper = Boolean.parseBoolean(store.getOrDefault(strings[124], strings[75]));
            // The counts fall back to their current values. Non-numeric text throws
            // NumberFormatException, which jumps to the catch block and leaves every later setting
            // unread.
            primaryCountQ = Integer.parseInt(store.getOrDefault(strings[23], String.valueOf(primaryCountQ)));
            primaryCountR = Integer.parseInt(store.getOrDefault(strings[186], String.valueOf(primaryCountR)));
            altCountS = Integer.parseInt(store.getOrDefault(strings[104], String.valueOf(altCountS)));
            altCountT = Integer.parseInt(store.getOrDefault(strings[118], String.valueOf(altCountT)));
            // There is no fallback here: a missing key makes Integer.parseInt(null) throw
            // NumberFormatException, which ends the load at this point.
            RenderFlags.mode = Integer.parseInt((String) store.get(strings[115]));
            AxisSettings.set(false, Integer.parseInt((String) store.get(strings[130])));
            AxisSettings.set(true, Integer.parseInt((String) store.get(strings[168])));

            String lookModeStr = store.getOrDefault(strings[103], (String)null);
            if(lookModeStr != null){

                // valueOf throws IllegalArgumentException for an unknown name, and the catch block
                // handles it.
                LookMode tmp = LookMode.valueOf(lookModeStr);
                Log.info(strings[13], lookModeStr);
                // The stored mode is kept only when AssertionSettings reports enabled and the mode
                // is not NOP. Otherwise, or when checks exist, lookMode is forced back to LOOKAT.
                boolean keepStored = AssertionSettings.isEnabled() && tmp != LookMode.NOP;
                if(keepStored)
                {
                    Log.debug(strings[28], new Object[0]);
                    lookMode = tmp;
                }
                if(!keepStored || checks != null)
                {
                    Log.debug(strings[200], new Object[0]);
                    lookMode = LookMode.LOOKAT;
                }
            }

            // The layout name keeps its current value when the key is absent.
            Layout.activeName = store.getOrDefault(strings[77], Layout.activeName);
            flagX2 = Boolean.parseBoolean((String) store.get(strings[79]));
            // These channel and slider entries have no fallbacks, so any missing one ends the load
            // with an error dialog.
            channelAc = Integer.parseInt((String) store.get(strings[34]));
            channelAd = Integer.parseInt((String) store.get(strings[108]));
            int scaleInt = Integer.parseInt((String) store.get(strings[98]));
            int lightPos1 = Integer.parseInt((String) store.get(strings[38]));
            // Example: stored 50 and 50 give gainAh 0.5 and gainAj 1.5. A stored zoom of 25 gives
            // gainAl 2.0.
            gainAh = intToScale(scaleInt);
            gainAj = intToGain(lightPos1);
            channelAe = Integer.parseInt((String) store.get(strings[128]));
            channelAf = Integer.parseInt((String) store.get(strings[60]));
            int scaleInt2 = Integer.parseInt((String) store.get(strings[133]));
            int lightPos2 = Integer.parseInt((String) store.get(strings[194]));
            int zoomInt = Integer.parseInt((String) store.get(strings[125]));
            gainAg = intToScale(scaleInt2);
            gainAi = intToGain(lightPos2);
            gainAl = intToZoom(zoomInt);
            // The backups are refreshed only after every value above has parsed, so restoreBackups
            // returns to the values loaded here. If parsing fails part-way, the earlier snapshot
            // stays.
            channelBackup[0] = channelAc;
            channelBackup[1] = channelAd;
            channelBackup[2] = channelAe;
            channelBackup[3] = channelAf;
            gainBackup[0] = gainAg;
            gainBackup[1] = gainAi;
            gainBackup[2] = gainAl;
            gainBackup2[0] = gainAh;
            gainBackup2[1] = gainAj;
            // The stored zoom and pan values go to the App2 setters with defaults of 10.0 for zoom
            // and 0.1 for pan. The keys match those saveToStore writes.
            instance.setPrimaryZoom(store.getOrDefault(strings[114], 10.0D), false);
            instance.setSecondaryZoom(store.getOrDefault(strings[204], 10.0D), false);
            instance.setSecondaryPanSpeed(store.getOrDefault(strings[56], 0.1D), false);
            instance.setPrimaryPanSpeed(store.getOrDefault(strings[54], 0.1D), false);
            Tuning.value = store.getOrDefault(strings[22], Tuning.value);
            Registry.factor = store.getOrDefault(strings[190], Registry.factor);
            Registry.count = store.getOrDefault(strings[71], Registry.count);
            Registry.limit = store.getOrDefault(strings[163], Registry.limit);
            Zoom.steps = store.getOrDefault(strings[72], Zoom.steps);
            Zoom.delay = store.getOrDefault(strings[74], Zoom.delay);
            Zoom.speed = store.getOrDefault(strings[113], Zoom.speed);
            // Each Quality preset gets its size, count and factor, and any absent key keeps the
            // preset's current value.
            Quality.POWERFUL.setSize(store.getOrDefault(strings[187], Quality.POWERFUL.getSize()));
            Quality.POWERFUL.setCount(store.getOrDefault(strings[24], Quality.POWERFUL.getCount()));
            Quality.POWERFUL.setFactor(store.getOrDefault(strings[47], Quality.POWERFUL.getFactor()));
            Quality.MEDIUM.setSize(store.getOrDefault(strings[192], Quality.MEDIUM.getSize()));
            Quality.MEDIUM.setCount(store.getOrDefault(strings[132], Quality.MEDIUM.getCount()));
            Quality.MEDIUM.setFactor(store.getOrDefault(strings[203], Quality.MEDIUM.getFactor()));
            Quality.SMALL.setSize(store.getOrDefault(strings[126], Quality.SMALL.getSize()));
            Quality.SMALL.setCount(store.getOrDefault(strings[99], Quality.SMALL.getCount()));
            Quality.SMALL.setFactor(store.getOrDefault(strings[160], Quality.SMALL.getFactor()));
            Document2.enabled = store.getOrDefault(strings[193], Document2.enabled);
            flagW2 = store.getOrDefault(strings[185], flagW2);
            flagY2 = Boolean.parseBoolean((String) store.get(strings[122]));
            zoomValue = ColorParser.parseNumber(store.getOrDefault(strings[66], "")).floatValue();
            // The colour is applied only when the text splits into exactly three parts, and an
            // unparsable part becomes 0. "0  255 0" with a double space splits into four parts, so
            // the colour is left unchanged. A component outside 0..255 makes the Color constructor
            // throw, and the catch block handles it.
            String colorStr = store.getText(strings[167]);
            if(!CollectionUtil.isEmpty(colorStr)){
                String[] split = colorStr.trim().split(" ");
                if(split.length == 3){
                    int red = ColorParser.parseInteger(split[0].trim(), 0).intValue();
                    int green = ColorParser.parseInteger(split[1].trim(), 0).intValue();
                    int blue = ColorParser.parseInteger(split[2].trim(), 0).intValue();
                    highlightColor = new Color(red, green, blue);
                }
            }
            // Each of these keeps its current value when absent, except flagAy, which falls back
            // to false.
            timeoutAv = store.getOrDefault(strings[197], timeoutAv);
            ratioAw = store.getOrDefault(strings[111], ratioAw);
            distanceAx = store.getOrDefault(strings[137], distanceAx);
            flagAy = store.getOrDefault(strings[169], false);
            flagAb = Boolean.parseBoolean((String) store.get(strings[107]));
            // The cache limit is 250 when the key is absent.
            ViewOptions.setCacheLimit(store.getOrDefault(strings[76], 250));
        }catch (Exception e)
        {
            // Any exception during the steps above ends up here. Values assigned before the
            // failing step remain, and those after it keep their previous values.
            String str = String.valueOf(path);
            String message = Messages.get(strings[41], new Object[0]) + str + strings[29] + lineNo + strings[155] + content + "";
            String titleBar = Messages.get(strings[183], new Object[0]);
            JFrame appFrame = null;
            // The dialog is parented on the main frame when a main view exists; otherwise a null
            // parent is passed to JOptionPane. The dialog is modal, so this call blocks until it
            // is dismissed.
            if (App2.getMainView() != null) {
                appFrame = App2.getMainView().getFrame();
            }
            JOptionPane.showMessageDialog(appFrame, message, titleBar, JOptionPane.ERROR_MESSAGE);
            // The same details go to the log, followed by the full stack trace.
            Log.warn(strings[174] + str + strings[14] + lineNo + strings[148] + content + "");
            Log.warn(Log.stackTrace(e));
        }

        // After loading, whether it succeeded or not, every store entry is written to the debug
        // log.
        Log.debug(strings[61], new Object[0]);
        Log.debug(strings[151], new Object[0]);
        Object[] names = store.keys();
        // with checks present the first key is read before the bounds test
        for (int index = 0; index < names.length || (index == 0 && checks != null); index++) {
            Object name = names[index];
            Log.debug(String.format(strings[106], name, store.get(name)), new Object[0]);
            // One key holding one table value gets an extra debug line; nothing else depends on
            // it.
            if(name.equals(strings[171]) && store.get(name).equals(strings[164])) {
                Log.debug(strings[121], new Object[0]);
            }
        }
        // When no checks are current, a three-element array with null entries is installed through
        // Config.setChecks.
        if(Checks.current() == null)
            Config.setChecks(new Checks[3]);
    }

    private String readFileIfExists(Path path, String logMessage, String warnMessage)
    {
        // content stays null when the file does not exist. The callers in loadFromStream ignore
        // the returned value.
        String content = null;
        loadedFromFile = false;
        File file = path.toFile();

        if(file.exists()) {
            loadedFromFile = true;

            Log.debug(logMessage + path, new Object[0]);

            // ColorParser.loadFile adds the file's entries into the shared store.
            content = ColorParser.loadFile(file, store);
        }else {
            Log.warn(warnMessage + path);
        }

        return content;
    }

    public static void writeToStream(App2 instance, OutputStream outputStream)
    {
        // Closing the PrintWriter also closes the caller's stream. writeDoubleSettings closes it
        // first, and a second close of a Writer has no effect.
        try (PrintWriter writer = new PrintWriter(outputStream))
        {
            writeDoubleSettings(instance, writer);
        }
    }

    public static void saveToFile(App2 instance)
    {
        // This is the same config-dir path loadFromStream reads when it is given no stream.
        // FileWriter without append replaces the file's contents.
        Path path = AppContext.get().getConfigDir().resolve(fileName);
        try
        {
            try (
                    FileWriter fileWriter = new FileWriter(path.toFile());
                    PrintWriter writer = new PrintWriter(fileWriter);
            ) {
                writeDoubleSettings(instance, writer);
            }

        } catch (IOException ex)
        {
            // An IOException only produces a log warning, with no dialog, so the caller is not
            // told that the save failed.
            String errorDetails = Log.stackTrace(ex);
            Log.warn(strings[142] + errorDetails);
        }
    }

    public static void writeDoubleSettings(App2 instance, PrintWriter writer)
    {
        // Each line is a table label, then keyPrefix, then the value. Five lines are always
        // written.
        String keyPrefix = strings[84];
        // The values come from the App2 preferences, with defaults of 10.0 for the zoom keys, 0.1
        // for the pan keys and true for the last flag.
        double masterZoomSettingXY = instance.getPreferences().getOrDefault(strings[144], 10.0D);
        writer.println(strings[184] + keyPrefix + masterZoomSettingXY);
        double masterZoomSettingZ = instance.getPreferences().getOrDefault(strings[88], 10.0D);
        writer.println(strings[21] + keyPrefix + masterZoomSettingZ);
        double masterPanSpeedSettingXY = instance.getPreferences().getOrDefault(strings[18], 0.1D);
        writer.println(strings[3] + keyPrefix + masterPanSpeedSettingXY);
        double masterPanSpeedSettingZ = instance.getPreferences().getOrDefault(strings[45], 0.1D);
        writer.println(strings[30] + keyPrefix + masterPanSpeedSettingZ);
        boolean cacheDefaults = instance.getPreferences().getOrDefault(strings[11], true);
        writer.println(strings[185] + keyPrefix + cacheDefaults);
        // The writer is closed here, so nothing more can be written to it after this method
        // returns. PrintWriter reports write errors through checkError rather than by throwing.
        writer.close();
    }

    public static void restoreBackups()
    {
        // The fields get back the snapshot taken at class initialisation or at the last complete
        // load.
        channelAc = channelBackup[0];
        channelAd = channelBackup[1];
        channelAe = channelBackup[2];
        channelAf = channelBackup[3];
        gainAg = gainBackup[0];
        gainAi = gainBackup[1];
        gainAl = gainBackup[2];
        gainAh = gainBackup2[0];
        gainAj = gainBackup2[1];
    }

    public static void adjustLevel(boolean increase, boolean primarySetting)
    {
        // When checks exist, an increase is cancelled and the primary path reads and writes gainAh
        // together with gainAg.
        boolean b = Config.getChecks() != null;
        int previous;
        if(primarySetting) {
            previous = scaleToInt(gainAg);
            if(b){
                previous = scaleToInt(gainAh);
            }
        } else {
            previous = scaleToInt(gainAh);
        }
        // This local level shadows the static SettingLevel field, and nothing in this method
        // touches the setting level.
        int level = previous;
        if(increase) {
            level++;
            if(b){
                level--;
            }

        } else{
            level--;
        }

        // The step is clamped to the slider range -100..100 that intToScale expects.
        if(level < -100) level = -100;
        if(level > 100) level = 100;
        if(primarySetting) {
            gainAg = intToScale(level);
            if(b){
                gainAh = intToScale(level);
            }

        }
        else
        {
            gainAh = intToScale(level);
        }

        // The linked gain moves by the same number of slider steps as the scale. Example: gainAg
        // 0.5 (50) and gainAi 1.2 (20), increased, give gainAg 0.51, dif 1, val 21 and gainAi
        // 1.21.
        int dif = level - previous;
        if(dif != 0) {

            int val = dif + (primarySetting ? gainToInt(gainAi) : gainToInt(gainAj));

            if(val < -100) val = -100;
            if(val > 100) val = 100;

            // When the shifted value lands on 0 it is replaced by dif. For example, gainAi 0.99
            // (-1) plus dif 1 gives val 1 and gain 1.01 rather than 1.0.
            if (val == 0) {
                val = dif;
            }
            // On the primary path without checks only gainAi changes. With checks, gainAj is also
            // set to the same value.
            if(primarySetting) {
                gainAi = intToGain(val);
                if(!b){
                    return;
                }
            }
            gainAj = intToGain(val);
        }
    }

    public static void adjustAltLevel(boolean increase)
    {
        boolean b = Config.getChecks() != null;
        int diff = 3;

        // The step is 3 slider units in zoomToInt space. Example: gainAl 1.0 gives 0, then 3, then
        // intToZoom(3) = 1.12; a decrease gives 0.97.
        int zoomInt = zoomToInt(gainAl);

        if(increase) {
            zoomInt += diff;
            if(b){
                zoomInt-=diff;
            }

        } else{
            zoomInt -= diff;
        }

        // After clamping, gainAl is always re-derived through intToZoom, even when the step was
        // cancelled, so it snaps to the nearest slider value.
        if(zoomInt > 100) zoomInt = 100;
        if(zoomInt < -100) zoomInt = -100;

        gainAl = intToZoom(zoomInt);
    }

    /**
     * The lazily created shared instance, set only by current().
     */
    private static SettingsManager current;

    /** A manager that has read nothing yet. */
    private SettingsManager()
    {
    }

    /** The manager of the run (made when first asked for). */
    public static synchronized SettingsManager current()
    {
        // The method is synchronized, so concurrent first callers get one instance. That instance
        // comes from the private constructor, so its store starts empty rather than filled.
        if (current == null) {
            current = new SettingsManager();
        }
        return current;
    }

    /** Where the settings files the program is installed with are (see {@link AppSettings}). */
    public AppSettings getSettingsFile()
    {
        // The result comes from AppContext4 and does not depend on any state of this manager.
        return AppContext4.getInstance().getSettings();
    }
}
