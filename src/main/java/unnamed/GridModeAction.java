package unnamed;

/**
 * Shows or hides the grid of the item view of a tool bar. The state of the toggle button that fires
 * the action is taken.
 */
public class GridModeAction extends ToolBarToggleAction {

    private static final long serialVersionUID = 1L;

    public GridModeAction(MainToolBar toolBar, String label) {
        super(toolBar, label);
    }

    @Override
    protected boolean isOn() {
        return toolBar.controller.getView().isGridVisible();
    }

    @Override
    protected void setOn(boolean on) {
        toolBar.controller.getView().setGridVisible(on);
    }
}
