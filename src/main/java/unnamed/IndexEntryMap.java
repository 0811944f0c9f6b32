package unnamed;

import java.util.LinkedHashMap;

/** Named values written with an index's metadata, in the order they were put. */
public class IndexEntryMap extends LinkedHashMap<String, Object> {

    private static final long serialVersionUID = 1L;
}
