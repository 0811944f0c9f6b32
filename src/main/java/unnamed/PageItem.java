package unnamed;

import java.util.List;
import java.util.stream.Stream;

/**
 * A page of the script tab's navigator: a stored script entry, its entries (the entries under
 * it) and, for a content page, its content.
 */
public class PageItem {

    /** The value that holds a page's content. */
    public static final String CONTENT = "content";

    private final ExportPart part;
    private final List<ExportPart> entries;

    /**
     * @param part the page's stored entry
     * @param entries the stored entries under it
     */
    public PageItem(ExportPart part, List<ExportPart> entries) {
        this.part = part;
        this.entries = entries;
    }

    /** The page as the right kind: a content page when its entry has content. */
    public static PageItem of(ExportPart part, List<ExportPart> all) {
        List<ExportPart> under = all.stream().filter(p -> part.getId().equals(p.getParentId())).toList();
        return part.getValue(CONTENT) != null ? new ContentNode(part, under) : new PageItem(part, under);
    }

    public ExportPart getPart() {
        return part;
    }

    public String getName() {
        return part.getName();
    }

    /** The entries under the page. */
    public Stream<ExportPart> getEntries() {
        return entries.stream();
    }

    /** Whether the page has content to open. */
    public boolean isContent() {
        return part.getValue(CONTENT) != null;
    }

    @Override
    public String toString() {
        return getName();
    }
}
