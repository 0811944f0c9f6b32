package unnamed;

import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * A settings item of a task (see {@link ItemBuilder#create}): its kind, its label, and how its
 * value and state are read from the task and its value written back.
 *
 * @param <T> the kind of task
 * @param <V> the kind of value
 */
public class TaskItem<T, V> implements ImportStep {

    private final AxisPosition kind;
    private final ItemDefinition definition;
    private final Function<T, V> getter;
    private final BiFunction<T, V, Boolean> setter;
    private final Function<T, ItemState> state;

    public TaskItem(AxisPosition kind, String label, Function<T, V> getter, BiFunction<T, V, Boolean> setter,
            Function<T, ItemState> state) {
        this.kind = kind;
        this.definition = new ItemDefinition(label, null);
        this.getter = getter;
        this.setter = setter;
        this.state = state;
    }

    /** The kind of value, which decides the field that edits it. */
    public AxisPosition getKind() {
        return kind;
    }

    @Override
    public ItemDefinition getDefinition() {
        return definition;
    }

    /** The item's value in the task. */
    @SuppressWarnings("unchecked")
    public Object get(Object task) {
        return getter.apply((T) task);
    }

    /**
     * Writes the item's value into the task (for a button item: presses it).
     *
     * @return false if the task refused the value
     */
    @SuppressWarnings("unchecked")
    public boolean set(Object task, Object value) {
        Boolean accepted = setter.apply((T) task, (V) value);
        return accepted != null && accepted;
    }

    /** How the item is shown now in the task. */
    @SuppressWarnings("unchecked")
    public ItemState getState(Object task) {
        return state.apply((T) task);
    }

    @Override
    public String toString() {
        return definition.getLabel();
    }
}
