package value;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Objects;

import unnamed.Log2;

/**
 * A value of type T held for an owner. The value is read from its content when first asked for
 * and read again once the binding it was loaded under is no longer ready.
 */
public abstract class Property<T> {

    private final Class<T> type;
    protected final Owner owner;
    private T value;
    private volatile boolean loaded;
    private boolean warnOnSet;
    private long revision;
    private volatile Binding<? super T> binding;

    protected Property(Class<T> type, Owner owner) {
        this.type = Objects.requireNonNull(type);
        this.owner = owner;
    }

    public synchronized T getValue() {
        if (!isLoaded()) {
            try {
                value = readContent();
            }
            catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            loaded = true;
        }
        return value;
    }

    public synchronized void setValue(T newValue) {
        if (warnOnSet && loaded) {
            Log2.logger.warn("Value of " + this + " replaced");
        }
        value = newValue;
        loaded = true;
        revision++;
    }

    /** Whether replacing a loaded value is logged as a warning. */
    synchronized public void warnOnSet(boolean flag) {
        warnOnSet = flag;
    }

    public boolean isLoaded() {
        Binding<? super T> current = binding;
        return loaded && (current == null || current.isReady(this));
    }

    /** Binds this property; a value loaded under another binding is dropped. */
    public synchronized Property<T> bindTo(Binding<? super T> newBinding) {
        if (binding != null && binding != newBinding) {
            onDetach();
        }
        binding = newBinding;
        return this;
    }

    /** Called when the property leaves its binding: the loaded value is dropped. */
    void onDetach() {
        value = null;
        loaded = false;
    }

    /** Counts the values set on this property. */
    public long getRevision() {
        return revision;
    }

    public abstract StorageType getType();

    public abstract long getSize(boolean lock);

    public abstract boolean isWritable(boolean lock);

    public abstract Descriptor getDescriptor();

    protected abstract T readContent() throws IOException;

    protected abstract <R> boolean sameValue(Property<R> that);

    @Override
    public boolean equals(Object o) {
        return o == this || (o instanceof Property<?> that && sameValue(that));
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }

    @Override
    public String toString() {
        return type.getSimpleName() + " property";
    }
}
