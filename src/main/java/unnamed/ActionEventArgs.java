package unnamed;

/**
 * The pointer position of a mouse action in a view, in pixels, and where the gesture started
 * (where the button was pressed).
 */
public class ActionEventArgs {

    public final int x;
    public final int y;
    public final int startX;
    public final int startY;
    /** Whether a modifier key (Shift) was held down during the action (set by the view that hands it on). */
    public boolean modifierDown;

    /** An action that starts where the pointer is. */
    public ActionEventArgs(int x, int y) {
        this(x, y, x, y);
    }

    public ActionEventArgs(int x, int y, int startX, int startY) {
        this.x = x;
        this.y = y;
        this.startX = startX;
        this.startY = startY;
    }
}
