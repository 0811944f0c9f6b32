package unnamed;

import java.awt.Component;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Follows the tabs of a window: when another tab is chosen, the window is laid out and drawn
 * again, so that what depends on the chosen tab (sizes, tool tips) is brought up to date.
 */
public class TabChangeListener implements ChangeListener {

    private final Component owner;

    /** @param owner the window (or panel) that holds the tabs */
    public TabChangeListener(Component owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        owner.revalidate();
        owner.repaint();
    }
}
