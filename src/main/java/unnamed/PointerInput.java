package unnamed;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;

/** What set off an action of a view: the view, the event, and where the pointer was over the view. */
public class PointerInput {

    private final JComponent view;
    private final ActionEvent event;
    private final Point position;

    /**
     * @param view     the view the action belongs to
     * @param event    the event that set it off
     * @param position where the pointer was over the view, or null when it was not over it
     */
    public PointerInput(JComponent view, ActionEvent event, Point position) {
        this.view = view;
        this.event = event;
        this.position = position == null ? null : new Point(position);
    }

    public JComponent getView() {
        return view;
    }

    public ActionEvent getEvent() {
        return event;
    }

    /** Where the pointer was over the view (a copy), or null. */
    public Point getPosition() {
        return position == null ? null : new Point(position);
    }
}
