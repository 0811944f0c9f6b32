package unnamed;

/**
 * How far an application of the run has come: {@link #CREATED} until its main window has been
 * made, then {@link #INITIALIZED}. {@link App2#getState()} gives it.
 */
public enum ComponentState {
    CREATED,
    INITIALIZED;

    /** Whether this is the given state. */
    public boolean is(final ComponentState state) {
        return this == state;
    }
}
