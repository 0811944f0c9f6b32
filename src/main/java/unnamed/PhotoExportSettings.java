/*
 * Runs an import task that copies scanned files into a photo album and can also export a file
 * through a save dialog. The items array binds six UI controls to this object's getters and
 * setters. Each setter calls updateStatus, which rebuilds a multi-line status text and stores it
 * through setLog, which fires a change event for the read-only log item. In execute, files are
 * scanned, rejected if any is already in the album, added in order, and the album's photos are
 * then reloaded from images found in the target folder.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.JButton;

import lombok.SneakyThrows;

public class PhotoExportSettings extends BaseTask2 {

    /**
     * Fixed folder, built once from four decoded labels; the constructor copies it into
     * defaultDirectory, which exportFile uses when there is no project.
     */
    private static final Path baseDir;
    /**
     * When null, exportFile falls back to defaultDirectory and execute falls back to the
     * application-wide album from App.getAlbum().
     */
    @Nullable
    private final ConnectionConfig project;
    /**
     * Folder passed to the scan; when null, execute uses the parent folder of getPath() instead.
     */
    private Path sourcePath;
    /**
     * Folder searched for exported images after import; when unset, the scan base folder is
     * searched.
     */
    private Path targetPath;
    private boolean enabled = true;
    /**
     * Six UI items in a fixed order; index 4 is the log item, which the constructor also keeps in
     * logItem.
     */
    private ImportStep[] items;
    @NotNull
    private ImportStep logItem;
    /**
     * Decoded strings, read only by index throughout the class.
     */
    private static final String[] labels;

    // Decodes the string table: two packed blocks, each chunk prefixed by its length and XOR-encoded.
    static {
        // Holds 33 slots, filled in the order the chunks are decoded, with count as the next free
        // index.
        String[] decoded = new String[33];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\t';
        int offset = -1;
        int xorKey = 38;
        boolean lastBlock = false;
        while (true) {
            offset++;
            // The offset is advanced before each read, so a chunk starts one position after its
            // length character.
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int salt;
                // The per-character key cycles through seven salts and is mixed with the current
                // block's key before the XOR.
                switch (index % 7) {
                    case 0:
                        salt = 69;
                        break;
                    case 1:
                        salt = 81;
                        break;
                    case 2:
                        salt = 7;
                        break;
                    case 3:
                        salt = 86;
                        break;
                    case 4:
                        salt = 33;
                        break;
                    case 5:
                        salt = 15;
                        break;
                    default:
                        salt = 32;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (xorKey ^ salt));
                index++;
            } while (chars.length > index);
            decoded[count++] = new String(chars).intern();
            // The length of the next chunk is read from the character right after the current
            // chunk; once a block is used up, the second block is loaded once and the loop then
            // ends.
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u001c';
            offset = -1;
            xorKey = 18;
            lastBlock = true;
        }
        labels = decoded;
        baseDir = Paths.get(labels[5], labels[0], labels[2], labels[27]);
    }

    PhotoExportSettings(@Nullable ConnectionConfig project) {
        // Each item pairs a control type and label with a getter, a setter and a function that
        // gives the item's state.
        this.items = new ImportStep[] {ItemBuilder.create(AxisPosition.PATH, labels[10], BaseTask2::getPath, BaseTask2::setPath, (item) -> {
            return ItemState.ENABLED;
        }), ItemBuilder.create(AxisPosition.FOLDER_PATH, labels[13], PhotoExportSettings::getSourcePath, PhotoExportSettings::setSourcePath, (item) -> {
            return ItemState.ENABLED;
        }), ItemBuilder.create(AxisPosition.FOLDER_PATH, labels[23], PhotoExportSettings::getTargetPath, PhotoExportSettings::setTargetPath, (item) -> {
            return ItemState.ENABLED;
        }), ItemBuilder.create(AxisPosition.BOOLEAN, labels[19], PhotoExportSettings::isEnabled, PhotoExportSettings::setEnabled, (item) -> {
            return ItemState.ENABLED;
        }), ItemBuilder.create(AxisPosition.STRING_LOG, labels[16], BaseTask2::getLog, PhotoExportSettings::setLog, (item) -> {
            // The log item is shown read-only, so its text changes only through setLog.
            return ItemState.READ_ONLY;
        }), ItemBuilder.create(AxisPosition.BUTTON, labels[18], (owner) -> {
            return new ButtonFactory(new Messages(labels[31]), new Messages(labels[24]), (String)null, 32, ItemState.ENABLED, true, JButton.class);
        }, (owner, button) -> {
            return this.exportFile();
        }, (item) -> {
            return ItemState.ENABLED;
        })};
        this.project = project;
        this.updateStatus();
        this.logItem = this.items[4];
        // Used by exportFile as the dialog's starting folder when project is null.
        this.defaultDirectory = baseDir.toFile();
    }

    public PhotoExportSettings() {
        this(null);
    }

    public Path getSourcePath() {
        return this.sourcePath;
    }

    /**
     * Like the other setters, this always returns true and recomputes the status so the log text
     * reflects the current inputs.
     */
    public boolean setSourcePath(Path sourcePath) {
        this.sourcePath = sourcePath;
        this.updateStatus();
        return true;
    }

    public Path getTargetPath() {
        return this.targetPath;
    }

    public boolean setTargetPath(Path targetPath) {
        this.targetPath = targetPath;
        this.updateStatus();
        return true;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean setEnabled(boolean enabled) {
        this.enabled = enabled;
        this.updateStatus();
        return true;
    }

    @Override
    public boolean setLog(String label) {
        String previousLog = this.log;
        super.setLog(label);
        this.fireChanged(this.logItem, previousLog);
        return true;
    }

    @SneakyThrows
    public boolean exportFile() {
        File directory = this.getFile();
        File folder = this.project == null ? this.defaultDirectory : this.project.getFilePath().getParent().toFile();
        List<ExtensionFilter> extensionFilters = new ArrayList();
        extensionFilters.add(new ExtensionFilter(labels[14], labels[26]));
        String date = DateFormats.format(new Date(), labels[29]);
        // The suggested file name is the label prefix followed by the current date in the label's
        // date format.
        File file = FileDialogs.open(ChooserMode.SAVE_ONE, folder, labels[20] + date, extensionFilters).getFile();
        // A cancelled dialog gives no file, so nothing is copied and the method returns false.
        if (!Checks.isNull(file)) {
            AppPaths.copy(directory, file);
            // The task's path is moved to the new copy, and the setter's side effects follow from
            // that change.
            this.setPath(file.toPath());

            try {
                // Failure to open the copy is only logged and written to the status text; the
                // export still counts as successful.
                Desktop.getDesktop().open(file);
            } catch (Exception e) {
                Log.logger.warn(labels[4], file.toPath());
                this.setLog(e.getMessage());
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean execute() {
        String[] flags = ConnectionConfig.getFlags();

        try {
            Path photoFile = this.getPath();
            // Both the scan base folder and the fallback folder for image lookup come from this
            // value.
            Path baseTargetPath = Checks.orDefault(this.getSourcePath(), photoFile.getParent());
            List filesToProcess = FileScanner.scan(photoFile, this.isEnabled(), baseTargetPath);
            Album photoBook = this.project == null ? App.getAlbum() : this.project.getAlbum();
            // Runs before any file is added, so a single duplicate aborts the whole import through
            // the IOException handler below.
            this.validateFiles(filesToProcess, photoBook);
            Iterator iterator = filesToProcess.iterator();
            // The loop alternates between testing whether another entry exists and importing one
            // entry.
            boolean checkNext = flags != null;

            while (true) {
                if (checkNext) {
                    if (!iterator.hasNext()) {
                        // Runs once, after the last entry has been added.
                        photoBook.setChanged(true);
                        photoBook.getPhotos().visit((photo) -> {
                            // For each photo, an image with the same file name is searched for in
                            // the target folder as PNG or JPG, and the photo is reloaded from it
                            // if one is found.
                            Path targetPath = Checks.isUnset(this.targetPath) ? baseTargetPath : this.targetPath;
                            File file = targetPath.resolve(photo.getFileName()).toFile();
                            File exportedFile = AppPaths.findImage(file, false, ImageFormat.PNG, ImageFormat.JPG);
                            if (exportedFile != null) {
                                photo.getLoader().load(exportedFile.toPath(), photo);
                            }

                            return true;
                        });
                        return true;
                    }
                    checkNext = false;
                } else {
                    FileEntry entry = (FileEntry)iterator.next();
                    Photo photo = photoBook.getPhoto(entry.target);
                    // Adds the scanned source as a copy, linked to the album photo looked up by
                    // the entry's target.
                    photoBook.addFile(entry.source, photo, false, CopyMode.COPY);
                    checkNext = true;
                }
            }
        } catch (IOException e) {
            Log2.logger.error(e.getMessage());
            this.setLog(e.getMessage());
            return false;
        }
    }

    @SneakyThrows
    private void validateFiles(List<FileEntry> filesToProcess, Album photoBook) throws IOException {
        List<String> inProjectMessages = (List)filesToProcess.stream().filter((file) -> {
            return photoBook.contains(file.source.getKey());
        }).map((file) -> {
            String name = file.source.getDisplayName();
            return labels[15] + name + labels[9];
        }).collect(Collectors.toList());
        if (!Checks.isEmpty(inProjectMessages)) {
            throw new IOException(String.join("\n", inProjectMessages));
        }
    }

    @Override
    protected void updateStatus() {
        String[] flags = ConnectionConfig.getFlags();
        Path photoSaveLocation = this.getPath();
        List<Messages> messages = new ArrayList();
        status:
        {
            if (this.isActive()) {
                enabledCheck:
                {
                    if (this.isEnabled()) {
                        messages.add(new Messages(labels[30]));
                        if (flags != null) {
                            break enabledCheck;
                        }
                    }
                    messages.add(new Messages(labels[25]));
                }

                sourceCheck:
                {
                    if (this.sourcePath == null) {
                        messages.add(new Messages(labels[1], this.sourcePath));
                        messages.add(new Messages(labels[8], photoSaveLocation.getParent()));
                        if (flags != null) {
                            break sourceCheck;
                        }
                    }

                    if (!this.sourcePath.toFile().exists()) {
                        messages.add(new Messages(labels[32], this.sourcePath));
                        messages.add(new Messages(labels[17], photoSaveLocation.getParent()));
                        if (flags != null) {
                            break sourceCheck;
                        }
                    }

                    if (!this.sourcePath.toFile().isDirectory()) {
                        messages.add(new Messages(labels[21], this.sourcePath));
                        messages.add(new Messages(labels[17], this.sourcePath.getParent()));
                    }
                }

                messages.add(new Messages(labels[12]));
                if (flags != null) {
                    break status;
                }
            }

            pathCheck:
            {
                if (!this.pathExists()) {
                    messages.add(new Messages(labels[28], photoSaveLocation));
                    if (flags != null) {
                        break pathCheck;
                    }
                }

                if (!ReportExporter.lengthValueType.accepts(photoSaveLocation)) {
                    messages.add(new Messages(labels[3], photoSaveLocation));
                }
            }

            messages.add(new Messages(labels[6]));
        }
        // The joined text goes through setLog, so every status refresh also notifies the log item.
        this.setLog(messages.stream().map(Messages::toString).collect(Collectors.joining("\n")));
    }

    @Override
    public Stream<ImportStep> getItems() {
        // A new stream is created over the same items array on each call.
        return Stream.of(this.items);
    }

    @Override
    public String getTitle() {
        return labels[11];
    }

    @Override
    protected String getDescription() {
        return labels[7];
    }

    @Override
    protected String getHint() {
        return labels[22];
    }

}
