package unnamed;

/**
 * A leftover of the obfuscator: a static counter that its one caller ({@link PathTransform})
 * reads and writes back while no {@link AppState2} is current; its value steers nothing.
 */
public final class SceneLoader {

    private static int flag;

    private SceneLoader() {
    }

    public static int getFlag() {
        return flag;
    }

    public static void setFlag(int value) {
        flag = value;
    }
}
