package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import geometry.Transform;

/**
 * One file to import into the scene: the file, the group its items go to and how they go there;
 * after the import, its log and what it brought in. {@link #load} reads it (the import dialog's
 * {@link ImportWorker} calls it for each file).
 */
public class ImportItem {

    private final App2 host;
    private final File file;
    private final ImportLog log = new ImportLog();

    private boolean isolated;
    private boolean interactive = true;
    private boolean askUnit = true;
    private boolean askFormat = true;
    private boolean askOverwrite = true;
    private boolean replaceExisting;
    private boolean createGroups = true;
    private boolean keepHierarchy = true;
    private boolean shared;
    private boolean addToTree = true;
    private boolean autoSelect = true;
    private boolean autoZoom = true;
    private boolean overwrite;
    private boolean renamed;
    private Boolean markImported;
    private ItemRef target;
    private Transform listener;
    private java.awt.Color color;
    private boolean center;
    private boolean notify;
    private boolean validate;
    private ProgressDialog4 progress;
    private Builder options = new Builder();

    private int itemCount;
    private int objectCount;

    /**
     * @param host the application the items go into (its views are refreshed after the import)
     * @param file the file to import
     */
    public ImportItem(App2 host, File file) {
        this.host = host;
        this.file = file;
    }

    /** Whether the file can go into the project's shared group of imported files: a format reads it. */
    public static boolean canShare(File file) {
        return file != null && file.canRead() && StorageKind.GROUP.resolve(new FileName(file)) instanceof GroupItem;
    }

    public File getFile() {
        return file;
    }

    /** The form that reads the file, or null when no format of the program reads it. */
    public GroupItem getHandler() {
        StorageItem format = StorageKind.GROUP.resolve(new FileName(file));
        return format instanceof GroupItem ? (GroupItem) format : null;
    }

    /** What the import wrote: what it read, and what went wrong. */
    public ImportLog getLog() {
        return log;
    }

    /** The number of documents the import brought in. */
    public int getItemCount() {
        return itemCount;
    }

    /** The number of geometric objects (faces) the import read. */
    public int getObjectCount() {
        return objectCount;
    }

    /** Whether the items go into a group of their own rather than into the shared group of imports. */
    public void setIsolated(boolean isolated) {
        this.isolated = isolated;
    }

    /** Whether the import may ask the user (it runs in the background when not). */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /**
     * Which questions an interactive import asks: the unit and the coordinate format (the import
     * dialog asks them before, see {@link ImportDialog}) and, here, before it replaces the items
     * of an earlier import.
     */
    public void setPrompts(boolean askUnit, boolean askFormat, boolean askOverwrite) {
        this.askUnit = askUnit;
        this.askFormat = askFormat;
        this.askOverwrite = askOverwrite;
    }

    /** Whether a group of the same name under the target is replaced by the new one. */
    public void setReplaceExisting(boolean replaceExisting) {
        this.replaceExisting = replaceExisting;
    }

    /** Whether the file's items go into a new group named after the file (else straight into the target). */
    public void setCreateGroups(boolean createGroups) {
        this.createGroups = createGroups;
    }

    /** Whether the groups the file names become groups of their own (else all items go into one group). */
    public void setKeepHierarchy(boolean keepHierarchy) {
        this.keepHierarchy = keepHierarchy;
    }

    /** Whether the items go into the project's shared group of imported files. */
    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public boolean isShared() {
        return shared;
    }

    /** Whether the new group is hung under the target (else it is only given back by {@link #load}). */
    public void setAddToTree(boolean addToTree) {
        this.addToTree = addToTree;
    }

    /** The group the items go under. */
    public void setTarget(ItemRef target) {
        this.target = target;
    }

    /** Whether the new group is selected after the import. */
    public void setAutoSelect(boolean autoSelect) {
        this.autoSelect = autoSelect;
    }

