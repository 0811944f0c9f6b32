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
}
