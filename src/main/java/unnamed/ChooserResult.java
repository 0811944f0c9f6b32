package unnamed;

import java.io.File;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

/** The answer of a file dialog: the chosen files (none if it was cancelled) and the filter in use. */
public final class ChooserResult {

    private final List<File> files;
    private final ExtensionFilter selectedFilter;

    public ChooserResult(List<File> files, ExtensionFilter selectedFilter) {
        this.files = files == null ? List.of() : List.copyOf(files);
        this.selectedFilter = selectedFilter;
    }

    /** Whether the user chose at least one file. */
    public boolean isApproved() {
        return !files.isEmpty();
    }

    public List<File> getFiles() {
        return files;
    }

    /** The first chosen file, or null if the dialog was cancelled. */
    public File getFile() {
        return files.isEmpty() ? null : files.get(0);
    }

    /** The extension filter selected when the dialog closed, or null. */
    public ExtensionFilter getSelectedFilter() {
        return selectedFilter;
    }

    /** Whether the user chose (the same as {@link #isApproved()}). */
    public boolean isAccepted() {
        return isApproved();
    }
}
