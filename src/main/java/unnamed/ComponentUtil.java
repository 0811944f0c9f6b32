package unnamed;

import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

/** Helpers for the editors' components. */
public final class ComponentUtil {

    private ComponentUtil() {
    }

    /** Has the listener told of every change of the field's text (see {@link BorderUtil#addChangeListener}). */
    public static void addChangeListener(JTextComponent field, ChangeListener listener) {
        BorderUtil.addChangeListener(field, listener);
    }

    /**
     * A border that invites a drop: a frame in the colour, with the text (which may be HTML) in
     * its top left corner.
     */
    public static javax.swing.border.Border createDropBorder(java.awt.Color color, String text) {
        return new DropBorder(color, text);
    }

    /** The border of {@link #createDropBorder}. */
    private static final class DropBorder implements javax.swing.border.Border {

        private static final int THICKNESS = 2;

        private final java.awt.Color color;
        private final javax.swing.JLabel label;

        DropBorder(java.awt.Color color, String text) {
            this.color = color;
            this.label = new javax.swing.JLabel(text == null ? "" : text);
            this.label.setForeground(color);
        }

        @Override
        public void paintBorder(java.awt.Component c, java.awt.Graphics g, int x, int y, int width, int height) {
            java.awt.Graphics2D g2 = (java.awt.Graphics2D) g.create();
            g2.setColor(color);
            g2.setStroke(new java.awt.BasicStroke(THICKNESS, java.awt.BasicStroke.CAP_BUTT,
                    java.awt.BasicStroke.JOIN_MITER, 10f, new float[] {6f, 4f}, 0f));
            g2.drawRect(x + 1, y + 1, width - THICKNESS, height - THICKNESS);
            java.awt.Dimension size = label.getPreferredSize();
            label.setSize(size);
            g2.translate(x + 2 * THICKNESS + 2, y + 2 * THICKNESS);
            label.paint(g2);
            g2.dispose();
        }

        @Override
        public java.awt.Insets getBorderInsets(java.awt.Component c) {
            return new java.awt.Insets(THICKNESS + 1, THICKNESS + 1, THICKNESS + 1, THICKNESS + 1);
        }

        @Override
        public boolean isBorderOpaque() {
            return false;
        }
    }
}
