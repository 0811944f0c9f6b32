package unnamed;

import java.awt.Component;
import java.awt.Font;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.Timer;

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

    /** The font of the buttons' texts on touch screens (larger, as the buttons are). */
    protected static final Font touchFont = new Font(Font.DIALOG, Font.BOLD, 16);

    /** How long a two-state button stays lit after its state changed (see {@link #updateToggle}), in milliseconds. */
    private static final int FLASH_TIME = 300;

    /** The controller whose main window shows the panel, or null when the run has none. */
    protected final transient AppController2 controller = AppController2.getInstance();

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

    /**
     * The split pane of the controller's main window: its content beside the controller's own
     * panel (see {@link AppController2.View#setContent}); null while there is none.
     */
    public JSplitPane getSplitPane() {
        return controller == null ? null : controller.getView().getSplitPane();
    }

    /**
     * Shows a state on a two-state button.
     *
     * @param toggle the button
     * @param selected whether the button shows the state on
     * @param animate whether a change lights the button up for a moment (when the machine can afford it)
     */
    protected void updateToggle(AbstractButton toggle, boolean selected, boolean animate) {
        if (toggle == null || toggle.isSelected() == selected) {
            return;
        }
        toggle.setSelected(selected);
        if (animate) {
            toggle.getModel().setRollover(true);
            final Timer timer = new Timer(FLASH_TIME, event -> toggle.getModel().setRollover(false));
            timer.setRepeats(false);
            timer.start();
        }
    }
}
