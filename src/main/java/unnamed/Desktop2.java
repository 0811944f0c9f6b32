package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * A value given as text that stands for a value of a type (a path, a number, a flag or a text).
 * {@link #resolve} reads the text against the settings it belongs to: references to other
 * settings are replaced and a relative path is taken below the project's folder.
 *
 * @param <T> the type of the value
 */
public class Desktop2<T> {

    private final String text;
    private final Class<T> type;
    private final T value;

    /** A value given as text, not read yet. */
    public Desktop2(final String text, final Class<T> type) {
        this(text, type, null);
    }

    private Desktop2(final String text, final Class<T> type, final T value) {
        this.text = text;
        this.type = type;
        this.value = value;
    }

    /**
     * Reads the text as a value of the type.
     *
     * @param store the settings the text belongs to
     * @param project the project of the settings, or null
     * @return the value read; it is absent when the text is empty or cannot be read as the type
     */
    public Desktop2<T> resolve(final Placement store, final Context project) {
        final boolean isPath = Path.class.isAssignableFrom(type);
        final String resolved = AppContext.resolveValue(store, isPath, project, text);
        if (resolved == null || resolved.trim().isEmpty()) {
            return new Desktop2<>(text, type, null);
        }
        final String trimmed = resolved.trim();
        Object read;
        try {
            if (isPath) {
                read = Paths.get(trimmed);
            } else if (type == String.class) {
                read = trimmed;
            } else if (type == Boolean.class) {
                read = Boolean.valueOf(trimmed);
            } else if (type == Integer.class) {
                read = Integer.valueOf(trimmed);
            } else if (type == Double.class) {
                read = Double.valueOf(trimmed);
            } else {
                read = null;
            }
        } catch (RuntimeException e) {
            Log.logger.warn("Cannot read " + trimmed + " as " + type.getSimpleName());
            read = null;
        }
        return new Desktop2<>(text, type, type.isInstance(read) ? type.cast(read) : null);
    }

    /** Whether a value has been read. */
    public boolean isPresent() {
        return value != null;
    }

    /** The value read, or null when there is none. */
    public T get() {
        return value;
    }

    /** The text of the value. */
    @Override
    public String toString() {
        return text;
    }
}
