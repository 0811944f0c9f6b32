/*
 * Holds a title, a date and a list of ReportEntry objects, and converts them to and from JSON
 * through JsonWritable. writeJson builds a JSON array from the entries whose own writeJson returns
 * true, then adds the title, the date formatted with this report's SimpleDateFormat and that array
 * under keys from the decoded table. readJson reads the title, parses the date with the same
 * formatter, and appends one ReportEntry per element of a JSON array. Both methods return true on
 * every path that does not throw.
 */
package unnamed;

import annotations.NonNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

/**
 * POJO containing a title, a date and a list of entries.
 */
public class Report implements JsonWritable {

    private String title;
    private Date date;
    /**
     * Final and never replaced: setItems copies into it and getItems returns this live list.
     */
    private final List<ReportEntry> items;


    public Report() {
        this.items = new ArrayList<>();
    }

    public Report(@NonNull final String title, final Date date, final List<ReportEntry> items) {
        // Calling this() first creates the list that setItems then fills.
        this();
        this.title = title;
        this.date = date;
        this.setItems(items);
    }

    public String getTitle() {
        return this.title;
    }

    public Date getDate() {
        return this.date;
    }

    public void setTitle(@NonNull final String title) {
        this.title = title;
    }

    public void setDate(final Date date) {
        this.date = date;
    }

    public List<ReportEntry> getItems() {
        return this.items;
    }

    /**
     * Clearing comes first, so passing the list returned by getItems empties it and adds nothing
     * back; when CollectionUtil.isEmpty reports the argument empty, the list just stays cleared.
     */
    public void setItems(final List<ReportEntry> newItems) {
        this.items.clear();
        if (!CollectionUtil.isEmpty(newItems)) {
            this.items.addAll(newItems);
        }
    }

    @Override
    public String toString() {
        // Returns only the title, which is null until one is set.
        return this.title;
    }

    //  JsonWritable implementation

    @Override
    public boolean writeJson(JsonObjectBuilder builder) {
        // Entries whose writeJson returns false are left out of the array without any message.
        final JsonArrayBuilder itemsBuilder = Json.createArrayBuilder();
        for (ReportEntry entry : this.getItems()) {
            JsonObjectBuilder entryBuilder = Json.createObjectBuilder();
            if (entry.writeJson(entryBuilder)) {
                itemsBuilder.add(entryBuilder);
            }
        }

        builder.add(keys[4], this.getTitle())
                .add(keys[2], this.dateFormat.format(this.getDate()))
                .add(keys[1], itemsBuilder.build());

        return true;
    }

    @Override
    public boolean readJson(JsonObject jsonObject) {
        // Existing items are kept and new ones appended; on a ParseException the error is logged
        // and the date keeps its previous value.
        this.title = jsonObject.getString(keys[6]);
        try {
            this.date = this.dateFormat.parse(jsonObject.getString(keys[0]));
        } catch (ParseException e) {
            Log.logger.error(e.getMessage());
        }

        for (JsonObject entryObject : jsonObject.getJsonArray(keys[3]).getValuesAs(JsonObject.class)) {
            // Each element goes through the ReportEntry JSON constructor, which does not report
            // whether its readJson succeeded.
            final ReportEntry content = new ReportEntry(entryObject);
            this.items.add(content);
        }

        return true;
    }

    /**
     * Instance field initializers run before the constructor body, so every Report has its own
     * formatter built from the decoded pattern keys[5].
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(keys[5]);

    private static final String[] keys;

    // Decodes the string table used for JSON keys and the date pattern.
    static {
        // Same XOR scheme as the other string tables: seven cycling masks combined with seed 103
        // on the first pass and 38 on the second, filling seven slots.
        String[] decoded = new String[7];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        int segmentLength = 8;
        int position = -1;
        int seed = 103;
        boolean lastBlob = false;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 6;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 94;
                        break;
                    case 3:
                        mask = 24;
                        break;
                    case 4:
                        mask = 73;
                        break;
                    case 5:
                        mask = 102;
                        break;
                    default:
                        mask = 58;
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
            segmentLength = 19;
            position = -1;
            seed = 38;
            lastBlob = true;
        }
        keys = decoded;
    }
}
