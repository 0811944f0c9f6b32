package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * An item of the 3D scene: a measured or constructed object (a surface, a frame, a solid ...).
 * It has an id, a kind (its category, which the scene settings filter on) and named properties,
 * among them the keys that pair it with a partner item (see {@link Settings#findPartner}).
 */
public abstract class Item {

    /** The label names offered for items, their aliases and the default label (scene settings). */
    public static String[] labels;
    public static String[] labelAliases;
    public static String defaultLabel;

    private String id = UUID.randomUUID().toString();
    private String kind;
    private final Map<String, Object> properties = new LinkedHashMap<>();

    public String getId() {
        return id;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    /** The category the scene settings filter items on: the item's kind. */
    public String getCategory() {
        return getKind();
    }

    /** The named property, or null. */
    public Object getProperty(String key) {
        return properties.get(key);
    }

    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }

    /** The item's measured value; infinite when the item measures nothing. */
    public double getValue() {
        return Double.POSITIVE_INFINITY;
    }
}
