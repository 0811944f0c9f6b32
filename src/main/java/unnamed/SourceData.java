package unnamed;

import java.util.List;

/** A source of data to import: where it comes from, the names it declares and how many it says it has. */
public class SourceData {

    private final Object source;
    private final List<String> names;
    private final int count;

    public SourceData(Object source, List<String> names, int count) {
        this.source = source;
        this.names = names;
        this.count = count;
    }

    public Object getSource() {
        return source;
    }

    public List<String> getNames() {
        return names;
    }

    /** The number of names the source declares. */
    public int getCount() {
        return count;
    }
}
