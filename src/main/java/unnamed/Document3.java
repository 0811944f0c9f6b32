package unnamed;

import java.awt.Color;
import java.nio.file.Path;
import java.util.Date;
import java.util.Iterator;

/**
 * A document of the project as the record tables keep it: its id, label, text, kind,
 * parent, dates, two measured values, colour and mark, the file it lives in, and the table row
 * it was read from (its anchor).
 */
public class Document3 extends Document2 {

    private final long id;
    private String label;
    private String text;
    private ContentKind type;
    private Document3 parent;
    private final Date creationDate;
    private Date modificationDate;
    private double primaryValue;
    private double secondaryValue;
    private Color color = Color.WHITE;
    private boolean marked;
    private final Path location;
    private Anchor anchor = new Anchor();
    private ModelSource rootSource;

    public Document3(long id, String name, Path location) {
        super(name);
        this.id = id;
        this.location = location;
        this.creationDate = new Date();
    }

    /**
     * The document stored in a table row: the row becomes its anchor and its first column, the
     * id column of the record tables, its id.
     */
    public static Document3 fromAnchor(Anchor row) {
        Iterator<Object> values = row.values().iterator();
        Object first = values.hasNext() ? values.next() : null;
        Document3 document = new Document3(first instanceof Number ? ((Number) first).longValue() : 0L, null, null);
        document.anchor = row;
        return document;
    }

    public long getId() {
        return id;
    }

    @Override
    public void setName(String name) {
        super.setName(name);
        touch();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
        touch();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        touch();
    }

    public ContentKind getType() {
        return type;
    }

    public void setType(ContentKind type) {
        this.type = type;
    }

    public Document3 getParent() {
        return parent;
    }

    public void setParent(Document3 parent) {
        this.parent = parent;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    /** When the document last changed, or null if it never did. */
    public Date getModificationDate() {
        return modificationDate;
    }

    public double getPrimaryValue() {
        return primaryValue;
    }

    public double getSecondaryValue() {
        return secondaryValue;
    }

    /** Sets the two measured values. */
    public void setValues(double primary, double secondary) {
        this.primaryValue = primary;
        this.secondaryValue = secondary;
        touch();
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
        touch();
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    /** The file the document lives in. */
    public Path getLocation() {
        return location;
    }

    /** The root of the tree of sources of the document's model (made when first asked for). */
    public synchronized ModelSource getRootSource() {
        if (rootSource == null) {
            rootSource = new ModelSource(this);
        }
        return rootSource;
    }

    /** The table row the document was read from (empty for a new document). */
    public Anchor getAnchor() {
        return anchor;
    }

    private void touch() {
        modificationDate = new Date();
    }
}
