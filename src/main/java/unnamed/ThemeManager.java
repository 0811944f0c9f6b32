/*
 * Selects and installs the application's Swing look and feel. loadTheme maps a display name or a
 * look-and-feel class name to an array position, applyThemeByIndex turns that position into a
 * LookAndFeelType, and applyTheme passes a shared set of theme properties to the matching JTattoo
 * theme. It then installs the look and feel through UIManager, records the choice in AppContext
 * and currentTheme, refreshes initialized controller views, and sets global UI defaults. Every
 * key, value, class name and log prefix comes from stringTable, which the static initializer fills
 * before the fields that read it.
 */
package unnamed;

import com.jtattoo.plaf.aero.AeroLookAndFeel;
import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;
import com.jtattoo.plaf.fast.FastLookAndFeel;
import com.jtattoo.plaf.graphite.GraphiteLookAndFeel;
import com.jtattoo.plaf.hifi.HiFiLookAndFeel;
import com.jtattoo.plaf.mcwin.McWinLookAndFeel;
import com.jtattoo.plaf.noire.NoireLookAndFeel;
import com.jtattoo.plaf.texture.TextureLookAndFeel;

import java.awt.Color;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;

public class ThemeManager {
    private static final String defaultName;
    /**
     * Display names in a fixed order (AERO, FAST, MCWIN, ALUMINIUM, GRAPHITE, HIFI, NOIRE,
     * TEXTURE, NIMBUS); loadTheme passes a name's position here to LookAndFeelType.fromIndex.
     */
    public static final String[] themeNames;
    /**
     * Parallel to themeNames: the class name at each position belongs to the same type as the
     * display name at that position.
     */
    public static final String[] themeClassNames;
    /**
     * Starts as the ALUMINIUM display name and is replaced by applyTheme with
     * themeNames[type.getIndex()].
     */
    public static String currentTheme;
    /**
     * An empty string means no override, and getThemeName then falls back to currentTheme.
     */
    private static String overrideTheme;
    /**
     * Holds 36 decoded entries, used by index as property keys and values, look-and-feel class
     * names, UIManager keys and log message prefixes.
     */
    private static final String[] stringTable;

    /**
     * A fresh instance on each call, so properties from an earlier applyTheme call never carry
     * over.
     */
    private static Properties newProperties() {
        return new Properties();
    }

    public static String getThemeName() {
        // Only the exact empty string counts as unset; a null override fails this test and is
        // returned as null.
        if ("".equals(overrideTheme)) {
            return getCurrentTheme();
        }
        return overrideTheme;
    }

    private static String getCurrentTheme() {
        return currentTheme;
    }

    /**
     * Display names are searched before class names, and the first match applies its theme and
     * returns. A string that matches nothing leaves the theme unchanged and logs nothing. For
     * example, a string equal to themeNames[3] calls applyThemeByIndex(3).
     */
    public static void loadTheme(String string) {
        int index = 0;
        int classIndex = 0;
        for (String name : themeNames) {
            if (name.equals(string)) {
                if (ThemeManager.applyThemeByIndex(index)) {
                    // Logging is skipped when no logger exists, but the theme is applied either
                    // way.
                    if (Log.logger != null) {
                        Log.logger.info(Messages2.translate(stringTable[9]) + string);
                    }
                } else if (Log.logger != null) {
                    Log.logger.error(Messages2.translate(stringTable[8]) + string);
                }
                return;
            }
            ++index;
        }
        // Reached only when no display name matched; classIndex counts from zero again, so a class
        // name at position 3 also yields index 3.
        for (String className : themeClassNames) {
            if (className.equals(string)) {
                if (ThemeManager.applyThemeByIndex(classIndex)) {
                    if (Log.logger == null) return;
                    Log.logger.info(Messages2.translate(stringTable[0]) + string);
                    return;
                }
                if (Log.logger == null) return;
                Log.logger.error(Messages2.translate(stringTable[19]) + string);
                return;
            }
            ++classIndex;
        }
    }

    public static boolean applyThemeByIndex(int n) {
        return ThemeManager.applyTheme(LookAndFeelType.fromIndex(n));
    }

