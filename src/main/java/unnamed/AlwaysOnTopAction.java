package unnamed;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * Keeps a window above the others, or stops doing so: each press toggles the window's
 * always-on-top state; a toggle button that sends the action shows the state.
 */
public class AlwaysOnTopAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final transient Supplier<? extends Window> window;

    /** @param window the window to keep on top */
    public AlwaysOnTopAction(Window window, String label) {
        this(() -> window, label);
    }

    /**
     * @param window the window to keep on top
     * @param parent the window that holds the button (the same window, or its owner)
     */
    public AlwaysOnTopAction(Window window, String label, Window parent) {
        this(() -> window, label);
    }

    /** @param window gives the window to keep on top when the action runs */
    public AlwaysOnTopAction(Supplier<? extends Window> window, String label) {
        super(label);
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Window target = window.get();
        if (target == null) {
            return;
        }
        boolean onTop = !target.isAlwaysOnTop();
        target.setAlwaysOnTop(onTop);
        if (e.getSource() instanceof AbstractButton button) {
            button.setSelected(onTop);
        }
    }
}
