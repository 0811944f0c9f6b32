package unnamed;

import java.awt.Color;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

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

    /** The group the document is filed in: its parent document, or the document itself at the top. */
    public Document3 getGroup() {
        return parent != null ? parent : this;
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

    /** The store of scans that keeps this record (see {@link Document2#getContainer()}). */
    public DocumentStore getSpace() {
        return getContainer();
    }

    /** The record's name as the lists show it: with its file's path when {@code withPath} is set and it has one. */
    public String getDisplayName(boolean withPath) {
        return withPath && location != null ? getName() + " (" + location + ")" : getName();
    }

    /** The property that holds the document's transfer state (see {@link #getTransferState()}). */
    public static final String TRANSFER_STATE = "transferState";

    /**
     * The document's status as the validation dialog shows it: its state on the way into the
     * project, else the kind of its content; empty when it has neither.
     */
    public String getStatusText() {
        return getStatus() != null ? getStatus().name() : type != null ? type.getName() : "";
    }

    /** The document's file ({@link DocumentKeys#FILE_PATH}) and its content's hash ({@link DocumentKeys#HASH}); other keys as for every document. */
    @Override
    public Object getValue(ImportStep key) {
        if (key == DocumentKeys.FILE_PATH) {
            return location;
        }
        if (key == DocumentKeys.HASH) {
            return location == null || !java.nio.file.Files.isRegularFile(location) ? null : Record.hashOf(location);
        }
        return super.getValue(key);
    }

    /** A value of the document as text; empty when it has none. */
    public String getString(ImportStep key) {
        Object value = getValue(key);
        return value == null ? "" : value.toString();
    }

    /** The project the document belongs to: the project open in this run, by its folder; null when none is open. */
    public ConnectionConfig getConnection() {
        Context project = Session.getInstance().getProject();
        return project == null ? null : new ConnectionConfig(null, project.getDirectory(), isReadOnly());
    }

    /** When the document last changed, or null if it never did. */
    public Date getModified() {
        return modificationDate;
    }

    /** Records when the document changed; the views are told when {@code notify} is set. */
    public void setModified(Date date, boolean notify) {
        this.modificationDate = date;
        setModified(true);
        if (notify) {
            notifyChanged();
        }
    }

    /** What kind of record the document is. */
    public DocumentDescriptor getDescriptor() {
        return new DocumentDescriptor(type);
    }

    /** Where the document is in its transfer for validation (a {@link ResultStatus} name), or null. */
    public String getTransferState() {
        Object state = getProperty(TRANSFER_STATE);
        return state == null ? null : state.toString();
    }

    /** The sheet the document is drawn on when it is exported as an image. */
    public DocumentTemplate getTemplate() {
        return new DocumentTemplate();
    }

    /**
     * The figures of the document: the items of its group of the layer tree (the records given
     * to it, see {@link ImportedRecord#setOwner}) and of the groups below it.
     */
    public List<Item> getFigures() {
        List<Item> figures = new ArrayList<>();
        if (getBone() != null) {
            for (Document2 node : Bone.collectNodes(getBone())) {
                if (node instanceof Item item) {
                    figures.add(item);
                }
            }
        }
        return figures;
    }

    /** Gives each figure of the document to the action (see {@link #getFigures()}). */
    public void forEachFigure(Consumer<? super Item> action) {
        getFigures().forEach(action);
    }

    /** The box the figures of the document take up (empty when it has none). */
    public Envelope getBounds() {
        Envelope bounds = new Envelope();
        forEachFigure(figure -> bounds.include(figure.getBounds()));
        return bounds;
    }
}
