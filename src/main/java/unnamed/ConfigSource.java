package unnamed;

/** The configuration that a factory action ({@link GuardedAction}) reads: values by name. */
public interface ConfigSource {

    /** The value of the given name, or null. */
    Object get(String name);
}
