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

    /** The image links the program registered, in order. */
    private static final java.util.List<ImagePayload> all = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The image links the program registered. */
    public static java.util.List<ImagePayload> getAll() {
        return java.util.Collections.unmodifiableList(all);
    }

    /** Registers an image link (once). */
    public static void register(final ImagePayload link) {
        if (link != null && !all.contains(link)) {
            all.add(link);
        }
    }

    /** How an item's property sheet offers this image link: enabled when the item holds it, else hidden. */
    public ItemState getState(final DrawableItem item) {
        return item != null && item.getRawValue(this) != null ? ItemState.ENABLED : ItemState.HIDDEN;
    }

    /** The link's label in a property sheet. */
    public Messages getLabel() {
        return new Messages(String.valueOf(getValue()));
    }

    /** The guard array: null, under which the callers take their normal path. */
    public static String[] getNames() {
        return names;
    }
}
