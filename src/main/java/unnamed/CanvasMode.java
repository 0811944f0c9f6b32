package unnamed;

import java.awt.Cursor;

/** What the mouse does on a view's canvas, shown by the canvas's cursor. */
public enum CanvasMode {
    /** The canvas's own tool: selecting. */
    DEFAULT(Cursor.DEFAULT_CURSOR),
    /** Pressing a control of the view (the hand over its buttons). */
    HAND(Cursor.HAND_CURSOR),
    /** Dragging the view around. */
    MOVE(Cursor.MOVE_CURSOR);

    private final int cursorType;

    CanvasMode(int cursorType) {
        this.cursorType = cursorType;
    }

    /** The cursor of the mode. */
    public Cursor getCursor() {
        return Cursor.getPredefinedCursor(cursorType);
    }
}
