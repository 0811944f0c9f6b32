package unnamed;

import java.util.List;

/** The documents of the project that are open in the program's views. */
public class OpenDocuments {

    private final App2 app;

    public OpenDocuments(App2 app) {
        this.app = app;
    }

    /**
     * The document the user works on: the selected open document (the last one if several are),
     * else the last one opened; null when none is open.
     */
    public Document3 getActiveDocument() {
        if (app == null) {
            return null;
        }
        List<FileOptions> items = app.getOpenItems();
        Document3 last = null;
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i) instanceof Document3 document) {
                if (document.isSelected()) {
                    return document;
                }
                if (last == null) {
                    last = document;
                }
            }
        }
        return last;
    }
}
