package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A named group of element records (each a node of {@code name = value} options), as an import fills it. */
public class ElementGroup {

    private final String name;
    private final List<ActionLogger> elements = new ArrayList<>();

    public ElementGroup(String name) {
        this.name = name == null ? "" : name;
    }

    public String getName() {
        return name;
    }

    public synchronized void add(ActionLogger element) {
        if (element != null) {
            elements.add(element);
        }
    }

    /** The records, in the order they were added (a copy). */
    public synchronized List<ActionLogger> getElements() {
        return new ArrayList<>(elements);
    }

    public synchronized int size() {
        return elements.size();
    }

    public synchronized void clear() {
        elements.clear();
    }
}
