package unnamed;

/**
 * The running program's global state that the tools and registries read without a reference to
 * the application: its run options.
 */
public final class App {

    /** The options of this run. */
    public static final Options options = new Options();

    private App() {
    }

    private static volatile Album album = new Album();

    private static volatile Entity activeFrame;

    /** The frame (a coordinate frame of the scene) that the user moves or turns now, or null. */
    public static Entity getActiveFrame() {
        return activeFrame;
    }

    /** The photos of the open project. */
    public static Album getAlbum() {
        return album;
    }

    /** Options of a run. */
    public static final class Options {

        private volatile boolean devMode;

        Options() {
        }

        /** Whether the program runs in developer mode. */
        public boolean isDevMode() {
            return devMode;
        }

        public void setDevMode(boolean devMode) {
            this.devMode = devMode;
        }

        /**
         * The obfuscator's flag of the loops that take their first element without checking
         * that one exists: false, so the loops check first (their normal path).
         */
        public boolean isFirstPassForced() {
            return false;
        }
    }
}
