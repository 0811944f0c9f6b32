package unnamed;

/**
 * A window that follows the changes of the project while it is open: it registers with the
 * application ({@link App2#register}) and is told of each change.
 */
public interface Lockable {

    /** The project changed; the window shows the new state (by default through {@link #onSettingsChanged}). */
    default void refresh(ChangeEvent3 event) {
        onSettingsChanged(event);
    }

    /** The project or its settings changed (a window that shows settings checks them again). */
    default void onSettingsChanged(ChangeEvent3 event) {
    }
}
