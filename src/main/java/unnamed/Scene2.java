package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * A scene: the things of the open project that the views show, in order, with the ones that
 * are selected and the ones that are shown. Applying a state of the session selects in the scene
 * what the session selected; the listeners (the views of the scene) are told.
 */
public class Scene2 {

    private final List<Object> items = new CopyOnWriteArrayList<>();
    private final Set<Object> selected = new LinkedHashSet<>();
    private Predicate<Object> shown;
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

    /** The things of the scene, in order. */
    public List<Object> getItems() {
        return Collections.unmodifiableList(items);
    }

    /** Adds a thing to the scene (once). */
    public void add(Object item) {
        if (item != null && !items.contains(item)) {
            items.add(item);
            changed();
        }
    }

    /** Whether a thing of the scene is selected. */
    public synchronized boolean isSelected(Object item) {
        return selected.contains(item);
    }

    /** Whether a thing of the scene is shown (all are while no filter is set). */
    public synchronized boolean isShown(Object item) {
        return shown == null || shown.test(item);
    }

    /** Runs the listener after each change of the scene. */
    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    /**
     * Shows the scene in a state of the session.
     *
     * @param state   what the session selected
     * @param filter  which things are shown, or null to show all
     * @param done    run once the scene shows the state, or null
     * @param refresh whether the views are drawn again
     */
    public void apply(Collection<?> state, Predicate<Object> filter, Runnable done, boolean refresh) {
        synchronized (this) {
            selected.clear();
            if (state != null) {
                for (Object item : state) {
                    if (items.contains(item)) {
                        selected.add(item);
                    }
                }
            }
            shown = filter;
        }
        if (refresh) {
            changed();
        }
        if (done != null) {
            done.run();
        }
    }

    private void changed() {
        for (Runnable listener : new ArrayList<>(listeners)) {
            listener.run();
        }
    }
}
