package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.Predicate;

import javax.swing.JTable;

/**
 * A session of the timeline program: the data loaded from a state file (see {@link DataReader}),
 * kept as the models of the main window's tabs, the timeline they make (its bookings, span, step
 * and current time, and whether it plays) and the scene objects it moves. The session is itself
 * the model of the project tab ({@link ProjectModel}).
 */
public class Session2 extends ProjectModel {

    /** The flag array of the obfuscated callers; set, so their normal path runs. */
    private static final Checks[] checks = { Checks.current() };

    private final AppContext2 config;
    private final ContextModel contextModel = new ContextModel();
    private final ControllerModel controllerModel = new ControllerModel();
    private final DocumentModel documentModel = new DocumentModel();
    private final ObjectModel objectModel = new ObjectModel();
    private final NodeModel nodeModel = new NodeModel();
    private final ScriptModel scriptModel = new ScriptModel();
    private final ScreenModel screenModel = new ScreenModel();
    private final LayerModel layerModel = new LayerModel();
    private final List<PartTreeModel> attached = new ArrayList<>();
    private final List<ExportPart> parts = new ArrayList<>();
    private final List<Booking> bookings = new ArrayList<>();
    private final List<SceneObject> objects = new ArrayList<>();
    private final List<Document4> folders = new ArrayList<>();
    private final List<ModelListener> listeners = new CopyOnWriteArrayList<>();
    private final SequenceStore store = new SequenceStore(this);
    private final Calendar calendar = Calendar.getInstance();
    private long startTime;
    private long endTime;
    private long stepTime = 60_000L;
    private boolean playing;
    private Booking selected;
    private String loadedPath;
    private double x;
    private double y;
    private double z;

    /** @param config the context of the run */
    public Session2(AppContext2 config) {
        this.config = config;
        startTime = calendar.getTimeInMillis();
        endTime = startTime;
        attached.add(contextModel);
        attached.add(controllerModel);
        attached.add(documentModel);
    }

    /** The flag array of the obfuscated callers (never null). */
    public static Checks[] getChecks() {
        return checks;
    }

    /** The context of the run. */
    public AppContext2 getConfig() {
        return config;
    }

    // --- the tabs' models --------------------------------------------------------------------

    public ContextModel getContextModel() {
        return contextModel;
    }

    public ControllerModel getControllerModel() {
        return controllerModel;
    }

    public DocumentModel getDocumentModel() {
        return documentModel;
    }

    public ObjectModel getObjectModel() {
        return objectModel;
    }

    public NodeModel getNodeModel() {
        return nodeModel;
    }

    public ScriptModel getScriptModel() {
        return scriptModel;
    }

    public ScreenModel getScreenModel() {
        return screenModel;
    }

    public LayerModel getLayerModel() {
        return layerModel;
    }

    /** The model of the project tab: the session itself. */
    public ProjectModel getAnimationModel() {
        return this;
    }

    /** The session's data as one model: the session, whose parts are all stored entries. */
    public Session2 getModel() {
        return this;
    }

    public void attachObjectModel(ObjectModel model) {
        attach(model);
    }

    public void attachNodeModel(NodeModel model) {
        attach(model);
    }

    public void attachScriptModel(ScriptModel model) {
        attach(model);
    }

    public void attachScreenModel(ScreenModel model) {
        attach(model);
    }

    public void attachLayerModel(LayerModel model) {
        attach(model);
    }

    public void attachProjectModel(ProjectModel model) {
        if (model != this) {
            attach(model);
        }
    }

    /** Has the model filled from the session's entries, now and after each load. */
    private void attach(PartTreeModel model) {
        if (!attached.contains(model)) {
            attached.add(model);
            model.setParts(parts);
        }
    }

    public void setContextTable(JTable table) {
        contextModel.setTable(table);
    }

    public void setRecentTable(JTable table) {
        controllerModel.setTable(table);
    }

    public void setHistoryTable(JTable table) {
        documentModel.setTable(table);
    }

    // --- stored entries ----------------------------------------------------------------------

