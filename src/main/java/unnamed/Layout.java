package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The layout of the records of a data stream: its name and the names of its fields, in order.
 * The layout of a stream of a capture file ({@link ProjectFile}) also knows the binary type of
 * each field, how many records the stream holds and where they start in the file's data.
 */
public class Layout {

    /** The name of the layout in use (a setting of the user's settings file, see {@link SettingsManager}); empty for the default. */
    public static String activeName = "";

    /** The binary type of a field of a capture file's stream. */
    public enum FieldType {
        INT8(1), UINT8(1), INT16(2), UINT16(2), INT32(4), UINT32(4), INT64(8), FLOAT32(4), FLOAT64(8);

        /** Bytes a value of this type takes. */
        public final int size;

        FieldType(int size) {
            this.size = size;
        }

        /** The type of that name (e.g. {@code float32}, in any case), or null if there is none. */
        public static FieldType forName(String name) {
            for (FieldType type : values()) {
                if (type.name().equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return null;
        }
    }

    /** Element of a stream's description that describes one field (attributes {@code name}, {@code type}). */
    static final String FIELD_TAG = "field";

    public final String name;
    public final List<String> names;

    /** The binary type of each field, in the order of {@link #names}; empty for a layout of names only. */
    public final List<FieldType> types;

    /** The number of records of the stream. */
    public long sampleCount;

    /** Where the stream's records start, in bytes from the start of the file's data. */
    public long offset;

    /** The capture file that holds the stream, or null. */
    final ProjectFile owner;

    public Layout(String name, List<String> names) {
        this.name = name;
        this.names = new ArrayList<>(names);
        this.types = Collections.emptyList();
        this.owner = null;
    }

    /**
     * The layout of a stream of a capture file, read from the element that describes it: its
     * attributes {@code name}, {@code count} (records) and {@code offset} (bytes into the file's
     * data), and one {@code field} child (attributes {@code name} and {@code type}) per field.
     *
     * @throws IOException if a field has no known type or the stream has no field
     */
    public Layout(ProjectFile owner, Element element) throws IOException {
        this(owner, element, element.getAttribute("name"));
    }

    /**
     * The layout of a capture file's stream described by {@code element}, under the given name.
     *
     * @throws IOException if a field has no known type or the stream has no field
     */
    protected Layout(ProjectFile owner, Element element, String name) throws IOException {
        this.owner = owner;
        this.name = name;
        List<String> fieldNames = new ArrayList<>();
        List<FieldType> fieldTypes = new ArrayList<>();
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element field && FIELD_TAG.equals(field.getNodeName())) {
                FieldType type = FieldType.forName(field.getAttribute("type"));
                if (type == null) {
                    throw new IOException("Stream " + name + ": field " + field.getAttribute("name")
                            + " has an unknown type: " + field.getAttribute("type"));
                }
                fieldNames.add(field.getAttribute("name"));
                fieldTypes.add(type);
            }
        }
        if (fieldNames.isEmpty()) {
            throw new IOException("Stream " + name + " has no fields");
        }
        this.names = fieldNames;
        this.types = fieldTypes;
        this.sampleCount = ProjectFile.parseLongOr(element.getAttribute("count"), name, false);
        this.offset = ProjectFile.parseLongOr(element.getAttribute("offset"), name, false);
    }

    /** The number of fields. */
    public int count() {
        return names.size();
    }

    /** Whether the records have a field of that name. */
    public boolean hasField(String field) {
        return names.contains(field);
    }

    /** The place of the named field in a record, or -1. */
    public int indexOf(String field) {
        return names.indexOf(field);
    }

    /** Bytes one record takes in the file. */
    public int recordSize() {
        int size = 0;
        for (FieldType type : types) {
            size += type.size;
        }
        return size;
    }
}
