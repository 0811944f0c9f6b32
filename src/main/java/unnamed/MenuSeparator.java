package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JMenuItem;
import javax.swing.UIManager;

/** A line between the groups of entries of a context menu; choosing it does nothing. */
public class MenuSeparator extends MenuEntry {

    public MenuSeparator() {
        super(null, null);
        setEnabled(false);
    }

    @Override
    public void perform() {
        // a separator does nothing
    }

    /** A menu item drawn as a line across the menu, that can not be chosen. */
    @Override
    public JMenuItem createMenuItem() {
        final JMenuItem line = new JMenuItem() {
            private static final long serialVersionUID = 1L;

            @Override
            public Dimension getPreferredSize() {
                return new Dimension(0, 7);
            }

            @Override
            protected void paintComponent(Graphics g) {
                g.setColor(UIManager.getColor("Separator.foreground") != null
                        ? UIManager.getColor("Separator.foreground") : getForeground());
                g.drawLine(2, getHeight() / 2, getWidth() - 3, getHeight() / 2);
            }
        };
        line.setEnabled(false);
        line.setFocusable(false);
        return line;
    }
}
