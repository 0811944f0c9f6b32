package unnamed;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Runs the commands of a document's views: each command type has one handler, registered by
 * the part of the program that carries it out. A handler that takes long is registered as such,
 * and callers run it off the event thread.
 */
public class CommandManager {

    private final Map<CommandType, Function<Object, Object>> handlers = new EnumMap<>(CommandType.class);
    private final Set<CommandType> longRunning = EnumSet.noneOf(CommandType.class);

    /**
     * Registers the handler of a command type (replacing the one before).
     *
     * @param longRunning whether the handler takes long (callers then run it in the background)
     */
    public synchronized void register(CommandType type, Function<Object, Object> handler, boolean longRunning) {
        handlers.put(type, handler);
        if (longRunning) {
            this.longRunning.add(type);
        } else {
            this.longRunning.remove(type);
        }
    }

    /**
     * Whether the command can be run at once on the calling thread: {@link Boolean#TRUE}, or
     * {@link Boolean#FALSE} when it takes long and should be run in the background; null when
     * no handler is registered for it.
     *
     * @param argument what the command would be run on
     */
    public synchronized Object query(CommandType type, Object argument) {
        if (!handlers.containsKey(type)) {
            return null;
        }
        return longRunning.contains(type) ? Boolean.FALSE : Boolean.TRUE;
    }

    /**
     * Runs the command on the argument.
     *
     * @return what the handler gives back, or null when no handler is registered
     */
    public Object execute(CommandType type, Object argument) {
        Function<Object, Object> handler;
        synchronized (this) {
            handler = handlers.get(type);
        }
        if (handler == null) {
            Log.logger.debug("No handler for the command " + type);
            return null;
        }
        return handler.apply(argument);
    }
}
