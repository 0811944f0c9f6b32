package unnamed;

import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import java.util.Locale;

import javax.swing.JComponent;

/**
 * The locale in which the program writes numbers and units, and its application to the
 * program's components.
 */
public final class UnitBus {

    private static Locale locale = Locale.getDefault();

    private UnitBus() {
    }

    /** The observers of the changes of each kind of unit, by topic (see {@link NotifyTopic#getTopic()}). */
    private static final Map<String, List<Observer>> observers = new ConcurrentHashMap<>();

    /** The locale of numbers and units. */
    public static Locale getLocale() {
        return locale;
    }

    /** Tells the observer of each change of the units of a topic, until it is dropped. */
    public static void subscribe(final Observer observer, final String topic) {
        if (observer != null && topic != null) {
            observers.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>()).add(observer);
        }
    }

    /** Tells the observers of the kind that its unit changed; the argument is the new unit. */
    public static void publish(final NotifyTopic kind, final Object unit) {
        final List<Observer> list = observers.get(kind.getTopic());
        if (list != null) {
            for (final Observer observer : list) {
                observer.update(null, unit);
            }
        }
    }

    /** Those told of each change of the locale. */
    private static final List<java.util.function.Consumer<Locale>> localeListeners = new CopyOnWriteArrayList<>();

    /** Tells the listener of each change of the locale of numbers and units. */
    public static void register(final java.util.function.Consumer<Locale> listener) {
        if (listener != null) {
            localeListeners.add(listener);
        }
    }

    /** Sets the locale of numbers and units and tells the listeners. */
    public static void setLocale(final Locale newLocale) {
        locale = newLocale;
        for (final java.util.function.Consumer<Locale> listener : localeListeners) {
            listener.accept(newLocale);
        }
    }

    /** Sets the locale of numbers and units and makes it the default of new components. */
    public static void applyLocale(final Locale newLocale) {
        setLocale(newLocale);
        JComponent.setDefaultLocale(locale);
    }
}
