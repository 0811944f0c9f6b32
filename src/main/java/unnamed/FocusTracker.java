/*
 * Mirrors window focus into the shared focused flag of the given FocusState, setting it when focus
 * arrives and clearing it when focus leaves.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class FocusTracker implements WindowFocusListener {
	final FocusState owner;
	
	FocusTracker(FocusState owner)
	{
		this.owner = owner;
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		owner.focused = true;
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		owner.focused = false;
	}

}
