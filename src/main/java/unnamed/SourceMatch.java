package unnamed;

/**
 * What a layer path names in the layer tree (see {@link MediaLoader#resolvePath}): the group the
 * path leads to and, in it, the document of the path's last name; either may be missing.
 */
public class SourceMatch {

    /** The group the path leads to, or null. */
    Bone group;
    /** The document the path names, or null. */
    Document2 document;

    public Bone getGroup() {
        return group;
    }

    public Document2 getDocument() {
        return document;
    }
}
