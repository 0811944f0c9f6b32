package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * The preview of the user's own tool modes in a tool panel: a button per mode, made from its
 * description ({@link ButtonFactory}). While the preview is active, a frame marks it.
 */
public class PreviewPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private boolean active;
    private final Dimension buttonSize;

    /**
     * @param items      the descriptions of the buttons
     * @param buttonSize the size of a button
     */
    public PreviewPanel(List<ButtonFactory> items, Dimension buttonSize) {
        super(new RowLayout(0));
        this.buttonSize = buttonSize;
        populateItems(items);
        setActive(false);
    }

    /** Makes the buttons again, one per description. */
    public void populateItems(List<ButtonFactory> items) {
        removeAll();
        if (items != null) {
            for (ButtonFactory item : items) {
                AbstractButton button = item.createButton();
                button.setPreferredSize(buttonSize);
                add(button);
            }
        }
        revalidate();
        repaint();
    }

    /**
     * Gives the buttons the states of their descriptions (the n-th button that of the n-th
     * description): enabled, greyed or hidden.
     */
    public void updateEnabledState(List<ButtonFactory> items) {
        if (items == null) {
            return;
        }
        java.awt.Component[] buttons = getComponents();
        for (int i = 0; i < buttons.length && i < items.size(); i++) {
            ItemState state = items.get(i).getState();
            buttons[i].setEnabled(isEnabled() && state == ItemState.ENABLED);
            buttons[i].setVisible(state != ItemState.HIDDEN);
        }
    }

    /** Whether a mode of the preview is in use. */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
        setBorder(active ? BorderFactory.createLineBorder(Color.ORANGE, 2) : BorderFactory.createEmptyBorder(2, 2, 2, 2));
        repaint();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (java.awt.Component button : getComponents()) {
            button.setEnabled(enabled);
        }
    }
}
