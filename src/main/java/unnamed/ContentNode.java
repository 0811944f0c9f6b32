package unnamed;

import java.util.List;

/** A navigator page with content: a script text, which opening the page shows. */
public class ContentNode extends PageItem {

    public ContentNode(ExportPart part, List<ExportPart> entries) {
        super(part, entries);
    }

    /** The page's content. */
    public String getContent() {
        String content = getPart().getValue(CONTENT);
        return content == null ? "" : content;
    }
}
