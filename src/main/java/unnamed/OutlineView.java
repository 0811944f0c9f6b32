package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Date;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The outline of the timeline window: the links of a booking, one row each, with a bar for the
 * time each one takes from the booking's start and a red line at the clock's time. It shows
 * the booking it was made for, or else the session's selected booking.
 */
public class OutlineView extends JPanel {

    private static final long serialVersionUID = 1L;

    private static final int ROW = 22;
    private static final int LABEL = 160;

    private final MainWindow2 owner;
    private final transient Booking fixed;
    private JScrollPane scrollPane;
    private long clock = System.currentTimeMillis();

    /**
     * @param owner the window the outline belongs to
     * @param booking the booking to show, or null to show the selected one
     */
    public OutlineView(MainWindow2 owner, Booking booking) {
        this.owner = owner;
        this.fixed = booking;
        setBackground(Color.WHITE);
        setOpaque(true);
    }

    public void setScrollPane(JScrollPane scrollPane) {
        this.scrollPane = scrollPane;
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    private Booking shown() {
        if (fixed != null) {
            return fixed;
        }
        Session2 session = owner.getController();
        return session == null ? null : session.getSelected();
    }

    /** Sets the clock's time and draws the outline again. */
    public void update(Date time) {
        if (time != null) {
            clock = time.getTime();
            repaint();
        }
    }

    /** The height the outline needs for the links shown. */
    public int getPreferredHeight() {
        Booking booking = shown();
        return (booking == null ? 1 : booking.getNodes().size() + 1) * ROW;
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(Math.max(400, getWidth()), getPreferredHeight());
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        Booking booking = shown();
        if (booking == null) {
            return;
        }
        Graphics2D g = (Graphics2D) graphics.create();
        List<LinkHelper> links = booking.getNodes();
        long span = Math.max(1L, booking.getEnd() - booking.getStart());
        int barWidth = Math.max(1, getWidth() - LABEL - 10);
        g.setColor(Color.BLACK);
        g.drawString(booking.getName(), 4, ROW - 6);
        long offset = 0;
        for (int i = 0; i < links.size(); i++) {
            LinkHelper link = links.get(i);
            int y = (i + 1) * ROW;
            g.setColor(Color.DARK_GRAY);
            String folder = link.getFolder() == null ? "" : " (" + link.getFolder().getName() + ")";
            g.drawString(link.getLabel() + folder, 4, y + ROW - 6);
            int x = LABEL + (int) (offset * barWidth / span);
            int w = Math.max(2, (int) (link.getDuration() * barWidth / span));
            g.setColor(new Color(90, 140, 210));
            g.fillRect(x, y + 4, w, ROW - 8);
            offset += link.getDuration();
        }
        int clockX = LABEL + (int) ((clock - booking.getStart()) * barWidth / span);
        if (clockX >= LABEL && clockX <= getWidth()) {
            g.setColor(Color.RED);
            g.drawLine(clockX, 0, clockX, getHeight());
        }
        g.dispose();
    }
}
