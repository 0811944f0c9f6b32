package unnamed;

import java.awt.event.MouseListener;

/** Passes the mouse events of a window's table (or tree table) to the window. */
public class TableMouseListener extends TableMouseHandler2 {

    /** @param owner the window, which listens to its table's mouse */
    public TableMouseListener(MouseListener owner) {
        super(owner);
    }
}
