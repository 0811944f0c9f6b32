package unnamed;

import java.awt.Window;

/**
 * A document shown in a window of the program: the rendering context the view draws with,
 * the holder of the document's session and the window it is shown in.
 */
public class DocumentView2 {

    private final AppContext3 context;
    private final ContextHolder contextHolder = new ContextHolder();
    private Window mainWindow;
    private boolean modeEnabled = true;
    private boolean modeVisible = true;
    private final ModeController modeController = new ModeController();

    public DocumentView2(AppContext3 context) {
        this.context = context;
    }

    /** The rendering context of the view. */
    public AppContext3 getAppContext() {
        return context;
    }

    /** The rendering context of the view (another name of {@link #getAppContext()}). */
    public AppContext3 getContext() {
        return context;
    }

    /** The tool mode of the view. */
    public ModeController getModeController() {
        return modeController;
    }

    /** The holder of the document's session. */
    public ContextHolder getContextHolder() {
        return contextHolder;
    }

    /** The window the document is shown in: its own, else the application's main frame. */
    public Window getMainWindow() {
        if (mainWindow != null) {
            return mainWindow;
        }
        App2 app = App2.getInstance();
        return app == null ? null : app.getFrame();
    }

    public void setModeEnabled(boolean enabled) {
        this.modeEnabled = enabled;
    }

    public void setModeVisible(boolean visible) {
        this.modeVisible = visible;
        context.updateDisplay(visible ? 1 : 0, true);
    }

    /** Whether the view shows its preview: the controller's choice (see {@link AppController2#togglePreview()}). */
    public boolean isPreviewActive() {
        final AppController2 controller = AppController2.getInstance();
        return controller != null && controller.isPreviewActive();
    }
}