    /** Whether the views are shown again after the import, with the new items. */
    public void setAutoZoom(boolean autoZoom) {
        this.autoZoom = autoZoom;
    }

    /** Whether what an earlier import of the same file brought in is replaced. */
    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    /**
     * Whether the group an earlier import of the file made was renamed by the user: the new group
     * then keeps that name when it replaces it.
     */
    public void setRenamed(boolean renamed) {
        this.renamed = renamed;
    }

    /** Whether the documents read are marked as imported (null: no). */
    public void setMarkImported(Boolean markImported) {
        this.markImported = markImported;
    }

    /** The transform applied to what is read (units and coordinate format), or null for none. */
    public void setListener(Transform listener) {
        this.listener = listener;
    }

    /**
     * Reads the file into the scene: its items become documents in a group (see the setters).
     * What it read and what went wrong is written to the {@link #getLog() log}.
     *
     * @param sink where the import tells what it is doing; may be null
     * @return the group that holds the items read, or null if nothing was read
     */
    public Bone load(ErrorSink sink) {
        itemCount = 0;
        objectCount = 0;
        GroupItem handler = getHandler();
        if (handler == null) {
            log.write(LogLevel.ERROR.getCode(), "No format of the program reads " + file.getName());
            return null;
        }
        if (!file.isFile() || !file.canRead()) {
            log.write(LogLevel.ERROR.getCode(), "Cannot read " + file.getAbsolutePath());
            return null;
        }
        if (handler.getFormat() != FileFormat.OBJ) {
            log.write(LogLevel.ERROR.getCode(), handler.getFormat().getName()
                    + " models have no reader in this program: " + file.getAbsolutePath());
            return null;
        }
        if (sink != null) {
            sink.setStatus(handler.getFormat().getName() + ": " + file.getName());
        }
        ProgressDialog4.update(progress, 0.0);
        Bone parent = target == null ? null : target.getTarget();
        String groupName = baseName(file);
        List<FileOptions> kept = parent == null ? null : new ArrayList<>(parent.getChildren());
        if (parent != null && overwrite && handler.supportsOverwrite()) {
            Bone earlier = findEarlierImport(parent);
            if (earlier != null && interactive && askOverwrite && !confirm(
                    "Replace the items of the earlier import of " + file.getName() + "?")) {
                earlier = null;
            }
            if (earlier != null) {
                if (renamed) {
                    groupName = earlier.getName();
                }
                parent.remove(earlier);
                log.write(LogLevel.INFO.getCode(), "Replaces the items of the earlier import of " + file.getName());
            }
        }
        if (parent != null && replaceExisting) {
            for (FileOptions child : new ArrayList<>(parent.getChildren())) {
                if (child instanceof Bone && groupName.equals(child.getName())) {
                    parent.remove(child);
                }
            }
        }
        Bone group = createGroups || parent == null ? Bone.createGroup(groupName) : parent;
        List<ImportedDocument> documents;
        try {
            documents = readObj(group);
        } catch (IOException e) {
            if (parent != null) {
                for (FileOptions child : new ArrayList<>(parent.getChildren())) {
                    parent.remove(child);
                }
                kept.forEach(parent::add);
            }
            log.write(LogLevel.ERROR.getCode(), "Cannot read " + file.getAbsolutePath() + ": " + e.getMessage());
            return null;
        }
        if (options.isSimplify()) {
            for (ImportedDocument document : new ArrayList<>(documents)) {
                if (document.getFaceCount() == 0) {
                    if (document.getBone() != null) {
                        document.getBone().remove(document);
                    }
                    documents.remove(document);
                }
            }
        }
        int index = 0;
        for (ImportedDocument document : documents) {
            if (validate && document.getFaceCount() == 0) {
                log.write(LogLevel.WARNING.getCode(), "The object " + document.getName() + " has no faces: " + file.getName());
            }
            if (color != null && options.isStyle()) {
                document.setColor(color);
            }
            if (options.isKeepAttributes() && document.getBone() != null) {
                document.setProperty(GROUP_PROPERTY, document.getBone().getName(), false);
            }
            if (options.isIndex()) {
                document.setProperty(INDEX_PROPERTY, index, false);
            }
            index++;
            if (listener != null) {
                document.applyTransform(listener, null, true, false);
            }
            if (Boolean.TRUE.equals(markImported)) {
                document.setMarkedImported(true);
            }
            objectCount += document.getFaceCount();
        }
        itemCount = documents.size();
        log.write(LogLevel.INFO.getCode(),
                "Read " + itemCount + " objects with " + objectCount + " faces from " + file.getAbsolutePath());
        if (itemCount == 0) {
            log.write(LogLevel.WARNING.getCode(), "The file holds no object: " + file.getAbsolutePath());
        }
        if (parent != null && group != parent && addToTree) {
            parent.add(group);
        }
        if (autoSelect) {
            group.setSelected(true);
        }
        if (notify && host != null) {
            for (ImportedDocument document : documents) {
                host.fireChange(new ChangeEvent2(this, ChangeType.ITEM_ADDED, document));
            }
        }
        if (center && host != null) {
            final Bone shown = group;
            SwingUtilities.invokeLater(() -> host.openBone(shown, host.getActiveProject(), null));
        }
        if (autoZoom && host != null) {
            SwingUtilities.invokeLater(host::refresh);
        }
        ProgressDialog4.update(progress, 1.0);
        return group;
    }

