package value;

import java.util.Objects;

/**
 * What a property is bound to: it says whether a property holding a value of type T is ready,
 * that is, whether the value it has loaded may still be used.
 */
@FunctionalInterface
public interface Binding<T> {

    boolean isReady(Property<? extends T> store);

    /** A binding anchored to an object: it keeps the object reachable and is always ready. */
    static <T> Binding<T> of(Object anchor) {
        return new Anchor<>(Objects.requireNonNull(anchor));
    }

    record Anchor<T>(Object anchor) implements Binding<T> {
        @Override
        public boolean isReady(Property<? extends T> store) {
            return true;
        }
    }
}
