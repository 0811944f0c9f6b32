package unnamed;

import java.util.EventListener;

/**
 * Follows a state: that of a view (see {@link AppState#addStateListener}), whose history, image and
 * end of work are told by {@link UpdateEvent}s, or that of a session, whose life (set up, started,
 * changed, saved, read again, closed, items added and taken ...) is told with the attributes of
 * each step ({@link Attributes2}). Every method does nothing by default; a listener implements
 * those it needs.
 */
public interface StateListener extends EventListener {

    /** Something happened to the view's state (see {@link UpdateEvent#getType()}). */
    default void onStateEvent(UpdateEvent event) {
    }

    // --- the life of a state, told with its attributes (see {@link Attributes2})

    /** The state was set up. */
    default void onInit(Attributes2 attributes) {
    }

    /** The state's work started. */
    default void onStart(Attributes2 attributes) {
    }

    /** The state's work stopped. */
    default void onStop(Attributes2 attributes) {
    }

    /** The state prepares its work. */
    default void onPrepare(Attributes2 attributes) {
    }

    /** The state's work pauses. */
    default void onPause(Attributes2 attributes) {
    }

    /** The state's work resumes. */
    default void onResume(Attributes2 attributes) {
    }

    /** The state's work is over. */
    default void onFinish(Attributes2 attributes) {
    }

    /** The state changed. */
    default void onChange(Attributes2 attributes) {
    }

    /** The state was saved. */
    default void onSave(Attributes2 attributes) {
    }

    /** The state was read again (its items anew). */
    default void onReload(Attributes2 attributes) {
    }

    /** The state was closed. */
    default void onClose(Attributes2 attributes) {
    }

    /** An item was added to the state. */
    default void onAddChild(Attributes2 attributes) {
    }

    /** An item was taken from the state. */
    default void onRemoveChild(Attributes2 attributes) {
    }

    /** An item of the state was selected. */
    default void onSelect(Attributes2 attributes) {
    }

    /** An item of the state is no longer selected. */
    default void onDeselect(Attributes2 attributes) {
    }

    /** The pointer entered an item of the state. */
    default void onEnter(Attributes2 attributes) {
    }

    /** The pointer left an item of the state. */
    default void onExit(Attributes2 attributes) {
    }

    /** The pointer rests on an item of the state. */
    default void onHover(Attributes2 attributes) {
    }

    /** The pointer left the state's view. */
    default void onLeave(Attributes2 attributes) {
    }

    /** The state's view got the focus. */
    default void onFocus(Attributes2 attributes) {
    }

    /** The state's view lost the focus. */
    default void onBlur(Attributes2 attributes) {
    }

    /** An item of the state was updated. */
    default void onUpdate(Attributes2 attributes) {
    }

    /** The state's view was drawn. */
    default void onRender(Attributes2 attributes) {
    }
}
