/*
 * Menu action bound to one Annotation and one AnnotationManager; firing it forwards the annotation
 * to the manager's invoke method and ignores the event.
 */
package unnamed;

import annotation.AnnotationManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action that, when invoked, hands its {@link Annotation} to {@link AnnotationManager#invoke}
 *
 */
class InvokeItemAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    /**
     * Supplied by the caller and used unchanged for every firing.
     */
    private final AnnotationManager manager;
    private final Annotation item;
    /**
     * Kept for the owning menu; actionPerformed does not read it.
     */
    final AnnotationMenu owner;

    InvokeItemAction(AnnotationMenu owner, String text, AnnotationManager manager, Annotation item) {
        super(text);
        this.owner = owner;
        this.manager = manager;
        this.item = item;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.manager.invoke(this.item);
    }

}
