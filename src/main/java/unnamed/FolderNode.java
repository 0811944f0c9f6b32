package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.Predicate;

import geometry.Point3d;
import geometry.TranslationVector;
import geometry.Vector3;

/**
 * A folder of the timeline project: a route of measurement stops ({@link Measurement}), which
 * the route editor fills and the viewer lists. Folders can sit in other folders.
 */
public class FolderNode {

    private static int created;

    private final String id;
    private String name;
    private FolderNode parent;
    private final List<Measurement> measurements = new ArrayList<>();

    public FolderNode(String name) {
        this(null, name);
    }

    /**
     * @param id the id of the folder, or null for a new one
     * @param name the name of the folder
     */
    protected FolderNode(String id, String name) {
        synchronized (FolderNode.class) {
            this.id = id != null ? id : "folder-" + System.currentTimeMillis() + "-" + (++created);
        }
        this.name = name == null ? "" : name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    /** The folder this one sits in, or null for a top-level folder. */
    public FolderNode getParent() {
        return parent;
    }

    public void setParent(FolderNode parent) {
        this.parent = parent;
    }

    /** The stops of the route, in order. */
    public List<Measurement> getMeasurements() {
        return measurements;
    }

    /**
     * Adds a stop at the end of the route.
     *
     * @param row the number of the stop (from 1)
     * @param translation the translation to apply at the stop
     * @param azimuth the azimuth of the shot, in radians
     * @param type the direction of the shot's type
     * @param position where the instrument stands
     * @param time how long to wait, in milliseconds
     * @param statement the statement to record
     */
    public void addMeasurement(int row, Vector3 translation, float azimuth, TranslationVector type, Point3d position,
            long time, String statement) {
        Measurement measurement = new Measurement(row, translation, azimuth, type, position, time, statement);
        measurement.setSetup(name);
        measurements.add(measurement);
    }

    /** Brings the stops up to date with the folder (their setup is the folder's name). */
    public void refresh() {
        for (Measurement measurement : measurements) {
            measurement.setSetup(name);
        }
    }

    /** The folder as stored entries: the folder itself (kind "folder") and one entry per stop. */
    public List<ExportPart> toParts() {
        List<ExportPart> parts = new ArrayList<>();
        ExportPart folder = new ExportPart("folder", id, name);
        if (parent != null) {
            folder.setParentId(parent.getId());
        }
        parts.add(folder);
        for (Measurement measurement : measurements) {
            parts.add(measurement.toPart(id));
        }
        return parts;
    }

    /**
     * Writes the folder into an archive, as one entry of stored entries.
     *
     * @param sink the archive
     * @param entryName the name of the entry
     * @param comment the archive's comment, or null
     * @param filter the stops to write, or null for all
     * @param keepOpen whether the archive stays open for more entries (false: it is completed)
     * @param progress told the number of stops written, or null
     */
    public void export(ExportSink2 sink, String entryName, String comment, Predicate<Measurement> filter,
            boolean keepOpen, IntConsumer progress) throws IOException {
        List<ExportPart> parts = new ArrayList<>();
        ExportPart folder = new ExportPart("folder", id, name);
        if (parent != null) {
            folder.setParentId(parent.getId());
        }
        parts.add(folder);
        int written = 0;
        for (Measurement measurement : measurements) {
            if (filter == null || filter.test(measurement)) {
                parts.add(measurement.toPart(id));
                written++;
            }
        }
        if (comment != null) {
            sink.setComment(comment);
        }
        sink.putParts(entryName, parts);
        if (!keepOpen) {
            sink.finish();
        }
        if (progress != null) {
            progress.accept(written);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