    /** Asks the user on the event thread; false if the question can not be shown. */
    private static boolean confirm(String question) {
        boolean[] answer = { false };
        Runnable ask = () -> answer[0] = JOptionPane.showConfirmDialog(null, question, "", JOptionPane.YES_NO_OPTION)
                == JOptionPane.YES_OPTION;
        try {
            if (SwingUtilities.isEventDispatchThread()) {
                ask.run();
            } else {
                SwingUtilities.invokeAndWait(ask);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (java.lang.reflect.InvocationTargetException e) {
            Log.LOGGER.error(Log.describe(e));
        }
        return answer[0];
    }

    /** The group under the parent that holds documents read from this file before, or null. */
    private Bone findEarlierImport(Bone parent) {
        for (FileOptions child : parent.getChildren()) {
            if (child instanceof Bone bone) {
                for (Document2 document : Bone.collectNodes(bone)) {
                    if (document instanceof ImportedObject imported
                            && file.getAbsoluteFile().equals(imported.getSourceFile().getAbsoluteFile())) {
                        return bone;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reads a Wavefront OBJ file: each object ({@code o}) and each named group ({@code g}) starts a
     * document, which counts the vertices ({@code v}) and faces ({@code f}) that follow it. With
     * {@link #setKeepHierarchy} the documents of a named group go into a group of that name.
     */
    private List<ImportedDocument> readObj(Bone group) throws IOException {
        List<ImportedDocument> documents = new ArrayList<>();
        Map<String, Bone> subGroups = new LinkedHashMap<>();
        Bone current = group;
        ImportedDocument document = null;
        int vertices = 0;
        int faces = 0;
        int lineNumber = 0;
        try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            String line;
            while ((line = reader.readLine()) != null) {
                lineNumber++;
                String text = line.trim();
                if (text.isEmpty() || text.startsWith("#")) {
                    continue;
                }
                String[] parts = text.split("\\s+", 2);
                String name = parts.length > 1 ? parts[1].trim() : "";
                switch (parts[0]) {
                    case "o":
                    case "g":
                        close(document, vertices, faces, documents);
                        vertices = 0;
                        faces = 0;
                        if (parts[0].equals("g") && keepHierarchy && !options.isFlatten() && !name.isEmpty()) {
                            final Bone parent = group;
                            current = subGroups.computeIfAbsent(name, key -> {
                                Bone sub = Bone.createGroup(key);
                                parent.add(sub);
                                return sub;
                            });
                        }
                        document = new ImportedDocument(name.isEmpty() ? baseName(file) : name, file);
                        current.add(document);
                        break;
                    case "v":
                    case "f":
                        if (document == null) {
                            document = new ImportedDocument(baseName(file), file);
                            current.add(document);
                        }
                        if (parts[0].equals("v")) {
                            vertices++;
                        } else {
                            faces++;
                        }
                        break;
                    default:
                        // normals, texture coordinates, materials and smoothing groups are not kept
                        break;
                }
            }
        }
        close(document, vertices, faces, documents);
        log.write(LogLevel.DEBUG.getCode(), lineNumber + " lines read from " + file.getName());
        return documents;
    }

    /** Stores the counts of the document that ends; a document without vertices and faces is dropped. */
    private static void close(ImportedDocument document, int vertices, int faces, List<ImportedDocument> documents) {
        if (document == null) {
            return;
        }
        if (vertices == 0 && faces == 0) {
            if (document.getBone() != null) {
                document.getBone().remove(document);
            }
            return;
        }
        document.getPlacement().put(ImportedDocument.VERTICES, vertices);
        document.getPlacement().put(ImportedDocument.FACES, faces);
        documents.add(document);
    }

    private static String baseName(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The property under which a document read keeps the name of the file's group it was in (see {@link Builder#isKeepAttributes}). */
    public static final String GROUP_PROPERTY = "import.group";

    /** The property under which a document read keeps its number in the file (see {@link Builder#isIndex}). */
    public static final String INDEX_PROPERTY = "import.index";

    /** The group the items go under (the same as {@link #setTarget}). */
    public void setParent(ItemRef parent) {
        setTarget(parent);
    }

    /** The colour the documents read are given (see {@link Builder#isStyle}), or null for their own. */
    public void setColor(java.awt.Color color) {
        this.color = color;
    }

    /** Whether a group of the same name under the target is replaced (the same as {@link #setReplaceExisting}). */
    public void setReplace(boolean replace) {
        setReplaceExisting(replace);
    }

    /** Whether the items go straight into the target group (else into a new group named after the file). */
    public void setMerge(boolean merge) {
        setCreateGroups(!merge);
    }

    /**
     * How the file is read.
     *
     * @param isolated whether the items go into a group of their own (see {@link #setIsolated})
     * @param interactive whether the import may ask the user (see {@link #setInteractive})
     * @param keepHierarchy whether the file's groups become groups (see {@link #setKeepHierarchy})
     */
    public void setMode(boolean isolated, boolean interactive, boolean keepHierarchy) {
        setIsolated(isolated);
        setInteractive(interactive);
        setKeepHierarchy(keepHierarchy);
    }

    /** Whether the new group is opened in the views after the import (they show it). */
    public void setCenter(boolean center) {
        this.center = center;
    }

    /** Whether the views are shown again after the import (the same as {@link #setAutoZoom}). */
    public void setZoom(boolean zoom) {
        setAutoZoom(zoom);
    }

    /** Whether the new group is selected (the same as {@link #setAutoSelect}). */
    public void setSelect(boolean select) {
        setAutoSelect(select);
    }

    /** Whether the items are added beside those of an earlier import of the file (else they replace them, see {@link #setOverwrite}). */
    public void setAppend(boolean append) {
        setOverwrite(!append);
    }

    /** Whether the program's listeners are told of each document read. */
    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    /** Whether the documents read are checked: one without faces is written to the log as a warning. */
    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    /** The panel that shows the import's progress, or null. */
    public void setProgress(ProgressDialog4 progress) {
        this.progress = progress;
    }

    public ProgressDialog4 getProgress() {
        return progress;
    }

    /** The options of how the file is read. */
    public Builder getOptions() {
        return options;
    }

    public void setOptions(Builder options) {
        this.options = options == null ? new Builder() : options;
    }

    @Override
    public String toString() {
        return file.getPath();
    }
}
