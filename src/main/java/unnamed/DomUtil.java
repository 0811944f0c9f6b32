package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Small helpers for W3C DOM trees. */
public final class DomUtil {

    private DomUtil() {
    }

    /** The nodes of a node list, in order. */
    public static List<Node> toList(NodeList nodes) {
        List<Node> list = new ArrayList<>(nodes.getLength());
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add(nodes.item(i));
        }
        return list;
    }

    /** Appends a new element with the given tag and text to the parent, and returns it. */
    public static Element appendElement(Element parent, String tag, String text) {
        Element child = parent.getOwnerDocument().createElement(tag);
        if (text != null && !text.isEmpty()) {
            child.setTextContent(text);
        }
        parent.appendChild(child);
        return child;
    }
}
