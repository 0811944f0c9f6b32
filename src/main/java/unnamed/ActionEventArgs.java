package unnamed;

/** The pointer position of a mouse action in a view, in pixels. */
public class ActionEventArgs {

    public final int x;
    public final int y;

    public ActionEventArgs(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
