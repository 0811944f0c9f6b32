package unnamed;

/**
 * The application context under the name that the settings screens use: the same object as
 * {@link AppEnvironment} and {@link AppContext2} (the context of the run is created as an
 * Environment).
 */
public class Environment extends AppEnvironment {

    protected Environment() {
    }

    /** The context of this run. */
    public static Environment get() {
        return (Environment) AppContext2.getInstance();
    }

    /** The context of this run (another name of {@link #get()}). */
    public static Environment getInstance() {
        return get();
    }

    /** The context of this run (another name of {@link #get()}). */
    public static Environment current() {
        return get();
    }

    /** The scripts and links registered for the drawable items, by kind. */
    private final java.util.Map<ItemKind, RegistryEntry> links = new java.util.concurrent.ConcurrentHashMap<>();

    /** Registers the property that holds the links of a kind (replacing the one before). */
    public void register(final ItemKind kind, final RegistryEntry entry) {
        links.put(kind, entry);
    }

    /** Whether any scripts or links are registered (the property sheets then offer them). */
    public boolean isEnabled() {
        return !links.isEmpty();
    }

    /** How much the property sheets log: 2 while the run logs at debug level, else 0. */
    public int getDebugLevel() {
        return App2.debugEnabled ? 2 : 0;
    }

    /**
     * Hands each registered kind of link to the consumer, for an item.
     *
     * @return whether any kind was handed over
     */
    public boolean forEachKind(final java.util.function.Consumer<ItemKindBase> consumer, final DrawableItem item) {
        boolean any = false;
        for (final ItemKind kind : ItemKind.values()) {
            if (links.containsKey(kind)) {
                consumer.accept(kind);
                any = true;
            }
        }
        return any;
    }

    /** What is registered for a kind of link (the item does not change it), or null. */
    public static RegistryEntry lookup(final ItemKind kind, final DrawableItem item) {
        return kind == null ? null : get().links.get(kind);
    }

    /** Whether a value is set: not null, and not empty text or an empty list. */
    public static boolean isSet(final Object value) {
        if (value == null) {
            return false;
        }
        if (value instanceof CharSequence text) {
            return text.toString().trim().length() > 0;
        }
        if (value instanceof java.util.Collection<?> list) {
            return !list.isEmpty();
        }
        return true;
    }

    /**
     * The user's profile of the run: its folder is the profile's folder, or the settings folder
     * when the run has no profile (see {@link #getSettingsPath(String, boolean)}).
     */
    public PlayerProfile getProfile() {
        return new PlayerProfile(getSettingsPath(null, false));
    }
}
