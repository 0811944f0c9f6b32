package unnamed;

import java.util.regex.Pattern;

/**
 * A node of the tree of the kinds of items that imports bring in. The labels of the imported
 * documents are matched with {@link #pattern} (a command of the controller sets it, see
 * {@link MediaLoader}): the part that matches becomes the document's label.
 */
public class TypeNode {

    /** The pattern the labels and paths of imported documents are matched with; matches nothing until it is set. */
    public static volatile Pattern pattern = Pattern.compile("(?!)");
}
