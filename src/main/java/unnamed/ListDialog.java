/*
 * Builds a modal dialog that lists the given entry names, one row per entry, in a scroll pane with
 * a cancel button below it. The constructor stores the names, then initialize lays out the dialog
 * and calls createItemPane, which turns each name into a row through appInfo.lookup. Sizes are set
 * from the parent window when there is one and CheckHolder holds checks; otherwise fixed 356 by
 * 356 bounds apply. After layout, a four-element checks array is stored in CheckHolder if
 * Checks.current() is null.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

public class ListDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Names shown as rows, in list order; the varargs constructor passes an Arrays.asList view, so
     * that list is fixed-size and backed by the caller's array.
     */
    private List<String> entries;

    /**
     * Title, button text and MigLayout constraints, read by fixed index in initialize and
     * createItemPane, so the order the static block fills them in matters.
     */
    private static final String[] STRINGS;

    // Decodes the packed string table.
    static {
        String[] strings = new String[11];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\r';
        int index = -1;
        int key = 101;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 121;
                        break;
                    case 1:
                        mask = 34;
                        break;
                    case 2:
                        mask = 65;
                        break;
                    case 3:
                        mask = 18;
                        break;
                    case 4:
                        mask = 45;
                        break;
                    case 5:
                        mask = 48;
                        break;
                    default:
                        mask = 62;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            strings[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            data = "";
            dataLength = data.length();
            chunkLength = '\r';
            index = -1;
            key = 29;
        }
        STRINGS = strings;
    }

    /**
     * Create the dialog.
     */
    public ListDialog(JFrame frame, AppInfo appInfo, String... names) {
        this(frame, appInfo, Arrays.asList(names));
    }
    
    /**
     * Create the dialog.
     */
    public ListDialog(JFrame frame, AppInfo appInfo, List<String> names) {
        // Application modality blocks input to the application's other windows until this dialog
        // is disposed.
        super(frame, Dialog.ModalityType.APPLICATION_MODAL);
        CheckHolder.getChecks();
        entries = names;
        initialize(appInfo);
        if (Checks.current() == null) {
            CheckHolder.setChecks(new Checks[4]);
        }
    }

    private void initialize(AppInfo appInfo) {
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        Checks[] checks = CheckHolder.getChecks();
        setTitle(STRINGS[10]);
        getContentPane().setLayout(new MigLayout("", STRINGS[1], STRINGS[5]));
        setResizable(false);
        if (getParent() != null) {
            // The dialog opens at the parent's top-left corner, capped at half the parent's size;
            // a 800x600 parent gives a 400x300 maximum.
            setBounds(getParent().getX(), getParent().getY(), 356, 356);
            setMaximumSize(new Dimension(getParent().getWidth() / 2, getParent().getHeight() / 2));
        }
        // default bounds without a parent, or when no checks are set
        if (getParent() == null || checks == null) {
            // Runs after the parent branch, so with a parent but no checks it replaces the
            // parent-based bounds and maximum.
            setBounds(100, 100, 356, 356);
            setMaximumSize(new Dimension(512, 512));
        }
        JScrollPane scrollPane = createItemPane(appInfo);
        getContentPane().add(scrollPane, STRINGS[8]);
        JButton buttonCancel = new JButton(STRINGS[3]);
        // Cancel disposes just as closing the window does under DISPOSE_ON_CLOSE.
        buttonCancel.addActionListener(event -> dispose());
        getContentPane().add(buttonCancel, STRINGS[2]);
        // pack resizes the dialog to its components' preferred sizes, so the 356 width and height
        // only remain as a starting point.
        pack();
    }

    /**
     * Creates the scroll pane listing the entries.
     * 
     * @param appInfo
     *            info used to look up the entries
     * @return the scrollpane
     */
    private JScrollPane createItemPane(AppInfo appInfo) {
        Checks[] checks = CheckHolder.getChecks();
        JPanel panel = new JPanel();
        StringBuilder rowStrings = new StringBuilder();
        // Builds the panel's row constraints: the STRINGS[4] prefix plus one STRINGS[6] spec per
        // entry, e.g. three entries give the prefix and three copies.
        rowStrings.append(STRINGS[4]);
        int x = 0;
        // without checks one row is added before the size is tested
        if (checks == null) {
            rowStrings.append(STRINGS[6]);
            x++;
        }
        for (; x < entries.size(); x++) {
            rowStrings.append(STRINGS[6]);
        }
        panel.setLayout(new MigLayout("", STRINGS[7], rowStrings.toString()));
        int count = 0;
        Iterator<String> iterator = entries.iterator();
        // without checks the first entry is taken before hasNext is tested
        boolean checkNext = checks != null;
        // With checks, this is an ordinary hasNext loop; checkNext turns true after the first
        // pass, so only that pass can skip the test.
        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            String entry = iterator.next();
            ItemRow rowItem = new ItemRow(appInfo.lookup(entry));
            // count rises twice per entry, so each row and its separator get consecutive indices
            // formatted into their constraints: 0 and 1, then 2 and 3.
            panel.add(rowItem, String.format(STRINGS[0], count++));
            panel.add(new JSeparator(), String.format(STRINGS[9], count++));
        }
        JScrollPane scroll = new JScrollPane(panel);
        // The horizontal bar is off, so the width follows the rows, while the vertical bar always
        // shows.
        scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        if (getParent() != null) {
            scroll.setMaximumSize(new Dimension(getParent().getWidth(), getParent().getHeight() / 2));
            // Only with both a parent and checks does the parent-based maximum stay; every other
            // case ends with 356 by 356.
            if (checks != null) {
                return scroll;
            }
        }
        scroll.setMaximumSize(new Dimension(356, 356));
        return scroll;
    }
    
}
