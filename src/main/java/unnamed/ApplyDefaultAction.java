package unnamed;

import annotation.AnnotationManager;
import annotation.ApplyMode;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** An action that, when invoked, applies the defaults of an {@link AnnotationManager} to an {@link Annotation} with {@link ApplyMode#NONE} */
class ApplyDefaultAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final AnnotationManager manager;
    private final Annotation item;
    final AnnotationMenu owner;

    ApplyDefaultAction(AnnotationMenu owner, String text, AnnotationManager manager, Annotation item) {
        super(text);
        this.owner = owner;
        this.manager = manager;
        this.item = item;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.manager.applyDefaults(ApplyMode.NONE, this.item);
    }

}
