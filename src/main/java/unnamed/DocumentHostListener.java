package unnamed;

import java.util.EventListener;

/** Is told when the document of a {@link DocumentHost} is loaded, closed or changed. */
public interface DocumentHostListener extends EventListener {

    void onDocumentLoaded(DocumentHostEvent event);

    void onDocumentClosed(DocumentHostEvent event);

    void onDocumentChanged(DocumentHostEvent event);
}
