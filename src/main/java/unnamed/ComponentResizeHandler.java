package unnamed;

import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.AbstractButton;

/**
 * Keeps the tool tab of the display settings dialog in step with the model: when the tab is
 * shown, its controls are brought up to date; when it is hidden, the colour mode the user chose
 * is remembered and the views are drawn again with the values set in the tab.
 */
public class ComponentResizeHandler extends ComponentAdapter {

    private final Window owner;
    private final Runnable refresh;
    private final Runnable sync;
    private final AbstractButton depthButton;
    private final AbstractButton emphasisButton;
    private final ToolStateHolder state;

    /**
     * @param owner          the dialog of the tab
     * @param refresh        draws the views again
     * @param sync           brings the tab's controls up to date with the model
     * @param depthButton    the choice of depth colouring
     * @param emphasisButton the choice of emphasis
     * @param state          where the chosen mode is kept
     */
    public ComponentResizeHandler(Window owner, Runnable refresh, Runnable sync, AbstractButton depthButton,
            AbstractButton emphasisButton, ToolStateHolder state) {
        this.owner = owner;
        this.refresh = refresh;
        this.sync = sync;
        this.depthButton = depthButton;
        this.emphasisButton = emphasisButton;
        this.state = state;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        sync.run();
    }

    @Override
    public void componentHidden(ComponentEvent e) {
        if (depthButton.isSelected()) {
            state.depthSelected = Boolean.TRUE;
        } else if (emphasisButton.isSelected()) {
            state.depthSelected = Boolean.FALSE;
        }
        if (owner == null || owner.isDisplayable()) {
            refresh.run();
        }
    }
}
