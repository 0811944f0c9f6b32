package unnamed;

/**
 * The options of how an import reads a file (see {@link ImportItem#setOptions}): they are set one
 * by one and given back to the import as a whole.
 */
public class Builder {

    private boolean simplify;
    private boolean keepAttributes;
    private boolean flatten;
    private boolean index;
    private boolean style = true;

    /** Whether objects that have no faces (points only) are left out. */
    public boolean isSimplify() {
        return simplify;
    }

    public void setSimplify(boolean simplify) {
        this.simplify = simplify;
    }

    /** Whether the documents read keep the name of the file's group they were in, as a property. */
    public boolean isKeepAttributes() {
        return keepAttributes;
    }

    public void setKeepAttributes(boolean keepAttributes) {
        this.keepAttributes = keepAttributes;
    }

    /** Whether the file's groups are left out: all its objects go into one group. */
    public boolean isFlatten() {
        return flatten;
    }

    public void setFlatten(boolean flatten) {
        this.flatten = flatten;
    }

    /** Whether the documents read are numbered, in the order of the file, as a property. */
    public boolean isIndex() {
        return index;
    }

    public void setIndex(boolean index) {
        this.index = index;
    }

    /** Whether the colour the import is given is applied to the documents read. */
    public boolean isStyle() {
        return style;
    }

    public void setStyle(boolean style) {
        this.style = style;
    }
}
