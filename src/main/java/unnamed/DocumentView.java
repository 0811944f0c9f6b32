package unnamed;

import java.awt.Component;

/**
 * An open view of a document (e.g. a 3D view): its name as the user sees it and the component
 * that shows it. Open views are listed by {@link AppContext3#getDocumentViews()}.
 */
public interface DocumentView {

    /** The view's name, unique among the open views. */
    String getName();

    /** The component that draws the view. */
    Component getComponent();
}
