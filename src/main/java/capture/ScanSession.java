package capture;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import geometry.Transform;
import math.WorldTransform;
import unnamed.AppPaths;
import unnamed.CellValue;
import unnamed.Document2;
import unnamed.Document3;
import unnamed.DocumentStore;
import unnamed.ErrorSink;
import unnamed.ImageFormat;
import unnamed.ImageSizer;
import unnamed.LocatorKey;
import unnamed.Log;
import unnamed.Outcome;
import unnamed.Pose;
import unnamed.Result2;
import unnamed.ScanState;
import unnamed.VirtualScanRenderer;
import value.Resolution;

/**
 * Adds one scan to the project's store of scans (its space): from a panoramic image file, as a
 * virtual scan made from the scene ({@link CellValue#VIRTUAL}: the session makes the panorama
 * itself, see {@link #isActive()}), or as a point of interest. The scan goes into a folder of its
 * own in the space's folder, with its image and its store file; its record joins the space.
 */
public class ScanSession {

    private final DocumentStore space;
    private final String label;
    private final boolean replaceExisting;
    private final boolean moveSource;
    private CellValue scanType;
    private Resolution resolution;
    private Pose pose;
    private boolean autoUpdate;
    private String name = "";
    private String description = "";
    private String outputPath = "";
    private Path folder;
    private Document3 scan;
    private volatile int stage;
    private volatile Outcome status = Outcome.UNKNOWN;

    private ScanSession(DocumentStore space, Transform transform, CellValue mode, Resolution resolution, String label,
            boolean replaceExisting, boolean moveSource) {
        this.space = space;
        this.scanType = mode;
        this.resolution = resolution;
        this.label = label == null ? "" : label;
        this.replaceExisting = replaceExisting;
        this.moveSource = moveSource;
        this.pose = transform == null ? null : new Pose(transform);
    }

    /**
     * @param space           the store the scan joins
     * @param transform       the scan's first pose (camera to world), or null
     * @param mode            the kind of scan
     * @param resolution      the size of a virtual scan's panorama
     * @param label           what the scans of this session are named after
     * @param replaceExisting whether a scan folder of the same name is used again (else the session's scan gets a free name)
     * @param moveSource      whether the image file is moved into the scan's folder (else it is copied)
     */
    public static ScanSession create(DocumentStore space, Transform transform, CellValue mode, Resolution resolution,
            String label, boolean replaceExisting, boolean moveSource) {
        return new ScanSession(space, transform, mode, resolution, label, replaceExisting, moveSource);
    }

    /** Whether the session makes the scan's panorama itself (a virtual scan); else it comes from a file. */
    public boolean isActive() {
        return scanType == CellValue.VIRTUAL;
    }

    /** The folder of the space the scan goes to. */
    public Path getDirectory() {
        Path directory = space.getFolder();
        return directory != null ? directory : Path.of("").toAbsolutePath();
    }

    /** The scans of the space: their records. */
    public List<Document3> getScans() {
        List<Document3> scans = new ArrayList<>();
        for (Document2 document : space.getDocuments()) {
            if (document instanceof Document3 record) {
                scans.add(record);
            }
        }
        return scans;
    }

    /** The files of the space's scans, in the order of {@link #getScans()} (a scan without a file: its name). */
    public List<Path> getScanList() {
        List<Path> files = new ArrayList<>();
        for (Document3 record : getScans()) {
            files.add(record.getStoredFile() != null ? record.getStoredFile() : Path.of(record.getName()));
        }
        return files;
    }

    /** Places the scan (camera to world). */
    public void setTransform(Transform transform) {
        this.pose = transform == null ? null : new Pose(transform);
    }

    /** Where the scan is placed, or null while it is not. */
    public Pose getPose() {
        return pose;
    }

    /** Whether the scan made is marked to be made again when the scene changes (a virtual scan). */
    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    public void setResolution(Resolution resolution) {
        this.resolution = resolution;
    }

    /** The size of a virtual scan's panorama. */
    public Resolution getFormat() {
        return resolution;
    }

    public CellValue getScanType() {
        return scanType;
    }

    public void setScanType(CellValue scanType) {
        this.scanType = scanType;
    }

    /** The name of the scan: the one given, else the label followed by the first free number. */
    public String getBaseName() {
        if (!name.isEmpty()) {
            return name;
        }
        String base = AppPaths.sanitize(label.isEmpty() ? "Scan" : label);
        String candidate = base;
        for (int i = 1; Files.exists(getDirectory().resolve(candidate)); i++) {
            candidate = base + "_" + i;
        }
        return candidate;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name.trim();
    }

    public ScanSession setDescription(String description) {
        this.description = description == null ? "" : description;
        return this;
    }

    /** Where the scan's outputs (pictures made of it) go. */
    public ScanSession setOutputPath(String outputPath) {
        this.outputPath = outputPath == null ? "" : outputPath.trim();
        return this;
    }

    /** The record of the scan the session made (or the space's scan of the session's name), or null. */
    public Document3 getScan() {
        if (scan != null) {
            return scan;
        }
        String wanted = getBaseName();
        for (Document3 record : getScans()) {
            if (wanted.equals(record.getName())) {
                return record;
            }
        }
        return null;
    }

    /** What the session is doing: 0 nothing, 1 making a panorama, 2 adding the scan. */
    public int getStage() {
        return stage;
    }

    /** How the last panorama or scan the session made came out. */
    public Outcome getStatus() {
        return status;
    }

