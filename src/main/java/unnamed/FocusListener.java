/*
 * Forwards window focus loss and gain to the owner's focus tracker, passing the owner so the
 * tracker knows which context changed focus.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class FocusListener implements WindowFocusListener {
    final ProjectContext owner;
    FocusListener(ProjectContext owner) {
        this.owner = owner;
    }
    @Override
    public void windowLostFocus(WindowEvent e) {
        owner.focusTracker.onFocusLost(owner);
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        owner.focusTracker.onFocusGained(owner);
    }
}
