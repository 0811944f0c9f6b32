package unnamed;

/** Told when a table factory ({@link UIFactory}) has shown new data (see {@link UIFactory#setCallback}). */
public interface TableCallback {

    /** The factory shows new data. */
    void tableChanged(UIFactory factory);
}
