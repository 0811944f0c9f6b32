package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One stored entry of a timeline session: a context, controller, document, object, node,
 * script, screen, layer or project entry. Every entry has a kind (which of the main window's
 * tabs shows it), an id, an optional parent id (entries form trees), a name, a time span and
 * named values (the cells of its row). A session's state file is a header line followed by its
 * entries, each written with {@link #write(DataOutputStream)}.
 */
public class ExportPart {

    private final String kind;
    private final String id;
    private String parentId;
    private String name;
    private long start;
    private long end;
    private final Map<String, String> values = new LinkedHashMap<>();

    /**
     * @param kind the kind of entry (the key of the model that shows it)
     * @param id the id, unique among the session's entries
     * @param name the name shown in the tree
     */
    public ExportPart(String kind, String id, String name) {
        this.kind = kind;
        this.id = id;
        this.name = name;
    }

    public String getKind() {
        return kind;
    }

    public String getId() {
        return id;
    }

    /** The id of the entry this one sits under, or null for a top-level entry. */
    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The start of the entry's time span, in milliseconds since the epoch (0: none). */
    public long getStart() {
        return start;
    }

    /** The end of the entry's time span, in milliseconds since the epoch (0: none). */
    public long getEnd() {
        return end;
    }

    public void setSpan(long start, long end) {
        this.start = start;
        this.end = Math.max(start, end);
    }

    /** Whether the entry has a time span, i.e. is shown on the timeline. */
    public boolean hasSpan() {
        return end > start;
    }

    /** The value stored under the key, or null. */
    public String getValue(String key) {
        return values.get(key);
    }

    public void setValue(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    /** All named values, in the order they were set. */
    public Map<String, String> getValues() {
        return Collections.unmodifiableMap(values);
    }

    /** Writes the entry to a state file. */
    public void write(DataOutputStream out) throws IOException {
        out.writeUTF(kind);
        out.writeUTF(id);
        out.writeBoolean(parentId != null);
        if (parentId != null) {
            out.writeUTF(parentId);
        }
        out.writeUTF(name == null ? "" : name);
        out.writeLong(start);
        out.writeLong(end);
        out.writeInt(values.size());
        for (Map.Entry<String, String> value : values.entrySet()) {
            out.writeUTF(value.getKey());
            out.writeUTF(value.getValue());
        }
    }

    /** Reads an entry that {@link #write(DataOutputStream)} wrote. */
    public static ExportPart read(DataInputStream in) throws IOException {
        String kind = in.readUTF();
        String id = in.readUTF();
        String parentId = in.readBoolean() ? in.readUTF() : null;
        ExportPart part = new ExportPart(kind, id, in.readUTF());
        part.parentId = parentId;
        long start = in.readLong();
        part.setSpan(start, in.readLong());
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            part.values.put(in.readUTF(), in.readUTF());
        }
        return part;
    }

    @Override
    public String toString() {
        return name;
    }
}
