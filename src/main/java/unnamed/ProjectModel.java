package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import geometry.Transform;

/**
 * The project of a timeline session: its folders (routes of measurement stops) and its
 * sequences ({@link TreeNode}) with their steps. It is also the model of the project tab, whose
 * tree shows the folders and sequences; as stored entries they are folder, measurement,
 * sequence and step entries.
 */
public class ProjectModel extends PartTreeModel {

    /** The kind of the project tab (its own entries are of the kinds below). */
    public static final String KIND = "project";
    static final String FOLDER = "folder";
    static final String MEASUREMENT = "measurement";
    static final String SEQUENCE = "sequence";
    static final String STEP = "step";

    private final ElementHandler actionHandler = new ElementHandler();
    private final List<FolderNode> routes = new ArrayList<>();
    private final List<TreeNode> sequences = new ArrayList<>();

    public ProjectModel() {
        super(KIND);
    }

    /** The context of the run the project is open in. */
    public AppEnvironment getEnvironment() {
        return (AppEnvironment) AppContext2.getInstance();
    }

    /** What choosing an element in the project's list panels does. */
    public ElementHandler getActionHandler() {
        return actionHandler;
    }

    /** The kinds of node of the project; a plain project has none. */
    public List<NodeKind> getNodeKinds() {
        return Collections.emptyList();
    }

    // --- folders (routes) ----------------------------------------------------------------------

    /** The folders of the project. */
    public List<FolderNode> getRoutes() {
        return Collections.unmodifiableList(routes);
    }

    /** A new, empty folder, not yet in the project ({@link #addRoute}). */
    public FolderNode createRoute() {
        return new Document4("");
    }

    /** Adds a folder to the project. */
    public void addRoute(FolderNode route) {
        if (route != null && !routes.contains(route)) {
            routes.add(route);
            rebuild();
        }
    }

    /** Takes the changes of a folder into the project. */
    public void commitRoute(FolderNode route) {
        if (route != null) {
            route.refresh();
            if (!routes.contains(route)) {
                routes.add(route);
            }
            rebuild();
        }
    }

    /**
     * What refers to a folder.
     *
     * @param folder the folder
     * @param links whether the steps and links filed in the folder count
     * @param subfolders whether the folders that sit in it count
     * @return the referring steps/links and folders; with neither, the folder's own stops
     */
    public List<Object> findReferences(FolderNode folder, boolean links, boolean subfolders) {
        List<Object> found = new ArrayList<>();
        if (links) {
            for (TreeNode sequence : sequences) {
                for (LinkHelper link : sequence.getNodes()) {
                    if (link.getFolder() == folder) {
                        found.add(link);
                    }
                }
            }
        }
        if (subfolders) {
            for (FolderNode route : routes) {
                if (route.getParent() == folder) {
                    found.add(route);
                }
            }
        }
        if (!links && !subfolders) {
            found.addAll(folder.getMeasurements());
        }
        return found;
    }

    /** Deletes a folder with the folders in it; the steps filed in them are filed nowhere. */
    public void deleteFolder(FolderNode folder) {
        if (folder == null) {
            return;
        }
        for (Object child : findReferences(folder, false, true)) {
            deleteFolder((FolderNode) child);
        }
        for (Object link : findReferences(folder, true, false)) {
            LinkHelper step = (LinkHelper) link;
            step.write(step.getDuration(), step.getLabel(), null, step.getObject(), null, null, step.getChildren());
        }
        routes.remove(folder);
        rebuild();
    }

    /**
     * Removes a folder or a sequence from the project.
     *
     * @param node the folder or sequence; nothing happens for null or anything else
     * @param withContents whether a folder's subfolders go too
     */
    public void removeNode(Object node, boolean withContents) {
        if (node instanceof FolderNode folder) {
            if (withContents) {
                deleteFolder(folder);
            } else {
                routes.remove(folder);
                rebuild();
            }
        } else if (node instanceof TreeNode sequence) {
            sequences.remove(sequence);
            rebuild();
        }
    }

    // --- sequences -------------------------------------------------------------------------

    /** The sequences of the project. */
    public List<TreeNode> getNodes() {
        return Collections.unmodifiableList(sequences);
    }

    /** The sequences of the project (the same as {@link #getNodes()}). */
    public List<TreeNode> getTreeNodes() {
        return getNodes();
    }

    /** Adds a sequence to the project. */
    public void addNode(TreeNode sequence) {
        if (sequence != null && !sequences.contains(sequence)) {
            sequences.add(sequence);
            rebuild();
        }
    }

