package unnamed;

/**
 * The keys of an item's series values under another name: the static {@link Guard#buildKey} and
 * {@link Guard#buildSuffix} build the key of a value (base name, hand, index and flags) and the
 * name of its check.
 */
public class SeriesLabel extends Guard {

    private SeriesLabel(String source) {
        super(source);
    }
}
