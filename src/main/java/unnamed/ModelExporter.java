/*
 * Writes the metadata of a point-cloud index as one key=value line per setting, in UTF-8. The
 * cube's center and half size come first, then the node size and the memory policy's fields, an
 * optional angle range, the creation value, and last any extra entries. The stream is closed when
 * done, and a write failure surfaces as an IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

import geometry.Point3d;

/** Writes the metadata of a point-cloud index: its octree cube, its settings and named values. */
public final class ModelExporter {

    private ModelExporter() {
    }

    /**
     * Writes the metadata to {@code out} and closes it.
     *
     * @param cube     the octree's cube
     * @param nodeSize edge of a leaf, in minimum spacings
     * @param entries  further named values
     */
    public static void export(Geometry cube, OutputStream out, int nodeSize, ExportFormat format,
            MemoryPolicy policy, IndexEntryMap entries) throws IOException {
        // Closing the writer also closes out, so callers can't write to the stream afterwards.
        try (PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8))) {
            Point3d center = cube.center();
            // Locale.ROOT keeps a dot as decimal mark; a center at (1.5, 2, 0) gives 1.500000
            // 2.000000 0.000000.
            write(writer, format, "center", String.format(Locale.ROOT, "%f %f %f", center.x, center.y, center.z));
            write(writer, format, "halfSize", String.format(Locale.ROOT, "%f", cube.halfSize()));
            write(writer, format, "nodeSize", nodeSize);
            write(writer, format, "minSpacing", policy.minSpacing);
            write(writer, format, "minDepth", policy.minDepth);
            write(writer, format, "maxDepth", policy.maxDepth);
            write(writer, format, "nodeCapacity", policy.nodeCapacity);
            write(writer, format, "pointFormat", policy.pointFormat.name());
            write(writer, format, "bytesPerPoint", policy.pointFormat.bytesPerPoint());
            write(writer, format, "title", policy.title);
            write(writer, format, "mode", policy.mode);
            write(writer, format, "preset", policy.preset);
            // A disabled filter is written as none, whatever the filter field holds.
            write(writer, format, "filter", policy.filterEnabled ? policy.filter : "none");
            write(writer, format, "merge", policy.mergeEnabled);
            write(writer, format, "stride", policy.stride);
            write(writer, format, "baseline", policy.baseline);
            if (policy.angleRange != null) {
                write(writer, format, "angleRange", policy.angleRange.x + " " + policy.angleRange.y);
            }
            write(writer, format, "created", policy.createdAt);
            // Extra entries come after the fixed keys, in the map's iteration order.
            if (entries != null) {
                for (Map.Entry<String, Object> entry : entries.entrySet()) {
                    write(writer, format, entry.getKey(), entry.getValue());
                }
            }
            // PrintWriter swallows IOExceptions; checkError flushes and reports whether any write
            // failed, turned here into one IOException.
            if (writer.checkError()) {
                throw new IOException("cannot write the index metadata");
            }
        }
    }

    private static void write(PrintWriter writer, ExportFormat format, String key, Object value) {
        // Every format falls to the key=value branch; a null value prints as null.
        switch (format) {
            case FLAT:
            default:
                writer.println(key + "=" + value);
                break;
        }
    }
}
