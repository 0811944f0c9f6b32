package unnamed;

/**
 * Makes the points dragged in the item view of a tool bar leave a trail, or not (the trail goes).
 * The state of the toggle button that fires the action is taken.
 */
public class TracingToggleAction extends ToolBarToggleAction {

    private static final long serialVersionUID = 1L;

    public TracingToggleAction(MainToolBar toolBar, String label) {
        super(toolBar, label);
    }

    @Override
    protected boolean isOn() {
        return toolBar.controller.getView().isTracing();
    }

    @Override
    protected void setOn(boolean on) {
        toolBar.controller.getView().setTracing(on);
    }
}
