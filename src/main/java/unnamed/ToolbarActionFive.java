package unnamed;

/**
 * Toolbar button of the {@link IntervalFrame}. Stops: the scheduler stops and goes back to the
 * start, as {@link ToolbarActionOne} does.
 */
class ToolbarActionFive extends ToolbarActionOne {

    private static final long serialVersionUID = 1L;

    ToolbarActionFive(IntervalFrame owner, String label) {
        super(owner, label);
    }
}
