/*
 * Switches the Swing look and feel among a fixed set of themes, taking a theme by display name or
 * description, by array index, or as a ThemeType value. A name lookup yields a position in the
 * themeNames and themeDescriptions arrays, setThemeByIndex turns that position into a ThemeType,
 * and applyTheme does the work: it installs one shared Properties set on the matching JTattoo
 * class, sets the look and feel, saves the choice through CacheLocator, records currentTheme and
 * repaints the views of initialized contexts. The static initializer must finish first, since it
 * fills the strings table used as property keys, values and class names, and builds both name
 * arrays.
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

public class Platform2 {
    /**
     * Decoded text table of 36 entries, filled once by the static initializer and read by index
     * throughout the class.
     */
    private static final String[] strings;

    private static Properties newProperties() {
        return new Properties();
    }

    public static final String[] themeNames;
    public static final String[] themeDescriptions;
    public static String currentTheme;
    private static String themeOverride;
    private static final String lookupKey;

    public static String getThemeName() {
        // An empty override means no override is in force, so the recorded current theme is
        // reported instead.
        return "".equals(themeOverride) ? getCurrentTheme() : themeOverride;
    }

    private static String getCurrentTheme() {
        return currentTheme;
    }

    /**
     * The first exact match wins and ends the search, and names are checked before descriptions. A
     * name matching neither array changes nothing and logs nothing.
     */
    public static void setThemeByName(String name) {
        // Search theme names for a match
        int index = 0;
        for (String themeName : themeNames) {
            if (themeName.equals(name)) {
                // Apply theme and log the outcome
                if (setThemeByIndex(index)) {
                    // Logging is skipped when no logger has been set up, so a theme can be applied
                    // before logging starts.
                    if (Log2.logger != null) {
                        Log2.logger.info(Localizer.translate(strings[14]) + name);
                    }
                } else if (Log2.logger != null) {
                    Log2.logger.error(Localizer.translate(strings[5]) + name);
                }
                return;
            }
            index++;
        }

        // Second chance: search theme description names
        index = 0;
        for (String description : themeDescriptions) {
            if (description.equals(name)) {
                if (setThemeByIndex(index)) {
                    if (Log2.logger != null) {
                        Log2.logger.info(Localizer.translate(strings[23]) + name);
                    }
                } else if (Log2.logger != null) {
                    Log2.logger.error(Localizer.translate(strings[16]) + name);
                }
                return;
            }
            index++;
        }
    }

    public static boolean setThemeByIndex(int index) {
        return applyTheme(ThemeType.fromIndex(index));
    }

    public static boolean applyTheme(ThemeType theme) {
        Properties props;
        // Stays true unless the switch reaches its default case or any step in the try block
        // throws.
        boolean success = true;

        try {
            // A fresh Properties object is built on every call, so settings from an earlier theme
            // never carry over.
            props = Platform2.newProperties();

            props.put(strings[26], strings[29]);
            props.put(strings[11], "");
            props.put(strings[19], strings[22]);
            props.put(strings[28], strings[17]);
            props.put(strings[12], strings[17]);
            props.put(strings[34], strings[8]);
            props.put(strings[15], strings[33]);
            props.put(strings[10], strings[17]);
            props.put(strings[30], strings[0]);
            props.put(strings[2], strings[35]);
            props.put(strings[31], strings[0]);

            // Each JTattoo case hands the same properties to its theme class before setting the
            // look and feel, so they are in place when it loads. Nimbus is not a JTattoo theme and
            // gets only the look-and-feel call.
            switch (theme) {
                case AERO:
                    AeroLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(strings[3]);
                    break;
                case ALUMINIUM:
                    AluminiumLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(strings[1]);
                    break;
                case FAST:
                    FastLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(strings[6]);
                    break;
                case GRAPHITE:
                    GraphiteLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(strings[9]);
                    break;
                case HIFI:
                    HiFiLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(strings[25]);
                    break;
                case MCWIN:
                    McWinLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(strings[24]);
                    break;
                case NIMBUS:
                    UIManager.setLookAndFeel(strings[13]);
                    break;
                case NOIRE:
                    NoireLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(strings[21]);
                    break;
                case TEXTURE:
                    TextureLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(strings[18]);
                    break;
                default:
                    // Only failure is marked here; the saving, recording and repainting below
                    // still run.
                    success = false;
                    break;
            }
            CacheLocator.saveTheme(theme.toString());
            // The theme's own index picks its display name, so currentTheme always holds an entry
            // from themeNames.
            currentTheme = themeNames[theme.getIndex()];

            // Components already on screen keep their old UI delegates until their tree is
            // updated. A context is refreshed only if it is initialized and is an AppContext3, so
            // contexts without a ready view are skipped.
            AppContext3.forEach(context -> {
                if (context.getState().is(ContextState.INITIALIZED) && context instanceof AppContext3 appContext) {
                    SwingUtilities.updateComponentTreeUI(appContext.getView().getRootComponent());
                }
            });

            UIDefaults defs = UIManager.getDefaults();
            defs.put(strings[4], strings[27]);
            // Pale yellow colour wrapped as a UI resource, so a later look-and-feel change can
            // replace it.
            UIManager.put(strings[20], new ColorUIResource(255, 247, 200));
            // Thin line border in a dark grey.
            Border blackline = BorderFactory.createLineBorder(new Color(76, 79, 83));
            UIManager.put(strings[32], blackline);
            // Tool tips stay visible for 15 seconds
            ToolTipManager.sharedInstance().setDismissDelay(15000);

        } catch (Exception e) {
            Log2.logger.error(e.getMessage());
            Log2.logger.debug(Log2.getStackTrace(e));
            success = false;
        }

        return success;
    }

    static {
        // Decodes two blocks of chunks into the table in order, with start counting the slots
        // filled so far.
        String[] decstrings = new String[36];
        int start = 0;
        // Two encoded blocks of length-prefixed chunks, each block with its own key
        String encstrings = "";
        int encLength = encstrings.length();
        // Length of the first chunk; each later length is read from the character that follows the
        // chunk before it.
        int enc1 = 3;
        int key = 127;
        boolean lastBlock = false;
        int i = -1;
        while (true) {
            i++;
            char[] nextCharacters = encstrings.substring(i, i + enc1).toCharArray();
            int x = 0;
            do {
                // Each character is XORed with the block key combined with a value chosen by its
                // position modulo 7, so positions 0 and 7 use the same value.
                int y = (int)nextCharacters[x] ^ (key ^ ((x % 7 == 0) ? 89 : ((x % 7 == 1) ? 62 : ((x % 7 == 2) ? 89 : ((x % 7 == 3) ? 110 : ((x % 7 == 4) ? 102 : ((x % 7 == 5) ? 37 : 75)))))));
                nextCharacters[x] = (char)y;
                x++;
            } while (nextCharacters.length > x);
            decstrings[start++] = (new String(nextCharacters)).intern();
            // More input in this block means the next character is a length, so decoding goes on
            // with the chunk after it.
            if ((i += enc1) < encLength) {
                enc1 = encstrings.charAt(i);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // The second block starts with its own first-chunk length and key, and lastBlock makes
            // the loop stop once that block runs out.
            encstrings = "";
            encLength = encstrings.length();
            enc1 = 20;
            key = 48;
            lastBlock = true;
            i = -1;
        }
        strings = decstrings;
        lookupKey = strings[7];
        themeNames = new String[]{ThemeType.AERO.getName(),
            ThemeType.FAST.getName(),
            ThemeType.MCWIN.getName(),
            ThemeType.ALUMINIUM.getName(),
            ThemeType.GRAPHITE.getName(),
            ThemeType.HIFI.getName(),
            ThemeType.NOIRE.getName(),
            ThemeType.TEXTURE.getName(),
            ThemeType.NIMBUS.getName()};

        themeDescriptions = new String[]{ThemeType.AERO.getDescription(),
            ThemeType.FAST.getDescription(),
            ThemeType.MCWIN.getDescription(),
            ThemeType.ALUMINIUM.getDescription(),
            ThemeType.GRAPHITE.getDescription(),
            ThemeType.HIFI.getDescription(),
            ThemeType.NOIRE.getDescription(),
            ThemeType.TEXTURE.getDescription(),
            ThemeType.NIMBUS.getDescription()};
        // Aluminium is the theme recorded before any theme has been applied.
        currentTheme = ThemeType.ALUMINIUM.getName();
        themeOverride = "";
    }
}
