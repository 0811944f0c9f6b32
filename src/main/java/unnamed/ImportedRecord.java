package unnamed;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import geometry.Point3;
import geometry.Transform;
import geometry.Vector3;

/**
 * A record that an import read from a table (see {@link TableImportTask}): a named item of the
 * scene at a location, with notes, a picture, a height and further attributes, which belongs to
 * an owner document once it is saved.
 */
public class ImportedRecord extends Document2 {

    private final App2 app;
    private final ConnectionConfig project;
    private Date created;
    private Date modified;
    private String notes = "";
    private ImageRef picture;
    private String height = "";
    private Double heightValue;
    private final Map<String, Object> attributes = new LinkedHashMap<>();
    private Document3 owner;
    private String ownerRole;

    /** A record of no project. */
    public ImportedRecord() {
        this(null, null);
    }

    /** A record of a project open in the application. */
    public ImportedRecord(App2 app, ConnectionConfig project) {
        this.app = app;
        this.project = project;
        this.created = new Date();
        this.modified = created;
    }

    /** The project the record belongs to, or null. */
    public ConnectionConfig getProject() {
        return project;
    }

    /** The folder of the record as a path text ("" when it has none). */
    public String getPath() {
        return getFolder() == null ? "" : getFolder().toString();
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getModified() {
        return modified;
    }

    public void setModified(Date modified) {
        this.modified = modified;
    }

    /** Renames the record; the views are told when {@code notify} is set. */
    public void setName(String name, boolean notify) {
        setName(name);
        changed(ChangeType.NAME_MODIFIED, notify);
    }

    /** Where the record stands, in the project's coordinates. */
    public Point3 getLocation() {
        Transform transform = getTransform();
        return new Point3(transform.m03, transform.m13, transform.m23);
    }

    /**
     * Places the record.
     *
     * @param location where it stands
     * @param frame    the transform from the coordinates of the location into the project's, or
     *                 null when the location is in the project's coordinates
     * @param notify   whether the views are told
     */
    public void setLocation(Point3 location, Transform frame, boolean notify) {
        Vector3 position = new Vector3(location.x, location.y, location.z);
        if (frame != null) {
            frame.transform(position);
            position.x += frame.m03;
            position.y += frame.m13;
            position.z += frame.m23;
        }
        Transform transform = Angles.identity();
        transform.setTranslation(position);
        applyTransform(transform, null, true, false);
        changed(ChangeType.MATRIX_MODIFIED, notify);
    }

    public String getNotes() {
        return notes;
    }

    /**
     * Sets the record's notes, or adds to them (on a line of its own).
     *
     * @param notify whether the views are told
     * @param append whether the text is added to the notes instead of replacing them
     */
    public void setNotes(String text, boolean notify, boolean append) {
        String value = text == null ? "" : text;
        notes = append && !notes.isEmpty() ? notes + "\n" + value : value;
        changed(ChangeType.COMMENTS_MODIFIED, notify);
    }

    public void setPicture(ImageRef picture, boolean notify) {
        this.picture = picture;
        changed(ChangeType.SPECIFIC_DATA_MODIFIED, notify);
    }

    /** The record's height as it was given. */
    public String getHeight() {
        return height;
    }

    /**
     * Sets the record's height, given as a text.
     *
     * @param notify  whether the views are told
     * @param lenient whether a text that is not a number is kept (else the height stays as it is)
     * @return whether the height was taken
     */
    public boolean setHeight(String text, boolean notify, boolean lenient) {
        Number number = NumberParser.parse(text, null);
        if (number == null && !lenient) {
            return false;
        }
        height = text == null ? "" : text.trim();
        heightValue = number == null ? null : number.doubleValue();
        changed(ChangeType.SPECIFIC_DATA_MODIFIED, notify);
        return true;
    }

    /** The value of an attribute, or null. */
    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    public void setAttribute(String key, Object value, boolean notify) {
        attributes.put(key, value);
        changed(ChangeType.SPECIFIC_DATA_MODIFIED, notify);
    }

    public void removeAttribute(String key, boolean notify) {
        if (attributes.remove(key) != null) {
            changed(ChangeType.SPECIFIC_DATA_MODIFIED, notify);
        }
    }

    /** The document the record belongs to, or null. */
    public Document3 getOwner() {
        return owner;
    }

    /**
     * Gives the record to a document: it hangs in the document's group of the layer tree (and
     * leaves the group of its previous owner).
     *
     * @param role what the record is to the owner, or null
     */
    public void setOwner(Document3 owner, String role) {
        if (getBone() != null) {
            getBone().remove(this);
        }
        this.owner = owner;
        this.ownerRole = role;
        if (owner != null && owner.getBone() != null) {
            owner.getBone().add(this);
        }
        modified = new Date();
    }

    private void changed(ChangeType type, boolean notify) {
        modified = new Date();
        if (notify && app != null) {
            new SceneEvents().fire(type, this, false, this);
        }
    }
}
