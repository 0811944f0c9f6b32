package unnamed;

import annotation.AnnotationManager;

import javax.swing.JPopupMenu;

/**
 * The menu of an annotation of the scene: show or hide it, go to what it is attached to, give it
 * the default style (through the {@link AnnotationManager}).
 */
class AnnotationMenu extends JPopupMenu {

    private static final long serialVersionUID = 1L;

    AnnotationMenu(AnnotationManager manager, Annotation annotation) {
        super(annotation.getText());
        add(new SelectItemAction(this, Messages.get("Show or hide"), manager, annotation));
        add(new InvokeItemAction(this, Messages.get("Go to"), manager, annotation));
        add(new ApplyDefaultAction(this, Messages.get("Default style"), manager, annotation));
    }
}
