package unnamed;

import java.awt.FlowLayout;

/** Lays out a panel's components in a row from the leading edge, wrapping when the row is full. */
public class RowLayout extends FlowLayout {

    private static final long serialVersionUID = 1L;

    /** @param gap the space between the components and around the row, in pixels */
    public RowLayout(int gap) {
        super(FlowLayout.LEADING, gap, gap);
    }
}
