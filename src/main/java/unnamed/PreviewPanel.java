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

    /**
     * @param items      the descriptions of the buttons
     * @param buttonSize the size of a button
     */
    public PreviewPanel(List<ButtonFactory> items, Dimension buttonSize) {
        super(new RowLayout(0));
        for (ButtonFactory item : items) {
            AbstractButton button = item.createButton();
            button.setPreferredSize(buttonSize);
            add(button);
        }
        setActive(false);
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
