package unnamed;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

/**
 * The program's file dialogs: the JavaFX file chooser, shown from Swing. The chooser runs on the
 * JavaFX thread while a {@link BlockingDialogTask} keeps the Swing windows blocked.
 */
public final class FileDialogs {

    /** How long the JavaFX thread may take to start showing a dialog. */
    private static final long START_TIMEOUT_SECONDS = 30;

    private static final FileDialogs INSTANCE = new FileDialogs();
    private static volatile boolean active;
    private static boolean started;

    private FileDialogs() {
    }

    /** Whether a file dialog is open. */
    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean value) {
        active = value;
    }

    /**
     * Shows a file dialog.
     *
     * @param mode     open one or several files, or choose a file to save
     * @param folder   the folder it opens in (ignored if it is not a folder)
     * @param fileName the file name it proposes, or null
     * @param filters  the extension filters it offers, or null
     * @param selected the filter selected first, or null
     * @param title    the dialog's title, or null
     * @return the chosen files; no files if the dialog was cancelled or could not be shown
     */
    public static ChooserResult show(DialogMode mode, File folder, String fileName, List<ExtensionFilter> filters,
            ExtensionFilter selected, Messages title) {
        return INSTANCE.run(mode, folder, fileName, filters, selected, title);
    }

    /** Shows a file dialog without a first filter or title. */
    public static ChooserResult show(DialogMode mode, File folder, String fileName, List<ExtensionFilter> filters) {
        return show(mode, folder, fileName, filters, null, null);
    }

    /** Same as {@link #show(DialogMode, File, String, List)}. */
    public static ChooserResult open(DialogMode mode, File folder, String fileName, List<ExtensionFilter> filters) {
        return show(mode, folder, fileName, filters, null, null);
    }

    /** Same as {@link #show(DialogMode, File, String, List, ExtensionFilter, Messages)}. */
    public static ChooserResult showChooser(DialogMode mode, File folder, String fileName, List<ExtensionFilter> filters,
            ExtensionFilter selected, Messages title) {
        return show(mode, folder, fileName, filters, selected, title);
    }

    /** The file or folder the user chose, or null (another name of {@link #chooseFile}). */
    public static File choose(DialogMode mode, File folder, Messages title) {
        return chooseFile(mode, folder, title);
    }

    /** Lets the user choose a file with the given title; the file, or null if none was chosen. */
    public static File chooseFile(DialogMode mode, File folder, Messages title) {
        return show(mode, folder, null, null, null, title).getFile();
    }

    /** Shows a file dialog that proposes no file name. */
    public static ChooserResult chooseFiles(DialogMode mode, File folder, List<ExtensionFilter> filters) {
        return show(mode, folder, null, filters, null, null);
    }

    private ChooserResult run(DialogMode mode, File folder, String fileName, List<ExtensionFilter> filters,
            ExtensionFilter selected, Messages title) {
        if (GraphicsEnvironment.isHeadless()) {
            Log.logger.warn("No screen: the file dialog can't be shown");
            return new ChooserResult(null, null);
        }
        startToolkit();
        active = true;
        try {
            return new BlockingDialogTask<>(this, () -> {
                FileChooser chooser = new FileChooser();
                if (title != null) {
                    chooser.setTitle(title.toString());
                }
                if (folder != null && folder.isDirectory()) {
                    chooser.setInitialDirectory(folder);
                }
                if (fileName != null && !fileName.isEmpty()) {
                    chooser.setInitialFileName(fileName);
                }
                if (filters != null) {
                    chooser.getExtensionFilters().addAll(filters);
                    if (selected != null && filters.contains(selected)) {
                        chooser.setSelectedExtensionFilter(selected);
                    }
                }
                List<File> files;
                if (mode == ChooserMode.SAVE_ONE) {
                    File file = chooser.showSaveDialog(null);
                    files = file == null ? null : List.of(file);
                } else if (mode == ChooserMode.OPEN_MULTIPLE) {
                    files = chooser.showOpenMultipleDialog(null);
                } else {
                    File file = chooser.showOpenDialog(null);
                    files = file == null ? null : List.of(file);
                }
                return new ChooserResult(files, chooser.getSelectedExtensionFilter());
            }).get(START_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (Exception e) {
            Log.logger.error("The file dialog failed: " + Log.stackTrace(e));
            return new ChooserResult(null, null);
        } finally {
            active = false;
        }
    }

    /** Starts the platform of the file dialogs ahead, so that the next dialog opens at once. */
    public static void prepare() {
        if (!GraphicsEnvironment.isHeadless()) {
            startToolkit();
        }
    }

    /** Starts the JavaFX platform once; it stays up when its last window closes. */
    private static synchronized void startToolkit() {
        if (started) {
            return;
        }
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyRunning) {
            // another part of the program started it
        }
        Platform.setImplicitExit(false);
        started = true;
    }
}
