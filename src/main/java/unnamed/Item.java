package unnamed;

import java.util.Date;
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

    private int clickCount;
    private Date lastClicked;
    private boolean marked;

    /** How often the user counted the item (in a click-count table). */
    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    /** When the user last counted the item, or null. */
    public Date getLastClicked() {
        return lastClicked == null ? null : new Date(lastClicked.getTime());
    }

    /**
     * Records when the user last counted the item.
     *
     * @param date the time (null: never)
     * @param onlyIfNewer true: a time before the recorded one is ignored
     */
    public void setLastClicked(Date date, boolean onlyIfNewer) {
        if (onlyIfNewer && date != null && lastClicked != null && date.before(lastClicked)) {
            return;
        }
        this.lastClicked = date == null ? null : new Date(date.getTime());
    }

    /** Whether the item is marked for the user's attention. */
    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    /** The item's measured value; infinite when the item measures nothing. */
    public double getValue() {
        return Double.POSITIVE_INFINITY;
    }
}
