package unnamed;

/**
 * Makes the points dragged in the item view of a tool bar snap to the grid, or not. The state of
 * the toggle button that fires the action is taken.
 */
public class SnapModeAction extends ToolBarToggleAction {

    private static final long serialVersionUID = 1L;

    public SnapModeAction(MainToolBar toolBar, String label) {
        super(toolBar, label);
    }

    @Override
    protected boolean isOn() {
        return toolBar.controller.getView().isSnapEnabled();
    }

    @Override
    protected void setOn(boolean on) {
        toolBar.controller.getView().setSnapEnabled(on);
    }
}
