package unnamed;

import java.util.ArrayList;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

/** The kinds of things the program imports, each read by its own set of file formats. */
public enum StorageKind {
    /** Models that become groups of the layer tree (see {@link FileFormat}). */
    GROUP,
    /** Point clouds (see {@link PointFormat}). */
    CLOUD;

    /** The formats of this kind. */
    public GroupItem[] getFormats() {
        if (this == CLOUD) {
            return new GroupItem[0];
        }
        return FileFormat.values();
    }

    /** The format of this kind that reads files of that name, or null if none does. */
    public StorageItem resolve(FileName name) {
        for (GroupItem format : getFormats()) {
            if (format.getFormat().matches(name)) {
                return format;
            }
        }
        return null;
    }

    /**
     * The filters of a file dialog for the formats of this kind: one per format, after one for all
     * of them when {@code allFirst} is set, and one for every file at the end when {@code anyFile}
     * is set.
     */
    public List<ExtensionFilter> getExtensionFilters(boolean allFirst, boolean anyFile) {
        List<ExtensionFilter> filters = new ArrayList<>();
        for (GroupItem format : getFormats()) {
            String pattern = "*." + format.getFormat().getExtension();
            filters.add(new ExtensionFilter(format.getFormat().getName() + " (" + pattern + ")", pattern));
        }
        return addAllAndAny(filters, allFirst, anyFile);
    }

    /**
     * The filters of a file dialog for the formats of this kind (for point clouds, the point
     * formats), after one for all of them when {@code allFirst} is set, and one for every file at
     * the end when {@code anyFile} is set.
     */
    public List<ExtensionFilter> getFilters(boolean allFirst, boolean anyFile) {
        if (this != CLOUD) {
            return getExtensionFilters(allFirst, anyFile);
        }
        List<ExtensionFilter> filters = new ArrayList<>();
        for (PointFormat format : PointFormat.values()) {
            String pattern = "*" + format.getFileType().getSuffix();
            filters.add(new ExtensionFilter(format.name() + " (" + pattern + ")", pattern));
        }
        return addAllAndAny(filters, allFirst, anyFile);
    }

    /**
     * The filters of the formats, after one for all of them when {@code allFirst} is set, and one
     * for every file at the end when {@code anyFile} is set.
     */
    private static List<ExtensionFilter> addAllAndAny(List<ExtensionFilter> filters, boolean allFirst,
            boolean anyFile) {
        if (allFirst) {
            List<String> all = new ArrayList<>();
            for (ExtensionFilter filter : filters) {
                all.addAll(filter.getExtensions());
            }
            filters.add(0, new ExtensionFilter(String.join(", ", all), all));
        }
        if (anyFile) {
            filters.add(new ExtensionFilter("*.*", "*.*"));
        }
        return filters;
    }

    /** The format of this kind that reads files of a type: a {@link PointFormat} for point clouds; null when none does. */
    public Object formatOf(LogTag type) {
        return this == CLOUD ? PointFormat.of(type) : null;
    }
}
