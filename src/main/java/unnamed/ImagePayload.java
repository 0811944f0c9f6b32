package unnamed;

/**
 * A payload that links an image.
 * <p>
 * It also holds a leftover of the obfuscator: {@link #getNames()}, a guard array that callers only
 * test for null.
 */
public class ImagePayload extends Payload {

    /** The guard array; never set, so the callers that test it take their normal path. */
    private static String[] names;

    /** A payload that links the given image. */
    public ImagePayload(final Object image) {
        super(image);
    }

    /** The guard array: null, under which the callers take their normal path. */
    public static String[] getNames() {
        return names;
    }
}
