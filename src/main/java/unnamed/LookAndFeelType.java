package unnamed;

import com.jtattoo.plaf.aero.AeroLookAndFeel;
import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;
import com.jtattoo.plaf.fast.FastLookAndFeel;
import com.jtattoo.plaf.graphite.GraphiteLookAndFeel;
import com.jtattoo.plaf.hifi.HiFiLookAndFeel;
import com.jtattoo.plaf.mcwin.McWinLookAndFeel;
import com.jtattoo.plaf.noire.NoireLookAndFeel;
import com.jtattoo.plaf.texture.TextureLookAndFeel;

import javax.swing.plaf.nimbus.NimbusLookAndFeel;

/**
 * The looks that {@link ThemeManager} offers, in the order of its theme lists: the index of a
 * look is its place in {@link ThemeManager#themeNames} and {@link ThemeManager#themeClassNames}.
 */
public enum LookAndFeelType {
    AERO("Aero", AeroLookAndFeel.class.getName()),
    FAST("Fast", FastLookAndFeel.class.getName()),
    MCWIN("McWin", McWinLookAndFeel.class.getName()),
    ALUMINIUM("Aluminium", AluminiumLookAndFeel.class.getName()),
    GRAPHITE("Graphite", GraphiteLookAndFeel.class.getName()),
    HIFI("HiFi", HiFiLookAndFeel.class.getName()),
    NOIRE("Noire", NoireLookAndFeel.class.getName()),
    TEXTURE("Texture", TextureLookAndFeel.class.getName()),
    NIMBUS("Nimbus", NimbusLookAndFeel.class.getName());

    private final String displayName;
    private final String className;

    LookAndFeelType(final String displayName, final String className) {
        this.displayName = displayName;
        this.className = className;
    }

    /** The look at the given index of the theme lists. */
    public static LookAndFeelType fromIndex(final int index) {
        final LookAndFeelType[] types = values();
        if (index < 0 || index >= types.length) {
            throw new IllegalArgumentException("No look and feel at index " + index);
        }
        return types[index];
    }

    /** The index of this look in the theme lists. */
    public int getIndex() {
        return ordinal();
    }

    /** The name of the look shown to the user. */
    public String getDisplayName() {
        return displayName;
    }

    /** The class name of the look and feel. */
    public String getClassName() {
        return className;
    }
}
