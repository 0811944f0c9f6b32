package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The timeline grid of the timeline window: time runs along the columns (one step per column),
 * each booking is a bar in its row (as the session lays them out, see
 * {@link Session2#layoutGrid}), the header row gives the time of the columns and a red line
 * marks the clock's time. The grid's layout is shared: the zoom actions change the column width.
 */
public class GridPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /** The first column of the bars (columns before it are left free). */
    public static int firstColumn = 0;
    /** The last column of the bars. */
    public static int lastColumn = 99;
    /** The first row of the bars (the rows before it hold the header). */
    public static int firstRow = 1;
    /** The last row of the bars. */
    public static int lastRow = 500;
    /** The width of a column, in pixels. */
    public static int columnWidth = 12;
    /** The height of a row, in pixels. */
    public static int rowHeight = 20;

    private static final Color BAR = new Color(90, 140, 210);
    private static final Color MARKED = new Color(230, 150, 40);
    private static final Color SELECTED = new Color(40, 170, 90);

    private final MainWindow2 owner;
    private final Calendar calendar = Calendar.getInstance();
    private JScrollPane scrollPane;

    public GridPanel(MainWindow2 owner) {
        this.owner = owner;
        setBackground(Color.WHITE);
        setOpaque(true);
    }

    /** The window the grid belongs to. */
    public MainWindow2 getOwner() {
        return owner;
    }

    /** The scroll pane the grid is shown in (it keeps the header in sight). */
    public void setScrollPane(JScrollPane scrollPane) {
        this.scrollPane = scrollPane;
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    /** The clock's time, which the grid marks (change it in place, then repaint). */
    public Calendar getCalendar() {
        return calendar;
    }

    /** Sets the clock's time (and the session's) and draws the grid again. */
    public void update(Date time) {
        if (time == null) {
            return;
        }
        calendar.setTime(time);
        Session2 session = owner.getController();
        if (session != null) {
            session.setTime(time.getTime());
        }
        repaint();
    }

    /** The height the grid needs for the bookings laid out, header included. */
    public int getPreferredHeight() {
        int rows = firstRow + 1;
        Session2 session = owner.getController();
        if (session != null) {
            for (Booking booking : session.getBookings()) {
                if (!booking.getBounds().isEmpty()) {
                    rows = Math.max(rows, booking.getBounds().y / rowHeight + 1);
                }
            }
        }
        return (rows + 1) * rowHeight;
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension((lastColumn + 1) * columnWidth, getPreferredHeight());
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        Graphics2D g = (Graphics2D) graphics.create();
        Session2 session = owner.getController();
        long origin = session == null ? calendar.getTimeInMillis()
                : session.isPlaying() ? session.getCalendar().getTimeInMillis() : session.getStartTime();
        long step = session == null ? 60_000L : session.getStepTime();
        int width = getWidth();
        int height = getHeight();
        g.setColor(new Color(235, 235, 235));
        for (int column = firstColumn; column <= lastColumn; column += 10) {
            int x = column * columnWidth;
            g.drawLine(x, 0, x, height);
        }
        g.setColor(Color.DARK_GRAY);
        g.setFont(getFont().deriveFont(Font.PLAIN, 10f));
        SimpleDateFormat format = new SimpleDateFormat(step >= 86_400_000L ? "dd/MM" : "HH:mm:ss");
        for (int column = firstColumn; column <= lastColumn; column += 10) {
            long time = origin + (long) (column - firstColumn) * step;
            g.drawString(format.format(new Date(time)), column * columnWidth + 2, firstRow * rowHeight - 6);
        }
        g.drawLine(0, firstRow * rowHeight - 1, width, firstRow * rowHeight - 1);
        if (session != null) {
            Booking selected = session.getSelected();
            for (Booking booking : session.getBookings()) {
                Rectangle bar = booking.getBounds();
                if (bar.isEmpty()) {
                    continue;
                }
                g.setColor(booking == selected ? SELECTED : booking.isMarked() ? MARKED : BAR);
                g.fillRoundRect(bar.x, bar.y + 2, bar.width, bar.height - 4, 6, 6);
                g.setColor(Color.WHITE);
                g.drawString(booking.getName(), bar.x + 3, bar.y + bar.height - 6);
            }
        }
        long now = calendar.getTimeInMillis();
        int clockX = firstColumn * columnWidth + (int) ((now - origin) * columnWidth / Math.max(1L, step));
        if (clockX >= 0 && clockX <= width) {
            g.setColor(Color.RED);
            g.drawLine(clockX, 0, clockX, height);
        }
        g.dispose();
    }
}
