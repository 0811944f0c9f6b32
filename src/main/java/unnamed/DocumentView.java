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

    /** The canvas the view draws the scene on. */
    SceneCanvas getCanvas();

    /** Runs the commands of the view (the handlers are registered by the parts that carry them out). */
    CommandManager getCommandManager();

    /** The panel of buttons that the view shows with its 3D view of a node, or null if it has none. */
    default ControlPanel getControlPanel() {
        return null;
    }

    /** The name of the node selected in the view, or the view's name when none is. */
    default String getNodeName() {
        SceneCanvas canvas = getCanvas();
        CanvasSelection selection = canvas == null ? null : canvas.getSelection();
        return selection != null && selection.getNode() != null ? selection.getNode().toString() : getName();
    }

    /** Sets what the mouse does on the view's canvas. */
    default void setCanvasMode(CanvasMode mode) {
        SceneCanvas canvas = getCanvas();
        if (canvas != null) {
            canvas.setMode(mode);
        }
    }

    /** Asks for the view to be laid out at the given size, in pixels. */
    default void resize(int width, int height) {
        Component component = getComponent();
        if (component != null) {
            component.setPreferredSize(new java.awt.Dimension(width, height));
            component.revalidate();
        }
    }

    /** Marks the view as changed, so that it is drawn again (false: as up to date). */
    default void setDirty(boolean dirty) {
        setUpToDate(!dirty);
    }

    /**
     * Marks the view as up to date, or (false) as out of date: it is then drawn again with the
     * current settings.
     */
    default void setUpToDate(boolean upToDate) {
        Component component = getComponent();
        if (!upToDate && component != null) {
            component.repaint();
        }
    }

    /**
     * The site display mode written as its name (as the view's settings keep it), or
     * {@link SiteDisplayMode#DEFAULT} if the text names none.
     */
    static SiteDisplayMode parseDisplayMode(String text) {
        if (text != null) {
            for (SiteDisplayMode mode : SiteDisplayMode.values()) {
                if (mode.name().equalsIgnoreCase(text.trim())) {
                    return mode;
                }
            }
        }
        return SiteDisplayMode.DEFAULT;
    }
}
