package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A kind of node of the timeline project, with the named items nodes of the kind offer. */
public class NodeKind implements Element2 {

    private final String name;
    private final List<NamedItem> namedItems = new ArrayList<>();

    public NodeKind(String name, List<NamedItem> items) {
        this.name = name == null ? "" : name;
        if (items != null) {
            namedItems.addAll(items);
        }
    }

    public String getName() {
        return name;
    }

    /** The named items of the kind. */
    public List<NamedItem> getNamedItems() {
        return Collections.unmodifiableList(namedItems);
    }

    @Override
    public String getElementName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
