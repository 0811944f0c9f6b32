package unnamed;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Reads a property path such as {@code "owner.label"} from an object: each dot-separated name is
 * read through the object's public getter ({@code getX()} or {@code isX()}) or its public
 * no-argument method of that name.
 */
public final class Evaluator {

    private Evaluator() {
    }

    /** The value at the end of the path, or null if a step is null or names no getter. */
    public static Object evaluate(String path, Object target) {
        Object value = target;
        for (String name : path.split("\\.")) {
            if (value == null) {
                return null;
            }
            Method getter = getter(value.getClass(), name.trim());
            if (getter == null) {
                Log.logger.debug("No property " + name + " in " + value.getClass().getName());
                return null;
            }
            try {
                value = getter.invoke(value);
            } catch (ReflectiveOperationException e) {
                Log.logger.error(Log.stackTrace(e));
                return null;
            }
        }
        return value;
    }

    private static Method getter(Class<?> type, String name) {
        if (name.isEmpty()) {
            return null;
        }
        String suffix = name.substring(0, 1).toUpperCase(Locale.ROOT) + name.substring(1);
        for (String candidate : new String[] { "get" + suffix, "is" + suffix, name }) {
            try {
                return type.getMethod(candidate);
            } catch (NoSuchMethodException e) {
                // try the next form
            }
        }
        return null;
    }
}
