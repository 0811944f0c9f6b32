package unnamed;

/** Another name of {@link App2}, the running application, under which some callers reach it. */
public class Environment2 extends App2 {

    protected Environment2() {
        super();
    }

    /** Applies the function to the running application when it is an Environment2, else gives the fallback. */
    public static <T> T get(final java.util.function.Function<Environment2, T> function, final T fallback) {
        final App2 app = App2.getInstance();
        return app instanceof Environment2 ? function.apply((Environment2) app) : fallback;
    }

    /** Whether the application runs in its extended mode: the expert tools of the licence are in force. */
    public boolean isExtendedMode() {
        return LevelValidator.isExpertMode();
    }
}