    /** All stored entries of the session: those of the tabs and of the project. */
    @Override
    public List<ExportPart> getParts() {
        List<ExportPart> all = new ArrayList<>(parts.size());
        for (ExportPart part : parts) {
            if (!isProjectKind(part.getKind())) {
                all.add(part);
            }
        }
        all.addAll(projectParts());
        return all;
    }

    /**
     * Writes the session into an archive: its stored entries as one entry, and the files of a
     * folder beside them.
     *
     * @param sink the archive
     * @param entryName the name of the entry of stored entries
     * @param comment the archive's comment, or null
     * @param filter the stored entries to write, or null for all
     * @param keepOpen whether the archive stays open for more entries (false: it is completed)
     * @param progress told the number of entries written, or null
     * @param attachments a folder whose files are added under their names, or null
     */
    public void exportArchive(ExportSink2 sink, String entryName, String comment, Predicate<ExportPart> filter,
            boolean keepOpen, IntConsumer progress, Path attachments) throws IOException {
        List<ExportPart> written = new ArrayList<>();
        for (ExportPart part : getParts()) {
            if (filter == null || filter.test(part)) {
                written.add(part);
            }
        }
        if (comment != null) {
            sink.setComment(comment);
        }
        sink.putParts(entryName, written);
        if (attachments != null && Files.isDirectory(attachments)) {
            try (DirectoryStream<Path> files = Files.newDirectoryStream(attachments)) {
                for (Path file : files) {
                    if (Files.isRegularFile(file)) {
                        sink.putEntry(file.getFileName().toString(), Files.readAllBytes(file));
                    }
                }
            }
        }
        if (!keepOpen) {
            sink.finish();
        }
        if (progress != null) {
            progress.accept(written.size());
        }
    }

    private static boolean isProjectKind(String kind) {
        return FOLDER.equals(kind) || MEASUREMENT.equals(kind) || SEQUENCE.equals(kind) || STEP.equals(kind);
    }

    /** The models of the tabs, the project's included. */
    public List<PartTreeModel> getTabModels() {
        List<PartTreeModel> models = new ArrayList<>(List.of(contextModel, controllerModel, documentModel,
                objectModel, nodeModel, scriptModel, screenModel, layerModel));
        models.add(this);
        return models;
    }

    /** The state file loaded last, or null. */
    public String getLoadedPath() {
        return loadedPath;
    }

    /** Writes the session's state file: the header line, then every stored entry. */
    public void save(String path) throws IOException {
        try (java.io.DataOutputStream out = new java.io.DataOutputStream(
                new java.io.BufferedOutputStream(new java.io.FileOutputStream(path)))) {
            FormUtil.writeHeader(out);
            for (ExportPart part : getParts()) {
                part.write(out);
            }
        }
        loadedPath = path;
    }

    /** Loads a state file. */
    public boolean load(String path) {
        try (FileInputStream stream = new FileInputStream(path)) {
            boolean loaded = loadStream(new DataReader(stream), null, null);
            if (loaded) {
                loadedPath = path;
            }
            return loaded;
        } catch (IOException e) {
            Log.logger.error(Log.stackTraceOf(e));
            return false;
        }
    }

    /**
     * Loads the session's data from a state file being read.
     *
     * @param reader the state file
     * @param progress told the number of entries read, or null
     * @param options options of the context (entry kind to name prefix: only entries whose
     *            name starts with it are kept), or null
     * @return whether the data were read
     */
    public boolean loadStream(DataReader reader, Consumer<Integer> progress, Map<String, String> options) {
        List<ExportPart> read;
        try {
            read = reader.readParts();
        } catch (IOException e) {
            Log.logger.error(Log.stackTraceOf(e));
            return false;
        }
        parts.clear();
        for (ExportPart part : read) {
            String prefix = options == null ? null : options.get(part.getKind());
            if (prefix == null || part.getName().startsWith(prefix)) {
                parts.add(part);
            }
        }
        if (progress != null) {
            progress.accept(parts.size());
        }
        for (PartTreeModel model : attached) {
            model.setParts(parts);
        }
        super.setParts(parts);
        objects.clear();
        for (ExportPart part : parts) {
            if (ObjectModel.KIND.equals(part.getKind())) {
                objects.add(new PartObject(part));
            }
        }
        folders.clear();
        for (FolderNode route : getRoutes()) {
            if (route instanceof Document4 folder) {
                folders.add(folder);
            }
        }
        rebuildBookings();
        fire(ModelListener::onClockSync, null);
        return true;
    }

