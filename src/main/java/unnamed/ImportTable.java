package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * The records an import brings into the import folder (see {@link ImportPreviewDialog}): the
 * files of the cache's source folders (see {@link CacheLocator#getCacheRoot()}), each set against
 * its copy in the import folder ({@link #state}). The table shows the records the filters let
 * through; the user chooses which of them the import takes.
 */
public class ImportTable extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    /** Where the import goes and whether the table may be filled. */
    public static final class State {
        /** The import folder: the records' copies go into its sub-folder of their source. */
        public volatile Path path;
        /** Whether the import folder was checked and the table may show the records. */
        public volatile boolean ready;
        /** Whether records that the import would skip (unchanged ones) are shown. */
        public volatile boolean includeSkipped = true;
    }

    /** The state of the import of this run. */
    public static final State state = new State();

    /** One record: a file of a source folder. */
    private static final class Row {
        final String charge;
        Path relative;
        final Path source;
        final Path origin;
        ImportState importState;
        Path copy;
        boolean selected = true;
        boolean filtered;

        Row(String charge, Path origin, Path source) {
            this.charge = charge;
            this.origin = origin;
            this.source = source;
            this.relative = source == null ? null : origin.relativize(source);
        }

        String id() {
            return charge + "/" + relative.toString().replace('\\', '/');
        }

        Path file() {
            return source != null ? source : copy;
        }
    }

    /** The table that shows the model. */
    public final JTable table;

    private final List<Row> rows = new ArrayList<>();
    private final List<Row> shown = new ArrayList<>();
    private volatile CompletableFuture<Boolean> running;
    private volatile boolean cancelled;
    private boolean filterSet;
    private String filterCharge;
    private String filterName;
    private boolean filterExact;
    private boolean filterChosenFolders;

    public ImportTable() {
        this.table = new JTable(this);
    }

    /** Reads the records again from the source folders and the import folder; the choices stay. */
    public synchronized void update() {
        Map<String, Boolean> choices = new LinkedHashMap<>();
        for (Row row : rows) {
            choices.put(row.id(), row.selected);
        }
        rows.clear();
        if (state.ready && state.path != null) {
            Path root = CacheLocator.getInstance().getCacheRoot();
            try (Stream<Path> sources = Files.list(root)) {
                for (Path origin : (Iterable<Path>) sources.filter(Files::isDirectory).sorted()::iterator) {
                    readSource(origin);
                }
            } catch (IOException e) {
                Log.logger.warn("Cannot read the sources of the import in " + root + ": " + e.getMessage());
            }
        }
        for (Row row : rows) {
            row.selected = choices.getOrDefault(row.id(), row.importState != ImportState.UNCHANGED);
        }
        if (filterSet) {
            filter(filterCharge, filterName, filterExact, filterChosenFolders);
        } else {
            applyFilter();
        }
    }

    /** Adds the records of one source folder, and the copies in the import folder whose record is gone. */
    private void readSource(Path origin) throws IOException {
        String charge = origin.getFileName().toString();
        Path target = state.path.resolve(charge);
        Set<Path> seen = new HashSet<>();
        try (Stream<Path> files = Files.walk(origin)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                Row row = new Row(charge, origin, file);
                row.copy = target.resolve(row.relative.toString());
                seen.add(row.copy);
                row.importState = compare(file, row.copy);
                rows.add(row);
            }
        }
        if (Files.isDirectory(target)) {
            try (Stream<Path> copies = Files.walk(target)) {
                for (Path copy : (Iterable<Path>) copies.filter(Files::isRegularFile).sorted()::iterator) {
                    if (!seen.contains(copy)) {
                        Row row = new Row(charge, origin, null);
                        row.copy = copy;
                        row.relative = target.relativize(copy);
                        row.importState = ImportState.DELETED;
                        rows.add(row);
                    }
                }
            }
        }
    }

    private static ImportState compare(Path source, Path copy) throws IOException {
        if (!Files.exists(copy)) {
            return ImportState.NEW;
        }
        FileTime changed = Files.getLastModifiedTime(source);
        return changed.compareTo(Files.getLastModifiedTime(copy)) > 0 ? ImportState.OUTDATED : ImportState.UNCHANGED;
    }

    /**
     * Adds a record for a file given by hand (it belongs to the given batch), unless the table
     * has it already.
     */
    public synchronized void addFile(Path file, String charge) {
        if (file == null || !Files.isRegularFile(file) || state.path == null) {
            return;
        }
        Path origin = file.toAbsolutePath().getParent();
        Row row = new Row(charge, origin, file.toAbsolutePath());
        for (Row known : rows) {
            if (known.id().equals(row.id())) {
                return;
            }
        }
        row.copy = state.path.resolve(charge).resolve(row.relative.toString());
        try {
            row.importState = compare(row.source, row.copy);
        } catch (IOException e) {
            Log.logger.warn("Cannot read " + file + ": " + e.getMessage());
            return;
        }
        rows.add(row);
    }

    /**
     * Sets the filters: only the records of the batch (when given), whose name is the given
     * name ({@code exact}) or matches it as a pattern with * and ? (otherwise), of the chosen
     * source folders (when {@code chosenFolders}, see {@link AppConfig#folders}), and, unless
     * {@link State#includeSkipped}, those the import would not skip.
     */
    public synchronized void filter(String charge, String name, boolean exact, boolean chosenFolders) {
        filterSet = true;
        filterCharge = charge;
        filterName = name;
        filterExact = exact;
        filterChosenFolders = chosenFolders;
        String pattern = name == null || name.isEmpty() ? null : toRegex(name.toLowerCase(Locale.ROOT));
        List<String> folders = AppConfig.instance.folders;
        for (Row row : rows) {
            String rowName = baseName(row.file()).toLowerCase(Locale.ROOT);
            boolean hidden = charge != null && !charge.isEmpty() && !charge.equals(row.charge);
            if (!hidden && pattern != null) {
                hidden = exact ? !rowName.equalsIgnoreCase(name) : !rowName.matches(pattern);
            }
            if (!hidden && chosenFolders && !folders.isEmpty()) {
                hidden = !folders.contains(row.charge);
            }
            if (!hidden && !state.includeSkipped) {
                hidden = row.importState == ImportState.UNCHANGED;
            }
            row.filtered = hidden;
        }
        applyFilter();
    }

    private static String toRegex(String glob) {
        StringBuilder regex = new StringBuilder(".*");
        for (char c : glob.toCharArray()) {
            if (c == '*') {
                regex.append(".*");
            } else if (c == '?') {
                regex.append('.');
            } else {
                regex.append(java.util.regex.Pattern.quote(String.valueOf(c)));
            }
        }
        return regex.append(".*").toString();
    }

    private void applyFilter() {
        shown.clear();
        for (Row row : rows) {
            if (!row.filtered) {
                shown.add(row);
            }
        }
    }

    /** Shows the records again after a change. */
    public void refresh() {
        if (SwingUtilities.isEventDispatchThread()) {
            fireTableDataChanged();
        } else {
            SwingUtilities.invokeLater(this::fireTableDataChanged);
        }
    }

    /**
     * The numbers of shown records in each state, by {@link ImportState#index()}; all zero
     * while the table is not {@code ready}.
     */
    public synchronized int[] countStates(boolean ready) {
        int[] counts = new int[ImportState.values().length];
        if (ready) {
            for (Row row : shown) {
                counts[row.importState.index()]++;
            }
        }
        return counts;
    }

    /** Chooses every shown record for the import, or none. */
    public synchronized void setAllSelected(boolean selected) {
        for (Row row : shown) {
            row.selected = selected;
        }
        refresh();
    }

    /** Hides a column of the table (see {@link ImportColumn#index()}); the model keeps it. */
    public void hideColumn(int index) {
        for (int i = table.getColumnModel().getColumnCount() - 1; i >= 0; i--) {
            TableColumn column = table.getColumnModel().getColumn(i);
            if (column.getModelIndex() == index) {
                table.removeColumn(column);
            }
        }
    }

    /**
     * Imports the chosen shown records in the background: new and outdated ones are copied into
     * the import folder, the copies of deleted ones are taken away.
     *
     * @return completes with true if every chosen record was imported
     */
    public synchronized CompletableFuture<Boolean> startImport() {
        List<Row> chosen = new ArrayList<>();
        for (Row row : shown) {
            if (row.selected && row.importState != ImportState.UNCHANGED) {
                chosen.add(row);
            }
        }
        cancelled = false;
        running = CompletableFuture.supplyAsync(() -> {
            boolean allDone = true;
            for (Row row : chosen) {
                if (cancelled) {
                    return false;
                }
                try {
                    if (row.importState == ImportState.DELETED) {
                        Files.deleteIfExists(row.copy);
                    } else {
                        Files.createDirectories(row.copy.getParent());
                        Files.copy(row.source, row.copy, StandardCopyOption.REPLACE_EXISTING,
                                StandardCopyOption.COPY_ATTRIBUTES);
                    }
                } catch (IOException e) {
                    Log.logger.error("Cannot import " + row.id() + ": " + e.getMessage());
                    allDone = false;
                }
            }
            return allDone;
        });
        running.whenComplete((done, error) -> SwingUtilities.invokeLater(() -> {
            update();
            refresh();
        }));
        return running;
    }

    /** Stops a running import after the record it is at. */
    public void cancel() {
        cancelled = true;
        CompletableFuture<Boolean> future = running;
        if (future != null) {
            future.cancel(false);
        }
    }

    @Override
    public synchronized int getRowCount() {
        return shown.size();
    }

    @Override
    public int getColumnCount() {
        return ImportColumn.values().length;
    }

    @Override
    public String getColumnName(int column) {
        String name = ImportColumn.values()[column].name().replace("Column", "");
        return Messages.get(name);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return ImportColumn.values()[column].getType();
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == ImportColumn.selectionColumn.index();
    }

    @Override
    public synchronized void setValueAt(Object value, int rowIndex, int column) {
        if (column == ImportColumn.selectionColumn.index() && rowIndex < shown.size()) {
            shown.get(rowIndex).selected = Boolean.TRUE.equals(value);
            fireTableCellUpdated(rowIndex, column);
        }
    }

    @Override
    public synchronized Object getValueAt(int rowIndex, int column) {
        Row row = shown.get(rowIndex);
        Path file = row.file();
        switch (ImportColumn.values()[column]) {
            case selectionColumn:
                return row.selected;
            case stateColumn:
                return row.importState;
            case fileNameColumn:
                return file.getFileName().toString();
            case nameColumn:
                return baseName(file);
            case originColumn:
                return row.origin.toString();
            case dateColumn:
                return lastModified(file);
            case idColumn:
                return row.id();
            case chargeColumn:
                return row.charge;
            case projectNameColumn:
                return state.path == null || state.path.getFileName() == null ? "" : state.path.getFileName().toString();
            case projectIdColumn:
                return AppContext2.getInstance().getProjectId();
            case originUserColumn:
                return owner(file);
            case importedIdColumn:
                return row.copy != null && Files.exists(row.copy) ? String.valueOf(state.path.relativize(row.copy)) : "";
            case filteredColumn:
                return row.filtered;
            case ignoredColumn:
                return row.importState == ImportState.UNCHANGED;
            default:
                return null;
        }
    }

    private static String baseName(Path file) {
        String name = file.getFileName().toString();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static Date lastModified(Path file) {
        try {
            return new Date(Files.getLastModifiedTime(file).toMillis());
        } catch (IOException e) {
            return null;
        }
    }

    private static String owner(Path file) {
        try {
            return Files.getOwner(file).getName();
        } catch (IOException | UnsupportedOperationException e) {
            return "";
        }
    }
}
