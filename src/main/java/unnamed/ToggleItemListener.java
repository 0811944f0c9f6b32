package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JSplitPane;
import javax.swing.JToggleButton;

/**
 * Follows the sidebar toggle of a {@link SplitPaneButtons}: when it is switched on, the side of
 * the main window's split pane that holds the controller's panel is shown, else hidden (see
 * {@link AppController2#setSidebarVisible}); the toggle's text and tool tip follow.
 */
public class ToggleItemListener implements ItemListener {

    private final SplitPaneButtons owner;
    private final JSplitPane splitPane;
    private final JToggleButton toggle;
    private final Messages label;
    private final Messages tooltip;

    /**
     * @param owner the toolbar of the toggle
     * @param splitPane the split pane of the main window, or null when the window has none
     * @param name the name of the action (the toggle's action command)
     * @param toggle the sidebar toggle
     * @param label the toggle's text (empty but on touch screens)
     * @param tooltip the toggle's tool tip
     */
    public ToggleItemListener(SplitPaneButtons owner, JSplitPane splitPane, String name, JToggleButton toggle,
            Messages label, Messages tooltip) {
        this.owner = owner;
        this.splitPane = splitPane;
        this.toggle = toggle;
        this.label = label;
        this.tooltip = tooltip;
        toggle.setActionCommand(name);
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        final boolean open = event.getStateChange() == ItemEvent.SELECTED;
        if (owner.controller != null) {
            owner.controller.setSidebarVisible(open);
        }
        if (splitPane != null) {
            splitPane.revalidate();
        }
        toggle.setText(label == null ? null : label.toString());
        toggle.setToolTipText(tooltip == null ? null : tooltip.toString());
    }
}
