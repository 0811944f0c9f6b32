package unnamed;

import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

/** An object that can be written to JSON and read back from it. */
public interface JsonWritable {

    /**
     * Writes this object's fields into the builder.
     *
     * @return whether it was written
     */
    boolean writeJson(JsonObjectBuilder builder);

    /**
     * Reads this object's fields from the JSON object.
     *
     * @return whether it could be read
     */
    boolean readJson(JsonObject object);
}
