package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTable;

/**
 * Dialog to edit segments.
 * @see Segment
 */
public class RowEditorDialog extends JDialog implements SettingsListener, KeyHandler {

	private static final long serialVersionUID = 2627537664082565699L;
	private final JPanel mainPanel = new JPanel();
	private JPanel tablePanel;

	private JLabel infoLabel;
	private JButton addButton;
	private JButton removeButton;
	private JLabel countLabel;

	private SegmentedEntity model;
	/** The rows removed, each at its place among the rows at that time. */
	private final List<Integer> removedRows = new ArrayList<>();

	private RowTable tableModel;
	ActionListener cancelAction = event -> cancel();
	private JButton saveButton;
	private JButton cancelButton;
	private JPanel buttonPanel;
	private boolean confirmed = false;

	private static final String[] STRINGS;

	// Decodes the dialog's encoded string table.
	static {
		String[] decoded = new String[35];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = '\r';
		int position = -1;
		int seed = 90;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 52;
						break;
					case 1:
						mask = 33;
						break;
					case 2:
						mask = 53;
						break;
					case 3:
						mask = 45;
						break;
					case 4:
						mask = 86;
						break;
					case 5:
						mask = 122;
						break;
					default:
						mask = 89;
						break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			data = "";
			dataLength = "".length();
			chunkLength = '\u0005';
			position = -1;
			seed = 87;
		}
		STRINGS = decoded;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * Launches the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new StartupTask());
	}

	/**
	 * Create the dialog.
	 */
	public RowEditorDialog( final @NotNull SegmentedEntity model, final @Nullable Window parent) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		setTitle(Localizer.translate(STRINGS[28]));

		try {
			this.model = model;
			KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			rootPane.registerKeyboardAction(cancelAction, escapeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
			setSize(666, 418);
			getContentPane().setLayout(new MigLayout(STRINGS[27], STRINGS[2], STRINGS[29]));

			mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			getContentPane().add(mainPanel, STRINGS[31]);
			mainPanel.setLayout(new MigLayout(STRINGS[33], STRINGS[19], STRINGS[16]));

			infoLabel = new JLabel(Localizer.translate(STRINGS[24]));
			infoLabel.setFont(new Font(STRINGS[20], Font.BOLD, 12));
			mainPanel.add(infoLabel, STRINGS[9]);

			removeButton = new JButton(Localizer.translate(STRINGS[14]));
			removeButton.addActionListener(event -> {
				int i = tableModel.getTable().convertRowIndexToModel(tableModel.getTable().getSelectedRow());
				if (model.getSegmentState(i) == ItemState.ENABLED) {
					tableModel.getRowModel().removeRow(i);
					removedRows.add(i);
				}
				updateRowCount();
			});
			removeButton.setIcon(IconLoader.getIcon(STRINGS[18], STRINGS[21], 24));
			mainPanel.add(removeButton, STRINGS[30]);

			addButton = new JButton(" " + Localizer.translate(STRINGS[10]));
			addButton.setIcon(IconLoader.getIcon(STRINGS[3], STRINGS[11], 16));
			addButton.addActionListener(event -> {
				tableModel.addRow(new Segment());
				updateRowCount();
				JXTable table = tableModel.getTable();
				int index = table.getRowCount() - 1;
				int colIndex = table.convertColumnIndexToView(Columns.nameColumn.getIndex());
				tableModel.getTable().setRowSelectionInterval(index, index);
				editCell(table, index, colIndex);
			});
			mainPanel.add(addButton, STRINGS[12]);

			tablePanel = new JPanel();
			tablePanel.setBounds(0, 115, 584, 326);
			mainPanel.add(tablePanel, STRINGS[13]);
			tablePanel.setLayout(new MigLayout(STRINGS[33], STRINGS[29], STRINGS[1]));

			JScrollPane scrollPane = new JScrollPane();
			tablePanel.add(scrollPane, STRINGS[23]);
			
			tableModel = new RowTable(model);
			scrollPane.setViewportView(tableModel.getTable());

			countLabel = new JLabel(STRINGS[17]);
			mainPanel.add(countLabel, STRINGS[0]);
			
			tableModel.getTable().getSelectionModel().addListSelectionListener(selectionListener());
			
			// Hide id column
			tableModel.hideColumn(Columns.idColumn.getIndex());

			tableModel.hideColumn(Columns.editModeColumn.getIndex());
			
			TableColumnModel columnModel = tableModel.getTable().getColumnModel();

			columnModel.getColumn(Columns.activeColumn.getIndex()).setPreferredWidth(30);
			columnModel.getColumn(Columns.publicColumn.getIndex()).setPreferredWidth(30);
			columnModel.getColumn(Columns.idColumn.getIndex()).setPreferredWidth(20);
			columnModel.getColumn(Columns.nameColumn.getIndex()).setPreferredWidth(100);
			columnModel.getColumn(Columns.XColumn.getIndex()).setPreferredWidth(50);
			columnModel.getColumn(Columns.YColumn.getIndex()).setPreferredWidth(50);
			columnModel.getColumn(Columns.ZColumn.getIndex()).setPreferredWidth(50);
			columnModel.getColumn(Columns.inDataSysColumn.getIndex()).setPreferredWidth(30);
			columnModel.getColumn(Columns.commentColumn.getIndex()).setPreferredWidth(100);
			tableModel.getTable().setAutoCreateRowSorter(true);
			setLocationRelativeTo(parent);

			for (Segment r : model.getSegments()) {
				tableModel.addRow(r);
			}
			tableModel.setOptions(model.getTableOptions());

			removeButton.setEnabled(false);

			buttonPanel = new JPanel();
			mainPanel.add(buttonPanel, STRINGS[6]);
			buttonPanel.setLayout(new MigLayout(STRINGS[33], STRINGS[8], STRINGS[29]));
			
			cancelButton = new JButton(Localizer.translate(STRINGS[25]));
			cancelButton.addActionListener(event -> cancel());
			cancelButton.setIcon(IconLoader.getIcon(STRINGS[3], STRINGS[7], 16));
			buttonPanel.add(cancelButton, STRINGS[26]);

			saveButton = new JButton(Localizer.translate(STRINGS[34]));
			saveButton.addActionListener(event -> save());
			saveButton.setIcon(IconLoader.getIcon(STRINGS[3], STRINGS[32], 16));
			buttonPanel.add(saveButton, STRINGS[15]);

			AppContext3.getInstance().addListener(this);

		} catch (Exception e) {
			Log2.logger.error(STRINGS[22], e.getMessage());
		}
	}

	private ListSelectionListener selectionListener() {
		return new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				if (!evt.getValueIsAdjusting())
					updateButtons();
			}
		};

	}

	private void editCell(JXTable table, int row, int column) {
		//Initiates editing of the cell, pretty hacky this
		Rectangle cellRect = new Rectangle(table.getCellRect(row, column, true));
		table.scrollRectToVisible(cellRect);
		table.changeSelection(row, column, false, false);  // changes selection to cell we want to edit
		table.editCellAt(row, column); // initiate editing

		// select notation
		final Component editor = table.getEditorComponent();
		if (editor instanceof JTextField) {
			editor.requestFocusInWindow();
			JTextField textField = (JTextField) editor;
			String cellText = (row + 1) + "";
			textField.setText(STRINGS[5] + cellText);
			textField.selectAll();
		}
	}

	/**
	 * Update Buttons
	 */
	protected void updateButtons() {
		int viewIndex = this.tableModel.getTable().getSelectedRow();
		int indx = viewIndex < 0 ? -1 : this.tableModel.getTable().convertRowIndexToModel(viewIndex);
		Segment r = this.tableModel.getSegmentModel().getSegment(indx);
		boolean removable = false;
		if (r != null) {
			removable = model.isEditable() && r.isCustom();
		}
		addButton.setEnabled(this.model.isEditable()); // decide to include new segments
		removeButton.setEnabled(removable);
	}

	/**
	 * Cancel dialog.
	 */
	public void cancel() {
		confirmed = false;
		dispose();
	}

	/**
	 * Save row changes to model.
	 */
	public void save() {

		List<Segment> rowList = this.tableModel.getSegments();
		for (int index : removedRows) {
			if (index < this.model.getSegmentCount()) { // a row added here has no segment yet
				this.model.removeSegment(index);
			}
		}
		int rowCount = this.model.getSegmentCount();
		final int size = rowList.size();
		int count = 0;
		for (int r = 0; r < size; r++) {
			final Segment row = rowList.get(r);
			if (r < rowCount) { //exists
				Segment modelRegion = this.model.getSegment(r);
				if (modelRegion.isCustom()) {
					modelRegion.copyFrom(row);
				} else { // only assign transform field
					modelRegion.setTransform(row.getTransform());
				}
				this.model.setSegment(r, modelRegion);
			} else {
				// row not found, must have been added
				this.model.addSegment(row.copy());
			}
			if (row.getType() == ItemType.USER_DEFINED) {
				count++;
			}
		}
		this.model.setUserDefinedCount(count); // custom segment count

		this.model.setTableOptions(tableModel.getOptions(), true);
        this.model.setModified(false);

        // notify model changed
        App2.getInstance().fireModelChanged();
        this.confirmed = true;
        dispose();
	}

	@Override
	public void onSettingsChanged(SettingsEvent w) {
		tableModel.refresh();
	}

	private void updateRowCount() {
		countLabel.setText(STRINGS[4] + tableModel.getTable().getRowCount());
	}
	
	@Override
	public boolean acceptKey(KeyEvent event) {
		return true;
	}

	@Override
	public void dispose() {
		// remove events
		AppContext3.getInstance().removeListener(this);
		super.dispose();
	}
}
