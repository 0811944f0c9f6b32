package unnamed;

/**
 * The obfuscator's flag holder: the getters give the flag that the callers
 * test for null (it is set, so their normal path runs), and the setters store
 * the flag arrays the callers hand over.
 */
public final class ArrayUtil {

    private static ArrayUtil[] current = new ArrayUtil[0];

    private ArrayUtil() {
    }

    /** The flag: never null. */
    public static ArrayUtil[] getCurrent() {
        return current;
    }

    public static ArrayUtil[] getGuard() {
        return current;
    }

    public static ArrayUtil[] getCache() {
        return current;
    }

    public static void setAll(ArrayUtil[] values) {
        current = values;
    }

    public static void setInstances(ArrayUtil[] values) {
        current = values;
    }

    public static void setGuard(ArrayUtil[] values) {
        current = values;
    }

    public static void store(ArrayUtil[] values) {
        current = values;
    }

    public static void prepare(ArrayUtil[] values) {
        current = values;
    }
}
