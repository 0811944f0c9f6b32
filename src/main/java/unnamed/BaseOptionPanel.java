package unnamed;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * A tool panel of a document view: a row of buttons that choose the view's tool modes (see
 * {@link ModeController}). Subclasses make the buttons and decide which are shown.
 */
public abstract class BaseOptionPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /** The folders of the buttons' icons, for mouse and for touch screens. */
    private static final String ICON_FOLDER = "tools";
    private static final String TOUCH_ICON_FOLDER = "tools/touch";

    protected final transient DocumentView2 documentView;

    /** The tabs (a bit mask) the panel is shown in. */
    protected final int tabMode;

    protected BaseOptionPanel(DocumentView2 documentView, int tabMode) {
        this.documentView = documentView;
        this.tabMode = tabMode;
    }

    /** The tool mode of the panel's document view. */
    public ModeController getController() {
        return documentView.getModeController();
    }

    /** The folder of the buttons' icons. */
    public String getButtonStyle() {
        return Feature.TOUCH_SCREEN.isEnabled() ? TOUCH_ICON_FOLDER : ICON_FOLDER;
    }

    /** The size of the buttons' icons, in pixels (larger on touch screens). */
    public Integer getIconSize() {
        return Feature.TOUCH_SCREEN.isEnabled() ? 48 : 32;
    }

    /** Makes the panel's buttons; false if they could not be made. */
    public abstract boolean initButtons();

    /** Shows the buttons that the features of this run allow, and hides the others. */
    public abstract boolean updateVisibility();

    /** Shows and enables every button of the panel. */
    public void resetVisibility() {
        for (Component component : getComponents()) {
            component.setVisible(true);
            component.setEnabled(true);
        }
    }
}
