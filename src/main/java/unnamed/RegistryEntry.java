package unnamed;

/** What the program registered for a kind of link: the property of the items that holds the link. */
public class RegistryEntry {

    /** The property that holds the link. */
    public final LinkTarget linkTarget;

    public RegistryEntry(LinkTarget linkTarget) {
        this.linkTarget = linkTarget;
    }
}
