package unnamed;

import java.awt.Window;

/** Focus of a frame that edits a timeline session: the session's project tree follows its changes. */
public class FocusRefresher extends ProjectFocusHandler {

    public FocusRefresher(Window window) {
        super(window, null);
    }

    public FocusRefresher(Window window, Session2 session) {
        super(window, session);
    }
}
