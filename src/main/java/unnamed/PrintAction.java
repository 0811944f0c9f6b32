/*
 * Prints the selected tab of the owner window. If a JTable sits anywhere inside the tab, JTable's
 * own printing is used. Otherwise the tab's component (or its scroll pane's view) is wrapped in a
 * one-page Printable and sent through a PrinterJob after the print dialog. Printer failures are
 * logged and shown to the user in an error dialog.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Toolbar action of the timeline window: prints the chosen tab (a tab's table as a table, the
 * grid or outline as drawn, scaled to the page).
 */
class PrintAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final MainWindow2 owner;

    PrintAction(MainWindow2 owner, String label) {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // With no tabbed pane, or no selected tab, there is nothing to print and the action does
        // nothing.
        Component shown = owner.getTabbedPane() == null ? null : owner.getTabbedPane().getSelectedComponent();
        if (shown == null) {
            return;
        }
        try {
            // A table takes precedence over the rest of the tab, so a tab holding a table plus
            // other controls prints only the table, fitted to the page width.
            JTable table = findTable(shown);
            if (table != null) {
                table.print(JTable.PrintMode.FIT_WIDTH);
                return;
            }
            // A scroll pane is unwrapped so that its whole view is drawn rather than just the
            // visible viewport; if the viewport has no view, the scroll pane itself is printed.
            Component view = shown instanceof JScrollPane scroll ? scroll.getViewport().getView() : shown;
            PrinterJob job = PrinterJob.getPrinterJob();
            job.setPrintable(new ComponentPrintable(view == null ? shown : view));
            // If the user cancels the dialog, the job is not printed.
            if (job.printDialog()) {
                job.print();
            }
        } catch (PrinterException failed) {
            Log.logger.error(Log.stackTraceOf(failed));
            JOptionPane.showMessageDialog(owner, failed.getMessage(), owner.getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Depth-first search that checks the component itself first, then its children in order,
     * returning the first table found or null.
     */
    private static JTable findTable(Component component) {
        if (component instanceof JTable table) {
            return table;
        }
        if (component instanceof Container container) {
            for (Component child : container.getComponents()) {
                JTable found = findTable(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Prints a component on one page, scaled to fit. */
    private static final class ComponentPrintable implements Printable {
        private final Component component;

        ComponentPrintable(Component component) {
            this.component = component;
        }

        @Override
        public int print(Graphics graphics, PageFormat format, int page) {
            // Everything goes on a single page, so any page index after 0 ends the job.
            if (page > 0) {
                return NO_SUCH_PAGE;
            }
            Graphics2D g = (Graphics2D) graphics;
            g.translate(format.getImageableX(), format.getImageableY());
            // The scale fits both dimensions but never enlarges. For example, a 468 by 648 area
            // and a 936 by 400 component give min(0.5, 1.62) = 0.5. Math.max(1, …) prevents
            // division by zero for a component of zero size.
            double scale = Math.min(1.0, Math.min(format.getImageableWidth() / Math.max(1, component.getWidth()),
                    format.getImageableHeight() / Math.max(1, component.getHeight())));
            g.scale(scale, scale);
            component.printAll(g);
            return PAGE_EXISTS;
        }
    }
}
