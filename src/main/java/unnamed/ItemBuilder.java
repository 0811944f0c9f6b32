package unnamed;

import java.util.Observer;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Stream;

/**
 * A source of settings items that an editor builds its fields from: it lists its items,
 * gives and takes their values and tells observers when a value changes.
 */
public interface ItemBuilder {

    /**
     * A settings item of a task (see {@link BaseTask2}): the task gives its value through the
     * getter, takes a new one through the setter and tells how it is shown through the state.
     */
    static <T, V> ImportStep create(AxisPosition kind, String label, Function<T, V> getter,
            BiFunction<T, V, Boolean> setter, Function<T, ItemState> state) {
        return new TaskItem<>(kind, label, getter, setter, state);
    }

    /** The name of this group of items (the editor's title). */
    String getName();

    /** The items, in the order in which they are shown. */
    Stream<ImportStep> getParameters();

    /**
     * How the item is shown now.
     *
     * @param key   the item
     * @param value its current value
     * @return the state, or null if this source does not know the item
     */
    ItemState getStatus(ImportStep key, Object value);

    /** The current value of the item, or null if this source does not know it. */
    Object getValue(ImportStep key);

    /**
     * Sets the value of an item.
     *
     * @param threadSafe whether the call may come from another thread than the event thread
     * @return false if the item is unknown
     */
    boolean setValue(ImportStep key, Object value, boolean threadSafe);

    /** Tells {@code observer} of each change of the item's value. */
    void addObserver(ImportStep key, Observer observer);

    void removeObserver(ImportStep key, Observer observer);

    /** Tells the observers of the item that its value is now {@code value}. */
    void notifyChange(ImportStep key, Object value);
}
