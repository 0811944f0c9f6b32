package unnamed;

import java.util.EventListener;

/** Follows the changes of the project's items and groups. */
public interface ChangeListener2 extends EventListener {

    /**
     * An item of the project changed. A listener implements this, {@link #onModelEvent(ChangeEvent2)}
     * or {@link #onChange(ChangeEvent2)}.
     */
    default void onModelChange(ChangeEvent2 event) {
        onModelEvent(event);
    }

    /** Same as {@link #onModelChange(ChangeEvent2)}. */
    default void onModelEvent(ChangeEvent2 event) {
        onChange(event);
    }

    /** Same as {@link #onModelChange(ChangeEvent2)} (a listener implements one of the three). */
    default void onChange(ChangeEvent2 event) {
        onModelChange(event);
    }

    /** Groups of the project changed (removed, moved); nothing to do by default. */
    default void onModelEvent(ModelUpdateEvent event) {
    }

    // --- the changes of a tree of items (see {@link TreeModel2}), told with their values (see {@link Event})

    /** The model changed as a whole; nothing to do by default. */
    default void modelChanged(Event event) {
    }

    /** The model was closed; nothing to do by default. */
    default void modelClosed(Event event) {
    }

    /** An item was added to the model; nothing to do by default. */
    default void itemAdded(Event event) {
    }

    /** An item was taken from the model; nothing to do by default. */
    default void itemRemoved(Event event) {
    }

    /** An item of the model was updated; nothing to do by default. */
    default void itemUpdated(Event event) {
    }
}