    /**
     * Returns true unless the type reaches the default branch or any step throws. The default
     * branch only clears the flag; the steps after the switch still run for that type.
     */
    public static boolean applyTheme(LookAndFeelType type) {
        boolean applied = true;
        try {
            // One property set is built before the switch and given to whichever JTattoo theme is
            // chosen; the NIMBUS case installs its look and feel without it.
            Properties properties = ThemeManager.newProperties();
            properties.put(stringTable[23], stringTable[33]);
            properties.put(stringTable[18], "");
            properties.put(stringTable[16], stringTable[6]);
            properties.put(stringTable[3], stringTable[1]);
            properties.put(stringTable[34], stringTable[1]);
            properties.put(stringTable[26], stringTable[13]);
            properties.put(stringTable[15], stringTable[11]);
            properties.put(stringTable[30], stringTable[1]);
            properties.put(stringTable[5], stringTable[12]);
            properties.put(stringTable[4], stringTable[17]);
            properties.put(stringTable[2], stringTable[12]);

            // Each JTattoo case calls setTheme before UIManager.setLookAndFeel, so the look and
            // feel is installed after its theme properties are set.
            switch (type) {
                case NOIRE: {
                    try {
                        NoireLookAndFeel.setTheme(properties);
                        UIManager.setLookAndFeel(stringTable[21]);
                        break;
                    }
                    catch (Exception exception) {
                        // The rethrown exception leaves the switch and reaches the outer catch,
                        // which logs it and makes the method return false.
                        throw exception;
                    }
                }
                case AERO: {
                    try {
                        AeroLookAndFeel.setTheme(properties);
                        UIManager.setLookAndFeel(stringTable[25]);
                        break;
                    }
                    catch (Exception exception) {
                        throw exception;
                    }
                }
                case NIMBUS: {
                    try {
                        UIManager.setLookAndFeel(stringTable[31]);
                        break;
                    }
                    catch (Exception exception) {
                        throw exception;
                    }
                }
                case GRAPHITE: {
                    try {
                        GraphiteLookAndFeel.setTheme(properties);
                        UIManager.setLookAndFeel(stringTable[22]);
                        break;
                    }
                    catch (Exception exception) {
                        throw exception;
                    }
                }
                case ALUMINIUM: {
                    try {
                        AluminiumLookAndFeel.setTheme(properties);
                        UIManager.setLookAndFeel(stringTable[27]);
                        break;
                    }
                    catch (Exception exception) {
                        throw exception;
                    }
                }
                case FAST: {
                    try {
                        FastLookAndFeel.setTheme(properties);
                        UIManager.setLookAndFeel(stringTable[20]);
                        break;
                    }
                    catch (Exception exception) {
                        throw exception;
                    }
                }
                case HIFI: {
                    try {
                        HiFiLookAndFeel.setTheme(properties);
                        UIManager.setLookAndFeel(stringTable[7]);
                        break;
                    }
                    catch (Exception exception) {
                        throw exception;
                    }
                }
                case MCWIN: {
                    try {
                        McWinLookAndFeel.setTheme(properties);
                        UIManager.setLookAndFeel(stringTable[14]);
                        break;
                    }
                    catch (Exception exception) {
                        throw exception;
                    }
                }
                case TEXTURE: {
                    try {
                        TextureLookAndFeel.setTheme(properties);
                        UIManager.setLookAndFeel(stringTable[29]);
                        break;
                    }
                    catch (Exception exception) {
                        throw exception;
                    }
                }
                default: {
                    applied = false;
                }
            }
            // The type's string form is passed to AppContext.saveLookAndFeel before currentTheme
            // is updated.
            String string = type.toString();
            AppContext.saveLookAndFeel(string);
            // This lookup depends on getIndex returning the type's position in themeNames.
            currentTheme = themeNames[type.getIndex()];
            // Only frames that are AppController2 instances in the INITIALIZED state have their
            // component tree updated; every other frame is skipped, so only views already built
            // pick up the new look and feel.
            AppController2.forEachFrame(frame -> {
                if (frame.getState().is(ComponentState.INITIALIZED) && frame instanceof AppController2) {
                    AppController2 controller = (AppController2)frame;
                    SwingUtilities.updateComponentTreeUI(controller.getView().getComponent());
                }
            });
            // These defaults are set after the look and feel is installed, on every call,
            // whichever theme was chosen.
            UIDefaults uIDefaults = UIManager.getDefaults();
            uIDefaults.put(stringTable[24], stringTable[28]);
            // A light yellow ColorUIResource with RGB 255, 247, 200.
            UIManager.put(stringTable[35], new ColorUIResource(255, 247, 200));
            // A one-pixel line border in dark grey, RGB 76, 79, 83.
            Border border = BorderFactory.createLineBorder(new Color(76, 79, 83));
            UIManager.put(stringTable[32], border);
            // The dismiss delay is 15000 ms, 15 seconds, and applies to every tooltip in the
            // application because the manager is shared.
            ToolTipManager.sharedInstance().setDismissDelay(15000);
        }
        catch (Exception exception) {
            Log.logger.error(exception.getMessage());
            Log.logger.debug(Log.stackTrace(exception));
            applied = false;
        }
        return applied;
    }