    /** The bookings: the project's sequences and the timed entries of the tabs. */
    private void rebuildBookings() {
        bookings.clear();
        bookings.addAll(getNodes());
        for (ExportPart part : parts) {
            if (part.hasSpan() && !isProjectKind(part.getKind())) {
                Booking booking = new Booking(part.getId(), part.getName(), part.getStart());
                booking.setSpan(part.getStart(), part.getEnd());
                bookings.add(booking);
            }
        }
        long first = Long.MAX_VALUE;
        long last = Long.MIN_VALUE;
        for (Booking booking : bookings) {
            first = Math.min(first, booking.getStart());
            last = Math.max(last, booking.getEnd());
        }
        if (bookings.isEmpty()) {
            first = calendar.getTimeInMillis();
            last = first;
        }
        startTime = first;
        endTime = last;
        stepTime = Math.max(1000L, (endTime - startTime) / 100L);
        calendar.setTimeInMillis(startTime);
    }

    /** The kinds of node of the session: one per entry of the node tab, with its values as items. */
    @Override
    public List<NodeKind> getNodeKinds() {
        List<NodeKind> kinds = new ArrayList<>();
        for (ExportPart part : parts) {
            if (!NodeModel.KIND.equals(part.getKind())) {
                continue;
            }
            List<NamedItem> items = new ArrayList<>();
            for (Map.Entry<String, String> value : part.getValues().entrySet()) {
                items.add(new NamedItem(value.getKey(), value.getValue()));
            }
            kinds.add(new NodeKind(part.getName(), items));
        }
        return kinds;
    }

    // --- timeline ------------------------------------------------------------------------------

    /** The bookings of the timeline. */
    public List<Booking> getBookings() {
        return Collections.unmodifiableList(bookings);
    }

    /** The bookings that pass the test. */
    public List<Booking> findBookings(Predicate<Booking> test) {
        List<Booking> found = new ArrayList<>();
        for (Booking booking : bookings) {
            if (test.test(booking)) {
                found.add(booking);
            }
        }
        return found;
    }

    /** Adds a booking to the timeline. */
    public void addBooking(Booking booking) {
        if (booking != null && !bookings.contains(booking)) {
            bookings.add(booking);
            if (booking instanceof TreeNode sequence) {
                addNode(sequence);
            }
            fire(ModelListener::onPanelChangeC, booking);
        }
    }

    /** Removes a booking from the timeline (a sequence also from the project). */
    public void removeBooking(Booking booking) {
        if (bookings.remove(booking)) {
            if (booking instanceof TreeNode) {
                removeNode(booking, false);
            }
            if (selected == booking) {
                setSelected(null);
            }
            fire(ModelListener::onPanelChangeD, booking);
        }
    }

    /** Selects a booking (null: none). */
    public void setSelected(Booking booking) {
        this.selected = booking;
        if (booking != null) {
            x = booking.getPositionMatrix().m03;
            y = booking.getPositionMatrix().m13;
            z = booking.getPositionMatrix().m23;
        }
        fire(ModelListener::onPanelChangeG, booking);
    }

    /** The selected booking, or null. */
    public Booking getSelected() {
        return selected;
    }

    /** The map position of the timeline: where the selected booking stands. */
    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    /** The start of the timeline, in milliseconds since the epoch. */
    public long getStartTime() {
        return startTime;
    }

    /** The end of the timeline, in milliseconds since the epoch. */
    public long getEndTime() {
        return endTime;
    }

    /** The length of one step (one grid column) of the timeline, in milliseconds. */
    public long getStepTime() {
        return stepTime;
    }

