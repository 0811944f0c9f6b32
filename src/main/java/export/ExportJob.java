package export;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import unnamed.AppPaths;
import unnamed.CellValue;
import unnamed.DocumentStore;
import unnamed.FrameResult;
import unnamed.ImageFormat;
import unnamed.ImageSizer;
import unnamed.Log;
import unnamed.Message;
import unnamed.Outcome;
import unnamed.TaskListener;
import value.Resolution;

/**
 * Exports one image of a document into the folder of its store: one frame of its source image,
 * scaled down to a size, as a PNG (a photo of a point of interest as a JPG), optionally with a
 * metadata file beside it (name, kind, camera, frame, source). Set it up with the builder
 * methods, then {@link #run}.
 */
public class ExportJob {

    /** The extension of the metadata file. */
    public static final String METADATA_EXTENSION = ".properties";

    private final DocumentStore container;
    private final Path source;
    private final CellValue mode;
    private final Resolution resolution;
    private final String name;
    private final boolean preview;
    private final boolean writeMetadata;
    private int frame;
    private String camera = "";
    private boolean overwrite;
    private Path output;

    private ExportJob(DocumentStore container, Path source, CellValue mode, Resolution resolution, String name,
            boolean preview, boolean writeMetadata) {
        this.container = container;
        this.source = source;
        this.mode = mode;
        this.resolution = resolution;
        this.name = name;
        this.preview = preview;
        this.writeMetadata = writeMetadata;
    }

    /**
     * @param container     the store whose folder receives the export
     * @param source        the image file to export from
     * @param mode          the kind of image
     * @param resolution    the largest size of the export
     * @param name          the base name of the exported files
     * @param preview       true: the image is made at the smallest size and no file is written
     * @param writeMetadata whether a metadata file is written beside the image
     */
    public static ExportJob create(DocumentStore container, Path source, CellValue mode, Resolution resolution,
            String name, boolean preview, boolean writeMetadata) {
        return new ExportJob(container, source, mode, resolution, name, preview, writeMetadata);
    }

    /** Which image of the source to export (files such as TIFF hold several); 0 by default. */
    public ExportJob frame(int frame) {
        this.frame = frame;
        return this;
    }

    /** The camera the image was taken with, for the metadata. */
    public ExportJob camera(String camera) {
        this.camera = camera == null ? "" : camera;
        return this;
    }

    /** Whether an existing file of the same name is replaced (else the export gets a free name). */
    public ExportJob overwrite(boolean overwrite) {
        this.overwrite = overwrite;
        return this;
    }

    /** The exported image file, once {@link #run} wrote it; else null. */
    public Path getOutput() {
        return output;
    }

    /**
     * Makes the export.
     *
     * @param result    receives the image, the output file and how it ended
     * @param region    the part of the frame to export, in its pixels; null: all of it
     * @param listener  told of the steps and of a failure
     * @param keepImage whether the result keeps the exported image (it is large)
     * @return whether it succeeded
     */
    public boolean run(FrameResult result, Rectangle region, TaskListener listener, boolean keepImage) {
        listener.step(name, new Message("Exporting " + source));
        try {
            BufferedImage image = readFrame();
            if (region != null) {
                image = image.getSubimage(region.x, region.y, region.width, region.height);
            }
            Resolution size = preview ? Resolution.values()[0] : resolution;
            image = ImageSizer.resize(image, new Dimension(size.getWidth(), size.getHeight()));
            result.setImage(keepImage || preview ? image : null);
            if (!preview) {
                ImageFormat format = mode == CellValue.POI ? ImageFormat.JPG : ImageFormat.PNG;
                Path folder = container.getFolder();
                Files.createDirectories(folder);
                Path file = freeName(folder, AppPaths.sanitize(name), format);
                if (!ImageSizer.write(image, file.toFile(), format)) {
                    throw new IOException("Could not write " + file);
                }
                if (writeMetadata) {
                    writeMetadata(file);
                }
                output = file;
                result.setOutput(file);
                listener.message(new Message(name + ": " + file));
            }
            result.setStatus(Outcome.SUCCESS, null);
            return true;
        }
        catch (IOException | RuntimeException e) {
            Log.logger.error(Log.stackTrace(e));
            result.setStatus(Outcome.FAILED, e.getMessage());
            listener.fail(name + ": " + e.getMessage());
            return false;
        }
    }

    private BufferedImage readFrame() throws IOException {
        try (ImageInputStream in = ImageIO.createImageInputStream(source.toFile())) {
            if (in == null) {
                throw new IOException("Can not open " + source);
            }
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) {
                throw new IOException("Not an image: " + source);
            }
            ImageReader reader = readers.next();
            try {
                reader.setInput(in);
                return reader.read(frame);
            }
            finally {
                reader.dispose();
            }
        }
    }

    private Path freeName(Path folder, String base, ImageFormat format) {
        Path file = folder.resolve(format.fileName(base, true));
        for (int i = 1; !overwrite && Files.exists(file); i++) {
            file = folder.resolve(format.fileName(base + "_" + i, true));
        }
        return file;
    }

    private void writeMetadata(Path image) throws IOException {
        Properties metadata = new Properties();
        metadata.setProperty("name", name);
        metadata.setProperty("mode", mode.name());
        metadata.setProperty("camera", camera);
        metadata.setProperty("frame", Integer.toString(frame));
        metadata.setProperty("source", String.valueOf(source));
        metadata.setProperty("resolution", resolution.getLabel());
        Path file = image.resolveSibling(AppPaths.stripExtension(image.getFileName().toString()) + METADATA_EXTENSION);
        try (Writer out = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            metadata.store(out, null);
        }
    }
}
