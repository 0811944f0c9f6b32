package unnamed;

import java.awt.event.MouseListener;

/** Passes the mouse events of a frame's table to the frame (the viewer, the item chooser). */
class ClickHandler extends TableMouseHandler2 {

    ClickHandler(MouseListener owner) {
        super(owner);
    }
}