    // Decodes one stored string; each character is XORed with the key and a position-dependent mask.
    private static String decodeString(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int pos = 0;
        // The body runs for position 0 before the length is checked.
        do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 124;
                    break;
                case 1:
                    mask = 68;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 115;
                    break;
                case 4:
                    mask = 76;
                    break;
                case 5:
                    mask = 69;
                    break;
                default:
                    mask = 122;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        } while (++pos < chars.length);
        // Interning makes equal decoded entries share one String instance.
        return new String(chars).intern();
    }

    static {
        // The string table is stored in two packed blocks; each entry is prefixed by its length.
        String[] stringArray = new String[36];
        // count runs across both blocks, so the entries of the second block follow those of the
        // first in stringArray.
        int count = 0;
        String string = "";
        int length = "".length();
        // The first chunk's length is given here as 21; each later length is the character right
        // after the chunk before it. Trace: offset goes from -1 to 0, the chunk is substring(0,
        // 21), offset becomes 21, charAt(21) gives the next length, and the next chunk starts at
        // 22.
        char chunkLength = '\u0015';
        int offset = -1;
        while (true) {
            ++offset;
            // The first block is decoded with key 118 and the second with key 83.
            stringArray[count++] = decodeString(string.substring(offset, offset + chunkLength), 118);
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = string.charAt(offset);
        }
        string = "";
        length = "".length();
        // The second block's first chunk is 16 characters long, and later lengths are read the
        // same way as in the first block.
        chunkLength = '\u0010';
        offset = -1;
        while (true) {
            ++offset;
            stringArray[count++] = decodeString(string.substring(offset, offset + chunkLength), 83);
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = string.charAt(offset);
        }
        stringTable = stringArray;
        // Assigned only after stringTable is set, because it reads entry 10 of the table.
        defaultName = ThemeManager.stringTable[10];
        themeNames = new String[]{LookAndFeelType.AERO.getDisplayName(), LookAndFeelType.FAST.getDisplayName(), LookAndFeelType.MCWIN.getDisplayName(), LookAndFeelType.ALUMINIUM.getDisplayName(), LookAndFeelType.GRAPHITE.getDisplayName(), LookAndFeelType.HIFI.getDisplayName(), LookAndFeelType.NOIRE.getDisplayName(), LookAndFeelType.TEXTURE.getDisplayName(), LookAndFeelType.NIMBUS.getDisplayName()};
        themeClassNames = new String[]{LookAndFeelType.AERO.getClassName(), LookAndFeelType.FAST.getClassName(), LookAndFeelType.MCWIN.getClassName(), LookAndFeelType.ALUMINIUM.getClassName(), LookAndFeelType.GRAPHITE.getClassName(), LookAndFeelType.HIFI.getClassName(), LookAndFeelType.NOIRE.getClassName(), LookAndFeelType.TEXTURE.getClassName(), LookAndFeelType.NIMBUS.getClassName()};
        // Until applyTheme runs, getThemeName reports ALUMINIUM when no override is set.
        currentTheme = LookAndFeelType.ALUMINIUM.getDisplayName();
        overrideTheme = "";
    }
}
