package unnamed;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import javax.swing.SwingUtilities;

/**
 * Holds the scene document a scene dialog shows: the project's document that lives at a path
 * (a new, empty one when the project has none there). Its listeners are told when a document
 * is loaded, closed or changed; they are told on the event thread, after the call that did it
 * has returned, so that a window can ask for a document while it is still being built.
 */
public class DocumentHost {

    private final List<DocumentHostListener> listeners = new CopyOnWriteArrayList<>();
    private SceneDocument document;

    public void addListener(DocumentHostListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DocumentHostListener listener) {
        listeners.remove(listener);
    }

    /** The document shown, or null. */
    public synchronized SceneDocument getDocument() {
        return document;
    }

    /**
     * Shows the document that lives at a path: the one the project has open there, else a new
     * one. The document shown before is closed first; nothing happens when it lives there already.
     *
     * @param path the file or folder of the document; null closes the document shown
     */
    public void load(Path path) {
        SceneDocument loaded;
        synchronized (this) {
            if (document != null && path != null && path.equals(document.getSceneData().getLocation())) {
                return;
            }
            close();
            if (path == null) {
                return;
            }
            document = new SceneDocument(findDocument(path));
            loaded = document;
        }
        fire(loaded, DocumentHostListener::onDocumentLoaded);
    }

    /** Closes the document shown, if any. */
    public void close() {
        SceneDocument closed;
        synchronized (this) {
            closed = document;
            document = null;
        }
        if (closed != null) {
            fire(closed, DocumentHostListener::onDocumentClosed);
        }
    }

    /** Tells the listeners that the document shown has changed. */
    public void fireChanged() {
        SceneDocument changed = getDocument();
        if (changed != null) {
            fire(changed, DocumentHostListener::onDocumentChanged);
        }
    }

    private void fire(SceneDocument about, BiConsumer<DocumentHostListener, DocumentHostEvent> call) {
        DocumentHostEvent event = new DocumentHostEvent(this, about);
        SwingUtilities.invokeLater(() -> {
            for (DocumentHostListener listener : listeners) {
                call.accept(listener, event);
            }
        });
    }

    /** The document the project has open at the path, else a new one there. */
    private static Document3 findDocument(Path path) {
        App2 app = App2.getInstance();
        if (app != null) {
            for (FileOptions item : app.getOpenItems()) {
                if (item instanceof Document3 open && path.equals(open.getLocation())) {
                    return open;
                }
            }
        }
        Path name = path.getFileName();
        return new Document3(0L, name == null ? path.toString() : name.toString(), path);
    }
}
