package unnamed;

import java.awt.BorderLayout;

/** Where a view panel puts its tool bar. */
public enum ToolbarPosition {
    TOP(BorderLayout.NORTH),
    BOTTOM(BorderLayout.SOUTH);

    private final String constraint;

    ToolbarPosition(String constraint) {
        this.constraint = constraint;
    }

    /** The {@link BorderLayout} place of the tool bar. */
    public String getConstraint() {
        return constraint;
    }
}
