package unnamed;

import java.util.EventObject;

/**
 * Tells the {@link PageEventListener}s what happened to a page of the program (an item shown to
 * the user): the values that come with it are in its context (see {@link #getContext()}).
 */
public class PageEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final transient Placement context;

    /**
     * @param source what sends the event
     * @param context the values that come with it (e.g. the reading context of the page under its key)
     */
    public PageEvent(Object source, Placement context) {
        super(source);
        this.context = context == null ? new Placement() : context;
    }

    /** The values that come with the event. */
    public Placement getContext() {
        return context;
    }
}
