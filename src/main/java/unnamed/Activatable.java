package unnamed;

/** Something that is switched on while the user works with it (a view, see {@link DockableBase}). */
public interface Activatable {

    /** Switches it on. */
    void activate();

    /** Switches it off. */
    void deactivate();
}
