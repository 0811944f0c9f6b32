/*
 * Shows an application-modal dialog that lists the model's pairs in a table, preselects the
 * model's current pair, and on OK writes the chosen pair back to the model and calls
 * Environment2's notifyChanged. Cancel, Escape and the window close button all end in dispose()
 * without touching the model. While the dialog is open it is registered as an AppContext3 listener
 * and refreshes the table on state changes; dispose() removes it again. After the blocking show
 * returns, callers read isConfirmed() to learn which way it was closed.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Collection;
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

public class PairSelectionDialog extends JDialog implements Settings2, KeyHandler {
	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	private JPanel tablePanel;
	private JLabel titleLabel;
	private JLabel hintLabel;

	private Document3 model;
	private PairList pairList;
	/**
	 * Kept as a field so the same listener can be bound to Escape on the root pane in the
	 * constructor.
	 */
	ActionListener escapeListener = e -> cancel();
	private JButton okButton;
	private JButton cancelButton;
	private JPanel buttonPanel;

	/**
	 * Starts false and becomes true only in confirm(), so a dialog closed by any other path
	 * reports false.
	 */
	private boolean confirmed = false;

	public boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * Create the dialog.
	 */
	public PairSelectionDialog(@NotNull Document3 model, @Nullable Window owner) {
		// Application-modal, so showing the dialog blocks the caller until dispose() runs.
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle(Messages.get(PairSelectionDialog.lookupStrings[20]));
		// An exception thrown while building the dialog is logged with its message only, and the
		// constructor returns normally.
		try {
			this.model = model;
			KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			rootPane.registerKeyboardAction(escapeListener, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
			// The size is set before getTablePanel() runs, so its setLocationRelativeTo call
			// centres a 666x418 window.
			setSize(666, 418);
			getContentPane().setLayout(
					new MigLayout(PairSelectionDialog.lookupStrings[16], PairSelectionDialog.lookupStrings[26], PairSelectionDialog.lookupStrings[13]));
			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			getContentPane().add(contentPanel, PairSelectionDialog.lookupStrings[4]);
			contentPanel.setLayout(
					new MigLayout(PairSelectionDialog.lookupStrings[22], PairSelectionDialog.lookupStrings[21], PairSelectionDialog.lookupStrings[1]));
			{
				titleLabel = new JLabel(Messages.get(PairSelectionDialog.lookupStrings[6]));
				titleLabel.setFont(new Font(PairSelectionDialog.lookupStrings[5], Font.BOLD, 12));
				contentPanel.add(titleLabel, PairSelectionDialog.lookupStrings[0]);
			}
			// Must run after model is assigned, because getTablePanel() reads the pairs and the
			// selected pair from it.
			contentPanel.add(getTablePanel(), PairSelectionDialog.lookupStrings[18]);
			{
				{
					hintLabel = new JLabel(PairSelectionDialog.lookupStrings[23]);
					contentPanel.add(hintLabel, PairSelectionDialog.lookupStrings[11]);
				}
			}
			{
				buttonPanel = new JPanel();
				contentPanel.add(buttonPanel, PairSelectionDialog.lookupStrings[12]);
				buttonPanel.setLayout(
						new MigLayout(PairSelectionDialog.lookupStrings[22], PairSelectionDialog.lookupStrings[2], PairSelectionDialog.lookupStrings[13]));
				{
					cancelButton = new JButton(Messages.get(PairSelectionDialog.lookupStrings[9]));
					cancelButton.addActionListener(e -> cancel());
					cancelButton.setIcon(IconLoader.load(PairSelectionDialog.lookupStrings[7], PairSelectionDialog.lookupStrings[3], 16));
					buttonPanel.add(cancelButton, PairSelectionDialog.lookupStrings[8]);
				}
				{
					okButton = new JButton(Messages.get(PairSelectionDialog.lookupStrings[10]));
					okButton.addActionListener(e -> confirm());
					okButton.setIcon(IconLoader.load(PairSelectionDialog.lookupStrings[24], PairSelectionDialog.lookupStrings[25], 16));
					buttonPanel.add(okButton, PairSelectionDialog.lookupStrings[17]);
				}
			}
			// Registration is paired with the removal in dispose().
			AppContext3.getInstance().addListener(this);
		} catch (Exception e) {
			Log2.logger.error(PairSelectionDialog.lookupStrings[15], e.getMessage());
		}
	}

	/**
	 * Builds the scrollable table, adds each pair from model.getPairs() in list order, and records
	 * the row of the pair matching the model's selection. For example, with pairs [A, B, C] and B
	 * selected, rows 0 to 2 are added and row 1 is preselected; when nothing matches, -1 is passed
	 * on.
	 */
	private JPanel getTablePanel() throws Exception {
		tablePanel = new JPanel();
		tablePanel.setBounds(0, 115, 584, 326);
		tablePanel.setLayout(new MigLayout(PairSelectionDialog.lookupStrings[22], PairSelectionDialog.lookupStrings[13], PairSelectionDialog.lookupStrings[14]));
		JScrollPane scrollPaneTransformations = new JScrollPane();
		tablePanel.add(scrollPaneTransformations, PairSelectionDialog.lookupStrings[19]);
		pairList = new PairList();
		scrollPaneTransformations.setViewportView(pairList.getTable());
		pairList.getTable().getSelectionModel().addListSelectionListener(createSelectionListener());
		{
			TableColumnModel columnModel = pairList.getTable().getColumnModel();
			columnModel.getColumn(PairColumn.activeColumn.getIndex()).setPreferredWidth(30);
			columnModel.getColumn(PairColumn.inDataSysColumn.getIndex()).setPreferredWidth(30);
			columnModel.getColumn(PairColumn.itemNameColumn.getIndex()).setPreferredWidth(100);
			columnModel.getColumn(PairColumn.nameColumn.getIndex()).setPreferredWidth(100);
			columnModel.getColumn(PairColumn.commentColumn.getIndex()).setPreferredWidth(100);
		}
		pairList.getTable().setAutoCreateRowSorter(true);
		setLocationRelativeTo(getOwner());
		Pair selectedPair = model.getSelectedPair();
		int selectedIndex = -1;
		{
			List<?> pairs = model.getPairs();
			// When the list counts as empty, no rows are added and selectedIndex stays -1.
			if (!Checks.isEmpty((Collection<?>) pairs)) {
				int i = 0;
				for (; i < pairs.size(); i++) {
					Pair current = (Pair) pairs.get(i);
					pairList.addPair(current);
					try {
						// the selected pair is matched by identity of its key and value
						if (selectedPair != null && current.getKey() == selectedPair.getKey() && current.getValue() == selectedPair.getValue()) {
							// Later matches overwrite earlier ones, so with duplicates the last
							// matching row is preselected.
							selectedIndex = i;
						}
					} catch (Exception e) {
						// wrapException returns its argument unchanged, so the original exception
						// reaches the constructor's catch.
						throw wrapException(e);
					}
				}
			}
		}
		pairList.setSelectedIndex(selectedIndex);
		return tablePanel;
	}

	private static Exception wrapException(Exception cause) {
		return cause;
	}

	/**
	 * Filled once by the static initializer. The constructor and getTablePanel() pass its 27
	 * entries as layout constraints, font, icon, message-key and log arguments.
	 */
	private static final String[] lookupStrings;

	static {
		// Decodes the entries in order: each chunk's characters are XORed with the current key
		// combined with a mask chosen by position modulo 7, then interned. After the first blob is
		// used up, a second blob with its own starting chunk length and key is read, and the loop
		// stops after that.
		String[] decoded = new String[27];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		int chunkLength = 8;
		int pos = -1;
		int key = 115;
		boolean secondBlob = false;
		while (true) {
			pos++;
			char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0: {
						mask = 56;
						break;
					}
					case 1: {
						mask = 85;
						break;
					}
					case 2: {
						mask = 65;
						break;
					}
					case 3: {
						mask = 105;
						break;
					}
					case 4: {
						mask = 84;
						break;
					}
					case 5: {
						mask = 70;
						break;
					}
					default: {
						mask = 93;
						break;
					}
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < blobLength) {
				// each further chunk is preceded by its length
				chunkLength = blob.charAt(pos);
				continue;
			}
			if (secondBlob) {
				break;
			}
			blob = "";
			blobLength = blob.length();
			chunkLength = 12;
			pos = -1;
			key = 31;
			secondBlob = true;
		}
		lookupStrings = decoded;
	}

	private ListSelectionListener createSelectionListener() {
		return e -> {
			// Skips the intermediate events fired while a selection is still being dragged, so the
			// handler runs once per settled change.
			if (!e.getValueIsAdjusting()) {
				onSelectionChanged();
			}
		};
	}

	protected void onSelectionChanged() {
		pairList.getTable().getSelectedRow();
	}

	public void cancel() {
		confirmed = false;
		dispose();
	}

	public void confirm() {
		// The model is updated before notifyChanged() so that notified code sees the new pair. The
		// flag is set before dispose() so it is already true when the blocked caller resumes.
		model.setSelectedPair(pairList.getSelectedPair());
		Environment2.getInstance().notifyChanged();
		confirmed = true;
		dispose();
	}

	@Override
	public void onStateChanged(SettingsEvent se) {
		// Called while the dialog is registered with AppContext3, that is, between construction
		// and dispose().
		pairList.refresh();
	}

	@Override
	public boolean onKeyEvent(KeyEvent e) {
		return true;
	}

	@Override
	public void dispose() {
		// cancel(), confirm() and DISPOSE_ON_CLOSE all reach this override, so each way of closing
		// unregisters the listener.
		AppContext3.getInstance().removeListener(this);
		super.dispose();
	}
}
