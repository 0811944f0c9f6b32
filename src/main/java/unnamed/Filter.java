package unnamed;

/** A view filter: what a view shows, set on a target (the view's model). */
public interface Filter {

    /** The view's target: its model, a {@link ViewModel} when the view gives the frames items are edited in. */
    Object getTarget();
}
