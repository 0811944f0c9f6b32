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
}
