package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * A named shutdown hook: runs its actions when the process ends.
 */
public class ShutdownHook extends Thread {

    private final List<Consumer<ShutdownHook>> actions = new CopyOnWriteArrayList<>();

    public ShutdownHook(final String name) {
        super(name);
    }

    /** Adds an action to run when the process ends; it is given this hook. */
    public void add(final Consumer<ShutdownHook> action) {
        actions.add(action);
    }

    @Override
    public void run() {
        for (final Consumer<ShutdownHook> action : actions) {
            action.accept(this);
        }
    }
}
