package unnamed;

import java.util.EventObject;

/** Tells the selection listeners that the shown data were reloaded, so that old marks go. */
public class RefreshEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public RefreshEvent(Object source) {
        super(source);
    }
}
