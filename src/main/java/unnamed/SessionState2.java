package unnamed;

/**
 * The editing state of the session the user works in: how the active frame is being
 * transformed ({@link TransformKind#DEFAULT} while it is not).
 */
public class SessionState2 {

    private static final SessionState2 instance = new SessionState2();

    /** How the active frame is being transformed. */
    public volatile TransformKind transformMode = TransformKind.DEFAULT;

    /** The editing state of the session of this run. */
    public static SessionState2 getInstance() {
        return instance;
    }
}
