package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * A border with a component for its title (a label, which may be disabled with its panel): the
 * inner border is drawn around the panel and the component over its top edge, on the left.
 */
public class LabeledBorder implements Border {

    private static final int OFFSET = 5;

    private final JComponent title;
    private final Container owner;
    private final Border border;
    private final CellRendererPane painter = new CellRendererPane();

    /**
     * @param title  the component drawn as the title
     * @param owner  the panel the border is set on
     * @param border the border drawn around the panel
     */
    public LabeledBorder(JComponent title, Container owner, Border border) {
        this.title = title;
        this.owner = owner;
        this.border = border;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Dimension size = title.getPreferredSize();
        Insets inner = border.getBorderInsets(c);
        int shift = Math.max(0, (size.height - inner.top) / 2);
        border.paintBorder(c, g, x, y + shift, width, height - shift);
        Rectangle area = new Rectangle(x + OFFSET, y, Math.min(size.width, Math.max(0, width - 2 * OFFSET)),
                size.height);
        painter.paintComponent(g, title, c instanceof Container ? (Container) c : owner, area);
    }

    @Override
    public Insets getBorderInsets(Component c) {
        Dimension size = title.getPreferredSize();
        Insets inner = border.getBorderInsets(c);
        return new Insets(Math.max(inner.top, size.height), inner.left, inner.bottom, inner.right);
    }

    @Override
    public boolean isBorderOpaque() {
        return false;
    }
}
