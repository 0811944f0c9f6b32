package unnamed;

import java.util.EventListener;

/** Listens to the program's selection ({@link Session}). */
public interface SelectionListener extends EventListener {

    /** The selection changed. */
    void onSelectionChanged(SelectionEvent e);

    /** The shown data were reloaded. */
    default void onRefresh(RefreshEvent e) {
    }
}
