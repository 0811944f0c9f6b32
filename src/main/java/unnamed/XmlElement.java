package unnamed;

/**
 * An element of a data tree: a named node with values by key and child elements (see
 * {@link EntryNode}). The tables ({@link BaseTable}) show such a tree, one row an element.
 */
public class XmlElement extends EntryNode {

    /** An element without a name, e.g. the root of a tree. */
    public XmlElement() {
        this("");
    }

    public XmlElement(String name) {
        super(name);
    }

    /**
     * @param name the element's name
     * @param object the object the element stands for, or null
     */
    public XmlElement(String name, Object object) {
        super(name, object);
    }
}
