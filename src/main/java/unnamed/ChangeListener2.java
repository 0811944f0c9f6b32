package unnamed;

import java.util.EventListener;

/** Follows the changes of the project's items and groups. */
public interface ChangeListener2 extends EventListener {

    /** An item of the project changed. */
    void onModelChange(ChangeEvent2 event);

    /** Groups of the project changed (removed, moved); nothing to do by default. */
    default void onModelEvent(ModelUpdateEvent event) {
    }
}
