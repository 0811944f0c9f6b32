package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered {@link ClickListener}s (the click-count tables and the item views) that
 * items of the click models changed or were replaced.
 */
public class ClickNotifier {

    private final List<ClickListener> listeners = new CopyOnWriteArrayList<>();

    public void register(ClickListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(ClickListener listener) {
        listeners.remove(listener);
    }

    public void fireUpdated(ClickEvent e) {
        for (ClickListener listener : listeners) {
            listener.onUpdated(e);
        }
    }

    public void fireChanged(ClickEvent e) {
        for (ClickListener listener : listeners) {
            listener.onChanged(e);
        }
    }
}
