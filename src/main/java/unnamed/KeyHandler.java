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
    default boolean handleKey(KeyEvent event) {
        return acceptKey(event) || handleKeyEvent(event) || consumeKey(event) || dispatchKeyEvent(event);
    }

    /**
     * The answer to {@link #handleKey} of a window that gives it under this name; a handler that
     * gives none of the names blocks nothing.
     */
    default boolean acceptKey(KeyEvent event) {
        return false;
    }

    /** The answer to {@link #handleKey} of a window that gives it under this name (see {@link #acceptKey}). */
    default boolean handleKeyEvent(KeyEvent event) {
        return false;
    }

    /** The answer to {@link #handleKey} of a window that gives it under this name (see {@link #acceptKey}). */
    default boolean consumeKey(KeyEvent event) {
        return false;
    }

    /** The answer to {@link #handleKey} of a window that gives it under this name (see {@link #acceptKey}). */
    default boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    /**
     * Whether the handler takes part in the key dispatching now (a dialog only while it is the
     * active window); an inactive handler is passed over. Handlers are active by default.
     */
    default boolean isKeyActive(KeyEvent event) {
        return true;
    }

    /** Whether the handler lets the user edit with the keys (a read-only window does not); true by default. */
    default boolean canEdit() {
        return true;
    }
}
