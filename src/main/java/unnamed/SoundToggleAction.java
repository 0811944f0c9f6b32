package unnamed;

/**
 * Switches the sound of the item view of a tool bar (a beep when it takes an item) on or off. The
 * state of the toggle button that fires the action is taken.
 */
public class SoundToggleAction extends ToolBarToggleAction {

    private static final long serialVersionUID = 1L;

    public SoundToggleAction(MainToolBar toolBar, String label) {
        super(toolBar, label);
    }

    @Override
    protected boolean isOn() {
        return toolBar.controller.isSoundEnabled();
    }

    @Override
    protected void setOn(boolean on) {
        toolBar.controller.setSoundEnabled(on);
    }
}
