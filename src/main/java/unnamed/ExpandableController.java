package unnamed;

import java.awt.event.ActionListener;

/**
 * The host of notification views ({@link ExpandableView}): it lays them out and reacts to their
 * buttons. The views were written against two versions of this interface, so each pair of
 * methods below means the same thing; a host implements one method of each pair.
 */
public interface ExpandableController {

    /** The listener for the main button of a view (expand or collapse it). */
    default ActionListener createListener(ExpandableView view) {
        return createActionListener(view);
    }

    /** Same as {@link #createListener(ExpandableView)}. */
    default ActionListener createActionListener(ExpandableView view) {
        return createListener(view);
    }

    /** A view changed its size or content: lay the views out again. */
    default void update() {
        relayout();
    }

    /** Same as {@link #update()}. */
    default void relayout() {
        update();
    }

    /**
     * A view changed its size or state: it is laid out again, and the views with it.
     *
     * @param view the view
     */
    default void refresh(ExpandableView view) {
        if (view instanceof java.awt.Component) {
            ((java.awt.Component) view).revalidate();
            ((java.awt.Component) view).repaint();
        }
        update();
    }

    /** The user asked for the action of a view. */
    default void handleAction(ExpandableView view) {
        viewChanged(view);
    }

    /** Same as {@link #handleAction(ExpandableView)}. */
    default void viewChanged(ExpandableView view) {
        handleAction(view);
    }
}
