package unnamed;

import org.w3c.dom.Element;

/**
 * A numeric setting of a capture file ({@link ProjectFile}): an element whose {@code value}
 * attribute, or else its text, holds the number.
 */
public class Property2 {

    private final String name;
    private final String text;

    public Property2(Element element) {
        this.name = element.getNodeName();
        String attribute = element.getAttribute("value");
        this.text = (attribute.isEmpty() ? element.getTextContent() : attribute).trim();
    }

    public String getName() {
        return name;
    }

    /** The number (0, and a logged warning, when the text is not a number). */
    public Number value() {
        return ProjectFile.parseDoubleOr(text, name, true);
    }
}