    /** Takes the changes of a sequence into the project. */
    public void updateNode(TreeNode sequence) {
        if (sequence != null) {
            sequence.refresh(null, true);
            rebuild();
        }
    }

    // --- stored entries ----------------------------------------------------------------------

    /** The folders and sequences as stored entries. */
    @Override
    public List<ExportPart> getParts() {
        return projectParts();
    }

    /** The folders and sequences as stored entries. */
    protected final List<ExportPart> projectParts() {
        List<ExportPart> parts = new ArrayList<>();
        for (FolderNode route : routes) {
            parts.addAll(route.toParts());
        }
        for (TreeNode sequence : sequences) {
            ExportPart part = new ExportPart(SEQUENCE, sequence.getId(), sequence.getName());
            part.setSpan(sequence.getStart(), sequence.getEnd());
            part.setValue("type", sequence.getType().name());
            part.setValue("transform", matrixText(sequence.getTransform()));
            parts.add(part);
            int index = 0;
            for (PageNode page : sequence.getSteps()) {
                if (page instanceof ItemNode step) {
                    ExportPart stored = new ExportPart(STEP, sequence.getId() + "/" + (++index), step.getName());
                    stored.setParentId(sequence.getId());
                    stored.setValue("number", step.getNumber());
                    stored.setValue("duration", Long.toString(step.getDuration()));
                    stored.setValue("folder", step.getFolder() == null ? null : step.getFolder().getId());
                    stored.setValue("position", matrixText(new Transform(step.getPositionMatrix())));
                    parts.add(stored);
                }
            }
        }
        return parts;
    }

    /** Builds the folders and sequences from the stored entries of a session. */
    @Override
    public void setParts(List<ExportPart> allParts) {
        routes.clear();
        sequences.clear();
        Map<String, FolderNode> folders = new HashMap<>();
        Map<String, TreeNode> loaded = new HashMap<>();
        for (ExportPart part : allParts) {
            if (FOLDER.equals(part.getKind())) {
                Document4 folder = new Document4(part.getId(), part.getName());
                folders.put(part.getId(), folder);
                routes.add(folder);
            } else if (SEQUENCE.equals(part.getKind())) {
                TreeNode sequence = new TreeNode(this, part.getId(), part.getName(), part.getStart(),
                        parseMatrix(part.getValue("transform")));
                sequence.setSpan(part.getStart(), part.getEnd());
                try {
                    sequence.setType(SequenceType.valueOf(part.getValue("type")));
                } catch (RuntimeException unknown) {
                    sequence.setType(SequenceType.Sequenceur_Objet);
                }
                loaded.put(part.getId(), sequence);
                sequences.add(sequence);
            }
        }
        for (ExportPart part : allParts) {
            if (FOLDER.equals(part.getKind()) && part.getParentId() != null) {
                folders.get(part.getId()).setParent(folders.get(part.getParentId()));
            } else if (MEASUREMENT.equals(part.getKind()) && folders.containsKey(part.getParentId())) {
                FolderNode folder = folders.get(part.getParentId());
                Measurement stop = Measurement.fromPart(part, folder.getMeasurements().size() + 1);
                folder.addMeasurement(stop.getIndex(), stop.getTranslation(), stop.getAzimuth(),
                        stop.getDirection(), stop.getPosition(), stop.getTime(), stop.getStatement());
            } else if (STEP.equals(part.getKind()) && loaded.containsKey(part.getParentId())) {
                TreeNode sequence = loaded.get(part.getParentId());
                ItemNode step = new ItemNode(sequence);
                step.setNumber(part.getValue("number"));
                String duration = part.getValue("duration");
                step.write(duration == null ? 0L : Long.parseLong(duration), part.getName(),
                        (Document4) folders.get(part.getValue("folder")), null, null,
                        parseMatrix(part.getValue("position")), null);
                sequence.addSteps(List.of(step));
            }
        }
        rebuild();
    }

    @Override
    protected List<ExportPart> partsForTree() {
        return projectParts();
    }

    private static String matrixText(Transform matrix) {
        StringBuilder text = new StringBuilder();
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 4; column++) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(matrix.getElement(row, column));
            }
        }
        return text.toString();
    }

    private static Transform parseMatrix(String text) {
        Transform matrix = new Transform();
        matrix.setIdentity();
        if (text != null && !text.isBlank()) {
            String[] numbers = text.trim().split("\\s+");
            if (numbers.length == 16) {
                for (int i = 0; i < 16; i++) {
                    matrix.setElement(i / 4, i % 4, Double.parseDouble(numbers[i]));
                }
            }
        }
        return matrix;
    }
}
