package unnamed;

/** When a view of items draws itself again. */
public enum RenderMode {
    /** Whenever what it shows changes. */
    AUTOMATIC,
    /** Only when it is asked to (see {@link ItemView#refreshView()}). */
    MANUAL
}
