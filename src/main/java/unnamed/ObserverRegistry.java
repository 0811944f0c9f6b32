/*
 * Keeps observer lists per import step: adding and removing run under the registry's lock, and
 * fireChange snapshots the step's list under that lock, then calls each observer outside it with a
 * null observable and the new value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

/** The observers of the items of an {@link ItemBuilder}, kept per item. */
public class ObserverRegistry {

    private final Map<ImportStep, List<Observer>> observers = new HashMap<>();

    public synchronized void addObserver(ImportStep key, Observer observer) {
        List<Observer> list = observers.computeIfAbsent(key, k -> new ArrayList<>());
        // Adding an observer already listed for the key does nothing, so each is notified once.
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public synchronized void removeObserver(ImportStep key, Observer observer) {
        List<Observer> list = observers.get(key);
        if (list != null) {
            list.remove(observer);
            // The key is dropped with its last observer, so the map holds no empty lists.
            if (list.isEmpty()) {
                observers.remove(key);
            }
        }
    }

    /** Passes the new value of the item to each of its observers. */
    public void fireChange(ImportStep key, Object value) {
        List<Observer> copy;
        synchronized (this) {
            List<Observer> list = observers.get(key);
            if (list == null) {
                return;
            }
            // The copy lets observers add or remove themselves during notification without
            // changing the list being iterated.
            copy = new ArrayList<>(list);
        }
        for (Observer observer : copy) {
            observer.update(null, value);
        }
    }
}
