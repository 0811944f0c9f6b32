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

    /** Makes these things the things of the scene, in their order (the selection keeps those among them). */
    public void setItems(Collection<?> things) {
        synchronized (this) {
            items.clear();
            if (things != null) {
                for (Object item : things) {
                    if (item != null && !items.contains(item)) {
                        items.add(item);
                    }
                }
            }
            selected.retainAll(items);
        }
        changed();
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

    /** How the documents that {@link #show} showed are shown: the part in view and the scale. */
    private final java.util.Map<Object, Object[]> shownAs = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Shows a document in the scene: it is added if the scene does not hold it yet, and shown
     * with the part in view and the scale given; the listeners are told.
     *
     * @param document the document, or null
     * @param extent the part of the document in view, or null for all of it
     * @param scale the scale, or null to fit the part into the views
     * @param select whether the document becomes the scene's selection
     * @return whether the scene shows the document now (false: there was none)
     */
    public boolean show(Document2 document, java.awt.geom.Rectangle2D extent, Double scale, boolean select) {
        if (document == null) {
            return false;
        }
        shownAs.put(document, new Object[] {extent, scale});
        if (!items.contains(document)) {
            items.add(document);
        }
        if (select) {
            synchronized (this) {
                selected.clear();
                selected.add(document);
            }
        }
        changed();
        return true;
    }

    /** The part of a document in view (see {@link #show}), or null for all of it. */
    public java.awt.geom.Rectangle2D getExtent(Object item) {
        Object[] as = shownAs.get(item);
        return as == null ? null : (java.awt.geom.Rectangle2D) as[0];
    }

    /** The scale a document is shown at (see {@link #show}), or null to fit it into the views. */
    public Double getScale(Object item) {
        Object[] as = shownAs.get(item);
        return as == null ? null : (Double) as[1];
    }
}
