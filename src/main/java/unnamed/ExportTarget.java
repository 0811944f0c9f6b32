package unnamed;

import java.nio.file.Path;

import value.Resolution;

/** Where and how scans are converted into pictures (see {@link ConvertStep}). */
public class ExportTarget {

    private final Path folder;
    private final Resolution resolution;
    private final ImageFormat format;

    /**
     * @param folder     where the pictures go
     * @param resolution their size; null: the size of each scan's quality
     * @param format     their file format
     */
    public ExportTarget(Path folder, Resolution resolution, ImageFormat format) {
        this.folder = folder;
        this.resolution = resolution;
        this.format = format;
    }

    public Path getFolder() {
        return folder;
    }

    public Resolution getResolution() {
        return resolution;
    }

    public ImageFormat getFormat() {
        return format;
    }
}
