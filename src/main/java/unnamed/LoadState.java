package unnamed;

/**
 * The load of one media source by the controller ({@link MediaLoader}): the source's label and
 * address, how far the load has come, and the layer group its items went to (with the reference
 * the next import of the same source goes under).
 */
public class LoadState {

    /** The label the source is shown under. */
    final String label;
    /** The address the source is loaded from. */
    final String url;
    /** How far the load has come. */
    volatile LoadStatus status = LoadStatus.LOADING;
    /** The group the source's items went to, or null before the first import. */
    volatile Bone group;
    /** The reference the imports of the source go under, or null before the first import. */
    volatile ItemRef parent;

    /**
     * @param label the label the source is shown under
     * @param url the address the source is loaded from
     */
    public LoadState(String label, String url) {
        this.label = label;
        this.url = url;
    }

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }

    public LoadStatus getStatus() {
        return status;
    }

    /** The group the source's items went to, or null before the first import. */
    public Bone getGroup() {
        return group;
    }

    @Override
    public String toString() {
        return label + " (" + url + "): " + status;
    }
}
