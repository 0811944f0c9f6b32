package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/**
 * Makes the map views of the timeline: a view shows a booking from above, its links as points
 * at their start positions joined in order, around the booking's own position.
 */
public class ViewFactory {

    private static final ViewFactory DEFAULT = new ViewFactory();

    /** The factory of this run. */
    public static ViewFactory getDefault() {
        return DEFAULT;
    }

    /** The factory of this run (another name of {@link #getDefault()}). */
    public static ViewFactory getInstance() {
        return DEFAULT;
    }

    /** A new view of the booking (null: an empty view). */
    public JComponent createView(Booking booking) {
        return new BookingView(booking);
    }

    /** A plan view of one booking. */
    static final class BookingView extends JComponent {

        private static final long serialVersionUID = 1L;

        private final transient Booking booking;

        BookingView(Booking booking) {
            this.booking = booking;
            setPreferredSize(new Dimension(320, 240));
            setOpaque(true);
            setBackground(Color.WHITE);
        }

        @Override
        protected void paintComponent(Graphics graphics) {
            Graphics2D g = (Graphics2D) graphics.create();
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
            if (booking == null) {
                g.dispose();
                return;
            }
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            double cx = booking.getPositionMatrix().m03;
            double cy = booking.getPositionMatrix().m13;
            double extent = 1.0;
            for (LinkHelper link : booking.getNodes()) {
                extent = Math.max(extent, Math.abs(link.getPositionMatrix().m03 - cx));
                extent = Math.max(extent, Math.abs(link.getPositionMatrix().m13 - cy));
            }
            double scale = 0.45 * Math.min(getWidth(), getHeight()) / extent;
            int ox = getWidth() / 2;
            int oy = getHeight() / 2;
            g.setColor(Color.LIGHT_GRAY);
            g.drawLine(0, oy, getWidth(), oy);
            g.drawLine(ox, 0, ox, getHeight());
            g.setStroke(new BasicStroke(2f));
            int lastX = ox;
            int lastY = oy;
            g.setColor(Color.BLUE);
            for (LinkHelper link : booking.getNodes()) {
                int x = ox + (int) ((link.getPositionMatrix().m03 - cx) * scale);
                int y = oy - (int) ((link.getPositionMatrix().m13 - cy) * scale);
                g.drawLine(lastX, lastY, x, y);
                g.fillOval(x - 4, y - 4, 8, 8);
                lastX = x;
                lastY = y;
            }
            g.setColor(Color.RED);
            g.fillOval(ox - 5, oy - 5, 10, 10);
            g.setColor(Color.BLACK);
            g.drawString(booking.getName(), 6, 16);
            g.dispose();
        }
    }
}
