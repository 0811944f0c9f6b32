package unnamed;

import java.util.ArrayList;

/** Reads option nodes ({@link ActionLogger}) from configuration text. */
public final class ConfigParser {

    private ConfigParser() {
    }

    /** One node from {@code name = value} lines. */
    public static ActionLogger parseNode(String text) {
        ActionLogger node = new ActionLogger();
        node.load(text);
        return node;
    }

    /** Several nodes: blocks of {@code name = value} lines separated by blank lines. */
    public static ArrayList<ActionLogger> parseList(String text) {
        ArrayList<ActionLogger> nodes = new ArrayList<>();
        if (text == null) {
            return nodes;
        }
        for (String block : text.split("\\R\\s*\\R")) {
            if (!block.isBlank()) {
                nodes.add(parseNode(block));
            }
        }
        return nodes;
    }

    /**
     * The display mode of each column of a table (see {@link Codec#buildModes}): column key
     * (without flags) to {@link Codec#MODE_TEXT} or {@link Codec#MODE_RENDERER}.
     */
    public static ActionLogger parseStyles(String[] columns) {
        ActionLogger styles = new ActionLogger();
        if (columns != null) {
            styles.putAll(Codec.buildModes(columns));
        }
        return styles;
    }

    /**
     * The width of the columns that give one: the digits among a column key's flags (after the
     * colon, see {@link Codec}), as an Integer by column key (without flags).
     */
    public static ActionLogger parseWidths(String[] columns) {
        ActionLogger widths = new ActionLogger();
        if (columns == null) {
            return widths;
        }
        for (String column : columns) {
            int at = column.indexOf(':');
            String digits = at < 0 ? "" : column.substring(at + 1).replaceAll("[^0-9]", "");
            if (!digits.isEmpty()) {
                widths.put(Codec.keyOf(column), Integer.valueOf(digits));
            }
        }
        return widths;
    }
}
