package unnamed;

import java.util.EventObject;

/** Tells a {@link ProgressEventListener} how far a task is; the values are in the event's data. */
public class ProgressEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final ActionLogger data;

    /**
     * @param source the task
     * @param data the values of the report (see {@link Task} for the keys)
     */
    public ProgressEvent(Object source, ActionLogger data) {
        super(source);
        this.data = data == null ? new ActionLogger() : data;
    }

    public ActionLogger getData() {
        return data;
    }
}
