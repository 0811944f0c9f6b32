package unnamed;

import java.util.EventObject;

/** Tells the {@link StateListener}s of a view's state what happened to it. */
public class UpdateEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /** What happened. */
    public enum Type {
        /** The view's history changed (see {@link AppState#getPrimaryHistory()}). */
        EVT_TYPE_HISTORY_CHANGE,
        /** The view shows a new image (another record, or the same one after a change). */
        EVT_TYPE_IMAGE_OK,
        /** The view's work is over (it was shut down). */
        EVT_TYPE_FINISHED
    }

    private final Type type;

    public UpdateEvent(AppState source, Type type) {
        super(source);
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
