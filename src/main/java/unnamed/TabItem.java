package unnamed;

/** A tab of a dialog: its title and tool tip (see {@link TabPanelManager}). */
public class TabItem {

    private final String title;
    private final String toolTip;

    public TabItem(String title, String toolTip) {
        this.title = title;
        this.toolTip = toolTip;
    }

    public String getTitle() {
        return title;
    }

    /** The tool tip, or null. */
    public String getToolTip() {
        return toolTip;
    }

    @Override
    public String toString() {
        return title;
    }
}
