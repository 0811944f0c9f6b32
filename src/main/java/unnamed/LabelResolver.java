package unnamed;

/** Makes the text of a menu entry about a link: the text of the key, with the link's label. */
public class LabelResolver {

    /** The text of the key with the link's label as its argument. */
    public String resolve(String key, LinkHelper link) {
        return Messages.get(key, link == null ? "" : link.getLabel());
    }
}
