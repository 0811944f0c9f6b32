package unnamed;

import java.awt.Window;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * The tool tab of the display settings dialog: the rendering tools of the point views (colour
 * mode, red range, sensitivity, point size, brightness, zoom) stacked along one axis.
 * {@link #refresh()} brings them up to date with the settings.
 */
public class RenderToolsPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final Window owner;
    private final transient Runnable refresher;

    /**
     * @param owner     the dialog of the tab
     * @param axis      the axis the tools are stacked along ({@link BoxLayout#X_AXIS} or {@link BoxLayout#Y_AXIS})
     * @param refresher brings the tools up to date with the settings
     */
    public RenderToolsPanel(Window owner, int axis, Runnable refresher) {
        this.owner = owner;
        this.refresher = refresher;
        setLayout(new BoxLayout(this, axis));
        setBorder(new EmptyBorder(5, 5, 5, 5));
    }

    /** Brings the tools up to date with the settings (nothing while the dialog is closed). */
    public void refresh() {
        if (owner != null && !owner.isDisplayable()) {
            return;
        }
        refresher.run();
        revalidate();
        repaint();
    }
}
