package unnamed;

import javax.swing.Icon;

/** The tabs of the preferences dialog, in their order: title and icon of each. */
public enum SettingsTab {
    GENERAL("General", "general"),
    SHARING("Sharing", "sharing"),
    BINDINGS("Mouse", "mouse"),
    INTERFACE("Interface", "interface"),
    SYSTEM("System", "system");

    /** The folder of the tab icons. */
    public static final String ICON_FOLDER = "preferences";

    private final String title;
    private final String iconName;

    SettingsTab(String title, String iconName) {
        this.title = title;
        this.iconName = iconName;
    }

    /** The tab's title, in the language of the user. */
    public String getTitle() {
        return Messages2.text(title);
    }

    /** The name of the tab's icon (in the folder of the tab's state, see the dialog). */
    public String getIconName() {
        return iconName;
    }

    /** The tab's icon. */
    public Icon getIcon() {
        return IconLoader.load(ICON_FOLDER, iconName, 24);
    }

    /** The tab at the position, or null. */
    public static SettingsTab byIndex(int index) {
        SettingsTab[] tabs = values();
        return index >= 0 && index < tabs.length ? tabs[index] : null;
    }
}
