package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Stream;

import geometry.Transform;
import math.WorldTransform;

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

    // ----- reading and making documents (see PacketRegistry)

    /** The number of the document's type in project files; -1 for a type that has no number of its own. */
    public int getTypeId() {
        return -1;
    }

    /** The document's name in messages (its name). */
    public String getDocumentName() {
        return getName();
    }

    /** Ties the document to the program and the project's configuration; a plain document keeps neither. */
    public void initialize(App2 app, AppConfig2 config) {
    }

    /** Works out again what the document derives from its data; a plain document derives nothing. */
    public void rebuild() {
    }

    /** Lines of a text form as one text, a line break after each but the last. */
    public String joinLines(String[] lines) {
        return String.join("\n", lines);
    }

    /** Reads a text form: its {@code key = value} lines become the document's placement values. */
    public void loadFromString(String text, Selection selection) {
        if (text == null) {
            return;
        }
        for (String line : text.split("\\R")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                placement.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        modified = true;
    }

    /** Takes the values of a map into the document's placement. */
    public void fillFrom(Placement values, Selection selection) {
        if (values != null) {
            placement.putAll(values);
            modified = true;
        }
    }

    /**
     * Reads the document's binary form (see {@link #write}) from a stream written in the given
     * versions; whether it was read.
     */
    public boolean readData(java.io.DataInputStream in, String first, String second, boolean verify,
            java.nio.file.Path path) {
        try {
            setName(in.readUTF());
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                placement.put(in.readUTF(), in.readUTF());
            }
            return true;
        }
        catch (java.io.IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }

    /** Writes the document's binary form: its name, then its placement values as texts. */
    public void write(BinaryWriter writer) {
        java.io.DataOutputStream out = writer.getOutput();
        try {
            out.writeUTF(name);
            java.util.Map<Object, Object> values = new java.util.LinkedHashMap<>(placement);
            values.remove(TRANSFORM);
            out.writeInt(values.size());
            for (java.util.Map.Entry<Object, Object> entry : values.entrySet()) {
                out.writeUTF(String.valueOf(entry.getKey()));
                out.writeUTF(String.valueOf(entry.getValue()));
            }
        }
        catch (java.io.IOException e) {
            Log.logger.error(Log.stackTrace(e));
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Writes the document with its type number in front, as a project file holds it (see {@link PacketRegistry#readMessage}). */
    public void save(BinaryWriter writer) {
        if (PacketRegistry.writeId(writer.getOutput(), getTypeId(), writer.getFormat())) {
            write(writer);
        }
    }

    /** The document's text form: its placement values as {@code key = value} lines (see {@link #loadFromString}). */
    public List<String> getDescriptionLines() {
        List<String> lines = new ArrayList<>();
        for (java.util.Map.Entry<Object, Object> entry : placement.entrySet()) {
            if (!TRANSFORM.equals(entry.getKey())) {
                lines.add(entry.getKey() + " = " + entry.getValue());
            }
        }
        return lines;
    }

    /** The project configuration the document belongs to; a plain document belongs to none (null). */
    public AppConfig2 getConfig() {
        return null;
    }

    /** Places the document by the transform of its layer (its transform; see {@link SceneObject#getTransform()}). */
    public void setCategory(Transform transform) {
        applyTransform(transform, null, true, false);
    }

    /** The transform the document's layer places it by (see {@link #setCategory}). */
    public Transform getBaseCategory() {
        return getTransform();
    }

    /** Whether the document is a point cloud. */
    public boolean isPointCloud() {
        return false;
    }

    /** The size of the space the document takes, in metres; unbounded for a plain document. */
    public double getExtent() {
        return Double.POSITIVE_INFINITY;
    }

    @Override
    public String toString() {
        return name;
    }

    /** The working set of the open project that holds the document, or null (see {@link AppRegistry#findKernelSet}). */
    public KernelSet getKernelSet() {
        return AppRegistry.findKernelSet(this);
    }

    // ----- images and scans: the document's files, state and pose (see ScanWrapper)

    /** The extension of a document's store file (the properties {@link #save} writes). */
    public static final String STORE_EXTENSION = ".properties";

    /** The end of the name of a document's thumbnail (see {@link #load}). */
    public static final String THUMBNAIL_SUFFIX = "_thumb";

    /** The largest size of a thumbnail. */
    private static final Dimension THUMBNAIL_SIZE = new Dimension(256, 256);

    /** Prefix of the store file's keys that hold the document's properties. */
    private static final String PROPERTY_PREFIX = "property.";

    private Document2 bin = this;
    private Path storePath;
    private Path storedFile;
    private Path source;

    /** Where the document is on its way into the project; null for a document that is no scan. */
    protected ScanState status;

    /** The document's image as last read (for its thumbnail); null when not read. */
    protected BufferedImage cache;

    /** Whether the document has changes that its locator does not have (see {@link #updateState}). */
    protected boolean updated;

    private String description = "";
    private Color color = Color.WHITE;
    private double rotation;
    private boolean oriented;
    private CellValue colorMode;
    private ImageQuality quality = ImageQuality.UHD;
    private ScanLevel level = new ScanLevel(0);
    private String producerName = "";
    private PhysicalCamera camera = new PhysicalCamera("", "");
    private int frame;
    private Path exportOutput;
    private Document3 linkedLocator;
    private DocumentStore container;
    private boolean visible = true;
    private boolean locked;

    /**
     * Lists the document in the image table in place of another one: itself normally; a
     * wrapper hides its inner document by becoming its bin (see {@link ScanWrapper#detach}).
     */
    public void setBin(Document2 bin) {
        this.bin = bin == null ? this : bin;
    }

    public void setStorePath(Path storePath) {
        this.storePath = storePath;
    }

    /**
     * Reads the document from its store file (written by {@link #save}).
     *
     * @param storeFile        the store file
     * @param exportThumbnails whether a thumbnail of the document's image is written beside it
     * @return whether it was read
     */
    public boolean load(Path storeFile, boolean exportThumbnails) {
        if (storeFile == null || !Files.isRegularFile(storeFile)) {
            return false;
        }
        Properties stored = new Properties();
        try (Reader in = Files.newBufferedReader(storeFile, StandardCharsets.UTF_8)) {
            stored.load(in);
        }
        catch (IOException | IllegalArgumentException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
        storePath = storeFile;
        readStore(stored, storeFile.toAbsolutePath().getParent());
        modified = false;
        if (exportThumbnails) {
            exportThumbnail();
        }
        return true;
    }

    /** Reads the document again from its store file; a failure goes to the reporter (may be null). */
    public boolean reload(Reporter reporter) {
        if (storePath == null) {
            return false;
        }
        if (load(storePath, false)) {
            return true;
        }
        if (reporter != null) {
            reporter.report(getName(), "Could not read " + storePath);
        }
        return false;
    }

    /**
     * Writes the document to its store file; a document without one gets the file beside its
     * stored file (same base name, {@link #STORE_EXTENSION}).
     *
     * @return whether it was written
     */
    public boolean save() {
        Path file = storePath;
        if (file == null && storedFile != null) {
            file = storedFile.resolveSibling(AppPaths.stripExtension(String.valueOf(storedFile.getFileName())) + STORE_EXTENSION);
        }
        if (file == null) {
            return false;
        }
        Path folder = file.toAbsolutePath().getParent();
        Properties stored = writeStore(folder);
        try {
            Files.createDirectories(folder);
            try (Writer out = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                stored.store(out, null);
            }
        }
        catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
        storePath = file;
        modified = false;
        return true;
    }

    private Properties writeStore(Path folder) {
        Properties stored = new Properties();
        stored.setProperty("name", name);
        stored.setProperty("description", description);
        if (status != null) {
            stored.setProperty("status", status.name());
        }
        if (storedFile != null) {
            stored.setProperty("file", relative(folder, storedFile));
        }
        if (source != null) {
            stored.setProperty("source", source.toString());
        }
        stored.setProperty("color", String.format("#%06x", color.getRGB() & 0xffffff));
        if (oriented) {
            stored.setProperty("rotation", Double.toString(rotation));
        }
        if (colorMode != null) {
            stored.setProperty("colorMode", colorMode.name());
        }
        stored.setProperty("quality", quality.name());
        stored.setProperty("level", Integer.toString(level.getNumber()));
        stored.setProperty("producer", producerName);
        stored.setProperty("camera.make", camera.getMake());
        stored.setProperty("camera.model", camera.getModel());
        stored.setProperty("frame", Integer.toString(frame));
        stored.setProperty("visible", Boolean.toString(visible));
        stored.setProperty("locked", Boolean.toString(locked));
        if (isPlaced()) {
            Transform pose = getTransform();
            StringBuilder values = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                values.append(i == 0 ? "" : " ").append(pose.getElement(i / 4, i % 4));
            }
            stored.setProperty("transform", values.toString());
        }
        for (java.util.Map.Entry<String, Object> entry : properties.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                stored.setProperty(PROPERTY_PREFIX + entry.getKey(), value.toString());
            }
        }
        return stored;
    }

    private void readStore(Properties stored, Path folder) {
        setName(stored.getProperty("name", name));
        description = stored.getProperty("description", "");
        status = parseStatus(stored.getProperty("status"));
        String file = stored.getProperty("file");
        storedFile = file == null ? null : folder.resolve(file).normalize();
        String sourceName = stored.getProperty("source");
        source = sourceName == null ? null : Paths.get(sourceName);
        try {
            color = Color.decode(stored.getProperty("color", "#ffffff"));
        }
        catch (NumberFormatException e) {
            color = Color.WHITE;
        }
        String angle = stored.getProperty("rotation");
        oriented = angle != null;
        rotation = oriented ? number(angle, 0.0) : 0.0;
        colorMode = parseEnum(CellValue.class, stored.getProperty("colorMode"));
        ImageQuality storedQuality = parseEnum(ImageQuality.class, stored.getProperty("quality"));
        quality = storedQuality != null ? storedQuality : ImageQuality.UHD;
        level = new ScanLevel((int) number(stored.getProperty("level"), 0.0));
        producerName = stored.getProperty("producer", "");
        camera = new PhysicalCamera(stored.getProperty("camera.make"), stored.getProperty("camera.model"));
        frame = (int) number(stored.getProperty("frame"), 0.0);
        visible = Boolean.parseBoolean(stored.getProperty("visible", "true"));
        locked = Boolean.parseBoolean(stored.getProperty("locked", "false"));
        String pose = stored.getProperty("transform");
        if (pose == null) {
            getPlacement().remove(TRANSFORM);
        }
        else {
            String[] values = pose.trim().split("\\s+");
            Transform transform = Angles.identity();
            for (int i = 0; i < Math.min(16, values.length); i++) {
                transform.setElement(i / 4, i % 4, number(values[i], i % 5 == 0 ? 1.0 : 0.0));
            }
            getPlacement().put(TRANSFORM, transform);
        }
        for (String key : stored.stringPropertyNames()) {
            if (key.startsWith(PROPERTY_PREFIX)) {
                properties.put(key.substring(PROPERTY_PREFIX.length()), stored.getProperty(key));
            }
        }
    }

    /** The number the text holds; {@code otherwise} (and a logged warning) when it holds none. */
    private static double number(String text, double otherwise) {
        if (text == null) {
            return otherwise;
        }
        try {
            return Double.parseDouble(text.trim());
        }
        catch (NumberFormatException e) {
            Log.logger.warn("Not a number: {}", text);
            return otherwise;
        }
    }

    private static String relative(Path folder, Path file) {
        Path absolute = file.toAbsolutePath().normalize();
        return folder != null && absolute.startsWith(folder.normalize()) ? folder.normalize().relativize(absolute).toString()
                : absolute.toString();
    }

    private static <E extends Enum<E>> E parseEnum(Class<E> type, String text) {
        if (text == null) {
            return null;
        }
        try {
            return Enum.valueOf(type, text.trim());
        }
        catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static ScanState parseStatus(String text) {
        return parseEnum(ScanState.class, text);
    }

    /** Writes a thumbnail of the document's image beside it (and keeps the image read). */
    private void exportThumbnail() {
        if (storedFile == null || !Files.isRegularFile(storedFile)) {
            return;
        }
        cache = ImageSizer.read(storedFile.toFile());
        if (cache == null) {
            return;
        }
        String base = AppPaths.stripExtension(String.valueOf(storedFile.getFileName()));
        Path thumbnail = storedFile.resolveSibling(ImageFormat.PNG.fileName(base + THUMBNAIL_SUFFIX, true));
        ImageSizer.write(ImageSizer.resize(cache, THUMBNAIL_SIZE), thumbnail.toFile(), ImageFormat.PNG);
    }

    /** The keys of the document's row in the document tables: its locator id, name, status and comment. */
    public Stream<ImportStep> getProperties() {
        return Stream.of(LocatorKey.LOC_ID, CommonKey.NAME, LocatorKey.LOC_STATUS, CommonKey.COMMENT);
    }

    /** The value of one of the document's keys; for a key it does not know, the property of that key's name. */
    public Object getValue(ImportStep key) {
        if (key == CommonKey.NAME) {
            return getName();
        }
        if (key == CommonKey.COMMENT) {
            return getDescription();
        }
        if (key == LocatorKey.LOC_ID) {
            return storedFile == null || storedFile.getFileName() == null ? getName()
                    : PathNames.removeExtension(storedFile.getFileName()).toString();
        }
        if (key == LocatorKey.LOC_STATUS) {
            return status;
        }
        return properties.get(ImportStep.nameOf(key));
    }

    /**
     * Sets the value of one of the document's keys; a key it does not know sets the property of
     * that key's name.
     *
     * @param strict true: only the document's own keys ({@link #getProperties()}) are taken
     * @return whether the value was taken
     */
    public boolean setValue(ImportStep key, Object value, boolean strict) {
        if (strict && getProperties().noneMatch(key::equals)) {
            return false;
        }
        String text = value == null ? "" : value.toString();
        if (key == CommonKey.NAME) {
            setName(text);
        }
        else if (key == CommonKey.COMMENT) {
            setDescription(text);
        }
        else if (key == LocatorKey.LOC_ID) {
            return false;
        }
        else if (key == LocatorKey.LOC_STATUS) {
            ScanState state = value instanceof ScanState given ? given : parseStatus(text);
            if (state == null) {
                return false;
            }
            status = state;
        }
        else {
            properties.put(ImportStep.nameOf(key), value);
        }
        modified = true;
        return true;
    }

    /** Whether the document's values are those of the other document, for the keys both have. */
    public boolean isSynchronizedWith(Document2 other) {
        if (other == null) {
            return false;
        }
        List<ImportStep> shared = other.getProperties().toList();
        return getProperties().filter(shared::contains).allMatch(key -> Objects.equals(getValue(key), other.getValue(key)));
    }

    /** Works out the document's state again (see {@link #updateState}). */
    public void refreshState() {
        updateState();
    }

    /** Notes whether the document has changes not yet saved; @return that. */
    public boolean updateState() {
        updated = modified;
        return updated;
    }

    public ScanState getStatus() {
        return status;
    }

    /** Whether the document is in one of the states. */
    public boolean hasStatus(ScanState[] states) {
        for (ScanState state : states) {
            if (status == state) {
                return true;
            }
        }
        return false;
    }

    /** The image the document was made from (a scan's panorama, a photo), or null. */
    public Path getSourcePath() {
        return source;
    }

    public void setSourcePath(Path source) {
        this.source = source;
        modified = true;
    }

    /** The document's image file in the project, or null. */
    public Path getStoredFile() {
        return storedFile;
    }

    public void setStoredFile(Path storedFile) {
        this.storedFile = storedFile;
        modified = true;
    }

    /** The folder of the document's files, or null. */
    public Path getFolder() {
        return storedFile == null ? null : storedFile.getParent();
    }

    /**
     * Moves the document's stored file (on paper; the file itself is not touched): into a
     * folder (the file keeps its name), or, for a path that ends with the file's name, to that file.
     *
     * @return false when the document has no stored file
     */
    public boolean setLocation(Path location) {
        if (location == null || storedFile == null || storedFile.getFileName() == null) {
            return false;
        }
        Path fileName = storedFile.getFileName();
        storedFile = fileName.equals(location.getFileName()) ? location : location.resolve(fileName);
        modified = true;
        return true;
    }

    /** Whether the stored file exists; a missing one is logged when {@code log} is set. */
    public boolean checkFile(boolean log) {
        boolean exists = storedFile != null && Files.isRegularFile(storedFile);
        if (!exists && log) {
            Log.logger.warn("{}: missing file {}", getName(), storedFile);
        }
        return exists;
    }

    /**
     * Brings the paths the document keeps up to date after its files moved: paths under
     * {@code oldFolder} go under {@code newFolder} (when both are given), the store file follows
     * the stored file's folder, and the container keeps the document.
     */
    public void updatePaths(Path oldFolder, DocumentStore container, Path newFolder) {
        if (oldFolder != null && newFolder != null) {
            storedFile = rebase(storedFile, oldFolder, newFolder);
            storePath = rebase(storePath, oldFolder, newFolder);
        }
        if (storePath != null && storedFile != null && storedFile.getParent() != null) {
            storePath = storedFile.getParent().resolve(storePath.getFileName());
        }
        if (container != null) {
            container.add(this);
        }
    }

    private static Path rebase(Path path, Path oldFolder, Path newFolder) {
        return path != null && path.startsWith(oldFolder) ? newFolder.resolve(oldFolder.relativize(path)) : path;
    }

    /** The store that keeps the document; a document that none keeps yet gets one for its folder. */
    public DocumentStore getContainer() {
        if (container == null) {
            new DocumentStore(getFolder()).add(this);
        }
        return container;
    }

    void setContainer(DocumentStore container) {
        this.container = container;
    }

    /** Marks the document as changed (it must be saved) or as saved. */
    public void setDirty(boolean dirty) {
        setModified(dirty);
    }

    public boolean isLocked() {
        return locked;
    }

    public CellValue getColorMode() {
        return colorMode;
    }

    public void setColorMode(CellValue colorMode) {
        this.colorMode = colorMode;
        modified = true;
    }

    public ImageQuality getQuality() {
        return quality;
    }

    public void setQuality(ImageQuality quality) {
        this.quality = quality;
        modified = true;
    }

    /** The level (floor) the document's image was taken on. */
    public ScanLevel getLevel() {
        return level;
    }

    public void setLevelNumber(int number) {
        this.level = new ScanLevel(number);
        modified = true;
    }

    /** Sets the values the user chooses back to their defaults: colour, orientation, placement, visibility, comment. */
    public void resetDefaults() {
        color = Color.WHITE;
        rotation = 0.0;
        oriented = false;
        getPlacement().remove(TRANSFORM);
        visible = true;
        description = "";
        modified = true;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
        modified = true;
    }

    /** Whether the document's north angle is set. */
    public boolean isOriented() {
        return oriented;
    }

    /** The north angle, in radians. */
    public double getRotation() {
        return rotation;
    }

    /** Sets the north angle (radians); the views are told when {@code notify} is set. */
    public void setRotation(double radians, boolean notify) {
        this.rotation = radians;
        this.oriented = true;
        modified = true;
        if (notify) {
            notifyChanged();
        }
    }

    /** Whether the document is placed in the project (its transform is set). */
    public boolean isPlaced() {
        return getPlacement().containsKey(TRANSFORM);
    }

    /** Where the document's image was taken: its transform as a placement, or null when it is not placed. */
    public WorldTransform getPose() {
        return isPlaced() ? new WorldTransform(getTransform()) : null;
    }

    /** Places the document (null: takes its placement away). */
    public boolean setTransform(WorldTransform worldTr) {
        if (worldTr == null) {
            getPlacement().remove(TRANSFORM);
        }
        else {
            getPlacement().put(TRANSFORM, worldTr.getMatrix());
        }
        modified = true;
        return true;
    }

    /**
     * Places the document. A placement in another image's pixels ({@link TileSource}) only
     * anchors a wrapper ({@link ScanWrapper}); a plain document does not take it.
     */
    public boolean applyTransform(WorldTransform worldTr, boolean tryAnchorPoint) {
        if (worldTr instanceof TileSource) {
            return false;
        }
        return setTransform(worldTr);
    }

    /** Whether the document is anchored in another image's pixels (see {@link ScanWrapper}); never for a plain document. */
    public boolean isInPixels() {
        return false;
    }

    /** The record (locator) the document is linked to, or null. */
    public Document3 getLinkedLocator() {
        return linkedLocator;
    }

    public void setLinkedLocator(Document3 locator) {
        this.linkedLocator = locator;
        modified = true;
    }

    /** Who made the document's image (the producing software or operator), as its store file says. */
    public String getProducerName() {
        return producerName;
    }

    /** A metadata value of the document (a property read from its source, e.g. a table's cell), or null. */
    public Object getMetadata(String key) {
        return properties.get(key);
    }

    /** The document's comment. */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
        modified = true;
    }

    /** Tells the views that the document changed. */
    public void notifyChanged() {
        Session.getInstance().refresh();
    }

    /** Which image of its source the document shows (files such as TIFF hold several); 0 for most. */
    public int getFrame() {
        return frame;
    }

    /** The camera the document's image was taken with. */
    public PhysicalCamera getPhysicalCamera() {
        return camera;
    }

    public void setExportOutput(Path exportOutput) {
        this.exportOutput = exportOutput;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** The labels attached to the document, in the order they were added. */
    private final List<Decoration> decorations = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The label the views show for the document: its name. */
    public String getLabel() {
        return getName();
    }

    /**
     * The file the document came from: its source file, else its store file, else a file named
     * after the document (in the working folder).
     */
    public java.io.File getOriginFile() {
        if (getSourcePath() != null) {
            return getSourcePath().toFile();
        }
        if (getStoredFile() != null) {
            return getStoredFile().toFile();
        }
        return new java.io.File(getName());
    }

    /**
     * Shows or hides the document.
     *
     * @param notify whether the program's listeners are told (its appearance changed)
     */
    public void setVisible(boolean visible, boolean notify) {
        setVisible(visible);
        if (notify) {
            fireChange(ChangeType.APPEARANCE_MODIFIED, false);
        }
    }

    /**
     * Tells the program's listeners that the document changed.
     *
     * @param type what changed
     * @param silent whether the listeners should update quietly
     */
    public void fireChange(ChangeType type, boolean silent) {
        App2 app = App2.getInstance();
        if (app != null) {
            app.fireChange(new ChangeEvent2(this, type, this, silent));
        }
    }

    /** Attaches a label to the document (see {@link Decoration#attach}); the views show it beside the document. */
    public void addDecoration(Decoration decoration) {
        if (decoration != null && !decorations.contains(decoration)) {
            decorations.add(decoration);
        }
    }
}