    /** Whether a scan can be made of the image: a panorama, twice as wide as high. */
    public static boolean isValidImage(BufferedImage image) {
        return image != null && image.getHeight() > 0 && Math.abs(image.getWidth() - 2 * image.getHeight()) <= 1;
    }

    /**
     * Sets the folder of the scan: the folder of that name in the space's folder.
     *
     * @param create whether the folder is made now
     * @return false when the name can not be a folder's, a file of that name is in the way, or
     *         the folder exists and the session may not use it again, or can not be made
     */
    public boolean trySetFolder(boolean create, String fileName) {
        if (fileName == null || fileName.isBlank() || !fileName.equals(AppPaths.sanitize(fileName))) {
            return false;
        }
        Path candidate;
        try {
            candidate = getDirectory().resolve(fileName);
        }
        catch (InvalidPathException e) {
            return false;
        }
        if (Files.exists(candidate) && (!Files.isDirectory(candidate) || create && !replaceExisting)) {
            return false;
        }
        if (create) {
            try {
                Files.createDirectories(candidate);
            }
            catch (IOException e) {
                Log.logger.error(Log.stackTrace(e));
                return false;
            }
        }
        folder = candidate;
        return true;
    }

    /** Makes the panorama of a virtual scan at the pose, in the background; other sessions have theirs from a file. */
    public CompletableFuture<Result2> run() {
        if (!isActive() || pose == null) {
            status = Outcome.FAILED;
            return CompletableFuture.completedFuture(Result2.of(Outcome.FAILED));
        }
        stage = 1;
        Transform camera = pose.getTransform();
        Resolution size = resolution;
        return CompletableFuture.supplyAsync(() -> {
            try {
                Result2 result = Result2.of(Outcome.SUCCESS);
                result.setImage(VirtualScanRenderer.render(camera, size));
                status = Outcome.SUCCESS;
                return result;
            }
            catch (RuntimeException e) {
                Log.logger.error(Log.stackTrace(e));
                status = Outcome.FAILED;
                return Result2.of(Outcome.FAILED);
            }
            finally {
                stage = 0;
            }
        });
    }

    /**
     * Adds the scan to the space, in the background: its folder gets the image (the file, or the
     * panorama the session made), its record joins the space and is saved.
     *
     * @param result    the session's panorama (a virtual scan), or the image shown
     * @param imageFile the image file of a scan from a file, or null
     * @param locator   the scan the new one is linked to, or null
     * @param create    false: nothing is added
     * @param listener  told of the steps
     * @return the work, or null when there is nothing to add
     */
    public CompletableFuture<Void> start(Result2 result, File imageFile, Document3 locator, boolean create,
            ErrorSink listener) {
        if (!create) {
            return null;
        }
        String scanName = getBaseName();
        if (!trySetFolder(true, scanName)) {
            status = Outcome.FAILED;
            listener.setStatus("Can not use the folder " + scanName);
            return null;
        }
        stage = 2;
        status = Outcome.UNKNOWN;
        listener.setDescription(scanName);
        BufferedImage image = result != null && result.isSuccess() ? result.getImage() : null;
        return CompletableFuture.runAsync(() -> {
            try {
                addScan(scanName, image, imageFile, locator, listener);
                status = Outcome.SUCCESS;
            }
            catch (IOException | RuntimeException e) {
                Log.logger.error(Log.stackTrace(e));
                listener.setStatus(e.getMessage());
                status = Outcome.FAILED;
            }
            finally {
                stage = 0;
            }
        });
    }

    private void addScan(String scanName, BufferedImage image, File imageFile, Document3 locator, ErrorSink listener)
            throws IOException {
        Path stored = null;
        if (imageFile != null) {
            String extension = imageFile.getName().substring(AppPaths.stripExtension(imageFile.getName()).length());
            stored = folder.resolve(scanName + extension);
            listener.setStatus(stored.toString());
            if (moveSource) {
                Files.move(imageFile.toPath(), stored, StandardCopyOption.REPLACE_EXISTING);
            }
            else {
                Files.copy(imageFile.toPath(), stored, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        else if (image != null) {
            stored = folder.resolve(scanName + Pose.EXTENSION.value());
            listener.setStatus(stored.toString());
            if (!ImageSizer.write(image, stored.toFile(), ImageFormat.JPG)) {
                throw new IOException("Could not write " + stored);
            }
        }
        listener.setProgress(50f);
        Document3 record = new Document3(nextId(), scanName, stored);
        record.setStoredFile(stored);
        record.setSourcePath(imageFile == null ? null : imageFile.toPath());
        record.setColorMode(scanType);
        record.setDescription(description);
        record.setValue(LocatorKey.LOC_STATUS, stored != null ? ScanState.PUBLISHED : ScanState.UNCONVERTED, false);
        if (pose != null) {
            record.setTransform(new WorldTransform(pose.getTransform()));
        }
        if (locator != null) {
            record.setLinkedLocator(locator);
        }
        if (!outputPath.isEmpty()) {
            record.setProperty("outputPath", outputPath, true);
        }
        record.setProperty("autoUpdate", autoUpdate, true);
        record.setStorePath(folder.resolve(scanName + Document2.STORE_EXTENSION));
        space.add(record);
        if (!record.save()) {
            throw new IOException("Could not save the scan " + scanName);
        }
        scan = record;
        listener.setProgress(100f);
    }

    private long nextId() {
        long id = 0;
        for (Document3 record : getScans()) {
            id = Math.max(id, record.getId());
        }
        return id + 1;
    }
}
