package unnamed;

import java.util.Comparator;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

/** Puts the extension filters of a file dialog in the order of their descriptions. */
public final class FileSorter {

    private FileSorter() {
    }

    /** Sorts the filters by description, ignoring case (does nothing for null). */
    public static void sort(List<ExtensionFilter> filters) {
        if (filters != null) {
            filters.sort(Comparator.comparing(ExtensionFilter::getDescription, String.CASE_INSENSITIVE_ORDER));
        }
    }
}
