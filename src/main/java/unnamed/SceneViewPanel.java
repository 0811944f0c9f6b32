package unnamed;

import java.awt.Window;

/**
 * The view panel of a scene dialog: a {@link DocumentViewPanel} that draws its view again
 * whenever the display values of its rendering context ({@link AppContext3}) are applied.
 */
public class SceneViewPanel extends DocumentViewPanel {

    private static final long serialVersionUID = 1L;

    /**
     * @param owner      the window the panel is shown in
     * @param context    the rendering context the view follows
     * @param renderMode when the view draws itself again
     * @param autoFit    whether the view is fitted to the documents whenever they change
     * @param kernelSet  the working set whose documents the panel shows, or null for none yet
     */
    public SceneViewPanel(Window owner, AppContext3 context, RenderMode renderMode, boolean autoFit, KernelSet kernelSet) {
        super(owner, AppEnvironment.getInstance(), renderMode, autoFit, kernelSet);
        context.addListener((Runnable) () -> getView().refreshView());
    }
}
