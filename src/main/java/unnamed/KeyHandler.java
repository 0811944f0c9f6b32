package unnamed;

import java.awt.event.KeyEvent;

/**
 * A window or dialog that takes part in the application's key dispatching: while it is
 * registered, every key event of the application is offered to it first.
 */
public interface KeyHandler {

    /**
     * Offers a key event to this handler.
     *
     * @param event the key event
     * @return true when this handler blocks the event (it goes no further), false when the
     *         event may go on to the other handlers and the focused component
     */
    boolean handleKey(KeyEvent event);
}
