package unnamed;

/**
 * Shows or hides the labels of the items in the item view of a tool bar. The state of the toggle
 * button that fires the action is taken.
 */
public class LabelModeAction extends ToolBarToggleAction {

    private static final long serialVersionUID = 1L;

    public LabelModeAction(MainToolBar toolBar, String label) {
        super(toolBar, label);
    }

    @Override
    protected boolean isOn() {
        return toolBar.controller.getView().isLabelsVisible();
    }

    @Override
    protected void setOn(boolean on) {
        toolBar.controller.getView().setLabelsVisible(on);
    }
}
