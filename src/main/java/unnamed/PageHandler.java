package unnamed;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/** Shows the entries of a navigator page. */
public class PageHandler {

    /** Lists the page's entries in a dialog over the window. */
    public void showPageEntries(MainWindow2 window, PageItem page) {
        JList<Object> list = new JList<>(page.getEntries().map(ExportPart::getName).toArray());
        JOptionPane.showMessageDialog(window, new JScrollPane(list), page.getName(), JOptionPane.PLAIN_MESSAGE);
    }
}
