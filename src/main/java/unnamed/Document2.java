package unnamed;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import geometry.Transform;

/**
 * A document of the project: a named object of the scene with its own placement (where it is
 * placed) and the named items it offers to the editors.
 */
public class Document2 implements FileOptions, DrawableItem {

    /** Whether documents are drawn in the views (a setting of the user's settings file, see {@link SettingsManager}). */
    public static boolean enabled = true;

    /** Whether the scene's items draw their debugging overlay (their bounds) over the views. */
    public static boolean debugOverlay = Boolean.getBoolean("debugOverlay");

    private String name;
    private final Placement placement = new Placement();
    private final List<NamedItem> namedItems = new ArrayList<>();
    private boolean selected;
    private boolean readOnly;
    private boolean modified;
    private int userItemCount;
    private final Set<Columns> itemColumns = EnumSet.allOf(Columns.class);
    private Bone bone;
    private Target target;
    private final java.util.Map<String, Object> properties = new java.util.LinkedHashMap<>();

    /** A document without name. */
    public Document2() {
        this("");
    }

    public Document2(String name) {
        this.name = name == null ? "" : name;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    @Override
    public Placement getPlacement() {
        return placement;
    }

    @Override
    public List<NamedItem> getNamedItems() {
        return namedItems;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /** Whether the user may change the document (it is not read-only). */
    public boolean isEditable() {
        return !readOnly;
    }

    /** Whether the document changed since it was last saved. */
    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /** The document's named items, in order (the list itself). */
    public List<NamedItem> getItems() {
        return namedItems;
    }

    public NamedItem getItem(int index) {
        return namedItems.get(index);
    }

    public void setItem(int index, NamedItem item) {
        namedItems.set(index, item);
        modified = true;
    }

    /** Adds an item at the end; it counts as one of the items the user edits in place. */
    public void addItem(NamedItem item) {
        namedItems.add(item);
        userItemCount++;
        modified = true;
    }

    /** The number of leading items that an item table edits in place. */
    public int getUserItemCount() {
        return userItemCount;
    }

    public void setUserItemCount(int count) {
        this.userItemCount = count;
    }

    /** Whether the item at that place may be changed: the document and the item must both allow it. */
    public EditState getEditState(int index) {
        boolean editable = isEditable() && index >= 0 && index < namedItems.size()
                && namedItems.get(index).isEditable();
        return editable ? EditState.ENABLED : EditState.READ_ONLY;
    }

    /**
     * Applies the changes an item table made besides its edits: the items it removed go. When
     * {@code renumber} is set the remaining items are numbered again from 1.
     */
    public void applyChanges(List<NamedItem> removed, boolean renumber) {
        for (NamedItem item : removed) {
            int index = namedItems.indexOf(item);
            if (index >= 0) {
                namedItems.remove(index);
                if (index < userItemCount) {
                    userItemCount--;
                }
                modified = true;
            }
        }
        if (renumber) {
            for (int i = 0; i < namedItems.size(); i++) {
                namedItems.get(i).setId(i + 1);
            }
        }
    }

    /** The columns an item table shows for this document's items. */
    public Set<Columns> getOptions() {
        return itemColumns;
    }

    /** The document's transform relative to a placement (see {@link #computeMatrix}). */
    public Transform matrixFor(Placement reference) {
        return computeMatrix(reference);
    }

    /** The group the document hangs under in the layer tree, or null. */
    public Bone getBone() {
        return bone;
    }

    void setBone(Bone bone) {
        this.bone = bone;
    }

    /** What the steps of the program (detection, propagation, texturing) work on for this document, or null. */
    @Override
    public Target getTarget() {
        return target;
    }

    /** Assigns the document to a target (null: to none). */
    public void setTarget(Target target) {
        this.target = target;
        modified = true;
    }

    /** The name of the document's type. */
    public String getTypeName() {
        return getClass().getSimpleName();
    }

    /** The key that groups documents of one type in exports: the type's name. */
    public String getTypeKey() {
        return getTypeName();
    }

    /**
     * The document that an import read from the file into the open project's group of items of
     * that kind (see {@link LayerFactory#getLayer}), or null if there is none.
     */
    public static Document2 find(Path file, FlagKind kind) {
        Context project = Session.getInstance().getProject();
        if (project == null || file == null) {
            return null;
        }
        Path wanted = file.toAbsolutePath().normalize();
        for (Document2 document : Bone.collectNodes(project.getLayerFactory().getLayer(kind))) {
            if (document instanceof ImportedObject imported && imported.getSourceFile() != null
                    && wanted.equals(imported.getSourceFile().toPath().toAbsolutePath().normalize())) {
                return document;
            }
        }
        return null;
    }

    /** The name given to the n-th document that has none. */
    public static String defaultName(int number) {
        return "Document " + number;
    }

    /** Whether the document has a line in the text export of its type. */
    public boolean hasTextExport() {
        return true;
    }

    /** The column headers of the text export of the document's type. */
    public List<String> getColumnHeaders() {
        return List.of("name", "x", "y", "z");
    }

    /** Writes the document's line of the text export: its name and position. */
    public void writeText(BufferedWriter writer) throws IOException {
        Transform transform = getTransform();
        writer.write(name + "\t" + transform.m03 + "\t" + transform.m13 + "\t" + transform.m23);
        writer.newLine();
    }

    /** Whether the document has a block in the data export of its type. */
    public boolean hasOtherExport() {
        return false;
    }

    /** Writes the document's block of the data export: its name, then its placement properties. */
    public void writeOther(BufferedWriter writer) throws IOException {
        writer.write(name);
        writer.newLine();
        for (java.util.Map.Entry<Object, Object> entry : placement.entrySet()) {
            writer.write(entry.getKey() + " = " + entry.getValue());
            writer.newLine();
        }
        writer.newLine();
    }

    /** Writes the document's record of the serial export: type, name and world transform. */
    public void writeSerial(Writer2 writer, Transform world) throws IOException {
        Transform transform = getTransform();
        if (world != null) {
            transform.mul(world, transform);
        }
        writer.writeRecord(getTypeKey(), name, transform);
    }

    /** The named property, or null. */
    public Object getProperty(String key) {
        return properties.get(key);
    }

    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }

    /** Sets a named property; counts as a change of the document when {@code markModified}. */
    public void setProperty(String key, Object value, boolean markModified) {
        properties.put(key, value);
        if (markModified) {
            modified = true;
        }
    }

    @Override
    public String toString() {
        return name;
    }

    /** The working set of the open project that holds the document, or null (see {@link AppRegistry#findKernelSet}). */
    public KernelSet getKernelSet() {
        return AppRegistry.findKernelSet(this);
    }
}
