package unnamed;

/** Holds the session of a document while the document is open. */
public class ContextHolder {

    private SessionState session;

    /** The session, or null while there is none. */
    public SessionState getSession() {
        return session;
    }

    public void setSession(SessionState session) {
        this.session = session;
    }
}
