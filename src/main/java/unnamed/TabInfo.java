package unnamed;

import javax.swing.Icon;

/** A tab of a dialog whose content is a form (see {@link PanelFactory}): title, icon, tool tip. */
public class TabInfo extends TabItem {

    private final Icon icon;

    public TabInfo(String title, Icon icon, String toolTip) {
        super(title, toolTip);
        this.icon = icon;
    }

    /** The icon, or null. */
    public Icon getIcon() {
        return icon;
    }
}
