/*
 * Configures and runs a batch export driven by a list of bound items, which are a file path, a
 * source folder, an export folder, a recursive flag, a read-only log and a button. Every setter
 * rebuilds the status messages and writes them into the log, which fires a change event for the
 * log item. execute collects entries from the file path, rejects them all if any is already in the
 * project's selection, then assigns each to its resolved document and exports every document to an
 * image file. The button writes the log to a timestamped file and opens it.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import lombok.SneakyThrows;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.JButton;

public class ExportSettingsPanel
    extends BaseTask2 {
    /**
     * Built from two entries of the decoded table, and used as the starting path in the
     * constructor.
     */
    private static final Path defaultPath;
    @Nullable
    private final AppConfig2 project;
    /**
     * Root for file collection; when null, execute falls back to the parent of the selected file
     * path.
     */
    private Path folderPath;
    /**
     * Export destination; when CollectionUtil.isEmpty reports it empty, exports go to the
     * collection root instead.
     */
    private Path exportFolder;
    private boolean recursive;
    /**
     * Order matters because the constructor takes index 4 as the log item, so inserting an item
     * before it would send log change events for the wrong item.
     */
    private ImportStep[] items;
    /**
     * Passed to fireChanged on every log update so listeners refresh the read-only log field.
     */
    @NonNull
    private ImportStep logItem;
    private static final String[] strings;

    static {
        // Decodes the packed string table in two passes, each with its own key
        String[] decoded = new String[32];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = 30;
        int offset = -1;
        int key = 109;
        boolean lastPart = false;
        while (true) {
            offset++;
            // The offset is incremented before slicing so that the length character in front of
            // each chunk is skipped.
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 37;
                        break;
                    case 2:
                        mask = 1;
                        break;
                    case 3:
                        mask = 68;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 109;
                        break;
                    default:
                        mask = 44;
                        break;
                }
                // Each character is XORed with the pass key combined with a mask that repeats
                // every seven positions.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                // The length of the next chunk is stored in the character that follows the current
                // chunk.
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            // The second pass restarts with its own key and chunk length, and lastPart ends the
            // loop after that pass.
            packed = "";
            packedLength = packed.length();
            chunkLength = 17;
            offset = -1;
            key = 13;
            lastPart = true;
        }
        strings = decoded;
        defaultPath = Path.of(strings[15], strings[16]);
    }

    public ExportSettingsPanel() {
        this(null);
    }

    ExportSettingsPanel(@Nullable AppConfig2 project) {
        recursive = true;
        // Each item pairs a kind, a label, a getter, a setter and a state function; only the log
        // item is read-only, and the button's action runs saveAndOpen.
        items = new ImportStep[]{ItemBuilder.create(AxisPosition.PATH, strings[18],
            BaseTask2::getPath, BaseTask2::setPath, o -> ItemState.ENABLED),
            ItemBuilder.create(AxisPosition.FOLDER_PATH, strings[21],
                ExportSettingsPanel::getFolderPath, ExportSettingsPanel::setFolderPath, o -> ItemState.ENABLED),
            ItemBuilder.create(AxisPosition.FOLDER_PATH, strings[2],
                ExportSettingsPanel::getExportFolder, ExportSettingsPanel::setExportFolder,
                o -> ItemState.ENABLED),
            ItemBuilder.create(AxisPosition.BOOLEAN, strings[17],
                ExportSettingsPanel::isRecursive, ExportSettingsPanel::setRecursive, o -> ItemState.ENABLED),
            ItemBuilder.create(AxisPosition.STRING_LOG, strings[3],
                BaseTask2::getLog, ExportSettingsPanel::setLog, o -> ItemState.READ_ONLY),
            ItemBuilder.create(AxisPosition.BUTTON, strings[24], o ->
                new ButtonFactory(new Messages(strings[4]),
                    new Messages(strings[12]), null, 32,
                    ItemState.ENABLED,
                    true, JButton.class), (item, button) -> saveAndOpen(),
                o -> ItemState.ENABLED)};
        this.project = project;
        updateStatus();
        logItem = items[4];
        path = defaultPath;
    }

    public Path getFolderPath() {
        return folderPath;
    }

    /**
     * Like the other setters, this always returns true and rebuilds the status log so the messages
     * match the new value.
     */
    public boolean setFolderPath(Path folderPath) {
        this.folderPath = folderPath;
        updateStatus();
        return true;
    }

    public Path getExportFolder() {
        return exportFolder;
    }

    public boolean setExportFolder(Path exportFolder) {
        this.exportFolder = exportFolder;
        updateStatus();
        return true;
    }

    public boolean isRecursive() {
        return recursive;
    }

    public boolean setRecursive(boolean recursive) {
        this.recursive = recursive;
        updateStatus();
        return true;
    }

    @Override
    public boolean setLog(String text) {
        // The old text is read before super.setLog overwrites it, so the change event carries the
        // previous value.
        String oldText = this.log;
        super.setLog(text);
        fireChanged(logItem, oldText);
        return true;
    }

    @SneakyThrows
    public boolean saveAndOpen() {
        String text = getLog();
        project.getProjectFile().getParent();
        List<ExtensionFilter> filters = new ArrayList<>();
        filters.add(new ExtensionFilter(strings[30], strings[22]));
        // The current time is appended to the suggested file name, so repeated saves propose
        // different names.
        String timestamp = DateFormats.format(new Date(), strings[28]);
        File logFile = FileDialogs.show(DialogMode.SAVE_ONE,
            project.getProjectFile().getParent().toFile(), strings[7] + timestamp,
            filters).getFile();
        // Cancelling the dialog leaves no file, so the method returns false and writes nothing.
        if (CollectionUtil.isNull(logFile)) {
            return false;
        }
        Config2.ensureExists(logFile);

        try {
            // Only TRUNCATE_EXISTING is passed, so this call never creates the file, and a longer
            // previous log is fully replaced; any write failure is reported, not rethrown.
            Files.write(logFile.toPath(), text.getBytes(),
                StandardOpenOption.TRUNCATE_EXISTING);
        } catch (IOException e) {
            Log.report(e, strings[27], logFile.toString());
        }
        // The path is switched to the log file even when the write above failed.
        setPath(logFile.toPath());
        try {
            Desktop.getDesktop().open(logFile);
        } catch (Exception e) {
            // Failing to open the file only warns, and the exception message then replaces the log
            // text.
            ErrorLog.notifier.warn(strings[11],
                logFile.toPath());
            setLog(e.getMessage());
        }
        return true;
    }

    @Override
    protected boolean execute() {
        try {
            Path filePath = getPath();
            // Files are collected relative to this root.
            Path root = CollectionUtil.orDefault(getFolderPath(), filePath.getParent());
            List<ExportEntry> fileList = FileCollector.collect(filePath, isRecursive(), root);
            Selection selection = project.getSelection();
            // Validation runs before any assignment, so one conflicting entry aborts the whole run
            // with no partial changes.
            validateItems(fileList, selection);
            for (ExportEntry entry : fileList) {
                Document3 document = selection.resolveDocument(entry.documentId);
                selection.assign(entry.item, document, false, ExportMode.STANDARD);
            }
            selection.setExporting(true);
            selection.getDocuments().visit(document -> {
                // The output folder is chosen per document, but it is the same folder for all of
                // them.
                Path outPath = CollectionUtil.isEmpty(exportFolder) ? root : exportFolder;
                // The lookup tries the document name with PNG and JPG extensions; when it returns
                // null, that document is skipped without error.
                File out = Config2.findWithExtension(outPath.resolve(
                    document.getName()).toFile(), false,
                    ImageFormat.PNG,
                    ImageFormat.JPG);
                if (out != null) {
                    document.getTemplate().export(out.toPath(), document);
                }
                return true;
            });
            return true;
        } catch (IOException e) {
            Log.logger.error(e.getMessage());
            setLog(e.getMessage());
            return false;
        }
    }

    private void validateItems(List<ExportEntry> fileList, Selection selection) throws IOException {
        // An entry fails when its item's key is already in the selection; for example, two such
        // entries produce a two-line exception message.
        List<String> failed = fileList.stream()
            .filter(exportEntry -> selection.contains(exportEntry.item.getKey()))
            .map(exportEntry -> strings[23] + exportEntry.item.getName() + strings[19])
            .collect(Collectors.toList());
        if (!CollectionUtil.isEmpty((Collection<String>) failed)) {
            throw new IOException(String.join("\n", failed));
        }
    }

    @Override
    protected void updateStatus() {
        Path filePath = getPath();
        List<Messages> messages = new ArrayList<>();
        if (isActive()) {
            if (isRecursive()) {
                messages.add(new Messages(strings[8]));
            } else {
                messages.add(new Messages(strings[13]));
            }
            // Each folder problem (null, missing or not a directory) adds two messages, and a
            // valid folder adds none.
            if (folderPath == null) {
                messages.add(new Messages(strings[9],
                    folderPath));
                messages.add(new Messages(strings[14],
                    filePath.getParent()));
            } else if (!folderPath.toFile().exists()) {
                messages.add(new Messages(strings[29],
                    folderPath));
                messages.add(new Messages(strings[1],
                    filePath.getParent()));
            } else if (!folderPath.toFile().isDirectory()) {
                messages.add(new Messages(strings[20],
                    folderPath));
                messages.add(new Messages(strings[1],
                    folderPath.getParent()));
            }
            messages.add(new Messages(strings[5]));
        } else {
            // When inactive, only the file path is checked: first that it exists, then that the
            // exporter accepts it.
            if (!pathExists()) {
                messages.add(new Messages(strings[25],
                    filePath));
            } else if (!ReportExporter.lengthValueType.accepts(filePath)) {
                messages.add(new Messages(strings[0],
                    filePath));
            }
            messages.add(new Messages(strings[6]));
        }

        // The messages are joined with newlines and go through setLog, so each status refresh also
        // fires a log change.
        setLog(messages.stream()
            .map(Messages::toString)
            .collect(Collectors.joining("\n")));
    }

    @Override
    public Stream<ImportStep> getItems() {
        // The stream runs over the items array itself, in the fixed order set by the constructor.
        return Stream.of(items);
    }

    @Override
    public String getTitle() {
        // The title, description and hint all come from the table decoded in the static block.
        return strings[31];
    }

    @Override
    protected String getDescription() {
        return strings[26];
    }

    @Override
    protected String getHint() {
        return strings[10];
    }
}
