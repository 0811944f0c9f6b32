/*
 * A modal dialog that lists the pairs held by a Bone source in a selection table and preselects
 * the source's current pair. Confirming stores the selected row's pair back into the source,
 * refreshes the application's views and closes the dialog. Cancelling, pressing Escape or closing
 * the window leaves the source unchanged. While open, the dialog is registered with the
 * application controller so that refresh events reload the table. Every dispose path unregisters
 * it again.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javafx.util.Pair;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

public class SelectionDialog extends JDialog
        implements Lockable, KeyHandler {

    private static final long serialVersionUID = 1L;
    private final JPanel contentPanel;
    private JPanel tablePanel;
    private JLabel titleLabel;
    private JLabel statusLabel;
    private Bone source;
    private SelectionTable table;
    ActionListener escapeAction;
    private JButton okButton;
    private JButton cancelButton;
    private JPanel buttonPanel;

    /**
     * Only confirm() sets this to true, so after the modal dialog returns, callers can read
     * isConfirmed() to tell an accepted choice from a cancel or a window close.
     */
    private boolean confirmed = false;

    private static final String texts[];

    // Decodes the dialog's string table from two encoded blocks of length-prefixed segments
    static {
        String[] decoded = new String[27];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        // Segments are length-prefixed: the first segment's length is fixed here, and the
        // character after each segment gives the length of the next one.
        char segmentLength = '\u0013';
        int offset = -1;
        int key = 100;
        boolean secondBlock = false;

        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
            int pos = 0;
            do {
                int keyOffset;
                // The per-position offset repeats every 7 characters, and it is combined with the
                // block key so that each block decodes with its own mask.
                switch (pos % 7) {
                    case 0:
                        keyOffset = 16;
                        break;
                    case 1:
                        keyOffset = 91;
                        break;
                    case 2:
                        keyOffset = 118;
                        break;
                    case 3:
                        keyOffset = 22;
                        break;
                    case 4:
                        keyOffset = 71;
                        break;
                    case 5:
                        keyOffset = 38;
                        break;
                    default:
                        keyOffset = 121;
                        break;
                }
                // XOR is its own inverse, so applying the same mask to the encoded character
                // restores the original.
                chars[pos] = (char) (chars[pos] ^ (key ^ keyOffset));
                pos++;
            } while (pos < chars.length);

            decoded[count++] = new String(chars).intern();
            // Once the offset passes the end of the current block, the loop either stops after the
            // second block or switches to the second block with a new first length and key.
            if ((offset += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\u0010';
            offset = -1;
            key = 58;
        }
        texts = decoded;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public SelectionDialog(@NonNull Bone config, @Nullable Window wnd) {
        // APPLICATION_MODAL blocks every window of the application, so code that calls
        // setVisible(true) waits there until the dialog is disposed.
        super(wnd, Dialog.ModalityType.APPLICATION_MODAL);
        contentPanel = new JPanel();
        escapeAction = event -> cancel();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle(Messages.get(texts[12]));
        try {
            source = config;
            KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            // WHEN_IN_FOCUSED_WINDOW makes Escape cancel the dialog whichever child component
            // holds focus, including the table.
            getRootPane().registerKeyboardAction(escapeAction, esc, JComponent.WHEN_IN_FOCUSED_WINDOW);
            setSize(666, 418);
            getContentPane().setLayout(new MigLayout(texts[11], texts[14], texts[16]));

            contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
            getContentPane().add(contentPanel,texts[23]);
            contentPanel.setLayout(
                    new MigLayout(texts[10],
                            texts[19],
                            texts[26]));

            titleLabel = new JLabel(Messages.get(texts[2]));
            titleLabel.setFont(new Font(texts[1], Font.BOLD, 12));
            contentPanel.add(titleLabel, texts[24]);

            tablePanel = new JPanel();

            tablePanel.setBounds(0, 115, 584, 326);
            contentPanel.add(tablePanel, texts[7]);
            tablePanel.setLayout(new MigLayout(texts[10], texts[16], texts[22]));


            JScrollPane scrollPane = new JScrollPane();
            tablePanel.add(scrollPane, texts[8]
            );

            table = new SelectionTable();
            scrollPane.setViewportView(table.getTable());

            statusLabel = new JLabel(texts[0]);
            contentPanel.add(statusLabel, texts[21]
            );

            table.getTable().getSelectionModel().addListSelectionListener(selectionListener());
            TableColumnModel columnModel = table.getTable().getColumnModel();
            columnModel.getColumn(PairColumn.activeColumn.getIndex()).setPreferredWidth(30);
            columnModel.getColumn(PairColumn.inDataSysColumn.getIndex()).setPreferredWidth(30);
            columnModel.getColumn(PairColumn.itemNameColumn.getIndex()).setPreferredWidth(100);
            columnModel.getColumn(PairColumn.nameColumn.getIndex()).setPreferredWidth(100);
            columnModel.getColumn(PairColumn.commentColumn.getIndex()).setPreferredWidth(100);

            // The row sorter lets the user reorder rows by clicking a column header, so view order
            // may differ from the order rows were added.
            table.getTable().setAutoCreateRowSorter(true);
            setLocationRelativeTo(wnd);

            Pair o = source.getCurrentPair();
            // This stays -1 unless a listed pair matches the current one, for example when the
            // list is empty or the current pair is null.
            int rowCount = -1;
            List items = source.getPairs();

            if (!ListUtil.isEmpty(items)) {
                for (int i = 0; i < items.size(); i++) {
                    Pair item = (Pair) items.get(i);
                    table.addRow(item);
                    // Keys and values are compared with ==, which checks object identity. A pair
                    // therefore matches only if it holds the very same key and value objects as
                    // the current pair, not merely equal ones.
                    if (o != null && item.getKey() == o.getKey() && item.getValue() == o.getValue())
                        rowCount = i;
                }
            }

            table.selectRow(rowCount);

            buttonPanel = new JPanel();
            contentPanel.add(buttonPanel, texts[9]
            );
            buttonPanel.setLayout(new MigLayout(texts[10], texts[15], texts[16]));

            cancelButton = new JButton(Messages.get(texts[13]));
            cancelButton.addActionListener(event -> cancel());
        cancelButton.setIcon(IconLoader.load(texts[6],texts[3],16));
            buttonPanel.add(cancelButton, texts[17]
            );

            okButton = new JButton(Messages.get(texts[4]));
            okButton.addActionListener(event -> confirm());
        okButton.setIcon(IconLoader.load(texts[25],texts[18],16));
            buttonPanel.add(okButton, texts[5]
            );

            // This registration is the reason dispose() is overridden: it removes the dialog from
            // the controller on every close path.
            AppController2.getInstance().register(this);
        } catch (Exception e) {
            // Any exception during setup is logged with its message and not rethrown. The dialog
            // may then be shown with only the components added before the failure.
            Log.logger.error(texts[20], e.getMessage());
        }

    }

    private ListSelectionListener selectionListener() {
        return evt -> {
            // Swing fires a series of events while a selection is still being dragged or changed.
            // Skipping the adjusting ones runs onRowSelected once for each settled selection.
            if (!evt.getValueIsAdjusting()) {
                onRowSelected();
            }
        };
    }


    protected void onRowSelected() {
        table.getTable().getSelectedRow();
    }


    public void cancel() {
        confirmed = false;
        dispose();
    }

    public void confirm() {
        // The source is updated before the views are refreshed, so the refreshed views show the
        // newly chosen pair.
        source.setCurrentPair(table.getSelectedPair());
        App2.getInstance().refreshViews();
        confirmed = true;
        dispose();
    }

    @Override
    public void refresh(ChangeEvent3 evt) {
        table.reload();
    }

    @Override
    public boolean handleKeyEvent(KeyEvent e) {
        return true;
    }

    @Override
    public void dispose() {
        // DISPOSE_ON_CLOSE, cancel() and confirm() all end here, so the controller never keeps a
        // reference to a closed dialog.
        AppController2.getInstance().unregister(this);
        super.dispose();
    }
}