    /** The current time of the timeline (the session's own calendar; read it, don't keep it). */
    public Calendar getCalendar() {
        return calendar;
    }

    /** Sets the current time of the timeline. */
    public void setTime(long time) {
        calendar.setTimeInMillis(time);
        fire(ModelListener::onClockUpdate, null);
    }

    /** Moves the current time one step forward (or back, for a negative count). */
    public void step(int count) {
        setTime(calendar.getTimeInMillis() + count * stepTime);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        if (this.playing != playing) {
            this.playing = playing;
            fire(ModelListener::onPanelChangeH, null);
        }
    }

    /**
     * Lays the bookings out as bars of a grid: time runs along the columns, one step per
     * column, from the start of the timeline (from the current time while it plays); each
     * booking takes a row. Bookings past the last row, or outside the columns, get empty bars.
     */
    public void layoutGrid(int firstColumn, int lastColumn, int firstRow, int lastRow, int columnWidth,
            int rowHeight) {
        long origin = playing ? calendar.getTimeInMillis() : startTime;
        long windowEnd = origin + (long) (lastColumn - firstColumn + 1) * stepTime;
        int row = firstRow;
        for (Booking booking : bookings) {
            if (row > lastRow || booking.getEnd() < origin || booking.getStart() > windowEnd) {
                booking.getBounds().setBounds(0, 0, 0, 0);
                continue;
            }
            long from = Math.max(origin, booking.getStart());
            long to = Math.min(windowEnd, booking.getEnd());
            int left = firstColumn * columnWidth + (int) ((from - origin) * columnWidth / stepTime);
            int width = Math.max(2, (int) ((to - from) * columnWidth / stepTime));
            booking.getBounds().setBounds(left, row * rowHeight, width, rowHeight);
            row++;
        }
    }

    // --- folders and objects -------------------------------------------------------------------

    /** The folders of the project that objects are filed in. */
    public List<Document4> getFolders() {
        return Collections.unmodifiableList(folders);
    }

    /** Adds a folder (to the project too). */
    public void addFolder(Document4 folder) {
        if (folder != null && !folders.contains(folder)) {
            folders.add(folder);
            addRoute(folder);
            fire(ModelListener::onPanelChangeM, folder);
        }
    }

    /** The session's sequences, as its editors keep them. */
    public SequenceStore getStore() {
        return store;
    }

    /** The folder with the name, or null. */
    public Document4 findFolder(String name) {
        for (Document4 folder : folders) {
            if (folder.getName().equals(name)) {
                return folder;
            }
        }
        return null;
    }

    /** The scene object with the name, or null. */
    public SceneObject findObject(String name) {
        for (SceneObject object : objects) {
            if (object.getName().equals(name)) {
                return object;
            }
        }
        return null;
    }

    /** The placement of the scene object with the placement key, or null. */
    public Placement findPlacement(String key) {
        for (SceneObject object : objects) {
            if (object.getPlacementKey().equals(key)) {
                return object.getPlacement();
            }
        }
        return null;
    }

    /** Selects a booking in the timeline and tells the listeners that it changed. */
    public void selectNode(Booking booking) {
        setSelected(booking);
        fire(ModelListener::onPanelChangeF, booking);
    }

    /** The scene objects of the session. */
    public List<SceneObject> getObjects() {
        return Collections.unmodifiableList(objects);
    }

    /** Adds an object to the session's scene. */
    public void addItem(SceneObject item) {
        if (item != null && !objects.contains(item)) {
            objects.add(item);
            fire(ModelListener::onPanelChangeP, item);
        }
    }

    // --- listeners -------------------------------------------------------------------------------

    public void addModelListener(ModelListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Tells the listeners of a change (on the calling thread). */
    protected void fire(java.util.function.BiConsumer<ModelListener, PropertyEvent> change, Object subject) {
        PropertyEvent event = new PropertyEvent(this).with(PropertyEvent.SUBJECT, subject);
        for (ModelListener listener : listeners) {
            change.accept(listener, event);
        }
    }
}
