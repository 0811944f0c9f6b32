package unnamed;

import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A source of the project's data tree: a node of the scene (a layer group or a document) that a
 * tree view shows, with how it is refreshed.
 */
public class DataSource2 {

    private static final String[] FLAGS = new String[0];
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");

    private final FileOptions node;
    private final ActionMode mode;

    /**
     * @param node the scene node of the source
     * @param mode how it is refreshed (null: normally)
     */
    public DataSource2(FileOptions node, ActionMode mode) {
        this.node = node;
        this.mode = mode == null ? ActionMode.NORMAL : mode;
    }

    /** The scene node of the source. */
    public FileOptions getNode() {
        return node;
    }

    /** What selecting the source selects: its node. */
    public Object getTarget() {
        return node;
    }

    /** How the source is refreshed. */
    public ActionMode getMode() {
        return mode;
    }

    /** Refreshes the source: the views that show the project's data read it again. */
    public void refresh() {
        Log.logger.debug("refresh {} ({})", node == null ? null : node.getName(), mode);
        Session.getInstance().refresh();
    }

    /**
     * The expression with each {@code ${property}} replaced by that property of the node
     * ({@link PropertyResolver}) and then filled with the arguments ({@link MessageFormat}).
     */
    public Object evaluate(String expression, String... args) {
        if (expression == null) {
            return "";
        }
        Matcher m = PLACEHOLDER.matcher(expression);
        StringBuilder sb = new StringBuilder();
        boolean format = args != null && args.length > 0;
        while (m.find()) {
            Object value = PropertyResolver.resolve(m.group(1), node);
            String s = value == null ? "" : value.toString();
            m.appendReplacement(sb, Matcher.quoteReplacement(!format || s.isEmpty() ? s : "'" + s.replace("'", "''") + "'"));
        }
        m.appendTail(sb);
        String text = sb.toString();
        return !format ? text : MessageFormat.format(text, (Object[]) args);
    }

    /** The obfuscator's flag array that callers test for null: set, so their normal path runs. */
    public static String[] m() {
        return FLAGS;
    }
}
