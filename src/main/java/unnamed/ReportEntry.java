/*
 * Pairs a Payload with a label and a Kind, and converts them to and from JSON through
 * JsonWritable. readJson sets the kind, then picks the payload form from a type field: a
 * TextPayload built from this entry and the data, or a SourceType constant named by the data.
 * writeJson writes a type tag chosen by whether the payload is an ImagePayload, the payload's
 * toString, the label and the kind's name. Any exception while writing is caught and reported
 * through a false return.
 */
package unnamed;

import annotations.NonNull;

import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

/**
 * A single report entry holding a payload, a label and a kind.
 */
public class ReportEntry implements JsonWritable {

    private Payload payload;

    /**
     * Defaults keep label and kind non-null for entries built without them; payload alone starts
     * as null.
     */
    private String label = "";
    private Kind kind = Kind.NONE;


    /**
     * readJson's false return is discarded here, so an unknown type leaves payload null, and an
     * unknown kind name makes Kind.valueOf throw IllegalArgumentException out of this constructor.
     */
    public ReportEntry(final JsonObject jsonObject) {
        this.readJson(jsonObject);
    }

    public ReportEntry() { }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setKind(Kind kind) {
        this.kind = kind;
    }

    /**
     * Label and kind keep their defaults, "" and Kind.NONE.
     */
    public ReportEntry(@NonNull final Payload payload) {
        this.payload = payload;
    }

    public ReportEntry(final Kind kind, @NonNull final Payload payload, final String label) {
        this.payload = payload;
        this.label = label;
        this.kind = kind;
    }

    public Payload getPayload() {
        return this.payload;
    }

    public String getLabel() {
        return this.label;
    }

    public Kind getKind() {
        return this.kind;
    }

    @Override
    public String toString() {
        // A null payload is printed as "null".
        return this.payload + " " + this.kind + " " + this.label;
    }

    @Override
    public boolean readJson(JsonObject jsObj) {
        // Kind is set before the type is checked, so it stays set even when readJson returns
        // false.
        this.kind = Kind.valueOf(jsObj.getString(keys[9]));
        final String data = jsObj.getString(keys[2]);
        final String type = jsObj.getString(keys[8]);
        if (type.equals(keys[7])) {
            this.payload = new TextPayload(this, data);
            this.label = jsObj.getString(keys[4]);
        } else if (type.equals(keys[0])) {
            // Payload becomes the SourceType constant whose name equals the data string.
            this.payload = SourceType.valueOf(data);
            this.label = jsObj.getString(keys[4]);
        } else {
            // Unknown type: label keeps its old value and false is returned.
            Log.logger.error(keys[6]);
            return false;
        }

        return true;
    }

    @Override
    public boolean writeJson(JsonObjectBuilder jsonBuilder) {
        // With a null payload, instanceof is false so the type tag is added, then toString throws
        // NullPointerException; the catch logs and returns false, leaving that tag already in the
        // builder.
        try {
            // Only ImagePayload gets keys[10]; every other payload, null included, gets keys[11].
            jsonBuilder.add(keys[5], this.getPayload() instanceof ImagePayload ? keys[10] : keys[11])
                    .add(keys[13], this.getPayload().toString())
                    .add(keys[12], this.getLabel())
                    .add(keys[1], this.getKind().name());

            return true;
        } catch (Exception ex) {
            Log.logger.error(keys[3]);
        }

        return false;
    }

    private static final String[] keys;

    // Decodes the string table used for JSON keys and messages.
    static {
        // Fourteen slots, decoded with seed 24 and segment length 12 first, then seed 112 and
        // length 11.
        String[] decoded = new String[14];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        int segmentLength = 12;
        int position = -1;
        int seed = 24;
        boolean lastBlob = false;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 108;
                        break;
                    case 1:
                        mask = 2;
                        break;
                    case 2:
                        mask = 8;
                        break;
                    case 3:
                        mask = 82;
                        break;
                    case 4:
                        mask = 26;
                        break;
                    case 5:
                        mask = 17;
                        break;
                    default:
                        mask = 19;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < blobLength) {
                segmentLength = blob.charAt(position);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            segmentLength = 11;
            position = -1;
            seed = 112;
            lastBlob = true;
        }
        keys = decoded;
    }
}
