package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/** Passes the mouse events of a frame's table to the frame, which listens to its table's mouse. */
public class TableMouseHandler2 implements MouseListener {

    private final MouseListener owner;

    /** @param owner the frame (a mouse listener) */
    public TableMouseHandler2(MouseListener owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        owner.mouseClicked(e);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        owner.mousePressed(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        owner.mouseReleased(e);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        owner.mouseEntered(e);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        owner.mouseExited(e);
    }
}
